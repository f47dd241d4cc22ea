/*
 * Turns the received game strings into DatosJuego objects once, in the constructor, and shows each
 * one as a card in that order. At click time the ViewHolder's handler reads the game at the
 * clicked position from the same list and passes on its reference and position. The listener is
 * optional and can be set after construction, because it is only read when a row is clicked.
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
import com.fenvidex.myboardgamestats.paquetes.Aspecto;

import java.util.ArrayList;
import java.util.List;

/**
 * Los juegos del grupo para su configuración: título en sus colores, modo (competitivo,
 * cooperativo o ambos) y si lleva puntuación. El clic da la referencia del juego y su posición.
 */
public class Adapter_ListaJuegos extends RecyclerView.Adapter<Adapter_ListaJuegos.ViewHolder>
{
    /**
     * Filled only in the constructor, and this class does not change it afterwards, so positions
     * reported to the listener index the same games the cards show.
     */
    List<DatosJuego> juegos = new ArrayList<>();
    Context context;
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(int referenciaJuego, int posicion);
    }

    public Adapter_ListaJuegos(List<String> listaJuegos, Context context)
    {
        // Each string becomes one DatosJuego in the same order; an empty input list gives an
        // adapter with no rows.
        for (String juego : listaJuegos) juegos.add(new DatosJuego(juego));
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvTitulo, TvSistema, TvPuntuacion;
        ImageView IvJuego;

        public ViewHolder(View v)
        {
            super(v);
            TvTitulo = v.findViewById(R.id.cv_configjuego_TextView_Id);
            TvSistema = v.findViewById(R.id.cv_configjuego_TextView_sistema);
            TvPuntuacion = v.findViewById(R.id.cv_configjuego_TextView_puntuacion);
            IvJuego = v.findViewById(R.id.cv_configjuego_imageView);
            v.setOnClickListener(view -> {
                // Clicks are ignored when no listener was set, and while the row has no position
                // because it is being removed or laid out again.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                {
                    listener.onItemClick(juegos.get(getAdapterPosition()).referencia, getAdapterPosition());
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_configjuegos, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // The game's colours set the card background and the title text. The mode text falls
        // through to cooperative whenever sistemaCompetitivo is -1, including when both modes are
        // -1.
        DatosJuego juego = juegos.get(position);
        ((CardView) holder.itemView).setBackground(Aspecto.cardView(juego.colorB, true, 5f, 2));
        holder.TvTitulo.setText(juego.titulo);
        holder.TvTitulo.setTextColor(juego.colorT);
        // -1 desactiva el modo; con los dos activos el juego es mixto
        if (juego.sistemaCompetitivo != -1 && juego.sistemaCooperativo != -1)
            holder.TvSistema.setText(R.string.modo_mixto);
        else if (juego.sistemaCompetitivo != -1)
            holder.TvSistema.setText(R.string.modo_competitivo);
        else
            holder.TvSistema.setText(R.string.modo_cooperativo);
        // Any nonzero sistemaPuntos counts as a scored game; 0 shows a dash instead of the label.
        holder.TvPuntuacion.setText(juego.sistemaPuntos != 0 ? context.getString(R.string.puntuacion) : "-");
        // Image loading is shared with Adapter_DatosJuego_Corto and is keyed by the game's
        // codigoBgg.
        Adapter_DatosJuego_Corto.MostrarImagen(holder.IvJuego, juego.codigoBgg, context);
    }

    @Override
    public int getItemCount()
    {
        return juegos.size();
    }
}
