/*
 * Lists difficulty levels, each row with one checkbox, and records which ones are checked. The
 * check state lives in the seleccionados array, parallel to Dificultad positions rather than in
 * the views, so it survives row recycling. It is seeded from a list of references, updated by the
 * checkbox listener and read back by getDatos as references. The row reuses a two-checkbox layout
 * and hides the second box.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Registro_Dificultad extends RecyclerView.Adapter<Adapter_Registro_Dificultad.ViewHolder>
{
    Dificultad dificultad;
    /**
     * One slot per row: 1 is checked, 0 is unchecked.
     */
    Integer[] seleccionados;


    public Adapter_Registro_Dificultad(Dificultad d, List<Integer> seleccion)
    {
        dificultad=d;
        seleccionados=new Integer[d.size()];
        if (seleccion!=null)
        {
            for (int i=0;i<seleccion.size();i++)
            {
                // seleccion holds references, not positions; indice maps each one to its row. For
                // example, if reference 7 sits at position 2, a selection of [7] sets
                // seleccionados[2] to 1.
                seleccionados[dificultad.indice(seleccion.get(i))]=1;
            }
        }
        // Slots no reference touched are still null and become 0. This keeps equals(1) in binding
        // and the == 1 comparison in getDatos from meeting a null.
        for (int i=0;i<seleccionados.length;i++)
        {
            if (seleccionados[i]==null)
            {
                seleccionados[i]=0;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;
        CheckBox checkBox0;

        public ViewHolder(View v)
        {
            super(v);
            textView= (TextView) v.findViewById(R.id.doblecheckbox_Tv);
            checkBox0= (CheckBox) v.findViewById(R.id.doblecheckbox_cb0);
            v.findViewById(R.id.doblecheckbox_cb1).setVisibility(View.GONE);

            // Writes to the slot of the holder's current adapter position, so a recycled holder
            // updates the row it now shows.
            checkBox0.setOnCheckedChangeListener((buttonView, isChecked) -> seleccionados[getAdapterPosition()]=isChecked?1:0);
        }


    }

    @NonNull
    @Override
    public Adapter_Registro_Dificultad.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_checkboxdoble, parent,false);
        Adapter_Registro_Dificultad.ViewHolder vh = new Adapter_Registro_Dificultad.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull Adapter_Registro_Dificultad.ViewHolder holder, int position)
    {
        // The label reads "(level) text", built from getNivel and getTexto at the same position.
        holder.textView.setText("("+dificultad.getNivel(position)+") "+dificultad.getTexto(position));
        holder.checkBox0.setChecked(seleccionados[position].equals(1));
    }

    @Override
    public int getItemCount()
    {
        return dificultad.size();
    }

    /**
     * Walks rows in order and returns the reference of each checked row. With rows 0 and 2
     * checked, it yields [ref(0), ref(2)].
     */
    public List<Integer> getDatos()
    {
        List<Integer> resultado=new ArrayList<>();
        for (int i=0; i<getItemCount(); i++)
        {
            if (seleccionados[i]==1)
            {
                resultado.add(dificultad.getReferencia(i));
            }
        }
        return  resultado;
    }

}
