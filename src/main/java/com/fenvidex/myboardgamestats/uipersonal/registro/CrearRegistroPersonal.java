/*
 * Records one personal play of a board game. The fragment arguments supply the game's code, title
 * and thumbnail. The user sets the player count with two buttons, picks a finishing position from
 * a spinner that is rebuilt on every count change, and may enter a score. Saving reads the user's
 * Firestore document, adds the play to its DatosPersonal list, appends a dot-separated line to its
 * Registro list, and writes both fields in one update. Only after that write succeeds is the same
 * play added to the view model's statistics, the new Registro published, and the screen navigated
 * to the personal record list.
 */
package com.fenvidex.myboardgamestats.uipersonal.registro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.fenvidex.myboardgamestats.PersonalViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosPersonalManager;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.google.firebase.firestore.DocumentReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Una partida personal del juego elegido en BuscadorJuegosBgg ("Referencia" código BGG,
 * "ReferenciaE" título, "Parametro1" miniatura): cuántos jugamos, mi posición y, si la anoto, mi
 * puntuación. Guardar la suma a DatosPersonal y al Registro del documento del usuario.
 */
public class CrearRegistroPersonal extends Fragment {

    /**
     * Taken from the activity, so the statistics and Registro it holds are the same objects that
     * RegistroPersonal observes.
     */
    PersonalViewModel personalViewModel;
    /**
     * Set once in onCreate; codigo is the key used to find or create this game's entry when the
     * play is summed.
     */
    String codigo, titulo, imagen;
    // Empieza en dos; con uno es una partida en solitario
    int jugadores = 2;

    /**
     * Kept as fields because UI_Jugadores and Guardar read them after onCreateView has run.
     */
    TextView Tv_contador;
    Spinner Sp_posicion;
    CheckBox Cb_puntuacion;
    EditText Et_puntuacion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personalViewModel = new ViewModelProvider(requireActivity()).get(PersonalViewModel.class);
        // getArguments() is dereferenced directly, so opening this fragment without a bundle fails
        // here.
        codigo = getArguments().getString("Referencia");
        titulo = getArguments().getString("ReferenciaE");
        imagen = getArguments().getString("Parametro1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_crearregistropersonal, container, false);
        ((TextView) vista.findViewById(R.id.editorregistro_personal_textView_titulo)).setText(titulo);
        Tv_contador = vista.findViewById(R.id.editorregistro_personal_textView_contador);
        Sp_posicion = vista.findViewById(R.id.editorregistro_personal_spinner1);
        Cb_puntuacion = vista.findViewById(R.id.editorregistro_personal_checkBox);
        Et_puntuacion = vista.findViewById(R.id.editorregistro_personal_editTextNumberSigned1);

        // La copia guardada por BuscadorJuegosBgg si ya está; si no, la miniatura de BGG
        String src = Almacenamiento.ComprobarImagen(codigo, getContext());
        if (src == null) src = imagen;
        Glide.with(this).load(src).fitCenter().into((ImageView) vista.findViewById(R.id.editorregistro_personal_imageView));

        vista.findViewById(R.id.editorregistro_personal_imageButton_reducir).setOnClickListener(v -> {
            // The count stops at one, so a solo play is the lowest; each change rebuilds the
            // position list.
            if (jugadores > 1) jugadores--;
            UI_Jugadores();
        });
        vista.findViewById(R.id.editorregistro_personal_imageButton_aumentar).setOnClickListener(v -> {
            // There is no upper limit; the spinner simply grows with the count.
            jugadores++;
            UI_Jugadores();
        });
        // The score field's enabled state follows the check box on every change; Guardar ignores
        // the field's text while the box is unchecked.
        Cb_puntuacion.setOnCheckedChangeListener((boton, marcado) -> Et_puntuacion.setEnabled(marcado));
        vista.findViewById(R.id.editorregistro_personal_button).setOnClickListener(v -> Guardar());

        // Fills the counter and spinner for the starting count of two before the view is shown.
        UI_Jugadores();
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the view model's codigoAyuda each time this screen comes back to the front.
        personalViewModel.setCodigoAyuda(KEY.AYUDA_REGISTRO_PERSONAL);
    }

    // Las posiciones van de 1 al número de jugadores; la elegida se queda si sigue cabiendo
    private void UI_Jugadores() {
        // Clamps the current choice to the new last index: with position 4 selected (index 3) and
        // the count dropped to 3, index 2 stays selected. Before any adapter is set,
        // getSelectedItemPosition returns -1, which Math.max below turns into 0.
        int seleccion = Math.min(Sp_posicion.getSelectedItemPosition(), jugadores - 1);
        List<String> posiciones = new ArrayList<>();
        for (int i = 1; i <= jugadores; i++) posiciones.add(String.valueOf(i));

        Tv_contador.setText(String.valueOf(jugadores));
        // A new adapter is set on every change, which is why the selection has to be restored
        // afterwards.
        Sp_posicion.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, posiciones));
        Sp_posicion.setSelection(Math.max(seleccion, 0));
    }

    /**
     * DatosPersonal del documento guarda solo las partidas personales (MainPersonal le suma los
     * grupos al cargar), así que se lee de nuevo antes de sumar la partida.
     */
    @SuppressWarnings("unchecked")
    private void Guardar() {
        // Spinner indexes start at zero, so index 0 is stored as position 1.
        final int posicion = Sp_posicion.getSelectedItemPosition() + 1;
        final boolean conPuntuacion = Cb_puntuacion.isChecked();
        final int puntuacion;
        try {
            // Integer.parseInt rejects empty text and values outside the int range; an unchecked
            // box skips parsing and stores 0, which the line built below leaves out.
            puntuacion = conPuntuacion ? Integer.parseInt(Et_puntuacion.getText().toString()) : 0;
        } catch (NumberFormatException e) {
            // Returns before any read or write, so a bad score saves nothing.
            Emergente.MostrarMensaje("C", 5, false, getContext());
            return;
        }
        // Six fields joined by the middle dot: Tiempo's reference, code, title, players, position,
        // score. A four-player play finished second with 37 ends in ·4·2·37, and without a score
        // in ·4·2·.
        final String partida = Tiempo.getReferencia() + "·" + codigo + "·" + titulo + "·" + jugadores + "·" + posicion + "·"
                + (conPuntuacion ? String.valueOf(puntuacion) : "");

        // The whole document is read, both lists are extended, and they are written back in a
        // single update, so DatosPersonal and Registro change together.
        DocumentReference usuario = personalViewModel.getFirebaseFirestore().collection("Usuarios").document(personalViewModel.getUserdocument());
        usuario.get().addOnSuccessListener(documento -> {
            // The play is summed into a fresh manager built from the stored list, not into the
            // view model's copy.
            DatosPersonalManager propios = new DatosPersonalManager((List<String>) documento.get("DatosPersonal"));
            SumarPartida(propios, posicion, conPuntuacion, puntuacion);
            List<String> registro = new ArrayList<>();
            // A missing Registro field, as on a first play, starts an empty list.
            if (documento.get("Registro") != null) registro.addAll((List<String>) documento.get("Registro"));
            registro.add(partida);

            Map<String, Object> map = new HashMap<>();
            map.put("DatosPersonal", propios.getListString());
            map.put("Registro", registro);
            // The view model, the message and the navigation change only when the update succeeds.
            usuario.update(map).addOnSuccessListener(v -> {
                // Lo que se ve ya lleva los grupos sumados: la partida se le suma igual
                SumarPartida(personalViewModel.datosPersonalManager, posicion, conPuntuacion, puntuacion);
                // Publishing the new list is what makes RegistroPersonal redraw with the new line
                // on top.
                personalViewModel.setPartidaPersonalManager(registro);
                Emergente.MostrarMensaje("C", 0, false, getContext());
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(R.id.action_nav_crearRegistroPersonal_to_nav_RegistroPersonal);
            });
        });
    }

    /**
     * Finds the game's entry by code, creating it with title and image on that game's first play,
     * then adds the play with the current player count. It is called with the stored copy and with
     * the view model's copy, so both get the same increment.
     */
    private void SumarPartida(DatosPersonalManager datos, int posicion, boolean conPuntuacion, int puntuacion) {
        int indice = datos.indice(codigo);
        if (indice == -1) indice = datos.nuevo(codigo, titulo, imagen);
        datos.nuevapartida(indice, jugadores, posicion, conPuntuacion, puntuacion);
    }
}
