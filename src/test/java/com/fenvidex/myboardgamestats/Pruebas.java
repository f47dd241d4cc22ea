package com.fenvidex.myboardgamestats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** What several screen tests share: a signed-in new user, a group in the Firestore stand-in, dialogs. */
final class Pruebas {

    private static int contador;

    private Pruebas() {
    }

    static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new e-mail account, signed in; its uid. The stand-ins keep their state across tests. */
    static String usuario(String nombre) {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(nombre + (++contador) + "@prueba.com", "secreto1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A group as the app writes it, with the players Ana (1) and Berta (2), the game Catan (1) and two log lines. */
    static String grupo(String cfgGrupo, String... usuarios) {
        DocumentReference ref = FirebaseFirestore.getInstance().collection("Grupos").document();
        DatosJuego catan = new DatosJuego(1);
        catan.titulo = "Catan";
        Map<String, Object> datos = new HashMap<>();
        datos.put("CfgBloque", 1);
        datos.put("CfgGrupo", cfgGrupo.replace("{ref}", ref.getId()));
        datos.put("CfgRanking", "1700000000·0·10·5");
        datos.put("BaseRef", "1·2");
        datos.put("Usuarios", Arrays.asList(usuarios));
        datos.put("Jugadores", Arrays.asList("1·Ana·1", "2·Berta·1"));
        datos.put("Juegos", Arrays.asList(catan.getString()));
        datos.put("Log", Arrays.asList("2024-03-02 20:00 segundo", "2024-03-01 19:00 primero"));
        datos.put("Actividad", new Timestamp(new Date(System.currentTimeMillis() - 30L * 86400000)));
        ref.set(datos);
        return ref.getId();
    }

    /** CfgGrupo with this CfgGrupo version, the other 16 versions at 1 (the app's), build code and Abierto; {ref} becomes its id. */
    static String cfgGrupo(int version, int buildCode, int abierto, String nombre) {
        return version + "·1·1·1·1·1·1·1·1·1·1·1·1·1·1·1·1·" + buildCode + "·" + abierto + "·" + nombre + "·0·{ref}";
    }

    static DocumentSnapshot documento(String coleccion, String id) {
        return FirebaseFirestore.getInstance().collection(coleccion).document(id).get().getResult();
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A frame of the screen: lists show their rows, the drawer its header. */
    static void dibujar(Activity actividad) {
        View raiz = actividad.getWindow().getDecorView();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 1920);
    }

    static String mensaje() {
        TextView mensaje = dialogo().findViewById(android.R.id.message);
        return mensaje == null ? null : mensaje.getText().toString();
    }

    static void pulsar(int boton) {
        dialogo().getButton(boton).performClick();
        esperar();
    }

    /** Writes in the dialog's text field (the dialogs made in code give it no id). */
    static void escribir(String texto) {
        campo(dialogo().getWindow().getDecorView()).setText(texto);
    }

    private static EditText campo(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = campo(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
