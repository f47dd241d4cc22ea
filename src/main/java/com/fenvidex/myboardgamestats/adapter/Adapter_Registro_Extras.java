/*
 * Lists the parameters of one block of a Parametros for selection, each row with a main checkbox
 * and, in dual mode, a second one. The constructor narrows the list by format and, in the locking
 * modes when there is no preselection, down to the selected references. It then turns repeated
 * references in the selection into two flags per row. The listeners keep the second flag implying
 * the first, and getDatos emits each reference once or twice to match the constructor's counting.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Registro_Extras extends RecyclerView.Adapter<Adapter_Registro_Extras.ViewHolder>
{
    boolean dual,preseleccion;
    /**
     * Lock modes: BLOQUEO_NULO leaves both boxes clickable, BLOQUEO_SEMI blocks taps on the first
     * and BLOQUEO_COMPLETO blocks taps on both.
     */
    public static int BLOQUEO_SEMI=1;
    public static final int BLOQUEO_NULO=0;
    public static int BLOQUEO_COMPLETO=2;
    Parametros parametros;
    Integer[][] seleccionados;
    int modo_bloqueo;


    public Adapter_Registro_Extras(Parametros p, @Nullable List<Integer> seleccion, int BLOQUE, boolean DUAL, boolean preseleccion,int modoBLOQ, int formato) {
        // Builds a separate Parametros from block BLOQUE's entries, which the filtering below then
        // shrinks.
        parametros=new Parametros(p.getListStringBloque(BLOQUE));

        // Runs backwards so each removal shifts only rows already visited. Format 0 is kept for
        // any requested format; for example, formato 2 keeps entries of format 0 and 2 and drops
        // those of format 1.
        for (int i=parametros.size()-1;i>=0;i--)
        {
            if (parametros.getFormato(i)!=0 && parametros.getFormato(i)!=formato)
            {
                parametros.elementoBorrar(i);
            }
        }

        if (seleccion!=null)
        {
            // In a locking mode without preselection, rows whose reference is absent from
            // seleccion are removed, leaving only the rows already chosen.
            if (modoBLOQ==BLOQUEO_SEMI||modoBLOQ==BLOQUEO_COMPLETO)
            {
                if (!preseleccion)
                {
                    for (int i = parametros.size() - 1; i >= 0; i--)
                    {
                        if (!seleccion.contains(parametros.getReferencia(i)))
                        {
                            parametros.elementoBorrar(i);
                        }
                    }
                }
            }
        }

        // Two flags per row, [0] for the first checkbox and [1] for the second, both null until
        // set.
        seleccionados=new Integer[parametros.size()][2];
        if (seleccion!=null)
        {
            for (int i=0;i<seleccion.size();i++)
            {
                // The first occurrence of a reference sets flag [0] and a second occurrence sets
                // flag [1]. For example, seleccion [5, 5, 8] gives reference 5's row {1, 1} and
                // reference 8's row {1, null}.
                int indice=parametros.indice(seleccion.get(i));
                if (seleccionados[indice][0]==null)
                {
                    seleccionados[indice][0]=1;
                }
                else
                {
                    if (seleccionados[indice][0]==1)
                    {
                        seleccionados[indice][1]=1;
                    }
                    else
                    {
                        seleccionados[indice][0]=1;
                    }
                }
            }
        }
        this.dual=DUAL;
        this.modo_bloqueo=modoBLOQ;
        this.preseleccion=preseleccion;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;
        CheckBox checkBox0,checkBox1;

        public ViewHolder(View v)
        {
            super(v);
            textView = (TextView) v.findViewById(R.id.doblecheckbox_Tv);
            checkBox0 = (CheckBox) v.findViewById(R.id.doblecheckbox_cb0);
            checkBox1 = (CheckBox) v.findViewById(R.id.doblecheckbox_cb1);
            // Unchecking the first box also unchecks the second, and checking the second also
            // checks the first, so flag [1] = 1 always comes with flag [0] = 1.
            checkBox0.setOnCheckedChangeListener((buttonView, isChecked) ->
            {
                if (isChecked)
                {
                    seleccionados[getAdapterPosition()][0]=1;
                }
                else
                {
                    seleccionados[getAdapterPosition()][0]=0;
                    checkBox1.setChecked(false);
                }
            });
            checkBox1.setOnCheckedChangeListener((buttonView, isChecked) ->
            {
                if (isChecked)
                {
                    seleccionados[getAdapterPosition()][1]=1;
                    checkBox0.setChecked(true);
                }
                else
                {
                    seleccionados[getAdapterPosition()][1]=0;
                }
            });
        }
    }

    @NonNull
    @Override
    public Adapter_Registro_Extras.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_checkboxdoble, parent, false);
        ViewHolder vh = new Adapter_Registro_Extras.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull Adapter_Registro_Extras.ViewHolder holder, int position)
    {
        // A null first flag means the selection never touched this row, so the default depends on
        // preseleccion: 1 if set, otherwise 0.
        if (seleccionados[position][0]==null)
        {
            if (preseleccion)
            {
                seleccionados[position][0]=1;
            }
            else
            {
                seleccionados[position][0] = 0;
            }
            seleccionados[position][1] = 0;
        }
        if (seleccionados[position][1]==null)
        {
            seleccionados[position][1] = 0;
        }

        if (!dual)
        {
            holder.checkBox1.setVisibility(View.GONE);
        }

        holder.textView.setText(parametros.getTexto(position));
        // setClickable(false) only blocks taps; the setChecked calls below still update the boxes.
        if (modo_bloqueo!=BLOQUEO_NULO)
        {
            holder.checkBox0.setClickable(false);
        }
        if (modo_bloqueo==BLOQUEO_COMPLETO)
        {
            holder.checkBox1.setClickable(false);
        }
        // setChecked fires the listeners, which write the same values back into seleccionados for
        // this position.
        holder.checkBox0.setChecked(seleccionados[position][0].equals(1));
        holder.checkBox1.setChecked(seleccionados[position][1].equals(1));
    }

    @Override
    public int getItemCount()
    {
        return parametros.size();
    }

    /**
     * Rows never bound may still hold nulls, so they are filled with 0 before comparing. A row
     * with flags {1, 1} adds its reference twice, {1, 0} adds it once and {0, 0} adds nothing, the
     * same encoding the constructor reads.
     */
    public List<Integer> getDatos()
    {
        List<Integer> resultado=new ArrayList<>();
        for (int i=0;i<getItemCount();i++)
        {
            if (seleccionados[i][0]==null) seleccionados[i][0]=0;
            if (seleccionados[i][1]==null) seleccionados[i][1]=0;

            if (seleccionados[i][0]==1)
            {
                resultado.add(parametros.getReferencia(i));
                if (seleccionados[i][1]==1)
                {
                    resultado.add(parametros.getReferencia(i));
                }
            }
        }
        return resultado;
    }
}
