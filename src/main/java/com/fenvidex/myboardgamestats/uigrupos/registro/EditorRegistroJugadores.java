/*
 * Shows and edits one section of a match record, chosen by the "Indice" argument, over the
 * activity-scoped EditorRegistroViewModel that the other section fragments share. The section's
 * code from getSeccionesExtra picks the list: active players (-1), per-player values such as
 * winner, score, position or team (-4 to -2), difficulty (-10), a win/loss choice (-11) or a
 * single score field (-12). onResume sets the help topic, rebuilds the adapter from the stored
 * values and may offer to auto-fill results or teams. onPause reads the adapter back and stores
 * the list under the same index, so edits survive moving between sections.
 */
package com.fenvidex.myboardgamestats.uigrupos.registro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_Registro_Dificultad;
import com.fenvidex.myboardgamestats.adapter.Adapter_Registro_Jugador;
import com.fenvidex.myboardgamestats.adapter.Adapter_editext;
import com.fenvidex.myboardgamestats.adapter.Adapter_radiolist;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.paquetes.KEY;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled in onCreate, onCreateView and UI_Update; extra and Valores are also read in
 * onPause, so UI_Update must have run at least once before the first pause.
 */
public class EditorRegistroJugadores extends Fragment {

    //ViewModel
    MainViewModel mainViewModel;
    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance every section
     * fragment reads and writes.
     */
    EditorRegistroViewModel editorRegistroViewModel;
    //Elementos de la UI
    TextView textView, ganador, estado, elemento, contador;
    ImageButton aumentar, reducir;
    //Elementos para los jugadores
    RecyclerView recyclerView;
    /**
     * UI_Update builds only the adapter that matches the current section's code, and onPause reads
     * from that one alone; the others are left as they were.
     */
    Adapter_Registro_Jugador adapter_registro_jugador;
    Adapter_radiolist adapter_radiolist;
    Adapter_editext adapter_editext;
    Adapter_Registro_Dificultad adapter_Registro_dificultad;

    //Datos fragment
    int fragmentIndex, extra, modo;

    //Datos
    List<Integer> Valores;

    /**
     * Stores the section position under "Indice", which onCreate reads back; passing it as
     * arguments keeps it across fragment recreation.
     */
    public static EditorRegistroJugadores newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("Indice", index);
        EditorRegistroJugadores fragment = new EditorRegistroJugadores();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        editorRegistroViewModel = new ViewModelProvider(requireActivity()).get(EditorRegistroViewModel.class);
        // Defaults to section 0 if the key is absent; getArguments() is expected to be non-null,
        // which holds when the fragment is made through newInstance.
        fragmentIndex = getArguments().getInt("Indice", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editorregistro_jugadores, container, false);

        textView = view.findViewById(R.id.editorregistro_jugadores_textView);
        ganador = view.findViewById(R.id.editorregistro_jugadores_textView_ganador);
        estado = view.findViewById(R.id.editorregistro_jugadores_textView_estado);
        elemento = view.findViewById(R.id.editorregistro_jugadores_textView_elemento);
        contador = view.findViewById(R.id.editorregistro_jugadores_textView_contador);
        aumentar = view.findViewById(R.id.editorregistro_jugadores_imageButton_aumentar);
        reducir = view.findViewById(R.id.editorregistro_jugadores_imageButton_reducir);
        recyclerView = view.findViewById(R.id.editorregistro_jugadores_recyclerview);

        // When isClasificada() is true the whole guest counter row is hidden; otherwise the
        // counter starts at the stored guest count.
        if (editorRegistroViewModel.isClasificada()) {
            view.findViewById(R.id.editorregistro_jugadores_tablerow_contador).setVisibility(View.GONE);
        } else {
            contador.setText(String.valueOf(editorRegistroViewModel.getInvitados()));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Código de ayuda según el tipo de sección
        switch (editorRegistroViewModel.getSeccionesExtra().get(fragmentIndex)) {
            case -4:
                mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_EQUIPO);
                break;
            case -3:
                mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_RESULTADO);
                break;
            case -2:
                mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_PUNTUACION);
                break;
            case -1:
                mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_JUGADORES);
                break;
            case -12:
                mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_PUNTUACION);
                break;
            case -11:
                mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_RESULTADO);
                break;
            case -10:
                mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_DIFICULTAD);
                break;
            default:
                break;
        }

        // UI_Update has to run first because it is what sets the extra field that the dialog check
        // reads.
        UI_Update();
        Dialog_Autocompletar(extra);
    }

    /**
     * Offers auto-fill only when a player section (-1) exists and already has entries. On a result
     * section (-3) it also needs a score section (-2) and runs AutoResultado; on a team section
     * (-4) it runs AutoEquipos. Cancel leaves the values untouched.
     */
    private void Dialog_Autocompletar(int extra) {
        int i = editorRegistroViewModel.getSeccionesExtra().indexOf(-1);
        if (i != -1) {
            if (editorRegistroViewModel.getListaValores(i).size() > 0) {
                if (extra == -3) {
                    if (editorRegistroViewModel.getSeccionesExtra().contains(-2)) {
                        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getContext());
                        dialogo1.setTitle("Auto " + getString(R.string.resultado))
                                .setMessage(getString(R.string.txt_autoresultado))
                                .setPositiveButton(getResources().getString(R.string.aceptar), (dialog, which) -> {
                                    dialog.dismiss();
                                    editorRegistroViewModel.AutoResultado();
                                    // Rebuilds the list so the values the view model just computed
                                    // replace what was shown.
                                    UI_Update();
                                }).setNegativeButton(getResources().getString(R.string.cancelar), (dialog, which) -> dialog.dismiss());
                        dialogo1.create().show();
                    }
                }

                if (extra == -4) {
                    if (editorRegistroViewModel.getSeccionesExtra().contains(-4)) {
                        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(getContext());
                        dialogo1.setTitle("Auto " + getString(R.string.equipo)).setMessage(getString(R.string.txt_autoequipo)).setPositiveButton(getResources().getString(R.string.aceptar),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    editorRegistroViewModel.AutoEquipos();
                                    // Same rebuild as for results, so the filled-in teams appear
                                    // at once.
                                    UI_Update();
                                }).setNegativeButton(getResources().getString(R.string.cancelar), (dialog, which) -> dialog.dismiss());
                        dialogo1.create().show();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Picks the getter of the adapter built for this section's code: per-player value sections
        // return their values, the player section returns the references of the players marked
        // active. For any other code Valores keeps the list loaded in UI_Update, so that list is
        // stored back unchanged.
        switch (extra) {
            case -4:
            case -3:
            case -2:
                Valores = adapter_registro_jugador.getDatosValor();
                break;
            case -1:
                Valores = adapter_registro_jugador.getReferenciasActivas();
                break;
            case -12:
                Valores = adapter_editext.getDatosList();
                break;
            case -11:
                Valores = adapter_radiolist.getDatosList();
                break;
            case -10:
                Valores = adapter_Registro_dificultad.getDatos();
                break;
            default:
                break;
        }

        // Saving on every pause is what keeps edits when the user moves to another section, since
        // the next onResume reloads from the view model.
        editorRegistroViewModel.setListaValores(Valores, fragmentIndex);
    }

    /**
     * Reloads the section's text, code, values and mode from the view model and builds a fresh
     * adapter, so calling it again after auto-fill shows the new values.
     */
    private void UI_Update() {
        textView.setText(editorRegistroViewModel.getSeccionesTxT().get(fragmentIndex));
        extra = editorRegistroViewModel.getSeccionesExtra().get(fragmentIndex);
        Valores = editorRegistroViewModel.getListaValores(fragmentIndex);
        modo = editorRegistroViewModel.getSeccionesMode().get(fragmentIndex);

        //Elige el adaptador según el tipo de sección
        int modoElegido;
        // Maps the section code to a layout: 1 per-player values, 2 difficulty, 3 win/loss choice,
        // 4 single score field, and 0 (the default, which covers -1) the active-player list, the
        // only case that wires the guest buttons.
        switch (extra) {
            case -4:
            case -3:
            case -2:
                modoElegido = 1;
                break;
            case -12:
                modoElegido = 4;
                break;
            case -11:
                modoElegido = 3;
                break;
            case -10:
                modoElegido = 2;
                break;
            default:
                aumentar.setOnClickListener(v -> {
                    int invitados = editorRegistroViewModel.getInvitados();
                    // Increments only while below datosJuego.max: with max 4 and 3 guests one
                    // press gives 4, a further press leaves 4; the counter is redrawn either way.
                    if (editorRegistroViewModel.datosJuego.max > invitados) {
                        editorRegistroViewModel.setInvitados(++invitados);
                    }
                    contador.setText(String.valueOf(editorRegistroViewModel.getInvitados()));
                });
                reducir.setOnClickListener(v -> {
                    int invitados = editorRegistroViewModel.getInvitados();
                    // Never goes below zero; at 0 a press just redraws 0.
                    if (invitados > 0) {
                        editorRegistroViewModel.setInvitados(--invitados);
                    }
                    contador.setText(String.valueOf(editorRegistroViewModel.getInvitados()));
                });
                modoElegido = 0;
                break;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        if (modoElegido == 0) {
            elemento.setText(getString(R.string.jugador));
            estado.setText(getString(R.string.activo));

            // The player list receives this section's stored values as the active-player
            // references, along with the game reference and whether play is competitive.
            adapter_registro_jugador = new Adapter_Registro_Jugador(editorRegistroViewModel.jugador, editorRegistroViewModel.getListaValores(fragmentIndex), editorRegistroViewModel.datosJugador, editorRegistroViewModel.datosJuego.referencia, editorRegistroViewModel.isCompetitivo());
            recyclerView.setAdapter(adapter_registro_jugador);
        } else if (modoElegido == 1) {
            elemento.setText(getString(R.string.jugador));

            int modo = 0;
            // The local modo shadows the field: the section's mode picks both the column header
            // and the adapter mode, -3 giving a score column (2), -2 a team or position column
            // depending on the section code (1), anything else a winner column (0).
            switch (this.modo) {
                case -3:
                    estado.setText(getString(R.string.puntuacion));
                    modo = 2;
                    break;
                case -2:
                    if (extra == -4) {
                        estado.setText(getString(R.string.equipo));
                    }
                    if (extra == -3) {
                        estado.setText(getString(R.string.posicion));
                    }
                    modo = 1;
                    break;
                default:
                    estado.setText(getString(R.string.ganador));
                    modo = 0;
                    break;

            }

            // The per-player adapter also needs the player section's stored list, found by its -1
            // code, alongside this section's own values.
            int i = editorRegistroViewModel.getSeccionesExtra().indexOf(-1);

            adapter_registro_jugador = new Adapter_Registro_Jugador(editorRegistroViewModel.jugador, editorRegistroViewModel.getListaValores(i), modo, Valores, editorRegistroViewModel.datosJugador, editorRegistroViewModel.datosJuego.sistemaCompetitivo, editorRegistroViewModel.datosJuego.referencia);
            recyclerView.setAdapter(adapter_registro_jugador);
        } else if (modoElegido == 2) {
            elemento.setText(getString(R.string.dificultad));
            estado.setText(getString(R.string.activo));


            adapter_Registro_dificultad = new Adapter_Registro_Dificultad(new Dificultad(editorRegistroViewModel.datosJuego.dificultad), Valores);
            recyclerView.setAdapter(adapter_Registro_dificultad);
        } else if (modoElegido == 3) {
            // Two options, defeat first and victory second; the first stored value is passed as
            // the selected option, 0 when nothing is stored yet.
            List<String> lista = new ArrayList<>();
            int opcion = 0;
            if (Valores.size() > 0) {
                opcion = Valores.get(0);
            }
            elemento.setText("");
            estado.setText(getString(R.string.resultado));
            lista.add(getString(R.string.jugadores_derrota));
            lista.add(getString(R.string.jugadores_victoria));

            adapter_radiolist = new Adapter_radiolist(lista, opcion);
            recyclerView.setAdapter(adapter_radiolist);
        } else if (modoElegido == 4) {
            // A single score field needs no column headers, so both are hidden; INVISIBLE keeps
            // their space in the layout, unlike GONE.
            estado.setVisibility(View.INVISIBLE);
            elemento.setVisibility(View.INVISIBLE);
            List<String> lista = new ArrayList<>();
            lista.add(getString(R.string.puntuacion));

            adapter_editext = new Adapter_editext(lista, Valores);
            recyclerView.setAdapter(adapter_editext);
        }

    }

}
