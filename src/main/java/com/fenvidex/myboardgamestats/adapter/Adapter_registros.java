/*
 * Shows a group's records newest first by reversing the index in registro(), which both binding
 * and click handling go through, so the card at position 0 is the last record in RegistroManager.
 * Each bind looks up the game in DatosJuegoManager for colors, title and image, the user name in
 * Usuarios, and the record's incidence in Incidencias for the status icon. Clicks do nothing until
 * setOnItemClickListener has given a listener.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Incidencias;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;

/**
 * Una tarjeta por registro, de la partida más nueva a la más antigua: juego, jugadores (con
 * invitados), tipo de partida (R.array.NuevaPartida), fecha y quién la registró. El icono de estado
 * marca la incidencia del registro: borrar, edición, incidencia abierta o ninguna. El clic da la referencia
 * del registro, no su posición.
 */
public class Adapter_registros extends RecyclerView.Adapter<Adapter_registros.ViewHolder>
{
    RegistroManager registros;
    DatosJuegoManager juegos;
    Usuarios usuarios;
    Incidencias incidencias;
    Context context;
    /**
     * Null until setOnItemClickListener is called, and the click handler checks for that.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        /**
         * Passes the record's own references and its two flags, so the receiver does not depend on
         * the reversed order of the list.
         */
        void onItemClick(View itemView, int referenciaRegistro, int referenciaJuego, boolean clasificada, boolean competitiva);
    }

    public Adapter_registros(RegistroManager registros, DatosJuegoManager juegos, Usuarios usuarios, Incidencias incidencias, Context context)
    {
        this.registros = registros;
        this.juegos = juegos;
        this.usuarios = usuarios;
        this.incidencias = incidencias;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    // La lista guarda los registros del más antiguo al más nuevo
    private Registro registro(int position)
    {
        // With 5 records, position 0 reads index 4 and position 4 reads index 0. Binding and
        // clicks must both use this mapping, or a card and its click would point at different
        // records.
        return registros.getDatos(registros.size() - 1 - position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView IvJuego, IvEstado;
        TextView TvJuego, TvJugadores, TvTipo, TvFecha, TvUsuario;

        public ViewHolder(View v)
        {
            super(v);
            IvJuego = v.findViewById(R.id.cardView_datosjuego_imageView_juego);
            IvEstado = v.findViewById(R.id.cardView_datosjuego_imageView_estado);
            TvJuego = v.findViewById(R.id.cardView_datosjuego_textView_juego);
            TvJugadores = v.findViewById(R.id.cardView_datosjuego_textView_valor0);
            TvTipo = v.findViewById(R.id.cardView_datosjuego_textView_valor1);
            TvFecha = v.findViewById(R.id.cardView_datosjuego_textView_valor2);
            TvUsuario = v.findViewById(R.id.cardView_datosjuego_textView_valor3);
            v.setOnClickListener(view -> {
                // getAdapterPosition returns NO_POSITION while the item is being removed or before
                // it is laid out, and the check skips clicks in that state instead of mapping them
                // to a record.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                {
                    Registro r = registro(getAdapterPosition());
                    listener.onItemClick(view, r.referenciaRegistro, r.referenciaJuego, r.clasificada, r.competitiva);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_datosjuego, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        Registro r = registro(position);
        int n = juegos.indice(r.referenciaJuego);
        // indice returns -1 when the game reference is not in DatosJuegoManager. The card
        // background, title, title color and image are set only when the game is found.
        if (n != -1)
        {
            DatosJuego juego = juegos.getDatos(n);
            ((CardView) holder.itemView).setBackground(Aspecto.cardView(juego.colorB, true, 5f, 2));
            holder.TvJuego.setText(juego.titulo);
            holder.TvJuego.setTextColor(juego.colorT);
            Adapter_DatosJuego_Corto.MostrarImagen(holder.IvJuego, juego.codigoBgg, context);
        }
        holder.TvJugadores.setText(String.valueOf(r.jugadores));
        // Orden del array: clasificada competitiva, amistosa competitiva, clasificada cooperativa, amistosa cooperativa
        holder.TvTipo.setText(context.getResources().getStringArray(R.array.NuevaPartida)[(r.clasificada ? 0 : 1) + (r.competitiva ? 0 : 2)]);
        holder.TvFecha.setText(Tiempo.FechaHora(r.fecha));
        holder.TvUsuario.setText(usuarios.getNombre(r.referenciaUsuario));

        // -1 means the record has no incidence and gets the check icon. Otherwise the state
        // chooses the icon, and any state other than BORRAR or EDICION gets the warning icon.
        int i = incidencias.indice(r.referenciaRegistro);
        if (i == -1)
        {
            holder.IvEstado.setImageResource(R.drawable.ic_baseline_check_24);
        }
        else if (incidencias.getEstado(i) == Incidencias.BORRAR)
        {
            holder.IvEstado.setImageResource(R.drawable.ic_baseline_delete_forever_24);
        }
        else if (incidencias.getEstado(i) == Incidencias.EDICION)
        {
            holder.IvEstado.setImageResource(R.drawable.ic_baseline_edit_24);
        }
        else
        {
            holder.IvEstado.setImageResource(R.drawable.ic_baseline_warning_amber_24);
        }
    }

    @Override
    public int getItemCount()
    {
        // One card per record held by RegistroManager.
        return registros.size();
    }
}
