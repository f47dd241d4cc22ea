/*
 * Edits one board game inside a group and saves it to the group's Firestore document. The tabbed
 * form shares its data through an activity-scoped EditorJuegoViewModel, and its flags drive when
 * the tabs are rebuilt or switched. On save, local validation runs first. A transaction then
 * re-reads the group document, checks for conflicts and records the outcome in an error code,
 * writing game data only when that code is 0. The success listener turns the code into navigation,
 * a reload or a message.
 */
package com.fenvidex.myboardgamestats.uigrupos.editorjuegos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;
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
 * Holds no game data of its own; the form state lives in the view model, so it survives the
 * fragment's view being rebuilt.
 */
public class EditorJuegosMain extends Fragment {

    private EditorJuegoViewModel editorJuegoViewModel;
    private MainViewModel mainViewModel;
    /**
     * Only filled when a save reports code 5, to hold the game reloaded from the local list before
     * it is handed back to the view model.
     */
    DatosJuego datosJuego ;
    /**
     * Result of the last save transaction: 0 means the write went ahead, any other value names the
     * reason it did not.
     */
    int errorcode ;
    TabLayout tabLayout;
    ViewPager2 viewPager;
    Button button_guardar;
    ProgressDialog progressDialog;
    TextView textView_titulo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models come from the activity, so their state outlives this fragment and is
        // shared with other fragments of the same activity.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        //VM Juego
        editorJuegoViewModel = new ViewModelProvider(requireActivity()).get(EditorJuegoViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tabviewpager_plus, container, false);
        //Pestañas
        tabLayout = root.findViewById(R.id.tabviewpagerplus_TabLayout);
        viewPager = root.findViewById(R.id.tabviewpagerplus_ViewPager);

        //Botones
        button_guardar  = root.findViewById(R.id.tabviewpagerplus_Button_guardar);

        //Titulo juego
        textView_titulo = root.findViewById(R.id.tabviewpagerplus_textView_titulo);

        //Progress dialog
        progressDialog = new ProgressDialog(getContext());

        // Only a hint is set here; the real title text arrives later through the titulo observer.
        textView_titulo.setHint(getString(R.string.introducirtitulo));

        //Navegacion a bgg si autobgg está activo
        if (editorJuegoViewModel.autobgg){
            // The autobgg flag is only read here, not cleared, so while it stays true every new
            // view of this fragment navigates to the bgg screen again.
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_nav_EditorJuegosMain_to_editorJuegosBgg);
        }

        //Cargar el objeto adapter con los fragmentos
        UI_CargarPestañas();

        return root;
    }


    @Override
    public void onResume() {
        super.onResume();

        //Cargar el objeto adapter con los fragmentos
        UI_CargarPestañas();

        // The observers of an earlier resume go first, so they do not pile up.
        editorJuegoViewModel.actualizarPestañas.removeObservers(getViewLifecycleOwner());
        editorJuegoViewModel.cambiarPestañas.removeObservers(getViewLifecycleOwner());
        editorJuegoViewModel.titulo.removeObservers(getViewLifecycleOwner());
        editorJuegoViewModel.colorB.removeObservers(getViewLifecycleOwner());
        editorJuegoViewModel.colorT.removeObservers(getViewLifecycleOwner());

        // Fires on any tab-rebuild request; the flag is set back to false so the same request is
        // not handled again on the next resume.
        editorJuegoViewModel.actualizarPestañas.observe(getViewLifecycleOwner(), valor->{
            if (valor) {
                UI_CargarPestañas();
                editorJuegoViewModel.setActualizarPestañas(false);
            }
        });

        // The current item is changed before the index is reset to 0; swapping these would always
        // select the first tab.
        editorJuegoViewModel.cambiarPestañas.observe(getViewLifecycleOwner(), valor->{
            if (valor) {
                //Cargar la pestaña seleccionada
                viewPager.setCurrentItem(editorJuegoViewModel.pestañaseleccionada);
                editorJuegoViewModel.setCambiarPestañas(false);
                editorJuegoViewModel.pestañaseleccionada = 0;
            }
        });


        editorJuegoViewModel.titulo.observe(getViewLifecycleOwner(), texto->{
            textView_titulo.setText(texto);
        });

        editorJuegoViewModel.colorB.observe(getViewLifecycleOwner(), colorfondo->{
            textView_titulo.setBackgroundColor(colorfondo);
        });

        editorJuegoViewModel.colorT.observe(getViewLifecycleOwner(), colortexto->{
            textView_titulo.setTextColor(colortexto);
        });

        // Saving runs only when every validation rule passes; validation shows its own messages on
        // failure.
        button_guardar.setOnClickListener(v -> {
            if (Datos_Validar()) Datos_Update();
        });

    }

    /**
     * Builds a new adapter and label list on every call, so the label at each index always matches
     * the fragment at the same adapter position. With sistemaDificultad 1 there are 7 tabs, and
     * position 2 is labelled bloqueTexto[0]. Otherwise there are 6 tabs and that label sits at
     * position 1. bloqueTexto must hold at least five entries.
     */
    private void UI_CargarPestañas(){
        Adapter_tabs adapter_tabs = new Adapter_tabs(this);

        editorJuegoViewModel.tabTextList = new ArrayList<>();
        editorJuegoViewModel.tabTextList.add(getString(R.string.principal));
        adapter_tabs.addTab(new EditorJuegosPrincipal());

        if (editorJuegoViewModel.datosJuego.sistemaDificultad == 1){
            //Dificultad del juego
            editorJuegoViewModel.tabTextList.add(getString(R.string.dificultad));
            adapter_tabs.addTab(new EditorJuegosDificultad());
        }

        //SE CREAN LOS ADAPTADORES QUE LLAMARAN AL FRAGMENTO PARA CADA CASO
        for (int i=0 ; i< 5 ; i++){
            editorJuegoViewModel.tabTextList.add(editorJuegoViewModel.datosJuego.bloqueTexto[i]);
            adapter_tabs.addTab(EditorJuegosExtra.newInstance(i));
        }

        //Cargar el objeto adapter con los fragmentos
        viewPager.setAdapter(adapter_tabs);

        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(editorJuegoViewModel.tabTextList.get(position))
        ).attach();

        // Runs on the main thread through setValue; the observer then receives false and does
        // nothing.
        editorJuegoViewModel.actualizarPestañas.setValue(false);
    }

    //Metodos privados==============================================================================
    private void Datos_Update() {
        // The dialog stays up until either the success or the failure listener dismisses it.
        progressDialog.setMessage(getString(R.string.guardar));
        progressDialog.show();

        DocumentReference referenciagrupo = mainViewModel.getFirebaseFirestore().collection("Grupos")
                .document(mainViewModel.getGroupReference());
        //Creamos la transaccion
        mainViewModel.getFirebaseFirestore().runTransaction(transaction -> {
            //Leemos el documento del grupo
            DocumentSnapshot snapshot = transaction.get(referenciagrupo);

            // Reset at the start of the function because Firestore may run a transaction function
            // more than once when the document changes under it.
            errorcode = 0;

            // The locally known group configuration is compared with the one just read; a
            // different build code means the group was reconfigured elsewhere, giving code 2 and
            // no game changes.
            CfgGrupo configuracion_local = new CfgGrupo(mainViewModel.getCfgGrupo().getValue());
            CfgGrupo configuracion_remota = new CfgGrupo(snapshot.getString("CfgGrupo"));
            BaseReferencias referencias = new BaseReferencias(snapshot.getString("BaseRef"));
            DatosJuegoManager juegosManager = new DatosJuegoManager((List<String>) snapshot.get("Juegos"));
            RegistroManager registroManager = new RegistroManager((List<String>) snapshot.get("Registro"));
            List<String> listalog = (List<String>) snapshot.get("Log");

            //La configuracion del grupo no puede haber cambiado
            if (configuracion_local.getBuildCode() == configuracion_remota.getBuildCode()){

                //SI ES EDICION FASE ACTUALIZACION
                if (editorJuegoViewModel.isEdicion()) {
                    // indice returns -1 when the game's reference is no longer in the stored list,
                    // which ends as code 9.
                    int indicejuego = juegosManager.indice(editorJuegoViewModel.getReferenciajuego());

                    // Later checks overwrite earlier codes. For example, a clashing title (30) and
                    // then an older loaded version (5) give 5. Any existing play record then turns
                    // it into 3, which is what the user sees.
                    if (indicejuego != -1) {

                            //Si el título ha cambiado
                            if (!juegosManager.getDatos(juegosManager.indice(editorJuegoViewModel.getReferenciajuego())).titulo.equals(editorJuegoViewModel.datosJuego.titulo)) {
                                //hay un juego con el mismo nombre?
                                if (juegosManager.indiceTitulo(editorJuegoViewModel.datosJuego.titulo) != -1) errorcode = 30;
                                //Añadiendo registro
                                listalog.add(0, Tiempo.Ahora() + " " +
                                        getString(R.string.log_editajuego, mainViewModel.getUserID(), juegosManager.getDatos(juegosManager.indice(editorJuegoViewModel.getReferenciajuego())).titulo)
                                        + " -> " + editorJuegoViewModel.datosJuego.titulo);
                            }
                            //Añadiendo registro
                            listalog.add(0, Tiempo.Ahora() + " " +
                                    getString(R.string.log_editajuego, mainViewModel.getUserID(), editorJuegoViewModel.datosJuego.titulo));

                            //SI LA VERSION CARGADA ES MENOR QUE LA ALMACENADA
                            if (editorJuegoViewModel.datosJuego.version < juegosManager.getDatos(juegosManager.indice(editorJuegoViewModel.datosJuego.referencia)).version) {
                                //Ponemos los cambios remotos
                                errorcode = 5;
                                //Tomamos de nuevo los datos desde remoto
                                editorJuegoViewModel.datosJuego = juegosManager.getDatos(juegosManager.indice(editorJuegoViewModel.getReferenciajuego()));
                                // After taking the stored game, parametros and dificultad are
                                // rebuilt from it so the compacted strings written later come from
                                // the same data.
                                editorJuegoViewModel.parametros = new Parametros(editorJuegoViewModel.datosJuego.parametros);
                                editorJuegoViewModel.dificultad = new Dificultad(editorJuegoViewModel.datosJuego.dificultad);
                            }
                            // Runs on every edit that found the game, so a successful write always
                            // stores a version one above the loaded one.
                            editorJuegoViewModel.datosJuego.incVersion();

                        //Comprobamos si el juego ya tiene registros
                        if (registroManager.contarJuego(editorJuegoViewModel.getReferenciajuego()) > 0 )
                            errorcode = 3;

                    } else errorcode = 9;
                } else {
                    //Si hay juego con el mismo título , se genera error
                    if (juegosManager.indiceTitulo(editorJuegoViewModel.datosJuego.titulo) != -1) errorcode = 10;

                    // An imported game keeps its own reference and clashes if that reference
                    // already exists. A new game instead gets a fresh reference from
                    // BaseReferencias, which is why BaseRef is written back on success.
                    if (editorJuegoViewModel.isImportado()) {
                        //Si el juego que estamos creando ya existe , dejamos error
                        if (juegosManager.indice(editorJuegoViewModel.datosJuego.referencia) != -1) errorcode = 10;
                   } else { //Juego no importado
                        editorJuegoViewModel.datosJuego.referencia = referencias.nuevoIndiceJuego();
                   }
                    //Añadiendo registro
                    listalog.add(0, Tiempo.Ahora() + " " +
                            getString(R.string.log_nuevojuego, mainViewModel.getUserID(), editorJuegoViewModel.datosJuego.titulo));
                }

                // Stays empty unless the code is 0, so only a clean result changes BaseRef,
                // Juegos, Log and Actividad.
                Map<String, Object> map = new HashMap<>();

                if (errorcode == 0) {
                    //Metemos texto compactado
                    editorJuegoViewModel.datosJuego.parametros = editorJuegoViewModel.parametros.getCompactStringOrdenada();
                    editorJuegoViewModel.datosJuego.dificultad = editorJuegoViewModel.dificultad.getCompactString();
                    //Actualizando el manejador de juegos por el nuevo juego
                    juegosManager.actualizar(editorJuegoViewModel.datosJuego.getString());
                    map.put("BaseRef", referencias.getString());
                    map.put("Juegos", juegosManager.getlistAZ());
                    // The new entries were inserted at index 0, so the newest log lines come
                    // first; the list is passed with the size limit from resources.
                    map.put("Log", Utiles.LogTool(listalog, getResources().getInteger(R.integer.tamaño_log)));
                    map.put("Actividad", Timestamp.now());
                }

                transaction.update(referenciagrupo, map);
            } else errorcode = 2;
            // The code becomes the transaction's task result and reaches the success listener as
            // resultado.
            return errorcode;
        }).addOnSuccessListener(resultado -> {// Success
            progressDialog.dismiss();

            // Every code the transaction can return (0, 2, 3, 5, 9, 10, 30) has a branch here.
            switch (resultado) {
                case 0:
                    //Volver atras
                    editorJuegoViewModel.nuevo();
                    Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.action_nav_EditorJuegosMain_pop);
                    break;

                case 2: //Error de configuracion
                    Emergente.MostrarMensaje("G", 2, true, getContext());
                    break;

                case 3: //juego con partidas
                    Emergente.MostrarMensaje("E", 3, true, getContext());
                    break;

                case 5: //Datos remotos más actualizados
                    Emergente.MostrarMensaje("E", 5, true, getContext());
                    //Recargar los datos del juego
                    DatosJuegoManager juegosManager = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
                    datosJuego  = juegosManager.getDatos(juegosManager.indice(editorJuegoViewModel.getReferenciajuego()));
                    editorJuegoViewModel.cargar(datosJuego);
                    //Cargar el objeto adapter con los fragmentos
                    UI_CargarPestañas();
                    break;

                case 9: //juego no encontrado
                    Emergente.MostrarMensaje("E", 9, true, getContext());
                    break;

                case 10: //juego ya existente
                case 30: //título de otro juego al editar
                    // A duplicate new game and a title taken by another game during an edit share
                    // the same message.
                    Emergente.MostrarMensaje("E", 0, true, getContext());
                    break;
            }

        }).addOnFailureListener(e -> {//Fail
            // A failed transaction shows only a generic message; errorcode is not consulted on
            // this path.
            progressDialog.dismiss();
            Emergente.MostrarMensaje("C", 1, false, getContext());
        });
    }

    /**
     * Every rule is checked and each failure shows its own message, so one call can raise several
     * messages.
     */
    private boolean Datos_Validar() {
        boolean valido = true;

        if (editorJuegoViewModel.datosJuego.titulo.isEmpty()) {
            Emergente.MostrarMensaje("C", 5, false, getContext());
            valido = false;
        }

        // The minimum is only checked against 1 when max is not below min. With min 3 and max 2
        // only message 1 appears; with min 0 and max 4, message 2 appears.
        if (editorJuegoViewModel.datosJuego.max < editorJuegoViewModel.datosJuego.min){
            Emergente.MostrarMensaje("E", 1, true, getContext());
            valido = false;
        } else {
            if (editorJuegoViewModel.datosJuego.min <1){
                Emergente.MostrarMensaje("E", 2, true, getContext());
                valido = false;
            }
        }

        // At least one of the cooperative or competitive systems must be set; -1 in both counts as
        // neither.
        if (editorJuegoViewModel.datosJuego.sistemaCooperativo == -1 && editorJuegoViewModel.datosJuego.sistemaCompetitivo ==-1)
        {
            Emergente.MostrarMensaje("E", 8, true, getContext());
            valido = false;
        }

        return valido;
    }

}
