/*
 * Keeps the chosen index in one field shared by all rows. A click on any button stores that row's
 * position and rebinds every row. onBindViewHolder then checks only the row whose position equals
 * it, which also clears the previous choice.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Una opción por fila y solo una marcada; getDatosList da el índice de la marcada en la lista.
 */
public class Adapter_radiolist extends RecyclerView.Adapter<Adapter_radiolist.ViewHolder>
{
    List<String> opciones;
    int seleccion;

    public Adapter_radiolist(List<String> opciones, int seleccionInicial)
    {
        this.opciones = opciones;
        // Not range-checked: a value outside 0 to size - 1 leaves every button unchecked until one
        // is clicked.
        seleccion = seleccionInicial;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        RadioButton radioButton;

        public ViewHolder(View v)
        {
            super(v);
            radioButton = v.findViewById(R.id.rv_radioButton);
            radioButton.setOnClickListener(view -> {
                seleccion = getAdapterPosition();
                // A full rebind is needed because the previously checked row is not tracked on its
                // own.
                notifyDataSetChanged();
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_radio, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.radioButton.setText(opciones.get(position));
        holder.radioButton.setChecked(position == seleccion);
    }

    @Override
    public int getItemCount()
    {
        return opciones.size();
    }

    public List<Integer> getDatosList()
    {
        List<Integer> lista = new ArrayList<>();
        // Returns a one-item list, the same return type as Adapter_editext.getDatosList.
        lista.add(seleccion);
        return lista;
    }
}
