/*
 * Shows a summary of a group's configuration and lets the signed-in member rename themselves or
 * claim ownership of the group. The group, user and ranking settings are copied from the
 * activity's MainViewModel once in onCreate. The game and player data are copied again in
 * onResume, and UpdateUI then fills every view from these copies. Each edit runs as a Firestore
 * transaction on the group document: it rereads the "Usuarios" list, checks its condition again
 * against that stored list, and writes the list back. On success the list that was read replaces
 * the local copy, and UpdateUI redraws the screen, including the permissions list.
 */
package com.fenvidex.myboardgamestats.uigrupos.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.List;

public class ConfigResumen extends Fragment {

    MainViewModel mainViewModel;

    /**
     * These three copies are made only in onCreate and are not refreshed on resume; the usuarios
     * field is later replaced by the list read in a transaction.
     */
    CfgGrupo cfgGrupo;
    CfgRanking cfgRanking;
    DatosJuegoManager datosJuego;
    Jugador jugador;
    Usuarios usuarios;
    RecyclerView recyclerView;
    /**
     * Pause dialog shared by both transactions: each one shows it before starting and closes it in
     * its completion and failure listeners.
     */
    AlertDialog dialog;

    ImageView iV_estado;
    Button button;
    TextView Tv_juegos, Tv_jugadores, Tv_usuario, Tv_participacion, Tv_posicionamiento, Tv_sistema;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so this fragment reads the same instance as any
        // other component that asks the activity for MainViewModel.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        cfgGrupo = new CfgGrupo(mainViewModel.getCfgGrupo().getValue());
        usuarios = new Usuarios(mainViewModel.getUsuarios().getValue());
        cfgRanking = new CfgRanking(mainViewModel.getCfgRanking().getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_resumen, container, false);
        recyclerView = view.findViewById(R.id.config_resumen_Rv);
        iV_estado = view.findViewById(R.id.config_resumen_iV_estadogrupo);

        Tv_juegos = view.findViewById(R.id.config_resumen_tv_juegos);
        Tv_jugadores = view.findViewById(R.id.config_resumen_tv_jugadores);
        Tv_participacion = view.findViewById(R.id.config_resumen_tv_participacionminima);
        Tv_posicionamiento = view.findViewById(R.id.config_resumen_tv_partidasposicionamiento);
        Tv_sistema = view.findViewById(R.id.config_resumen_tv_sistemaranking);
        Tv_usuario = view.findViewById(R.id.textView_config_resumen_usuario);
        // Tapping the shown user name opens the rename dialog.
        Tv_usuario.setOnClickListener(v -> EditarUsuario());

        // The button's visibility and click listener are set in UpdateUI, because both depend on
        // the current user list.
        button = view.findViewById(R.id.config_resumen_bt_control);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_CONFIG_RESUMEN);
        // Games and players change while the tabs live (a game saved, a player added), so their
        // counts are read each time the tab is shown.
        datosJuego = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        jugador = new Jugador(mainViewModel.getJugador().getValue());
        UpdateUI();
    }

    private void EditarUsuario() {
        AlertDialog.Builder build = new AlertDialog.Builder(getContext());
        EditText editText = new EditText(getContext());
        editText.setText(usuarios.getNombre(mainViewModel.getUserdocument()));
        build.setView(editText);
        build.setMessage(getResources().getString(R.string.opc_usuario))
                .setPositiveButton(getResources().getString(R.string.editar), (dialog, which) -> {
                    // The validated text is what gets checked; if it is empty after validation,
                    // message "C" 5 is shown and nothing is written.
                    String nuevoNombre = Utiles.ValidarTexto(editText.getText().toString());
                    dialog.dismiss();
                    if (nuevoNombre.isEmpty())
                        Emergente.MostrarMensaje("C", 5, false, getContext());
                    else {
                        // Names of 4 to 15 characters are accepted: "Ana" (length 3) gets the "L"
                        // message, while "Anabel" (length 6) goes on to the duplicate check.
                        if (nuevoNombre.length() > 3 && nuevoNombre.length() < 16) {
                            // This first check runs against the local copy, which may be stale;
                            // the transaction checks again against the stored list.
                            if (usuarios.duplicado(nuevoNombre))
                                Emergente.MostrarMensaje("G", 11, false, getContext());
                            else
                                UpdateUserData(nuevoNombre);
                        } else
                            Emergente.MostrarMensaje("L", 5, false, getContext());
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> dialog.cancel());
        build.create().show();
    }

    private void UpdateUserData(String nuevoNombre) {
        dialog = Emergente.DialogPausa(2, getContext());
        dialog.show();
        final DocumentReference ref = mainViewModel.getFirebaseFirestore().collection("Grupos")
                .document(mainViewModel.getGroupReference());
        // A one-slot array lets the transaction lambda pass the list it read to the completion
        // listener, since a lambda cannot assign a captured local variable.
        final Usuarios[] leidos = new Usuarios[1];
        mainViewModel.getFirebaseFirestore().runTransaction(transaction -> {
            DocumentSnapshot snapshot = transaction.get(ref);
            // The list is rebuilt from the stored field rather than the local copy, so the
            // duplicate check also sees names that other members saved after this fragment loaded.
            Usuarios usuarios = new Usuarios((List) snapshot.get("Usuarios"));
            leidos[0] = usuarios;
            int resultado;
            if (usuarios.duplicado(nuevoNombre))
                resultado = 11;
            else {
                usuarios.setNombre(usuarios.indice(mainViewModel.getUserdocument()), nuevoNombre);
                resultado = 0;
            }
            // The update runs for both results, so a duplicate still writes back the list that was
            // read. The list is written in the form getlistJerarquizada returns.
            transaction.update(ref, "Usuarios", usuarios.getlistJerarquizada());
            return resultado;
        }).addOnCompleteListener(task -> {
            dialog.dismiss();
            if (task.isSuccessful()) {
                // A result of 0 means the rename was saved; 11 is the same duplicate code that the
                // local check shows.
                if (task.getResult() == 0)
                    Emergente.MostrarMensaje("C", 0, false, getContext());
                else
                    Emergente.MostrarMensaje("G", task.getResult(), true, getContext());
                // The usuarios field takes the list read in the transaction, so the refresh shows
                // the stored one.
                usuarios = leidos[0];
                UpdateUI();
            }
        }).addOnFailureListener(e -> {
            // On failure only the pause dialog closes and message "C" 1 appears; the local list
            // and the UI stay as they were.
            dialog.dismiss();
            Emergente.MostrarMensaje("C", 1, false, getContext());
        });
    }

    private void UpdateUI() {
        // The open or locked icon comes from the cfgGrupo copy taken in onCreate.
        if (cfgGrupo.isAbierto())
            iV_estado.setImageResource(R.drawable.ic_abierto);
        else
            iV_estado.setImageResource(R.drawable.ic_bloqueado);

        // The take-control button is hidden when the group already has an owner or the user is not
        // in the list; it is shown only when the user is allowed to claim the group.
        if (TienePropietario(usuarios))
            button.setVisibility(View.GONE);
        else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(view -> TomarControl());
        }

        Tv_juegos.setText(String.valueOf(datosJuego.size()));
        Tv_jugadores.setText(String.valueOf(jugador.size()));
        Tv_participacion.setText(cfgRanking.getPresenciaRequerida() + "%");
        Tv_posicionamiento.setText(String.valueOf(cfgRanking.getPartidasPosicionamiento()));
        String[] tipoRanking = getResources().getStringArray(R.array.Sistemaranking);
        // getModoRanking is used as an index into the Sistemaranking string array, so it must fall
        // within that array's length.
        Tv_sistema.setText(tipoRanking[cfgRanking.getModoRanking()]);
        Tv_usuario.setText(usuarios.getNombre(mainViewModel.getUserdocument()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is rebuilt on every refresh so that it shows the current usuarios field.
        recyclerView.setAdapter(new Adapter_ListaPermisos(usuarios, getResources().getStringArray(R.array.NivelUsuario)));
    }

    /**
     * Returns false only when the current user is in the list, holds the highest level present,
     * and that level is below 4. For example, levels {1,3,3} with the user at 3 give false. A user
     * at level 1, or any list that contains a 4, gives true.
     */
    private boolean TienePropietario(Usuarios usuarios) {
        int maxLevel = usuarios.nivelMax();
        int index = usuarios.indice(mainViewModel.getUserdocument());
        if (index == -1) //No eres miembro del grupo
            return true;
        else if (usuarios.getNivel(index) == maxLevel && maxLevel < 4) //No eres el propietario
            return false;
        else
            return true;

    }

    private void TomarControl() {
        dialog = Emergente.DialogPausa(2, getContext());
        dialog.show();
        final DocumentReference ref = mainViewModel.getFirebaseFirestore().collection("Grupos")
                .document(cfgGrupo.getReferencia());
        final Usuarios[] leidos = new Usuarios[1];
        mainViewModel.getFirebaseFirestore().runTransaction(transaction -> {
            DocumentSnapshot snapshot = transaction.get(ref);
            Usuarios usuarios = new Usuarios((List) snapshot.get("Usuarios"));
            leidos[0] = usuarios;
            int resultado;
            // The check is repeated on the stored list, so a member who became owner after this
            // screen loaded makes the result 5 instead of a second claim.
            if (TienePropietario(usuarios))
                resultado = 5;
            else {
                // Level 4 is the value at which TienePropietario treats the group as owned, which
                // hides the button for everyone afterwards.
                usuarios.setNivel(usuarios.indice(mainViewModel.getUserdocument()), 4);
                resultado = 0;
            }
            // This write uses getlist, unlike the rename, which writes getlistJerarquizada.
            transaction.update(ref, "Usuarios", usuarios.getlist());
            return resultado;
        }).addOnCompleteListener(task -> {
            dialog.dismiss();
            if (task.isSuccessful()) {
                // No case covers other values, so any other result shows no message but still
                // refreshes the screen.
                switch (task.getResult()) {
                    case 0:
                        Emergente.MostrarMensaje("C", 0, false, getContext());
                        break;
                    case 5:
                        Emergente.MostrarMensaje("G", 5, true, getContext());
                        break;
                }
                // Only a committed list reaches the field.
                usuarios = leidos[0];
                UpdateUI();
            }
        }).addOnFailureListener(e -> {
            dialog.dismiss();
            Emergente.MostrarMensaje("C", 1, false, getContext());
        });
    }
}
