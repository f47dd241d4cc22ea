package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigMainTest {

    /** Abre el grupo y, si indice no es -1, la configuración en esa pestaña, ya dibujada. */
    private static MainGrupos abrir(String uid, String ref, int indice) {
        MainGrupos main = Robolectric.buildActivity(MainGrupos.class, new Intent().putExtra("UserId", uid).putExtra("GroupRef", ref)).setup().get();
        Pruebas.esperar();
        if (indice != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("Indice", indice);
            Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_ConfigMain, bundle);
        }
        mostrar(main);
        return main;
    }

    private static void mostrar(MainGrupos main) {
        for (int i = 0; i < 3; i++) {
            Pruebas.esperar();
            Pruebas.dibujar(main);
        }
    }

    private static String texto(MainGrupos main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String[] mensajes(MainGrupos main, int array) {
        return main.getResources().getStringArray(array);
    }

    /** Elige la opción de la lista del diálogo y acepta. */
    private static void elegir(int opcion) {
        Pruebas.dialogo().getListView().performItemClick(null, opcion, opcion);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
    }

    private static void fila(MainGrupos main, int recycler, int posicion) {
        ((RecyclerView) main.findViewById(recycler)).getChildAt(posicion).performClick();
        Pruebas.esperar();
    }

    /** El diálogo del título del editor es un android.app.AlertDialog. */
    private static void titulo() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar();
    }

    @Test
    public void resumenRenombrarYTomarControl() {
        String uid = Pruebas.usuario("res");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Resumen"), uid + "·Ana·3", "Otro000000000000000000000000·Berta·1");
        MainGrupos main = abrir(uid, ref, 0);
        assertEquals("1", texto(main, R.id.config_resumen_tv_juegos));
        assertEquals("2", texto(main, R.id.config_resumen_tv_jugadores));
        assertEquals("10%", texto(main, R.id.config_resumen_tv_participacionminima));
        assertEquals("5", texto(main, R.id.config_resumen_tv_partidasposicionamiento));
        assertEquals(mensajes(main, R.array.Sistemaranking)[0], texto(main, R.id.config_resumen_tv_sistemaranking));
        assertEquals("Ana", texto(main, R.id.textView_config_resumen_usuario));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.config_resumen_Rv)).getAdapter().getItemCount());

        // nombre: vacío, corto, repetido, y uno válido
        String[][] casos = {{"", mensajes(main, R.array.mensajesC)[5]}, {"Ana", mensajes(main, R.array.mensajesL)[5]},
                {"Berta", mensajes(main, R.array.mensajesG)[11]}, {"Anabel", mensajes(main, R.array.mensajesC)[0]}};
        for (String[] caso : casos) {
            main.findViewById(R.id.textView_config_resumen_usuario).performClick();
            Pruebas.escribir(caso[0]);
            Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
            assertEquals(caso[0], caso[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(((List) Pruebas.documento("Grupos", ref).get("Usuarios")).contains(uid + "·Anabel·3"));

        // nivel 3, el más alto del grupo: puede tomar el control (nivel 4)
        View control = main.findViewById(R.id.config_resumen_bt_control);
        assertEquals(View.VISIBLE, control.getVisibility());
        control.performClick();
        Pruebas.esperar();
        assertTrue(((List) Pruebas.documento("Grupos", ref).get("Usuarios")).contains(uid + "·Anabel·4"));
    }

    @Test
    public void jugadoresCrearRenombrarQuitar() {
        String uid = Pruebas.usuario("jug");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Jugadores"), uid + "·Jugon·3");
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("Grupos").document(ref)
                .update("Jugadores", java.util.Arrays.asList("1·Ana·1"));
        MainGrupos main = abrir(uid, ref, -1); // con menos de 2 jugadores, el administrador va a los jugadores
        assertEquals("1", texto(main, R.id.config_jugadores_Tv_cantidad));

        main.findViewById(R.id.config_jugadores_iB_nuevo).performClick();
        Pruebas.escribir("Carla");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        List<String> jugadores = (List<String>) Pruebas.documento("Grupos", ref).get("Jugadores");
        assertTrue(jugadores.contains("2·Carla·1"));
        assertTrue(((List<String>) Pruebas.documento("Grupos", ref).get("Log")).get(0).contains("Carla"));
        mostrar(main);

        fila(main, R.id.config_jugadores_recyclerView, 1); // Carla
        elegir(0);
        Pruebas.escribir("Carmen");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(((List) Pruebas.documento("Grupos", ref).get("Jugadores")).contains("2·Carmen·1"));
        mostrar(main);

        fila(main, R.id.config_jugadores_recyclerView, 0); // Ana, sin partidas: sale de la lista
        elegir(1);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(java.util.Arrays.asList("2·Carmen·1"), Pruebas.documento("Grupos", ref).get("Jugadores"));
    }

    @Test
    public void borrarJuegoConCodigo() {
        String uid = Pruebas.usuario("jue");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Juegos"), uid + "·Jugon·3");
        MainGrupos main = abrir(uid, ref, 1);
        assertEquals("1", texto(main, R.id.config_juegos_Tv_cantidad));

        fila(main, R.id.config_juegos_recyclerView, 0);
        elegir(1);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // borrar Catan
        String codigo = Pruebas.mensaje().replaceAll("\\D", "");
        Pruebas.escribir(codigo + "1");
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar();
        assertEquals(mensajes(main, R.array.mensajesC)[6], ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((List) Pruebas.documento("Grupos", ref).get("Juegos")).size());

        Pruebas.escribir(codigo);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(((List) Pruebas.documento("Grupos", ref).get("Juegos")).isEmpty());
    }

    @Test
    public void editarJuego() {
        String uid = Pruebas.usuario("edi");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Editor"), uid + "·Jugon·3");
        MainGrupos main = abrir(uid, ref, 1);
        fila(main, R.id.config_juegos_recyclerView, 0);
        elegir(0); // editar Catan
        mostrar(main);

        main.findViewById(R.id.editorjuego_iBt_titulo).performClick();
        Pruebas.escribir("");
        titulo();
        main.findViewById(R.id.tabviewpagerplus_Button_guardar).performClick();
        Pruebas.esperar();
        assertEquals(mensajes(main, R.array.mensajesC)[5], ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.editorjuego_iBt_titulo).performClick();
        Pruebas.escribir("Catan Junior");
        titulo();
        main.findViewById(R.id.tabviewpagerplus_Button_guardar).performClick();
        Pruebas.esperar();
        assertTrue(((List<String>) Pruebas.documento("Grupos", ref).get("Juegos")).get(0).contains("Catan Junior"));
        assertFalse(Pruebas.documento("Grupos", ref).get("Log").toString().isEmpty());
    }
}
