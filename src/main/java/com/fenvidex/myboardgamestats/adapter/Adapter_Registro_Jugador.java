/*
 * Backs the player rows of the record editor with two parallel lists, referencias and valores,
 * filled by one of the two constructors. modo decides which single input widget each row shows.
 * Widget listeners write straight into valores at the row's current position, and onBindViewHolder
 * copies valores back into the widgets, so the lists, not the widgets, hold the state. The screen
 * reads getReferenciasActivas after the activation step or getDatosValor after a values step.
 * GuardarNumero is shared with Adapter_editext, which passes its own list.
 */
package com.fenvidex.myboardgamestats.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;

import java.util.ArrayList;
import java.util.List;

/**
 * Filas de jugadores del editor de registros.
 * Activación: una fila por jugador de la lista, marcada si su referencia está entre las activas;
 * getReferenciasActivas da las marcadas en el orden de la lista.
 * Valores: una fila por referencia activa, en su orden, con un valor cada una. modo 0 ganador
 * (casilla: 1 gana, 0 no), modo 1 equipo o posición (1 a número de jugadores), modo 2 puntuación
 * (número; vacío es 0); getDatosValor da un valor por fila.
 * Con datos del jugador en el juego se muestra su habilidad (Elo).
 */
public class Adapter_Registro_Jugador extends RecyclerView.Adapter<Adapter_Registro_Jugador.ViewHolder>
{
    /**
     * A value outside the modes 0, 1 and 2, so checks on modo can tell the activation list apart.
     */
    private static final int ACTIVACION = -1;

    Jugador jugadores;
    /**
     * May be null, and then no skill is shown.
     */
    DatosJugadorManager datosJugador;
    int referenciaJuego;
    boolean mostrarHabilidad;
    int modo;
    // Referencias de las filas y su valor (activación: 1 marcada, 0 no)
    List<Integer> referencias = new ArrayList<>();
    List<Integer> valores = new ArrayList<>();

    public Adapter_Registro_Jugador(Jugador jugadores, List<Integer> referenciasActivas, DatosJugadorManager datosJugador, int referenciaJuego, boolean competitivo)
    {
        this.jugadores = jugadores;
        this.datosJugador = datosJugador;
        this.referenciaJuego = referenciaJuego;
        // Here skill display follows the boolean given; the other constructor derives it from
        // sistemaCompetitivo.
        mostrarHabilidad = competitivo;
        modo = ACTIVACION;
        // One row per player in group order; for example, players 4, 7 and 9 with active [9] give
        // valores 0, 0, 1.
        for (int i = 0; i < jugadores.size(); i++)
        {
            referencias.add(jugadores.getReferencia(i));
            valores.add(referenciasActivas.contains(jugadores.getReferencia(i)) ? 1 : 0);
        }
    }

    public Adapter_Registro_Jugador(Jugador jugadores, List<Integer> referenciasActivas, int modo, List<Integer> valores, DatosJugadorManager datosJugador, int sistemaCompetitivo, int referenciaJuego)
    {
        this.jugadores = jugadores;
        this.datosJugador = datosJugador;
        this.referenciaJuego = referenciaJuego;
        // A sistemaCompetitivo of -1 hides the skill column text.
        mostrarHabilidad = sistemaCompetitivo != -1;
        this.modo = modo;
        referencias.addAll(referenciasActivas);
        // Los valores guardados siguen el orden de las activas; los que falten empiezan por defecto
        for (int i = 0; i < referencias.size(); i++)
        {
            // Missing values default to 1 in mode 1 (first place or team) and to 0 otherwise. For
            // example, three active players with two saved values in mode 1 give the two saved
            // values plus 1.
            this.valores.add(i < valores.size() ? valores.get(i) : (modo == 1 ? 1 : 0));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView TvJugador, TvDatos;
        CheckBox checkBox;
        Spinner spinner;
        EditText editText;

        public ViewHolder(View v)
        {
            super(v);
            TvJugador = v.findViewById(R.id.recycledview_jugador_TextView_jugador);
            TvDatos = v.findViewById(R.id.recycledview_jugador_TextView_datos);
            checkBox = v.findViewById(R.id.recycledview_jugador_checkBox);
            spinner = v.findViewById(R.id.recycledview_jugador_spinner);
            editText = v.findViewById(R.id.recycledview_jugador_editText);

            // Set once per holder; modo is only assigned in the constructors. ACTIVACION and mode
            // 0 both use the checkbox.
            checkBox.setVisibility(modo == ACTIVACION || modo == 0 ? View.VISIBLE : View.GONE);
            spinner.setVisibility(modo == 1 ? View.VISIBLE : View.GONE);
            editText.setVisibility(modo == 2 ? View.VISIBLE : View.GONE);

            // Stores 1 for checked and 0 for unchecked; getReferenciasActivas later keeps only
            // rows holding 1.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> valores.set(getAdapterPosition(), isChecked ? 1 : 0));
            if (modo == 1)
            {
                List<Integer> numeros = new ArrayList<>();
                // Choices run from 1 to the number of rows, so spinner index k stands for value k
                // + 1.
                for (int i = 1; i <= referencias.size(); i++) numeros.add(i);
                spinner.setAdapter(new ArrayAdapter<>(v.getContext(), android.R.layout.simple_spinner_item, numeros));
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) valores.set(getAdapterPosition(), position + 1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
            }
            // Attached in every mode; the field is only visible in mode 2.
            GuardarNumero(editText, this, valores);
        }
    }

    /**
     * Guarda en valores, en la posición de la fila, el número que se escribe; vacío o no válido
     * cuenta como 0. También lo usa Adapter_editext.
     */
    static void GuardarNumero(EditText editText, RecyclerView.ViewHolder holder, List<Integer> valores)
    {
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // A holder no longer bound to a row has no slot to store its text in.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                int valor;
                try
                {
                    valor = Integer.parseInt(s.toString());
                }
                catch (NumberFormatException e)
                {
                    // Empty text, a lone sign or a number outside the int range all throw here and
                    // count as 0.
                    valor = 0;
                }
                valores.set(holder.getAdapterPosition(), valor);
            }
        });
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
        int referencia = referencias.get(position);
        holder.TvJugador.setText(jugadores.getNombrexRef(referencia));
        // indice's -1 is treated as no data for this player in this game; with no manager the
        // lookup is skipped.
        int n = datosJugador == null ? -1 : datosJugador.indice(referenciaJuego, referencia);
        holder.TvDatos.setText(mostrarHabilidad && n != -1 ? String.valueOf(datosJugador.getDatos(n).habilidad) : "");
        int valor = valores.get(position);
        if (modo == ACTIVACION || modo == 0) holder.checkBox.setChecked(valor == 1);
        // Value v selects spinner index v - 1, clamped to the list. For example, with 4 rows, 6
        // selects index 3 and 0 selects index 0.
        if (modo == 1) holder.spinner.setSelection(Math.max(0, Math.min(valor, referencias.size()) - 1));
        // Setting the text runs the field's watcher, which stores the same number back at this
        // position.
        if (modo == 2) holder.editText.setText(String.valueOf(valor));
    }

    @Override
    public int getItemCount()
    {
        return referencias.size();
    }

    public List<Integer> getDatosValor()
    {
        // A copy, so the caller cannot change the adapter's values through it; it holds one value
        // per row, in the order of referencias.
        return new ArrayList<>(valores);
    }

    public List<Integer> getReferenciasActivas()
    {
        List<Integer> activas = new ArrayList<>();
        for (int i = 0; i < referencias.size(); i++)
        {
            // In the activation step each value is 1 or 0, so this returns the checked references
            // in list order.
            if (valores.get(i) == 1) activas.add(referencias.get(i));
        }
        return activas;
    }
}
