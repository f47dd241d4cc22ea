/*
 * Shows one stored game record from the shared MainViewModel: the game's title and colours, the
 * players (ranked when the record is classified, otherwise names plus a guest count), the time
 * played, the difficulty and up to five extra parameter blocks. The user can also flag incidencias
 * on the record, or mark and unmark it for deletion. Each of these runs a Firestore transaction on
 * the group document that rewrites only the Incidencias and Log fields, then pops back to the
 * record selector on success. onCreate reads which record and game to show from the arguments, and
 * onResume rebuilds the whole screen from the view model's current lists each time.
 */
package com.fenvidex.myboardgamestats.uigrupos.registro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaTexto;
import com.fenvidex.myboardgamestats.adapter.Adapter_Resumen_Extras;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Incidencias;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;
import com.fenvidex.myboardgamestats.clasessecundarias.Partida;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistroVisorDatos extends Fragment {

    //ELEMENTOS
    MainViewModel mainViewModel;

    //ATRIBUTOS
    int referenciaRegistro, referenciaJuego;
    /**
     * clasificada selects the ranked player layout in UI_Update; competitiva is not read here and
     * is only forwarded to the editor by action 1.
     */
    boolean clasificada, competitiva;

    //ATRIBUTOS INCIDENCIA
    int accionBorrar;

    //ELEMENTOS INTERFAZ
    TextView Tv_Juego;
    TextView Tv_principal;
    RecyclerView Rv_principal;
    /**
     * Index i of Tv_Id and Rv_list is extra block i of the game (0 to 4); the same block is flag 5
     * + i in the incidencia flag arrays used further down.
     */
    TextView[] Tv_Id = new TextView[5];
    RecyclerView[] Rv_list = new RecyclerView[5];
    /**
     * Action 1 opens the editor, action 2 opens the new incidencia dialog, action 3 toggles the
     * deletion mark; UI_MenuInferior decides which of them are visible.
     */
    ImageButton iB_Accion1, iB_Accion2, iB_Accion3;
    TextView Tv_tiempo, Tv_dificultad, Tv_mostrartiempo;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them; all real
     * state comes from the arguments bundle. accionBorrar holds the incidencia state from
     * getEstado, where -1 is treated as already marked for deletion and any other value, including
     * this 0, as not marked.
     */
    public RegistroVisorDatos()
    {
        accionBorrar = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The view model is taken from the activity scope, so this fragment reads the same group
        // lists as the other screens of that activity.
        super.onCreate(savedInstanceState);
        //Viewmodel
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        // getArguments() is used without a null check, so the fragment must always be opened with
        // a bundle holding ReferenciaE, Referencia, Clasificada and Competitiva.
        referenciaRegistro = getArguments().getInt("ReferenciaE");
        referenciaJuego = getArguments().getInt("Referencia");
        clasificada = getArguments().getBoolean("Clasificada");
        competitiva = getArguments().getBoolean("Competitiva");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_visor_registro, container, false);

        //REFERENCIAS CONTROLES INTERFAZ
        Tv_Juego = view.findViewById(R.id.visor_registro_textView_juego);
        Tv_Juego.setVisibility(View.VISIBLE);
        Tv_principal = view.findViewById(R.id.visor_registro_textView_principal);
        Tv_tiempo = view.findViewById(R.id.visor_registro_textView_tiempo);
        Tv_dificultad = view.findViewById(R.id.visor_registro_textView_dificultad);
        Tv_mostrartiempo = view.findViewById(R.id.visor_registro_textView_mostrartiempo);
        // The time edit button and the spinner in this layout are hidden because this screen only
        // displays; changes go through the editor reached by action 1.
        view.findViewById(R.id.visor_registro_imageButton_editartiempo).setVisibility(View.GONE);
        view.findViewById(R.id.visor_registro_spinner).setVisibility(View.GONE);
        Rv_principal = view.findViewById(R.id.visor_registro_recyclerView_principal);

        //TEXT VIEW BLOQUES
        Tv_Id[0] = view.findViewById(R.id.visor_registro_textView_0);
        Tv_Id[1] = view.findViewById(R.id.visor_registro_textView_1);
        Tv_Id[2] = view.findViewById(R.id.visor_registro_textView_2);
        Tv_Id[3] = view.findViewById(R.id.visor_registro_textView_3);
        Tv_Id[4] = view.findViewById(R.id.visor_registro_textView_4);

        //RECYCLER VIEW BLOQUES
        Rv_list[0] = view.findViewById(R.id.visor_registro_recyclerView_0);
        Rv_list[1] = view.findViewById(R.id.visor_registro_recyclerView_1);
        Rv_list[2] = view.findViewById(R.id.visor_registro_recyclerView_2);
        Rv_list[3] = view.findViewById(R.id.visor_registro_recyclerView_3);
        Rv_list[4] = view.findViewById(R.id.visor_registro_recyclerView_4);

        //MENU INFERIOR
        view.findViewById(R.id.visor_registro_TableRow_controles).setVisibility(View.VISIBLE);

        //CONTROLES INTERFAZ
        iB_Accion1 = view.findViewById(R.id.visor_registro_imageButton_accion1);
        iB_Accion2 = view.findViewById(R.id.visor_registro_imageButton_accion2);
        iB_Accion3 = view.findViewById(R.id.visor_registro_imageButton_accion3);

        //EVENTOS INTERFAZ
        iB_Accion1.setOnClickListener((View v) ->
        {
            // Editing is allowed only while the view model reports the edit state. The editor gets
            // mode 3, the same record and game references, the current time reference and both
            // flags, so it opens on this record.
            if(mainViewModel.isEstadoRegistroEditar())
            {
                Bundle bundle_Pase = new Bundle();
                bundle_Pase.putInt("Modo", 3);
                bundle_Pase.putInt("Referencia", referenciaJuego);
                bundle_Pase.putLong("Tiempo", Tiempo.getReferencia());
                bundle_Pase.putInt("ReferenciaE", referenciaRegistro);
                bundle_Pase.putBoolean("Clasificada", clasificada);
                bundle_Pase.putBoolean("Competitiva", competitiva);

                NavController nav = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                nav.navigate(R.id.action_nav_VisorDatos_to_editorRegistro, bundle_Pase);
            }
            else
            {
                // Without the edit state the user only gets a popup message and no navigation
                // happens.
                Emergente.MostrarMensaje("C", 7, true, getContext());
            }

        });
        iB_Accion2.setOnClickListener((View v) ->
        {
           Dialog_NuevaIncidencia();
        });
        iB_Accion3.setOnClickListener((View v) ->
        {
            // If accionBorrar is not -1 the record is not marked yet, so the press marks it; if it
            // is -1 the same press restores it.
            Datos_IncidenciaBorrar(accionBorrar != -1);
        });

        return view;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The help code is set on every resume, and UI_Update runs afterwards, so returning from
        // another screen redraws from whatever the view model holds at that moment.
        mainViewModel.setCodigoAyuda(KEY.AYUDA_REGISTRO_VISOR);
        UI_Update();
    }

    /**
     * Each flag switches one button between VISIBLE and GONE, so hidden buttons take no space. The
     * icon of action 3 depends on accionBorrar, so that field must be set before this call, as
     * UI_Update does.
     */
    private void UI_MenuInferior(boolean accion1, boolean accion2, boolean accion3)
    {
        if(accion1)
            iB_Accion1.setVisibility(View.VISIBLE);
        else
            iB_Accion1.setVisibility(View.GONE);

        if(accion2)
            iB_Accion2.setVisibility(View.VISIBLE);
        else
            iB_Accion2.setVisibility(View.GONE);

        if(accion3)
            iB_Accion3.setVisibility(View.VISIBLE);
        else
            iB_Accion3.setVisibility(View.GONE);

        // State -1 shows the restore icon and any other state shows the delete icon, matching what
        // Datos_IncidenciaBorrar will do on the next press.
        if(accionBorrar == -1)
            iB_Accion3.setImageResource(R.drawable.ic_baseline_restore_from_trash_24);
        else
            iB_Accion3.setImageResource(R.drawable.ic_baseline_delete_forever_24);
    }

    /**
     * Wraps the view model's raw lists in their manager classes and finds the record and its
     * incidencia by referenciaRegistro; indice returns -1 when nothing matches, and both -1 cases
     * are handled below.
     */
    private void UI_Update()
    {
        RegistroManager registroManager = new RegistroManager(mainViewModel.getRegistro().getValue());
        Incidencias incidenciasManager = new Incidencias(mainViewModel.getIncidencias().getValue());
        int registroPosicion = registroManager.indice(referenciaRegistro);
        int incidenciaPosicion = incidenciasManager.indice(referenciaRegistro);
        Usuarios misUsuarios = new Usuarios(mainViewModel.getUsuarios().getValue());

        //CHECKEO DE INCIDENCIAS
        accionBorrar = 0;
        // The reset above keeps a state from an earlier resume from surviving once the incidencia
        // no longer exists.
        if(incidenciaPosicion != -1)
            accionBorrar = incidenciasManager.getEstado(incidenciaPosicion);

        //BOTONES MENU INFERIOR
        if(registroPosicion != -1 && registroManager.getDatos(registroPosicion).referenciaUsuario.equals(mainViewModel.getUserdocument()))
        {
            // The owner of the record gets edit and delete but not new incidencia. Others at level
            // 2 or above get all three buttons, and the rest get only new incidencia, and only at
            // level 1 or above. The owner check comes first, so an owner at level 2 still has no
            // new incidencia button.
            UI_MenuInferior(true, false, true);
        }
        else if(mainViewModel.getUserLevel() >= 2)
        {
            UI_MenuInferior(true, true, true);
        }
        else
            UI_MenuInferior(false, mainViewModel.getUserLevel() >= 1, false);

        // A record that is no longer in the list (position -1) sends the user straight back to the
        // selector through the else branch.
        if(registroPosicion != -1)
        {

            // Player, result, team, score, difficulty and parameter data all come from the
            // record's datosPartida, while titles, colours and block setup come from the game
            // entry.
            Partida partida = new Partida(registroManager.getDatos(registroPosicion).datosPartida);

            DatosJuegoManager juegoManager = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
            int posicionJuego = juegoManager.indice(referenciaJuego);
            Parametros parametrosJuego = new Parametros(juegoManager.getDatos(posicionJuego).parametros);
            Jugador jugador = new Jugador(mainViewModel.getJugador().getValue());

            //DATOS DE JUEGO
            Tv_Juego.setText(juegoManager.getDatos(posicionJuego).titulo);
            Tv_Juego.setTextColor(juegoManager.getDatos(posicionJuego).colorT);
            Tv_Juego.setBackgroundColor(juegoManager.getDatos(posicionJuego).colorB);

            //DATOS DE JUGADORES
            Tv_principal.setText(getResources().getString(R.string.jugadores));
            Tv_tiempo.setText(getString(R.string.tiempojugado));
            // The stored match time is turned into display text by Tiempo.ConversionTexto.
            Tv_mostrartiempo.setText(Tiempo.ConversionTexto(partida.getTiempoPartida()));

            List<String> datos_usuario = new ArrayList<String>();

            if (clasificada)
            {
                List<Integer> resultado = partida.getResultado();
                List<Integer> equipos = partida.getEquipos();
                List<Integer> puntuacion = partida.getPuntuacion();
                List<Integer> id_referencia = partida.getReferenciaJugador();

                List<Integer> datos_cargaOrden = new ArrayList<Integer>();

                // datos_cargaOrden is a list of indexes into the per-player lists. With teams it
                // is ordered by OrdenEquipoPosicionado over results and teams, otherwise by
                // OrdenPosicionado over results. With zero players it stays empty and no rows are
                // added.
                if(partida.getNJugadores() > 0 && partida.isBloqueequipos())
                    datos_cargaOrden = Reorganizar.OrdenEquipoPosicionado(partida.getResultado(), partida.getEquipos());

                if(partida.getNJugadores() > 0 && !partida.isBloqueequipos())
                    datos_cargaOrden = Reorganizar.OrdenPosicionado(partida.getResultado());

                //USUARIOS
                for (int i = 0; i < datos_cargaOrden.size(); i++)
                {
                    // One index gives one player's row across the parallel lists resultado,
                    // puntuacion, id_referencia and equipos. For example, result 1, score 30 and
                    // team 2 build "1 (30) - <name> - <equipo> (2)"; the score part and the team
                    // part appear only when those blocks are on.
                    String texto = String.valueOf(resultado.get(datos_cargaOrden.get(i)));

                    if (partida.isBloquepuntuacion())
                    {
                        String puntos = " (" + puntuacion.get(datos_cargaOrden.get(i)) + ")";
                        texto = texto.concat(puntos);
                    }

                    String nombre = jugador.getNombrexRef(id_referencia.get(datos_cargaOrden.get(i)));

                    texto = texto.concat(" - " + nombre);

                    if (partida.isBloqueequipos())
                    {
                        String team = " - " + getString(R.string.equipo) + " (" + equipos.get(datos_cargaOrden.get(i)) + ")";
                        texto = texto.concat(team);
                    }

                    datos_usuario.add(texto);

                }

                //DIFICULTAD
                if(partida.getNivelDificultad().size() > 0)
                {
                    // Each chosen difficulty id is looked up in the game's difficulty list. Its
                    // text adds one line and its level is added to the total in the heading, so
                    // levels 2 and 3 give "(5)" followed by both texts.
                    Dificultad dificultad = new Dificultad(juegoManager.getDatos(posicionJuego).dificultad);
                    String listadificultad = "";
                    int totalNivel = 0;
                    for (int i = 0; i < partida.getNivelDificultad().size(); i++)
                    {
                        int posicion_dificultad = dificultad.indice(partida.getNivelDificultad().get(i));

                        listadificultad = listadificultad.concat(dificultad.getTexto(posicion_dificultad) + "\n");
                        totalNivel = totalNivel + dificultad.getNivel(posicion_dificultad);
                    }

                    String texto_dificultad = getString(R.string.dificultad) + " (" + totalNivel + ")\n" + listadificultad;
                    Tv_dificultad.setText(texto_dificultad);
                    Tv_dificultad.setVisibility(View.VISIBLE);
                }

            }
            else
            {
                // An unclassified record lists names in stored order with no ranking, followed by
                // the guest count.
                List<Integer> id_referencia = partida.getReferenciaJugador();

                for (int i = 0; i < id_referencia.size(); i++)
                {
                    datos_usuario.add(jugador.getNombrexRef(id_referencia.get(i)));
                }

                // Guests are the record's jugadores count minus the players stored in the match.
                // For example, 6 and 4 give "2" followed by the invitados string.
                String invitados = registroManager.getDatos(registroPosicion).jugadores - partida.getNJugadores() + " " + getString(R.string.invitados);
                datos_usuario.add(invitados);
            }

            Rv_principal.setLayoutManager(new LinearLayoutManager(getContext()));
            RecyclerView.Adapter adapter_rancking = new Adapter_ListaTexto(datos_usuario);
            Rv_principal.setAdapter(adapter_rancking);

            //DATOS DE PARAMETROS PRIMARIOS Y SECUNDARIOS
            List<Integer> parametros = partida.getParametrosPrimarios();
            // Primary and secondary parameters are joined into one list, primary first. Each block
            // adapter gets this whole list together with its block number and whether the block is
            // dual.
            parametros.addAll(partida.getParametrosSecundarios());

            // Active blocks are shown and get a fresh adapter on each redraw; inactive blocks are
            // set GONE so a block switched off since the last resume disappears.
            for (int i = 0; i < 5; i++)
            {
                if(juegoManager.getDatos(posicionJuego).bloqueActivo[i])
                {
                    Tv_Id[i].setVisibility(View.VISIBLE);
                    Tv_Id[i].setText(juegoManager.getDatos(posicionJuego).bloqueTexto[i]);

                    Rv_list[i].setVisibility(View.VISIBLE);
                    Rv_list[i].setLayoutManager(new LinearLayoutManager(getContext()));
                    RecyclerView.Adapter adapter_extras = new Adapter_Resumen_Extras(parametrosJuego, parametros, i, juegoManager.getDatos(posicionJuego).isBloqueDual(i));
                    Rv_list[i].setAdapter(adapter_extras);
                }
                else
                {
                    Tv_Id[i].setVisibility(View.GONE);
                    Rv_list[i].setVisibility(View.GONE);
                }
            }

            if(incidenciaPosicion != -1)
            {
                //MENSAJE DE INCIDENCIAS
                String texto = "";

                // Flag i of the incidencia maps to a label: 0 players, 1 difficulty, 2 score, 3
                // result, 4 team, and 5 and above the game's block text i - 5, so flag 7 names
                // block 2. Each set flag adds one line.
                for (int i = 0; i < incidenciasManager.getClaveLeng(incidenciaPosicion); i++)
                {
                    if(incidenciasManager.getClaves(incidenciaPosicion)[i])
                    {
                        switch (i)
                        {
                            case 0:
                                texto = texto.concat(getString(R.string.jugadores));
                                break;
                            case 1:
                                texto = texto.concat(getString(R.string.dificultad));
                                break;
                            case 2:
                                texto = texto.concat(getString(R.string.puntuacion));
                                break;
                            case 3:
                                texto = texto.concat(getString(R.string.resultado));
                                break;
                            case 4:
                                texto = texto.concat(getString(R.string.equipo));
                                break;
                            default:
                                texto = texto.concat(juegoManager.getDatos(posicionJuego).bloqueTexto[i-5]);
                                break;
                        }

                        texto = texto.concat("\n");
                    }
                }

                // The dialog appears only when at least one flag produced text, and then on every
                // resume while that stays true.
                if(!texto.isEmpty())
                {
                    // The author's name is looked up from the incidencia's user reference through
                    // the Usuarios list.
                    Dialog_Incidencia_Actual(texto, misUsuarios.getNombre(incidenciasManager.getUsuario(incidenciaPosicion)));
                }
            }

        }
        else
        {
            Iniciar_SelectorRegistro();
        }

    }

    /**
     * Pops this screen off the navigation stack. It is used when the record is missing and after
     * either transaction succeeds.
     */
    private void Iniciar_SelectorRegistro()
    {
        NavController nav = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
        nav.navigate(R.id.action_nav_VisorRegistro_pop);
    }

    /**
     * Reads the group document inside the transaction instead of using the view model, so the
     * change is applied to the current server data. Firestore may run the function more than once
     * when the document changes meanwhile, so all state is rebuilt from the snapshot on each run.
     */
    private void Datos_IncidenciaBorrar(boolean marcar)
    {

        mainViewModel.getFirebaseFirestore().runTransaction((Transaction.Function<Integer>) transaction ->
        {
            // The group document lives at Grupos/<group reference> and holds the Incidencias,
            // Juegos, Registro and Log lists read below.
            DocumentReference referencia = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
            DocumentSnapshot datosSnap = transaction.get(referencia);

            Incidencias incidenciasManager = new Incidencias((List<Map<String, Object>>) datosSnap.get("Incidencias"));
            DatosJuegoManager juegoManager = new DatosJuegoManager((List) datosSnap.get("Juegos"));
            RegistroManager registroManager = new RegistroManager((List<Map<String, Object>>) datosSnap.get("Registro"));
            List<String> log = (List<String>) datosSnap.get("Log");

            int id_incidencia = incidenciasManager.indice(referenciaRegistro);

            //AÑADIR INCIDENCIA CON BORRADE SI NO EXISTE LA INCIDENCIA INICIAL
            if(id_incidencia == -1 && marcar)
            {
                // With no incidencia for this record yet, nuevo_Borrar creates one stamped with
                // the user and the current time reference. The log line is inserted at index 0, so
                // the newest entry comes first.
                incidenciasManager.nuevo_Borrar(referenciaRegistro, mainViewModel.getUserdocument(), Tiempo.getReferencia());

                //LOG BORRAR
                log.add(0, Tiempo.Ahora() + " " + getResources().getString(R.string.log_incidenciaBorrar,
                        mainViewModel.getUserID(), juegoManager.getDatos(juegoManager.indice(referenciaJuego)).titulo,
                        Tiempo.FechaHora(registroManager.getDatos(registroManager.indice(referenciaRegistro)).fecha)));

            }
            else if(marcar)
            {
                // An incidencia already exists, so modificar_borrar updates it at its position
                // instead of adding a second one; the log text is the same as in the branch above.
                incidenciasManager.modificar_borrar(id_incidencia, mainViewModel.getUserdocument(), Tiempo.getReferencia());

                //LOG BORRAR
                log.add(0, Tiempo.Ahora() + " " + getResources().getString(R.string.log_incidenciaBorrar,
                        mainViewModel.getUserID(), juegoManager.getDatos(juegoManager.indice(referenciaJuego)).titulo,
                        Tiempo.FechaHora(registroManager.getDatos(registroManager.indice(referenciaRegistro)).fecha)));
            }
            else if(!marcar)
            {
                // Restoring updates the existing incidencia through modificar_restablecer and
                // writes the restore log text instead of the delete one.
                incidenciasManager.modificar_restablecer(id_incidencia, mainViewModel.getUserdocument(), Tiempo.getReferencia());

                //LOG RESTABLECER
                log.add(0, Tiempo.Ahora() + " " + getResources().getString(R.string.log_incidenciaRestaurar,
                        mainViewModel.getUserID(), juegoManager.getDatos(juegoManager.indice(referenciaJuego)).titulo,
                        Tiempo.FechaHora(registroManager.getDatos(registroManager.indice(referenciaRegistro)).fecha)));
            }


            // Only Incidencias and Log are written back; Juegos and Registro are read only to
            // build the log text. The log passes through Utiles.LogTool with the tamaño_log
            // integer resource.
            Map<String, Object> objetoSubida = new HashMap<>();
            objetoSubida.put("Incidencias", incidenciasManager.getList());
            objetoSubida.put("Log", Utiles.LogTool(log, getResources().getInteger(R.integer.tamaño_log)));

            transaction.update(referencia, objetoSubida);

            // The Integer result is not read; the listener only checks whether the task succeeded.
            return 0;
        }).addOnCompleteListener((task) ->
        {
           // On failure nothing happens and the screen stays as it was.
           if(task.isSuccessful())
           {
                Iniciar_SelectorRegistro();
           }
        });
    }
    /**
     * referencias holds 10 flags indexed by category, not by dialog row: 0 to 4 are the fixed
     * categories and 5 to 9 the game's five blocks.
     */
    private void Datos_IncidenciaNueva(boolean[] referencias)
    {
        mainViewModel.getFirebaseFirestore().runTransaction((Transaction.Function<Integer>) transaction ->
        {
            DocumentReference referencia = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
            DocumentSnapshot datosSnap = transaction.get(referencia);

            Incidencias incidenciasManager = new Incidencias((List<Map<String, Object>>) datosSnap.get("Incidencias"));
            DatosJuegoManager juegoManager = new DatosJuegoManager((List) datosSnap.get("Juegos"));
            RegistroManager registroManager = new RegistroManager((List<Map<String, Object>>) datosSnap.get("Registro"));
            List<String> log = (List<String>) datosSnap.get("Log");

            int id_incidencia = incidenciasManager.indice(referenciaRegistro);
            int id_juego = juegoManager.indice(referenciaJuego);

            //AÑADIR
            if(id_incidencia == -1)
            {
                // A missing incidencia is created with these flags; an existing one is changed
                // through modificar_incidencias at its position.
                incidenciasManager.nuevo_Incidencia(referenciaRegistro, mainViewModel.getUserdocument(), Tiempo.getReferencia(), referencias);
            }
            else
            {
                incidenciasManager.modificar_incidencias(id_incidencia, mainViewModel.getUserdocument(), Tiempo.getReferencia(), referencias);
            }

            String texto = "";

            // Each set flag adds a newline before its label, so the flag list starts on its own
            // line after the rest of the log text. UI_Update instead puts the newline after each
            // label.
            for (int i = 0; i < referencias.length; i++)
            {
                if(referencias[i])
                {
                    texto = texto.concat("\n");

                    switch (i)
                    {
                        case 0:
                            texto = texto.concat(getString(R.string.jugadores));
                            break;
                        case 1:
                            texto = texto.concat(getString(R.string.dificultad));
                            break;
                        case 2:
                            texto = texto.concat(getString(R.string.puntuacion));
                            break;
                        case 3:
                            texto = texto.concat(getString(R.string.resultado));
                            break;
                        case 4:
                            texto = texto.concat(getString(R.string.equipo));
                            break;
                        default:
                            // Block labels come from the game data in the snapshot, so a renamed
                            // block is logged under its current text.
                            texto = texto.concat(juegoManager.getDatos(id_juego).bloqueTexto[i-5]);
                            break;
                    }
                }
            }


            //LOG NUEVA INCIDENCIA
            log.add(0, Tiempo.Ahora() + " " + getResources().getString(R.string.log_incidenciaNueva,
                    mainViewModel.getUserID(), juegoManager.getDatos(id_juego).titulo,
                    Tiempo.FechaHora(registroManager.getDatos(registroManager.indice(referenciaRegistro)).fecha), texto));

            // Same write as the deletion transaction: only the updated incidencia list and the new
            // log.
            Map<String, Object> objetoSubida = new HashMap<>();
            objetoSubida.put("Incidencias", incidenciasManager.getList());
            objetoSubida.put("Log", Utiles.LogTool(log, getResources().getInteger(R.integer.tamaño_log)));

            transaction.update(referencia, objetoSubida);

            return 0;
        }).addOnCompleteListener((task) ->
        {
            if(task.isSuccessful())
            {
                Iniciar_SelectorRegistro();
            }
        });
     }

    /**
     * dialogo maps each dialog row to a flag index. Players and result are always offered,
     * difficulty only when sistemaCompetitivo is 4, score when sistemaPuntos is 1, team when
     * sistemaCompetitivo is 2, then each active block. For example, sistemaCompetitivo 2,
     * sistemaPuntos 1 and blocks 0 and 3 active give [0, 2, 3, 4, 5, 8], six rows.
     */
    private void Dialog_NuevaIncidencia()
    {
        DatosJuegoManager juegoManager = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        int id_juego = juegoManager.indice(referenciaJuego);

        List<Integer> dialogo = new ArrayList<Integer>();
        // Sized 10 to cover all five categories and five blocks, whichever rows are actually
        // offered.
        boolean[] referencias = new boolean[10];

        dialogo.add(0);

        //DIFICULTAD
        if(juegoManager.getDatos(id_juego).sistemaCompetitivo == 4)
        {
            dialogo.add(1);
        }

        //PUNTUACION
        if(juegoManager.getDatos(id_juego).sistemaPuntos == 1)
        {
            dialogo.add(2);
        }

        dialogo.add(3);

        //EQUIPOS
        if(juegoManager.getDatos(id_juego).sistemaCompetitivo == 2)
        {
            dialogo.add(4);
        }

        for (int i = 0; i < 5; i++)
        {
            if(juegoManager.getDatos(id_juego).bloqueActivo[i])
            {
                dialogo.add(5 + i);
            }
        }

        String[] opciones = new String[dialogo.size()];
        // valores is all false, so every row starts unchecked; the flags of an existing incidencia
        // are not preloaded.
        boolean[] valores = new boolean[dialogo.size()];

        for (int i = 0; i < dialogo.size(); i++)
        {
            switch (dialogo.get(i))
            {
                case 0:
                    opciones[i] = getString(R.string.jugadores);
                    break;
                case 1:
                    opciones[i] = getString(R.string.dificultad);
                    break;
                case 2:
                    opciones[i] = getString(R.string.puntuacion);
                    break;
                case 3:
                    opciones[i] = getString(R.string.resultado);
                    break;
                case 4:
                    opciones[i] = getString(R.string.equipo);
                    break;
                default:
                    opciones[i] = juegoManager.getDatos(id_juego).bloqueTexto[dialogo.get(i)-5];
                    break;
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.incidenciacrear));

        builder.setMultiChoiceItems(opciones, valores, (dialog, which, isChecked) ->
        {
            // which is the row position, so it is translated through dialogo. In the example
            // above, checking row 1 sets flag 2 (score).
            referencias[dialogo.get(which)] = isChecked;
        });

        builder.setPositiveButton(getString(R.string.aceptar), (dialog, which) ->
        {
            // Accept sends the flags exactly as checked; the transaction then adds or updates the
            // incidencia and pops back on success.
            Datos_IncidenciaNueva(referencias);
            dialog.dismiss();
        });

        builder.setNegativeButton(getString(R.string.cancelar), (dialog, which) ->
        {
            dialog.dismiss();
        });

        builder.create().show();

    }

    private void Dialog_Incidencia_Actual(String incidencia, String usuario)
    {
        // The formatted incidenciacreadapor text with the author's name is followed directly by
        // the flag lines built in UI_Update.
        String mensaje = getString(R.string.incidenciacreadapor, usuario) + incidencia;


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.incidenciaactiva));
        builder.setMessage(mensaje);

        builder.setPositiveButton(getString(R.string.aceptar), (dialog, which) ->
        {
            dialog.dismiss();
        });

        builder.create().show();
    }
}
