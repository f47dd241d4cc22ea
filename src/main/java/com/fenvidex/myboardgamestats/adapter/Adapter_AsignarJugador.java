/*
 * Shows pairs of group and player names and reports taps by row index, so the caller can pick a
 * new player for that group and push it back through cambiarJugador. Both lists are held by
 * reference, not copied. The row count comes from the group list, so the player list must have at
 * least as many entries or binding a row fails with an index error.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;

import java.util.List;

/**
 * Una fila por grupo con el jugador vinculado; la fila i es el grupo i de las dos listas. Un toque
 * devuelve esa posición.
 */
public class Adapter_AsignarJugador extends RecyclerView.Adapter<Adapter_AsignarJugador.ViewHolder>
{
    /**
     * Sets the number of rows; index i here and index i in nombresJugadores describe the same row.
     */
    List<String> nombresGrupos;
    List<String> nombresJugadores;
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(int posicion);
    }

    public Adapter_AsignarJugador(List<String> nombresGrupos, List<String> nombresJugadores)
    {
        this.nombresGrupos = nombresGrupos;
        this.nombresJugadores = nombresJugadores;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    // Cambia el jugador mostrado en la fila del grupo.
    public void cambiarJugador(int posicion, String nombreJugador)
    {
        // Writes into the list the caller passed in, so the caller's own list changes too;
        // notifyItemChanged then rebinds only that row.
        nombresJugadores.set(posicion, nombreJugador);
        notifyItemChanged(posicion);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvGrupo, TvJugador;

        public ViewHolder(View v)
        {
            super(v);
            TvGrupo = v.findViewById(R.id.cardView_grupojugador_textView_idgrupo);
            TvJugador = v.findViewById(R.id.cardView_grupojugador_textView_idjugador);
            v.setOnClickListener(view -> {
                // getAdapterPosition returns NO_POSITION while the row is being removed or re-laid
                // out, so such taps are ignored.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onItemClick(getAdapterPosition());
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_grupojugador, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.TvGrupo.setText(nombresGrupos.get(position));
        holder.TvJugador.setText(nombresJugadores.get(position));
    }

    @Override
    public int getItemCount()
    {
        return nombresGrupos.size();
    }
}
