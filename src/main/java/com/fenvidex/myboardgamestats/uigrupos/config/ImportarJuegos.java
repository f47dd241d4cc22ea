/*
 * Lets the user choose games to copy into the current group's game list, either from a game file
 * read in a chosen language or from another group's Firestore document found by its code. Both
 * sources end in UpdateUI, which builds Adapter_Importar with a status code per game from
 * comparing it against the local games held by MainViewModel. The import button shows a summary of
 * the selected games, and on confirmation Importar merges them into the group document inside one
 * Firestore transaction, then navigates back to the configuration screen. juego_xmlList,
 * datosJuegoImportado, extensiones_contador and extensiones_marcadas are shared state that must
 * stay in the same order, so one position refers to one game in all four.
 */
package com.fenvidex.myboardgamestats.uigrupos.config;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_Importar;
import com.fenvidex.myboardgamestats.clasesprimarias.BaseReferencias;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasestemporales.Juego_XML;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.CadenasDatos;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.ImportXMLparser;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;
import com.fenvidex.myboardgamestats.paquetes.Updater1;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The fragment needs a "Modo" argument, which it reads as the initial spinner position, and
 * MainViewModel must already hold the group reference and the local game data.
 */
public class ImportarJuegos extends Fragment {
    private RecyclerView recyclerView;
    private Adapter_Importar adapter_importar;
    private MainViewModel mainViewModel;

    private Spinner spinner;
    private Button button;
    private EditText et_buscar;
    private ImageButton imageButton;

    /**
     * True only while the shown list came from the game file; it turns on the expansion dialog,
     * status 7 and the file-based branch of Importar.
     */
    boolean pregenerados = false;
    /**
     * Spinner position, which UpdateUI hands to the adapter; 2 opens the language dialog first.
     */
    int modo=1;

    /**
     * Parsed file entries, re-sorted by GenerarLista into the same order as datosJuegoImportado.
     */
    List<Juego_XML> juego_xmlList=new ArrayList<>();

    private DatosJuegoManager datosJuegoImportado;

    /**
     * Number of expansions of each game, by the same position as juego_xmlList.
     */
    List<Integer>extensiones_contador=new ArrayList<>();
    /**
     * One '0' or '1' character per expansion of each game, so a game with three expansions and
     * only the second chosen holds "010".
     */
    List<String>extensiones_marcadas=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_importarjuegos, container, false);

        recyclerView=root.findViewById(R.id.ImportarJuegos_Rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        button=root.findViewById(R.id.ImportarJuegos_button_importar);
        spinner=root.findViewById(R.id.ImportarJuegos_spinner);
        et_buscar=root.findViewById(R.id.ImportarJuegos_eT_buscar);
        imageButton=root.findViewById(R.id.ImportarJuegos_imageButton_limpiar);

        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        mainViewModel.setCodigoAyuda(KEY.AYUDA_EDITORJUEGOS_IMPORTAR);

        // getArguments() must not be null here; a bundle without "Modo" gives 1.
        modo=getArguments().getInt("Modo",1);

        // The spinner's selection callback may run before any list is loaded; UpdateUI then does
        // nothing because datosJuegoImportado is still null.
        spinner.setSelection(modo);

        ActivarListerners();

        if(modo==2){
            Dialog_Idioma();
        }else {
            Dialog_OrigenDatos();
        }

        return root;
    }

    /**
     * Wires the import button, source spinner, clear button and search box; every handler checks
     * for an adapter, since none exists until a list has been loaded.
     */
    private void ActivarListerners(){
        button.setOnClickListener(view -> {
            // With a list shown the button opens the summary; without one it offers the data
            // source choice again.
            if(adapter_importar !=null){
                Dialog_Resumen(adapter_importar.getDatos(),adapter_importar.getResumen());
            }else {
                Dialog_OrigenDatos();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                // Changing the mode rebuilds the adapter so the rows show under the new mode.
                modo=posicion;
                UpdateUI();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        imageButton.setOnClickListener(view -> {
            // Clearing the text also fires the text watcher; the explicit empty filter resets the
            // list even when no watcher filter runs.
            et_buscar.setText("");
            if(adapter_importar!=null)
                adapter_importar.getFilter().filter("");
        });

        et_buscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(adapter_importar !=null){
                    adapter_importar.getFilter().filter(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

    }

    /**
     * The index list comes from adapter_importar.getDatos() and holds game identifiers, not
     * positions; Importar turns them into positions with datosJuegoImportado.indice.
     */
    private void Dialog_Resumen(List<Integer> indices, String resumen){
        new AlertDialog.Builder(getContext())
                .setTitle("Revision de datos")
                .setMessage(resumen)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.importar),(dialog, which) -> {
                    Importar(indices);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar),(dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * Option 0 reads the game file after choosing a language, option 1 asks for another group's
     * code; cancelling navigates back to the configuration screen.
     */
    private void Dialog_OrigenDatos(){
        String origen []=new String[]{
                getString(R.string.pregenerados),
                getString(R.string.importar_codigogrupo)
        };

        // A one-element array, because a lambda can only change a captured variable through a
        // reference held in an effectively final variable.
        final int []opcion= {0};

        AlertDialog.Builder builder= new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.importar_origen))
                .setCancelable(false)
                .setSingleChoiceItems(origen,opcion[0], (dialog, which) -> opcion[0]=which)
                .setPositiveButton(getString(R.string.aceptar),(dialog, which) -> {
                    if(opcion[0]==0){
                        Dialog_Idioma();
                    }
                    if(opcion[0]==1){
                        Dialog_Codigo();
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar),(dialog, which) -> {
                    dialog.dismiss();
                    Volver_a_Config();
                });

        AlertDialog dialog=builder.create();
        dialog.show();
    }

    private void Dialog_Codigo(){
        EditText editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.importar_codigogrupo))
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.aceptar),(dialog, which) -> {
                    String groupID = editText.getText().toString();
                    // The code passes through Utiles.ValidarTexto before use; an empty result
                    // shows a message instead of reading Firestore.
                    groupID = Utiles.ValidarTexto(groupID);
                    dialog.dismiss();
                    if(!groupID.isEmpty()){
                        // The document is looked up in the "Grupos" collection by the typed code.
                        DocumentReference docRef = mainViewModel.getFirebaseFirestore().collection("Grupos").document(groupID);
                        LeerDatosJuegos(docRef);
                    } else if (groupID.isEmpty() ) {
                        Emergente.MostrarMensaje("C",5,false,getContext());
                    }
                })
                .setNegativeButton(getString(R.string.cancelar),(dialog, which) -> {
                    dialog.dismiss();
                    Volver_a_Config();
                })
                .create()
                .show();
    }

    /**
     * Defaults to the second language when the device language's ISO 639-2 code is "SPA",
     * otherwise to the first; abr gives the code passed to the parser for each choice.
     */
    private void Dialog_Idioma() {

        String opciones[] = getResources().getStringArray(R.array.Idiomas);
        String idioma = Locale.getDefault().getISO3Language().toUpperCase();
        final int[] opcion = {0};
        String abr[]={"EN","ES"};

        if (idioma.equals("SPA")) {
            opcion[0] = 1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.dlog_idioma))
                .setCancelable(false)
                .setSingleChoiceItems(opciones, opcion[0], (dialog, which) -> opcion[0] = which)
                .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                    // ComprobarArchivo yields a file name or null; with null no parsing starts and
                    // the dialog just closes.
                    String nombre = Almacenamiento.ComprobarArchivo(getString(R.string.archivo_juegos_importados),getContext());
                    if(nombre!=null)
                        new LeerXML().execute(nombre,abr[opcion[0]]);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.create().show();
    }

    /**
     * posicion is a list position, and nothing is shown for a game without expansions.
     */
    private void Dialog_Extensiones(int posicion){
        boolean[] checkedItems = new boolean[extensiones_contador.get(posicion)];
        String[] extensiones = new String[extensiones_contador.get(posicion)];

        for(int i=0;i<extensiones_contador.get(posicion);i++){
            extensiones[i]=juego_xmlList.get(posicion).EXPANSION.TEXTO.get(i);
            // The initial ticks come from the game's stored selection string, one entry per
            // expansion.
            checkedItems[i]= CadenasDatos.LeerBloqueBool(extensiones_marcadas.get(posicion),i);
        }
        if(extensiones_contador.get(posicion)>0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.seleccionX,getString(R.string.extensiones)))
                    .setMultiChoiceItems(extensiones, checkedItems, (dialog, which, isChecked) -> checkedItems[which]=isChecked)
                    .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                       // Rebuilds the selection string from the ticks, for example three
                       // expansions with only the first ticked give "100".
                       String marcadas="";
                       for(int i=0;i<extensiones_contador.get(posicion);i++){
                           if(checkedItems[i]){
                               marcadas+="1";
                           }else {
                               marcadas+="0";
                           }
                       }

                       // Only Accept stores the new string; Cancel discards the ticks and keeps
                       // the earlier selection.
                       extensiones_marcadas.set(posicion,marcadas);
                       dialog.dismiss();
                    })
                    .setNegativeButton(getString(R.string.cancelar),(dialog, which) -> {
                        dialog.dismiss();
                    });
            builder.create().show();
        }
    }

    /**
     * Reads another group's document, brings its configuration and game data up to the versions
     * this app uses, then shows the games; it updates nothing in Firestore.
     */
    private void LeerDatosJuegos(DocumentReference docRef){
        docRef.get().addOnSuccessListener(documentSnapshot -> {

            // A document that does not exist leaves the screen unchanged.
            if (documentSnapshot.exists()) {
                List<String> listafirebase;

                //Cargando configuracion del grupo
                CfgGrupo cfgGrupo = new CfgGrupo(documentSnapshot.getString("CfgGrupo"));
                //Cargando lista de juegos
                listafirebase = (List<String>) documentSnapshot.get("Juegos");

                //Actualizando configuracion del grupo
                if (cfgGrupo.getVersionCfgGrupo() < getResources().getInteger(R.integer.version_CfgGrupo)) {
                    // An older configuration is rebuilt from the stored string after Updater1
                    // upgrades it, so the version checks below use upgraded numbers.
                    cfgGrupo = new CfgGrupo(Updater1.UpdateCfgGrupo(cfgGrupo.getVersionCfgGrupo(), documentSnapshot.getString("CfgGrupo")));
                }
                //Actualizar juegos
                if (cfgGrupo.getVersionDatosJuegos() == 0) {
                    // A data version of 0 shows a message and no list is built.
                    Emergente.MostrarMensaje("G",2,true,getContext());
                }else if (cfgGrupo.getVersionDatosJuegos() > getResources().getInteger(R.integer.version_DatosJuegos) || cfgGrupo.getVersionParametrosJuego()>getResources().getInteger(R.integer.version_ExtraJuego)) { //Version demasiado alta
                    // Data or parameter versions newer than this app knows also stop the load,
                    // because Updater1 only upgrades older data.
                    Emergente.MostrarMensaje("G",2,true,getContext());
                }else {
                    // Older game data is upgraded before the list is built, using the
                    // configuration's data, parameter, score and difficulty versions.
                    if (cfgGrupo.getVersionDatosJuegos() < getResources().getInteger(R.integer.version_DatosJuegos) || cfgGrupo.getVersionParametrosJuego()<getResources().getInteger(R.integer.version_ExtraJuego))
                        listafirebase = Updater1.UpdateDatosJuego(cfgGrupo.getVersionDatosJuegos(), cfgGrupo.getVersionParametrosJuego(), cfgGrupo.getVersionPuntuacionJuego(), cfgGrupo.getVersionDificultad(), listafirebase);
                    // A list loaded by group code offers no expansion choice. The flag goes with
                    // the list, so an XML list read meanwhile cannot leave it set.
                    pregenerados=false;
                    datosJuegoImportado=new DatosJuegoManager(listafirebase);
                    UpdateUI();
                }
            }
        }).addOnFailureListener(e -> Emergente.MostrarMensaje("G",0,true,getContext()));
    }

    /**
     * Turns the parsed file entries into the list to show, with no expansions chosen, then sorts
     * all shared lists alphabetically by title.
     */
    private void GenerarLista(){
        datosJuegoImportado=new DatosJuegoManager();

        extensiones_contador=new ArrayList<>();
        extensiones_marcadas=new ArrayList<>();

        for(int i=0;i<juego_xmlList.size();i++){
            // The empty string imports each game with no expansions; the real choice is applied
            // later by Importar from extensiones_marcadas.
            datosJuegoImportado.importar(juego_xmlList.get(i),"");

            int tamano=juego_xmlList.get(i).EXPANSION.TEXTO.size();

            extensiones_contador.add(tamano);

            StringBuilder marcados= new StringBuilder();

            // One '0' per expansion, so three expansions start as "000".
            for(int e=0;e<tamano;e++){
                marcados.append("0");
            }

            extensiones_marcadas.add(marcados.toString());
        }

        // One permutation from Reorganizar.indicesAZ reorders all four lists, keeping position i
        // on the same game in each, as Importar and Dialog_Extensiones need.
        List<Integer>ordenada=Reorganizar.indicesAZ(datosJuegoImportado.getTitulo());
        juego_xmlList=Reorganizar.ListOrdenada(juego_xmlList,ordenada);

        datosJuegoImportado=new DatosJuegoManager(Reorganizar.ListOrdenada(datosJuegoImportado.getlist(),ordenada));

        extensiones_contador= Reorganizar.ListOrdenada(extensiones_contador,ordenada);
        extensiones_marcadas=Reorganizar.ListOrdenada(extensiones_marcadas,ordenada);
        // Set before UpdateUI so the adapter receives the expansion counts and the click handler.
        pregenerados=true;

       UpdateUI();
    }

    /**
     * Recreates the adapter from scratch on each call, after a load or a mode change.
     */
    private void UpdateUI(){
        if(datosJuegoImportado!=null){
            // The local games are read from MainViewModel at this moment, so statuses reflect the
            // local list as it is now.
            adapter_importar =new Adapter_Importar(datosJuegoImportado,
                    generarIncidencias(new DatosJuegoManager(mainViewModel.getDatosJuego().getValue())),
                    modo,
                    getContext());
            if(pregenerados){
                adapter_importar.setExtensiones(extensiones_contador);
                // A click gives an identifier, turned into a list position before opening the
                // expansion dialog.
                adapter_importar.setOnItemClickListener((idindice, posicion) -> Dialog_Extensiones(datosJuegoImportado.indice(idindice)));
            }
            recyclerView.setAdapter(adapter_importar);
        }
    }

    /**
     * Gives each shown game a status number by position: negative referencia means a game from the
     * shared base, matched by referencia; positive means a game of another group, matched by title
     * and by BGG code.
     */
    private int[] generarIncidencias(DatosJuegoManager datosLocales){
        int resultado[]=new int[datosJuegoImportado.size()];

        for(int i=0;i<datosJuegoImportado.size();i++){
            int local1 = datosLocales.indiceTitulo(datosJuegoImportado.getDatos(i).titulo); // se busca si existe en la base local segun el nombre
            // An empty BGG code counts as no match, so games without a code are matched by title
            // only.
            int local2 = datosJuegoImportado.getDatos(i).codigoBgg.isEmpty() ? -1 : datosLocales.indiceCodigo(datosJuegoImportado.getDatos(i).codigoBgg); // se busca si existe en la base local segun el codigo de bgg

            //si el lugar donde esta guardado es la base global -> referencia negativa
            if (datosJuegoImportado.getDatos(i).referencia < 0) { //esta en global - > referencia negativa
                int tempindice = datosLocales.indice(datosJuegoImportado.getDatos(i).referencia); //busca su indice en la local con su referencia (si esta debe ser <0)

                if(tempindice!=-1){ //el juego existe
                    if (datosLocales.getDatos(tempindice).versionR < datosJuegoImportado.getDatos(i).versionR) { //si la version revision es menor ->esta desfasado
                        resultado[i] = 6; //actualizable - desfasado
                    } else { //si es mayor o igual ya tenemos la ultima version
                        // For example, a file game already present locally at the same revision
                        // with two expansions gets 7, and with none gets 4; outside the file mode
                        // it always gets 4.
                        if (pregenerados && extensiones_contador.get(i) > 0) { //con extensiones
                            resultado[i] = 7; //actualizable - revision - actualizar ext
                        } else //no tiene extensiones
                            resultado[i] = 4; //actualizable - revision
                    }
                }else {
                    resultado[i] = 5; //actualizable - nuevo
                }
            }
            //si el juego no esta en global (no existe) -> referencia positiva
            else {
                // -> y tampoco existe en la local
                if (local1 == -1 && local2 == -1) {
                    // For example, a game of another group whose title matches locally but whose
                    // BGG code is empty gets local1 set and local2 = -1, so status 1.
                    resultado[i] = 0; //importable
                } else {
                    if (local1 != -1 && local2 != -1) { //existe el mismo juego en la local
                        resultado[i] = 3; //no importable
                    } else {
                        if (local1 != -1) { // misma nombre
                            resultado[i] = 1; //importable
                        } else {
                            resultado[i] = 2; //bgg mismo juego
                        }
                    }
                }
            }
        }

        return resultado;
    }

    //Importando a firebase
    private void Importar(List<Integer> indices){
        // Firestore runs the function on a snapshot and may rerun it when the document changes
        // meanwhile, so the counters are local and start again on each run.
        mainViewModel.getFirebaseFirestore().runTransaction((Transaction.Function<String>) transaction -> {
            //Cargando de firebase
            DocumentReference grupo = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
            // Firestore transactions need all reads before any write, so the whole group document
            // is read first and written once at the end.
            DocumentSnapshot snapshot = transaction.get(grupo);

            BaseReferencias base = new BaseReferencias(snapshot.getString("BaseRef"));
            DatosJuegoManager juegoManager = new DatosJuegoManager((List<String>) snapshot.get("Juegos"));
            RegistroManager rPartidas = new RegistroManager((List<String>) snapshot.get("Registro"));
            RegistroManager rPartidasH = new RegistroManager((List<String>) snapshot.get("RegistroH"));

            Map<String, Object> updates = new HashMap<>();
            int tempIndice;
            //contadores para el dialog
            int cP1=0,cP2=0,cP3=0,cP4=0;
            //contador de revisiones aplicadas
            int revisados=0;

            for(int i=0;i< indices.size();i++){
                // tempIndice also indexes juego_xmlList and extensiones_marcadas, which only holds
                // because GenerarLista keeps them in the same order.
                tempIndice=datosJuegoImportado.indice(indices.get(i));
                if(datosJuegoImportado.getDatos(tempIndice).referencia<0){ //importable de la base global
                    cP3++;
                    // Shared-base games can only be added from the file; one picked from another
                    // group's list is counted in cP2 and left out.
                    if(pregenerados) {
                        int tempIndice2 = juegoManager.indice(datosJuegoImportado.getDatos(tempIndice).referencia);

                        if (tempIndice2 == -1) {
                            // A game missing from this group is added with the expansions the user
                            // ticked.
                            juegoManager.importar(juego_xmlList.get(tempIndice), extensiones_marcadas.get(tempIndice));
                            cP1++;
                            Log.i("Importar", "Juego copiado: " + datosJuegoImportado.getDatos(tempIndice).titulo);
                        } else {
                            // Revisions are applied only when the stored revision is at or below
                            // the entry's actualizacion() value.
                            if (juegoManager.getDatos(tempIndice2).versionR <= juego_xmlList.get(tempIndice).REVISIONP.actualizacion()) {
                                //actualizando parametros en juegos y registros
                                for (int vP = 0; vP<juego_xmlList.get(tempIndice).REVISIONP.VERSION.size(); vP++) {
                                    // Applies each revision whose version is at or above the
                                    // stored one, for example stored 3 with versions 2, 4, 5
                                    // applies the entries for 4 and 5, to the game and to both
                                    // play records.
                                    if (juegoManager.getDatos(tempIndice2).versionR <= juego_xmlList.get(tempIndice).REVISIONP.VERSION.get(vP)) {
                                        juegoManager.getDatos(tempIndice2).modificarReferenciaParametros(juego_xmlList.get(tempIndice).REVISIONP.DATOS.get(vP));
                                        rPartidas.modificarParametros(juegoManager.getDatos(tempIndice2).referencia, juego_xmlList.get(tempIndice).REVISIONP.DATOS.get(vP));
                                        rPartidasH.modificarParametros(juegoManager.getDatos(tempIndice2).referencia, juego_xmlList.get(tempIndice).REVISIONP.DATOS.get(vP));
                                    }
                                }
                                //actualizando dificultad del juego y registros
                                for (int vD = 0; vD<juego_xmlList.get(tempIndice).REVISIOND.VERSION.size();vD++) {
                                    if (juegoManager.getDatos(tempIndice2).versionR <= juego_xmlList.get(tempIndice).REVISIOND.VERSION.get(vD)) {
                                        juegoManager.getDatos(tempIndice2).modificarReferenciaDificultad(juego_xmlList.get(tempIndice).REVISIOND.DATOS.get(vD));
                                        rPartidas.modificarDificultad(juegoManager.getDatos(tempIndice2).referencia, juego_xmlList.get(tempIndice).REVISIOND.DATOS.get(vD));
                                        rPartidasH.modificarDificultad(juegoManager.getDatos(tempIndice2).referencia, juego_xmlList.get(tempIndice).REVISIOND.DATOS.get(vD));
                                    }
                                }
                                Log.i("Importar", "Juego Revisado: " + datosJuegoImportado.getDatos(tempIndice).titulo);
                                revisados++;
                            }

                            // Independently of revisions, a stored revision at or below the file's
                            // VERSION refreshes the game's data together with the chosen
                            // expansions.
                            if (juegoManager.getDatos(tempIndice2).versionR <= Integer.parseInt(juego_xmlList.get(tempIndice).VERSION)){
                                juegoManager.actualizarReservado(juego_xmlList.get(tempIndice), extensiones_marcadas.get(tempIndice));
                                cP4++;
                                Log.i("Importar", "Juego Actualizado: " + datosJuegoImportado.getDatos(tempIndice).titulo);
                            }
                        }
                    }else{
                        cP2++;
                    }

                }else { //juego de base local
                    // A game from another group gets a new index from the group's BaseReferencias,
                    // which is saved back as BaseRef so later imports do not reuse it.
                    juegoManager.importar(datosJuegoImportado.getDatos(tempIndice).getString(), base.nuevoIndiceJuego());
                    cP1++;
                }
            }
            //actualizando valores
            updates.put("Actividad", Timestamp.now());
            updates.put("BaseRef", base.getString());
            // The game list is written back in getlistAZ order.
            updates.put("Juegos", juegoManager.getlistAZ());

            // The two play records are written back only when some revision changed them.
            if(revisados>0){ //si se actualizo alguna revision
                updates.put("Registro", rPartidas.getList());
                updates.put("RegistroH", rPartidasH.getList());
            }

            transaction.update(grupo, updates);

            // The four counters fill the summary text that the success listener shows.
            return getString(R.string.importar_juegos,cP1,cP2,cP3,cP4);
        }).addOnSuccessListener(mensaje -> {
            Emergente.TextDialog(mensaje,getContext());
            // Navigation back happens only after the transaction succeeds.
            Volver_a_Config();
        });
    }

    /**
     * Leaves this screen through the navigation action to the configuration screen.
     */
    private void Volver_a_Config(){
        Navigation.findNavController(this.getActivity(), R.id.nav_host_fragment)
                .navigate(R.id.action_nav_importarJuegos_to_nav_configMain);
    }

    //Leer Archivo XML
    private class LeerXML extends AsyncTask<String, Void, List<Juego_XML>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Juego_XML> doInBackground(String... nombre_idioma) {
            ImportXMLparser import_juegos_xml =new ImportXMLparser();
            List<Juego_XML>listatemp=new ArrayList<>();

            // try-with-resources closes the file stream whether parsing succeeds or throws.
            try (FileInputStream archivo = new FileInputStream(nombre_idioma[0])) {
                listatemp = import_juegos_xml.iniciar(archivo,nombre_idioma[1]);
            } catch (IOException | XmlPullParserException e) {
                // Returning null tells onPostExecute that reading or parsing failed.
                return null;
            }

            return listatemp;
        }

        @Override
        protected void onPostExecute(List<Juego_XML> listatemp) {
            super.onPostExecute(listatemp);

            // On success the parsed list replaces juego_xmlList and GenerarLista rebuilds the
            // screen on the UI thread; on failure only a message is shown and the previous list
            // stays.
            if(listatemp!=null){
                juego_xmlList=listatemp;
                ImportarJuegos.this.GenerarLista();
            } else
                Emergente.MostrarMensaje("C",1,false,getContext());
        }
    }
}
