/*
 * Displays rows of already formatted Elo simulator values, one card per String array in the list
 * it is given. The list is held by reference, so the caller can change it and notify the adapter.
 * onBindViewHolder copies six strings into fixed views and hides each view whose string is null.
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
 * Tarjetas del simulador de Elo, una por jugador elegido. Cada fila trae sus textos ya hechos:
 * nombre, Elo, resultado, equipo (null oculta el equipo), expectativa y Elo nuevo.
 */
public class Adapter_Elo extends RecyclerView.Adapter<Adapter_Elo.ViewHolder>
{
    List<String[]> filas;

    public Adapter_Elo(List<String[]> filas)
    {
        this.filas = filas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView[] TvValores = new TextView[6];

        public ViewHolder(View v)
        {
            super(v);
            TvValores[0] = v.findViewById(R.id.cv_elo_id);
            TvValores[1] = v.findViewById(R.id.cv_elo_puntuacion);
            TvValores[2] = v.findViewById(R.id.cv_elo_resultado);
            TvValores[3] = v.findViewById(R.id.cv_elo_equipo);
            TvValores[4] = v.findViewById(R.id.cv_elo_expectativa);
            TvValores[5] = v.findViewById(R.id.cv_elo_cambio);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_elo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        String[] fila = filas.get(position);
        // Each row array must have at least six entries. Any null entry, not only the team, hides
        // its view with GONE, and a later bind with a non-null value shows it again.
        for (int i = 0; i < 6; i++)
        {
            holder.TvValores[i].setVisibility(fila[i] == null ? View.GONE : View.VISIBLE);
            holder.TvValores[i].setText(fila[i]);
        }
    }

    @Override
    public int getItemCount()
    {
        return filas.size();
    }
}
