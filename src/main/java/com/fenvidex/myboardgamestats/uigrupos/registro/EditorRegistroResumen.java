/*
 * Shows a read-only summary of the game record being edited, reading all of its data from an
 * EditorRegistroViewModel that is shared at activity scope. onCreateView binds the views and wires
 * the time spinner and the custom-time dialog. On each resume the fragment sets the help code,
 * runs Data_Checker so the view model re-checks every section, and then calls UI_Update to draw
 * the player list, the difficulty text and up to five extra blocks from those results. If the
 * record is still incomplete, it then pops up a warning. Sections are located by their code in
 * getSeccionesExtra: negative codes for players, results, teams, coop and difficulty, and 0 to 4
 * for the extra blocks.
 */
package com.fenvidex.myboardgamestats.uigrupos.registro;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaTexto;
import com.fenvidex.myboardgamestats.adapter.Adapter_Resumen_Extras;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;

import java.util.ArrayList;
import java.util.List;

public class EditorRegistroResumen extends Fragment {

    /**
     * Both view models are scoped to the activity, so these are the same instances that the other
     * fragments of the activity read and write.
     */
    MainViewModel mainViewModel;
    EditorRegistroViewModel editorRegistroViewModel;

    TextView Tv_Juego, Tv_principal, Tv_tiempo, Tv_mostrartiempo, Tv_dificultad;
    ImageView Iv_principal;
    RecyclerView Rv_principal;
    /**
     * Each array holds five views indexed by extra block number 0 to 4, matching the bloqueActivo
     * loop at the end of UI_Update.
     */
    TextView []Tv_Id = new TextView[5];
    ImageView []Iv_Error = new ImageView[5];
    RecyclerView[] Rv_list = new RecyclerView[5];
    Spinner spinner;

    ImageButton iB_editartiempo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are fetched in onCreate because onCreateView already reads editorRegistroViewModel
        // to decide visibility.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        editorRegistroViewModel = new ViewModelProvider(requireActivity()).get(EditorRegistroViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_visor_registro, container, false);

        Tv_Juego = view.findViewById(R.id.visor_registro_textView_juego);
        Tv_principal = view.findViewById(R.id.visor_registro_textView_principal);
        Iv_principal = view.findViewById(R.id.visor_registro_imageView_principal);
        Tv_tiempo = view.findViewById(R.id.visor_registro_textView_tiempo);
        Tv_mostrartiempo = view.findViewById(R.id.visor_registro_textView_mostrartiempo);
        spinner = view.findViewById(R.id.visor_registro_spinner);
        Rv_principal = view.findViewById(R.id.visor_registro_recyclerView_principal);

        Tv_dificultad = view.findViewById(R.id.visor_registro_textView_dificultad);
        // The difficulty text is only made visible when the game is both cooperative and
        // clasificada. Otherwise it keeps the visibility set in the layout.
        if (!editorRegistroViewModel.isCompetitivo() && editorRegistroViewModel.isClasificada()){
            Tv_dificultad.setVisibility(View.VISIBLE);
        }

        Tv_Id[0] = view.findViewById(R.id.visor_registro_textView_0);
        Tv_Id[1] = view.findViewById(R.id.visor_registro_textView_1);
        Tv_Id[2] = view.findViewById(R.id.visor_registro_textView_2);
        Tv_Id[3] = view.findViewById(R.id.visor_registro_textView_3);
        Tv_Id[4] = view.findViewById(R.id.visor_registro_textView_4);

        Iv_Error[0] = view.findViewById(R.id.visor_registro_imageView_0);
        Iv_Error[1] = view.findViewById(R.id.visor_registro_imageView_1);
        Iv_Error[2] = view.findViewById(R.id.visor_registro_imageView_2);
        Iv_Error[3] = view.findViewById(R.id.visor_registro_imageView_3);
        Iv_Error[4] = view.findViewById(R.id.visor_registro_imageView_4);

        Rv_list[0] = view.findViewById(R.id.visor_registro_recyclerView_0);
        Rv_list[1] = view.findViewById(R.id.visor_registro_recyclerView_1);
        Rv_list[2] = view.findViewById(R.id.visor_registro_recyclerView_2);
        Rv_list[3] = view.findViewById(R.id.visor_registro_recyclerView_3);
        Rv_list[4] = view.findViewById(R.id.visor_registro_recyclerView_4);

         iB_editartiempo = view.findViewById(R.id.visor_registro_imageButton_editartiempo);
        // The spinner listener below hides this button for automatic time and shows it for custom
        // time, so the dialog can only be opened in custom mode once a selection has fired.
        iB_editartiempo.setOnClickListener(v -> Dialog_Tiempo());

            // A selector of -1 hides both time rows and leaves the spinner without a listener, so
            // the time can't be changed from this screen.
            if (editorRegistroViewModel.getSelector_tiempo() == -1){//No mostrar elemento tiempo
                    view.findViewById(R.id.visor_registro_TR_tiempo).setVisibility(View.GONE);
                    view.findViewById(R.id.visor_registro_textView_tiempo).setVisibility(View.GONE);
                }else{
                // Spinner positions map one to one onto the selector values 0 and 1, so the stored
                // choice can be passed straight to setSelection and written straight back from the
                // listener.
                spinner.setSelection(editorRegistroViewModel.getSelector_tiempo());//Enlace seleccion spinner con seleccion automatica
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                        // Automatic time is recomputed from the current players on each selection
                        // rather than stored, while custom time shows whatever getTiempo holds.
                        // Any other position changes nothing.
                        if (position == 0 ){//Calculo automatico
                            iB_editartiempo.setVisibility(View.GONE);
                            editorRegistroViewModel.setSelector_tiempo(0);
                            Tv_mostrartiempo.setText(Tiempo.ConversionTexto(TiempoPartidaAutomatico()));
                        }
                        if (position == 1 ){//Personalizado
                            iB_editartiempo.setVisibility(View.VISIBLE);
                            editorRegistroViewModel.setSelector_tiempo(1);
                            Tv_mostrartiempo.setText(Tiempo.ConversionTexto(editorRegistroViewModel.getTiempo()));
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the help code on every resume keeps help pointed at this summary after
        // returning from another screen.
        mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_RESUMEN);
        // Data_Checker runs the section checks before UI_Update reads getSeccionesCheck to set the
        // error icons, so the order of these two calls matters.
        Data_Checker();
        UI_Update();
        if (!editorRegistroViewModel.isCheckCompleto()){
            GenerarAviso();
        }
    }
    //---------------------------------TIEMPO------------------------------------

    private int TiempoPartidaAutomatico() {
        // The player count is the configured number of players for a non-clasificada record, or
        // the number of entries in the players section (code -1) otherwise. With sistemaTiempo 1
        // the game time counts per player: 30 minutes and 4 players give 120; any other system
        // returns 30 unchanged.
        int indiceJug = editorRegistroViewModel.getSeccionesExtra().indexOf(-1);
        int cantidad = !editorRegistroViewModel.isClasificada() ? editorRegistroViewModel.getJugadores() :
                editorRegistroViewModel.getListaValores(indiceJug).size();
        int tiempoPartida = editorRegistroViewModel.datosJuego.tiempoPartida;
        //---Tiempo multiplicado por el total de jugadores
        return editorRegistroViewModel.datosJuego.sistemaTiempo == 1  ? tiempoPartida * cantidad : tiempoPartida;
    }

    /**
     * Opens an input dialog prefilled with the stored custom time. Only a non-empty value from 0
     * to 1439 is stored and displayed; anything else produces a message from Emergente and leaves
     * the stored time as it was.
     */
    private void Dialog_Tiempo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final EditText edittext = new EditText(getContext());
        // Number-only input keeps signs and decimals out, so parseInt only sees digits; a number
        // too long for an int is out of range like any other value from 1440 up.
        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        edittext.setText(String.valueOf(editorRegistroViewModel.getTiempo()));
        builder.setView(edittext);
        builder.setMessage(getResources().getString(R.string.asignar_tiempo))
                .setPositiveButton(getResources().getString(R.string.aceptar),(dialog, id) -> {
                    if (!edittext.getText().toString().isEmpty()) {
                        // More than nine digits is mapped to 1440 before parsing. For example,
                        // "1234567890" becomes 1440 and is rejected, while "90" is parsed, stored
                        // and shown through Tiempo.ConversionTexto.
                        int tiempo = edittext.getText().length() > 9 ? 1440 : Integer.parseInt(edittext.getText().toString());
                        if (tiempo < 1440) {
                            editorRegistroViewModel.setTiempo(tiempo);
                            Tv_mostrartiempo.setText(Tiempo.ConversionTexto(tiempo));
                            dialog.dismiss();
                        } else {
                            Emergente.MostrarMensaje("C", 1, false, getActivity().getApplicationContext());
                        }

                    } else {
                        Emergente.MostrarMensaje("C", 5, false, getActivity().getApplicationContext());
                    }
                }).setNegativeButton(getResources().getString(R.string.cancelar), (dialog, id) -> {
                    // User cancelled the dialog
                    dialog.cancel();
                });

        builder.create().show();
    }

    //--------------------------CHECKER-------------------------
    private void GenerarAviso(){
        // Builds one message that starts with the review text and adds a "tab:requirement" line
        // for each section whose check is false. The tab, check and requirement lists are read
        // with the same index, so they must stay parallel.
        String texto = getString(R.string.txt_revisarpartida);
        for (int i=0;i<editorRegistroViewModel.getSeccionesPestaña().size();i++){
            if (!editorRegistroViewModel.getSeccionesCheck().get(i)){
                texto = texto.concat("\n" + editorRegistroViewModel.getSeccionesPestaña().get(i) + ":" +
                        editorRegistroViewModel.getSeccionesRequisito().get(i));
            }
        }
        Emergente.TextDialog(texto, getContext());
    }
    /**
     * Dispatches each section to its checker by its extra code: -1 players, -2 or -3 results, -4
     * teams, -11 or -12 coop, and -10 difficulty checked as a simple element. Every other code is
     * an extra block, checked as double when its mode is 3 or more. The loop runs over the check
     * list, so the extra and mode lists must be at least as long.
     */
    public void Data_Checker(){
        for (int i=0;i<editorRegistroViewModel.getSeccionesCheck().size();i++){
            switch (editorRegistroViewModel.getSeccionesExtra().get(i)){
                case -1://----Checker Jugadores--
                    editorRegistroViewModel.CheckJugadores(i);
                    break;
                case -2:
                case -3://----Checker Resultados--
                    editorRegistroViewModel.CheckResultadosJugadores(i);
                    break;
                case -4://----Checker Equipos--
                    editorRegistroViewModel.CheckEquipos(i);
                    break;
                case -12:
                case -11:
                    editorRegistroViewModel.CheckCoop(i);
                    break;
                case -10://----Checker Dificultad--
                    editorRegistroViewModel.CheckElementoSimple(i);
                    break;
                default://----Checker elementos: modo >= 3 doble, resto simple
                    if (editorRegistroViewModel.getSeccionesMode().get(i) >= 3){
                        editorRegistroViewModel.CheckElementoDoble(i);
                    }else{
                        editorRegistroViewModel.CheckElementoSimple(i);
                    }
                    break;

            }
        }
    }

    //---------------------------------UI------------------------------------

    private void UI_Update() {
        // Holds the rows for the main list; it is rebuilt from scratch on every resume.
        List<String> lista = new ArrayList<>();
        Tv_Juego.setText(editorRegistroViewModel.getTituloJuego());
        Tv_Juego.setTextColor(editorRegistroViewModel.datosJuego.colorT);
        Tv_Juego.setBackgroundColor(editorRegistroViewModel.datosJuego.colorB);
        Tv_principal.setText(getResources().getString(R.string.jugadores));

        Tv_tiempo.setText(getString(R.string.tiempojugado));
        // Automatic time is recomputed here on each resume, so a change to the players made on
        // another tab is reflected. Every other selector value shows the stored time.
        if (editorRegistroViewModel.getSelector_tiempo() == 0){
            Tv_mostrartiempo.setText(Tiempo.ConversionTexto(TiempoPartidaAutomatico()));
        }else{
            Tv_mostrartiempo.setText(Tiempo.ConversionTexto(editorRegistroViewModel.getTiempo()));
        }

        // Starts true, and each core section found with a failed check clears it. It only drives
        // Iv_principal, not the per-block icons.
        boolean allcheck = true;
        //---Contenido partida clasificada---
        if (editorRegistroViewModel.isClasificada()) {
            //---Buscar pestañas
            int indiceJug = editorRegistroViewModel.getSeccionesExtra().indexOf(-1);
            int indiceResultadoJugador = editorRegistroViewModel.getSeccionesExtra().indexOf(-3);
            int indiceEquipos = editorRegistroViewModel.getSeccionesExtra().indexOf(-4);
            int indicePuntuacion = editorRegistroViewModel.getSeccionesExtra().indexOf(-2);
            // The results section is the one coded -3 or, failing that, -11, and the score section
            // is -2 or else -12. This lets competitive and coop records share the same display
            // code.
            indiceResultadoJugador = indiceResultadoJugador == -1 ? editorRegistroViewModel.getSeccionesExtra().indexOf(-11) : indiceResultadoJugador;
            indicePuntuacion = indicePuntuacion == -1 ? editorRegistroViewModel.getSeccionesExtra().indexOf(-12) : indicePuntuacion;
            //---Variable listas--
            List<Integer> ids = new ArrayList<>();
            // Every list defaults to empty, so a missing section leaves size 0, which the ordering
            // step relies on.
            List<Integer> resjugadores = new ArrayList<>();
            List<Integer> resequipos = new ArrayList<>();
            List<Integer> puntuaciones = new ArrayList<>();
            //---Indices de ordenación
            List<Integer> orden = new ArrayList<>();

            //---------------------------------
            if (indiceJug != -1) {
                ids = editorRegistroViewModel.getListaValores(indiceJug);
                if (!editorRegistroViewModel.getSeccionesCheck().get(indiceJug)) {
                    allcheck = false;
                }
            }
            if (indiceResultadoJugador != -1) {
                resjugadores = editorRegistroViewModel.getListaValores(indiceResultadoJugador);
                if (!editorRegistroViewModel.getSeccionesCheck().get(indiceResultadoJugador)) {
                    allcheck = false;
                }
            }
            if (indiceEquipos != -1) {
                resequipos = editorRegistroViewModel.getListaValores(indiceEquipos);
                if (!editorRegistroViewModel.getSeccionesCheck().get(indiceEquipos)) {
                    allcheck = false;
                }
            }
            if (indicePuntuacion != -1) {
                puntuaciones = editorRegistroViewModel.getListaValores(indicePuntuacion);
                if (!editorRegistroViewModel.getSeccionesCheck().get(indicePuntuacion)) {
                    allcheck = false;
                }
            }


            //---Reordenar según resultado de mejor a peor---
            if (ids.size() > 0 && resjugadores.size() > 0 && resequipos.size() > 0) {
                // Order by results and teams when players, results and teams all have values, or
                // by results alone when only players and results do. With players only, the order
                // is entry order 0..n-1. With no players, orden stays empty and no rows are
                // produced.
                orden = Reorganizar.OrdenEquipoPosicionado(resjugadores, resequipos);
            } else {
                if (ids.size() > 0 && resjugadores.size() > 0) {
                    orden = Reorganizar.OrdenPosicionado(resjugadores);
                } else if (ids.size() > 0) {
                    for (int i = 0; i < ids.size(); i++) {
                        orden.add(i);
                    }
                }
            }

            //---Mostrar en orden---
            for (int i = 0; i < orden.size(); i++) {
                // Each row is built as result, score in parentheses, name, then team. A value is
                // used only when its list has one entry per player; otherwise "?" marks it. For
                // example, result 1 and score 15 give "1 (15) - " followed by the name. If there
                // is no results section, the row starts with " (15)".
                String texto = "";
                //-----------------------
                if (indiceResultadoJugador != -1 && resjugadores.size() == ids.size()) {
                    texto = String.valueOf(resjugadores.get(orden.get(i)));//Valor Resultado
                } else if (indiceResultadoJugador != -1) {
                    texto = "?";//Sin calcular
                }
                if (indicePuntuacion != -1 && puntuaciones.size() == ids.size()) {
                    texto = texto.concat(" (" + puntuaciones.get(orden.get(i)) + ")");//Valor Resultado
                } else if (indicePuntuacion != -1) {
                    texto = texto.concat(" (?)");//Sin calcular
                }
                //-----------------------
                texto = texto.concat(" - " + editorRegistroViewModel.jugador.getNombrexRef(ids.get(orden.get(i))));

                if (indiceEquipos != -1 && resequipos.size() == ids.size()) {
                    texto = texto.concat(" - " + getString(R.string.equipo) + " (" + resequipos.get(orden.get(i)) + ")");//Valor Resultado
                } else if (indiceEquipos != -1) {
                    texto = texto.concat(" - " + getString(R.string.equipo) + " (?)");//Sin calcular
                }
                //---Mostrado texto---
                lista.add(texto);
            }

            //---Contenido modo difiultad---
            if (!editorRegistroViewModel.isCompetitivo() && editorRegistroViewModel.datosJuego.sistemaDificultad == 1) {
                int diftotal = 0;
                int indicedif = editorRegistroViewModel.getSeccionesExtra().indexOf(-10);
                if (indicedif != -1) {
                    String difmostrar = "";
                    if (editorRegistroViewModel.getListaValores(indicedif).size() > 0) {
                        Dificultad dificultad = new Dificultad(editorRegistroViewModel.datosJuego.dificultad);
                        int ind;
                        for (int i = 0; i < editorRegistroViewModel.getListaValores(indicedif).size(); i++) {
                            ind = dificultad.indice(editorRegistroViewModel.getListaValores(indicedif).get(i));
                            difmostrar = difmostrar.concat(dificultad.getTexto(ind) + "\n");
                            diftotal = diftotal + dificultad.getNivel(ind);
                        }
                    }
                    difmostrar = getString(R.string.dificultad) + " (" + diftotal + ")" + "\n"+ difmostrar;
                    Tv_dificultad.setText(difmostrar);

                    if (!editorRegistroViewModel.getSeccionesCheck().get(indicedif)){
                        allcheck = false;
                    }
                }
            }

            // A new layout manager and adapter are attached on every update, so the list always
            // reflects the current values with no diffing.
            Rv_principal.setLayoutManager(new LinearLayoutManager(getContext()));
            Rv_principal.setAdapter(new Adapter_ListaTexto(lista));

        } else {//Modo amistoso

            // Friendly mode lists player names in stored order and adds a last row for guests. For
            // example, 2 players and 3 guests give three rows, the last being "3 " followed by the
            // guests string.
            int indiceJug = editorRegistroViewModel.getSeccionesExtra().indexOf(-1);
            List<Integer> ids = new ArrayList<>();
            if (indiceJug != -1) {
                ids = editorRegistroViewModel.getListaValores(indiceJug);
                if (!editorRegistroViewModel.getSeccionesCheck().get(indiceJug)) {
                    allcheck = false;
                }
            }
            for (int i = 0; i < ids.size(); i++) {
                lista.add(editorRegistroViewModel.jugador.getNombrexRef(ids.get(i)));
            }
            lista.add(editorRegistroViewModel.getInvitados() + " " + getString(R.string.invitados));

            Rv_principal.setLayoutManager(new LinearLayoutManager(getContext()));
            Rv_principal.setAdapter(new Adapter_ListaTexto(lista));
        }

        // The main warning icon reflects only the core sections gathered above (players, results,
        // teams, score, difficulty).
        if (allcheck) {
            Iv_principal.setVisibility(View.GONE);
        } else {
            Iv_principal.setVisibility(View.VISIBLE);
        }

        //---Data extras---
        for (int i=0;i<5;i++){
            if (editorRegistroViewModel.datosJuego.bloqueActivo[i]){
                int ind = editorRegistroViewModel.getSeccionesExtra().indexOf(i);
                if (ind!= -1) {
                    Tv_Id[i].setVisibility(View.VISIBLE);
                    Tv_Id[i].setText(editorRegistroViewModel.datosJuego.bloqueTexto[i]);
                    Rv_list[i].setVisibility(View.VISIBLE);
                    Rv_list[i].setLayoutManager(new LinearLayoutManager(getContext()));
                    Rv_list[i].setAdapter(new Adapter_Resumen_Extras(editorRegistroViewModel.parametros,
                            editorRegistroViewModel.getListaValores(ind), i,
                            editorRegistroViewModel.datosJuego.isBloqueDual(i)));

                    if (editorRegistroViewModel.getSeccionesCheck().get(ind)) {
                        Iv_Error[i].setVisibility(View.GONE);
                    } else {
                        Iv_Error[i].setVisibility(View.VISIBLE);
                    }
                }
            }else{
                //No activo
                Tv_Id[i].setVisibility(View.GONE);
                Rv_list[i].setVisibility(View.GONE);
            }
        }
    }

}
