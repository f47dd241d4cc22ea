/*
 * Shows a single-choice list of texts on cards and tracks the chosen row in seleccionado. A tap
 * records the new position, rebinds the previously chosen row and the new one so only they
 * repaint, and then calls the listener. onBindViewHolder picks each card's colour by comparing its
 * position with seleccionado.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;

import java.util.List;

/**
 * Una fila por texto; la fila pulsada queda marcada con colorSeleccionado y las demás llevan
 * colorNormal (colores "#RRGGBB"). El clic da la posición de la fila.
 */
public class Adapter_ItemSeleccionable extends RecyclerView.Adapter<Adapter_ItemSeleccionable.ViewHolder>
{
    List<String> textos;
    int colorNormal, colorSeleccionado;
    /**
     * -1 means nothing is chosen yet, so every card starts in colorNormal. Because it holds a
     * position, it does not follow an item if the list given to the constructor changes.
     */
    int seleccionado = -1;
    OnItemClickListener listener;

    public interface OnItemClickListener
    {
        void onItemClick(int posicion);
    }

    public Adapter_ItemSeleccionable(List<String> textos, String colorNormal, String colorSeleccionado)
    {
        this.textos = textos;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so bad
        // colours fail at construction rather than at bind time.
        this.colorNormal = Color.parseColor(colorNormal);
        this.colorSeleccionado = Color.parseColor(colorSeleccionado);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        CardView cardView;
        TextView textView;

        public ViewHolder(View v)
        {
            super(v);
            cardView = v.findViewById(R.id.cardView_basico);
            textView = v.findViewById(R.id.cardView_textView_basico);
            v.setOnClickListener(view -> {
                int posicion = getAdapterPosition();
                if (posicion == RecyclerView.NO_POSITION) return;
                int anterior = seleccionado;
                seleccionado = posicion;
                // The old row is rebound before the listener runs. Tapping the row that is already
                // chosen rebinds it twice and still reports it.
                if (anterior != -1) notifyItemChanged(anterior);
                notifyItemChanged(posicion);
                if (listener != null) listener.onItemClick(posicion);
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_basico, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.textView.setText(textos.get(position));
        holder.cardView.setCardBackgroundColor(position == seleccionado ? colorSeleccionado : colorNormal);
    }

    @Override
    public int getItemCount()
    {
        return textos.size();
    }
}
