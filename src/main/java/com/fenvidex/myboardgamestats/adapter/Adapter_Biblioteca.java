/*
 * Turns a DatosJuegoManager into game cards. The constructor copies each game's DatosJuego into
 * the adapter's own list in index order. onBindViewHolder paints the card background and title
 * colours from that game and loads its logo through the shared MostrarImagen helper of
 * Adapter_DatosJuego_Corto. Games added to the manager after construction do not appear, since the
 * list is filled once.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Biblioteca del buscador: una tarjeta por juego recibido (BuscadorJuegos ya deja los que caben
 * con los jugadores disponibles), en su orden, con sus colores y el logo guardado con su código BGG.
 */
public class Adapter_Biblioteca extends RecyclerView.Adapter<Adapter_Biblioteca.ViewHolder>
{
    List<DatosJuego> juegos = new ArrayList<>();
    Context context;

    public Adapter_Biblioteca(DatosJuegoManager datosJuego, int jugadores, Context context)
    {
        // Copying by index ties the card order to the manager's order; the size is read on each
        // pass, so an empty manager gives an empty grid.
        for (int i = 0; i < datosJuego.size(); i++) juegos.add(datosJuego.getDatos(i));
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        CardView CvJuego;
        ImageView IvJuego;
        TextView TvTitulo;

        public ViewHolder(View v)
        {
            super(v);
            CvJuego = v.findViewById(R.id.cardView_juego_cardView);
            IvJuego = v.findViewById(R.id.cardView_juego_imageView);
            TvTitulo = v.findViewById(R.id.cardView_juego_textView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_juego, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        DatosJuego juego = juegos.get(position);
        // Every bind sets both colours and the image, so a recycled card never keeps the look of
        // the game it showed before.
        holder.CvJuego.setCardBackgroundColor(juego.colorB);
        holder.TvTitulo.setText(juego.titulo);
        holder.TvTitulo.setTextColor(juego.colorT);
        Adapter_DatosJuego_Corto.MostrarImagen(holder.IvJuego, juego.codigoBgg, context);
    }

    @Override
    public int getItemCount()
    {
        return juegos.size();
    }
}
