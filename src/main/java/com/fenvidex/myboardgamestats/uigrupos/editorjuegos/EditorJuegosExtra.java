/*
 * Edits one block of a game's extra parameters: the block's type, preparation mode and active
 * flag, plus the ordered list of its elements. The block number comes from the fragment arguments.
 * All data lives in an activity-scoped EditorJuegoViewModel, so changes are written straight into
 * datosJuego and parametros with no separate save step. Each resume reloads the widgets, rebuilds
 * the list and attaches the listeners. A tap on a row records its position in elementoSelecionado,
 * the toolbar buttons open dialogs from it, and every dialog that changes the list clears the
 * selection and rebuilds the list.
 */
package com.fenvidex.myboardgamestats.uigrupos.editorjuegos;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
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

public class EditorJuegosExtra extends Fragment {


    /**
     * Taken from the activity's ViewModelProvider, so every fragment in the same activity edits
     * the same game data.
     */
    EditorJuegoViewModel editorJuegoViewModel;

    int pestaña; //Indice del bloque (0-4)

    /* Variables UI */
    ImageButton iBt_añadir;
    ImageButton iBt_borrar;
    ImageButton iBt_editar;
    ImageButton iBt_mover;
    ImageButton iBt_orden;
    ImageButton iBt_ordenAZ;
    Spinner spinner_tipo;
    Spinner spinner_fin;
    ToggleButton TB_activo;
    RecyclerView recyclerView;
    Adapter_ItemSeleccionable adapter_itemSeleccionable;


    //Variables contenido variable
    int elementoSelecionado=-1;

    /**
     * Stores the block index under "Indice", where onCreate reads it back; a fragment made without
     * this method has no arguments to read.
     */
    public static EditorJuegosExtra newInstance(int pestaña) {
        Bundle args = new Bundle();
        args.putInt("Indice",pestaña);
        EditorJuegosExtra fragment = new EditorJuegosExtra();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to requireActivity(), not to this fragment, so the editor state outlives this
        // page and is shared with the other block pages.
        editorJuegoViewModel=new ViewModelProvider(requireActivity()).get(EditorJuegoViewModel.class);

        pestaña=getArguments().getInt("Indice");

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_editorjuegos_extra,container, false);

        iBt_añadir=view.findViewById(R.id.editorjuegoextra_imageButton_add);
        iBt_borrar=view.findViewById(R.id.editorjuegoextra_imageButton_remove);
        iBt_editar=view.findViewById(R.id.editorjuegoextra_imageButton_editar);
        iBt_mover=view.findViewById(R.id.editorjuegoextra_imageButton_mover);
        iBt_orden=view.findViewById(R.id.editorjuegoextra_imageButton_ordenar);
        iBt_ordenAZ=view.findViewById(R.id.editorjuegoextra_imageButton_az);

        spinner_tipo=view.findViewById(R.id.editorjuegoextra_Sp_tipoextra);
        spinner_fin=view.findViewById(R.id.editorjuegoextra_Sp_tipofin);
        TB_activo=view.findViewById(R.id.editorjuegoextra_toggleButton_activo);

        recyclerView=view.findViewById(R.id.editorjuegoextra_rv);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Publishes which help topic applies while this page is visible.
        MainViewModel mainViewModel=new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        mainViewModel.setCodigoAyuda(KEY.AYUDA_EDITORJUEGOS_EXTRA);

        // The list is rebuilt below, so an old row position might no longer point at the same
        // element.
        elementoSelecionado=-1;

        // Widgets are filled before the listeners are attached, so the setChecked call on the
        // toggle here does not run its listener and write back.
        UI_Cargar();
        UI_ActivarListeners();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //Metodos

    private void UI_Cargar() {
        // Spinner positions and the stored block values are the same integers; the spinner
        // listeners below rely on this when they compare pos with bloqueTipo and
        // bloquePreparacion.
        spinner_tipo.setSelection(editorJuegoViewModel.datosJuego.bloqueTipo[pestaña]);
        spinner_fin.setSelection(editorJuegoViewModel.datosJuego.bloquePreparacion[pestaña]);
        TB_activo.setChecked(editorJuegoViewModel.datosJuego.bloqueActivo[pestaña]);
        CargarLista();
    }

    private void CargarLista() {

        List<String> lista;
        List<Integer> listR;
        List<Integer> listOrg;

        //Objetos
        lista=editorJuegoViewModel.parametros.getListTexto(pestaña);
        // The loop below reads all three lists with the same i, so listR and listOrg need at least
        // as many entries as the text list.
        listR=editorJuegoViewModel.parametros.getListReferencias(pestaña);
        listOrg=editorJuegoViewModel.parametros.getListFormato(pestaña);

        // Rewrites each text into its display label. Example: position 3 with reference -1 and
        // format 1 becomes "3 (R-X). name", while position 2 with reference 5 and format 0 becomes
        // "2. name".
        for (int i=0;i<lista.size();i++){

            String texto="";

            // A negative reference marks a reserved element, shown as R; the delete and edit
            // buttons warn before acting on these.
            if (listR.get(i)<0){texto="R";}
            // Format 1 adds X and format 2 adds C, joined to R with a dash when both apply.
            if (listOrg.get(i)!=0){
                if (texto.length()>0){texto=texto+"-";}
                if (listOrg.get(i)==1){texto=texto+"X";}
                if (listOrg.get(i)==2){texto=texto+"C";}
            }


            if (texto.length()>0){texto=(i+" ("+texto+"). "+lista.get(i));}
            else {texto=i+". "+lista.get(i);}

            lista.set(i,texto);
        }

        adapter_itemSeleccionable=new Adapter_ItemSeleccionable(lista,getString(R.string.blanco),getString(R.string.amarillo_oscuro1));

        // The callback gives the row position inside this block, not the element index; the button
        // handlers convert it with indiceElemento.
        adapter_itemSeleccionable.setOnItemClickListener(n -> elementoSelecionado=n);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter_itemSeleccionable);
    }


    //Listeners

    private void UI_ActivarListeners() {
        // The index 0 is not used when nuevo is true, because the dialog creates the element and
        // its index itself.
        iBt_añadir.setOnClickListener(view -> Dialog_Editar(0,true));

        iBt_borrar.setOnClickListener(view ->
        {
            if (elementoSelecionado==-1){
                Dialog_SinElemento();
            } else {
                // Converts the row position into the element index used by getReferencia, getTexto
                // and elementoBorrar.
                int i=editorJuegoViewModel.parametros.indiceElemento(pestaña, elementoSelecionado);
                if (editorJuegoViewModel.parametros.getReferencia(i)<0){
                    // A reserved element first shows a warning, and Dialog_Reservado then opens
                    // the same delete (func 0) or edit (func 1) dialog that the normal path opens.
                    Dialog_Reservado(0,i);
                } else {
                    Dialog_Eliminar_Elemento(i);
                }
            }
        });

        iBt_editar.setOnClickListener(view ->
        {
            if (elementoSelecionado==-1){
                Dialog_SinElemento();
            } else {
                int i=editorJuegoViewModel.parametros.indiceElemento(pestaña, elementoSelecionado);
                if (editorJuegoViewModel.parametros.getReferencia(i)<0){
                    Dialog_Reservado(1,i);
                } else {
                    Dialog_Editar(i,false);
                }
            }
        });

        iBt_mover.setOnClickListener(view ->
        {
            if (elementoSelecionado==-1){
                Dialog_SinElemento();
            } else {
                Dialog_Mover_Elemento(editorJuegoViewModel.parametros.indiceElemento(pestaña, elementoSelecionado));
            }
        });

        iBt_orden.setOnClickListener(view ->
        {
            if (elementoSelecionado==-1){
                Dialog_SinElemento();
            } else {
                Dialog_Ordenar_Elementos(editorJuegoViewModel.parametros.indiceElemento(pestaña, elementoSelecionado));
            }
        });

        iBt_ordenAZ.setOnClickListener(view ->
        {
            Dialog_Ordenar_Elementos_AZ();
        });


        spinner_tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Type positions above 5 need preparation 2, and positions 3 to 5 refuse
                // preparation 1. When the stored preparation breaks this, a notice is shown and
                // spinner_fin moves to an allowed value. Example: choosing type 7 while
                // preparation is 0 shows the final-preparation notice and selects 2.
                if (pos>5 && editorJuegoViewModel.datosJuego.bloquePreparacion[pestaña]!=2){
                    Emergente.TextDialog(getString(R.string.dlog_tipopreparacion_final),getContext());
                    spinner_fin.setSelection(2);
                }else if (pos>2 && pos<6 && editorJuegoViewModel.datosJuego.bloquePreparacion[pestaña]==1){
                    Emergente.TextDialog(getString(R.string.dlog_tipopreparacion_mixto),getContext());
                    spinner_fin.setSelection(0);

                }

                // The type is stored whatever the check found, because only the preparation gets
                // corrected.
                editorJuegoViewModel.datosJuego.bloqueTipo[pestaña] =pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_fin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Types above 5 only allow preparation 2, and types 3 to 5 refuse preparation 1.
                // The refused position is not stored. The corrected setSelection calls this
                // listener again, and that call stores the value.
                if (pos!=2 && editorJuegoViewModel.datosJuego.bloqueTipo[pestaña] >5){

                    Emergente.TextDialog(getString(R.string.dlog_tipopreparacion_final),getContext());
                    spinner_fin.setSelection(2);
                }else if (pos==1 && editorJuegoViewModel.datosJuego.bloqueTipo[pestaña] <6
                        && editorJuegoViewModel.datosJuego.bloqueTipo[pestaña] >2){
                    Emergente.TextDialog(getString(R.string.dlog_tipopreparacion_mixto),getContext());
                    spinner_fin.setSelection(0);
                } else {
                    editorJuegoViewModel.datosJuego.bloquePreparacion[pestaña] =pos;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Writes straight into the shared block flag, with no confirm step.
        TB_activo.setOnCheckedChangeListener((compoundButton, b) -> editorJuegoViewModel.datosJuego.bloqueActivo[pestaña] =b);

    }

    //Dialogos

    private void Dialog_Editar(int indice, boolean nuevo) {

        // Types above 2 take two values; for types 0 to 2 dual is 0 and the second value field is
        // disabled when editing.
        int dual=editorJuegoViewModel.datosJuego.bloqueTipo[pestaña]>2?1:0;

        View view = getLayoutInflater().inflate(R.layout.dialog_editarparametros, null);

        /* variables UI*/
        TextView tv_real = view.findViewById(R.id.dialog_editarparametros_textView_real);
        TextView tv_posicion = view.findViewById(R.id.dialog_editarparametros_textView_posicion);

        EditText editText_texto = view.findViewById(R.id.dialog_editarparametros_editText_texto);
        EditText editText_real1 = view.findViewById(R.id.dialog_editarparametros_editText_real1);
        EditText editText_real2 = view.findViewById(R.id.dialog_editarparametros_editText_real2);

        RadioButton[]radioButtons ={
                view.findViewById(R.id.dialog_editarparametros_radioButton_0),
                view.findViewById(R.id.dialog_editarparametros_radioButton_1),
                view.findViewById(R.id.dialog_editarparametros_radioButton_2)};


        /* Variables */
        int max= editorJuegoViewModel.datosJuego.partidas;

        view.findViewById(R.id.dialog_editarparametros_tablerow_dificultad).setVisibility(View.GONE);
        //dificultad quitado

        //Preparar la UI
        if (nuevo){
            // A new element has no position yet and its value rows are hidden, so only its text
            // and format are offered.
            tv_posicion.setVisibility(View.GONE);

            view.findViewById(R.id.dialog_editarparametros_tablerow_values1).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_editarparametros_tablerow_values2).setVisibility(View.GONE);


        } else {
            // Shows the row position the user tapped, not the element index passed in as indice.
            tv_posicion.setText(String.valueOf(elementoSelecionado));
            tv_real.setText(tv_real.getText().toString()+"\n(Max "+max+")");

            editText_texto.setText(editorJuegoViewModel.parametros.getTexto(indice));

            // When partidas is 0, both fields are locked, and the check in the save handler would
            // only accept 0 for them.
            if (max==0){
                editText_real1.setEnabled(false);
                editText_real2.setEnabled(false);
            }

            if (dual==0){
                editText_real2.setEnabled(false);
            }

            editText_real1.setText(String.valueOf(editorJuegoViewModel.parametros.getValor1(indice)));
            editText_real2.setText(String.valueOf(editorJuegoViewModel.parametros.getValor2(indice)));

            // getFormato is used as an array index, so it must be 0, 1 or 2 to match the three
            // radio buttons.
            radioButtons[editorJuegoViewModel.parametros.getFormato(indice)].setChecked(true);
        }

        new AlertDialog.Builder(getContext())
                .setTitle(nuevo ? getString(R.string.añadirnuevo) : getString(R.string.editarvalores,editorJuegoViewModel.parametros.getTexto(indice)))
                .setView(view)
                .setPositiveButton(getString(R.string.editar), (dialog, id) -> {

                    // An emptied value field saves nothing; it would not parse.
                    if (editText_real1.getText().toString().isEmpty() || editText_real2.getText().toString().isEmpty()){
                        Emergente.MostrarMensaje("C",5,false, getContext());
                        return;
                    }
                    int valor1=Integer.parseInt(editText_real1.getText().toString());
                    int valor2=Integer.parseInt(editText_real2.getText().toString());
                    String texto=editText_texto.getText().toString();

                    // Both checks run, so each problem shows its message before the save is
                    // skipped. Values must satisfy valor2 <= valor1 <= max: with max 10, valor1 8
                    // and valor2 9 are refused with message E 13.
                    boolean correcto=true;

                    //Correcciones
                    if (valor1>max || valor2>valor1){
                        Emergente.MostrarMensaje("E",13,false, getContext());
                        correcto=false;
                    }

                    if (editText_texto.getText().toString().isEmpty()){
                        Emergente.MostrarMensaje("C",5,false, getContext());
                        correcto=false;
                    }

                    if (correcto){

                        // An edit uses the index passed in; a new element first gets a fresh
                        // reference from datosJuego and is appended to this block.
                        int iElemento=indice;
                        if (nuevo){
                            iElemento = editorJuegoViewModel.datosJuego.nuevaRefParametro();
                            editorJuegoViewModel.parametros.elementoAñadir(iElemento,pestaña,0," ");
                            // The setters take the position of the new element, not its reference.
                            iElemento = editorJuegoViewModel.parametros.indice(iElemento);
                        }
                        // The text goes through Utiles.ValidarTexto before it is stored, while the
                        // emptiness check above looked at the raw text.
                        editorJuegoViewModel.parametros.setTexto(iElemento,Utiles.ValidarTexto(texto));

                        editorJuegoViewModel.parametros.setValor1(iElemento,valor1);
                        editorJuegoViewModel.parametros.setValor2(iElemento,valor2);

                        // The index of the checked radio button becomes the stored format; if none
                        // is checked, setFormato is not called.
                        for (int i=0;i<radioButtons.length;i++){
                            if (radioButtons[i].isChecked()){
                                editorJuegoViewModel.parametros.setFormato(iElemento,i);
                            }
                        }

                        // Rows may change after an add or edit, so the selection is cleared and
                        // the list rebuilt.
                        elementoSelecionado=-1;
                        CargarLista();
                    }

                    dialog.dismiss();
                })

                .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> dialog.dismiss())
                .show();

    }


    /**
     * Asks before deleting. elemento is an element index, used both for the message text and for
     * elementoBorrar.
     */
    private void Dialog_Eliminar_Elemento(int elemento) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.borrar));
        builder
                .setMessage(getString(R.string.borrarelemento,editorJuegoViewModel.parametros.getTexto(elemento)))
                .setPositiveButton(getString(R.string.borrar), (dialog, id) -> {
                    editorJuegoViewModel.parametros.elementoBorrar(elemento);
                    // Rows after the deleted one move up, so the old selection is cleared before
                    // the list is rebuilt.
                    elementoSelecionado=-1;
                    dialog.dismiss();
                    CargarLista();

                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> dialog.cancel());


        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Offers the other blocks as destinations: the five radio buttons carry the block names from
     * bloqueTexto, and the button for the current block is hidden so an element cannot be moved
     * onto its own block.
     */
    private void Dialog_Mover_Elemento(int elemento) {

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_radiobutton5, null);
        RadioButton [] radioButtons={
                dialogView.findViewById(R.id.dialog_radioButton_0),
                dialogView.findViewById(R.id.dialog_radioButton_1),
                dialogView.findViewById(R.id.dialog_radioButton_2),
                dialogView.findViewById(R.id.dialog_radioButton_3),
                dialogView.findViewById(R.id.dialog_radioButton_4)};

        for (int i=0;i<radioButtons.length;i++){
            radioButtons[i].setText(String.valueOf(editorJuegoViewModel.datosJuego.bloqueTexto[i]));
        }
        //Ocultamos el bloque actual
        radioButtons[pestaña].setVisibility(View.GONE);

        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.mover))
                .setMessage(getString(R.string.moverelemento,editorJuegoViewModel.parametros.getTexto(elemento)))
                .setView(dialogView)
                .setPositiveButton(getString(R.string.mover), (dialog, id) -> {
                    // The index of the checked button is the destination block. With nothing
                    // checked no move happens, yet the selection is still cleared and the list
                    // reloaded.
                    for (int i=0;i<radioButtons.length;i++){
                        if (radioButtons[i].isChecked()){
                            // elementoMover receives the row position and the source block, not
                            // the index converted for the message.
                            editorJuegoViewModel.parametros.elementoMover(elementoSelecionado,pestaña,i);
                        }
                    }
                    elementoSelecionado=-1;
                    dialog.dismiss();
                    CargarLista();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> dialog.dismiss())
                .show();

    }

    /**
     * Moves the selected row to a position the user types, inside the same block.
     */
    private void Dialog_Ordenar_Elementos(int elemento) {

        EditText editText=new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.organizarelemento,elementoSelecionado,editorJuegoViewModel.parametros.getTexto(elemento)))
                .setView(editText)
                .setPositiveButton(getString(R.string.mover), (dialog, id) -> {

                    // Empty input does nothing. The target must be an existing position: in a
                    // block of 4 elements, 0 to 3 are accepted and 4 shows message E 10.
                    if (!editText.getText().toString().isEmpty()){
                        int destino=Integer.parseInt(editText.getText().toString());
                        if (destino >=0 && destino<editorJuegoViewModel.parametros.sizeBloques(pestaña)) {
                            // Like the move dialog, this passes the row position rather than the
                            // converted index.
                            editorJuegoViewModel.parametros.elementoOrdenar(pestaña, elementoSelecionado, destino);
                            elementoSelecionado=-1;
                            dialog.dismiss();
                            CargarLista();
                        } else {
                            Emergente.MostrarMensaje("E",10,false,getContext());
                        }
                    }

                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> dialog.dismiss())
                .show();

    }

    /**
     * Reorders the whole block after confirmation and needs no selection; the selection is cleared
     * afterwards because any row may change position.
     */
    private void Dialog_Ordenar_Elementos_AZ() {

        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.organizarelementoAZ,editorJuegoViewModel.datosJuego.bloqueTexto[pestaña]))
                .setPositiveButton(getString(R.string.aceptar), (dialog, id) -> {

                    dialog.dismiss();
                    editorJuegoViewModel.parametros.bloqueOrdenarAZ(pestaña);
                    elementoSelecionado=-1;
                    CargarLista();

                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> dialog.dismiss())
                .show();

    }

    /**
     * func chooses what follows the warning: 0 deletes, 1 edits, and any other value only closes
     * it. The dialog has no cancel button.
     */
    private void Dialog_Reservado(int func, int iElemento) {

        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.editarreservado))
                .setPositiveButton(getString(R.string.aceptar), (dialog, id) -> {

                    dialog.dismiss();
                    if (func==0){Dialog_Eliminar_Elemento(iElemento);}
                    if (func==1) {Dialog_Editar(iElemento,false);}

                })
                .show();


    }

    /**
     * Shown by the buttons that need a selected row when none has been tapped since the last
     * reload.
     */
    private void Dialog_SinElemento() {

        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.sinelemento))
                .setPositiveButton(getString(R.string.aceptar), (dialog, id) -> dialog.dismiss())
                .show();

    }

}
