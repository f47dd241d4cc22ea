/*
 * Fragment that edits a board game's main settings, all held in a shared EditorJuegoViewModel:
 * title, text and background colours, the competitive, cooperative, scoring and difficulty
 * spinners, game duration, player count, image and five configurable blocks. onCreate obtains the
 * view models; onCreateView binds the views and loads the value arrays; each onResume first fills
 * the UI from the view model and then attaches the listeners. Edits are written straight into
 * datosJuego fields or through view-model setters. Edits that change the tab layout raise the
 * actualizarPestañas flag. Block tabs are addressed as block index plus one plus
 * sistemaDificultad.
 */
package com.fenvidex.myboardgamestats.uigrupos.editorjuegos;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import petrov.kristiyan.colorpicker.ColorPicker;

public class EditorJuegosPrincipal extends Fragment {

    /**
     * Both view models are scoped to the activity, so any fragment of the same activity that asks
     * for them gets these same instances and the same game data.
     */
    MainViewModel mainViewModel;
    EditorJuegoViewModel editorJuegoViewModel;
    private TextView Tv_jugadores, Tv_tiempo;
    private ImageButton Bt_Id, Bt_texto, Bt_fondo, Bt_tiempo, Bt_jugadores;
    private Button Bt_imagen;
    private ImageView imageView;
    private Spinner Sp_sistemaComp, Sp_sistemaCoop, Sp_sistemapuntos, Sp_Dificultad;
    /**
     * Holds the five block cards; array index i is the same block index used by the datosJuego
     * block lists and by bloqueTexto.
     */
    private CardView[] cardView_bloques;
    /**
     * Resource values that map spinner positions to stored values. Spinner entry order must match
     * these arrays, because a selection is stored as sistemacomp[position] or
     * sistemacoop[position].
     */
    int[] sistemacoop, sistemacomp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity() ties the view models to the host activity rather than this fragment,
        // so the edited data survives this fragment's view being destroyed and rebuilt.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        editorJuegoViewModel = new ViewModelProvider(requireActivity()).get(EditorJuegoViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View vista = inflater.inflate(R.layout.fragment_editorjuegos_principal, container, false);
        /*Configuro los elementos*/
        Bt_Id = vista.findViewById(R.id.editorjuego_iBt_titulo);
        Bt_texto = vista.findViewById(R.id.editorjuego_iBt_colorT);
        Bt_fondo = vista.findViewById(R.id.editorjuego_iBt_colorB);
        Bt_imagen = vista.findViewById(R.id.editorjuego_button_cambiar_imagen);
        Tv_tiempo = vista.findViewById(R.id.editorjuego_textView_tiempopartida);
        Tv_jugadores = vista.findViewById(R.id.editorjuego_textView_jugadores);
        imageView = vista.findViewById(R.id.editorjuego_imageView);
        Sp_sistemaComp = vista.findViewById(R.id.editorjuego_Sp_sistemacomp);
        Sp_sistemaCoop = vista.findViewById(R.id.editorjuego_Sp_sistemacoop);
        Sp_sistemapuntos = vista.findViewById(R.id.editorjuego_Sp_sistemapuntos);
        Sp_Dificultad = vista.findViewById(R.id.editorjuego_Sp_sistemadificultad);
        Bt_jugadores = vista.findViewById(R.id.editorjuego_iBt_jugadores);
        Bt_tiempo = vista.findViewById(R.id.editorjuego_iBt_tiempo);

        /*Configuro los bloques*/
        cardView_bloques = new CardView[5];
        cardView_bloques[0] = vista.findViewById(R.id.editorjuego_include_bloque0);
        cardView_bloques[1] = vista.findViewById(R.id.editorjuego_include_bloque1);
        cardView_bloques[2] = vista.findViewById(R.id.editorjuego_include_bloque2);
        cardView_bloques[3] = vista.findViewById(R.id.editorjuego_include_bloque3);
        cardView_bloques[4] = vista.findViewById(R.id.editorjuego_include_bloque4);

        /*Obtengo los array de interes*/
        sistemacoop = getResources().getIntArray(R.array.SistemaCoopValues);
        sistemacomp = getResources().getIntArray(R.array.SistemaCompValues);

        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the shared MainViewModel which help entry applies while this screen is visible; it
        // is set again on every resume.
        mainViewModel.setCodigoAyuda(KEY.AYUDA_EDITORJUEGOS_PRINCIPAL);
        // The UI is filled from the view model before listeners are attached. Because
        // setOnClickListener replaces any earlier listener, reattaching on every resume does not
        // stack handlers.
        CargarUI();
        ActivarInterface();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void ActivarInterface() {
        /*Identificador único*/
        Bt_Id.setOnClickListener(view -> {
            // The dialog field is prefilled with the current title. Accept stores the text after
            // passing it through Utiles.ValidarTexto; cancel leaves the title unchanged.
            final EditText editText = new EditText(getContext());
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setText(editorJuegoViewModel.getTitulo().getValue());
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.introducirtitulo))
                    .setView(editText)
                    .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                        editorJuegoViewModel.setTitulo(Utiles.ValidarTexto(editText.getText().toString()));
                    })
                    .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss());
            builder.show();
        });

        /*Cambio de color de texto*/
        Bt_texto.setOnClickListener(view -> CambiarColor(0));

        /*Cambio de color de fondo*/
        Bt_fondo.setOnClickListener(view -> CambiarColor(1));

        /*Seleccionar el sistema competitivo*/
        Sp_sistemaComp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the mapped value, not the position; choosing entry 2 stores
                // sistemacomp[2]. CargarUI performs the reverse lookup.
                editorJuegoViewModel.datosJuego.sistemaCompetitivo = sistemacomp[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*Seleccionar el sistema cooperativo*/
        Sp_sistemaCoop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                editorJuegoViewModel.datosJuego.sistemaCooperativo = sistemacoop[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*Seleccionar el grado de dificultad del juego*/
        Sp_Dificultad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes only on a real change, so a repeat callback with the same position does
                // not trigger a tab rebuild. The rebuild is needed because block tab indices are
                // offset by sistemaDificultad.
                if (editorJuegoViewModel.datosJuego.sistemaDificultad != position){
                    editorJuegoViewModel.datosJuego.sistemaDificultad = position;
                    editorJuegoViewModel.actualizarPestañas.setValue(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /*Seleccionar el sistema de puntuación del juego*/
        Sp_sistemapuntos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the competitive and cooperative spinners, the scoring system is stored as
                // the raw position, so CargarUI can pass it straight to setSelection.
                editorJuegoViewModel.datosJuego.sistemaPuntos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*Cambio duración partida*/
        Bt_tiempo.setOnClickListener(view -> {
            // Inflated with a null parent because the view becomes the content of an AlertDialog
            // rather than part of this fragment's hierarchy.
            final View dialog = getLayoutInflater().inflate(R.layout.dialog_tiempo, null);
            final EditText editText_tiempo = dialog.findViewById(R.id.dialog_tiempo_editTextNumber);
            editText_tiempo.setText(String.valueOf(editorJuegoViewModel.datosJuego.tiempoPartida));

            RadioButton[] radioButtons = new RadioButton[2];
            radioButtons[0] = dialog.findViewById(R.id.dialog_tiempo_radioButton0);
            radioButtons[1] = dialog.findViewById(R.id.dialog_tiempo_radioButton1);
            // sistemaTiempo is used directly as an index into the two radio buttons, so it must be
            // 0 or 1.
            radioButtons[editorJuegoViewModel.datosJuego.sistemaTiempo].setChecked(true);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.tiempomaxpatida))
                    .setView(dialog)
                    .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                        // With an empty field, a message is shown and both tiempoPartida and
                        // sistemaTiempo keep their old values, even if the radio choice changed.
                        if (!editText_tiempo.getText().toString().isEmpty()) {
                            editorJuegoViewModel.datosJuego.tiempoPartida = Integer.parseInt(editText_tiempo.getText().toString());
                            if (radioButtons[0].isChecked()) {
                                editorJuegoViewModel.datosJuego.sistemaTiempo = 0;
                                // Mode 0 shows only minutes, for example 60 gives "60m". Mode 1
                                // appends the sistematiempo1 string, the same format CargarUI
                                // builds on load.
                                Tv_tiempo.setText(editorJuegoViewModel.datosJuego.tiempoPartida + "m");
                            } else {
                                editorJuegoViewModel.datosJuego.sistemaTiempo = 1;
                                Tv_tiempo.setText(editorJuegoViewModel.datosJuego.tiempoPartida + "m " + getString(R.string.sistematiempo1));
                            }
                        }else{
                            Emergente.MostrarMensaje("C",5,false,getContext());
                        }
                        dialogInterface.dismiss();
                    })
                    .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss());

            builder.show();
        });

        /*Cambio número de jugadores*/
        Bt_jugadores.setOnClickListener(view -> {
            final View dialog = getLayoutInflater().inflate(R.layout.dialog_njugadores, null);
            final EditText editText_min = dialog.findViewById(R.id.dialog_njugadores_min);
            final EditText editText_max = dialog.findViewById(R.id.dialog_njugadores_max);
            editText_max.setText(String.valueOf(editorJuegoViewModel.datosJuego.max));
            editText_min.setText(String.valueOf(editorJuegoViewModel.datosJuego.min));
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.dialognumerojugadores))
                    .setView(dialog)
                    .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                        // Both fields must be non-empty, otherwise neither bound changes and a
                        // message is shown. The label formats the bounds exactly as CargarUI does.
                        if (!editText_max.getText().toString().isEmpty() && !editText_min.getText().toString().isEmpty()) {
                            editorJuegoViewModel.datosJuego.max = Integer.parseInt(editText_max.getText().toString());
                            editorJuegoViewModel.datosJuego.min = Integer.parseInt(editText_min.getText().toString());
                            if (editorJuegoViewModel.datosJuego.max == editorJuegoViewModel.datosJuego.min) {
                                // Equal bounds show a single number, so 4 and 4 gives "4";
                                // otherwise 2 and 5 gives "2 - 5".
                                Tv_jugadores.setText(String.valueOf(editorJuegoViewModel.datosJuego.max));
                            } else {
                                Tv_jugadores.setText(editorJuegoViewModel.datosJuego.min + " - " + editorJuegoViewModel.datosJuego.max);
                            }
                        }else{
                            Emergente.MostrarMensaje("C",5,false,getContext());
                        }
                        dialogInterface.dismiss();
                    })
                    .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss());
            builder.show();
        });

        /*Cambio de imagen*/
        Bt_imagen.setOnClickListener(view -> {
            // The controller is looked up through the activity's nav host, not this fragment's
            // view. When the user comes back, onResume calls CargarUI, which reloads the image.
            NavController controller = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
            controller.navigate(R.id.action_nav_EditorJuegosMain_to_editorJuegosBgg);
        });

        /*Accion de los bloques*/
        cardView_bloques[0].setOnClickListener(view -> AccionBloque(0));
        cardView_bloques[1].setOnClickListener(view -> AccionBloque(1));
        cardView_bloques[2].setOnClickListener(view -> AccionBloque(2));
        cardView_bloques[3].setOnClickListener(view -> AccionBloque(3));
        cardView_bloques[4].setOnClickListener(view -> AccionBloque(4));
    }

    /**
     * Only i == 0 (text colour) and i == 1 (background colour) are handled; any other value does
     * nothing. Each picker preselects the current colour and applies the chosen colour immediately
     * through the view-model setter. Cancelling changes nothing.
     */
    private void CambiarColor(int i) {
        /*Color de texto*/
        if (i == 0) {
            ColorPicker colorPicker = new ColorPicker(getActivity());
            colorPicker.setColors(getResources().getIntArray(R.array.rainbow))
                    .setTitle(getString(R.string.colortexto))
                    .setDefaultColorButton(editorJuegoViewModel.datosJuego.colorT)
                    .setColumns(7)
                    .setRoundColorButton(false)
                    .setColorButtonSize(35, 35)
                    .setOnFastChooseColorListener(new ColorPicker.OnFastChooseColorListener() {
                        @Override
                        public void setOnFastChooseColorListener(int position, int color) {
                            editorJuegoViewModel.setColorT(color);
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
        }
        if (i == 1) {
            /*Color de fondo*/
            ColorPicker colorPicker = new ColorPicker(getActivity());
            colorPicker.setColors(getResources().getIntArray(R.array.rainbow))
                    .setTitle(getString(R.string.colorfondo))
                    .setDefaultColorButton(editorJuegoViewModel.datosJuego.colorB)
                    .setColumns(7)
                    .setRoundColorButton(false)
                    .setColorButtonSize(35, 35)
                    .setOnFastChooseColorListener(new ColorPicker.OnFastChooseColorListener() {
                        @Override
                        public void setOnFastChooseColorListener(int position, int color) {
                            editorJuegoViewModel.setColorB(color);
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
        }
    }

    private void CargarUI() {
        // A locally stored image for the game's codigoBgg is preferred. Only when ComprobarImagen
        // returns null is the decoded remote link used. Glide loads either source with 5-pixel
        // rounded corners.
        String mFile = Almacenamiento.ComprobarImagen(editorJuegoViewModel.datosJuego.codigoBgg, getContext());
        if (mFile == null) mFile = editorJuegoViewModel.datosJuego.decodeImageLink();
        Glide.with(getContext())
                .load(mFile)
                .fitCenter()
                .apply(new RequestOptions().transform(new RoundedCorners(5)))
                .into(imageView);

        if (editorJuegoViewModel.datosJuego.max == editorJuegoViewModel.datosJuego.min) {
            Tv_jugadores.setText(String.valueOf(editorJuegoViewModel.datosJuego.max));
        } else {
            Tv_jugadores.setText(editorJuegoViewModel.datosJuego.min + " - " + editorJuegoViewModel.datosJuego.max);
        }
        // Uses the same format as the duration dialog: minutes, followed by the sistematiempo1
        // text only when sistemaTiempo is 1.
        Tv_tiempo.setText(editorJuegoViewModel.datosJuego.tiempoPartida + "m" + (editorJuegoViewModel.datosJuego.sistemaTiempo == 1 ? " " + getString(R.string.sistematiempo1) : ""));

        // Reverse lookup from stored value to spinner position. If no entry matches, the position
        // stays 0 and the first entry is shown. If a value appears twice, the last matching index
        // wins because the loop does not stop early.
        int pos = 0;
        for (int i = 0; i < sistemacoop.length; i++) {
            if (editorJuegoViewModel.datosJuego.sistemaCooperativo == sistemacoop[i]) pos = i;
        }
        int pos2 = 0;
        for (int i = 0; i < sistemacomp.length; i++) {
            if (editorJuegoViewModel.datosJuego.sistemaCompetitivo == sistemacomp[i]) pos2 = i;
        }

        Sp_sistemaComp.setSelection(pos2);
        Sp_sistemaCoop.setSelection(pos);
        // Scoring and difficulty are stored as positions, so no lookup is needed.
        Sp_sistemapuntos.setSelection(editorJuegoViewModel.datosJuego.sistemaPuntos);
        Sp_Dificultad.setSelection(editorJuegoViewModel.datosJuego.sistemaDificultad);

        /*Bloques*/
        for (int i = 0; i < 5; i++) {
            CargarListaExtras(i);
        }
    }

    /**
     * Fills card i from the view model: a tick or cross for the active flag, the block name, the
     * element count from parametros.contarElemento() at the same index, and a type label.
     */
    private void CargarListaExtras(int i) {
        ImageView tick = cardView_bloques[i].findViewById(R.id.bloques_imageView);
        TextView nombre = cardView_bloques[i].findViewById(R.id.bloques_textView_id);
        TextView elementos = cardView_bloques[i].findViewById(R.id.bloques_textView_elementos);
        TextView tipo = cardView_bloques[i].findViewById(R.id.bloques_textView_tipo);
        boolean activo = editorJuegoViewModel.datosJuego.getBloqueActivoList().get(i);
        if (activo)
            tick.setImageResource(R.drawable.ic_baseline_check_24);
        else
            tick.setImageResource(R.drawable.ic_baseline_clear_24);

        nombre.setText(editorJuegoViewModel.datosJuego.getBloqueTextoList().get(i));
        elementos.setText(String.valueOf(editorJuegoViewModel.parametros.contarElemento().get(i)));
        // The block's type value is used as an index into getListaTipoExtra(), so every stored
        // type must be a valid index in that list.
        tipo.setText(editorJuegoViewModel.getListaTipoExtra().get(editorJuegoViewModel.datosJuego.getBloqueTipoList().get(i)));
    }

    private void AccionBloque(int i) {
        // A one-element array lets the single-choice lambda record the picked option while
        // remaining effectively final. It starts at 0, so accepting without touching the list
        // means "go to block".
        final int[] seleccion = {0};
        final String[] opciones = new String[]{getString(R.string.irbloque, editorJuegoViewModel.datosJuego.bloqueTexto[i]), getString(R.string.editar), getString(R.string.mover)};
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setTitle(editorJuegoViewModel.datosJuego.bloqueTexto[i])
                .setSingleChoiceItems(opciones, seleccion[0], ((dialogInterface, j) -> seleccion[0] = j))
                .setPositiveButton(getString(R.string.aceptar), ((dialogInterface, j) -> {
                    dialogInterface.dismiss();
                    switch (seleccion[0]) {
                        case 0:
                            // Block tabs start after one leading tab plus sistemaDificultad extra
                            // tabs. For example, block 2 with sistemaDificultad 1 selects tab 2 +
                            // 1 + 1 = 4.
                            editorJuegoViewModel.setPestañaseleccionada(i +1 + editorJuegoViewModel.datosJuego.sistemaDificultad);
                            break;
                        case 1:
                            AccionCambiarTituloBloque(i);
                            break;
                        case 2:
                            AccionMoverBloque(i);
                            break;
                    }
                }))
                .setNegativeButton(getString(R.string.cancelar), ((dialogInterface, j) -> dialogInterface.dismiss()));
        dialog.create().show();

    }

    /**
     * Renames block i. Non-empty text is stored, after ValidarTexto, in bloqueTexto. The tab label
     * at the offset used by AccionBloque is updated, the tab refresh flag is raised, only this
     * card is reloaded, and the selection returns to tab 0.
     */
    private void AccionCambiarTituloBloque(int i) {
        final EditText editText = new EditText(getContext());
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        editText.setText(editorJuegoViewModel.datosJuego.bloqueTexto[i]);
        dialog.setTitle(getString(R.string.editarbloque))
                .setView(editText)
                .setPositiveButton(getString(R.string.editar), ((dialogInterface, j) -> {
                    String texto = editText.getText().toString();
                    if (!texto.isEmpty()) {
                        editorJuegoViewModel.datosJuego.bloqueTexto[i] = Utiles.ValidarTexto(texto);
                        editorJuegoViewModel.tabTextList.set(i + 1 + editorJuegoViewModel.datosJuego.sistemaDificultad, texto);
                        editorJuegoViewModel.setActualizarPestañas(true);
                        CargarListaExtras(i);
                        editorJuegoViewModel.setPestañaseleccionada(0);
                        dialogInterface.dismiss();
                    } else {
                        // Empty text leaves the block name and tab label untouched and only shows
                        // a message.
                        Emergente.MostrarMensaje("C", 5, false, getContext());
                    }
                }))
                .setNegativeButton(getString(R.string.cancelar), ((dialogInterface, j) -> dialogInterface.dismiss()));
        dialog.show();
    }

    /**
     * Offers the five block positions, each radio button labelled with the current block name and
     * the block's own position preselected.
     */
    private void AccionMoverBloque(int i) {
        //Crear mensaje con las opciones.
        View view = getLayoutInflater().inflate(R.layout.dialog_radiobutton5, null);
        RadioButton[] radioButton = {view.findViewById(R.id.dialog_radioButton_0),
                view.findViewById(R.id.dialog_radioButton_1),
                view.findViewById(R.id.dialog_radioButton_2),
                view.findViewById(R.id.dialog_radioButton_3),
                view.findViewById(R.id.dialog_radioButton_4)};
        for (int j = 0; j < 5; j++) {
            radioButton[j].setText(String.valueOf(editorJuegoViewModel.datosJuego.bloqueTexto[j]));
        }
        radioButton[i].setChecked(true);

        AlertDialog.Builder dialogCrear = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.mover))
                .setMessage(getString(R.string.moverbloque, editorJuegoViewModel.datosJuego.bloqueTexto[i]))
                .setView(view)
                .setPositiveButton(getString(R.string.mover), (dialogInterface, j) -> {
                    // Takes the first checked button in order 0 to 4, and stays -1 if none is
                    // checked.
                    int resultado = -1;
                    if (radioButton[0].isChecked()) {
                        resultado = 0;
                    } else if (radioButton[1].isChecked()) {
                        resultado = 1;
                    } else if (radioButton[2].isChecked()) {
                        resultado = 2;
                    } else if (radioButton[3].isChecked()) {
                        resultado = 3;
                    } else if (radioButton[4].isChecked()) {
                        resultado = 4;
                    }
                    // Choosing the block's own position does nothing. Otherwise the move is
                    // applied to parametros before datosJuego, the tabs are flagged for rebuild,
                    // and only the source and target cards are redrawn.
                    if (i != resultado) {
                        editorJuegoViewModel.parametros.bloqueMover(i, resultado);
                        editorJuegoViewModel.datosJuego.moverBloque(i, resultado);
                        editorJuegoViewModel.setActualizarPestañas(true);
                        CargarListaExtras(i);
                        CargarListaExtras(resultado);
                    }
                    dialogInterface.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialogInterface, j) -> dialogInterface.dismiss());
        dialogCrear.show();
    }
}
