/*
 * Shows one player's score statistics for one game, with a competitive block and a cooperative
 * block. ExtraerDatos copies the game entry and both player-data lists from the shared
 * MainViewModel. Each block is filled only when the game has that system (its field is not -1) and
 * the player has a record in the matching list; otherwise the block is hidden.
 * UI_update_Puntuacion writes the first score entry into the table row already in the layout. For
 * each further entry it appends a new TableRow whose cells copy that row's layout parameters, so
 * every entry gets a row of the same shape.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjugadores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasessecundarias.PuntuacionJugador;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Utiles;

public class PuntuacionVisorDatos extends Fragment {
    private int referenciajugador, referenciajuego;
    private MainViewModel mainViewModel;
    DatosJuego datosJuego;
    Jugador jugador;
    DatosJugadorManager datosJugador_Coop, datosJugador_Comp;
    View include1, include2;
    /**
     * Text colour for the cells created at run time, in #AARRGGBB form: partly transparent white.
     */
    String color = "#CCFFFFFF";

    public static PuntuacionVisorDatos newInstance(int referenciajugador, int referenciajuego) {
        Bundle args = new Bundle();
        args.putInt("Referencia", referenciajugador);
        args.putInt("ReferenciaE", referenciajuego);
        PuntuacionVisorDatos fragment = new PuntuacionVisorDatos();
        fragment.setArguments(args);
        return fragment;
    }

    //METODOS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // Both references come from the bundle written by newInstance, which fails here if the
        // fragment was created without arguments.
        referenciajugador = getArguments().getInt("Referencia");
        referenciajuego = getArguments().getInt("ReferenciaE");
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visor_puntuacion_jugador, container, false);
        include1 = root.findViewById(R.id.VisorPuntuacionJugador_Include1);
        include2 = root.findViewById(R.id.VisorPuntuacionJugador_Include2);
        return root;
    }

    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUEGOS_PUNTUACION);
        ExtraerDatos();
    }

    private void ExtraerDatos() {
        jugador = new Jugador(mainViewModel.getJugador().getValue());
        DatosJuegoManager datos_lista = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        datosJuego = datos_lista.getDatos(datos_lista.indice(referenciajuego));
        datosJugador_Comp = new DatosJugadorManager(mainViewModel.getDatosJugadorComp().getValue());
        datosJugador_Coop = new DatosJugadorManager(mainViewModel.getDatosJugadorCoop().getValue());

        // indice returns -1 when the player has no record for this game in that list, which the
        // checks below rely on.
        int indiceComp = datosJugador_Comp.indice(referenciajuego, referenciajugador);
        int indiceCoop = datosJugador_Coop.indice(referenciajuego, referenciajugador);

        //ORGANIZA LOS DATOS Y SI SON 0 OCULTA EL INCLUDE, SI SON > 0 LO MUESTRA Y ACTUALIZA.
        if (datosJuego.sistemaCompetitivo != -1 && indiceComp != -1) {
            // The boolean tells UI_update_Puntuacion which mode it is drawing: false selects the
            // competitive title and hides the difficulty column.
            UI_update_Puntuacion(include1, new PuntuacionJugador(datosJugador_Comp.getDatos(indiceComp).puntuacion), false);
        } else {
            include1.setVisibility(View.GONE);
        }

        if (datosJuego.sistemaCooperativo != -1 && indiceCoop != -1) {
            UI_update_Puntuacion(include2, new PuntuacionJugador(datosJugador_Coop.getDatos(indiceCoop).puntuacion), true);
        } else {
            include2.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one included block from a PuntuacionJugador. Within the loop, the local TextView
     * variables always point at the row that is currently being written. After an entry is
     * written, if another entry follows, they are moved to the cells of a freshly added row. For
     * example, with three entries, entry 0 goes into the layout's own row and entries 1 and 2 go
     * into two new rows.
     */
    private void UI_update_Puntuacion(View include, PuntuacionJugador puntuacionJugador, boolean coop) {
        int i, cuenta;
        TextView textView_id = include.findViewById(R.id.puntuacionJugador_textView_id);
        TextView textView_media = include.findViewById(R.id.puntuacionJugador_textView_mediaGeneral);
        TextView textView_jugadores = include.findViewById(R.id.puntuacionJugador_textView_participantes);
        TextView textView_maxima = include.findViewById(R.id.puntuacionJugador_textView_maxima);
        TextView textView_varmedia = include.findViewById(R.id.puntuacionJugador_textView_media);
        TextView textView_dificultad = include.findViewById(R.id.puntuacionJugador_textView_dificultad);
        TextView textView_4 = include.findViewById(R.id.puntuacionJugador_textView_4);
        TableLayout tableLayout = include.findViewById(R.id.puntuacionJugador_tablelayout);
        TableRow tableRow0 = include.findViewById(R.id.puntuacionJugador_tablerow);
        TableRow tableRow;
        // A block hidden on an earlier resume is shown again now that it has a record.
        include.setVisibility(View.VISIBLE);
        //TEXTVIEW DE LA PRIMERA FILA, SUS PARAMETROS SE COPIAN A LAS FILAS NUEVAS
        TextView dificultad = textView_dificultad, participantes = textView_jugadores,
                vmedia = textView_varmedia, maxima = textView_maxima;

        if (coop) {
            textView_id.setText(getString(R.string.modo_cooperativo));
        } else {
            textView_id.setText(getString(R.string.modo_competitivo));
        }
        // Difficulty applies only in cooperative mode, so in competitive mode both the textView_4
        // view and the first row's difficulty cell are hidden.
        if (!coop) {
            textView_4.setVisibility(View.GONE);
            textView_dificultad.setVisibility(View.GONE);
        }
        textView_media.setText(String.valueOf(puntuacionJugador.getPuntuacionMediaGeneral()));

        // Keeps the first two children of the table and removes the rest. Without this, each
        // resume would append another set of rows. For example, with 5 children this removes 3,
        // starting at index 2.
        tableLayout.removeViewsInLayout(2, tableLayout.getChildCount() - 2);
        // With a size of 0 the loop does not run, and the first row is left as it was.
        for (i = 0, cuenta = puntuacionJugador.size(); i < cuenta; i++) {
            // A difficulty below 0 is shown as "--" instead of a number.
            if (puntuacionJugador.getnDificultad(i) > -1) {
                textView_dificultad.setText(String.valueOf(puntuacionJugador.getnDificultad(i)));
            } else {
                textView_dificultad.setText("--");
            }

            textView_jugadores.setText(String.valueOf(puntuacionJugador.getnJugadores(i)));
            // The average is followed by its variation, formatted by Utiles.VariacionDouble; the
            // maximum line below does the same with the improvement, formatted by
            // Utiles.VariacionInt.
            textView_varmedia.setText(puntuacionJugador.getMedia(i) + " " + Utiles.VariacionDouble(puntuacionJugador.getVariacionMedia(i), false));
            textView_maxima.setText(puntuacionJugador.getMaxima(i) + " " + Utiles.VariacionInt(puntuacionJugador.getMejora(i)));


            // True only while another entry follows, so exactly size - 1 rows are added.
            if (i + 1 < puntuacionJugador.size()) {
                //CREO UN TABLEROW
                tableRow = new TableRow(include.getContext());
                tableLayout.addView(tableRow);
                // The new row takes the layout parameters of the first row, so the added rows line
                // up with it.
                tableRow.setLayoutParams(tableRow0.getLayoutParams());
                //CREO LOS TEXTVIEW
                textView_dificultad = Aspecto.TextView(include.getContext(), color, 4, 12);
                tableRow.addView(textView_dificultad);
                // Each new cell copies the layout parameters of the matching cell in the first row
                // (kept in dificultad, participantes, vmedia and maxima), so column widths stay
                // aligned.
                textView_dificultad.setLayoutParams(dificultad.getLayoutParams());
                if (!coop) {
                    // Hiding the new difficulty cell in competitive mode keeps its columns in step
                    // with the first row, whose difficulty cell was hidden above.
                    textView_dificultad.setVisibility(View.GONE);
                }

                textView_jugadores = Aspecto.TextView(include.getContext(), color, 4, 12);
                tableRow.addView(textView_jugadores);
                textView_jugadores.setLayoutParams(participantes.getLayoutParams());

                textView_varmedia = Aspecto.TextView(include.getContext(), color, 4, 12);
                tableRow.addView(textView_varmedia);
                textView_varmedia.setLayoutParams(vmedia.getLayoutParams());

                textView_maxima = Aspecto.TextView(include.getContext(), color, 4, 12);
                tableRow.addView(textView_maxima);
                textView_maxima.setLayoutParams(maxima.getLayoutParams());
            } else {
                //ULTIMO
                if (coop) {
                    textView_dificultad.setBackground(Aspecto.viewtransparente(80, "4", 10));
                } else {
                    textView_jugadores.setBackground(Aspecto.viewtransparente(80, "4", 10));
                }
                textView_maxima.setBackground(Aspecto.viewtransparente(80, "3", 10));
            }
        }
    }
}
