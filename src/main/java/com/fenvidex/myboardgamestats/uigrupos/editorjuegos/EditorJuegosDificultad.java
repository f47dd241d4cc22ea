/*
 * Android fragment for editing the difficulty list of a game, stored in
 * editorJuegoViewModel.dificultad as parallel lists of text, reference, level and two values.
 * onResume clears the selection, rebuilds the list and wires the buttons. Each button opens an
 * AlertDialog that changes dificultad and then calls CargarLista again so the rows match the new
 * order. The selected row is kept in elementoSelecionado, where -1 means none, and each change
 * that moves or removes rows resets it. Entries with a negative reference are reserved, and
 * deleting or editing one first needs the user to accept a warning.
 */
package com.fenvidex.myboardgamestats.uigrupos.editorjuegos;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ItemSeleccionable;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Utiles;

import java.util.List;

public class EditorJuegosDificultad extends Fragment {

    /**
     * Taken from the activity-scoped ViewModelProvider, so it is the same instance other fragments
     * of the activity get, and edits made here stay in it after this fragment goes away.
     */
    EditorJuegoViewModel editorJuegoViewModel;

    Adapter_ItemSeleccionable adapter_itemSeleccionable;
    RecyclerView recyclerView;

    ImageButton iBt_añadir, iBt_borrar, iBt_editar, iBt_orden, iBt_ordenAZ;
    /**
     * Index into dificultad of the last clicked row, or -1 for none. It is reset whenever the list
     * is rebuilt, because a stale index would point at a different element after a move, sort or
     * delete.
     */
    int elementoSelecionado = -1;

    public static EditorJuegosDificultad newInstance() {
        return new EditorJuegosDificultad();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView and onResume, because CargarLista and every dialog read
        // dificultad through it.
        editorJuegoViewModel = new ViewModelProvider(requireActivity()).get(EditorJuegoViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_editorjuegos_dificultad, container, false);

        iBt_añadir = view.findViewById(R.id.editordificultad_imageButton_add);
        iBt_borrar = view.findViewById(R.id.editordificultad_imageButton_remove);
        iBt_editar = view.findViewById(R.id.editordificultad_imageButton_editar);
        iBt_orden = view.findViewById(R.id.editordificultad_imageButton_ordenar);
        iBt_ordenAZ = view.findViewById(R.id.editordificultad_imageButton_az);
        // Only lookups happen here; the list and listeners are set up in onResume, so they are
        // redone each time the fragment comes back.
        recyclerView = view.findViewById(R.id.editordificultad_rv);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainViewModel mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        mainViewModel.setCodigoAyuda(KEY.AYUDA_SINDATOS);
        // The list is rebuilt on the next line, so any earlier selection index no longer refers to
        // a highlighted row.
        elementoSelecionado = -1;
        CargarLista();
        UI_ActivarListeners();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    //__PRIVATE___________________________________________________________


    private void CargarLista() {
        // Turns each text into a display label and writes it back into listaTextos in place, then
        // gives those labels to a new adapter.
        List<String> listaTextos = editorJuegoViewModel.dificultad.getTexto();
        List<Integer> listaReferencias = editorJuegoViewModel.dificultad.getReferencia();
        List<Integer> listaNiveles = editorJuegoViewModel.dificultad.getNivel();
        String texto, posicion;

        for (int i = 0; i < listaTextos.size(); i++) {
            // Se antepone la posición por si hay nombres iguales; los reservados se marcan con R.
            if (listaReferencias.get(i) < 0) posicion = "R";
            else posicion = "";
            texto = listaTextos.get(i);
            // Example: index 2, reference -3, level 4, text "Hard" gives "2 (R). (4) Hard"; with
            // reference 5 it gives "2. (4) Hard". The index prefix keeps equal names apart.
            if (posicion.length() > 0) texto = i + " (" + posicion + "). (" + listaNiveles.get(i) + ") " + texto;
            else texto = i + ". (" + listaNiveles.get(i) + ") " + texto;
            listaTextos.set(i, texto);
        }
        // A new adapter is made on every rebuild, so the old click listener and highlight go with
        // it.
        adapter_itemSeleccionable = new Adapter_ItemSeleccionable(
                listaTextos, getString(R.string.blanco), getString(R.string.amarillo_oscuro1));
        adapter_itemSeleccionable.setOnItemClickListener(selecionado -> {
            // The adapter reports the clicked position, which every other action then reads as the
            // current selection.
            elementoSelecionado = selecionado;
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter_itemSeleccionable);
    }

    private void UI_ActivarListeners() {
        // AÑADIR
        iBt_añadir.setOnClickListener(view -> {
            // With nuevo true the position argument is never read; the dialog takes a fresh
            // reference and appends a new element.
            Dialog_Editar(0, true);
        });
        // BORRAR
        iBt_borrar.setOnClickListener(view -> {
            if (elementoSelecionado == -1) Dialog_SinElemento();
            else {
                // A negative reference marks a reserved entry; option 0 routes to delete only
                // after the warning is accepted.
                if (editorJuegoViewModel.dificultad.getReferencia(elementoSelecionado) < 0)
                    Dialog_Reservado(0, elementoSelecionado);
                else Dialog_Eliminar_Elemento(elementoSelecionado);
            }
        });
        // EDITAR
        iBt_editar.setOnClickListener(view -> {
            if (elementoSelecionado == -1) Dialog_SinElemento();
            else {
                // Same reserved check as delete, but option 1 leads to the edit dialog.
                if (editorJuegoViewModel.dificultad.getReferencia(elementoSelecionado) < 0)
                    Dialog_Reservado(1, elementoSelecionado);
                else Dialog_Editar(elementoSelecionado,false);
            }
        });


        // ORDENAR
        iBt_orden.setOnClickListener(view -> {
            // Moving needs a selected row; sorting A-Z below works on the whole list and needs
            // none.
            if (elementoSelecionado == -1) Dialog_SinElemento();
            else Dialog_Ordenar_Elementos(elementoSelecionado);
        });

        iBt_ordenAZ.setOnClickListener(view -> {
            Dialog_Ordenar_Elementos_AZ();
        });
    }

    /**
     * Asks for a target index as a number. An empty field does nothing. A value in 0 to size-1
     * moves the selected element; for example, with 5 entries 0 to 4 are accepted and 7 shows an
     * error message instead.
     */
    private void Dialog_Ordenar_Elementos(int posicion) {
        EditText editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.organizarelemento,elementoSelecionado,editorJuegoViewModel.dificultad.getTexto(posicion)))
                .setView(editText)
                .setPositiveButton(getString(R.string.mover), (dialogInterface, i) -> {
                    if (!editText.getText().toString().isEmpty()) {
                        int movido = Integer.parseInt(editText.getText().toString());
                        if (movido >= 0 && movido < editorJuegoViewModel.dificultad.size()) {
                            editorJuegoViewModel.dificultad.elementoOrdenar(elementoSelecionado, movido);
                            // The element now sits at another index, so the selection is cleared
                            // before the rebuild.
                            elementoSelecionado = -1;
                            dialogInterface.dismiss();
                            CargarLista();
                        }
                        else Emergente.MostrarMensaje("E", 10, false, getContext());
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * After the user confirms, the whole list is sorted by OrdenarAZ, so every index may change
     * and the selection is cleared.
     */
    private void Dialog_Ordenar_Elementos_AZ() {

        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.organizarelementoAZ, getString(R.string.dificultad)))
                .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    editorJuegoViewModel.dificultad.OrdenarAZ();
                    elementoSelecionado = -1;
                    CargarLista();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * Shared by add and edit. The radio group is hidden in both cases. For a new entry the
     * position label and both value rows are hidden. For an edit, the fields are filled from the
     * element at posicion.
     */
    private void Dialog_Editar(int posicion, boolean nuevo) {

        View view = getLayoutInflater().inflate(R.layout.dialog_editarparametros, null);

        TextView textViewReal = view.findViewById(R.id.dialog_editarparametros_textView_real);
        TextView textViewPosicion = view.findViewById(R.id.dialog_editarparametros_textView_posicion);
        EditText editTextTexto = view.findViewById(R.id.dialog_editarparametros_editText_texto);
        EditText editTextReal1 = view.findViewById(R.id.dialog_editarparametros_editText_real1);
        EditText editTextReal2 = view.findViewById(R.id.dialog_editarparametros_editText_real2);
        EditText editTextNivel = view.findViewById(R.id.dialog_editarparametros_editText_nivel);

        // Number of games played for this game; the first value may not exceed it.
        int nPartidas = editorJuegoViewModel.datosJuego.partidas;

        RadioGroup radiogroup = view.findViewById(R.id.dialog_editarparametros_radiogroup);

        radiogroup.setVisibility(View.GONE);

        if (nuevo) {
            textViewPosicion.setVisibility(View.GONE);
            view.findViewById(R.id.dialog_editarparametros_tablerow_values1).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_editarparametros_tablerow_values2).setVisibility(View.GONE);

        } else {
            textViewPosicion.setText(String.valueOf(elementoSelecionado));
            // Shows the user the upper bound that the save check below enforces.
            textViewReal.setText(textViewReal.getText().toString() + "\n(Max " + nPartidas + ")");
            editTextTexto.setText(editorJuegoViewModel.dificultad.getTexto(posicion));
            // With no games played the two value fields cannot be changed and keep their stored
            // numbers.
            if (nPartidas == 0) {
                editTextReal1.setEnabled(false);
                editTextReal2.setEnabled(false);
            }
            editTextReal1.setText(String.valueOf(editorJuegoViewModel.dificultad.getValor1(posicion)));
            editTextReal2.setText(String.valueOf(editorJuegoViewModel.dificultad.getValor2(posicion)));
            editTextNivel.setText(String.valueOf(editorJuegoViewModel.dificultad.getNivel(posicion)));
        }

        new android.app.AlertDialog.Builder(getContext())
                .setTitle(nuevo ? getString(R.string.añadirnuevo) : getString(R.string.editarvalores, editorJuegoViewModel.dificultad.getTexto(posicion)))
                .setView(view)
                .setPositiveButton(getString(R.string.editar), (dialogInterface, i) -> {
                    // For an edit this is the index to write; for a new entry it is replaced
                    // below.
                    int elemento = posicion;
                    // An emptied number field saves nothing; it would not parse.
                    if (editTextReal1.getText().toString().isEmpty() || editTextReal2.getText().toString().isEmpty() || editTextNivel.getText().toString().isEmpty()) {
                        Emergente.MostrarMensaje("C",5,false,getContext());
                        return;
                    }
                    int r1 = Integer.parseInt(editTextReal1.getText().toString());
                    int r2 = Integer.parseInt(editTextReal2.getText().toString());
                    int r3 = Integer.parseInt(editTextNivel.getText().toString());
                    String texto = editTextTexto.getText().toString();
                    boolean guardar = true;

                    // Rule: r1 must be at most nPartidas and r2 at most r1. With nPartidas 10, r1
                    // 8 and r2 9 is refused, while r1 8 and r2 5 is accepted.
                    if(r1 > nPartidas || r2 > r1) {
                        Emergente.MostrarMensaje("E",13,false,getContext());
                        guardar = false;
                    }

                    // Both checks always run, so a bad range and an empty name can each show their
                    // message at once.
                    if(editTextTexto.getText().toString().isEmpty()) {
                        Emergente.MostrarMensaje("C",5,false,getContext());
                        guardar = false;
                    }

                    // If either check fails nothing is written, but the dialog still closes on the
                    // next lines.
                    if (guardar) {
                        if (nuevo) {
                            // A new element is appended under a fresh reference from datosJuego;
                            // the setters below then fill in its real text and values.
                            elemento = editorJuegoViewModel.datosJuego.nuevaRefParametro();
                            editorJuegoViewModel.dificultad.elementoAñadir(elemento, 0, " ");
                            // The setters take the position of the new element, not its reference.
                            elemento = editorJuegoViewModel.dificultad.indice(elemento);
                        }
                        // The name is passed through Utiles.ValidarTexto before it is stored.
                        editorJuegoViewModel.dificultad.setTexto(elemento, Utiles.ValidarTexto(texto));
                        editorJuegoViewModel.dificultad.setValor1(elemento, r1);
                        editorJuegoViewModel.dificultad.setValor2(elemento, r2);
                        editorJuegoViewModel.dificultad.setNivel(elemento, r3);

                        elementoSelecionado = -1;
                        CargarLista();
                    }
                    dialogInterface.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * Asks for confirmation before removing the element at posicion; cancel leaves the list as it
     * is.
     */
    private void Dialog_Eliminar_Elemento(int posicion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.borrar))
                .setMessage(getString(R.string.borrarelemento,editorJuegoViewModel.dificultad.getTexto(posicion)))
                .setPositiveButton(getString(R.string.borrar), (dialog, which) -> {
                    // Removal shifts all later entries down by one, which is why the selection is
                    // cleared and the list is rebuilt.
                    editorJuegoViewModel.dificultad.elementoBorrar(posicion);
                    elementoSelecionado = -1;
                    dialog.dismiss();
                    CargarLista();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> dialog.cancel());
        builder.create().show();
    }

    /**
     * opcion 0 continues to delete and 1 to edit, only once the warning is accepted; the dialog
     * has no other button.
     */
    private void Dialog_Reservado(int opcion, int posicion) {
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.editarreservado))
                .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    if (opcion == 0)
                        Dialog_Eliminar_Elemento(posicion);
                    if (opcion == 1)
                        Dialog_Editar(posicion, false);
                }).show();
    }

    /**
     * Shown when delete, edit or move is pressed while elementoSelecionado is -1.
     */
    private void Dialog_SinElemento() {
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.sinelemento))
                .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

}
