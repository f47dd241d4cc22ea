/*
 * Builds a searchable list of game statistics cards from a list of strings, each turned into a
 * DatosJuego. Two lists hold the state: juegos keeps every game for the adapter's lifetime, and
 * mostrados is what the RecyclerView shows. mostrados starts as the same list and is replaced by a
 * new filtered list each time the filter publishes. Item count, binding and clicks all read
 * mostrados, so any position handed to the listener is a position in the current filtered view.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;

import java.util.ArrayList;
import java.util.List;

/**
 * Una tarjeta por juego, en el orden recibido, con sus partidas y la fecha de la última. El filtro
 * deja los títulos que contienen el texto, sin distinguir mayúsculas; el clic da la referencia del
 * juego, que no cambia al filtrar.
 */
public class Adapter_DatosJuego_Corto extends RecyclerView.Adapter<Adapter_DatosJuego_Corto.ViewHolder> implements Filterable
{
    /**
     * Never changes after the constructor; each filter pass starts again from this full list, so a
     * new search does not narrow the results of an earlier one.
     */
    List<DatosJuego> juegos = new ArrayList<>();
    List<DatosJuego> mostrados;
    Context context;
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        /**
         * posicion counts rows of the filtered view, so it can differ from the game's place in the
         * original list once a search is active.
         */
        void onItemClick(int referenciaJuego, int posicion);
    }

    public Adapter_DatosJuego_Corto(List<String> listaJuegos, Context context)
    {
        for (String juego : listaJuegos) juegos.add(new DatosJuego(juego));
        mostrados = juegos;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvTitulo, TvPartidas, TvUltima;
        ImageView IvJuego;

        public ViewHolder(View v)
        {
            super(v);
            TvTitulo = v.findViewById(R.id.cv_estadisticasjuego_TextView_Id);
            TvPartidas = v.findViewById(R.id.cv_estadisticasjuego_TextView_partidas);
            TvUltima = v.findViewById(R.id.cv_estadisticasjuego_TextView_ultima);
            IvJuego = v.findViewById(R.id.cv_estadisticasjuego_imageView);
            v.setOnClickListener(view -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                {
                    listener.onItemClick(mostrados.get(getAdapterPosition()).referencia, getAdapterPosition());
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_estadisticasjuego, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        DatosJuego juego = mostrados.get(position);
        ((CardView) holder.itemView).setBackground(Aspecto.cardView(juego.colorB, true, 5f, 2));
        holder.TvTitulo.setText(juego.titulo);
        holder.TvTitulo.setTextColor(juego.colorT);
        holder.TvPartidas.setText(String.valueOf(juego.partidas));
        // An ultimaPartida of -1 marks a game with no recorded match, and it is shown as a dash
        // instead of being passed to Tiempo.Fecha.
        holder.TvUltima.setText(juego.ultimaPartida == -1 ? "-" : Tiempo.Fecha(juego.ultimaPartida));
        MostrarImagen(holder.IvJuego, juego.codigoBgg, context);
    }

    // El logo se lee del archivo guardado con el código BGG; sin él, la imagen deja su hueco
    static void MostrarImagen(ImageView imageView, String codigoBgg, Context context)
    {
        // Shared by the other adapters in this package. Visibility is set in both branches because
        // holders are recycled, and a view hidden for one game must be shown again for the next.
        String imagen = Almacenamiento.ComprobarImagen(codigoBgg, context);
        if (imagen != null)
        {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(imagen).fitCenter().into(imageView);
        }
        else
        {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return mostrados.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                // A null constraint becomes the empty string, which every title contains, so
                // clearing the search brings all games back. For example, with titles Rio, Ria and
                // Mar, typing "RI" becomes "ri" and keeps Rio and Ria.
                String texto = constraint == null ? "" : constraint.toString().toLowerCase();
                List<DatosJuego> filtrados = new ArrayList<>();
                for (DatosJuego juego : juegos)
                {
                    if (juego.titulo.toLowerCase().contains(texto)) filtrados.add(juego);
                }
                FilterResults resultados = new FilterResults();
                resultados.values = filtrados;
                return resultados;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // performFiltering runs on a worker thread and this method runs back on the main
                // thread, which is why the shown list is replaced only here, followed by a full
                // rebind.
                mostrados = (List<DatosJuego>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
