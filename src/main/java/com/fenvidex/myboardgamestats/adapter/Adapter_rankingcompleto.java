/*
 * Shows one card built from a single DatosRanking. Its title is the ranking mode's name from the
 * Sistemaranking string array, drawn in the game's colours. Below it, up to three rows come from
 * the podium list in order. Each row shows a DatosJugador's name, games, skill, wins and two
 * percentages. Since getItemCount is fixed at 1, the game, ranking and player list are read again
 * on each bind.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugador;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasestemporales.DatosRanking;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.Utiles;

/**
 * Una sola tarjeta: el resumen del ranking del juego (RankTools.GenerarUnica), con el modo de
 * ranking como título y una fila por puesto del podio; los puestos vacíos no se muestran.
 */
public class Adapter_rankingcompleto extends RecyclerView.Adapter<Adapter_rankingcompleto.ViewHolder>
{
    DatosJuego juego;
    Jugador jugadores;
    /**
     * modoRanking must be a valid index into the Sistemaranking array; the first podio entry fills
     * the first row.
     */
    DatosRanking ranking;

    public Adapter_rankingcompleto(DatosJuego juego, Jugador jugadores, DatosRanking ranking)
    {
        this.juego = juego;
        this.jugadores = jugadores;
        this.ranking = ranking;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvId;
        /**
         * The layout has three fixed rows; index i is podium place i + 1 in every array below, so
         * the views line up by place.
         */
        View[] filas = new View[3];
        TextView[] TvJugador = new TextView[3], TvPartidas = new TextView[3], TvScore = new TextView[3],
                TvVictorias = new TextView[3], TvWinrate = new TextView[3], TvDom = new TextView[3];

        public ViewHolder(View v)
        {
            super(v);
            TvId = v.findViewById(R.id.cv_ranking_Tv_id);
            filas[0] = v.findViewById(R.id.cv_ranking_Tr0);
            filas[1] = v.findViewById(R.id.cv_ranking_Tr1);
            filas[2] = v.findViewById(R.id.cv_ranking_Tr2);
            TvJugador[0] = v.findViewById(R.id.cv_ranking_Tv_jugador1);
            TvJugador[1] = v.findViewById(R.id.cv_ranking_Tv_jugador2);
            TvJugador[2] = v.findViewById(R.id.cv_ranking_Tv_jugador3);
            TvPartidas[0] = v.findViewById(R.id.cv_ranking_Tv_partidas1);
            TvPartidas[1] = v.findViewById(R.id.cv_ranking_Tv_partidas2);
            TvPartidas[2] = v.findViewById(R.id.cv_ranking_Tv_partidas3);
            TvScore[0] = v.findViewById(R.id.cv_ranking_Tv_score1);
            TvScore[1] = v.findViewById(R.id.cv_ranking_Tv_score2);
            TvScore[2] = v.findViewById(R.id.cv_ranking_Tv_score3);
            TvVictorias[0] = v.findViewById(R.id.cv_ranking_Tv_victorias1);
            TvVictorias[1] = v.findViewById(R.id.cv_ranking_Tv_victorias2);
            TvVictorias[2] = v.findViewById(R.id.cv_ranking_Tv_victorias3);
            TvWinrate[0] = v.findViewById(R.id.cv_ranking_Tv_winrate1);
            TvWinrate[1] = v.findViewById(R.id.cv_ranking_Tv_winrate2);
            TvWinrate[2] = v.findViewById(R.id.cv_ranking_Tv_winrate3);
            TvDom[0] = v.findViewById(R.id.cv_ranking_Tv_dom1);
            TvDom[1] = v.findViewById(R.id.cv_ranking_Tv_dom2);
            TvDom[2] = v.findViewById(R.id.cv_ranking_Tv_dom3);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_ranking, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // Resources come from the item view, so the adapter needs no Context.
        holder.TvId.setText(holder.itemView.getResources().getStringArray(R.array.Sistemaranking)[ranking.modoRanking]);
        holder.TvId.setTextColor(juego.colorT);
        holder.TvId.setBackground(Aspecto.view(juego.colorB, true, "12", 10f));
        for (int i = 0; i < 3; i++)
        {
            // Rows past the podium size are hidden; for example, a podium of 2 shows rows 0 and 1
            // and hides row 2. Entries beyond the third are not shown.
            if (i < ranking.podio.size())
            {
                DatosJugador d = ranking.podio.get(i);
                // Visibility is reset on every bind, since an earlier bind may have hidden this
                // row.
                holder.filas[i].setVisibility(View.VISIBLE);
                holder.TvJugador[i].setText(jugadores.getNombrexRef(d.referenciaJugador));
                holder.TvPartidas[i].setText(String.valueOf(d.partidas));
                holder.TvScore[i].setText(String.valueOf(d.habilidad));
                holder.TvVictorias[i].setText(String.valueOf(d.victorias));
                // ratio and rendimiento are formatted by Utiles.DoubleFormat with a percent sign
                // appended; no scaling is done here.
                holder.TvWinrate[i].setText(Utiles.DoubleFormat(d.ratio) + "%");
                holder.TvDom[i].setText(Utiles.DoubleFormat(d.rendimiento) + "%");
            }
            else
            {
                holder.filas[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // The whole podium lives inside this single card.
        return 1;
    }
}
