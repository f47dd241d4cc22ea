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

/** Lo que comparten las pruebas de pantallas: un usuario nuevo con sesión, un grupo en el Firestore sustituto, diálogos. */
final class Pruebas {

    private static int contador;

    private Pruebas() {
    }

    static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Una cuenta de correo nueva con la sesión iniciada; su uid. Los sustitutos guardan su estado entre pruebas. */
    static String usuario(String nombre) {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(nombre + (++contador) + "@prueba.com", "secreto1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Un grupo como lo escribe la app, con los jugadores Ana (1) y Berta (2), el juego Catan (1) y dos líneas de log. */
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

    /** CfgGrupo con esa versión, las otras 16 a 1 (las de la app), el buildCode y Abierto; {ref} pasa a ser su id. */
    static String cfgGrupo(int version, int buildCode, int abierto, String nombre) {
        return version + "·1·1·1·1·1·1·1·1·1·1·1·1·1·1·1·1·" + buildCode + "·" + abierto + "·" + nombre + "·0·{ref}";
    }

    static DocumentSnapshot documento(String coleccion, String id) {
        return FirebaseFirestore.getInstance().collection(coleccion).document(id).get().getResult();
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Un fotograma de la pantalla: las listas muestran sus filas y el menú lateral su cabecera. */
    static void dibujar(Activity actividad) {
        View raiz = actividad.getWindow().getDecorView();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 1920);
    }

    static String mensaje() {
        TextView mensaje = ShadowDialog.getLatestDialog().findViewById(android.R.id.message); // también android.app.AlertDialog
        return mensaje == null ? null : mensaje.getText().toString();
    }

    static void pulsar(int boton) {
        dialogo().getButton(boton).performClick();
        esperar();
    }

    /** Escribe en el campo de texto del diálogo (los diálogos hechos en código no le dan id). */
    static void escribir(String texto) {
        campo(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(texto); // también android.app.AlertDialog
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
