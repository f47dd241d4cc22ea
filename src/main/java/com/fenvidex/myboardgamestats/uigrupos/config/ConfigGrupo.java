package com.fenvidex.myboardgamestats.uigrupos.config;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaPermisos;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgRanking;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group configuration screen: access flag, ranking settings, member levels and expulsions, and the
 * user's own name. Everything except the name is held locally and sent in one transaction on save.
 */
public class ConfigGrupo extends Fragment {

    // Variables Internas
    String referencia;
    /**
     * Stays 0 until onResume reads the user's level, so no row can be edited before then.
     */
    int minivel=0;
    AlertDialog dialog;

    // Controlador
    MainViewModel mainViewModel;

    // Clases principales
    Usuarios usuarios;
    CfgGrupo cfgGrupo;
    CfgRanking cfgRanking;

    // Variables en UI
    RecyclerView recyclerView;
    ImageButton iB_acceso;
    TextView tV_usuario;
    Spinner sp_sistemaranking;
    TextView posicionamiento;
    TextView presencia;
    Button buttoncontrol;
    Button buttonguardar;

    // Adaptador
    Adapter_ListaPermisos adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Llamo a los datos del ViewModel
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // The current user's document key, used by the owner check.
        referencia = mainViewModel.getUserdocument();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflar el diseño para este fragmento
        View view = inflater.inflate(R.layout.fragment_config_grupo, container, false);


        // Elementos del xml
        iB_acceso = view.findViewById(R.id.config_grupo_imageButton_acceso);
        tV_usuario = view.findViewById(R.id.textView_config_grupo_usuario);
        tV_usuario.setOnClickListener(view1 -> Dialog_EditarUsuario());

        posicionamiento = view.findViewById(R.id.config_ranking_tv_partidasposicionamiento);

        presencia = view.findViewById(R.id.config_ranking_tv_presencia);

        sp_sistemaranking = view.findViewById(R.id.config_ranking_spinner);

        // Lista
        recyclerView = view.findViewById(R.id.config_grupo_recyclerView);
        buttoncontrol = view.findViewById(R.id.config_grupo_Bt_control);
        buttonguardar = view.findViewById(R.id.config_grupo_Bt_guardar);

        TextView txt_codigo = view.findViewById(R.id.textView_config_grupo_textView1);
        // Shows the group reference as its join code.
        txt_codigo.setText(getString(R.string.txt_codigo, mainViewModel.getGroupReference()));

        ActivarUI();

        return view;
    }

    private void ActivarUI() {

        // Guardado de datos
        buttonguardar.setOnClickListener(view -> {
            // Level changes and expulsions live only in the adapter until this point; saving takes
            // the adapter's list.
            usuarios = adapter.getData();
            Datos_UpdateData();

        });
        // Modificar el acceso (actualizar en UI)
        iB_acceso.setOnClickListener(view -> {

            // Cambio el estado del acceso
            cfgGrupo.setAbierto(!cfgGrupo.isAbierto());

            // Cambio la foto del icono segun el valor del acceso
            if (cfgGrupo.isAbierto()){
                iB_acceso.setImageResource(R.drawable.ic_abierto);
            }else {
                iB_acceso.setImageResource(R.drawable.ic_bloqueado);
            }
        });

        // Cambiar el sistema del ranking
        sp_sistemaranking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // cfgRanking is first assigned in onResume, while this listener is attached in
                // onCreateView; the guard covers selection events that come before that.
                if (cfgRanking!=null){
                    // The spinner position is stored as the ranking mode, and UI_Update selects by
                    // the same index.
                    cfgRanking.setModoRanking(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        presencia.setOnClickListener(view -> {
            AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
            final EditText edittext = new EditText(getContext());
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Texto actual en el EditText
            edittext.setText(String.valueOf(cfgRanking.getPresenciaRequerida()));
            alerta.setView(edittext);
            alerta.setMessage(getString(R.string.resumen_presencia)+" (0-100)")


                    .setPositiveButton(getResources().getString(R.string.editar), (dialogInterface, i) -> {

                        String cadena = edittext.getText().toString();
                        // An empty field resets the value to 0. Values outside 0-100 keep the old
                        // value and show message G 6.
                        if (!cadena.isEmpty()) {
                            // Digits too many for an int are out of range as well.
                            int pres = cadena.length() > 9 ? -1 : Integer.parseInt(cadena);
                            if (pres>=0 && pres<=100){
                                cfgRanking.setPresenciaRequerida(pres);
                                presencia.setText(pres+"%");
                                dialogInterface.dismiss();
                            }else {
                                Emergente.MostrarMensaje("G",6,false,getContext());
                            }
                        }else {
                            cfgRanking.setPresenciaRequerida(0);
                            presencia.setText("0%");
                        }



                    }).setNegativeButton(getResources().getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.cancel());
            alerta.create().show();
        });

        posicionamiento.setOnClickListener(view -> {
            AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
            final EditText edittext = new EditText(getContext());
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Texto actual en el EditText
            edittext.setText(String.valueOf(cfgRanking.getPartidasPosicionamiento()));
            alerta.setView(edittext);
            alerta.setMessage(getString(R.string.resumen_posicionamiento) +" (0-10)")

                    .setPositiveButton(getResources().getString(R.string.editar), (dialogInterface, i) -> {

                        String cadena = edittext.getText().toString();

                        // An empty field resets the value to 0. Values outside 0-10 keep the old
                        // value and show message G 7.
                        if (!cadena.isEmpty()) {
                            // Digits too many for an int are out of range as well.
                            int requerida = cadena.length() > 9 ? -1 : Integer.parseInt(cadena);
                            if (requerida>=0 && requerida<=10) {
                                cfgRanking.setPartidasPosicionamiento(requerida);
                                posicionamiento.setText(String.valueOf(requerida));
                                dialogInterface.dismiss();
                            }else {
                                Emergente.MostrarMensaje("G",7,false,getContext());
                            }
                        }else {
                            cfgRanking.setPartidasPosicionamiento(0);
                            posicionamiento.setText(String.valueOf(0));
                        }


                    }).setNegativeButton(getResources().getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.cancel());
            alerta.create().show();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lanzo la ubicacion en ayuda
        mainViewModel.setCodigoAyuda(KEY.AYUDA_CONFIG_GRUPO);

        // Guardo en usuarios los datos de lista_usuarios
        usuarios =  new Usuarios(mainViewModel.getUsuarios().getValue());

        // minivel is the current user's level; it gates which rows can be edited and which levels
        // can be granted, and is refreshed whenever the user list changes.
        minivel = usuarios.getNivel(usuarios.indice(mainViewModel.getUserdocument()));

        // Anulo cualquier nuevo cambio de la UI
        cfgGrupo =  new CfgGrupo(mainViewModel.getCfgGrupo().getValue());
        cfgRanking =  new CfgRanking(mainViewModel.getCfgRanking().getValue());

        // Asigno evento según propietario
        if (TienePropietario(usuarios)) {
            buttoncontrol.setVisibility(View.GONE);
        } else {
            buttoncontrol.setVisibility(View.VISIBLE);
            buttoncontrol.setOnClickListener(view -> Accion_TomarControl());
        }
        if (cfgGrupo.isAbierto()) {
            iB_acceso.setImageResource(R.drawable.ic_abierto);
        } else {
            iB_acceso.setImageResource(R.drawable.ic_bloqueado);
        }

        // Dar de alta los observadores (los de una visita anterior se quitan antes)
        mainViewModel.getUsuarios().removeObservers(getViewLifecycleOwner());
        mainViewModel.getUsuarios().observe(getViewLifecycleOwner(), list_usuarios -> {
            usuarios =  new Usuarios(list_usuarios);
            minivel = usuarios.getNivel(usuarios.indice(mainViewModel.getUserdocument()));

            UI_Update();
        });

        mainViewModel.getCfgGrupo().removeObservers(getViewLifecycleOwner());
        mainViewModel.getCfgGrupo().observe(getViewLifecycleOwner(), cfgGrupoTexto -> {
            cfgGrupo =  new CfgGrupo(cfgGrupoTexto);
            UI_Update();
        });
        mainViewModel.getCfgRanking().removeObservers(getViewLifecycleOwner());
        mainViewModel.getCfgRanking().observe(getViewLifecycleOwner(), cambio -> {
            cfgRanking =  new CfgRanking(mainViewModel.getCfgRanking().getValue());
            UI_Update();
        });


        // Actualizar las variables
        UI_Update();



    }

    /**
     * Refreshes every widget from the current local copies; called after each LiveData change and
     * each transaction.
     */
    private void UI_Update() {

        // Mostrar el tipo de acceso del grupo
        if (cfgGrupo.isAbierto()){
            iB_acceso.setImageResource(R.drawable.ic_abierto);
        }else {iB_acceso.setImageResource(R.drawable.ic_bloqueado);}

        sp_sistemaranking.setSelection(cfgRanking.getModoRanking());

        // Mostrar los datos del ranking
        // Mostrar las partidas requeridas para aparecer en el ranking
        posicionamiento.setText(String.valueOf(cfgRanking.getPartidasPosicionamiento()));

        // Mostrar el nivel de presencia requerido para puntuar en el ranking
        presencia.setText(cfgRanking.getPresenciaRequerida() +"%");

        // Nombre del usuario
        tV_usuario.setText(usuarios.getNombre(mainViewModel.getUserdocument()));

        // Lista de usuarios con permisos
        // Recyclerview
        adapter = new Adapter_ListaPermisos(usuarios, getResources().getStringArray(R.array.NivelUsuario));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Acciones sobre el adaptador
        adapter.setOnItemClickListener((posicion, usuario, nivel) -> {
            // Only strictly higher levels can change a row, so a user can never open this dialog
            // for themselves or for peers at the same level.
            if (minivel>nivel) {
                Dialog_NivelUsuario(posicion, usuario,nivel);
            }
        });

    }


    // Editar el nombre del usuario
    private void Dialog_EditarUsuario() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(getContext());
        final EditText edittext = new EditText(getContext());
        // Texto actual en el EditText
        edittext.setText(usuarios.getNombre(mainViewModel.getUserdocument()));
        alerta.setView(edittext);
        alerta.setMessage(getResources().getString(R.string.opc_usuario))


                .setPositiveButton(getResources().getString(R.string.editar), (dialogInterface, i) -> {

                    String nuevoNombre = Utiles.ValidarTexto(edittext.getText().toString());
                    dialogInterface.dismiss();

                    if (nuevoNombre.isEmpty()){
                        Emergente.MostrarMensaje("C", 5, false, getContext());
                    }else {

                        // Control de las longitudes de los textos mínimo 4 letras
                        if (nuevoNombre.length() > 3 && nuevoNombre.length() < 16) {

                            // Nombre duplicado
                            if (usuarios.duplicado(nuevoNombre)) {
                                Emergente.MostrarMensaje("G", 11, false, getContext());
                            } else {
                                Datos_UpdateUserData(nuevoNombre);
                            }
                        } else {
                            Emergente.MostrarMensaje("L",5, false, getContext());
                        }
                    }

                }).setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> dialogInterface.cancel());
        alerta.create().show();
    }


    // Actualizo el nombre del jugador individualmente
    private void Datos_UpdateUserData(String nuevoNombre) {

        dialog = Emergente.DialogPausa(2,getContext());
        dialog.show();
        final DocumentReference sfDocRef = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
        // La lista leída en la transacción pasa a usuarios solo cuando se ha guardado
        final Usuarios[] leidos = new Usuarios[1];
        mainViewModel.getFirebaseFirestore().runTransaction((Transaction.Function<Integer>) transaction -> {
            int error = 0;
            DocumentSnapshot snapshot = transaction.get(sfDocRef);
            Usuarios usuarios = new Usuarios((List<String>) snapshot.get("Usuarios"));
            leidos[0] = usuarios;

            // Adaptar los datos a usuarios
            if (usuarios.duplicado(nuevoNombre)) {
                error = 11;
            } else {
                usuarios.setNombre(usuarios.indice(mainViewModel.getUserdocument()), nuevoNombre);
            }
            // Actualizar datos en firebase
            transaction.update(sfDocRef, "Usuarios", usuarios.getlistJerarquizada());

            return error;
        }).addOnCompleteListener(task -> {
            // Dialogo de espera finalizado
            dialog.dismiss();

            // Control de errores según el tipo
            if (task.isSuccessful()) {

                // Si el nombre nuevo no esta duplicado pero la transaccion si es correcta
                // En caso de estar duplicado se muestra un error (usuarios se mantiene)
                if (task.getResult() == 0) {
                    Emergente.MostrarMensaje("C", 0, false, getContext());
                } else {
                    Emergente.MostrarMensaje("G", task.getResult(), true, getContext());
                }
                // Redraws from the list read inside the transaction, that is, the server
                // list.
                usuarios = leidos[0];
                UI_Update();
            }
        }).addOnFailureListener(e -> {// Dialogo de espera finalizado
            dialog.dismiss();
            Emergente.MostrarMensaje("C", 1, false, getContext());
        });

    }

    // Recepcion de nivel del adapter
    private void Dialog_NivelUsuario(int position, String usuario, int nivel) {

        View view_dialog = this.getLayoutInflater().inflate(R.layout.dialog_radiobutton5, null);

        RadioButton[] botonesNivel = new RadioButton[5];

        botonesNivel[0] = view_dialog.findViewById(R.id.dialog_radioButton_0);
        botonesNivel[1] = view_dialog.findViewById(R.id.dialog_radioButton_1);
        botonesNivel[2] = view_dialog.findViewById(R.id.dialog_radioButton_2);
        botonesNivel[3] = view_dialog.findViewById(R.id.dialog_radioButton_3);
        botonesNivel[4] = view_dialog.findViewById(R.id.dialog_radioButton_4);

        // Only levels 0-3 are handled here. Each one is shown only if it does not exceed the
        // current user's level, so no one can grant a level above their own.
        for (int i = 0; i < 4; i++) {
            if (i <= minivel){
                botonesNivel[i].setText(getResources().getStringArray(R.array.NivelUsuario)[i]);
            }else {
                botonesNivel[i].setVisibility(View.GONE);
            }
        }
        // The fifth option is offered only when the row is the current user.
        if (!usuario.equals(mainViewModel.getUserdocument())){
            botonesNivel[4].setVisibility(View.GONE);
        }

        // Marca el check en el nivel actual
        botonesNivel[nivel].setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.usuario) + ": " + usuarios.getNombre(usuario))
                .setView(view_dialog)

                .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {

                    // Recoge el nivel marcado
                    int ni = -1;

                    if (botonesNivel[0].isChecked()) {
                        ni = 0;
                    } else if (botonesNivel[1].isChecked()) {
                        ni = 1;
                    } else if (botonesNivel[2].isChecked()) {
                        ni = 2;
                    } else if (botonesNivel[3].isChecked()) {
                        ni = 3;
                    }

                    // Si el nivel no es el mismo modifica la lista adaptador
                    if (nivel != ni) {
                        // Only the adapter list changes here; nothing reaches Firestore until the
                        // save button is pressed.
                        adapter.cambiarNivel(position, ni);
                    }
                    dialogInterface.dismiss();


                }).setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss());

        // El usuario acctual no tiene opcion de expulsarse
        if (minivel>nivel) {
            builder.setNeutralButton(getString(R.string.expulsar), (dialog, which) -> {
                        dialog.dismiss();
                        Dialog_ExpulsarUsuario(position, usuario);
                    });
        }
        builder.create().show();
    }

    // Expulsar a un usuario en concreto de la lista
    private void Dialog_ExpulsarUsuario(int position, String usuario) {

        AlertDialog.Builder miexpulsar = new AlertDialog.Builder(getContext());
        miexpulsar.setMessage(getString(R.string.expulsar)+" "+getString(R.string.usuario)+": "+usuarios.getNombre(usuario))
                .setTitle(getString(R.string.expulsar))
                .setPositiveButton(getString(R.string.expulsar), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // The expulsion is only local to the adapter until saved.
                    adapter.expulsar(position);
                })
                .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss());
        miexpulsar.create().show();

    }

    // Comprobar si existe un propietario
    private boolean TienePropietario(Usuarios usuarios){

        int nivel = usuarios.nivelMax();

        // Es true si el nivel del usuario actual no es el maximo o el maximo es 3 o superior
        return usuarios.getNivel(usuarios.indice(referencia)) != nivel || nivel >= KEY.Usuario_Propietario;
    }

    // Acción de tomar control del grupo
    private void Accion_TomarControl(){
        dialog = Emergente.DialogPausa(2,getContext());
        dialog.show();
        final DocumentReference sfDocRef = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
        // La lista leída en la transacción pasa a usuarios solo cuando se ha guardado
        final Usuarios[] leidos = new Usuarios[1];
        mainViewModel.getFirebaseFirestore().runTransaction((Transaction.Function<Integer>) transaction -> {
            int error = 0;
            DocumentSnapshot snapshot = transaction.get(sfDocRef);
            Usuarios usuarios = new Usuarios((List<String>) snapshot.get("Usuarios"));
            leidos[0] = usuarios;

            // Comprueba la existencia de un propietario
            if (TienePropietario(usuarios)) {
                // A nonzero result is only possible here, and the completion handler maps it to
                // message G 5.
                error = 27;
            } else {
                // Level 3 is what TienePropietario counts as an owner, so afterwards the control
                // button is hidden.
                usuarios.setNivel(usuarios.indice(referencia), KEY.Usuario_Propietario);
            }
            // Actualizar datos en firebase
            transaction.update(sfDocRef, "Usuarios", usuarios.getlistJerarquizada());

            return error;
        }).addOnCompleteListener(task -> {

            dialog.dismiss();
            if (task.isSuccessful()) {
                // Se actualizan los datos y termina correctamente
                if (task.getResult() == 0) {

                    Emergente.MostrarMensaje("C", 0, false, getContext());
                } else {
                    Emergente.MostrarMensaje("G", 5, true, getContext());
                }
                // Actualizo la vista de la lista
                usuarios = leidos[0];
                UI_Update();
            }
        }).addOnFailureListener(e -> {
            dialog.dismiss();
            Emergente.MostrarMensaje("C", 1, false, getContext());
        });

    }

    // Acción al final del botón guardar
    private void Datos_UpdateData() {

        // Control de las acciones
        dialog = Emergente.DialogPausa(2,getContext());
        dialog.show();
        mainViewModel.getFirebaseFirestore().runTransaction(transaction -> {
            DocumentReference sfDocRef = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
            int error = 0;

            DocumentSnapshot snapshot = transaction.get(sfDocRef);
            // Recojo datos
            CfgGrupo cfgGrupoNew = new CfgGrupo(snapshot.getString("CfgGrupo"));
            List<String> log = (List<String>) snapshot.get("Log");
            List<String> usernew = (List<String>) snapshot.get("Usuarios");


            // Log
            log.add(0, Tiempo.Ahora() + " " + getResources().getString(R.string.log_configgrupo,mainViewModel.getUserID()));

            Map<String, Object> cambios = new HashMap<>();


                // Usuarios nuevos
            Usuarios usersnew = new Usuarios(usernew);
            // The server's user list is compared with the list last received through the
            // ViewModel. A match means nobody changed members since this screen loaded, so the
            // local user list, log and access flag are written. Otherwise nothing of those is
            // written and error 1 is returned.
            if (usersnew.getlist().equals(new Usuarios(mainViewModel.getUsuarios().getValue()).getlist())) {


                cambios.put("Log", Utiles.LogTool(log, getResources().getInteger(R.integer.tamaño_log)));
                cambios.put("Usuarios", usuarios.getlistJerarquizada());


                // Only the open/closed flag is taken from this screen; every other CfgGrupo field
                // keeps the value just read from the server.
                cfgGrupoNew.setAbierto(cfgGrupo.isAbierto());
                cambios.put("CfgGrupo", cfgGrupoNew.getString());
            }else {
                // On a mismatch the field takes the server copy, so the UI_Update after completion
                // redraws the fresh list and local level changes and expulsions are dropped.
                usuarios = usersnew;
                error = 1;
            }

            // Ranking settings are written in both branches, so they are saved even when the user
            // list check fails.
            cambios.put("CfgRanking", cfgRanking.getString());
            transaction.update(sfDocRef, cambios);
            return error;


        }).addOnCompleteListener(task -> {
            dialog.dismiss();
            if (task.isSuccessful()) {
                // Cuando termine actualizo la lista en función del usuario
                if (task.getResult()==0) {
                    Emergente.MostrarMensaje("C",0,false,getContext());
                }else {
                    Emergente.MostrarMensaje("E", 5, true, getContext());
                }
            } else {
                Emergente.MostrarMensaje("C",1,false,getContext());
            }
            UI_Update();
        });
    }


}
