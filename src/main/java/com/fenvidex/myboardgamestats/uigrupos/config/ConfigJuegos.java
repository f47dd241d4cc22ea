/*
 * Shows the group's games from the shared MainViewModel and lets the user create, edit, delete,
 * import or update them, with a banner counting the games that have a newer version available.
 * onCreateView binds the views, starts a background parse of the equivalences file when one
 * exists, and wires the listeners. UI_Update then rebuilds the managers and the adapter from the
 * LiveData values on every data change and on every resume. Deleting passes through three dialogs
 * (options, confirmation, typed numeric code) before a Firestore transaction strips the game from
 * the group document. The equivalencias field is filled by ImportarEquivalenciasXML and read by
 * BuscarActualizaciones, so the banner can only count updates once the parse has finished.
 */
package com.fenvidex.myboardgamestats.uigrupos.config;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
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
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaJuegos;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Estadisticas;
import com.fenvidex.myboardgamestats.clasesprimarias.HistoricoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Oponentes;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.EquivalenciasXMLparser;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.fenvidex.myboardgamestats.uigrupos.editorjuegos.EditorJuegoViewModel;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ConfigJuegos extends Fragment {

    /**
     * Instancias de objetos como interfaces - fragmentos
     */
    NavController navController;
    /**
     * Obtained with the activity as scope, so the game data, users, group config and the
     * isEstadoJuego* permission flags are the same instances other fragments of this activity see.
     */
    private MainViewModel mainViewModel;

    /**
     * Instancias de variables globales
     */
    List<String> equivalencias;
    CfgGrupo cfgGrupo;
    Usuarios usuarios;
    /**
     * Rebuilt on every UI_Update; list positions passed to the dialogs index into this manager, so
     * it must reflect the same data the adapter was built from.
     */
    DatosJuegoManager datosJuego;
    ProgressDialog progressDialog;

    /**
     * Instancias de vistas
     */
    RecyclerView recyclerView;
    ImageButton iB_nuevo;
    ImageButton iB_importar;
    ImageButton iB_exportar;
    ImageButton iB_actualizar;
    TextView textView_cantidad;
    TextView textView_actualizaciones;
    TableRow tR_actualizacion;
    Adapter_ListaJuegos adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Getting the ViewModel here, before any view exists, lets onCreateView and the observers
        // rely on mainViewModel being set.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_config_juegos, container, false);

        recyclerView = v.findViewById(R.id.config_juegos_recyclerView);
        iB_nuevo = v.findViewById(R.id.config_juegos_iB_nuevo);
        iB_importar = v.findViewById(R.id.config_juegos_iB_importar);
        iB_exportar = v.findViewById(R.id.config_juegos_iB_exportar);
        iB_actualizar = v.findViewById(R.id.config_juegos_iB_actualizar);
        textView_cantidad = v.findViewById(R.id.config_juegos_Tv_cantidad);
        textView_actualizaciones = v.findViewById(R.id.config_juegos_tv_actualizaciones);
        tR_actualizacion = v.findViewById(R.id.config_juegos_tr_actualizacion);

        // Looks the controller up through the activity's nav_host_fragment rather than through
        // this fragment, so navigation actions resolve from the host graph.
        navController = Navigation.findNavController(this.getActivity(), R.id.nav_host_fragment);

        progressDialog = new ProgressDialog(getContext());

        /**
         * Compruebo si hay actualizaciones y las guardo
         */
        String ruta = Almacenamiento.ComprobarArchivo(getString(R.string.archivo_equivalencias_importados), getContext());
        if (ruta != null){
            new ImportarEquivalenciasXML().execute(ruta);
        }

        /**
         * Activo los listerners del UI
         */
        UI_ActivarListerners();

        return v;
    }

    private void UI_ActivarListerners() {

        iB_nuevo.setOnClickListener(v -> {
            // A new game has no id yet, so -1 is passed and ignored on the create branch of
            // Iniciar_Editor.
            Iniciar_Editor(false, -1);
        });
        iB_importar.setOnClickListener(v -> {
            // Import and update open the same destination; the "Modo" extra (1 import, 2 update)
            // tells it which job to do, and either is refused with message 7 when the permission
            // flag is off.
            if (mainViewModel.isEstadoJuegoImportar()) {
                Bundle bundle = new Bundle();
                bundle.putInt("Modo", 1);
                navController.navigate(R.id.action_nav_importarjuego, bundle);
            } else Emergente.MostrarMensaje("C", 7, true, getContext());
        });
        iB_actualizar.setOnClickListener(v -> {
            if (mainViewModel.isEstadoJuegoImportar()) {
                Bundle bundle = new Bundle();
                bundle.putInt("Modo", 2);
                navController.navigate(R.id.action_nav_importarjuego, bundle);
            } else Emergente.MostrarMensaje("C", 7, true, getContext());
        });
        iB_exportar.setOnClickListener(v -> {
            Dialog_Especial();
        });

        // Tied to the view lifecycle owner, so the observer is removed with the view; each new
        // game list triggers a full rebuild through UI_Update.
        mainViewModel.getDatosJuego().observe(getViewLifecycleOwner(), datosJuegos -> UI_Update());

    }

    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_CONFIG_JUEGOS);
        // UI_Update runs before PrimerosPasos because PrimerosPasos reads datosJuego, which
        // UI_Update assigns.
        UI_Update();
        PrimerosPasos();
    }

    private void PrimerosPasos() {
        // Shows the no-games hint on each resume while the group has zero games, not only on the
        // first visit.
        if (datosJuego.size()==0) {
            Emergente.TextDialog(getString(R.string.dlog_sinjuegos), getContext());
        }
    }

    /**
     * Creates fresh managers from the current LiveData values and a new adapter on each call
     * instead of patching the old one, then recounts available updates against the new datosJuego
     * so the banner matches the shown list.
     */
    private void UI_Update() {

        /**
         * Cargo el CfgGrupo y DatosJuegos
         */
        datosJuego = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        usuarios = new Usuarios(mainViewModel.getUsuarios().getValue());
        cfgGrupo = new CfgGrupo(mainViewModel.getCfgGrupo().getValue());

        /**
         * Cargo el adaptador con la lista de juegos
         */
        adapter = new Adapter_ListaJuegos(datosJuego.getlist(), getContext());
        // The listener receives both the game id and its list position; the dialogs use the
        // position for the title and the id for editing and deletion.
        adapter.setOnItemClickListener((idJuego, posicion) -> {
            Dialog_Opciones(idJuego, posicion);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        /**
         * Cargo los otros datos
         */
        textView_cantidad.setText(String.valueOf(datosJuego.size()));
        BuscarActualizaciones();
    }

    private void Dialog_Opciones(int idJuego, int posicion) {
        String[] opciones = {getResources().getString(R.string.editar), getResources().getString(R.string.borrar)};
        // A one-element array gives the lambdas a mutable holder, since locals they capture must
        // be effectively final; it starts at 0, matching the preselected first option.
        int[] seleccion = {0};
        new AlertDialog.Builder(getContext())
                .setTitle(datosJuego.getDatos(posicion).titulo)
                .setCancelable(false)
                .setSingleChoiceItems(opciones, seleccion[0], (dialog, which) -> seleccion[0] = which)
                .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                    // Index 0 is the edit option and 1 the delete option, in the order of the
                    // opciones array.
                    switch (seleccion[0]) {
                        case 0:
                            Iniciar_Editor(true, idJuego);
                            dialog.dismiss();
                            break;
                        case 1:
                            // Deletion only continues when the clicked id equals the referencia of
                            // the entry at that position in datosJuego; otherwise the dialog just
                            // closes.
                            if (idJuego == datosJuego.getDatos(posicion).referencia)
                                Dialog_Borrar(idJuego, posicion);
                            break;
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void Dialog_Especial() {
        String[] opciones = {"Especial"};
        int[] seleccion = {0};
        new AlertDialog.Builder(getContext())
                .setTitle("Especial")
                .setSingleChoiceItems(opciones, seleccion[0], (dialog, which) -> seleccion[0] = which)
                .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                })
                .create().show();
    }

    private void Dialog_Borrar(int idJuego, int posicion) {
        // Gated by the delete permission flag; without it message 7 is shown and no dialog opens.
        if (mainViewModel.isEstadoJuegoBorrar()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.eliminarjuego, datosJuego.getDatos(posicion).titulo))
                    .setPositiveButton(getResources().getString(R.string.borrar), (dialog, which) -> {
                        dialog.dismiss();
                        Dialog_CodigoConfirmacion(idJuego, posicion);
                    })
                    .setNegativeButton(getResources().getString(R.string.cancelar), (dialog, which) -> dialog.dismiss());
            builder.create().show();
        } else Emergente.MostrarMensaje("C", 7, true, getContext());
    }

    private void Dialog_CodigoConfirmacion(int idJuego, int posicion) {
        // The generated code is shown in the message and must be typed back exactly; the check
        // compares strings, so for code 4821 only "4821" passes. Empty input does nothing, and a
        // wrong value shows message 6 without deleting.
        int resultado = Utiles.GenerarCodigoConfirmacion();
        EditText input = new EditText(getContext());
        input.setHint(getString(R.string.codigoconfirmacionhint));
        input.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(input)
                .setMessage(getString(R.string.solicitarcodigoconfirmacion, resultado, datosJuego.getDatos(posicion).titulo))
                .setPositiveButton(getResources().getString(R.string.borrar), (dialog, which) -> {
                    if (!input.getText().toString().isEmpty()) {
                        if (input.getText().toString().equals(String.valueOf(resultado))) {
                            dialog.dismiss();
                            Datos_Borrar(idJuego);
                        } else {
                            Emergente.MostrarMensaje("C", 6, false, getContext());
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancelar), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void Iniciar_Editor(boolean Editar, int idJuego) {
        // Activity-scoped so the editor fragment reached by navigation reads the type lists and
        // the game loaded here.
        EditorJuegoViewModel editorJuegoViewModel = new ViewModelProvider(requireActivity()).get(EditorJuegoViewModel.class);
        editorJuegoViewModel.setListaTipoExtra(Arrays.asList(getResources().getStringArray(R.array.TipoExtra)));
        editorJuegoViewModel.setListaTipoPreparado(Arrays.asList(getResources().getStringArray(R.array.TipoPreparacion)));

        if (Editar) {
            if (mainViewModel.isEstadoJuegoEditar()) {
                // Reloads from LiveData right before use so indice(idJuego) maps the id to its
                // current position even if the list changed since the last UI_Update.
                datosJuego = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
                editorJuegoViewModel.cargar(datosJuego.getDatos(datosJuego.indice(idJuego)));
                navController.navigate(R.id.action_nav_ConfigMain_to_nav_EditorJuegosMain);
            } else Emergente.MostrarMensaje("C", 7, true, getContext());
        } else {
            if (mainViewModel.isEstadoJuegoCrear()) {
                // The create branch resets the editor state through nuevo() and has its own
                // permission flag, separate from the edit flag.
                editorJuegoViewModel.nuevo();
                navController.navigate(R.id.action_nav_ConfigMain_to_nav_EditorJuegosMain);
            } else Emergente.MostrarMensaje("C", 7, true, getContext());
        }
    }

    private void Datos_Borrar(int idJuego) {
        // Targets the Grupos document keyed by the group reference held in the ViewModel; every
        // field touched below lives in that single document.
        final DocumentReference sfDocRef = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
        // Firestore may run this function more than once under contention, so all data is rebuilt
        // from the snapshot each time and the returned code decides the message shown afterwards.
        mainViewModel.getFirebaseFirestore().runTransaction(transaction -> {
            DocumentSnapshot snapshot = transaction.get(sfDocRef);
            CfgGrupo localcfgGrupo = new CfgGrupo(mainViewModel.getCfgGrupo().getValue());
            int localBuildCode = new CfgGrupo(snapshot.getString("CfgGrupo")).getBuildCode();
            List<String> Log = (List<String>) snapshot.get("Log");
            Map<String, Object> Datos= new HashMap<>();
            int RetornarCodigo;

            // Writes only when the locally held build code equals the one stored in the document;
            // on mismatch nothing is updated and code 2 is returned.
            if (localcfgGrupo.getBuildCode() == localBuildCode) {
                RegistroManager registro = new RegistroManager((List) snapshot.get("Registro"));
                int conteo = registro.contarJuego(idJuego);
                // Removal only proceeds when contarJuego reports zero for this id; for any other
                // count Datos stays empty and code 11 is returned.
                if (conteo== 0) {
                    /*
                    Paso el resto de variables de la transaction a localDatos para que los datos traídos de la
                    base de datos no sean los mismos que los locales
                     */
                    DatosJuegoManager localdatosJuego = new DatosJuegoManager((List) snapshot.get("Juegos"));
                    DatosJugadorManager localdatosJugadoresCompetitivos = new DatosJugadorManager((List) snapshot.get("DatosCompetitivo"));
                    DatosJugadorManager localdatoscooperativo = new DatosJugadorManager((List) snapshot.get("DatosCooperativo"));
                    Oponentes localDatosOponentes = new Oponentes((List) snapshot.get("DatosOponentes"));
                    Estadisticas localEstadisticas = new Estadisticas((List) snapshot.get("DatosEstadisticas"));
                    RegistroManager localHistorico = new RegistroManager((List) snapshot.get("RegistroH"));
                    HistoricoManager datoshistoricos= new HistoricoManager((List)snapshot.get("Historico"));

                    /*
                    Al ser una transaction le mando el documento que importó anteriormente y lo vuelvo a subir con los
                    datos que guarden la correspondiente eliminación
                     */
                    int indice = localdatosJuego.indice(idJuego);
                    // The log line is a timestamp plus a localized text naming the user id and the
                    // game title; inserting at position 0 keeps the newest entry first.
                    String registro_mover = Tiempo.Ahora() + " " + getResources().getString( R.string.log_eliminarjuego, mainViewModel.getUserID(), localdatosJuego.getDatos(indice).titulo);
                    Log.add(0, registro_mover);
                    // Each dataset in the snapshot copies drops every trace of idJuego before it
                    // is written back below.
                    localHistorico.borrarJuego(idJuego);
                    localdatosJugadoresCompetitivos.eliminarJuego(idJuego);
                    localdatoscooperativo.eliminarJuego(idJuego);
                    localdatosJuego.borrar(indice);
                    localEstadisticas.eliminarJuego(idJuego);
                    localDatosOponentes.eliminarJuego(idJuego);
                    datoshistoricos.borrarJuego(idJuego);

                    //Aqui actualizo las bases de datos sin el id del juego y los datos y lo vuelvo a enviar a la bbdd
                    Datos.put("DatosCompetitivo", localdatosJugadoresCompetitivos.getList());
                    Datos.put("DatosCooperativo", localdatoscooperativo.getList());
                    // Games are written through getlistAZ while the other datasets use getList or
                    // getListString.
                    Datos.put("Juegos", localdatosJuego.getlistAZ());
                    Datos.put("DatosEstadisticas", localEstadisticas.getList());
                    Datos.put("DatosOponentes", localDatosOponentes.getList());
                    Datos.put("RegistroH", localHistorico.getList());
                    Datos.put("Historico", datoshistoricos.getListString());
                    // LogTool receives the updated log together with the tamaño_log resource value
                    // as its size argument.
                    Datos.put("Log", Utiles.LogTool(Log,getResources().getInteger(R.integer.tamaño_log)));
                    RetornarCodigo = 0;
                } else RetornarCodigo = 11;
                transaction.update(sfDocRef, Datos);
            } else RetornarCodigo = 2;
            return RetornarCodigo;
        }).addOnSuccessListener(RetornarCodigo -> {
                    // Code 0 means the game was removed, 11 that the zero-count check failed, and
                    // 2 that the build codes differed; each maps to its own message, and the list
                    // is refreshed afterwards in every case.
                    switch (RetornarCodigo) {
                        case 0:
                            /*
                            Se ha actualizado correctamente
                             */
                            Emergente.MostrarMensaje("C", 0, false, getContext());
                            break;
                        case 11:
                            Emergente.MostrarMensaje("E", 11, true, getContext());
                            break;
                        case 2:
                            Emergente.MostrarMensaje("G", 2, true, getContext());
                            break;
                    }
                    UI_Update();
                })
                .addOnFailureListener(e -> Emergente.MostrarMensaje("C", 1, false, getContext()));
    }

    /**
     * Parses the equivalences file off the main thread and hands the list back on the main thread,
     * where it is stored and counted.
     */
    private class ImportarEquivalenciasXML extends AsyncTask<String, Void, List> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List doInBackground(String... rutas) {
            EquivalenciasXMLparser equivalenciasXMLparser = new EquivalenciasXMLparser();
            List<String> equivalencias = new ArrayList<>();
            try (FileInputStream f = new FileInputStream(rutas[0])) {
                equivalencias = equivalenciasXMLparser.iniciar(f);
            } catch (IOException | XmlPullParserException e) {
                // Returning null on a read or parse error makes onPostExecute leave equivalencias
                // as it was.
                return null;
            }
            return equivalencias;
        }

        @Override
        protected void onPostExecute(List resultado) {
            super.onPostExecute(resultado);
            // Only a successful parse replaces the field and refreshes the banner.
            if (resultado != null) {
                equivalencias = resultado;
                BuscarActualizaciones();
            }
        }
    }

    private void BuscarActualizaciones() {
        int contador = 0;
        // equivalencias stays null until ImportarEquivalenciasXML finishes, which counts them then.
        if (equivalencias != null) {
            for (String juego : equivalencias) {
                // Each entry holds a game id and a version separated by "¬"; for "12¬3" with local
                // versionR 2 the count rises by one, while ids not in datosJuego (indice -1) are
                // skipped. A non-numeric part throws NumberFormatException, which is not caught
                // here.
                String[] id = juego.split("¬");
                int indice = datosJuego.indice(Integer.parseInt(id[0]));
                if (indice != -1) {

                    if (datosJuego.getDatos(indice).versionR < Integer.parseInt(id[1])) {
                        contador++;
                    }
                }
            }
        }
        // The update row is visible only while at least one game has a newer version; with none it
        // is removed from the layout.
        if (contador > 0) {
            textView_actualizaciones.setText(contador + " " + getString(R.string.actualizacionjuegosdisponible));
            tR_actualizacion.setVisibility(View.VISIBLE);
        } else tR_actualizacion.setVisibility(View.GONE);
    }

}
