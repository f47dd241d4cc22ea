/*
 * Shows one card per opponent, with the opponent's name and three counts from Oponentes. Every
 * per-row query except getEmpate also takes miref, so the wins and losses shown depend on that
 * reference while the draw count does not. Names are resolved through Jugador from the id that
 * getOponente returns. The adapter is Filterable, but its filter never changes the data.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasesprimarias.Oponentes;

public class Adapter_Oponentes extends RecyclerView.Adapter<Adapter_Oponentes.ViewHolder> implements Filterable
{
    Jugador jugador;
    /**
     * The row count is taken once, in the constructor; later changes to the size of oponentes are
     * not reflected in getItemCount.
     */
    int items;
    Oponentes oponentes;
    /**
     * Passed with each position to getOponente, getMejor and getPeor.
     */
    int miref;

    public Adapter_Oponentes(Oponentes op,Jugador j,int miREF)
    {
        jugador=j;
        oponentes=op;
        miref=miREF;
        items=op.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvId,TvPierde,TvGana,TvEmpata;

        public ViewHolder(View v)
        {
            super(v);
            TvId=(TextView) v.findViewById(R.id.cv_oponentes_textView_id);
            TvGana=(TextView) v.findViewById(R.id.cv_oponentes_textView_gana);
            TvPierde=(TextView) v.findViewById(R.id.cv_oponentes_textView_pierde);
            TvEmpata=(TextView) v.findViewById(R.id.cv_oponentes_textView_empate);
        }


    }

    @NonNull
    @Override
    public Adapter_Oponentes.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_oponentes, parent,false);
        return new Adapter_Oponentes.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Adapter_Oponentes.ViewHolder holder, int position)
    {
        // Three-step lookup: getOponente yields an id, jugador.indice turns it into a position,
        // and getNombre reads the name at that position.
        holder.TvId.setText(jugador.getNombre(jugador.indice(oponentes.getOponente(position,miref))));
        // TvGana shows getMejor and TvPierde shows getPeor, both relative to miref.
        holder.TvGana.setText(String.valueOf(oponentes.getMejor(position,miref)));
        holder.TvPierde.setText(String.valueOf(oponentes.getPeor(position,miref)));
        // EL EMPATE ES INVARIANTE
        holder.TvEmpata.setText(String.valueOf(oponentes.getEmpate(position)));
    }

    @Override
    public int getItemCount()
    {
        return items;
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    /**
     * performFiltering returns empty results that publishResults ignores; publishing only redraws
     * the unchanged list.
     */
    private Filter filter=new Filter()
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };
}
