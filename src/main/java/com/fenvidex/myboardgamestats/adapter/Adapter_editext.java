/*
 * Reuses the player-row layout of Adapter_Registro_Jugador as a labelled number field and hides
 * the row's other widgets. Each typed number is stored in valores through the shared GuardarNumero
 * watcher, at the row's current position. valores gets exactly one entry per label in the
 * constructor, so getDatosList always has one number per row.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Una fila por etiqueta con un número que se escribe; empieza con el valor de su posición, o 0.
 * getDatosList da un número por fila (vacío cuenta como 0), nunca una lista vacía.
 */
public class Adapter_editext extends RecyclerView.Adapter<Adapter_editext.ViewHolder>
{
    /**
     * The caller's list is kept, and its size sets the row count.
     */
    List<String> etiquetas;
    List<Integer> valores = new ArrayList<>();

    public Adapter_editext(List<String> etiquetas, List<Integer> valores)
    {
        this.etiquetas = etiquetas;
        // Shorter input is padded with 0 and extra values are dropped; for example, labels A, B, C
        // with values [5] give 5, 0, 0.
        for (int i = 0; i < etiquetas.size(); i++)
        {
            this.valores.add(i < valores.size() ? valores.get(i) : 0);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;
        EditText editText;

        public ViewHolder(View v)
        {
            super(v);
            textView = v.findViewById(R.id.recycledview_jugador_TextView_jugador);
            editText = v.findViewById(R.id.recycledview_jugador_editText);
            // La fila de jugador sirve aquí solo con su texto y su campo
            v.findViewById(R.id.recycledview_jugador_TextView_datos).setVisibility(View.GONE);
            v.findViewById(R.id.recycledview_jugador_checkBox).setVisibility(View.GONE);
            v.findViewById(R.id.recycledview_jugador_spinner).setVisibility(View.GONE);
            Adapter_Registro_Jugador.GuardarNumero(editText, this, valores);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_registrojugador, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.textView.setText(etiquetas.get(position));
        // Setting the text fires the watcher, which stores the same number back at this position.
        holder.editText.setText(String.valueOf(valores.get(position)));
    }

    @Override
    public int getItemCount()
    {
        return etiquetas.size();
    }

    public List<Integer> getDatosList()
    {
        // A copy, so later edits in the list do not change what the caller already holds.
        return new ArrayList<>(valores);
    }
}
