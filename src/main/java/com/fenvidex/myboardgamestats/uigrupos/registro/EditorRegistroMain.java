/*
 * Lets the user enter or edit a played board-game session as a row of tabs, then saves it either
 * to the group document in Firestore or, for the first phase of a game played in two phases, only
 * on the device. onResume starts the activity-scoped EditorRegistroViewModel with the chosen game
 * and calls one of three tab builders, picked by modo: full game, partial start or partial finish.
 * Each builder registers its sections in the view model under a numeric key, and later code finds
 * them with getSeccionesExtra().indexOf. The loaders CargarDatosRegistro and CargarDatosLocal must
 * therefore run after a builder. The save button ends in PrepararDatos, which encodes the
 * selections as a Partida string for Registrar's transaction, or in PrepararDatosLocal, which
 * stores them under a per-group key that mode 2 later reads.
 */
package com.fenvidex.myboardgamestats.uigrupos.registro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_tabs;
import com.fenvidex.myboardgamestats.clasesprimarias.BaseReferencias;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Incidencias;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasessecundarias.Partida;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no user choices of its own. The flags and codes read from the arguments decide which tabs
 * are built, and every selection lives in editorRegistroViewModel.
 */
public class EditorRegistroMain extends Fragment {

    /**
     * Shared with the rest of the activity. It supplies the group's games, records, players and
     * configuration, the user identifiers, the group reference and the Firestore instance.
     */
    private MainViewModel mainViewModel;
    /**
     * Scoped to the activity, so its sections and selections outlive this fragment. Both save
     * paths and Registrar's success listener call reset() on it when a session ends.
     */
    EditorRegistroViewModel editorRegistroViewModel;
    /**
     * Shown while Registrar's Firestore transaction runs and dismissed in both its success and
     * failure listeners.
     */
    ProgressDialog progressDialog;

    TabLayout tabLayout;
    ViewPager2 viewPager;
    TextView textView;
    Button button;

    /**
     * Reference of the record to edit, from the ReferenciaE argument, or 0 when the argument is
     * absent. It is passed to start(), and the full-game path loads a record only when the view
     * model then reports isEditar().
     */
    int referenciaregistro = 0;
    /**
     * Session code from the Tiempo argument. onResume compares it with the view model to tell a
     * new session from a returning one. PrepararDatosLocal stores it in the local Registro, and
     * CargarDatosLocal subtracts that Registro's fecha from it to derive the elapsed time.
     */
    long codigotemporal;
    /**
     * Game reference from the Referencia argument. ConfigurarJuego looks it up in the group's game
     * list.
     */
    int referenciajuego;

    /**
     * clasificada and competitiva decide which result, score, difficulty and team tabs each
     * builder adds. modo picks the builder and the save path: 1 starts a partial game kept
     * locally, 2 finishes one, and any other value handles a full game.
     */
    boolean clasificada = false;
    boolean competitiva = false;
    int modo = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        editorRegistroViewModel = new ViewModelProvider(requireActivity()).get(EditorRegistroViewModel.class);
        progressDialog = new ProgressDialog(getContext());

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // argument bundle. Missing int, long and boolean keys read as 0 or false.
        referenciajuego = getArguments().getInt("Referencia");
        codigotemporal = getArguments().getLong("Tiempo");
        clasificada = getArguments().getBoolean("Clasificada");
        competitiva = getArguments().getBoolean("Competitiva");
        try {modo = getArguments().getInt("Modo");}catch (Exception e){modo=0;}

        // El tener el valor anterior indica que estamos editando datos, desde el registro o desde una partida parcial
        try {referenciaregistro = getArguments().getInt("ReferenciaE",0);}catch (Exception e){referenciaregistro = 0;}
    }

    /**
     * Inflates the pager layout and wires the save button. Tabs are not built here but in
     * onResume, after the view model session has been checked.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_tabviewpager_plus, container, false);

        tabLayout = vista.findViewById(R.id.tabviewpagerplus_TabLayout);
        viewPager = vista.findViewById(R.id.tabviewpagerplus_ViewPager);
        textView = vista.findViewById(R.id.tabviewpagerplus_textView_titulo);
        button = vista.findViewById(R.id.tabviewpagerplus_Button_guardar);

        // Saving takes two taps. The first tap jumps to the summary tab. A tap saves only when the
        // user was already on that tab and the view model reports every required section checked.
        // Example: on tab 1 with the summary at 4, actual is 1 and resumen is 4, so the tap only
        // moves the pager.
        button.setOnClickListener(clic -> {
            int actual = viewPager.getCurrentItem();
            int resumen = editorRegistroViewModel.goResumen();
            viewPager.setCurrentItem(resumen);

            if(editorRegistroViewModel.isCheckCompleto() && actual == resumen){
                // Mode 1 ends the first phase of a partial game and saves it only on the device.
                // Every other mode goes through PrepararDatos to Firestore.
                if(modo==1){PrepararDatosLocal();}
                else{PrepararDatos();}
            }
        });

        return vista;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The editor ViewModel is scoped to the activity, so its state outlives this fragment. It
        // is reset and rebuilt when it belongs to a different editing session, identified by
        // codigotemporal, or when the view is new (after a rotation) and has no tabs yet. Player
        // data is refreshed on every resume regardless.
        if(!editorRegistroViewModel.isCodigoTemporal(codigotemporal) || viewPager.getAdapter()==null){
            editorRegistroViewModel.reset();
            ConfigurarJuego();
        }

        // Actualizamos siempre para que cuando se produzcan cambios en los jugadores no haya discrepancia
        // al seleccionar. Evitamos que en caso de que se cambien los datos en otro dispositivo la seleccion se desactive
        editorRegistroViewModel.setDatosJugador(mainViewModel.getDatosJugadorComp().getValue());

    }

    /**
     * Starts the view model with the selected game's data, colors the title from that game, then
     * builds the tabs for the current modo and fills them where saved data exists. start() must
     * come first, because every builder and loader reads editorRegistroViewModel.datosJuego.
     */
    private void ConfigurarJuego(){
        // Obtener datos y crear viewpager
        DatosJuegoManager aux_juego = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        int indice = aux_juego.indice(referenciajuego);
        editorRegistroViewModel.start(aux_juego.getDatos(indice), mainViewModel.getJugador().getValue(), clasificada, competitiva, codigotemporal, referenciaregistro);
        textView.setText(editorRegistroViewModel.datosJuego.titulo);
        textView.setTextColor(editorRegistroViewModel.datosJuego.colorT);
        textView.setBackgroundColor(editorRegistroViewModel.datosJuego.colorB);

        if(modo==1){
            PartidaParcial1(); // Crear
        } else if (modo==2) {
            PartidaParcial2();
            // CargarDatosLocal must follow PartidaParcial2, because it finds each section's
            // position through the keys that builder registers.
            CargarDatosLocal();
        } else{
            PartidaCompleta();
            // Only the full-game path edits stored records. In that case the button label changes
            // and the record's values are copied into the sections.
            if(editorRegistroViewModel.isEditar()) {
                button.setText(getString(R.string.editar));
                CargarDatosRegistro();
            }
        }
    }


    /**
     * Builds every tab for a full game: players, then the result-related tabs when the game is
     * classified, then one tab per active block, then the summary. Each tab fragment receives
     * secciones.size() before its title is appended, so its index equals its position. Each
     * añadirPestaña call registers a section with a selection code and a key: -1 players, -2
     * competitive score, -3 result, -4 teams, -10 difficulty, -11 cooperative result, -12
     * cooperative score, and 0 to 4 for a block index.
     */
    private void PartidaCompleta(){
        Adapter_tabs tabs = new Adapter_tabs(this);
        List<String> secciones = new ArrayList<>();

        //************ Jugadores ************
        tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
        secciones.add(getResources().getString(R.string.jugadores));
        // Valores max
        if(competitiva || editorRegistroViewModel.datosJuego.sistemaCooperativo!=5) {
            editorRegistroViewModel.añadirPestaña(getString(R.string.selentreXY,
                    editorRegistroViewModel.datosJuego.min, editorRegistroViewModel.datosJuego.max), "", -1, -1);
        }
        else{
            // Cooperativo
            editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.jugador)), getResources().getString(R.string.max1), 1, -1);
        }

        //************ Extras ************
        if(clasificada){
            if(competitiva){
                // Adds a competitive score tab only when sistemaPuntos is not 0. It uses key -2,
                // while the cooperative score below uses -12. PrepararDatos passes the -2 values
                // through unchanged but copies the -12 value to every player.
                if(editorRegistroViewModel.datosJuego.sistemaPuntos!=0) {
                    tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                    secciones.add(getResources().getString(R.string.puntuacion));
                    editorRegistroViewModel.añadirPestaña(getString(R.string.asignar_puntuacion), "", -3, -2);
                }
            }else{
                // Classified cooperative games may add a difficulty tab (key -10, code 2, min1
                // subtitle) when sistemaDificultad is 1, and a score tab keyed -12.
                if (editorRegistroViewModel.datosJuego.sistemaDificultad==1) {
                    // Solo usar para juegos cooperativos
                    tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                    secciones.add(getResources().getString(R.string.dificultad));
                    editorRegistroViewModel.añadirPestaña(getString(R.string.dificultad_seleccion), getResources().getString(R.string.min1), 2, -10);
                }
                if (editorRegistroViewModel.datosJuego.sistemaPuntos!=0) {
                    tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                    secciones.add(getResources().getString(R.string.puntuacion));
                    editorRegistroViewModel.añadirPestaña(getString(R.string.asignar_puntuacion), "", -3, -12);
                }
            }



            // Resultado Competitivo
            if(competitiva){
                // Classified competitive games always get a result tab. The switch below registers
                // its section according to sistemaCompetitivo.
                tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                secciones.add(getResources().getString(R.string.resultado));

                // The result is always stored under key -3. sistemaCompetitivo values 0, 1 and 3
                // use codes 2, -2 and 0. Value 2 reuses code 2 and also adds a team tab under key
                // -4.
                switch (editorRegistroViewModel.datosJuego.sistemaCompetitivo){
                    case 0:
                        editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.ganador)), "", 2, -3);
                        break;
                    case 1:
                        editorRegistroViewModel.añadirPestaña(getString(R.string.asignar_clasificacion), "", -2, -3);
                        break;
                    case 2:
                        // Equipos
                        editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.ganador)), "", 2, -3);
                        tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                        secciones.add(getResources().getString(R.string.equipo));
                        editorRegistroViewModel.añadirPestaña(getString(R.string.asignar_equipos), "", -2, -4);
                        break;
                    case 3:
                        editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.ganador)), "", 0, -3);
                        break;
                    default: break;
                }
            }else{
                // Cooperativo
                tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                secciones.add(getResources().getString(R.string.resultado));
                // The cooperative result uses code 30 and key -11. PrepararDatos expands its
                // single value to one value per player.
                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.ganador)), "", 30, -11);
            }
        }

        //************ Bloques ************
        for(int i=0; i<5; i++){
            if(editorRegistroViewModel.datosJuego.bloqueActivo[i]){
                int bloque = editorRegistroViewModel.datosJuego.bloqueTipo[i];
                tabs.addTab(EditorRegistroParametros.newInstance(secciones.size()));
                secciones.add(editorRegistroViewModel.datosJuego.bloqueTexto[i]);
                switch (bloque){
                    case 0:
                    case 3:
                    case 6:
                        editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]),"", bloque, i);
                        break;
                    case 1:
                    case 4:
                    case 7:
                        editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.max1), bloque, i);
                        break;
                    case 2:
                    case 5:
                    case 8:
                        editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.min1), bloque, i);
                        break;
                    default:
                        break;
                }
            }
        }

        // Called before the summary title is appended below, so at this point secciones holds only
        // the titles of the registered sections, in tab order.
        editorRegistroViewModel.setSeccionesPestaña(secciones);

        // Every builder adds the summary tab last, with no index argument and no registered
        // section. The save button moves the pager to the index that goResumen returns.
        tabs.addTab(new EditorRegistroResumen());
        secciones.add(getResources().getString(R.string.resumen));

        viewPager.setAdapter(tabs);

        // attach() links tab labels to pager positions. The lambda reads secciones by position,
        // which works because each addTab above was paired with exactly one title, in the same
        // order.
        new TabLayoutMediator(tabLayout, viewPager, (tab, posicion) -> {
            tab.setText(secciones.get(posicion));
        }).attach();
    }

    /**
     * Builds the tabs for the first phase of a partial game: players, difficulty for classified
     * cooperative games, and the blocks whose bloquePreparacion is 0 or 1. No result or score tabs
     * are added, which matches PrepararDatosLocal writing only a default result. Blocks of types 3
     * to 5 get codes 13 to 15 here. Blocks of types 6 to 8 get a data-only section with every
     * reference of the block preselected.
     */
    private void PartidaParcial1(){
        Adapter_tabs tabs = new Adapter_tabs(this);
        List<String> secciones = new ArrayList<>();

        // Indicador de tiempo: 0 - Defecto; 1 - tiempo personalizado
        editorRegistroViewModel.setSelector_tiempo(-1);
        editorRegistroViewModel.setTiempo(0);

        //************ Jugadores ************
        tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
        secciones.add(getResources().getString(R.string.jugadores));
        // Valores max
        if(competitiva || editorRegistroViewModel.datosJuego.sistemaCooperativo!=5) {
            editorRegistroViewModel.añadirPestaña(getString(R.string.selentreXY,
                    editorRegistroViewModel.datosJuego.min, editorRegistroViewModel.datosJuego.max), "", -1, -1);
        }else{
            // Cooperativo
            editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.jugador)), getResources().getString(R.string.max1), 1, -1);
        }

        if(clasificada && !competitiva){
            if (editorRegistroViewModel.datosJuego.sistemaDificultad==1) {
                // Solo usar para juegos cooperativos
                tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                secciones.add(getResources().getString(R.string.dificultad));
                editorRegistroViewModel.añadirPestaña(getString(R.string.dificultad_seleccion), getResources().getString(R.string.min1), 2, -10);
            }
        }

        //************ Bloques ************
        for (int i=0; i<5; i++) {
            // Leer solo bloques activos y que el preparar en partida sea entre 0 y 1
            if (editorRegistroViewModel.datosJuego.bloqueActivo[i]) {
                if (editorRegistroViewModel.datosJuego.bloquePreparacion[i] == 0 || editorRegistroViewModel.datosJuego.bloquePreparacion[i] == 1) {
                    int bloque_tipo = editorRegistroViewModel.datosJuego.bloqueTipo[i];
                    // Si usamos solo tipo 0-5
                    if (bloque_tipo < 6) {
                        tabs.addTab(EditorRegistroParametros.newInstance(secciones.size()));
                        secciones.add(editorRegistroViewModel.datosJuego.bloqueTexto[i]);
                        switch (bloque_tipo) {
                            case 0:
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), "", bloque_tipo, i);
                                break;
                            case 1:
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.max1), bloque_tipo, i);
                                break;
                            case 2:
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.min1), bloque_tipo, i);
                                break;
                            case 3:
                                // In this phase, types 3, 4 and 5 are registered with codes 13, 14
                                // and 15 instead of their own number.
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), "", 13, i);
                                break;
                            case 4:
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.max1), 14, i);
                                break;
                            case 5:
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.min1), 15, i);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Añadir los datos de tipo 6-8 ya que no necesitaran pestaña
        for (int i=0; i<5; i++) {
            // Leer solo bloques activos y que el preparar en partida sea entre 0 y 1
            if (editorRegistroViewModel.datosJuego.bloqueActivo[i]) {
                if (editorRegistroViewModel.datosJuego.bloquePreparacion[i] == 0 || editorRegistroViewModel.datosJuego.bloquePreparacion[i] == 1) {
                    int bloque_tipo = editorRegistroViewModel.datosJuego.bloqueTipo[i];
                    if (bloque_tipo == 6 || bloque_tipo == 7 || bloque_tipo == 8) {
                        // Must run before the indexOf(i) call below, because it registers the
                        // section keyed i that the call looks up. All three types use selection
                        // code 6.
                        editorRegistroViewModel.añadirSoloDatos(6, i);
                        // Añadir selección, útil solo en la partida parcial
                        int posicion = editorRegistroViewModel.getSeccionesExtra().indexOf(i);
                        // Stores every reference in the block's parameter list as selected for
                        // that section.
                        editorRegistroViewModel.setListaValores(editorRegistroViewModel.parametros.getListReferencias(i), posicion);
                    }
                }
            }
        }
        editorRegistroViewModel.setSeccionesPestaña(secciones);

        tabs.addTab(new EditorRegistroResumen());
        secciones.add(getResources().getString(R.string.resumen));

        viewPager.setAdapter(tabs);

        new TabLayoutMediator(tabLayout, viewPager, (tab, posicion) -> {
            tab.setText(secciones.get(posicion));
        }).attach();
    }

    /**
     * Builds the tabs for finishing a partial game: result and score tabs when the game is
     * classified, then the blocks whose bloquePreparacion is not 1. Players, difficulty and blocks
     * with bloquePreparacion 1 become data-only sections, which CargarDatosLocal fills from the
     * first phase. As a result, blocks with bloquePreparacion 0 get a tab in both phases, those
     * with 1 only in the first, and any other value only here.
     */
    private void PartidaParcial2(){
        Adapter_tabs tabs = new Adapter_tabs(this);
        List<String> secciones = new ArrayList<>();

        // ************* Extras ************

        // Elementos con seleccion
        if(clasificada){
            // Unlike PartidaCompleta, the score tab comes before the result tab. The keys and
            // codes are the same, so PrepararDatos reads them the same way.
            if(competitiva){
                // Puntuaciones primero
                if(editorRegistroViewModel.datosJuego.sistemaPuntos!=0) {
                    tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                    secciones.add(getResources().getString(R.string.puntuacion));
                    editorRegistroViewModel.añadirPestaña(getString(R.string.asignar_puntuacion), "", -3, -2);
                }
                tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                secciones.add(getResources().getString(R.string.resultado));

                switch (editorRegistroViewModel.datosJuego.sistemaCompetitivo){
                    case 0:
                        editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.ganador)), "", 2, -3);
                        break;
                    case 1:
                        editorRegistroViewModel.añadirPestaña(getString(R.string.asignar_clasificacion), "", -2, -3);
                        break;
                    case 2:
                        // Equipos
                        editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.ganador)), "", 2, -3);
                        tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                        secciones.add(getResources().getString(R.string.equipo));
                        editorRegistroViewModel.añadirPestaña(getString(R.string.asignar_equipos), "", -2, -4);
                        break;
                    case 3:
                        editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.ganador)), "", 0, -3);
                        break;
                    default: break;
                }

            }else{
                // Cooperativo
                if (editorRegistroViewModel.datosJuego.sistemaPuntos!=0) {
                    tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                    secciones.add(getResources().getString(R.string.puntuacion));
                    editorRegistroViewModel.añadirPestaña(getString(R.string.asignar_puntuacion), "", -3, -12);
                }
                tabs.addTab(EditorRegistroJugadores.newInstance(secciones.size()));
                secciones.add(getResources().getString(R.string.resultado));
                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, getResources().getString(R.string.ganador)), "", 30, -11);
            }
        }

        //********* bloques *********
        for(int i=0; i<5; i++){
            // Pestañas para los bloques activos cuya preparación no es 1
            if(editorRegistroViewModel.datosJuego.bloqueActivo[i]) {
                int bloque_tipo = editorRegistroViewModel.datosJuego.bloqueTipo[i];
                if(editorRegistroViewModel.datosJuego.bloquePreparacion[i]!=1) {
                    tabs.addTab(EditorRegistroParametros.newInstance(secciones.size()));
                    secciones.add(editorRegistroViewModel.datosJuego.bloqueTexto[i]);
                    // Types 3 to 5 use codes 16 to 18 when the block was also shown in the first
                    // phase (bloquePreparacion 0) and keep their own number otherwise. Types 6 to
                    // 8 always use codes 16 to 18.
                    switch (bloque_tipo) {
                        case 0:
                            editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), "", bloque_tipo, i);
                            break;
                        case 1:
                            editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.max1), bloque_tipo, i);
                            break;
                        case 2:
                            editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.min1), bloque_tipo, i);
                            break;
                        case 3:
                            if(editorRegistroViewModel.datosJuego.bloquePreparacion[i]==0) {
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), "", 16, i);
                            } else {
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), "", 3, i);
                            }
                            break;
                        case 4:
                            if(editorRegistroViewModel.datosJuego.bloquePreparacion[i]==0) {
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.max1), 17, i);
                            } else {
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.max1), 4, i);
                            }
                            break;
                        case 5:
                            if(editorRegistroViewModel.datosJuego.bloquePreparacion[i]==0) {
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.min1), 18, i);
                            } else {
                                editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.min1), 5, i);
                            }
                            break;
                        case 6:
                            editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), "", 16, i);
                            break;
                        case 7:
                            editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.max1), 17, i);
                            break;
                        case 8:
                            editorRegistroViewModel.añadirPestaña(getString(R.string.seleccionX, editorRegistroViewModel.datosJuego.bloqueTexto[i]), getResources().getString(R.string.min1), 18, i);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Players have no tab in this phase. This data-only section, keyed -1, receives the
        // players read back by CargarDatosLocal and is read by PrepararDatos.
        editorRegistroViewModel.añadirSoloDatos(-1, -1);

        // Difficulty is added for classified cooperative games with sistemaDificultad 1, as in
        // PartidaParcial1.
        if (clasificada && !competitiva && editorRegistroViewModel.datosJuego.sistemaDificultad==1) {
            editorRegistroViewModel.añadirSoloDatos(2, -10);
        }

        for(int i=0; i<5; i++){
            // Bloques activos con preparación 1: solo se guardan sus datos, sin pestaña
            if (editorRegistroViewModel.datosJuego.bloqueActivo[i]) {
                int bloque_tipo = editorRegistroViewModel.datosJuego.bloqueTipo[i];
                if (editorRegistroViewModel.datosJuego.bloquePreparacion[i] == 1)
                    editorRegistroViewModel.añadirSoloDatos(bloque_tipo, i);
            }
        }

        editorRegistroViewModel.setSeccionesPestaña(secciones);

        tabs.addTab(new EditorRegistroResumen());
        secciones.add(getResources().getString(R.string.resumen));

        viewPager.setAdapter(tabs);

        new TabLayoutMediator(tabLayout, viewPager, (tab, posicion) -> {
            tab.setText(secciones.get(posicion));
        }).attach();

    }

    /**
     * Reads the first-phase game stored under PartidaParcial plus the group reference, and copies
     * its players, difficulty and block parameters into the sections built by PartidaParcial2. It
     * sets the time selector to 1 and derives the time from the session code. The difference is
     * cast to int and then divided by 60, so a difference of 5400 gives 90.
     */
    private void CargarDatosLocal(){
        Registro registro = new Registro(Almacenamiento.CargarLocal("PartidaParcial"+mainViewModel.getGroupReference(), getContext()));
        Partida partida = new Partida(registro.datosPartida);
        editorRegistroViewModel.setCodigoTemporal(codigotemporal);
        editorRegistroViewModel.setSelector_tiempo(1);
        editorRegistroViewModel.setTiempo((int) (codigotemporal-registro.fecha)/60);

        // Keys -1 and -10 are data-only sections registered by PartidaParcial2. Key -10 exists
        // only for classified cooperative games whose sistemaDificultad is 1.
        int pos_seleccion = editorRegistroViewModel.getSeccionesExtra().indexOf(-1);
        int posd = editorRegistroViewModel.getSeccionesExtra().indexOf(-10);

        // Datos de jugadores
        editorRegistroViewModel.setJugadores(partida.getNJugadores());
        // The stored jugadores count is the total saved by PrepararDatosLocal, players plus
        // guests. Guests are therefore that total minus the referenced players: a stored 5 with 3
        // references gives 2 guests.
        editorRegistroViewModel.setInvitados(registro.jugadores-partida.getNJugadores());
        editorRegistroViewModel.setListaValores(partida.getReferenciaJugador(), pos_seleccion);
        // Datos de dificultad
        if (posd!=-1)
            editorRegistroViewModel.setListaValores(partida.getNivelDificultad(), posd);

        // Leer los 5 bloques y asignar los datos
        List<Integer> LP = partida.getParametrosPrimarios();
        List<Integer> LS = partida.getParametrosSecundarios();
        // For each active block, gathers first the primary and then the secondary parameter
        // references that the parameter table assigns to block i, and sets them as that block's
        // selection.
        for(int i=0; i<5; i++){
            if(editorRegistroViewModel.datosJuego.bloqueActivo[i]) {
                List<Integer> aux = new ArrayList<>();
                for (Integer dato : LP) {
                    int indice_param = editorRegistroViewModel.parametros.indice(dato);
                    if (i == editorRegistroViewModel.parametros.getBloque(indice_param))
                        aux.add(dato);
                }
                for (Integer dato : LS) {
                    int indice_param = editorRegistroViewModel.parametros.indice(dato);
                    if (i == editorRegistroViewModel.parametros.getBloque(indice_param))
                        aux.add(dato);
                }
                pos_seleccion = editorRegistroViewModel.getSeccionesExtra().indexOf(i);
                editorRegistroViewModel.setListaValores(aux, pos_seleccion);

            }
        }


    }

    /**
     * Copies a stored record into the sections built by PartidaCompleta so it can be edited: time,
     * players, guests, the classified results this game has, and block parameters. The record is
     * found in mainViewModel's record list by the reference the view model holds for editing.
     */
    private void CargarDatosRegistro(){
        RegistroManager aux_registro = new RegistroManager(mainViewModel.getRegistro().getValue());
        int indice = aux_registro.indice(editorRegistroViewModel.getReferenciaRegistro());
        Partida partida = new Partida(aux_registro.getDatos(indice).datosPartida);
        editorRegistroViewModel.setCodigoTemporal(codigotemporal);
        editorRegistroViewModel.setTiempo(partida.getTiempoPartida());

        int pos_seleccion = editorRegistroViewModel.getSeccionesExtra().indexOf(-1);
        editorRegistroViewModel.setListaValores(partida.getReferenciaJugador(), pos_seleccion);

        // Datos de jugadores
        editorRegistroViewModel.setJugadores(partida.getNJugadores());
        // Guests are the record's stored player total minus the referenced players, as in
        // CargarDatosLocal.
        editorRegistroViewModel.setInvitados(aux_registro.getDatos(indice).jugadores-partida.getNJugadores());

        // Si la partida es clasificada establecer datos de resultado; si no, se conservan los de tiempo, jugadores y bloques
        if(clasificada){
            // Each key is filled only when the builder registered it, because which sections exist
            // depends on the game's systems. The same result or score list fills either the
            // competitive key or the cooperative one.
            int pos_resultado = editorRegistroViewModel.getSeccionesExtra().indexOf(-3);
            int pos_equipo = editorRegistroViewModel.getSeccionesExtra().indexOf(-4);
            int pos_puntuacion = editorRegistroViewModel.getSeccionesExtra().indexOf(-2);
            int pos_dificultad = editorRegistroViewModel.getSeccionesExtra().indexOf(-10);
            int pos_puntuacion_NC = editorRegistroViewModel.getSeccionesExtra().indexOf(-12);
            int pos_resultado_NC = editorRegistroViewModel.getSeccionesExtra().indexOf(-11);
            // Datos de dificultad

            if (pos_dificultad!=-1)
                editorRegistroViewModel.setListaValores(partida.getNivelDificultad(), pos_dificultad);
            if(pos_resultado!=-1)
                editorRegistroViewModel.setListaValores(partida.getResultado(), pos_resultado);
            if(pos_resultado_NC!=-1)
                editorRegistroViewModel.setListaValores(partida.getResultado(), pos_resultado_NC); // el número de elementos es el mismo que jugadores para no competitiva
            if(pos_equipo!=-1)
                editorRegistroViewModel.setListaValores(partida.getEquipos(), pos_equipo);
            if(pos_puntuacion!=-1)
                editorRegistroViewModel.setListaValores(partida.getPuntuacion(), pos_puntuacion);
            if(pos_puntuacion_NC!=-1)
                editorRegistroViewModel.setListaValores(partida.getPuntuacion(), pos_puntuacion_NC); // el número de elementos es el mismo que jugadores para no competitiva
        }


        // Leer los 5 bloques y asignar los datos
        List<Integer> LP = partida.getParametrosPrimarios();
        List<Integer> LS = partida.getParametrosSecundarios();
        for(int i=0; i<5; i++){
            if(editorRegistroViewModel.datosJuego.bloqueActivo[i]) {
                List<Integer> aux = new ArrayList<>();
                for (Integer dato : LP) {
                    int indice_param = editorRegistroViewModel.parametros.indice(dato);
                    // Parameters no longer found in the parameter table have index -1. They are
                    // dropped from the selection instead of being passed to getBloque.
                    if (indice_param!=-1){
                        if (i == editorRegistroViewModel.parametros.getBloque(indice_param))
                            aux.add(dato);
                    }
                }
                for (Integer dato : LS) {
                    int indice_param = editorRegistroViewModel.parametros.indice(dato);
                    if (indice_param!=-1){
                        if (i == editorRegistroViewModel.parametros.getBloque(indice_param))
                            aux.add(dato);
                    }
                }
                // Each active block's gathered list goes to the section keyed by its block index.
                pos_seleccion = editorRegistroViewModel.getSeccionesExtra().indexOf(i);
                editorRegistroViewModel.setListaValores(aux, pos_seleccion);
            }
        }
        // Añadir check a todas las pestañas
        for(int i=0; i<editorRegistroViewModel.getSeccionesCheck().size(); i++){
            editorRegistroViewModel.setSeccionesCheck(i, true);
        }
    }


    /**
     * Turns the current selections into a Partida and its string form, then passes it to Registrar
     * with the game reference, the user document, the classified flag, and the total of players
     * plus guests. Sections are found by key, and optional keys that give -1 are skipped. The
     * player key and the block keys are read without that check.
     */
    private void PrepararDatos(){
        // Tomar todas las referencias seleccionadas y generar notación
        int pos_seleccion = editorRegistroViewModel.getSeccionesExtra().indexOf(-1);
        int pos_resultado = editorRegistroViewModel.getSeccionesExtra().indexOf(-3);
        int pos_equipo = editorRegistroViewModel.getSeccionesExtra().indexOf(-4);
        int pos_puntuacion = editorRegistroViewModel.getSeccionesExtra().indexOf(-2);
        int pos_dificultad = editorRegistroViewModel.getSeccionesExtra().indexOf(-10);
        int pos_puntuacion_NC = editorRegistroViewModel.getSeccionesExtra().indexOf(-12);
        int pos_resultado_NC = editorRegistroViewModel.getSeccionesExtra().indexOf(-11);
        /* Leer los valores desde el viewmodel
            -1 - Selección de jugadores
            -3 - Resultado para competitivas, ganador, clasificiación y equipo ganador
            -2 - Puntuación de jugadores
        */

        Partida partida =  new Partida(); // Objeto con los datos de la partida, aquellos que se almacenaran en la notación
        partida.setReferenciaJugador(editorRegistroViewModel.getListaValores(pos_seleccion));
        // Resets the player count from the selection itself, so it matches the referenced players.
        // Guests are kept separately in getInvitados.
        editorRegistroViewModel.setJugadores(partida.getNJugadores());
        // Datos de juego clasificado
        if(editorRegistroViewModel.isClasificada()){
            // Dificultad
            if (pos_dificultad!=-1)
                partida.setNivelDificultad(editorRegistroViewModel.getListaValores(pos_dificultad));
            // Resultado
            if (pos_resultado!=-1)
                partida.setResultado(editorRegistroViewModel.getListaValores(pos_resultado));
            // resultado NC
            if (pos_resultado_NC!=-1){
                // The cooperative result tab holds one value for the whole group, and it is
                // repeated until there is one per player: with 3 players, [1] becomes [1, 1, 1]. At
                // least one value is needed when there are two or more players, since get(0) is
                // read.
                List<Integer> aux_res = editorRegistroViewModel.getListaValores(pos_resultado_NC);
                for(int i=Math.max(1, aux_res.size()); i<partida.getNJugadores(); i++){
                    aux_res.add(aux_res.get(0));
                }
                partida.setResultado(aux_res);
            }
            // Equipos
            if (pos_equipo!=-1)
                partida.setEquipos(editorRegistroViewModel.getListaValores(pos_equipo));
            // Puntuación
            if (pos_puntuacion!=-1)
                partida.setPuntuacion(editorRegistroViewModel.getListaValores(pos_puntuacion));
            // Puntuación NC
            if (pos_puntuacion_NC!=-1) {
                // Same expansion as the cooperative result: the single score is copied to every
                // player.
                List<Integer> aux_res = editorRegistroViewModel.getListaValores(pos_puntuacion_NC);
                for(int i=Math.max(1, aux_res.size()); i<partida.getNJugadores(); i++){
                    aux_res.add(aux_res.get(0));
                }
                partida.setPuntuacion(aux_res);
            }
        } else {
            // Non-classified games have no result sections, so a default result is written
            // instead.
            partida.setResultado_0(); // Valor de resultado por defecto
        }
        // Leer los 5 bloques y asignar los datos primarios y secundarios
        for(int i=0; i<5; i++){
            // Primary and secondary parameters are appended block by block, in order 0 to 4.
            if(editorRegistroViewModel.datosJuego.bloqueActivo[i]) {
                int posicion = editorRegistroViewModel.getSeccionesExtra().indexOf(i);
                partida.addParametrosPrimarios(editorRegistroViewModel.ExtractorPrimarios(posicion));
                partida.addParametrosSecundarios(editorRegistroViewModel.ExtractorSecundarios(posicion));
            }
        }
        // Establecer el tiempo
        if(editorRegistroViewModel.getSelector_tiempo()==0){
            // Selector 0 uses the game's default time. With sistemaTiempo 1 that time is per
            // player, so 20 with 4 players gives 80; guests are not counted. Any other selector
            // uses the time stored in the view model.
            int tiempo = editorRegistroViewModel.datosJuego.tiempoPartida;
            if(editorRegistroViewModel.datosJuego.sistemaTiempo==1){
                tiempo = editorRegistroViewModel.getJugadores() * tiempo; // tiempos por jugador
            }
            partida.setTiempoPartida(tiempo);
        }else{
            partida.setTiempoPartida(editorRegistroViewModel.getTiempo());
        }
        // partida y nº de jugadores mandados, la partida codificada
        Registrar(editorRegistroViewModel.datosJuego.referencia, mainViewModel.getUserdocument(), editorRegistroViewModel.isClasificada(), editorRegistroViewModel.getJugadores()+editorRegistroViewModel.getInvitados(), partida.getString());

    }

    /**
     * Saves the first phase of a partial game on the device only: players, a default result,
     * difficulty when present, the blocks with bloquePreparacion 0 or 1, and a time of 0. The
     * Registro is built with codigotemporal and stored under PartidaParcial plus the group
     * reference. CargarDatosLocal reads the same key, and Registrar's success listener writes null
     * to it.
     */
    private void PrepararDatosLocal(){
        // Tomar todas las referencias seleccionadas y generar notación
        int pos_seleccion = editorRegistroViewModel.getSeccionesExtra().indexOf(-1);
        int pos_dificultad = editorRegistroViewModel.getSeccionesExtra().indexOf(-10);

        Partida partida =  new Partida(); // Objeto con los datos de la partida, aquellos que se almacenaran en la notación
        partida.setReferenciaJugador(editorRegistroViewModel.getListaValores(pos_seleccion));
        editorRegistroViewModel.setJugadores(partida.getNJugadores());
        partida.setResultado_0(); // Valor de resultado por defecto
        if (pos_dificultad!=-1)
            partida.setNivelDificultad(editorRegistroViewModel.getListaValores(pos_dificultad));

        // Leer los 5 bloques y asignar los datos primarios y secundarios
        for(int i=0; i<5; i++){
            if(editorRegistroViewModel.datosJuego.bloqueActivo[i]) {
                // Uses the same block filter as PartidaParcial1, so only blocks that had a section
                // in the first phase are read.
                if(editorRegistroViewModel.datosJuego.bloquePreparacion[i]==0 || editorRegistroViewModel.datosJuego.bloquePreparacion[i]==1) {
                    int posicion = editorRegistroViewModel.getSeccionesExtra().indexOf(i);
                    partida.addParametrosPrimarios(editorRegistroViewModel.ExtractorPrimarios(posicion));
                    partida.addParametrosSecundarios(editorRegistroViewModel.ExtractorSecundarios(posicion));
                }
            }
        }
        // The first phase records no time. CargarDatosLocal later derives it from the session
        // code.
        partida.setTiempoPartida(0);

        Registro registro = new Registro(editorRegistroViewModel.datosJuego.version,editorRegistroViewModel.datosJuego.referencia,
                mainViewModel.getUserID(), codigotemporal, editorRegistroViewModel.isClasificada(), editorRegistroViewModel.isCompetitivo(),
                editorRegistroViewModel.getJugadores()+editorRegistroViewModel.getInvitados(), partida.getString());
        // Almacenar el registro
        Almacenamiento.GuardarLocal("PartidaParcial"+mainViewModel.getGroupReference(), registro.getString(), getContext());

        // Cleared before going to the record list, as Registrar's success listener also does.
        editorRegistroViewModel.reset();
        Navigation.findNavController(getActivity(),R.id.nav_host_fragment).navigate(R.id.action_nav_EditorRegistro_to_nav_Registros);
    }


    /**
     * Writes the record into the group document inside a Firestore transaction and returns a state
     * code. It returns 0 when saved and 2 when the stored group configuration's build code differs
     * from the local one. It returns 6 otherwise, including a failed player check or a game
     * version mismatch. The document is read first and every list is rebuilt from that snapshot,
     * since Firestore may run the transaction function again if the document changes meanwhile.
     */
    private void Registrar(int ReferenciaJuego, String UserReference, boolean notacion_clasificada, int jugadores, String partida) {
        // The whole group is one document in the Grupos collection, named by the current group
        // reference.
        DocumentReference referenciagrupo = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
        progressDialog.setMessage(getString(R.string.guardar));
        progressDialog.show();
        mainViewModel.getFirebaseFirestore().runTransaction(
                transaction -> {
                    int estado = 6; // Error no controlado
                    DocumentSnapshot snapshot = transaction.get(referenciagrupo);

                    // lectura de la base de datos
                    CfgGrupo aux_cfgGrupo = new CfgGrupo(mainViewModel.getCfgGrupo().getValue());
                    // Local and stored configurations are compared by build code. A mismatch ends
                    // the transaction with state 2 and writes nothing.
                    CfgGrupo cfgGrupo2 = new CfgGrupo(snapshot.getString("CfgGrupo"));
                    // BaseRef is parsed so that nuevoIndiceRegistro can assign a reference to a
                    // new record.
                    BaseReferencias baseReferencias = new BaseReferencias(snapshot.getString("BaseRef"));

                    // Compara la versión de la base de datos con la local
                    if(aux_cfgGrupo.getBuildCode() == cfgGrupo2.getBuildCode()) {
                        // The lists are parsed from the snapshot rather than from mainViewModel,
                        // so changes made by other devices are kept when the lists are written
                        // back.
                        DatosJuegoManager datosjuego = new DatosJuegoManager((List) snapshot.get("Juegos"));
                        List<String> log = (List<String>) snapshot.get("Log");
                        RegistroManager registro = new RegistroManager((List) snapshot.get("Registro"));
                        Incidencias incidencias = new Incidencias((List) snapshot.get("Incidencias"));
                        Map<String, Object> data = new HashMap<>();

                        // Compara las referencias de los jugadores de la base de datos con los almacenados localmente
                        if (editorRegistroViewModel.CheckJugadores_Activos(new Jugador((List) snapshot.get("Jugadores")))) {
                            // Reached only when the active players known locally still match the
                            // stored ones. Otherwise the state stays 6 and nothing is written.
                            int p = datosjuego.indice(editorRegistroViewModel.datosJuego.referencia);
                            // Comparar la vesión del juego con la local
                            if (editorRegistroViewModel.getVersionjuego() == datosjuego.getDatos(p).version) {
                                // Variables que se veran afectadas y se subiran al final
                                int referenciaRegistro;
                                // A new record takes the current reference time as its date.
                                // Editing replaces it with the original record's date, so the
                                // edited record keeps that date.
                                long fecha = Tiempo.getReferencia();
                                // Añade log y si es necesario nueva entrada en la lista de edición
                                if (editorRegistroViewModel.isEditar()) {
                                    // Editing keeps the record's reference and logs the edit with
                                    // the original date. It then creates an edit incident for that
                                    // record, or updates the existing one with the current user
                                    // and time.
                                    referenciaRegistro = editorRegistroViewModel.getReferenciaRegistro();
                                    p = registro.indice(referenciaRegistro);
                                    fecha = registro.getDatos(p).fecha;
                                    log.add(0, Tiempo.Ahora() + " " + getResources().getString(R.string.log_incidenciaEditar, mainViewModel.getUserID(), editorRegistroViewModel.datosJuego.titulo, Tiempo.FechaHora(fecha)));
                                    // Si es necesario la incidencia de edición
                                    p = incidencias.indice(referenciaRegistro);
                                    if (p == -1) {
                                        incidencias.nuevo_Edicion(referenciaRegistro, mainViewModel.getUserdocument(), Tiempo.getReferencia());
                                    } else {
                                        incidencias.modificar_edicion(p, mainViewModel.getUserdocument(), Tiempo.getReferencia());
                                    }

                                } else {
                                    // A new record takes a fresh reference from BaseRef, which is
                                    // written back below along with the other fields.
                                    referenciaRegistro = baseReferencias.nuevoIndiceRegistro();

                                    // Classified and non-classified new records use different log
                                    // messages.
                                    if(editorRegistroViewModel.isClasificada()){
                                        log.add(0, Tiempo.Ahora() + " " + getResources().getString(R.string.log_nuevoregistro, mainViewModel.getUserID(), editorRegistroViewModel.datosJuego.titulo));
                                    }else{
                                        log.add(0, Tiempo.Ahora() + " " + getResources().getString(R.string.log_nuevoregistroNC, mainViewModel.getUserID(), editorRegistroViewModel.datosJuego.titulo));
                                    }
                                }
                                //************ Tareas comunes para registros nuevos y editados *************
                                // Actualizar las listas
                                Registro registroItem = new Registro(referenciaRegistro, ReferenciaJuego, UserReference, fecha, notacion_clasificada, competitiva, jugadores, partida);
                                // The new or edited record is handed to the record list as a
                                // string before the list is uploaded.
                                registro.setDatos(registroItem.getString());
                                // Organizar la información a subir
                                data.put("Incidencias", incidencias.getList());
                                data.put("Registro", registro.getList());
                                // Log entries are inserted at index 0, so the newest comes first.
                                // LogTool receives the list together with the tamaño_log integer
                                // before upload.
                                data.put("Log", Utiles.LogTool(log, getResources().getInteger(R.integer.tamaño_log)));
                                data.put("BaseRef", baseReferencias.getString());
                                // Actividad is set to the device's current time as a Firestore
                                // Timestamp.
                                data.put("Actividad", Timestamp.now());
                                // Only these five fields are updated. Juegos and Jugadores are
                                // read for the checks but not written.
                                transaction.update(referenciagrupo, data);
                                estado = 0;
                            }
                        }
                    } else {
                        estado = 2;
                    }
                    return estado;
                }).addOnSuccessListener(resultado -> {
                    progressDialog.dismiss();
                    // This handles every state the transaction returns. The reset and the navigation
                    // that follow run for all of them; the local partial game of modo 2 is kept when
                    // the group configuration is out of date (2), so it can be finished later.
                    switch (resultado) {
                        case 0:
                            Emergente.MostrarMensaje("C", 0, false, getContext());
                            break;
                        case 2:
                            Emergente.MostrarMensaje("G", 2, true, getContext());
                            break;
                        case 6:
                            Emergente.MostrarMensaje("E", 6, true, getContext());
                            break;
                    }
                    // Borrar los datos del editor
                    editorRegistroViewModel.reset();
                    // Si venimos de una partida parcial, borrar la partida guardada localmente
                    if(modo==2 && resultado!=2){Almacenamiento.GuardarLocal("PartidaParcial"+mainViewModel.getGroupReference(), null, getContext());}
                    // Ir a la lista de registros
                    Navigation.findNavController(getActivity(),R.id.nav_host_fragment).navigate(R.id.action_nav_EditorRegistro_to_nav_Registros);

                }).addOnFailureListener(e -> {
                    // On failure the editor data is kept and no navigation happens, so the user
                    // stays in the editor and can tap save again.
                    progressDialog.dismiss();
                    Emergente.MostrarMensaje("C", 1, false, getContext());
                });
    }
}
