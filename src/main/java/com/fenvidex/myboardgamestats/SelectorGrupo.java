/*
 * Lets a signed-in user pick, create, join or leave board-game groups, or switch to personal mode.
 * Each user's group entries are kept in a Firestore document in the Usuarios collection whose id
 * is the auth uid. onResume sends a user who is not signed in to the login screen. Otherwise it
 * either jumps straight to the mode stored locally for that uid or loads the user document through
 * CargarDatos, which falls back to UsuarioCrear when the document is missing. The loaded entries
 * fill datosGrupos, which the list adapter, the dialogs and the transactions in GrupoCrear,
 * GrupoAlta and GrupoBaja all read and replace. An invitation link is read only after the group
 * list is ready, and leaving a group passes through two confirmation dialogs.
 */
package com.fenvidex.myboardgamestats;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.adapter.Adapter_ListaGrupos;
import com.fenvidex.myboardgamestats.clasesprimarias.BaseReferencias;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgRanking;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Updater1;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;
import com.fenvidex.myboardgamestats.uigrupos.dialog.DialogFeedBack;
import com.fenvidex.myboardgamestats.uipersonal.MainPersonal;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectorGrupo extends AppCompatActivity {

    private static final String TAG = "MenuGrupo";

    /**
     * Firebase Auth uid of the current user. It is also the id of the user's document in Usuarios
     * and the local key read in onResume.
     */
    private String Userdocument;
    /**
     * Both are filled from the id and ref query parameters of an invitation link. codigo_id only
     * appears in the invitation message, while codigo_ref is the Grupos document id that GrupoAlta
     * joins.
     */
    private String codigo_id;
    private String codigo_ref;

    //Maximo numero de grupos que puede tener un usuario
    private static int MAXGRUPOS;

    /**
     * Blocking wait dialog shown by CargarDatos. Several Firestore success callbacks dismiss it,
     * which has no effect when it is not showing.
     */
    AlertDialog dialogpausa;


    /**
     * Starts the login screen. It is registered in onCreate because activity result launchers must
     * be registered before the activity is started.
     */
    private ActivityResultLauncher<Intent> launcher;

    private FirebaseAuth mAuth;
    private FirebaseFirestore db;

    private RecyclerView recyclerView;
    private Adapter_ListaGrupos adapter_listaGrupos;

    private String UserName;
    /**
     * Outcome code shared between the transaction functions and their listeners. In GrupoAlta, 0
     * means no error, 2 means a newer Usuarios format and 3 means a closed group. GrupoBaja starts
     * it at -1, which stands for success.
     */
    int errorCode;

    private TextView TV_usuario;
    private TextView Tv_ContadorGrupos;
    private ImageButton iBt_nuevo;
    private ImageButton iBt_personal;

    /**
     * In-memory copy of the user's group entries, in the order stored under DatosGrupo. It stays
     * null until CargarDatos, UsuarioCrear or Slotlibre sets it, and each transaction replaces it
     * with the list it writes.
     */
    private DatosGrupo[] datosGrupos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_grupo);

        //instanciamos firebase
        db = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();

        Toolbar toolbar = findViewById(R.id.SelectorGrupos_toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.SelectorGrupos_RV);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        iBt_nuevo = findViewById(R.id.SelectorGrupos_imageButton_nuevo);
        iBt_personal=findViewById(R.id.SelectorGrupos_imageButton_personal);
        Tv_ContadorGrupos = findViewById(R.id.SelectorGrupos_textView_grupos);
        TV_usuario = findViewById(R.id.SelectorGrupos_textView_usuario);

        // Read here, before any dialog or load can call Slotlibre or print the counter.
        MAXGRUPOS = getResources().getInteger(R.integer.max_grupos);

        // Created once and reused. CargarDatos shows it and the Firestore callbacks close it.
        dialogpausa = Emergente.DialogPausa(0, SelectorGrupo.this);

        // Creating or joining needs a free slot. When the limit is reached, a message is shown
        // instead of the chooser.
        iBt_nuevo.setOnClickListener(view -> {
            if (Slotlibre()) {
                Dialog(3);
            } else {
                Emergente.MostrarMensaje("G", 4, true, SelectorGrupo.this);
            }
        });
        iBt_personal.setOnClickListener(view->IniciarPersonal());


        // Only the result code matters. RESULT_OK means a user is now signed in, so the uid is
        // taken and onResume, which runs when this screen returns, loads that user's data. A
        // cancelled login leaves no user, so the activity closes.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Userdocument = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            finish();
                        }
                    }
                });

    }


    @Override
    protected void onResume() {
        super.onResume();
        //Sin usuario autenticado se pasa al login
        if (mAuth.getCurrentUser() == null) {
            IniciarLogin();
        } else {
            Userdocument = mAuth.getCurrentUser().getUid();
            //Leemos el contenido local para saber si tenemos alguno de estos datos guardados de una sesion anterior
            String AppMode = Almacenamiento.CargarLocal(Userdocument, getApplicationContext());
            // The local value is keyed by the user id, so each account on the device keeps its own
            // last mode. A null or empty value means there is nothing to resume, and the group
            // list is loaded from the server. So does a link that opened the app, whose invitation
            // is shown once the list is loaded.
            if (AppMode == null || getIntent().getData() != null) {
                CargarDatos();
            } else {
                if (AppMode.equals("")) {
                    CargarDatos();
                } else {
                    // Chooses by the length of the stored value. A 20-character value is opened as
                    // a group reference. IniciarPersonal stores the uid under its own key, and a
                    // value of 26 or more characters opens personal mode. A value of 1 to 3
                    // characters, or exactly 25, falls back to loading the list.
                    if (AppMode.length() > 3 && AppMode.length() < 25) {
                        IniciarGrupo(AppMode);
                    } else {
                        if(AppMode.length()>25){
                           IniciarPersonal();
                        }else {
                            CargarDatos();
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so LeerVinculoDinamico reads the link that just
        // arrived rather than the one the activity was started with.
        setIntent(intent);
        LeerVinculoDinamico();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_grupo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each option is a separate if, and the item is always passed on to super, whose result is
        // returned.
        int id = item.getItemId();

        if (id == R.id.opc_sg_feedback) {
            Dialog(6);
        }

        if (id == R.id.opc_sg_borrar) {
            Dialog(4);
        }

        if (id == R.id.opc_sg_out) {
            // Login opens right after sign-out. Cancelling that login closes this activity through
            // the launcher callback.
            mAuth.signOut();
            IniciarLogin();
        }

        if (id == R.id.opc_sg_usuario) {
            // Renames the user. The text is cleaned by Utiles.ValidarTexto and must then be 4 to
            // 15 characters long; for example, a 3-character name gets the length message and
            // nothing is written.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            final EditText edittext = new EditText(this);
            edittext.setText(UserName);
            alert.setView(edittext);
            alert.setMessage(getResources().getString(R.string.opc_usuario))
                    .setPositiveButton(getResources().getString(R.string.editar), (dialog, id1) -> {
                        dialog.dismiss();
                        String tempuser = Utiles.ValidarTexto(edittext.getText().toString());
                        if (!tempuser.isEmpty()) {
                            if (tempuser.length() > 3 && tempuser.length() < 16) {
                                UsuarioEditar(tempuser);
                            } else {
                                Emergente.MostrarMensaje("L", 5, false, SelectorGrupo.this);
                            }
                        } else {
                            if (tempuser.isEmpty()) {
                                Emergente.MostrarMensaje("C", 5, false, getApplicationContext());
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancelar), (dialog, id2) -> dialog.cancel());

            alert.create().show();
        }


        if (id == R.id.opc_sg_cambiarpass) {
            LayoutInflater vinf = getLayoutInflater();
            View elLayout = vinf.inflate(R.layout.dialog_login, null);
            EditText email = elLayout.findViewById(R.id.editText_dialoglogin_email);
            EditText pass1 = elLayout.findViewById(R.id.editText_dialoglogin_Password);
            EditText pass2 = elLayout.findViewById(R.id.editText_dialoglogin_Password2);

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // The login layout is reused for the password change, with its email field hidden.
            email.setVisibility(View.GONE);
            alert.setTitle(getResources().getString(R.string.txt_cambiarpass));
            alert.setView(elLayout);
            alert.setPositiveButton(getResources().getString(R.string.editar), (dialog, id1) -> {
                String password1 = pass1.getText().toString();
                String password2 = pass2.getText().toString();
                if (!password1.isEmpty() && !password2.isEmpty()) {
                    if (password1.equals(password2)) {
                        // Both fields must be filled and equal, and the password must be 6 to 20
                        // characters. For example, a 5-character password gets the length message
                        // and no change is attempted.
                        if (password1.length() > 5 && password1.length() < 21) {
                            CambiarPass(password1);
                        } else {
                            Emergente.MostrarMensaje("L", 3, false, getApplicationContext());
                        }
                    } else {
                        Emergente.MostrarMensaje("L", 2, false, getApplicationContext());
                    }
                } else {
                    Emergente.MostrarMensaje("L", 4, false, getApplicationContext());
                }
                // The dialog closes whatever the outcome; the change itself completes later in
                // CambiarPass.
                dialog.dismiss();
            });

            alert.setNegativeButton(getResources().getString(R.string.cancelar), (dialog, which) -> dialog.dismiss());
            alert.show();
        }

        if (id == R.id.opc_sg_help) {
            final ScrollView scrollView = new ScrollView(this);
            TextView mSimpleTV = new TextView(this);
            scrollView.addView(mSimpleTV);
            AlertDialog.Builder mSimpleDialog = new AlertDialog.Builder(this);
            mSimpleTV.setTextSize(16);
            // The help text is HTML markup rendered into the TextView. The ScrollView lets long
            // help text scroll.
            mSimpleTV.setText(Html.fromHtml(getString(R.string.ayuda_selectorgrupo)));
            mSimpleDialog.setView(scrollView).setPositiveButton(getResources().getString(R.string.aceptar), (dialog, which) -> dialog.dismiss()).show();
        }

        if (id == R.id.opc_sg_codigousuario) {
            // Shows the uid as the user code, and the positive button copies it.
            AlertDialog.Builder aviso = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.opc_codigousuario))
                    .setMessage(getString(R.string.opc_codigousuario) + ": " + Userdocument);
            aviso.setPositiveButton(getString(R.string.compartir_clipboard), (dialog, which) -> {
                dialog.dismiss();
                Compartir_Clipboard();
            });

            aviso.setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss()).create().show();
        }

        return super.onOptionsItemSelected(item);
    }


    private void Compartir_Clipboard() {
        //Compartir codigo de usuario
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The uid goes to the clipboard as plain text. The label is only a description attached to
        // the clip.
        ClipData clip = ClipData.newPlainText("label", Userdocument);
        clipboard.setPrimaryClip(clip);
        Emergente.TextToast(getString(R.string.copiado_portapapeles), this);
    }


    /**
     * Creates the user document when CargarDatos finds none. The name comes from a locally saved
     * UserName or, failing that, the part of the sign-in email before the @ sign. The group list
     * starts empty, so the counter reads 0 over the limit.
     */
    private void UsuarioCrear() {

        UserName = Almacenamiento.CargarLocal("UserName", this);
        if (UserName == null) {
            UserName = "";
        }
        if (UserName.isEmpty()) {
            //surgerencia de nombre de usuario
            final String[] parts = mAuth.getCurrentUser().getEmail().split("@");
            UserName = parts[0];
        }
        TV_usuario.setText(UserName);
        datosGrupos = new DatosGrupo[0];
        // The list and counter may still show the groups of the account signed in before.
        adapter_listaGrupos = new Adapter_ListaGrupos(datosGrupos, getApplicationContext());
        recyclerView.setAdapter(adapter_listaGrupos);
        Tv_ContadorGrupos.setText(datosGrupos.length + " / " + MAXGRUPOS);

        // The field named UserId holds the display name, not the uid, since the uid is the
        // document id. set() writes the whole document.
        Map<String, Object> estructura = new HashMap<>();
        estructura.put("UserId", UserName);
        estructura.put("Creacion", Timestamp.now());
        estructura.put("Actividad", Timestamp.now());
        estructura.put("UserMail", mAuth.getCurrentUser().getEmail());
        estructura.put("Version", getResources().getInteger(R.integer.version_DatosGrupo));

        db.collection("Usuarios").document(Userdocument).set(estructura)
                .addOnSuccessListener(documentReference -> {
                    Log.d(TAG, "DocumentSnapshot successfully created! " + Userdocument);
                    dialogpausa.dismiss();
                    Dialog(2);
                    LeerVinculoDinamico();
                });
    }


    /**
     * Writes the new name together with datosGrupos serialized back to strings, so the stored list
     * is replaced by what this screen holds. It expects datosGrupos to be loaded already. update()
     * needs the user document to exist, and the label and UserName change only after the write
     * succeeds.
     */
    private void UsuarioEditar(String Nuevoid) {
        //Cambiar el nombre de usuario
        List<String> DatosGrupoS = new ArrayList<>();
        for (int i = 0; i < datosGrupos.length; i++) {
            DatosGrupoS.add(datosGrupos[i].getString());
        }

        Map<String, Object> estructura = new HashMap<>();
        estructura.put("UserId", Nuevoid);
        estructura.put("DatosGrupo", DatosGrupoS);
        estructura.put("Actividad", Timestamp.now());

        db.collection("Usuarios").document(Userdocument).update(estructura).addOnSuccessListener(documentReference -> {
            Log.d(TAG, "DocumentSnapshot successfully edited! " + Userdocument);
            TV_usuario.setText(Nuevoid);
            UserName=Nuevoid;
            dialogpausa.dismiss();
        });
    }


    /**
     * Every failure shows the same message, whatever its cause, and the exception is logged.
     */
    private void CambiarPass(String newpass) {
        mAuth.getCurrentUser().updatePassword(newpass)
                .addOnSuccessListener(aVoid -> Emergente.MostrarMensaje("C", 0, false, SelectorGrupo.this))
                .addOnFailureListener(e -> {
                    Emergente.MostrarMensaje("C", 1, false, SelectorGrupo.this);
                    Log.w("ConfigUser", "Error Cambio contraseña " + e);
                });
    }

    /**
     * Loads the user document. When it exists, the stored strings become DatosGrupo objects and
     * the list is refreshed; only then is an invitation link read, so Dialog(5) checks membership
     * against the loaded groups. When it does not exist, UsuarioCrear takes over and the wait
     * dialog stays up until its write succeeds.
     */
    private void CargarDatos() {
        dialogpausa.show();

        DocumentReference documentReference = db.collection("Usuarios").document(Userdocument);

        documentReference.get().addOnSuccessListener(documentSnapshot -> {
            if (documentSnapshot.exists()) {

                UserName = documentSnapshot.getString("UserId");

                TV_usuario.setText(UserName);

                // DatosGrupo is stored as a list of strings, one serialized entry per group. A
                // missing field counts as no groups.
                List<String> listaGrupos = (List<String>) documentSnapshot.get("DatosGrupo");
                if (listaGrupos == null) {
                    listaGrupos = new ArrayList<>();
                }

                datosGrupos = new DatosGrupo[listaGrupos.size()];

                for (int i = 0; i < datosGrupos.length; i++) {
                    datosGrupos[i] = new DatosGrupo(listaGrupos.get(i));
                }

                UI_Update_Grupos();

                dialogpausa.dismiss();
                LeerVinculoDinamico();

            } else {
                UsuarioCrear();
            }

        }).addOnFailureListener(e -> {
            dialogpausa.dismiss();
            Emergente.MostrarMensaje("C", 1, false, getApplicationContext());

        });

    }


    /**
     * Refreshes the list screen. Each entry's actualizar receives the string stored locally under
     * that group's reference and reports whether the entry changed; if any did, ActualizarUsuario
     * writes the list back. For example, three groups with a limit of 10 show "3 / 10".
     */
    private void UI_Update_Grupos() {

        boolean update = false;
        List<String> Referencias = new ArrayList<>();

        for (int i = 0; i < datosGrupos.length; i++) {
            Referencias.add(datosGrupos[i].getReferencia());
            if (datosGrupos[i].actualizar(Almacenamiento.CargarLocal(datosGrupos[i].getReferencia(), SelectorGrupo.this))) {
                update = true;
            }
        }

        // A new adapter is built instead of notifying the old one, because datosGrupos may now be
        // a different array.
        adapter_listaGrupos = new Adapter_ListaGrupos(datosGrupos, getApplicationContext());
        recyclerView.setAdapter(adapter_listaGrupos);

        // The value the adapter hands to its click listener is passed straight on as the group
        // reference.
        adapter_listaGrupos.setOnItemClickListener((position, v) -> IniciarGrupo(position));

        Tv_ContadorGrupos.setText(datosGrupos.length + " / " + MAXGRUPOS);

        // With no groups, a prompt that must be answered offers to create or join one.
        if (datosGrupos.length == 0) {
            Dialog(2);
        }

        if (update) {
            ActualizarUsuario();
        }

    }


    /**
     * Writes the in-memory entries back, together with the current format version from the app's
     * resources.
     */
    private void ActualizarUsuario() {
        //Actualizar datos de grupo de un usuario
        List<String> DatosGrupoS = new ArrayList<>();
        for (int i = 0; i < datosGrupos.length; i++) {
            DatosGrupoS.add(datosGrupos[i].getString());
        }

        Map<String, Object> estructura = new HashMap<>();

        estructura.put("DatosGrupo", DatosGrupoS);
        estructura.put("Actividad", Timestamp.now());
        estructura.put("Version", getResources().getInteger(R.integer.version_DatosGrupo));

        db.collection("Usuarios").document(Userdocument).update(estructura)
                .addOnSuccessListener(documentReference -> {
                    Log.d(TAG, "DocumentSnapshot successfully edited! " + Userdocument);
                    dialogpausa.dismiss();
                });


    }

    /**
     * Returns true while fewer groups are held than MAXGRUPOS; with a limit of 5, four groups
     * leave a slot and five do not. A null list, before anything is loaded, is replaced by an
     * empty array and counts as free.
     */
    private boolean Slotlibre() {

        if (datosGrupos == null) {
            datosGrupos = new DatosGrupo[0];
            return true;
        } else {
            return datosGrupos.length < MAXGRUPOS;
        }
    }

    /**
     * Shows one dialog chosen by number: 0 names a new group, 1 asks for a group code, 2 reports
     * no groups, 3 chooses between creating and joining, 4 picks a group to leave, 5 shows an
     * invitation and 6 opens feedback. Dialog 2 leads to 3, which leads to 0 or 1.
     */
    private void Dialog(int tipo) {

        if (tipo == 0) {
            //dialog crear grupo
            final EditText edittext = new EditText(this);
            edittext.setInputType(InputType.TYPE_CLASS_TEXT);

            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.opc_nuevogrupo))
                    .setMessage(getString(R.string.msg_nuevogrupo))
                    .setView(edittext);

            alert.setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                // The cleaned name only has to be non-empty; unlike the user name, no length range
                // is checked.
                String tempnombre = Utiles.ValidarTexto(edittext.getText().toString());
                dialog.dismiss();
                if (!tempnombre.isEmpty()) {
                    GrupoCrear(tempnombre);
                } else {
                    if (tempnombre.isEmpty()) {
                        Emergente.MostrarMensaje("C", 5, false, getApplicationContext());
                    }
                }
            });
            alert.setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss()).show();
        }

        if (tipo == 1) {
            //dialog ya existe codigo de grupo
            final EditText edittext = new EditText(this);
            edittext.setInputType(InputType.TYPE_CLASS_TEXT);

            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.opc_unirsegrupo))
                    .setMessage(getString(R.string.msg_unirsegrupo))
                    .setView(edittext);

            alert.setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                // The typed code is used as the Grupos document id in GrupoAlta. Slotlibre was
                // already checked before dialog 3, so it is not checked again here.
                String tempid = Utiles.ValidarTexto(edittext.getText().toString());
                dialog.dismiss();
                if (!tempid.isEmpty()) {
                    GrupoAlta(tempid);
                } else {
                    if (tempid.isEmpty()) {
                        Emergente.MostrarMensaje("C", 5, false, getApplicationContext());
                    }
                }
            });
            alert.setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss()).show();
        }

        if (tipo == 2) {
            //dialog sin grupos
            AlertDialog.Builder alert = new AlertDialog.Builder(this).
                    setTitle(getString(R.string.event_singrupos))
                    .setMessage(getString(R.string.msg_singrupos))
                    .setCancelable(false);
            // setCancelable(false) blocks dismissal by the back key or an outside touch. Accepting
            // moves on to the create-or-join chooser.
            alert.setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                dialog.dismiss();
                Dialog(3);
            });
            alert.setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss()).create().show();
        }

        if (tipo == 3) {
            //dialog + elegir

            String[] singleChoiceItems = {getString(R.string.opc_nuevogrupo), getString(R.string.opc_unirsegrupo)};
            // A one-element array lets the click lambda change the choice, since captured locals
            // must be effectively final. The first option is preselected.
            final int[] itemSelected = {0};

            AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle(getString(R.string.opc_nuevogrupo));
            alert.setSingleChoiceItems(singleChoiceItems, itemSelected[0], (dialog, selectedItem) -> itemSelected[0] = selectedItem);
            alert.setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                dialog.dismiss();
                int selectedItem = itemSelected[0];
                if (selectedItem == 0) {
                    Dialog(0);
                } else if (selectedItem == 1) {
                    Dialog(1);
                }
            });

            alert.setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss()).create().show();
        }

        if (tipo == 4) {
            //dialog borrar grupo
            if (datosGrupos != null) {
                String[] ListaTMP = new String[datosGrupos.length];
                for (int i = 0; i < ListaTMP.length; i++) {
                    ListaTMP[i] = datosGrupos[i].getNombre();
                }
                // Starts at -1, so no group is preselected and accepting without a choice does
                // nothing.
                int[] EleccionGrupo = {-1};

                //toma elegir opcion
                AlertDialog.Builder alert = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.opc_borrargrupo))
                        .setSingleChoiceItems(ListaTMP, EleccionGrupo[0], (dialog, selectedItem) -> EleccionGrupo[0] = selectedItem);
                alert.setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                    dialog.dismiss();
                    int selectedItem = EleccionGrupo[0];
                    if (selectedItem != -1) {
                        // Passes the chosen entry's name for display and its reference for
                        // removal.
                        DialogBorrar(datosGrupos[EleccionGrupo[0]].getNombre(), datosGrupos[EleccionGrupo[0]].getReferencia());
                    }
                });
                alert.setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss()).create().show();
            }
        }

        // Handles an invitation from a link. If the referenced group is already in datosGrupos, a
        // message is shown and nothing else happens. Otherwise the link's id parameter is shown in
        // the message, and accepting joins the group when a slot is free.
        if (tipo == 5) {
            //Codigo de invitación
            for (int i = 0; i < datosGrupos.length; i++) {
                if (datosGrupos[i].getReferencia().equals(codigo_ref)) {

                    Emergente.MostrarMensaje("G", 12, false, getApplicationContext());

                    return;
                }

            }
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.opc_unirsegrupo));
            alert.setMessage(getString(R.string.msg_invitacion, codigo_id));

            alert.setPositiveButton(getResources().getString(R.string.aceptar), (dialog, which) -> {
                if (Slotlibre()) {
                    // GrupoAlta receives codigo_ref as its own parameter, so clearing the fields
                    // right afterwards does not change the join in progress.
                    GrupoAlta(codigo_ref);
                    codigo_ref = "";
                    codigo_id = "";
                } else {
                    Emergente.MostrarMensaje("G", 4, true, SelectorGrupo.this);
                }
                dialog.dismiss();
            });
            alert.setNegativeButton(getResources().getString(R.string.cancelar), (dialog, which) -> dialog.dismiss());
            alert.create().show();
        }

        if (tipo == 6) {
            // Unlike the other dialogs, this is a fragment, shown through the support fragment
            // manager under the tag FeedBack.
            DialogFeedBack dat = DialogFeedBack.newInstance("XX",Userdocument, 0);
            dat.show(getSupportFragmentManager(), "FeedBack");
        }

    }


    /**
     * First of two confirmations before leaving a group; the second asks for a typed code.
     */
    private void DialogBorrar(String nombre,String referencia) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.msg_salirgrupo, nombre));
        alert.setPositiveButton(getResources().getString(R.string.salir), (dialog, which) -> {
            dialog.dismiss();
            DialogCodigoConfirmacion(nombre,referencia);
        });
        alert.setNegativeButton(getResources().getString(R.string.cancelar), (dialog, which) -> dialog.dismiss());
        alert.create().show();
    }

    private void DialogCodigoConfirmacion(String Nombre,String Referencia) {

        // The random code is shown in the message and must be typed back exactly. A mismatch shows
        // an error message.
        int CodigoConfirmacion = Utiles.GenerarCodigoConfirmacion();

        final EditText edittext = new EditText(this);
        edittext.setHint(getString(R.string.codigoconfirmacionhint));
        edittext.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder alert = new AlertDialog.Builder(this).setView(edittext)
                .setMessage(getString(R.string.solicitarcodigoconfirmacion, CodigoConfirmacion, Nombre));
        alert.setPositiveButton(getResources().getString(R.string.borrar), (dialog, which) -> {
            // Builder buttons close the dialog after the click in any case, so empty input simply
            // closes it without leaving the group.
            if (!edittext.getText().toString().isEmpty()) {
                if (edittext.getText().toString().equals(String.valueOf(CodigoConfirmacion))) {
                    dialog.dismiss();
                    GrupoBaja(Referencia);
                } else {
                    Emergente.MostrarMensaje("C", 6, false, SelectorGrupo.this);
                }
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancelar), (dialog, which) -> dialog.dismiss());

        alert.create().show();
    }

    /**
     * Creates a group and adds it to the user's list in one Firestore transaction, so both
     * documents change together or neither does. The user document is read first because a
     * transaction must do all its reads before any writes. Firestore may rerun the function if
     * that document changes before commit, so everything, datosGrupos included, is rebuilt on each
     * run. On success the new group opens.
     */
    private void GrupoCrear(String NombreGrupo) {

        db.runTransaction(transaction -> {

            DocumentReference docreferenceUsuario = db.collection("Usuarios").document(Userdocument);
            DocumentSnapshot docsnapshotUsuario = transaction.get(docreferenceUsuario);

            //Creamos Grupo
            DocumentReference docreferenceGrupo = db.collection("Grupos").document();
            String Nueva_ref_Grupo = docreferenceGrupo.getId();

            CfgRanking cfgRanking = new CfgRanking();
            cfgRanking.nuevo(Tiempo.getReferencia(), 0, 10, 5);

            // The creator is the first member, at index 0, and gets the owner level.
            Usuarios usuarios = new Usuarios();
            usuarios.nuevo(Userdocument, UserName);
            usuarios.setNivel(0, KEY.Usuario_Propietario);


            // Each block's format version is taken from the app's resources, so later readers such
            // as GrupoAlta can compare it with their own.
            CfgGrupo cfgGrupo = new CfgGrupo();
            cfgGrupo.nuevo();
            cfgGrupo.setVersionCfgGrupo(getResources().getInteger(R.integer.version_CfgGrupo));
            cfgGrupo.setVersionUsuarios(getResources().getInteger(R.integer.version_Usuarios));
            cfgGrupo.setVersionCfgRanking(getResources().getInteger(R.integer.version_CfgRanking));
            cfgGrupo.setVersionIncidencia(getResources().getInteger(R.integer.version_Incidencias));

            cfgGrupo.setVersionRegistro(getResources().getInteger(R.integer.version_Registro));
            cfgGrupo.setVersionDatosPartida(getResources().getInteger(R.integer.version_DatosPartida));
            cfgGrupo.setVersionJugadores(getResources().getInteger(R.integer.version_Jugadores));
            cfgGrupo.setVersionDatosJugador(getResources().getInteger(R.integer.version_DatosJugador));
            cfgGrupo.setVersionPuntuacionJugador(getResources().getInteger(R.integer.version_PuntuacionJugador));
            cfgGrupo.setVersionOponentes(getResources().getInteger(R.integer.version_Oponentes));
            cfgGrupo.setVersionEstadisticas(getResources().getInteger(R.integer.version_Estadisticas));

            cfgGrupo.setVersionDatosJuegos(getResources().getInteger(R.integer.version_DatosJuegos));
            cfgGrupo.setVersionParametrosJuego(getResources().getInteger(R.integer.version_ExtraJuego));
            cfgGrupo.setVersionPuntuacionJuego(getResources().getInteger(R.integer.version_PuntuacionJuego));
            cfgGrupo.setVersionDificultad(getResources().getInteger(R.integer.version_Dificultad));
            cfgGrupo.setVersionHistorico(getResources().getInteger(R.integer.version_Historico));
            cfgGrupo.setVersionBaseReferencias(getResources().getInteger(R.integer.version_BaseReferencias));
            cfgGrupo.setAbierto(true);

            cfgGrupo.setNombreGrupo(NombreGrupo);
            cfgGrupo.setTipoGrupo(0);
            cfgGrupo.setReferencia(Nueva_ref_Grupo);

            // This local list named Log hides android.util.Log for the rest of the lambda. The
            // newest entry goes first, and LogTool is given the configured log size.
            List<String> Log = new ArrayList<>();
            Log.add(0, Tiempo.Ahora() + " " + getString(R.string.log_nuevousuario, usuarios.getNombre(usuarios.indice(Userdocument))));

            BaseReferencias baseReferencias = new BaseReferencias();

            Map<String, Object> estructura = new HashMap<>();
            estructura.put("CfgBloque", getResources().getInteger(R.integer.version_CfgBloque));
            estructura.put("Actividad", Timestamp.now());
            estructura.put("Log", Utiles.LogTool(Log, getResources().getInteger(R.integer.tamaño_log)));

            estructura.put("Usuarios", usuarios.getlist());
            estructura.put("CfgGrupo", cfgGrupo.getString());
            estructura.put("CfgRanking", cfgRanking.getString());
            estructura.put("BaseRef", baseReferencias.getString());
            // set() writes the full group document.
            transaction.set(db.collection("Grupos").document(Nueva_ref_Grupo), estructura);

            Map<String, Object> estructuraU = new HashMap<>();
            // The entry is appended after any existing groups, so the new group comes last in the
            // list.
            List<String> DatosGrupoS = (List<String>) docsnapshotUsuario.get("DatosGrupo");
            if (DatosGrupoS == null) {
                DatosGrupoS = new ArrayList<>();
            }

            DatosGrupo Grupo = new DatosGrupo();
            Grupo.nuevo(cfgGrupo.getReferencia(), cfgGrupo.getNombreGrupo(), cfgGrupo.getTipoGrupo(), Tiempo.getReferencia());
            DatosGrupoS.add(Grupo.getString());

            // datosGrupos is replaced with the list about to be written, so it matches the server
            // once the transaction commits.
            datosGrupos = new DatosGrupo[DatosGrupoS.size()];
            for (int i = 0; i < datosGrupos.length; i++) {
                datosGrupos[i] = new DatosGrupo(DatosGrupoS.get(i));
            }

            estructuraU.put("DatosGrupo", DatosGrupoS);
            estructuraU.put("Actividad", Timestamp.now());

            transaction.update(docreferenceUsuario, estructuraU);

            // The new reference is the transaction's result, which the success listener receives.
            return Nueva_ref_Grupo;

        }).addOnSuccessListener(Nueva_ref_Grupo -> IniciarGrupo(Nueva_ref_Grupo));

    }


    /**
     * Joins or rejoins the group whose document id is given, in one transaction that reads the
     * user and group documents and then updates both. Changes are made only when the group's
     * CfgGrupo version is not newer than the app's and its Usuarios version equals the app's. An
     * older CfgGrupo is first brought up to date in memory through Updater1. On success the group
     * opens; on failure the message for errorCode is shown.
     */
    private void GrupoAlta(String RefernciaGrupo) {

        db.runTransaction(transaction -> {
            // Reset on every run, because Firestore may rerun the function.
            errorCode = 0;

            DocumentReference docreferenceUsuario = db.collection("Usuarios").document(Userdocument);
            DocumentReference docreferenceGrupo = db.collection("Grupos").document(RefernciaGrupo);

            DocumentSnapshot docsnapshotUsuario = transaction.get(docreferenceUsuario);
            DocumentSnapshot docsnapshotGrupo = transaction.get(docreferenceGrupo);

            CfgGrupo cfgGrupo = new CfgGrupo(docsnapshotGrupo.getString("CfgGrupo"));

            // A group whose CfgGrupo version is newer than this app's is left unchanged.
            if (cfgGrupo.getVersionCfgGrupo() <= getResources().getInteger(R.integer.version_CfgGrupo)) {

                if (cfgGrupo.getVersionCfgGrupo() < getResources().getInteger(R.integer.version_CfgGrupo)) {
                    // The upgraded copy is only read below; it is not written back to the group.
                    cfgGrupo = new CfgGrupo(Updater1.UpdateCfgGrupo(cfgGrupo.getVersionCfgGrupo(), docsnapshotGrupo.getString("CfgGrupo")));
                }

                if (cfgGrupo.getVersionUsuarios() == getResources().getInteger(R.integer.version_Usuarios)) {
                    Usuarios usuarios = new Usuarios((List<String>) docsnapshotGrupo.get("Usuarios"));

                    // An empty member list admits anyone, even when the group is closed; otherwise
                    // the group must be open.
                    if (usuarios.size() == 0 || cfgGrupo.isAbierto()) {

                        int indice = usuarios.indice(Userdocument);

                        if (indice == -1) {
                            usuarios.nuevo(Userdocument, UserName);
                            // The first member of an empty group becomes its owner.
                            if (usuarios.size() == 1) {
                                usuarios.setNivel(0, KEY.Usuario_Propietario);
                            }
                            transaction.update(docreferenceGrupo, "Usuarios", usuarios.getlist());

                            List<String> Log = (List<String>) docsnapshotGrupo.get("Log");
                            Log.add(0, Tiempo.Ahora() + " " + getString(R.string.log_nuevousuario, usuarios.getNombre(usuarios.indice(Userdocument))));
                            transaction.update(docreferenceGrupo, "Log", Utiles.LogTool(Log, getResources().getInteger(R.integer.tamaño_log)));

                        } else {
                            //Vuelve el usuario acutalizamos el nombre si lo ha cambiado
                            List<String> Log = (List<String>) docsnapshotGrupo.get("Log");
                            // The entry records the old stored name and the current UserName
                            // before the stored name is overwritten.
                            Log.add(0, Tiempo.Ahora() + " " + getString(R.string.log_regresousuario, usuarios.getNombre(usuarios.indice(Userdocument)), UserName));
                            usuarios.setNombre(usuarios.indice(Userdocument), UserName);
                            transaction.update(docreferenceGrupo, "Usuarios", usuarios.getlist());
                            transaction.update(docreferenceGrupo, "Log", Utiles.LogTool(Log, getResources().getInteger(R.integer.tamaño_log)));

                        }

                        Map<String, Object> estructuraU = new HashMap<>();
                        List<String> DatosGrupoS = (List<String>) docsnapshotUsuario.get("DatosGrupo");

                        if (DatosGrupoS == null) {
                            DatosGrupoS = new ArrayList<>();
                        }

                        // The scan compares references, so rejoining a group already in the user's
                        // list does not add a second entry.
                        boolean existe = false;
                        for (int i = 0; i < DatosGrupoS.size(); i++) {
                            DatosGrupo DatosG = new DatosGrupo(DatosGrupoS.get(i));
                            if (DatosG.getReferencia().equals(RefernciaGrupo)) {
                                existe = true;
                            }
                        }

                        // When the entry already exists, DatosGrupo is left out of the update, so
                        // only Actividad changes in the user document.
                        if (!existe) {
                            DatosGrupo Grupo = new DatosGrupo();
                            Grupo.nuevo(cfgGrupo.getReferencia(), cfgGrupo.getNombreGrupo(), cfgGrupo.getTipoGrupo(), Tiempo.getReferencia());
                            DatosGrupoS.add(Grupo.getString());
                            estructuraU.put("DatosGrupo", DatosGrupoS);
                        }

                        datosGrupos = new DatosGrupo[DatosGrupoS.size()];
                        for (int i = 0; i < datosGrupos.length; i++) {
                            datosGrupos[i] = new DatosGrupo(DatosGrupoS.get(i));
                        }

                        estructuraU.put("Actividad", Timestamp.now());
                        transaction.update(docreferenceUsuario, estructuraU);
                        return null;

                    } else {
                        errorCode =3;

                    }

                } else if (cfgGrupo.getVersionUsuarios() > getResources().getInteger(R.integer.version_Usuarios)) {
                    // A Usuarios block in a newer format than this app's is not edited.
                    errorCode = 2;
                }
            }
            // This is reached on a closed group or a version mismatch. The transaction then
            // finishes with no writes, and fails when an error code was set so that it is shown.
            if (errorCode != 0) throw new IllegalStateException("G " + errorCode);
            return null;
        }).addOnSuccessListener(aVoid -> IniciarGrupo(RefernciaGrupo)).addOnFailureListener(e -> Emergente.MostrarMensaje("G", errorCode, true, SelectorGrupo.this));

    }


    /**
     * Leaves a group in one transaction. The user is removed from the group's members when the
     * Usuarios format matches, and every entry with that reference is removed from the user's own
     * list in all cases. errorCode starts at -1, meaning success, and becomes 2 when the group's
     * Usuarios block is newer than the app's. On success the list is refreshed and the matching
     * message shown.
     */
    private void GrupoBaja(String RefernciaGrupo) {

        db.runTransaction(transaction -> {
            errorCode = -1;

            DocumentReference docreferenceUsuario = db.collection("Usuarios").document(Userdocument);
            // Both reads come before any write, as transactions require.
            DocumentSnapshot docsnapshotUsuario = transaction.get(docreferenceUsuario);

            DocumentReference docreferenceGrupo = db.collection("Grupos").document(RefernciaGrupo);
            DocumentSnapshot docsnapshotGrupo = transaction.get(docreferenceGrupo);

            CfgGrupo cfgGrupo = new CfgGrupo(docsnapshotGrupo.getString("CfgGrupo"));
            List<String> Log = (List<String>) docsnapshotGrupo.get("Log");

            // Only an older CfgGrupo is upgraded, in memory, and the upgraded copy is not written
            // back.
            if (cfgGrupo.getVersionCfgGrupo() < getResources().getInteger(R.integer.version_CfgGrupo)) {
                cfgGrupo = new CfgGrupo(Updater1.UpdateCfgGrupo(cfgGrupo.getVersionCfgGrupo(), docsnapshotGrupo.getString("CfgGrupo")));
            }

            if (cfgGrupo.getVersionUsuarios() == getResources().getInteger(R.integer.version_Usuarios)) {
                Usuarios usuarios = new Usuarios((List<String>) docsnapshotGrupo.get("Usuarios"));

                // A log entry is added only while the user is still a member.
                if (usuarios.indice(Userdocument) != -1) {
                    Log.add(0, Tiempo.Ahora() + " " + getString(R.string.log_bajausuario, usuarios.getNombre(Userdocument)));
                    usuarios.borrar(Userdocument);
                    transaction.update(docreferenceGrupo, "Usuarios", usuarios.getlist());

                }

            } else if (cfgGrupo.getVersionUsuarios() > getResources().getInteger(R.integer.version_Usuarios)) {
                errorCode = 2;
            }

            // The log is written back on every run, with or without a new entry.
            transaction.update(docreferenceGrupo, "Log", Log);

            Map<String, Object> estructura = new HashMap<>();
            List<String> DatosGrupoS = (List<String>) docsnapshotUsuario.get("DatosGrupo");

            // Walks backwards so that removing an item does not shift the ones still to be
            // visited. Example: leaving B with entries A, B, B, i=2 removes the last B and i=1 the
            // other. Going forward, removing index 1 would move the second B into index 1 and skip
            // it.
            for (int i = DatosGrupoS.size() - 1; i >= 0; i--) {
                DatosGrupo DatosG = new DatosGrupo(DatosGrupoS.get(i));
                if (DatosG.getReferencia().equals(RefernciaGrupo)) {
                    DatosGrupoS.remove(i);
                }
            }

            // Rebuilt here so that UI_Update_Grupos, called on success, shows the list without the
            // group.
            datosGrupos = new DatosGrupo[DatosGrupoS.size()];
            for (int i = 0; i < datosGrupos.length; i++) {
                datosGrupos[i] = new DatosGrupo(DatosGrupoS.get(i));
            }

            estructura.put("Actividad", Timestamp.now());
            estructura.put("DatosGrupo", DatosGrupoS);

            transaction.update(docreferenceUsuario, estructura);

            return null;
        }).addOnSuccessListener(aVoid -> {
            // If the last group was left, this also brings up the no-groups prompt.
            UI_Update_Grupos();
            if (errorCode == -1) {
                Emergente.MostrarMensaje("C", 0, false, getApplicationContext());
            } else {
                Emergente.MostrarMensaje("G", errorCode, true, SelectorGrupo.this);

            }
        });

    }


    /**
     * Records group mode locally under ConfigAppMode, then opens MainGrupos with the uid and the
     * group reference. It finishes this activity, so Back does not return to the selector.
     */
    private void IniciarGrupo(String GroupReferencia) {
        //Pasamos a MainGrupos
        Almacenamiento.GuardarLocal("ConfigAppMode", "1", this);

        Intent intent = new Intent(this, MainGrupos.class);
        intent.putExtra("UserId", Userdocument);
        intent.putExtra("GroupRef", GroupReferencia);
        startActivity(intent);
        finish();
    }

    /**
     * Records personal mode and stores the uid under the uid key, which onResume later reads back
     * to choose where to go. Then it opens MainPersonal and finishes this activity.
     */
    private void IniciarPersonal(){
        Almacenamiento.GuardarLocal("ConfigAppMode", "2", this);
        Almacenamiento.GuardarLocal(Userdocument, Userdocument, this);

        Intent intent = new Intent(this, MainPersonal.class);
        intent.putExtra("UserId", Userdocument);
        startActivity(intent);
        finish();
    }


    /**
     * Opens the login screen through the launcher registered in onCreate, whose callback handles
     * the result.
     */
    private void IniciarLogin() {
        Intent intent = new Intent(this, Login.class);
        launcher.launch(intent);
    }


    /**
     * Asks Firebase Dynamic Links for a link carried by the current intent. When one is found, it
     * keeps the link's id and ref query parameters and shows the invitation dialog. The listeners
     * are bound to this activity, so they are dropped when it stops. The intent is handed over
     * before the copy with cleared data replaces it below, and that copy does not alter the
     * original.
     */
    private void LeerVinculoDinamico() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, pendingDynamicLinkData -> {
            // Get deep link from result (may be null if no link is found)
            Uri deepLink;
            if (pendingDynamicLinkData != null) {
                deepLink = pendingDynamicLinkData.getLink();
                // A parameter missing from the link leaves the previous value of its field in
                // place.
                if (deepLink.getQueryParameter("id") != null) {
                    codigo_id = deepLink.getQueryParameter("id");
                }
                if (deepLink.getQueryParameter("ref") != null) {
                    codigo_ref = deepLink.getQueryParameter("ref");
                }
                Dialog(5);
            }
        }).addOnFailureListener(this, e -> Log.w("Principal", "getDynamicLink:onFailure", e));
        // The link has been read, so later resumes of this screen do not show it again.
        setIntent(new Intent(getIntent()).setData(null));


    }


}
