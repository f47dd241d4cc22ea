/*
 * Lists the group's players from the activity-scoped MainViewModel and routes every change through
 * one Firestore transaction. The add button and a tapped row lead, after a permission check in the
 * view model, to a name dialog or a removal dialog, and both end in Datos_Guardar. UI_Update
 * rebuilds the list whenever the player LiveData changes and on resume, and stores it in jugador,
 * which the dialogs then read for names and for the local duplicate check. The dialog field holds
 * the pause dialog from the start of a save until its completion listener runs.
 */
package com.fenvidex.myboardgamestats.uigrupos.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaTexto;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasessecundarias.Partida;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group's players: create, rename and remove, each in a transaction on the group document
 * with its log line. A player named in a match record is not removed but becomes inactive, so the
 * records and rankings keep the name and new records no longer offer the player.
 */
public class ConfigJugadores extends Fragment {

    private MainViewModel mainViewModel;
    /**
     * Player list as last drawn; its indexes match the rows, and the dialogs read current names
     * from it.
     */
    Jugador jugador;
    /**
     * Pause dialog shown while a transaction runs and dismissed in its completion listener.
     */
    AlertDialog dialog;

    RecyclerView recyclerView;
    ImageButton iB_nuevo;
    TextView textView_cantidad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_config_jugadores, container, false);
        recyclerView = v.findViewById(R.id.config_jugadores_recyclerView);
        iB_nuevo = v.findViewById(R.id.config_jugadores_iB_nuevo);
        textView_cantidad = v.findViewById(R.id.config_jugadores_Tv_cantidad);

        // Creating a player needs the matching permission state; without it only a message is
        // shown.
        iB_nuevo.setOnClickListener(view -> {
            if (mainViewModel.isEstadoJugadorCrear()) Dialog_Nombre(-1);
            else Emergente.MostrarMensaje("C", 7, true, getContext());
        });
        // Redraws on each change of the player LiveData.
        mainViewModel.getJugador().observe(getViewLifecycleOwner(), jugadores -> UI_Update());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_CONFIG_JUGADORES);
        UI_Update();
    }

    private void UI_Update() {
        jugador = new Jugador(mainViewModel.getJugador().getValue());
        List<String> nombres = new ArrayList<>();
        // Inactive players stay in the list with a suffix, so row i is always player i and the
        // click listener can map a position straight back to jugador.
        for (int i = 0; i < jugador.size(); i++) {
            if (jugador.isActivo(i)) nombres.add(jugador.getNombre(i));
            else nombres.add(jugador.getNombre(i) + " (" + getString(R.string.inactivo) + ")");
        }
        Adapter_ListaTexto adapter = new Adapter_ListaTexto(nombres);
        // The reference, not the position, goes on to the dialogs, because Datos_Guardar finds the
        // player again with indice in the freshly read list, where positions may differ.
        adapter.setOnItemClickListener(posicion -> Dialog_Opciones(jugador.getReferencia(posicion), jugador.getNombre(posicion)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The count includes inactive players.
        textView_cantidad.setText(String.valueOf(jugador.size()));
    }

    private void Dialog_Opciones(int referencia, String nombre) {
        String[] opciones = {getString(R.string.editar), getString(R.string.borrar)};
        // One-element array so the lambda can store the choice; it starts at 0, so accepting
        // without touching the list picks edit.
        int[] seleccion = {0};
        new AlertDialog.Builder(getContext())
                .setTitle(nombre)
                .setSingleChoiceItems(opciones, seleccion[0], (dialog, which) -> seleccion[0] = which)
                .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                    dialog.dismiss();
                    // Each action checks its own permission at the moment it is accepted.
                    if (seleccion[0] == 0) {
                        if (mainViewModel.isEstadoJugadorEditar()) Dialog_Nombre(referencia);
                        else Emergente.MostrarMensaje("C", 7, true, getContext());
                    } else {
                        if (mainViewModel.isEstadoJugadorBorrar()) Dialog_Borrar(referencia, nombre);
                        else Emergente.MostrarMensaje("C", 7, true, getContext());
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Name of a new player (referencia -1) or a new name for one; an empty name writes nothing.
     */
    private void Dialog_Nombre(int referencia) {
        EditText editText = new EditText(getContext());
        // Editing starts from the current name, looked up by reference.
        if (referencia != -1) editText.setText(jugador.getNombrexRef(referencia));
        new AlertDialog.Builder(getContext())
                .setTitle(getString(referencia == -1 ? R.string.nuevojugador : R.string.editarjugador))
                .setView(editText)
                .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                    // Separators and outer spaces are stripped first: " Ana~ " becomes "Ana", and
                    // a name made only of them becomes empty.
                    String nombre = Utiles.ValidarTexto(editText.getText().toString());
                    dialog.dismiss();
                    // This check against the drawn list saves a transaction; Datos_Guardar repeats
                    // it on the stored list.
                    if (nombre.isEmpty()) Emergente.MostrarMensaje("C", 5, false, getContext());
                    else if (jugador.getNombrelist().contains(nombre)) Emergente.MostrarMensaje("G", 11, false, getContext());
                    else Datos_Guardar(referencia, nombre);
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void Dialog_Borrar(int referencia, String nombre) {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.eliminarjugador, nombre))
                .setPositiveButton(getString(R.string.borrar), (dialog, which) -> {
                    dialog.dismiss();
                    // A null name tells Datos_Guardar to remove rather than rename.
                    Datos_Guardar(referencia, null);
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * One transaction for the three changes: referencia -1 creates the player nombre, a null
     * nombre removes the player referencia, anything else renames it. The list is read again from
     * the group document, so the name check and the records check see the stored data. Result 0
     * is done, 11 a name already in the list.
     */
    private void Datos_Guardar(int referencia, String nombre) {
        dialog = Emergente.DialogPausa(2, getContext());
        dialog.show();
        // The group document Grupos/<group reference> holds the player list, the records and the
        // log read below.
        final DocumentReference ref = mainViewModel.getFirebaseFirestore().collection("Grupos")
                .document(mainViewModel.getGroupReference());
        // Firestore may run this function again if the document changes before commit, so it only
        // builds local objects from the snapshot and writes through the transaction.
        mainViewModel.getFirebaseFirestore().runTransaction(transaction -> {
            DocumentSnapshot snapshot = transaction.get(ref);
            Jugador jugadores = new Jugador((List) snapshot.get("Jugadores"));
            List<String> log = (List<String>) snapshot.get("Log");
            String linea;

            // Returning early writes nothing, not even a log line.
            if (nombre != null && jugadores.getNombrelist().contains(nombre)) return 11;
            if (referencia == -1) {
                jugadores.nuevo(nombre);
                linea = getString(R.string.log_nuevojugador, mainViewModel.getUserID(), nombre);
            } else {
                int posicion = jugadores.indice(referencia);
                if (nombre != null) {
                    // The line is built before setNombre so it keeps the old name, e.g. "... Ana
                    // -> Ana María".
                    linea = getString(R.string.log_editajugador, mainViewModel.getUserID(), jugadores.getNombre(posicion)) + " -> " + nombre;
                    jugadores.setNombre(posicion, nombre);
                } else {
                    // Built before the change, while the position still holds the name.
                    linea = getString(R.string.log_eliminarjugador, mainViewModel.getUserID(), jugadores.getNombre(posicion));
                    // Records, pending or archived, name the player by reference: with any of them
                    // the player stays as inactive, with none it leaves the list.
                    if (enRegistros((List) snapshot.get("Registro"), referencia) || enRegistros((List) snapshot.get("RegistroH"), referencia))
                        jugadores.setInactivo(posicion);
                    else
                        jugadores.borrar(posicion);
                }
            }
            // Newest line at index 0, which is the end LogTool keeps.
            log.add(0, Tiempo.Ahora() + " " + linea);

            Map<String, Object> datos = new HashMap<>();
            // Only the Jugadores and Log fields are updated; the rest of the document is left as
            // it was.
            datos.put("Jugadores", jugadores.getList());
            // Trimmed to the tamaño_log resource: with a limit of 100 and 101 lines, the oldest
            // one goes.
            datos.put("Log", Utiles.LogTool(log, getResources().getInteger(R.integer.tamaño_log)));
            transaction.update(ref, datos);
            return 0;
        }).addOnCompleteListener(task -> {
            // Runs on success and on failure, so the pause dialog closes either way.
            dialog.dismiss();
            if (task.isSuccessful()) {
                // 0 is done; any other result, here 11, is shown as that message number.
                if (task.getResult() == 0) Emergente.MostrarMensaje("C", 0, false, getContext());
                else Emergente.MostrarMensaje("G", task.getResult(), true, getContext());
            } else {
                // The transaction itself failed, so nothing was written.
                Emergente.MostrarMensaje("C", 1, false, getContext());
            }
        });
    }

    /**
     * Parses each record's match data and checks whether its player references include referencia,
     * stopping at the first match; an empty list gives false.
     */
    private boolean enRegistros(List registros, int referencia) {
        RegistroManager registro = new RegistroManager(registros);
        for (int i = 0; i < registro.size(); i++) {
            if (new Partida(registro.getDatos(i).datosPartida).getReferenciaJugador().contains(referencia)) return true;
        }
        return false;
    }
}
