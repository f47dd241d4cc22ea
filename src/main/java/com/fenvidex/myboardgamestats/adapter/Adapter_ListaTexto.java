/*
 * Shows a list of strings in a RecyclerView, one row per entry, each inflated from
 * recyclerview_basico with its text taken from the entry at that row's position. Row clicks are
 * passed on as positions only when a listener has been set before the rows are bound.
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
 * Una línea de texto por fila, en el orden de la lista. El listener es opcional y recibe la
 * posición de la fila.
 */
public class Adapter_ListaTexto extends RecyclerView.Adapter<Adapter_ListaTexto.ViewHolder>
{
    /**
     * Held by reference, not copied, so later changes to this list appear only after the adapter
     * is notified.
     */
    List<String> lineas;
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(int posicion);
    }

    public Adapter_ListaTexto(List<String> lineas)
    {
        this.lineas = lineas;
    }

    /**
     * The listener is read at bind time, so rows bound before this call stay unclickable until
     * they are rebound.
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvTexto;

        public ViewHolder(View v)
        {
            super(v);
            TvTexto = v.findViewById(R.id.basico_TextView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_basico, parent, false);
        return new ViewHolder(v);
    }

    /**
     * A click reports the holder's position at click time, which can be -1 (NO_POSITION) while the
     * row is being removed.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.TvTexto.setText(lineas.get(position));
        // Sin listener las filas no se pueden pulsar.
        if (listener != null) holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount()
    {
        return lineas.size();
    }
}
