/*
 * Presents the user's groups as cards from a fixed array of DatosGrupo, showing counts and the
 * last visit date for each. The array is held as given, and its length sets the row count. A click
 * looks the group up by row position and hands back its reference string together with the tapped
 * view.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosGrupo;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;

/**
 * Lista de grupos del usuario en el selector: nombre, jugadores, usuarios, juegos y última visita.
 * Un toque devuelve la referencia del grupo, no la posición.
 */
public class Adapter_ListaGrupos extends RecyclerView.Adapter<Adapter_ListaGrupos.ViewHolder>
{
    /**
     * Rows follow the array's order; the adapter never sorts or changes it.
     */
    DatosGrupo[] grupos;
    Context context;
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        /**
         * v is the tapped card view itself.
         */
        void onItemClick(String referenciaGrupo, View v);
    }

    public Adapter_ListaGrupos(DatosGrupo[] grupos, Context context)
    {
        this.grupos = grupos;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvNombre, TvJugadores, TvUsuarios, TvJuegos, TvVisita;

        public ViewHolder(View v)
        {
            super(v);
            TvNombre = v.findViewById(R.id.grupos_textView_nombre);
            TvJugadores = v.findViewById(R.id.grupos_textView_jugadores);
            TvUsuarios = v.findViewById(R.id.grupos_textView_usuarios);
            TvJuegos = v.findViewById(R.id.grupos_textView_juegos);
            TvVisita = v.findViewById(R.id.grupos_textView_ultimavisita);
            v.setOnClickListener(view -> {
                // A tap that arrives while the row has no adapter position, such as during a
                // layout change or a removal, is dropped instead of indexing the array with -1.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onItemClick(grupos[getAdapterPosition()].getReferencia(), view);
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_grupos, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        DatosGrupo grupo = grupos[position];
        holder.TvNombre.setText(grupo.getNombre());
        // The counts are converted with String.valueOf because setText with a bare int would be
        // read as a string resource id.
        holder.TvJugadores.setText(String.valueOf(grupo.getJugadores()));
        holder.TvUsuarios.setText(String.valueOf(grupo.getUsuarios()));
        holder.TvJuegos.setText(String.valueOf(grupo.getJuegos()));
        // La fecha se guarda en segundos.
        holder.TvVisita.setText(Tiempo.Fecha(grupo.getFecha()));
    }

    @Override
    public int getItemCount()
    {
        return grupos.length;
    }
}
