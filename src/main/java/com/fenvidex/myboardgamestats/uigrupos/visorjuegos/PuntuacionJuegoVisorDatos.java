package com.fenvidex.myboardgamestats.uigrupos.visorjuegos;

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
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasessecundarias.PuntuacionJuego;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Utiles;

/**
 * Puntuaciones de un juego (PuntuacionJuego): las medias de cada modo que tiene el juego y la
 * tabla de mejores marcas por dificultad y número de jugadores, una fila por jugador empatado.
 */
public class PuntuacionJuegoVisorDatos extends Fragment {

    private MainViewModel mainViewModel;
    private int referenciajuego;
    DatosJuego datosJuego;
    Jugador jugador;
    View include;
    /**
     * Color de las celdas de las filas que se añaden a la de plantilla.
     */
    String color = "#CCFFFFFF";

    public static PuntuacionJuegoVisorDatos newInstance(int referencia) {
        Bundle args = new Bundle();
        args.putInt("Referencia",referencia);
        PuntuacionJuegoVisorDatos fragment = new PuntuacionJuegoVisorDatos();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        referenciajuego = getArguments().getInt("Referencia");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // La lista de este layout es la de OponentesVisorDatos; aquí solo se usa la tarjeta.
        View root = inflater.inflate(R.layout.fragment_visor_puntuacion, parent, false);
        include = root.findViewById(R.id.VisorPuntuacion_Include);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUEGOS_PUNTUACION);
        ExtraerDatosJuego();
    }

    private void ExtraerDatosJuego() {
        jugador = new Jugador(mainViewModel.getJugador().getValue());
        DatosJuegoManager mDatosJuegoM = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        datosJuego = mDatosJuegoM.getDatos(mDatosJuegoM.indice(referenciajuego));
        PuntuacionJuego puntuacionJuego = new PuntuacionJuego(datosJuego.puntuaciones);
        if (puntuacionJuego.size() > 0) {
            include.setVisibility(View.VISIBLE);
            UpdateUI(puntuacionJuego);
        } else {
            include.setVisibility(View.GONE);
            Emergente.MostrarMensaje("C",2,false,getContext());
        }
    }

    /**
     * La primera entrada va en la fila de plantilla del layout; cada una de las siguientes en una
     * fila nueva cuyas celdas copian los LayoutParams de las de la plantilla.
     */
    private void UpdateUI(PuntuacionJuego puntuacionJuego) {
        TextView textView_id = include.findViewById(R.id.puntuacionJuego_textView_id);
        TextView textView_media = include.findViewById(R.id.puntuacionJuego_textView_mediaGeneral);
        TableLayout tableLayout = include.findViewById(R.id.puntuacionJuego_TableLayout);
        TableRow tableRow0 = include.findViewById(R.id.puntuacionJuego_tableRow);
        TextView[] plantilla = {include.findViewById(R.id.puntuacionJuego_textView_dificultad),
                include.findViewById(R.id.puntuacionJuego_textView_participantes),
                include.findViewById(R.id.puntuacionJuego_textView_maxima),
                include.findViewById(R.id.puntuacionJuego_textView_optima)};

        textView_id.setText(datosJuego.titulo);
        textView_id.setTextColor(datosJuego.colorT);
        textView_id.setBackground(Aspecto.view(datosJuego.colorB,true,"12",10f));
        // Una línea por modo del juego.
        String media = "";
        if (datosJuego.sistemaCompetitivo > -1) {
            media = getString(R.string.modo_competitivo) + ": " + Utiles.DoubleFormat(puntuacionJuego.getMediaCompetitivo());
        }
        if (datosJuego.sistemaCooperativo > -1) {
            media = media + (media.isEmpty() ? "" : "\n") + getString(R.string.modo_cooperativo) + ": " + Utiles.DoubleFormat(puntuacionJuego.getMediaCooperativo());
        }
        textView_media.setText(media);

        // Se quedan la cabecera y la plantilla; las filas de una vuelta anterior se quitan.
        tableLayout.removeViewsInLayout(2, tableLayout.getChildCount() - 2);
        TextView[] celdas = plantilla;
        for (int i = 0; i < puntuacionJuego.size(); i++) {
            if (i > 0) {
                TableRow tableRow = new TableRow(include.getContext());
                tableLayout.addView(tableRow);
                tableRow.setLayoutParams(tableRow0.getLayoutParams());
                celdas = new TextView[4];
                for (int c = 0; c < 4; c++) {
                    celdas[c] = Aspecto.TextView(include.getContext(), color, 4, 12);
                    tableRow.addView(celdas[c]);
                    celdas[c].setLayoutParams(plantilla[c].getLayoutParams());
                }
            }
            // Las marcas del modo competitivo, y las cooperativas sin dificultad, van en -1: "--".
            celdas[0].setText(puntuacionJuego.getnDificultad(i) > -1 ? String.valueOf(puntuacionJuego.getnDificultad(i)) : "--");
            celdas[1].setText(String.valueOf(puntuacionJuego.getnJugadores(i)));
            celdas[2].setText(puntuacionJuego.getMaxima(i) + " " + Utiles.VariacionInt(puntuacionJuego.getMejora(i)) + "\n" + jugador.getNombrexRef(puntuacionJuego.getRefJugador(i)));
            celdas[3].setText(Utiles.DoubleFormat(puntuacionJuego.getOptima(i)) + " " + Utiles.VariacionDouble(puntuacionJuego.getVariacionOptima(i), false));
        }
    }
}
