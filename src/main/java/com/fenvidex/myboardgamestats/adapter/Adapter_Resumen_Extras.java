package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Solo lectura: los elementos del bloque que están en la selección, en el orden del bloque. Como
 * en Adapter_Registro_Extras, una referencia que aparece dos veces marca también la segunda
 * casilla, y esa marca se muestra solo en bloques dobles. Las referencias de otros bloques se
 * ignoran.
 */
public class Adapter_Resumen_Extras extends RecyclerView.Adapter<Adapter_Resumen_Extras.ViewHolder>
{
    List<String> textos = new ArrayList<>();
    List<Boolean> dobles = new ArrayList<>();

    public Adapter_Resumen_Extras(Parametros p, List<Integer> seleccion, int bloque, boolean dual)
    {
        Parametros parametros = new Parametros(p.getListStringBloque(bloque));
        for (int i = 0; i < parametros.size(); i++)
        {
            int veces = Collections.frequency(seleccion, parametros.getReferencia(i));
            if (veces > 0)
            {
                textos.add(parametros.getTexto(i));
                dobles.add(dual && veces > 1);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;
        ImageView imageView;

        public ViewHolder(View v)
        {
            super(v);
            textView = v.findViewById(R.id.recyclerview_resumenextras_textView);
            imageView = v.findViewById(R.id.recyclerview_resumenextras_imageView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_resumenextras, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        holder.textView.setText(textos.get(position));
        holder.imageView.setVisibility(dobles.get(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount()
    {
        return textos.size();
    }
}
