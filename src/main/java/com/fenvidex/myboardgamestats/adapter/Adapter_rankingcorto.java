/*
 * Binds one card from the title, the DatosRanking and the Jugador given to the constructor. The
 * ViewHolder caches the title view and the three place views once, and onBindViewHolder fills them
 * from the podium each time the card is bound. getItemCount is fixed at 1, so position 0 is the
 * only position bound, and the binding does not read it.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugador;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasestemporales.DatosRanking;
import com.fenvidex.myboardgamestats.paquetes.Utiles;

/**
 * Una sola tarjeta: el título y los tres primeros de un ranking (DatosRanking.podio) con el valor
 * que los ordena, la habilidad o el porcentaje de victorias según su modo; los puestos sin jugador
 * se ocultan.
 */
public class Adapter_rankingcorto extends RecyclerView.Adapter<Adapter_rankingcorto.ViewHolder>
{
    String titulo;
    DatosRanking ranking;
    /**
     * Used only to turn each podium entry's referenciaJugador into a name through getNombrexRef.
     */
    Jugador jugador;

    public Adapter_rankingcorto(String titulo, DatosRanking ranking, Jugador jugador)
    {
        this.titulo = titulo;
        this.ranking = ranking;
        this.jugador = jugador;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvTitulo;
        /**
         * The three slots match the loop bound in onBindViewHolder, and the ids in the constructor
         * must stay in podium order.
         */
        TextView[] TvPuestos = new TextView[3];

        public ViewHolder(View v)
        {
            super(v);
            TvTitulo = v.findViewById(R.id.cv_rankingcorto_textView_titulo);
            TvPuestos[0] = v.findViewById(R.id.cv_rankingcorto_textView1);
            TvPuestos[1] = v.findViewById(R.id.cv_rankingcorto_textView2);
            TvPuestos[2] = v.findViewById(R.id.cv_rankingcorto_textView3);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_rankingcorto, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.TvTitulo.setText(titulo);
        // All three slots are visited even when the podium is shorter, so a place shown in an
        // earlier bind is hidden again when the card is rebound with fewer players.
        for (int i = 0; i < 3; i++)
        {
            if (i < ranking.podio.size())
            {
                DatosJugador d = ranking.podio.get(i);
                // Mode 1 shows the win ratio through Utiles.DoubleFormat followed by "%". Any
                // other mode shows the integer habilidad, so habilidad 1530 in mode 0 shows as
                // "1530".
                String valor = ranking.modoRanking == 1 ? Utiles.DoubleFormat(d.ratio) + "%" : String.valueOf(d.habilidad);
                // The place number is i + 1, so the first podium entry reads "#1  name  value",
                // with two spaces between the parts.
                holder.TvPuestos[i].setText("#" + (i + 1) + "  " + jugador.getNombrexRef(d.referenciaJugador) + "  " + valor);
                holder.TvPuestos[i].setVisibility(View.VISIBLE);
            }
            else
            {
                // GONE rather than INVISIBLE, so an empty place takes no room on the card.
                holder.TvPuestos[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return 1;
    }
}
