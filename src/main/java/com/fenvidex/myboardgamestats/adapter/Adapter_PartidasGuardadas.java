/*
 * For each saved record, builds a Partida from its stored data, picks an order for its players and
 * fills parallel text columns (name, result, score, team). The columns are joined with line
 * breaks, so line n of every column belongs to the same player. Ranked records take their order
 * from Reorganizar, and the rest keep the stored order. mostrar hides the columns and headers a
 * record lacks, and a click hands back the whole Registro at that position.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasessecundarias.Partida;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;

import java.util.ArrayList;
import java.util.List;

/**
 * Una tarjeta por partida guardada, en el orden recibido: su fecha y una columna por dato de los
 * jugadores. Como en DatosPartidaVisorDatos, solo las clasificadas muestran el resultado, por
 * puesto (o por equipo si hay equipos); puntuación y equipo, solo si la partida los lleva.
 */
public class Adapter_PartidasGuardadas extends RecyclerView.Adapter<Adapter_PartidasGuardadas.ViewHolder>
{
    /**
     * The caller's object is kept and read on every bind and click, so changes to it show only
     * after the adapter is notified.
     */
    RegistroManager registros;
    /**
     * Used only to turn player references into names.
     */
    Jugador jugadores;
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(Registro registro);
    }

    public Adapter_PartidasGuardadas(RegistroManager registros, Jugador jugadores)
    {
        this.registros = registros;
        this.jugadores = jugadores;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvId, TvJugador, TvResultado, TvPuntuacion, TvEquipo;
        TextView TvResultadoBloque, TvPuntuacionBloque, TvEquipoBloque;

        public ViewHolder(View v)
        {
            super(v);
            TvId = v.findViewById(R.id.partidas_textView_id);
            TvJugador = v.findViewById(R.id.partidas_textView_jugador);
            TvResultado = v.findViewById(R.id.partidas_textView_resultado);
            TvPuntuacion = v.findViewById(R.id.partidas_textView_puntuacion);
            TvEquipo = v.findViewById(R.id.partidas_textView_equipo);
            TvResultadoBloque = v.findViewById(R.id.partidas_textView_resultadoBloque);
            TvPuntuacionBloque = v.findViewById(R.id.partidas_textView_puntuacionBloque);
            TvEquipoBloque = v.findViewById(R.id.partidas_textView_equipoBloque);
            v.setOnClickListener(view -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                {
                    listener.onItemClick(registros.getDatos(getAdapterPosition()));
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_partidasguardadas, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        Registro registro = registros.getDatos(position);
        // Rebuilt on every bind from the record's stored data, since only the Registro is kept per
        // row.
        Partida partida = new Partida(registro.datosPartida);
        holder.TvId.setText(Tiempo.FechaHora(registro.fecha));

        // Posiciones en las listas paralelas de la partida, en el orden de las filas.
        List<Integer> orden = new ArrayList<>();
        // Teams take priority: a ranked game with teams uses the team-aware order from
        // Reorganizar, which gets both results and teams.
        if (registro.clasificada && partida.isBloqueequipos())
        {
            orden = Reorganizar.OrdenEquipoPosicionado(partida.getResultado(), partida.getEquipos());
        }
        else if (registro.clasificada)
        {
            // Ranked without teams: the order comes from the results alone.
            orden = Reorganizar.OrdenPosicionado(partida.getResultado());
        }
        else
        {
            // Unranked records keep the stored player order; for example, three players give 0, 1,
            // 2.
            for (int i = 0; i < partida.getNJugadores(); i++) orden.add(i);
        }

        List<String> nombre = new ArrayList<>(), resultado = new ArrayList<>(), puntos = new ArrayList<>(), equipo = new ArrayList<>();
        for (int i : orden)
        {
            // i indexes the parallel lists of Partida, so each player's name, result, score and
            // team are read at the same index.
            nombre.add(jugadores.getNombrexRef(partida.getReferenciaJugador().get(i)));
            resultado.add(String.valueOf(partida.getResultado().get(i)));
            // Score and team lines are collected only when the game has that block, so their
            // columns stay empty otherwise.
            if (partida.isBloquepuntuacion()) puntos.add(String.valueOf(partida.getPuntuacion().get(i)));
            if (partida.isBloqueequipos()) equipo.add(String.valueOf(partida.getEquipos().get(i)));
        }
        holder.TvJugador.setText(String.join("\n", nombre));
        // The result column shows only for ranked records, even though its lines are always
        // collected.
        mostrar(holder.TvResultadoBloque, holder.TvResultado, registro.clasificada, resultado);
        mostrar(holder.TvPuntuacionBloque, holder.TvPuntuacion, partida.isBloquepuntuacion(), puntos);
        mostrar(holder.TvEquipoBloque, holder.TvEquipo, partida.isBloqueequipos(), equipo);
    }

    // Columna con su cabecera, o ninguna de las dos.
    private void mostrar(TextView cabecera, TextView valores, boolean visible, List<String> lineas)
    {
        // Both views are set on every bind because holders are reused: a holder that showed a
        // column for one record must hide it for the next. GONE also frees the column's space.
        cabecera.setVisibility(visible ? View.VISIBLE : View.GONE);
        valores.setVisibility(visible ? View.VISIBLE : View.GONE);
        valores.setText(String.join("\n", lineas));
    }

    @Override
    public int getItemCount()
    {
        return registros.size();
    }
}
