/*
 * Binds each entry of a ListadoDatos to a three-column text row, with the row's type code from
 * getTipo deciding which columns show. Type -3 is a blank spacer row. Types 0, -1 and -2 are bold,
 * centred header rows whose extra columns take the captions texto1 and texto2 given at
 * construction. Types 1 and 2 are plain rows whose extra columns take getValor1 and getValor2 from
 * the data. Header and plain rows restyle all three TextViews on every bind, because a recycled
 * holder may carry the other style.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasestemporales.ListadoDatos;

public class Adapter_ListadoDatos extends RecyclerView.Adapter<Adapter_ListadoDatos.ViewHolder>
{

    ListadoDatos listadoDatos;
    /**
     * Column captions shown only by header rows -1 and -2; constructors that don't receive them
     * set an empty string, so those rows show blank captions rather than null.
     */
    String texto1,texto2;

    /**
     * With no captions, header types -1 and -2 render their caption columns empty.
     */
    public Adapter_ListadoDatos(ListadoDatos listado)
    {
      this.texto1="";
      this.texto2="";
      listadoDatos=listado;
    }
    /**
     * Sets only the first caption; the second stays empty for type -2 headers.
     */
    public Adapter_ListadoDatos(ListadoDatos listado,String TEXTO1)
    {
        this.texto2="";
        listadoDatos=listado;
        texto1=TEXTO1;
    }
    public Adapter_ListadoDatos(ListadoDatos listado,String TEXTO1,String TEXTO2)
    {
        listadoDatos=listado;
        texto1=TEXTO1;
        texto2=TEXTO2;
    }


    /**
     * Caches the three TextViews of recyclerview_textovalor, so each bind skips the findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvTexto, TvVal1, TvVal2;

        public ViewHolder(View v)
        {
            super(v);
            this.TvTexto = (TextView) v.findViewById(R.id.Tv_rv_tv_texto);
            this.TvVal1 = (TextView) v.findViewById(R.id.Tv_rv_tv_valor1);
            this.TvVal2 = (TextView) v.findViewById(R.id.Tv_rv_tv_valor2);
        }
    }

    @NonNull
    @Override
    public Adapter_ListadoDatos.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_textovalor, parent,false);
        return new Adapter_ListadoDatos.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Adapter_ListadoDatos.ViewHolder holder, int position)
    {
        // -3 blank line; 0, -1, -2 bold header with none, texto1, or texto1 and texto2;
        // 1, 2 normal line with one or two values from the data
        switch (listadoDatos.getTipo(position)) {
            // The label is INVISIBLE rather than GONE, so the spacer row keeps the height of a
            // line of text while the value columns collapse. Style is not reset here, so the
            // hidden text keeps whatever style the recycled holder had.
            case -3:
                holder.TvTexto.setVisibility(View.INVISIBLE);
                holder.TvVal1.setVisibility(View.GONE);
                holder.TvVal2.setVisibility(View.GONE);
                break;
            // Header with only its label; both value columns collapse.
            case 0:
                setLineaBOLD(holder);
                holder.TvTexto.setVisibility(View.VISIBLE);
                holder.TvTexto.setText(listadoDatos.getTexto(position));
                holder.TvVal1.setVisibility(View.GONE);
                holder.TvVal2.setVisibility(View.GONE);
                break;
            case -1:
                setLineaBOLD(holder);
                holder.TvTexto.setVisibility(View.VISIBLE);
                holder.TvTexto.setText(listadoDatos.getTexto(position));
                holder.TvVal1.setVisibility(View.VISIBLE);
                holder.TvVal1.setText(texto1);
                holder.TvVal2.setVisibility(View.GONE);
                break;
            case -2:
                setLineaBOLD(holder);
                holder.TvTexto.setVisibility(View.VISIBLE);
                holder.TvTexto.setText(listadoDatos.getTexto(position));
                holder.TvVal1.setVisibility(View.VISIBLE);
                holder.TvVal1.setText(texto1);
                holder.TvVal2.setVisibility(View.VISIBLE);
                holder.TvVal2.setText(texto2);
                break;
            // A plain row with one value, for example label plus a single count from the data,
            // with the second column collapsed.
            case 1:
                setLineaNormal(holder);
                holder.TvTexto.setVisibility(View.VISIBLE);
                holder.TvTexto.setText(listadoDatos.getTexto(position));
                holder.TvVal1.setVisibility(View.VISIBLE);
                holder.TvVal1.setText(listadoDatos.getValor1(position));
                holder.TvVal2.setVisibility(View.GONE);
                break;
            // This case sets every view it uses, then reaches default, which only breaks. For type
            // codes outside -3..2 nothing is set, so the row keeps whatever a recycled holder last
            // showed.
            case 2:
                setLineaNormal(holder);
                holder.TvTexto.setVisibility(View.VISIBLE);
                holder.TvTexto.setText(listadoDatos.getTexto(position));
                holder.TvVal1.setVisibility(View.VISIBLE);
                holder.TvVal1.setText(listadoDatos.getValor1(position));
                holder.TvVal2.setVisibility(View.VISIBLE);
                holder.TvVal2.setText(listadoDatos.getValor2(position));
            default:
                break;
        }
    }

    /**
     * Plain style at 12sp, the default unit of setTextSize(float), with the label aligned by the
     * view's gravity. All three views are reset, hidden ones included, so a holder reused from a
     * header row loses its bold.
     */
    private void setLineaNormal(@NonNull Adapter_ListadoDatos.ViewHolder holder)
    {
        holder.TvTexto.setTextSize(12F);
        holder.TvVal1.setTextSize(12F);
        holder.TvVal2.setTextSize(12F);
        holder.TvTexto.setTypeface(null,Typeface.NORMAL);
        holder.TvVal1.setTypeface(null,Typeface.NORMAL);
        holder.TvVal2.setTypeface(null,Typeface.NORMAL);
        holder.TvTexto.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
    }

    /**
     * Header style at 14sp bold, with the label centred. This overrides the gravity alignment that
     * setLineaNormal applies.
     */
    private void setLineaBOLD(@NonNull Adapter_ListadoDatos.ViewHolder holder)
    {
        holder.TvTexto.setTextSize(14F);
        holder.TvVal1.setTextSize(14F);
        holder.TvVal2.setTextSize(14F);
        holder.TvTexto.setTypeface(null,Typeface.BOLD);
        holder.TvVal1.setTypeface(null,Typeface.BOLD);
        holder.TvVal2.setTypeface(null,Typeface.BOLD);
        holder.TvTexto.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    @Override
    public int getItemCount()
    {
        return listadoDatos.size();
    }
}
