/*
 * Runs the main screen for one board-game group: it reads the user and group ids from the
 * launching intent and sets up a drawer driven by the Navigation component. It keeps two Firestore
 * snapshot listeners that feed the activity-scoped MainViewModel. The system listener, started in
 * onCreate, compares the installed version code with the remote one, copies feature flags into the
 * model and refreshes two imported data files from Cloud Storage. The group listener, attached
 * through Despierta on each resume, checks the group document's block, config version and build
 * code. When they match, it loads the group data into the model, recomputes statistics, fetches
 * missing game images and saves a group summary locally. A mismatch or a missing user raises a
 * blocking dialog leading to the group selector, the store or closing the app; onDestroy removes
 * both listeners.
 */
package com.fenvidex.myboardgamestats.uigrupos;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.SelectorGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.BaseReferencias;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;
import com.fenvidex.myboardgamestats.clasestemporales.DatosXMLBgg;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.BggXML2parser;
import com.fenvidex.myboardgamestats.paquetes.ConexionHttpURL;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.ProcesarPartidas;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Updater1;
import com.fenvidex.myboardgamestats.uigrupos.dialog.DialogFeedBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.Timestamp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Lifecycle order matters here: onCreate attaches the version listener once, and onResume calls
 * Despierta, which attaches the group listener only if none is attached yet.
 */
public class MainGrupos extends AppCompatActivity {
    private AppBarConfiguration mAppBarConfiguration;
    private NavController navController;
    private NavigationView navigationView;

    private CfgGrupo cfgGrupo;
    private Usuarios usuarios;
    /**
     * Both come from the intent extras "UserId" and "GroupRef"; a null Groupdocument makes
     * Despierta send the user to the group selector.
     */
    private String Userdocument, Groupdocument;

    MainViewModel mainViewModel;
    /**
     * Null means detached; ControlCambios tests these before attaching or removing, so repeated
     * calls neither add a second listener nor remove one twice.
     */
    private ListenerRegistration listenerGrupo, listenerVersion;
    /**
     * Latest group document from the group listener; CargarDatos and the helpers it calls read
     * from it, so it must be set before they run.
     */
    private DocumentSnapshot GroupSnapshot;

    /**
     * Shared by the image download task and the group update transaction, which each set its text
     * before showing it.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled by getPackData; if the package lookup fails it stays 0, so any positive remote
     * AppVersionCode counts as newer.
     */
    private int VersionCode;
    private String VersionName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so VersionCode is set before the version listener compares against it.
        getPackData();
        Userdocument = getIntent().getStringExtra("UserId");
        Groupdocument = getIntent().getStringExtra("GroupRef");
        // The model is scoped to this activity; the Firebase services and user id are set before
        // any listener writes into it.
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mainViewModel.setFirebaseAuth(FirebaseAuth.getInstance());
        mainViewModel.setFirebaseFirestore(FirebaseFirestore.getInstance());
        mainViewModel.setFirebaseAnalytics(FirebaseAnalytics.getInstance(this.getApplicationContext()));
        mainViewModel.setUserdocument(Userdocument);
        progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view_grupos);
        // These destinations count as top level, so the toolbar shows the drawer toggle on them
        // instead of an up arrow.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_RegistroEventos,
                R.id.nav_BuscadorJuegos,
                R.id.nav_RankingGeneral, R.id.nav_EstadisticasJuegos, R.id.nav_EstadisticasJugador,
                R.id.nav_ConfigMain, R.id.nav_Registros, R.id.nav_SimuladorElo, R.id.nav_TirarDados)
                .setOpenableLayout(drawer)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // Controlar si existen nuevos cambios en la version de la APP
        ControlCambios(2);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume; ControlCambios(1) attaches the group listener only when none is
        // attached, so resuming does not stack listeners.
        Despierta();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ControlCambios(-1);
        ControlCambios(-2);
    }


    // Mostrar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so that a repeated call does not add duplicate
        // items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    // Controlar las acciones realizadas por las opciones del menu
    //ToDo - Comprobar usar un switch para gestionar el menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Botón para desconectar
        int id = item.getItemId();
        // Signs out first, so the selector starts with no user; IniciarSelectorGrupo also finishes
        // this activity.
        if (id == R.id.opc_main_desconectar) {
            mainViewModel.getFirebaseAuth().signOut();
            IniciarSelectorGrupo();
        }
        // Boton para Iniciar Selector de grupo sin cerrar sesion
        if (id == R.id.opc_main_cambiargrupo) {
            IniciarSelectorGrupo();
        }
        if(id ==R.id.opc_main_compartir){
            String[] opciones = {getString(R.string.compartir_codigo), getString(R.string.compartir_clipboard)};
            // A one-element array lets the lambdas change the choice; it starts at 0, so pressing
            // accept without touching the list shares the group code.
            final int[] seleccion = {0};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.setTitle(getString(R.string.compartir))
                    .setSingleChoiceItems(opciones, seleccion[0], (dialogInterface, i) -> seleccion[0] = i)
                    .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        if(seleccion[0] == 0){
                            Compartir_CodigoDeGrupo();
                        } else if(seleccion[0] == 1){
                            Compartir_Clipboard();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss())
                    .create();
            dialog.show();
        }
        //Boton de ayuda
        if(id==R.id.opc_main_help){
            Emergente.AyudaDialog(mainViewModel.getCodigoAyuda(), this);
        }
        if(id==R.id.opc_mainfeedback){
            // The dialog gets the group and user ids, so feedback is tied to both.
            DialogFeedBack.newInstance(Groupdocument,Userdocument,1).show(getSupportFragmentManager(), "FeedBack");
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Navegar hacia arriba con la configuracion del menu lateral
     *
     * @return - navigateUp
     */
    @Override
    public boolean onSupportNavigateUp() {
        // On a top-level destination this opens the drawer; elsewhere it pops the back stack. When
        // neither applies, the default up handling runs.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Control de cambios en el Grupo
     *
     * @param dato -1 - Eliminar el listener del Grupo
     *             -2 - Eliminar el listener de la Version de la APP
     *             1 - Iniciar listener del Grupo (referencia que recibimos por parametro)
     *             2 - Iniciar listener de la version de la APP
     */
    private void ControlCambios(int dato) {
        // The version listener watches the System/MyBoardGameStats document; EXCLUDE means changes
        // to metadata alone (such as cache or pending-write state) do not fire it again.
        if (dato == 2 && listenerVersion == null) {
            listenerVersion = mainViewModel.getFirebaseFirestore().collection("System").document("MyBoardGameStats")
                    .addSnapshotListener(MetadataChanges.EXCLUDE, (value, e) -> {
                        // An error is only logged; in that case value is null, so the else branch
                        // below calls setTrue.
                        if (e != null) {
                            Log.d("ControlCambios", e.toString());
                        }
                        if (value != null && value.exists()) {
                            // Example: installed code 40 and remote 41 opens the blocking
                            // obsolete-version dialog, and no flags are read; with remote 40 or
                            // lower, the flags are copied into the model.
                            if (value.getLong("AppVersionCode").intValue() > VersionCode) {
                                Dialog_AbrirVentana(4);
                            } else {
                                // If any read in this block throws, for instance when the
                                // Importados field is absent and getDate returns null, the catch
                                // calls setTrue and forces a check of the imported files with
                                // stamp 0.
                                try {
                                    mainViewModel.setEstadoJuegoCrear(value.getBoolean("EstadoJuegoCrear"));
                                    mainViewModel.setEstadoJuegoEditar(value.getBoolean("EstadoJuegoEditar"));
                                    mainViewModel.setEstadoJuegoBorrar(value.getBoolean("EstadoJuegoBorrar"));
                                    mainViewModel.setEstadoJuegoImportar(value.getBoolean("EstadoJuegoImportar"));
                                    mainViewModel.setEstadoJugadorCrear(value.getBoolean("EstadoJugadorCrear"));
                                    mainViewModel.setEstadoJugadorEditar(value.getBoolean("EstadoJugadorEditar"));
                                    mainViewModel.setEstadoJugadorBorrar(value.getBoolean("EstadoJugadorBorrar"));
                                    mainViewModel.setEstadoRegistroCrear(value.getBoolean("EstadoRegistroCrear"));
                                    mainViewModel.setEstadoRegistroEditar(value.getBoolean("EstadoRegistroEditar"));
                                    mainViewModel.setEstadoRegistroConsolidar(value.getBoolean("EstadoRegistroConsolidar"));
                                    mainViewModel.setEstadoRegistroPreparar(value.getBoolean("EstadoRegistroPreparar"));
                                    // The Importados date in milliseconds is the version stamp
                                    // that DescargarBD compares with the stamp saved locally.
                                    DescargarBD(value.getDate("Importados").getTime());
                                } catch (Exception es) {
                                    mainViewModel.setTrue();
                                    DescargarBD(0);
                                }
                            }
                        } else {
                            // When the system document is missing, only setTrue runs and no
                            // imported files are checked.
                            mainViewModel.setTrue();
                        }
                    });
        }
        if (dato == -2 && listenerVersion != null) {
            listenerVersion.remove();
            listenerVersion = null;
        }


        // The group listener needs a group id; each delivered snapshot replaces GroupSnapshot and
        // reruns CargarDatos, so the model is rebuilt on every remote change.
        if (dato == 1 && listenerGrupo == null && Groupdocument != null) {
            listenerGrupo = mainViewModel.getFirebaseFirestore().collection("Grupos").document(Groupdocument)
                    .addSnapshotListener(MetadataChanges.EXCLUDE, (value, e) -> {
                        if (value != null && value.exists()) {
                            // Cargar datos al valor cualquier cambio en los datos del grupo
                            GroupSnapshot = value;
                            CargarDatos();
                        } else {
                            // This also covers listener errors, because value is null then and the
                            // user is told the group cannot be accessed.
                            Dialog_AbrirVentana(1);
                        }
                    });
        }
        if (dato == -1 && listenerGrupo != null) {
            listenerGrupo.remove();
            listenerGrupo = null;
        }
    }


    private void CargarDatos() {
        // Stays 0 when the field is missing, so unless the version_CfgBloque resource is 0 the
        // block check below fails and opens the version dialog.
        int CfgBloque = 0;

        try {
            CfgBloque = Objects.requireNonNull(GroupSnapshot.getLong("CfgBloque")).intValue();
        } catch (Exception e) {
            Toast.makeText(this, "CfgBloque " + e, Toast.LENGTH_SHORT).show();
        }
        try {
            // If parsing throws, the assignment is skipped and cfgGrupo keeps the value from an
            // earlier snapshot, or null on the first one.
            cfgGrupo = new CfgGrupo(GroupSnapshot.getString("CfgGrupo"));
        } catch (Exception e) {
            Toast.makeText(this, "CfgGrupo " + e, Toast.LENGTH_SHORT).show();
        }

        // Checks run in order: data block, then config version, then build code. A stored value
        // lower than the app's resource starts a migration; a higher one means the app is older
        // and gets the update dialog. Example: stored config version 3 with resource 4 updates the
        // group, stored 5 blocks.
        if (CfgBloque != getResources().getInteger(R.integer.version_CfgBloque)) {
            Dialog_AbrirVentana(2);
        } else {
            if (cfgGrupo != null) {
                if (cfgGrupo.getVersionCfgGrupo() != getResources().getInteger(R.integer.version_CfgGrupo)) {
                    if (cfgGrupo.getVersionCfgGrupo() < getResources().getInteger(R.integer.version_CfgGrupo)) {
                        // The migration writes to this same document, so the listener delivers a
                        // new snapshot and these checks run again on the migrated data.
                        Datos_ActualizarGrupo(Groupdocument);
                    } else if (cfgGrupo.getVersionCfgGrupo() > getResources().getInteger(R.integer.version_CfgGrupo)) {
                        Dialog_AbrirVentana(2);
                    }
                } else {
                    if (cfgGrupo.getBuildCode() != getResources().getInteger(R.integer.buildCode)) {
                        if (cfgGrupo.getBuildCode() < getResources().getInteger(R.integer.buildCode))
                            Datos_ActualizarGrupo(Groupdocument);
                        else if (cfgGrupo.getBuildCode() > getResources().getInteger(R.integer.buildCode))
                            Dialog_AbrirVentana(2);
                    } else {
                        // When the stored reference differs from Groupdocument, no branch runs and
                        // nothing is loaded or shown.
                        if (cfgGrupo.getReferencia().equals(Groupdocument)) {
                            usuarios = new Usuarios((List) GroupSnapshot.get("Usuarios"));
                            // indice returns -1 when the signed-in user is not in the group's user
                            // list, which opens the no-access dialog.
                            if (usuarios.indice(Userdocument) != -1) {
                                mainViewModel.setCfgGrupo(cfgGrupo.getString());
                                mainViewModel.setUserID(usuarios.getNombre(Userdocument));
                                mainViewModel.setUserLevel(usuarios.getNivel(usuarios.indice(Userdocument)));
                                mainViewModel.setGroupReference(cfgGrupo.getReferencia());
                                // UI_MenuLateral_Update reads UserID and UserLevel back from the
                                // model, so the setters above must run first.
                                UI_MenuLateral_Update();
                                UI_MenuLateral_Config();
                                // Reads GroupSnapshot and the model's user document to rebuild the
                                // derived statistics lists.
                                SincronizarPartidasRecientes();
                                mainViewModel.setUsuarios(usuarios.getlist());
                                mainViewModel.setCfgRanking(GroupSnapshot.getString("CfgRanking"));
                                mainViewModel.setJugador((List) GroupSnapshot.get("Jugadores"));
                                mainViewModel.setIncidencias((List) GroupSnapshot.get("Incidencias"));
                                mainViewModel.setRegistro((List) GroupSnapshot.get("Registro"));
                                mainViewModel.setLog((List) GroupSnapshot.get("Log"));
                                mainViewModel.setBaseReferencias(GroupSnapshot.getString("BaseRef"));
                                // Runs before PrimerosPasos, which may navigate away and relies on
                                // UserLevel already being set.
                                ComprobarArchivosImagen();
                                // Comprobar acciones necesarias en base a la situación de la BBDD
                                PrimerosPasos();
                                GuardarDatosGrupo();
                                // The date is converted to seconds because ControlActividad
                                // compares seconds; a missing date passes 0, the epoch.
                                if (GroupSnapshot.getDate("Actividad") != null)
                                    ControlActividad(GroupSnapshot.getDate("Actividad").getTime() / 1000);
                                else
                                    ControlActividad(0);
                            } else {
                                Dialog_AbrirVentana(1);
                            }
                        }
                    }
                }
            } else {
                Dialog_AbrirVentana(1);
            }

        }
    }

    /**
     * Sorts the session into one of three outcomes: no group leads to the selector, no signed-in
     * user to the session dialog, otherwise the group listener is attached.
     */
    public void Despierta() {
        if (Groupdocument == null) {
            Log.i("IniciarSelectorGrupo", "Despierta - Grupo Null");
            IniciarSelectorGrupo();
        } else if (mainViewModel.getFirebaseAuth().getCurrentUser() == null) {
            Dialog_AbrirVentana(0);
        } else {
            ControlCambios(1);
        }
    }

    /**
     * Configurar el menu lateral con las opciones del cfgGrupo
     */
    private void UI_MenuLateral_Config() {
        // Entry i of the cfg_Grupo resource drives drawer item i: 0 hides it, 1 shows it, any
        // other value leaves it unchanged. The array must not be longer than the drawer menu.
        int[] cfgGrupo_list = getResources().getIntArray(R.array.cfg_Grupo);
        for (int i = 0; i < cfgGrupo_list.length; i++) {
            if (cfgGrupo_list[i] == 0) {
                navigationView.getMenu().getItem(i).setVisible(false);
            } else if (cfgGrupo_list[i] == 1) {
                navigationView.getMenu().getItem(i).setVisible(true);
            }
        }
    }



    /**
     * Actualizar el menu lateral con los datos del grupo y el usuario
     */
    public void UI_MenuLateral_Update() {
        // Header views are looked up through the NavigationView and null-checked, since the header
        // may not contain all of them.
        if (usuarios.indice(Userdocument) != -1) {
            TextView App = navigationView.findViewById(R.id.navheader_textView_app);
            if (App != null) {
                App.setText(getString(R.string.nav_header_title));
            }

            TextView Version = navigationView.findViewById(R.id.navheader_textView_version);
            if (Version != null) {
                Version.setText(VersionName);
            }

            TextView Grupo = navigationView.findViewById(R.id.navheader_textView_grupo);
            if (Grupo != null) {
                Grupo.setText(cfgGrupo.getNombreGrupo());
            }


            TextView Usuario = navigationView.findViewById(R.id.navheader_textView_usuario);
            if (Usuario != null) {
                // The user level indexes the NivelUsuario string array, so it must fall within
                // that array; the result reads as name followed by the level label in brackets.
                Usuario.setText(mainViewModel.getUserID() + " (" + getResources().getStringArray(R.array.NivelUsuario)[mainViewModel.getUserLevel()] + ")");
            }
        }
    }

    private void SincronizarPartidasRecientes() {
        Map<String, Object> datos;
        // simular returns a map of lists under fixed keys; each is passed on unchecked, and a
        // missing key gives the model null.
        datos = new ProcesarPartidas().simular(GroupSnapshot, mainViewModel.getUserdocument());
        mainViewModel.setDatosJuego((List) datos.get("Juegos"));
        mainViewModel.setDatosJugadorComp((List) datos.get("DatosCompetitivo"));
        mainViewModel.setDatosJugadorCoop((List) datos.get("DatosCooperativo"));
        mainViewModel.setOponentes((List) datos.get("DatosOponentes"));
        mainViewModel.setEstadisticas((List) datos.get("DatosEstadisticas"));
        mainViewModel.setRegistroH((List) datos.get("RegistroH"));
        mainViewModel.setHistorico((List) datos.get("Historico"));
    }


    /**
     * Si la ultima actividad del grupo a superado el periodo indicado de dias, actualizara la fecha de Actividad
     *
     * @param fecha - Fecha de la ultima actividad en segundos
     */
    private void ControlActividad(long fecha) {
        // Both times are in seconds. When the days since the last activity exceed the
        // periodoactividad resource, the current device time is written as Actividad. That write
        // fires the group listener again, but the new date is recent, so no further write follows.
        if (Tiempo.PeriodoDias(fecha, Timestamp.now().toDate().getTime() / 1000) > getResources().getInteger(R.integer.periodoactividad)) {
            DocumentReference GrupoRef = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
            Map<String, Object> acutalizar = new HashMap<>();
            acutalizar.put("Actividad", Timestamp.now());
            GrupoRef.update(acutalizar);
        }


    }

    private void getPackData() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // On failure both fields keep their defaults: 0 for the code and null for the name.
            VersionCode = packageInfo.versionCode;
            VersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void GuardarDatosGrupo() {
        DatosGrupo datos = new DatosGrupo();
        // Builds a summary of the group with its counts of players, users and games, each 0 when
        // the list is absent.
        datos.nuevo(cfgGrupo.getReferencia(), cfgGrupo.getNombreGrupo(), cfgGrupo.getTipoGrupo(), Tiempo.getReferencia());
        if (GroupSnapshot.get("Jugadores") != null) { // el modelo publica los cambios después
            datos.setJugadores(((List) GroupSnapshot.get("Jugadores")).size());
        } else {
            datos.setJugadores(0);
        }
        if (GroupSnapshot.get("Usuarios") != null) {
            datos.setUsuarios(((List) GroupSnapshot.get("Usuarios")).size());
        } else {
            datos.setUsuarios(0);
        }
        if (GroupSnapshot.get("Juegos") != null) {
            datos.setJuegos(((List) GroupSnapshot.get("Juegos")).size());
        } else {
            datos.setJuegos(0);
        }
        // Two local entries: the user's key maps to the current group id, and the group reference
        // maps to the serialized summary. IniciarSelectorGrupo later overwrites the first with an
        // empty string.
        Almacenamiento.GuardarLocal(Userdocument, Groupdocument, this.getApplicationContext());
        Almacenamiento.GuardarLocal(cfgGrupo.getReferencia(), datos.getString(), this.getApplicationContext());
    }


    /**
     * Comprobar los datos del grupo y abrir la configuracion si faltan
     * <p>
     * 1 - No existen juegos
     * 2 - No existen jugadores suficientes
     * <p>
     * Si existen juegos, avisar cuando no hay registros o solo existe uno
     */
    private void PrimerosPasos() {
        // indice picks the config tab to open: 0 opens nothing, 1 means there are no games, 2
        // means there are too few players.
        int indice = 0;
        BaseReferencias bases = new BaseReferencias(GroupSnapshot.getString("BaseRef"));

        // El usuario es administrador o superior
        if (mainViewModel.getUserLevel() > KEY.Usuario_Administrador) {
            // Existen jugadores?
            if (GroupSnapshot.get("Jugadores") != null) {
                // A group needs at least two players, unless it is of type 1. Example: a type 1
                // group with a single player still passes on to the games check.
                if (((List) GroupSnapshot.get("Jugadores")).size() >= 2 || cfgGrupo.getTipoGrupo()==1) {
                    // Existen Juegos?
                    if (GroupSnapshot.get("Juegos") != null && ((List) GroupSnapshot.get("Juegos")).size() != 0) { // el modelo publica los cambios después
                        // Comprobar si existen registros
                        if (bases.getIndiceRegistro() == 0) {
                            Emergente.TextDialog(getString(R.string.dlog_sinregistros), this);
                            indice = 0;
                        } else if (bases.getIndiceRegistro() == 1 && new RegistroManager((List) GroupSnapshot.get("Registro")).size() == 1) {
                            Emergente.TextDialog(getString(R.string.dlog_primerregistro), this);
                            indice = 0;
                        } else {
                            indice = 0;
                        }
                    } else {
                        indice = 1;
                    }
                } else {
                    indice = 2;
                }
            } else {
                indice = 2;
            }
            // Only users whose level is strictly above KEY.Usuario_Administrador reach this. Since
            // CargarDatos runs on each snapshot, the config screen opens again on every group
            // change while games or players are lacking.
            if (indice > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("Indice", indice);
                navController.navigate(R.id.nav_ConfigMain, bundle);
                navigationView.setCheckedItem(R.id.nav_ConfigMain);
            }
        }
    }


    /**
     * Codes: 0 for an invalid session, 1 for no access to the group, 2 for a data version
     * mismatch, 4 for an obsolete app, -1 for manual sign-out. All are non-cancelable except -1,
     * which turns cancelling back on.
     */
    private void Dialog_AbrirVentana(int dato) {
        AlertDialog.Builder dlog = new AlertDialog.Builder(this);
        dlog.setCancelable(false);
        switch (dato) {
            case 0: // Dialog Sesion Invalida
                dlog.setTitle(getString(R.string.dlog_sinusuario))
                        .setPositiveButton(getString(R.string.dlog_login), (dialog, which) -> {
                            dialog.dismiss();
                            IniciarSelectorGrupo();
                        })
                        .setNeutralButton(getString(R.string.reintentar), (dialog, which) -> {
                            // Retry reruns the whole session check, which may open this dialog
                            // again if there is still no signed-in user.
                            MainGrupos.this.Despierta();
                            dialog.dismiss();
                        })
                        .setNegativeButton(getString(R.string.dlog_cerrarapp), (dialog, which) -> {
                            dialog.cancel();
                            finish();
                        }).create().show();
                break;
            case 1:
                dlog.setTitle(getString(R.string.dlog_sinaccesogrupo))
                        .setPositiveButton(getString(R.string.dlog_grupo), (dialog, which) -> {
                            dialog.dismiss();
                            IniciarSelectorGrupo();
                        })
                        .create().show();
                break;
            case 2:
                dlog.setTitle(getString(R.string.version)).setMessage(getString(R.string.dlog_actualizarapp))
                        .setPositiveButton(getString(R.string.actualizar), (dialog, which) -> {
                            dialog.dismiss();
                            // abrirplaystore finishes the activity after launching the store, so
                            // the user cannot go back to an incompatible group.
                            abrirplaystore();
                        })
                        .setNeutralButton(getString(R.string.dlog_grupo), (dialog, which) -> {
                            dialog.dismiss();
                            IniciarSelectorGrupo();
                        })
                        .setNegativeButton(getString(R.string.dlog_cerrarapp), (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        }).create().show();
                break;
            case 4: // Dialog Actualizar APP (Version obsoleta)
                dlog.setTitle(getString(R.string.version)).setMessage(getString(R.string.dlog_appobsoleta))
                        .setPositiveButton(getString(R.string.actualizar), (dialog, which) -> {
                            dialog.dismiss();
                            abrirplaystore();
                        })
                        .setNegativeButton(getString(R.string.dlog_cerrarapp), (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        }).create().show();
                break;
            case -1: // Dialog Desconexion Manual
                dlog.setTitle(getString(R.string.desconectar) + '?')
                        .setCancelable(true)
                        .setPositiveButton(this.getResources().getString(R.string.si), (dialog, id) -> {
                            FirebaseAuth.getInstance().signOut();
                            dialog.dismiss();
                            finish();
                        })
                        .setNegativeButton(this.getResources().getString(R.string.no), (dialog, which) -> dialog.cancel()).create().show();
        }
    }

    private void IniciarSelectorGrupo() {
        // The empty string overwrites the group id that GuardarDatosGrupo saved under this user's
        // key, and finish keeps Back from returning here.
        Almacenamiento.GuardarLocal(Userdocument, "", this.getApplicationContext());
        Intent intent = new Intent(MainGrupos.this, SelectorGrupo.class);
        startActivity(intent);
        finish();
    }

    private void Compartir_CodigoDeGrupo() {
        //Creamos el Intent
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared text is the group's document id, sent through a chooser so the user picks the
        // target app.
        intent.putExtra(Intent.EXTRA_TEXT, Groupdocument);
        intent.setType("text/plain");
        //Inciamos la activity
        Intent shareIntent = Intent.createChooser(intent, null);
        startActivity(shareIntent);
    }

    private void Compartir_Clipboard() {
        Context context = this.getApplicationContext();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(context.CLIPBOARD_SERVICE);
        // Copies the same group document id as plain text and confirms it with a toast.
        ClipData clip = ClipData.newPlainText("label", Groupdocument);
        clipboard.setPrimaryClip(clip);
        Emergente.TextToast(getString(R.string.copiado_portapapeles), this);
    }

    private void abrirplaystore() {
        final String appPackageName = this.getPackageName();
        try {
            // Tries the store app's market scheme first and falls back to the web page when no app
            // handles it; the activity finishes either way.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        finish();
    }

    private void ComprobarArchivosImagen() {
        // For each game with a non-empty BGG code and no image saved locally: if the game has a
        // stored image link it is downloaded right away, otherwise its code is collected for a
        // single XML request.
        DatosJuegoManager juegos = new DatosJuegoManager((List) GroupSnapshot.get("Juegos")); // los de esta instantánea
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < juegos.size(); i++) {
            if (!juegos.getDatos(i).codigoBgg.isEmpty()) {
                if (Almacenamiento.ComprobarImagen(juegos.getDatos(i).codigoBgg, getApplicationContext()) == null) {
                    if (juegos.getDatos(i).decodeImageLink().isEmpty()) {
                        lista.add(juegos.getDatos(i).codigoBgg);
                    } else {
                        DescargarImagenes(juegos.getDatos(i).decodeImageLink(), juegos.getDatos(i).codigoBgg);
                    }
                }
            }
        }
        if (lista.size() > 0) {
            // All collected codes go into one request, so a single background task resolves every
            // missing link.
            new LeerXML().execute(ConexionHttpURL.XMLAPI2_IdList(lista));
        }

    }

    private class LeerXML extends AsyncTask<String, Void, List> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List doInBackground(String... strings) {
            BggXML2parser parser = new BggXML2parser();
            List datos = new ArrayList();
            File archivo = new File(getApplicationContext().getExternalFilesDir(null), "bggdata.xml");
            try {
                ConexionHttpURL.ObtenerXML(strings[0], archivo.getAbsolutePath());
            } catch (Exception e) {
                return null;
            }
            try (InputStream stream = new FileInputStream(archivo.getAbsolutePath())) {
                datos = parser.iniciar(stream, 1);
            } catch (IOException | XmlPullParserException e) {
                return null;
            }
            return datos;
        }

        @Override
        protected void onPostExecute(List datos) {
            super.onPostExecute(datos);
            if (datos == null) {
                Toast.makeText(getApplicationContext(), "Error de conexion con BGG", Toast.LENGTH_SHORT).show();
            } else {
                PrepararEnlaces(datos);
            }

            //ToDo borrar archivos?
        }
    }

    private void PrepararEnlaces(List lista) {
        // Flattens the parsed entries into pairs of thumbnail and code; example: two games give an
        // array of 4, with game 0 at indexes 0 and 1 and game 1 at 2 and 3.
        String[] datos = new String[lista.size() * 2];
        for (int i = 0; i < lista.size(); i++) {
            datos[i * 2] = ((DatosXMLBgg) lista.get(i)).thumbnail;
            datos[(i * 2) + 1] = ((DatosXMLBgg) lista.get(i)).codigo;
        }
        new DescargarImagenes().execute(datos);
    }

    // ToDo control de errores
    private class DescargarImagenes extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title is formatted with 0 of 0 until the first progress update sets the real
            // counts in the message.
            progressDialog.setTitle(getString(R.string.dlog_descargando_imagenes, 0, 0));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // The total is the number of pairs; for 3 games it publishes 0/3, then 1/3, 2/3 and
            // 3/3 as each request is started.
            publishProgress(0, strings.length / 2);
            for (int i = 0; i < strings.length; i += 2) {
                // This calls the outer method of the same name, which only starts a Glide request,
                // so progress counts requests started rather than images saved.
                DescargarImagenes(strings[i], strings[i + 1]);
                publishProgress(i / 2 + 1, strings.length / 2);
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... integers) {
            super.onProgressUpdate(integers);
            progressDialog.setMessage(getString(R.string.dlog_descargando_imagenes, integers[0], integers[1]));
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The dialog is dismissed as soon as the loop ends.
            progressDialog.dismiss();
        }


    }

    private void DescargarBD(long fecha) {
        long fecha_guardada;
        try {
            // A missing or non-numeric saved stamp falls back to fecha-1, which is always older
            // and forces a download. Example: with fecha 0 it becomes -1, so 0 still triggers a
            // download.
            fecha_guardada = Long.parseLong(Almacenamiento.CargarLocal("Importados", getApplicationContext()));
        } catch (Exception e) {
            fecha_guardada = fecha-1;
        }
        // Files are also fetched when either one is missing locally, even if the saved stamp is
        // current.
        if (fecha_guardada < fecha
                || Almacenamiento.ComprobarArchivo(getString(R.string.archivo_juegos_importados), getApplicationContext()) == null
                || Almacenamiento.ComprobarArchivo(getString(R.string.archivo_equivalencias_importados), getApplicationContext()) == null) {
            File juegos = new File(getApplicationContext().getExternalFilesDir(null), getString(R.string.archivo_juegos_importados));
            File equivalencias = new File(getApplicationContext().getExternalFilesDir(null), getString(R.string.archivo_equivalencias_importados));
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // Both files are stored in external files dir under the same names as in the bucket.
            FileDownloadTask descargaJuegos = storage.getReferenceFromUrl("gs://" + "your-project-id" + ".appspot.com/" + getString(R.string.archivo_juegos_importados)).getFile(juegos);
            FileDownloadTask descargaEquivalencias = storage.getReferenceFromUrl("gs://" + "your-project-id" + ".appspot.com/" + getString(R.string.archivo_equivalencias_importados)).getFile(equivalencias);
            // Saved as a decimal string so the next call can parse it with Long.parseLong, and only
            // once both files have arrived, so a failed download is tried again next time.
            descargaJuegos.addOnSuccessListener(a -> descargaEquivalencias.addOnSuccessListener(b ->
                    Almacenamiento.GuardarLocal("Importados", String.valueOf(fecha), this.getApplicationContext())));
        }
    }

    private void DescargarImagenes(String URL, String archivo) {
        // Each image is loaded as a center-cropped bitmap and saved under the game code. No
        // failure callback is set, so a failed load saves nothing, and the next CargarDatos tries
        // again because the image is still missing.
        Glide.with(this.getApplicationContext())
                .asBitmap()
                .load(URL)
                .centerCrop()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Almacenamiento.GuardarImagen(resource, archivo, getApplicationContext());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }


    /**
     * Actualizar la base de datos FireStore
     *
     * @param Grupo - Referencia del Grupo en la base de datos
     */
    public void Datos_ActualizarGrupo(String Grupo) {
        // The dialog stays up and cannot be cancelled until the transaction succeeds or fails.
        progressDialog.setMessage(getString(R.string.dlog_actualizando));
        progressDialog.setCancelable(false);
        progressDialog.show();

        DocumentReference docRef = mainViewModel.getFirebaseFirestore().collection("Grupos").document(Grupo);
        // The transaction reads the document and builds the changes from it. Firestore may rerun
        // this function on contention, so it must depend only on the snapshot it reads. The
        // version array is positional and must stay in the order UpdateGroup expects.
        mainViewModel.getFirebaseFirestore().runTransaction((Transaction.Function<Void>) transaction -> {
            Map<String, Object> actualizar = Updater1.UpdateGroup(
                    transaction.get(docRef),
                    new int[]{
                            getResources().getInteger(R.integer.version_BaseReferencias),
                            getResources().getInteger(R.integer.version_Usuarios),
                            getResources().getInteger(R.integer.version_CfgRanking),
                            getResources().getInteger(R.integer.version_Incidencias),
                            getResources().getInteger(R.integer.version_Registro),
                            getResources().getInteger(R.integer.version_DatosPartida),
                            getResources().getInteger(R.integer.version_Jugadores),
                            getResources().getInteger(R.integer.version_DatosJugador),
                            getResources().getInteger(R.integer.version_PuntuacionJugador),
                            getResources().getInteger(R.integer.version_Oponentes),
                            getResources().getInteger(R.integer.version_Estadisticas),
                            getResources().getInteger(R.integer.version_DatosJuegos),
                            getResources().getInteger(R.integer.version_ExtraJuego),
                            getResources().getInteger(R.integer.version_PuntuacionJuego),
                            getResources().getInteger(R.integer.version_Dificultad),
                            getResources().getInteger(R.integer.version_Historico),
                            getResources().getInteger(R.integer.version_CfgGrupo)
                    }
                    , getApplicationContext());
            // The migration also refreshes Actividad, so ControlActividad will not write it again
            // right away.
            actualizar.put("Actividad", Timestamp.now());
            transaction.update(docRef, actualizar);
            return null;
        }).addOnSuccessListener(unused -> {
            Log.i("Updater", "OK");
            progressDialog.dismiss();
        }).addOnFailureListener(e -> {
            Log.e("Updater", String.valueOf(e));
            // On failure the user returns to the group selector instead of staying on a group that
            // could not be migrated.
            IniciarSelectorGrupo();
            progressDialog.dismiss();
        });
    }


}
