/*
 * Runs the personal-mode screen. It loads the signed-in user's Firestore document and then each
 * group document listed there, and hands the data to PersonalViewModel for the drawer's fragments.
 * Loading is a chain of callbacks: GuardarDocumento feeds ExtraerDocumentos, and each group read
 * may trigger PrecargaDatos once checkData reports the data complete. PrecargaDatos either asks
 * the user to link a player in a group or moves on to CargaGrupos. CargaGrupos upgrades each
 * group's stored lists through Updater1, caches a summary locally, fills the personal manager,
 * fetches missing game images through two AsyncTasks and Glide, and writes new player links back
 * to the user document.
 */
package com.fenvidex.myboardgamestats.uipersonal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.fenvidex.myboardgamestats.PersonalViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.SelectorGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.HistoricoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasestemporales.DatosXMLBgg;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.BggXML2parser;
import com.fenvidex.myboardgamestats.paquetes.ConexionHttpURL;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Updater1;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.fenvidex.myboardgamestats.uigrupos.dialog.DialogFeedBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

public class MainPersonal extends AppCompatActivity {

    /**
     * Holds the five top-level destinations, which show the drawer icon instead of an up arrow;
     * onSupportNavigateUp needs the same instance.
     */
    private AppBarConfiguration mAppBarConfiguration;
    private NavController navController;
    private NavigationView navigationView;
    /**
     * Shared by every DescargarImagenes task: it is shown in onPreExecute, updated per image and
     * dismissed at the end.
     */
    private ProgressDialog progressDialog;

    /**
     * UserDocument comes from the "UserId" intent extra. It is the Firestore id of the user
     * document and also the local storage key cleared by IniciarSelectorGrupo. VersionName is
     * filled by getPackData and shown in the drawer header.
     */
    private String UserDocument, VersionName;
    private int VersionCode;
    /**
     * Set when the user picks a player in Dialog_VincularJugador. CargaGrupos checks it so the
     * user document is rewritten only when a link changed.
     */
    private boolean actualizarUsuario = false;

    PersonalViewModel personalViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getPackData runs before the layout is built so VersionName is ready when the drawer
        // header is filled later.
        super.onCreate(savedInstanceState);
        getPackData();

        UserDocument = getIntent().getStringExtra("UserId");

    //  INICIO VIEW MODEL
        personalViewModel = new ViewModelProvider(this).get(PersonalViewModel.class);
        // The Firebase handles and user id must be in the view model before ExtraerPersonal runs,
        // because every Firestore callback below reads them from there.
        personalViewModel.setFirebaseAuth(FirebaseAuth.getInstance());
        personalViewModel.setFirebaseFirestore(FirebaseFirestore.getInstance());
        personalViewModel.setFirebaseAnalytics(FirebaseAnalytics.getInstance(getApplicationContext()));
        personalViewModel.setUserdocument(UserDocument);

        progressDialog = new ProgressDialog(this);
    //  FIN VIEW MODEL

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view_grupos);

    // Configuracion de la barra superior
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_RegistroPersonal, R.id.nav_ConfigPersonal, R.id.nav_EstadisticasPersonal,
                R.id.nav_TirarDados, R.id.nav_Historico)
                .setOpenableLayout(drawer)
                .build();

        // The graph is inflated by hand so its start destination can be changed before setGraph.
        // Setting it after setGraph would not change the screen already shown.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The shared graph starts at the group's event log; personal mode starts at its own matches.
        NavGraph navGraph = navController.getNavInflater().inflate(R.navigation.navigation);
        navGraph.setStartDestination(R.id.nav_RegistroPersonal);
        navController.setGraph(navGraph);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Starts the asynchronous load chain only after navigation is set up, since CargaGrupos
        // later rebuilds the graph through navController.
        ExtraerPersonal();
        UI_MenuLateral_CambiarModo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // These checks are separate ifs, not else-ifs, and each falls through to super; an id
        // matches at most one of them.
        if (id == R.id.opc_main_desconectar) {
            // Signing out before IniciarSelectorGrupo means the selector screen opens with no
            // Firebase user.
            personalViewModel.getFirebaseAuth().signOut();
            IniciarSelectorGrupo();
        }

        if (id == R.id.opc_main_cambiargrupo) {
            IniciarSelectorGrupo();
        }

        if (id == R.id.opc_main_help) {
            Emergente.AyudaDialog(personalViewModel.getCodigoAyuda(), this);
        }

        if (id == R.id.opc_mainfeedback) {
            // The empty first argument and the 1 are passed as they stand to DialogFeedBack, along
            // with the user document id.
            DialogFeedBack.newInstance("", UserDocument, 1).show(getSupportFragmentManager(), "FeedBack");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void ExtraerPersonal() {

//      Info del Usuario con la lista de grupos a los que pertenece
        GuardarDocumento(-1, personalViewModel.getFirebaseFirestore().collection("Usuarios").document(UserDocument));
    }

    private void ExtraerDocumentos() {

        // A missing list is replaced by an empty one. With no groups the loop issues no reads, so
        // checkData and PrecargaDatos are never reached from here.
        if(personalViewModel.datosGrupos == null) {
            personalViewModel.datosGrupos = new ArrayList<>();
        }

        for(int i = 0; i < personalViewModel.datosGrupos.size(); i++) {

//          Info de cada uno de los grupos
            GuardarDocumento(i, personalViewModel.getFirebaseFirestore().collection("Grupos").document(personalViewModel.datosGrupos.get(i).getReferencia()));
        }
    }

    /**
     * id is -1 for the user document, or a position in datosGrupos for a group. Only success
     * listeners are attached, so a failed read leaves no callback and the chain stops there.
     */
    private void GuardarDocumento(int id, DocumentReference ref) {

        if (id == -1) {
            ref.get().addOnSuccessListener(documentSnapshot -> {

                // ExtraerDocumentos runs only after the snapshot is stored, because it walks
                // datosGrupos, which it reads after this call.
                personalViewModel.setPersonalSnapshot(documentSnapshot);
                ExtraerDocumentos();
            });
        }
        else {

            ref.get().addOnSuccessListener(documentSnapshot -> {

                personalViewModel.setGroupSnapshot(id, documentSnapshot);

                // Every group reply calls checkData, so PrecargaDatos runs on each reply for which
                // checkData returns true.
                if(personalViewModel.checkData()) {
                    PrecargaDatos();
                }
            });
        }
    }

    /**
     * Re-entered after each answer in the linking dialog. Groups are handled one at a time until
     * no reference of 0 is left, and only then does CargaGrupos run.
     */
    private void PrecargaDatos() {

        int id = BuscarVinculosNulos();

        if(id == -1) {
            CargaGrupos();
        }
        else {
            Dialog_VincularJugador(id);
        }
    }

    /**
     * Returns the index of the first group whose player reference is 0, or -1 if all are set. For
     * example, with references {5, 0, 0} it returns 1; group 2 is reached only after group 1 is
     * linked.
     */
    private int BuscarVinculosNulos() {

        for(int id = 0; id < personalViewModel.datosGrupos.size(); id++) {

            if(personalViewModel.datosGrupos.get(id).getReferenciaJugador() == 0) {
                return id;
            }
        }

        return -1;
    }

    /**
     * Order matters here: CargarDatos fills datosPersonalManager, which ComprobarArchivosImagen
     * then scans for game codes and image links.
     */
    private void CargaGrupos() {

    //  Actualiza la informacion del menu lateral con los datos correctos
        UI_MenuLateral_Update();

    //  Cargar Datos de cada grupo
        for(int id = 0; id < personalViewModel.datosGrupos.size(); id++) {

            CargarDatos(id);
        }

    //  Comprueba que este descargada la imagen del juego, si no lo está, la descarga
        ComprobarArchivosImagen();

    //  Si se ha vinculado algun jugador, actualiza la lista de grupos del usuario
        if(actualizarUsuario) {
            ActualizarUsuario();
        }

    //  The start screen is built again, now with every group loaded
        navController.setGraph(navController.getGraph());
    }

    @SuppressWarnings("unchecked")
    private void CargarDatos(int id) {

        List<String> juegos, competitivo, cooperativo, jugadores, usuarios, historico;
        CfgGrupo cfgGrupo = new CfgGrupo();
        int cfgBloque = 0;

        try {
            // A missing or unreadable CfgBloque leaves cfgBloque at 0 and shows a toast; the
            // comparison below then decides whether the group is used.
            cfgBloque = Objects.requireNonNull(personalViewModel.getGroupSnapshot(id).getLong("CfgBloque")).intValue();
        }
        catch (Exception e) {
            Toast.makeText(this, "CfgBloque " + e, Toast.LENGTH_SHORT).show();
        }

        try {
            // On failure the default CfgGrupo from above is kept, so the getters below still have
            // an object to read.
            cfgGrupo = new CfgGrupo(personalViewModel.getGroupSnapshot(id).getString("CfgGrupo"));
        } catch (Exception e) {
            Toast.makeText(this, "CfgGrupo " + e, Toast.LENGTH_SHORT).show();
        }

        juegos = (List<String>) personalViewModel.getGroupSnapshot(id).get("Juegos");
        competitivo = (List<String>) personalViewModel.getGroupSnapshot(id).get("DatosCompetitivo");
        cooperativo = (List<String>) personalViewModel.getGroupSnapshot(id).get("DatosCooperativo");
        jugadores = (List<String>) personalViewModel.getGroupSnapshot(id).get("Jugadores");
        usuarios = (List<String>) personalViewModel.getGroupSnapshot(id).get("Usuarios");
        historico = (List<String>) personalViewModel.getGroupSnapshot(id).get("Historico");


        if(cfgBloque == getResources().getInteger(R.integer.version_CfgBloque)) {

        //  ACTUALIZACIONES
            //  config grupos
            if(cfgGrupo.getVersionCfgGrupo() < getResources().getInteger(R.integer.version_CfgGrupo)) {
                // The upgrade starts again from the raw stored string, not from the partly parsed
                // cfgGrupo.
                cfgGrupo = new CfgGrupo(Updater1.UpdateCfgGrupo(cfgGrupo.getVersionCfgGrupo(), personalViewModel.getGroupSnapshot(id).getString("CfgGrupo")));
            }

            // A data version of 0 means the lists were never written in a known format. They are
            // replaced with empty lists, so the updaters below start from nothing instead of the
            // stored values.
            if(cfgGrupo.getVersionDatosJuegos() == 0 || cfgGrupo.getVersionDatosJugador() == 0) {
            //  Pantalla Primera carga
                juegos = new ArrayList<>();
                competitivo = new ArrayList<>();
                cooperativo = new ArrayList<>();
            }

            //  Juegos
            if(cfgGrupo.getVersionDatosJuegos() < getResources().getInteger(R.integer.version_DatosJuegos) ||
            cfgGrupo.getVersionParametrosJuego() < getResources().getInteger(R.integer.version_ExtraJuego) ||
            cfgGrupo.getVersionPuntuacionJuego() < getResources().getInteger(R.integer.version_PuntuacionJuego) ||
            cfgGrupo.getVersionDificultad() < getResources().getInteger(R.integer.version_Dificultad)) {

                juegos = Updater1.UpdateDatosJuego(
                        cfgGrupo.getVersionDatosJuegos(), cfgGrupo.getVersionParametrosJuego(),
                        cfgGrupo.getVersionPuntuacionJuego(), cfgGrupo.getVersionDificultad(),
                        juegos);
            }

            //  Jugadores
            if(cfgGrupo.getVersionDatosJugador() < getResources().getInteger(R.integer.version_DatosJugador) ||
                    cfgGrupo.getVersionPuntuacionJugador() < getResources().getInteger(R.integer.version_PuntuacionJugador)) {

                competitivo = Updater1.UpdateDatosJugador(cfgGrupo.getVersionDatosJugador(),
                        cfgGrupo.getVersionPuntuacionJugador(),
                        competitivo);
                cooperativo = Updater1.UpdateDatosJugador(cfgGrupo.getVersionDatosJugador(),
                        cfgGrupo.getVersionPuntuacionJugador(),
                        cooperativo);
            }

    //      Almacenar Datos
            DatosGrupo datosGrupo = new DatosGrupo();
            // Tiempo.getReferencia() is stored with the group summary alongside its reference,
            // name and type.
            datosGrupo.nuevo(cfgGrupo.getReferencia(), cfgGrupo.getNombreGrupo(), cfgGrupo.getTipoGrupo(), Tiempo.getReferencia());

            // Firestore fields may be absent, so each null list counts as 0 instead of failing on
            // size().
            if(jugadores != null) {
                datosGrupo.setJugadores(jugadores.size());
            }
            else {
                datosGrupo.setJugadores(0);
            }

            if(usuarios != null) {
                datosGrupo.setUsuarios(usuarios.size());
            }
            else {
                datosGrupo.setUsuarios(0);
            }

            if(juegos != null) {
                datosGrupo.setJuegos(juegos.size());
            }
            else {
                datosGrupo.setJuegos(0);
            }

            // The group reference maps to its
            // summary string.
            Almacenamiento.GuardarLocal(cfgGrupo.getReferencia(), datosGrupo.getString(), getApplicationContext());
            // The same summary string also updates the in-memory entry, and ActualizarUsuario
            // later serializes those entries.
            personalViewModel.datosGrupos.get(id).actualizar(datosGrupo.getString());

            DatosJuegoManager datosJuegoManager = new DatosJuegoManager(juegos);
            DatosJugadorManager competitivoManager = new DatosJugadorManager(competitivo);
            DatosJugadorManager cooperativoManager = new DatosJugadorManager(cooperativo);
            HistoricoManager historicoManager = new HistoricoManager(historico);

            // Both calls use the same games and history managers and the player's reference in
            // this group. The first adds the competitive records, the second the cooperative ones.
            personalViewModel.datosPersonalManager.setDatos(personalViewModel.datosGrupos.get(id).getReferenciaJugador(),
                    datosJuegoManager, competitivoManager, historicoManager);
            personalViewModel.datosPersonalManager.setDatos(personalViewModel.datosGrupos.get(id).getReferenciaJugador(),
                    datosJuegoManager, cooperativoManager, historicoManager);
        }
    }

    /**
     * Entry a of cfg_Personal drives menu item a. Any value other than 0 or 1 leaves that item as
     * the layout defined it. For example, {1, 0, 1} hides only the second item.
     */
    private void UI_MenuLateral_CambiarModo() {

//  Visibilidad de cada entrada del menu lateral: 0 oculta, 1 visible
        int[] cfgPersonal = getResources().getIntArray(R.array.cfg_Personal);
        for(int a = 0; a < cfgPersonal.length; a++) {
            if (cfgPersonal[a] == 0) {
                this.navigationView.getMenu().getItem(a).setVisible(false);
            }
            else {
                if (cfgPersonal[a] == 1) {
                    this.navigationView.getMenu().getItem(a).setVisible(true);
                }
            }
        }
    }

    /**
     * Each header view is null-checked because the header may lack any of them. The group line is
     * set to an empty string.
     */
    public void UI_MenuLateral_Update() {
        TextView textView = navigationView.findViewById(R.id.navheader_textView_app);
        if(textView != null) {
            textView.setText(getString(R.string.nav_header_title));
        }
        textView = navigationView.findViewById(R.id.navheader_textView_version);
        if(textView != null) {
            textView.setText(VersionName);
        }
        textView = navigationView.findViewById(R.id.navheader_textView_grupo);
        if(textView != null) {
            textView.setText("");
        }
        textView = navigationView.findViewById(R.id.navheader_textView_usuario);
        if(textView != null) {
            textView.setText(personalViewModel.getUserID());
        }
    }

    /**
     * If the package lookup fails, VersionName stays null and VersionCode stays 0. Only a stack
     * trace is printed.
     */
    private void getPackData() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(),0);
            VersionCode = packageInfo.versionCode;
            VersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void Dialog_VincularJugador(final int id) {

        // A one-element array lets the dialog's lambdas change the chosen index, since captured
        // locals must be effectively final.
        final int[] index = new int[1];
        Jugador j = new Jugador((List) personalViewModel.getGroupSnapshot(id).get("Jugadores"));

        // Preselects the entry that matches the group's current player reference.
        index[0] = j.indice(personalViewModel.datosGrupos.get(id).getReferenciaJugador());

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle(getString(R.string.msg_seleccionjugador) + ": " + personalViewModel.datosGrupos.get(id).getNombre())
                .setCancelable(false)
                .setSingleChoiceItems(Utiles.ListToArray(j.getNombrelist()), index[0], (dialog, which) -> index[0] = which)
                .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {

                    // Stores the chosen player's reference and flags the user document for
                    // rewriting. It then re-enters PrecargaDatos, which moves to the next unlinked
                    // group or to CargaGrupos.
                    personalViewModel.datosGrupos.get(id).setReferenciaJugador(j.getReferencia(index[0]));
                    actualizarUsuario = true;
                    PrecargaDatos();

                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> {
                    // Cancelling leaves the reference at 0, so PrecargaDatos finds the same group
                    // first and shows this dialog again.
                    PrecargaDatos();

                    dialog.dismiss();
                });

        AlertDialog dialog = dialogo.create();
        dialog.show();
    }

    /**
     * Shows one of three prompts, picked by id: -1 asks to confirm sign-out, 0 reports no user and
     * offers login or exit, and 4 reports an outdated app and offers an update or exit. Any other
     * id shows nothing.
     */
    private void Dialog_AbrirVentana(int id) {

        androidx.appcompat.app.AlertDialog.Builder dialogo = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Case -1 turns cancelling back on. The other prompts stay modal, so only their buttons
        // close them.
        dialogo.setCancelable(false);

        switch (id) {
            case -1:
                dialogo.setTitle(getString(R.string.desconectar) + "?")
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(R.string.si), (dialogInterface, i) -> {
                            FirebaseAuth.getInstance().signOut();
                            dialogInterface.dismiss();

                            finish();
                        })
                        .setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> dialogInterface.cancel())
                        .create().show();
                break;
            case 0:
                dialogo.setTitle(getString(R.string.dlog_sinusuario))
                        .setPositiveButton(getString(R.string.dlog_login), (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            IniciarSelectorGrupo();
                        })
                        .setNegativeButton(getString(R.string.dlog_cerrarapp), (dialogInterface, which) -> {
                            dialogInterface.cancel();
                            finish();
                        })
                        .create().show();
                break;
            case 4:
                dialogo.setTitle(getString(R.string.version))
                        .setMessage(getString(R.string.dlog_appobsoleta))
                        .setPositiveButton(getString(R.string.actualizar), (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            abrirplaystore();
                        })
                        .setNegativeButton(getString(R.string.dlog_cerrarapp), (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            finish();
                        })
                        .create().show();
                break;
        }
    }

    private void IniciarSelectorGrupo() {
        // Blanks the value stored under the user's key before handing over to SelectorGrupo.
        // finish() keeps this activity off the back stack.
        Almacenamiento.GuardarLocal(UserDocument, "", getApplicationContext());
        Intent i = new Intent(MainPersonal.this, SelectorGrupo.class);
        startActivity(i);
        finish();
    }

    private void abrirplaystore() {
        try {
            // Tries the store app's market: scheme first. If no activity handles it, the web URL
            // for the same package id is used instead. The activity finishes either way.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
        finish();
    }

    /**
     * For each entry with a BGG code, the image is checked against local storage. If no local file
     * exists, a known image link is downloaded directly. Codes with neither a file nor a link are
     * collected and fetched in one batched XML API request.
     */
    private void ComprobarArchivosImagen() {

        List<String> xmloffline = new ArrayList<>();

    //  Comprueba si las imagenes ya estan descargadas
        for(int i = 0; i < personalViewModel.datosPersonalManager.size(); i++) {

            if(!personalViewModel.datosPersonalManager.getCodigoBgg(i).isEmpty()) {

                // A null result means no stored image exists for this code.
                String url_file = Almacenamiento.ComprobarImagen(String.valueOf(personalViewModel.datosPersonalManager.getCodigoBgg(i)), getApplicationContext());

                if(url_file == null && !personalViewModel.datosPersonalManager.getImageLink(i).isEmpty()) {
                    DescargarImagenes(personalViewModel.datosPersonalManager.getImageLink(i), personalViewModel.datosPersonalManager.getCodigoBgg(i));
                }

                else {
                    if(url_file == null) {
                        xmloffline.add(personalViewModel.datosPersonalManager.getCodigoBgg(i));
                    }
                }
            }
        }

        // The network request is made only if at least one code lacks both a local image and a
        // link.
        if(xmloffline.size() > 0) {
            LeerXML lectura = new LeerXML();
            String url = ConexionHttpURL.XMLAPI2_IdList(xmloffline);
            lectura.execute(url);
        }
    }

    /**
     * Downloads the API response to bggdata.xml in the app's external files folder and then parses
     * it from disk. Any download or parse failure returns null, which onPostExecute turns into an
     * error toast.
     */
    private class LeerXML extends AsyncTask<String, Void, List> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List doInBackground(String... strings) {

            BggXML2parser xml2parser = new BggXML2parser();
            List<DatosXMLBgg> datosXMLBgg = new ArrayList<>();

            File file = new File(getApplicationContext().getExternalFilesDir(null), "bggdata.xml");

            try {
                ConexionHttpURL.ObtenerXML(strings[0], file.getAbsolutePath());
            }
            catch (Exception e) {
                return null;
            }

            try (FileInputStream input = new FileInputStream(file.getAbsolutePath())) {
                // The second argument, 1, is passed to the parser as it stands. Each result is
                // expected to carry a thumbnail and a code.
                datosXMLBgg = xml2parser.iniciar(input, 1);
                input.close();
            }
            catch (IOException | XmlPullParserException e) {
                return null;
            }

            return datosXMLBgg;
        }

        @Override
        protected void onPostExecute(List datosXMLBgg) {
            super.onPostExecute(datosXMLBgg);

            if(datosXMLBgg == null) {
                Toast.makeText(getApplicationContext(), "Error de conexion con BGG", Toast.LENGTH_SHORT).show();
            }
            else {
                PrepararEnlaces(datosXMLBgg);
            }
        }
    }

    /**
     * Flattens the parsed results into alternating thumbnail and code pairs, because AsyncTask
     * takes a single varargs array. For example, 3 results give 6 slots: [thumb0, code0, thumb1,
     * code1, thumb2, code2].
     */
    private void PrepararEnlaces(List datosXMLBgg) {

        List<DatosXMLBgg> xmlBgg = datosXMLBgg;
        String[] imageinfo = new String[(xmlBgg.size() * 2)];

        for(int i = 0; i < datosXMLBgg.size(); i++) {
            imageinfo[i*2] = xmlBgg.get(i).thumbnail;
            imageinfo[(i*2) + 1] = xmlBgg.get(i).codigo;
        }

        DescargarImagenes descargarImagenes = new DescargarImagenes();
        descargarImagenes.execute(imageinfo);
    }

    /**
     * Walks the pair array from PrepararEnlaces and reports progress as done/total, driving
     * progressDialog on the UI thread.
     */
    private class DescargarImagenes extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setTitle(getString(R.string.dlog_descargando_imagenes, 0, 0));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... strings) {

            // Total is half the array length, since each image uses two slots; 6 strings give 3
            // images.
            publishProgress(0, strings.length/2);

            for (int i = 0; i < strings.length; i+=2) {
                String url = strings[i];
                String codigo = strings[i + 1];

                // This calls the outer DescargarImagenes(String, String) method, not this task
                // class.
                DescargarImagenes(url, codigo);

            //  Contador numero de imagenes descargadas
                publishProgress(i / 2 + 1, strings.length / 2);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setMessage(getString(R.string.dlog_descargando_imagenes, values[0], values[1]));

        }

        @Override
        protected void onPostExecute(Integer resultado) {
            super.onPostExecute(resultado);

            progressDialog.dismiss();
        }
    }

    /**
     * Loads the URL as a center-cropped bitmap. When it is ready, the bitmap is saved under the
     * given file name (the BGG code), so ComprobarArchivosImagen finds it on later runs.
     */
    private void DescargarImagenes(String url, final String archivo) {

        Glide.with(getApplicationContext())
                .asBitmap()
                .load(url)
                .centerCrop()
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@Nullable Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                        Almacenamiento.GuardarImagen(bitmap, archivo, getApplicationContext());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Rebuilds the whole DatosGrupo list from every in-memory group, not only the relinked ones.
     * update() then replaces that field in the user's Firestore document. No completion listener
     * is attached.
     */
    private void ActualizarUsuario() {

        Map<String, Object> map = new HashMap<>();
        List<String> grupos = new ArrayList<>();

        for(int i = 0; i < personalViewModel.datosGrupos.size(); i++) {
            grupos.add(personalViewModel.datosGrupos.get(i).getString());
        }

        map.put("DatosGrupo", grupos);
        personalViewModel.getFirebaseFirestore().collection("Usuarios").document(UserDocument).update(map);
    }

}
