/*
 * Builds the simulator's sections in onCreate from the game's competitive system and keeps the
 * choices in a fragment-scoped SimuladorEloViewModel. Each section carries a code that decides its
 * dialog and where its values are read: -1 players, -3 result, -4 teams. A tap opens
 * Dialog_Seccion, whose dialog ends in Actualizar; that stores the values, runs Simular and
 * redraws through UpdateUI, in that order. The rows and player cards are rebuilt from the view
 * model on each redraw.
 */
package com.fenvidex.myboardgamestats.uigrupos.simularelo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_Elo;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgRanking;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.paquetes.EloCalc;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Utiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulador de Elo de un juego competitivo ("Referencia"). Cada sección de SimuladorEloViewModel es
 * una fila que se toca para editarla (jugadores, resultado y, en juegos por equipos, equipos) y su
 * icono dice si es válida. Con todas válidas, EloCalc da la habilidad nueva de cada jugador en el
 * juego, como al procesar una partida, sobre una copia: no se guarda nada en el grupo.
 */
public class SimuladorEloMain extends Fragment {

    MainViewModel mainViewModel;
    /**
     * Scoped to this fragment, so each simulator opened has its own selections.
     */
    SimuladorEloViewModel simuladorEloViewModel;

    //UI
    TextView[] tv_secciones = new TextView[3];
    /**
     * Three rows fit every system: players plus at most two more, as the switch below shows.
     */
    ImageView[] iv_secciones = new ImageView[3];
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        simuladorEloViewModel = new ViewModelProvider(this).get(SimuladorEloViewModel.class);

        // The game comes from the Referencia argument; indice turns that reference into its
        // position.
        DatosJuegoManager juegos = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        DatosJuego datosJuego = juegos.getDatos(juegos.indice(getArguments().getInt("Referencia")));
        // start takes the game, the group's players and their competitive data; the players
        // section later works from this Jugador.
        simuladorEloViewModel.start(datosJuego, new Jugador(mainViewModel.getJugador().getValue(), true),
                new DatosJugadorManager(mainViewModel.getDatosJugadorComp().getValue()));
        // Menos partidas que el posicionamiento del grupo: k mayor, como en las partidas
        simuladorEloViewModel.minimo = new CfgRanking(mainViewModel.getCfgRanking().getValue()).getPartidasPosicionamiento();

        //Secciones: las del resultado competitivo del editor de partidas
        simuladorEloViewModel.añadirPestaña(getString(R.string.selentreXY, datosJuego.min, datosJuego.max), -1, -1);
        // The third argument is the section code: system 1 adds a ranking (-3), system 2 a winner
        // (-3) and teams (-4), and 3 or any other value a winner (-3). System 2 thus has three
        // rows, the rest two.
        switch (datosJuego.sistemaCompetitivo) {
            case 1:
                simuladorEloViewModel.añadirPestaña(getString(R.string.asignar_clasificacion), -2, -3);
                break;
            case 2:
                simuladorEloViewModel.añadirPestaña(getString(R.string.seleccionX, getString(R.string.ganador)), 2, -3);
                simuladorEloViewModel.añadirPestaña(getString(R.string.asignar_equipos), -2, -4);
                break;
            case 3:
                simuladorEloViewModel.añadirPestaña(getString(R.string.seleccionX, getString(R.string.ganador)), 0, -3);
                break;
            default:
                simuladorEloViewModel.añadirPestaña(getString(R.string.seleccionX, getString(R.string.ganador)), 2, -3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_simelo_resumen, container, false);
        tv_secciones[0] = root.findViewById(R.id.simelo_resumen_textView1);
        tv_secciones[1] = root.findViewById(R.id.simelo_resumen_textView2);
        tv_secciones[2] = root.findViewById(R.id.simelo_resumen_textView3);
        iv_secciones[0] = root.findViewById(R.id.simelo_resumen_imageView1);
        iv_secciones[1] = root.findViewById(R.id.simelo_resumen_imageView2);
        iv_secciones[2] = root.findViewById(R.id.simelo_resumen_imageView3);
        recyclerView = root.findViewById(R.id.simelo_resumen_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        for (int i = 0; i < tv_secciones.length; i++) {
            // Copy of i so the listener captures the row's own number.
            int seccion = i;
            tv_secciones[i].setOnClickListener(v -> Dialog_Seccion(seccion));
        }
        // Draws the state kept in the view model, also when the view is created again.
        UpdateUI();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_SIMULADOR);
    }

    private void Dialog_Seccion(int seccion) {
        List<String> nombres = simuladorEloViewModel.getNombreJugadores();
        // The section's code chooses the dialog: players, winner checkboxes, or one value per
        // player for rankings and teams.
        int extra = simuladorEloViewModel.getSeccionesExtra().get(seccion);
        if (extra == -1) {
            Jugador jugador = simuladorEloViewModel.jugador;
            boolean[] marcados = new boolean[jugador.size()];
            for (int i = 0; i < marcados.length; i++) {
                // Ticks the players already chosen, so reopening the section shows the earlier
                // choice.
                marcados[i] = simuladorEloViewModel.getListaValores(seccion).contains(jugador.getReferencia(i));
            }
            Dialog_Marcar(seccion, jugador.getNombrelist(), marcados);
        } else if (extra == -3 && simuladorEloViewModel.datosJuego.sistemaCompetitivo != 1) {
            // Winner boxes start unticked each time; the earlier result is replaced on accept.
            Dialog_Marcar(seccion, nombres, new boolean[nombres.size()]);
        } else {
            // Rankings (-3 in system 1) and teams (-4) start from an empty list and ask one player
            // at a time.
            Dialog_Valores(seccion, nombres, new ArrayList<>());
        }
    }

    /**
     * Casillas. En la sección de jugadores da las referencias de los marcados; en la del resultado
     * un valor por jugador, 1 el ganador y 0 el resto.
     */
    private void Dialog_Marcar(int seccion, List<String> nombres, boolean[] marcados) {
        // jugadores tells the two uses apart: with three names and the middle one ticked, the
        // result section gives [0,1,0], while the players section gives only the middle player's
        // reference.
        boolean jugadores = simuladorEloViewModel.getSeccionesExtra().get(seccion) == -1;
        new AlertDialog.Builder(getContext())
                .setTitle(simuladorEloViewModel.getSeccionesTxT().get(seccion))
                .setMultiChoiceItems(Utiles.ListToArray(nombres), marcados, (dialog, i, b) -> marcados[i] = b)
                .setPositiveButton(getString(R.string.aceptar), (dialog, id) -> {
                    List<Integer> valores = new ArrayList<>();
                    for (int i = 0; i < marcados.length; i++) {
                        if (!jugadores) {
                            valores.add(marcados[i] ? 1 : 0);
                        } else if (marcados[i]) {
                            valores.add(simuladorEloViewModel.jugador.getReferencia(i));
                        }
                    }
                    Actualizar(seccion, valores);
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> dialog.dismiss())
                .show();
    }

    /**
     * La posición o el equipo (1 a n) de cada jugador, un diálogo tras otro; con el último se aplica.
     */
    private void Dialog_Valores(int seccion, List<String> nombres, List<Integer> valores) {
        // Ends when every name has a value: three players give three dialogs and a list such as
        // [2,1,3].
        if (valores.size() == nombres.size()) {
            Actualizar(seccion, valores);
            return;
        }
        // Choices 1 to n, n being the number of players, for both positions and teams.
        String[] numeros = new String[nombres.size()];
        for (int i = 0; i < numeros.length; i++) {
            numeros[i] = String.valueOf(i + 1);
        }
        int titulo = simuladorEloViewModel.getSeccionesExtra().get(seccion) == -4 ? R.string.equipo : R.string.posicion;
        // The title names the player whose value comes next; with no buttons, leaving the dialog
        // drops the partial list and the section keeps its earlier values.
        new AlertDialog.Builder(getContext())
                .setTitle(nombres.get(valores.size()) + ": " + getString(titulo))
                .setItems(numeros, (dialog, i) -> {
                    // Values are 1-based, and the next call asks the following player.
                    valores.add(i + 1);
                    Dialog_Valores(seccion, nombres, valores);
                })
                .show();
    }

    /**
     * Simular reads the stored values and UpdateUI the new result, so the order matters.
     */
    private void Actualizar(int seccion, List<Integer> valores) {
        simuladorEloViewModel.setListaValores(valores, seccion);
        Simular();
        UpdateUI();
    }

    /**
     * Las habilidades nuevas por el sistema competitivo del juego; ninguna mientras falte alguna
     * sección válida.
     */
    private void Simular() {
        // Stays empty while a section is unchecked, so every card shows "-" for the new value.
        List<Integer> nuevas = new ArrayList<>();
        if (simuladorEloViewModel.isCheckCompleto()) {
            List<Integer> habilidad = simuladorEloViewModel.getHabilidadJugadores();
            List<Integer> partidas = simuladorEloViewModel.getPartidasJugadores();
            int minimo = simuladorEloViewModel.minimo;
            // Systems 0 to 3 each pick their EloCalc method, with teams also passing the team
            // list; any other value leaves the list empty.
            switch (simuladorEloViewModel.datosJuego.sistemaCompetitivo) {
                case 0:
                    nuevas = EloCalc.CalculoSimpleEquilibrado(habilidad, Valores(-3), partidas, minimo);
                    break;
                case 1:
                    nuevas = EloCalc.CalculoClasificadoEquilibrado(habilidad, Valores(-3), partidas, minimo);
                    break;
                case 2:
                    nuevas = EloCalc.CalculoEquiposEquilibrado(habilidad, Valores(-3), Valores(-4), partidas, minimo);
                    break;
                case 3:
                    nuevas = EloCalc.CalculoSemiCoop(habilidad, Valores(-3), partidas, minimo);
                    break;
            }
        }
        // Stored so UpdateUI can read it after this call.
        simuladorEloViewModel.setPuntuacionNueva(nuevas);
    }

    private List<Integer> Valores(int extra) {
        // First section with that code; a missing code, such as -4 outside team games, gives an
        // empty list.
        int index = simuladorEloViewModel.getSeccionesExtra().indexOf(extra);
        return index == -1 ? new ArrayList<>() : simuladorEloViewModel.getListaValores(index);
    }

    private void UpdateUI() {
        int secciones = simuladorEloViewModel.getSeccionesTxT().size();
        for (int i = 0; i < tv_secciones.length; i++) {
            // Rows past the section count are hidden: a game with two sections hides the third.
            if (i < secciones) {
                tv_secciones[i].setText(simuladorEloViewModel.getSeccionesTxT().get(i));
                // Tick or warning icon from the section's check flag.
                iv_secciones[i].setImageResource(simuladorEloViewModel.getSeccionesCheck().get(i) ? R.drawable.ic_baseline_check_24 : R.drawable.ic_baseline_warning_amber_24);
            } else {
                tv_secciones[i].setVisibility(View.GONE);
                iv_secciones[i].setVisibility(View.GONE);
            }
        }

        //Una tarjeta por jugador elegido
        int sistema = simuladorEloViewModel.datosJuego.sistemaCompetitivo;
        List<String> nombres = simuladorEloViewModel.getNombreJugadores();
        List<Integer> habilidad = simuladorEloViewModel.getHabilidadJugadores();
        List<Integer> resultado = Valores(-3);
        List<Integer> equipos = Valores(-4);
        List<Integer> nuevas = simuladorEloViewModel.getPuntuacionNueva();
        // La expectativa solo depende de las habilidades (y de los equipos, cuando los hay)
        List<String> expectativa = null;
        // Team expectations need a team for every player; until then each card shows "-".
        if (sistema == 1) {
            expectativa = EloCalc.ExpectativaClasificadoString(habilidad);
        } else if (sistema != 2) {
            expectativa = EloCalc.ExpectativaSimpleString(habilidad);
        } else if (equipos.size() == habilidad.size()) {
            expectativa = EloCalc.ExpectativaEquiposString(habilidad, equipos);
        }
        List<String[]> filas = new ArrayList<>();
        for (int i = 0; i < nombres.size(); i++) {
            String puesto = "";
            // Only when the result has an entry for this player: rankings show "#2", other systems
            // the winner label for 1 and nothing for 0.
            if (i < resultado.size()) {
                puesto = sistema == 1 ? "#" + resultado.get(i) : resultado.get(i) == 1 ? getString(R.string.ganador) : "";
            }
            // The team column is null outside team games; the new value reads e.g. "1516 (+16)"
            // from a skill of 1500.
            filas.add(new String[]{
                    nombres.get(i),
                    String.valueOf(habilidad.get(i)),
                    puesto,
                    sistema == 2 ? getString(R.string.equipo) + " " + (i < equipos.size() ? equipos.get(i) : "-") : null,
                    expectativa == null ? "-" : expectativa.get(i),
                    i < nuevas.size() ? nuevas.get(i) + " " + Utiles.VariacionInt(nuevas.get(i) - habilidad.get(i)) : "-"});
        }
        // A new adapter on each redraw.
        recyclerView.setAdapter(new Adapter_Elo(filas));
    }
}
