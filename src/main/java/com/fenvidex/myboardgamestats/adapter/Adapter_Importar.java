/*
 * Lists games offered for import, each paired with its import state, and keeps track of which ones
 * the user has chosen. juegos, estados, marcados and, once setExtensiones is called, extensiones
 * are parallel lists indexed by a game's position in the given manager. delModo holds the indices
 * allowed by the mode chosen at construction, and mostrados holds the subset whose title matches
 * the current search. Rows map through mostrados to those indices, so marks survive filtering.
 * getDatos and getResumen read marcados over every game, not just the visible rows.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Juegos para importar con su estado frente a los juegos del grupo (0-7, ver ImportarJuegos).
 * El modo es la posición del conmutador: 0 todos, 1 los que se pueden copiar (0, 1, 2 y 5),
 * 2 los que se pueden actualizar (6 y 7), 3 los que ya están en el grupo (3 y 4). Los estados
 * 3 y 4 no se pueden marcar; en el modo 2 los desfasados (6) empiezan marcados. El check marca
 * o desmarca; el clic en la tarjeta da la referencia del juego (elegir extensiones).
 */
public class Adapter_Importar extends RecyclerView.Adapter<Adapter_Importar.ViewHolder> implements Filterable
{
    List<DatosJuego> juegos = new ArrayList<>();
    List<Integer> estados = new ArrayList<>();
    List<Boolean> marcados = new ArrayList<>();
    /**
     * Stays null until setExtensiones is called, and binding then shows no extension count; once
     * set, it is indexed like juegos, not like the rows on screen.
     */
    List<Integer> extensiones;
    // posiciones en juegos de las filas del modo, y de ellas las que pasan el filtro de texto
    List<Integer> delModo = new ArrayList<>();
    List<Integer> mostrados;
    Context context;
    OnItemClickListener listener;

    /**
     * Indexed by state, so every state passed in must lie between 0 and 7.
     */
    private static final int[] TEXTO_ESTADOS = {R.string.incidencia_0, R.string.incidencia_1, R.string.incidencia_2,
            R.string.incidencia_3, R.string.incidencia_4, R.string.incidencia_5, R.string.incidencia_6, R.string.incidencia_7};

    public interface OnItemClickListener
    {
        void onItemClick(int referenciaJuego, int posicion);
    }

    /**
     * estados must have at least one entry per game, in the same order. For example, states {0, 3,
     * 6, 7} with modo 2 give delModo {2, 3} and marcados {false, false, true, false}; with modo 1
     * only index 0 is kept and nothing starts marked.
     */
    public Adapter_Importar(DatosJuegoManager listaJuegos, int[] estados, int modo, Context context)
    {
        this.context = context;
        for (int i = 0; i < listaJuegos.size(); i++)
        {
            juegos.add(listaJuegos.getDatos(i));
            this.estados.add(estados[i]);
            marcados.add(modo == 2 && estados[i] == 6);
            if (delModo(estados[i], modo)) delModo.add(i);
        }
        // mostrados starts as the very same list as delModo; the first published filter replaces
        // it with a new list.
        mostrados = delModo;
    }

    /**
     * Any modo other than 1, 2 or 3 keeps every state.
     */
    private static boolean delModo(int estado, int modo)
    {
        switch (modo)
        {
            case 1: return estado <= 2 || estado == 5;
            case 2: return estado == 6 || estado == 7;
            case 3: return estado == 3 || estado == 4;
            default: return true;
        }
    }

    private static boolean marcable(int estado)
    {
        return estado != 3 && estado != 4;
    }

    /**
     * The list is stored as given, and the whole list is rebound because any row may gain or lose
     * its count.
     */
    public void setExtensiones(List<Integer> numExpansiones)
    {
        extensiones = numExpansiones;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    /** Referencias de los juegos marcados. */
    public List<Integer> getDatos()
    {
        // Walks all games in juegos order, so games hidden by the mode or the search still count
        // if they were marked earlier.
        List<Integer> referencias = new ArrayList<>();
        for (int i = 0; i < juegos.size(); i++)
        {
            if (marcados.get(i)) referencias.add(juegos.get(i).referencia);
        }
        return referencias;
    }

    /** Texto del diálogo de revisión: cuántos juegos van y cada uno con su estado. */
    public String getResumen()
    {
        // The count passed to importar_texto comes from getDatos, so it matches the number of
        // lines appended below.
        StringBuilder resumen = new StringBuilder(context.getString(R.string.importar_texto, getDatos().size()));
        for (int i = 0; i < juegos.size(); i++)
        {
            if (marcados.get(i)) resumen.append("\n").append(juegos.get(i).titulo).append(": ").append(textoEstado(estados.get(i)));
        }
        return resumen.toString();
    }

    private String textoEstado(int estado)
    {
        return context.getString(TEXTO_ESTADOS[estado]);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvTitulo, TvSistema, TvPuntuacion, TvExtensiones, TvIncidencia;
        TableRow TrIncidencia;
        ImageView IvJuego, IvCompetitivo, IvCooperativo, IvDificultad, IvCheck, IvIncidencia;

        public ViewHolder(View v)
        {
            super(v);
            TvTitulo = v.findViewById(R.id.cv_importar_TextView_Id);
            TvSistema = v.findViewById(R.id.cv_importar_TextView_sistema);
            TvPuntuacion = v.findViewById(R.id.cv_importar_TextView_puntuacion);
            TvExtensiones = v.findViewById(R.id.cv_importar_TextView_extensiones);
            TvIncidencia = v.findViewById(R.id.cv_importar_TextView_incidencia);
            TrIncidencia = v.findViewById(R.id.cv_importar_TableRow_incidencia);
            IvJuego = v.findViewById(R.id.cv_importar_imageView);
            IvCompetitivo = v.findViewById(R.id.cv_importar_imageView1);
            IvCooperativo = v.findViewById(R.id.cv_importar_imageView2);
            IvDificultad = v.findViewById(R.id.cv_importar_imageView3);
            IvCheck = v.findViewById(R.id.cv_importar_imageView_check);
            IvIncidencia = v.findViewById(R.id.cv_importar_imageView_incidencia);
            IvCheck.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // i is the juegos index of the tapped row. The mark is stored there rather than by
                // row, and only this row is rebound to swap the check icon.
                int i = mostrados.get(getAdapterPosition());
                // States 3 and 4 are never toggled; their check is also hidden at bind time.
                if (marcable(estados.get(i)))
                {
                    marcados.set(i, !marcados.get(i));
                    notifyItemChanged(getAdapterPosition());
                }
            });
            v.setOnClickListener(view -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                {
                    // The listener gets the game's reference plus the row's position in the
                    // current filtered view.
                    listener.onItemClick(juegos.get(mostrados.get(getAdapterPosition())).referencia, getAdapterPosition());
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_importar, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        int i = mostrados.get(position);
        DatosJuego juego = juegos.get(i);
        int estado = estados.get(i);
        ((CardView) holder.itemView).setBackground(Aspecto.cardView(juego.colorB, true, 5f, 2));
        holder.TvTitulo.setText(juego.titulo);
        holder.TvTitulo.setTextColor(juego.colorT);
        // jugadores y duración; los iconos dicen si es competitivo, cooperativo y con dificultad (-1 desactiva)
        holder.TvSistema.setText(juego.min + " - " + juego.max + "  " + juego.tiempoPartida + "m");
        holder.TvPuntuacion.setText(juego.sistemaPuntos != 0 ? context.getString(R.string.puntuacion) : "-");
        holder.IvCompetitivo.setVisibility(juego.sistemaCompetitivo != -1 ? View.VISIBLE : View.GONE);
        holder.IvCooperativo.setVisibility(juego.sistemaCooperativo != -1 ? View.VISIBLE : View.GONE);
        holder.IvDificultad.setVisibility(juego.sistemaDificultad != 0 ? View.VISIBLE : View.GONE);

        // extensiones is read with the juegos index i; a count of zero or less hides the label.
        int numero = extensiones == null ? 0 : extensiones.get(i);
        holder.TvExtensiones.setVisibility(numero > 0 ? View.VISIBLE : View.GONE);
        holder.TvExtensiones.setText(numero + " " + context.getString(R.string.extensiones));

        holder.TvIncidencia.setText(textoEstado(estado));
        holder.IvIncidencia.setImageResource(marcable(estado) ? R.drawable.ic_baseline_upgrade_16 : R.drawable.ic_baseline_warning_amber_24);
        // The check image and its visibility are both set on every bind, because a recycled holder
        // may have shown a game in a different state before.
        holder.IvCheck.setImageResource(marcados.get(i) ? R.drawable.ic_baseline_check_24 : R.drawable.ic_baseline_clear_24);
        holder.IvCheck.setVisibility(marcable(estado) ? View.VISIBLE : View.INVISIBLE);
        Adapter_DatosJuego_Corto.MostrarImagen(holder.IvJuego, juego.codigoBgg, context);
    }

    @Override
    public int getItemCount()
    {
        return mostrados.size();
    }

    /** Deja las filas del modo cuyo título contiene el texto, sin distinguir mayúsculas. */
    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence texto)
            {
                // The search runs over delModo and never over all games, so filtering cannot bring
                // in rows from another mode; an empty text matches every row of the mode.
                String buscado = texto.toString().toLowerCase(Locale.getDefault());
                List<Integer> filtrados = new ArrayList<>();
                for (int i : delModo)
                {
                    if (juegos.get(i).titulo.toLowerCase(Locale.getDefault()).contains(buscado)) filtrados.add(i);
                }
                FilterResults resultados = new FilterResults();
                resultados.values = filtrados;
                return resultados;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence texto, FilterResults resultados)
            {
                // mostrados now points to a fresh list, and delModo is left untouched for the next
                // search.
                mostrados = (List<Integer>) resultados.values;
                notifyDataSetChanged();
            }
        };
    }
}
