/*
 * Builds the feedback dialog from values passed through newInstance, which places them in the
 * fragment's arguments; onCreateDialog reads them back and fills two spinners from string arrays.
 * onStart then replaces the send button's handler with Enviar, which checks the text length,
 * writes one map to Firestore and closes the dialog without waiting for the write.
 */
package com.fenvidex.myboardgamestats.uigrupos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fenvidex.myboardgamestats.BuildConfig;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Comentarios del usuario: tipo, sección y texto, guardados como un documento nuevo de la colección
 * Feedback. origen 0 es el selector de grupos y 1 un grupo o el modo personal; elige la lista de
 * secciones.
 */
public class DialogFeedBack extends DialogFragment {

    /**
     * Counted after trim: "  hola  " has 4 characters and is refused.
     */
    private static final int MINIMO_TEXTO = 10;

    private String grupo, usuario;
    private int origen;

    private Spinner spinnerTipo, spinnerSeccion;
    private EditText editTexto;

    /**
     * Values go through the arguments Bundle rather than a constructor, so the fragment can be
     * recreated with them.
     */
    public static DialogFeedBack newInstance(String grupo, String usuario, int origen) {
        DialogFeedBack dialog = new DialogFeedBack();
        Bundle args = new Bundle();
        args.putString("Grupo", grupo);
        args.putString("Usuario", usuario);
        args.putInt("Origen", origen);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        grupo = requireArguments().getString("Grupo");
        usuario = requireArguments().getString("Usuario");
        origen = requireArguments().getInt("Origen");

        // No parent: the AlertDialog places the view itself.
        View vista = requireActivity().getLayoutInflater().inflate(R.layout.fragment_feedback, null);
        spinnerTipo = vista.findViewById(R.id.feedback_spinner0);
        spinnerSeccion = vista.findViewById(R.id.feedback_spinner1);
        editTexto = vista.findViewById(R.id.feedback_editTextTextMultiLine);

        spinnerTipo.setAdapter(Opciones(R.array.feedbackmain));
        // Any origen other than 0 gets the group list.
        spinnerSeccion.setAdapter(Opciones(origen == 0 ? R.array.feedbackSelector : R.array.feedbackGrupo));

        // El botón de enviar se conecta en onStart para que un texto corto no cierre el diálogo.
        return new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.opc_feedback))
                .setView(vista)
                .setPositiveButton(getString(R.string.bt_feedback), null)
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss())
                .create();
    }

    /**
     * Wraps a string-array resource in an adapter with the platform spinner layouts.
     */
    private ArrayAdapter<String> Opciones(int array) {
        ArrayAdapter<String> opciones = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(array));
        opciones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return opciones;
    }

    @Override
    public void onStart() {
        // The buttons exist once the dialog has been shown, which super.onStart does; with the
        // handler replaced, Enviar decides when to dismiss.
        super.onStart();
        ((AlertDialog) requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> Enviar());
    }

    private void Enviar() {
        // The trimmed text is both checked and stored.
        String texto = editTexto.getText().toString().trim();
        if (texto.length() < MINIMO_TEXTO) {
            // Returns with the dialog open and the text kept, so the user can add to it.
            Emergente.TextToast(getString(R.string.feedback_corto), requireContext());
            return;
        }

        Map<String, Object> estructura = new HashMap<>();
        estructura.put("Grupo", grupo);
        estructura.put("Usuario", usuario);
        // The label shown in each spinner is stored, not its position.
        estructura.put("Tipo", spinnerTipo.getSelectedItem().toString());
        estructura.put("Seccion", spinnerSeccion.getSelectedItem().toString());
        estructura.put("Texto", texto);
        // Device time when sending.
        estructura.put("Fecha", Timestamp.now());
        estructura.put("Version", BuildConfig.VERSION_CODE);

        // El contexto de la aplicación sigue valiendo para los avisos cuando el diálogo ya se ha cerrado.
        Context contexto = requireContext().getApplicationContext();
        // document() with no path gives a new generated ID, so each send adds a document and never
        // overwrites one.
        FirebaseFirestore.getInstance().collection("Feedback").document().set(estructura)
                .addOnSuccessListener(aVoid -> Emergente.TextToast(contexto.getString(R.string.feedback_gracias), contexto))
                .addOnFailureListener(e -> Emergente.MostrarMensaje("C", 1, false, contexto));
        // Closes at once; the listeners above report the result later.
        dismiss();
    }
}
