/*
 * Renders one statistics card per DatosJugador entry, reading the entries by position from the
 * DatosJugadorManager it is given. The card title comes from one of two lookups chosen once by
 * modo. In mode 0 a DatosJuegoManager built from the names supplies the game's title and colours;
 * otherwise a Jugador built from them supplies the player name, and only the matching field is
 * set. Each holder builds its six heading cells and six value cells once, and every bind only
 * fills the values and applies the columnas visibility mask.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugador;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.Utiles;

import java.util.List;

/**
 * Una tarjeta por entrada de datos, en su orden, con seis columnas que columnas muestra u oculta.
 * modo 0: los juegos de un jugador (nombres son cadenas de DatosJuego); modo 1 y 2: los jugadores
 * de un juego competitivo o cooperativo (nombres son cadenas de Jugador). Las columnas siguen
 * R.array.ParametrosJugadorCompetitivo en los modos 0 y 1 y ParametrosJugadorCooperativo en el 2.
 */
public class Adapter_DatosJugador extends RecyclerView.Adapter<Adapter_DatosJugador.ViewHolder>
{
    DatosJuegoManager juegos;
    Jugador jugadores;
    DatosJugadorManager datos;
    int modo;
    /**
     * Read by index 0 to 5 at each bind, so it must have at least six entries; a false entry hides
     * both the heading and the value of that column.
     */
    boolean[] columnas;
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(int referenciaJuego, int referenciaJugador, View itemView);
    }

    public Adapter_DatosJugador(List<String> nombres, DatosJugadorManager datos, int modo, boolean[] columnas)
    {
        if (modo == 0)
        {
            juegos = new DatosJuegoManager(nombres);
        }
        else
        {
            jugadores = new Jugador(nombres);
        }
        this.datos = datos;
        this.modo = modo;
        this.columnas = columnas;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvId;
        TextView[] TvEtiquetas = new TextView[6];
        TextView[] TvValores = new TextView[6];

        public ViewHolder(View v)
        {
            super(v);
            TvId = v.findViewById(R.id.cv_estadisticasjugadorc_textView_id);
            TableLayout tabla = v.findViewById(R.id.cv_estadisticasjugadorc_TableLayout);
            TableRow filaEtiquetas = (TableRow) tabla.getChildAt(0);
            TableRow filaValores = v.findViewById(R.id.cv_estadisticasjugadorc_Tablerow);
            // Headings are fixed when the holder is created, using this adapter's modo, and the
            // chosen array must hold at least six strings.
            String[] etiquetas = v.getResources().getStringArray(modo == 2 ? R.array.ParametrosJugadorCooperativo : R.array.ParametrosJugadorCompetitivo);
            // The new cells are appended after any children that the first table row and the value
            // row already contain.
            for (int i = 0; i < 6; i++)
            {
                TvEtiquetas[i] = Aspecto.TextView(v.getContext(), "#00000000", 4, 10);
                TvEtiquetas[i].setText(etiquetas[i]);
                filaEtiquetas.addView(TvEtiquetas[i]);
                TvValores[i] = Aspecto.TextView(v.getContext(), "#00000000", 4, 12);
                filaValores.addView(TvValores[i]);
            }
            v.setOnClickListener(view -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                {
                    // The click reports the game and player references of the entry at this
                    // position rather than the position itself, so the caller can open the
                    // matching record directly.
                    DatosJugador d = datos.getDatos(getAdapterPosition());
                    listener.onItemClick(d.referenciaJuego, d.referenciaJugador, view);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_estadisticasjugador, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        DatosJugador d = datos.getDatos(position);
        if (modo == 0)
        {
            // indice turns the game reference into the manager's index before getDatos reads it.
            DatosJuego juego = juegos.getDatos(juegos.indice(d.referenciaJuego));
            holder.TvId.setText(juego.titulo);
            holder.TvId.setTextColor(juego.colorT);
            holder.TvId.setBackground(Aspecto.view(juego.colorB, true, "1234", 10f));
        }
        else
        {
            // In modes 1 and 2 the card shows only the player's name, found by reference, and no
            // colours are applied.
            holder.TvId.setText(jugadores.getNombrexRef(d.referenciaJugador));
        }

        // Nivel y nivel máximo (cooperativo) son la habilidad y su máximo
        String[] valores = {
                String.valueOf(d.habilidad),
                String.valueOf(d.resistencia),
                String.valueOf(modo == 2 ? d.victorias : d.soporte),
                String.valueOf(d.partidas),
                Utiles.DoubleFormat(d.ratio) + "%",
                Utiles.DoubleFormat(d.rendimiento) + "%"};
        for (int i = 0; i < 6; i++)
        {
            // GONE rather than INVISIBLE removes the column's width, so the remaining columns
            // close up.
            int visible = columnas[i] ? View.VISIBLE : View.GONE;
            holder.TvEtiquetas[i].setVisibility(visible);
            holder.TvValores[i].setVisibility(visible);
            holder.TvValores[i].setText(valores[i]);
        }
    }

    @Override
    public int getItemCount()
    {
        return datos.size();
    }
}
