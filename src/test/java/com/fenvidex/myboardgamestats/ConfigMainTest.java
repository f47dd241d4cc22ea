/*
 * Robolectric tests that drive the group configuration screens of MainGrupos against Firestore.
 * Each test builds a group with the Pruebas helpers, opens it with abrir, works the screens by
 * clicking views and answering the dialogs they open, then reads the group document back to check
 * what was stored. The helpers share the static controller app, which abrir replaces on every
 * call. Steps keep one order: click, act on the dialog that opened, press a button, then call
 * mostrar before looking up list rows again.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigMainTest {

    /**
     * Id of the text field in the dialogs opened by the difficulty and block editors; it goes
     * first in rellenar's id/text pairs.
     */
    private static final int TEXTO = R.id.dialog_editarparametros_editText_texto;

    /**
     * Controller of the activity last built by abrir, kept static so a test can pause and resume
     * it later; each call to abrir overwrites it.
     */
    private static ActivityController<MainGrupos> app;

    /** Abre el grupo y, si indice no es -1, la configuración en esa pestaña, ya dibujada. */
    private static MainGrupos abrir(String uid, String ref, int indice) {
        // setup() takes the activity through create, start, resume and visible. The UserId and
        // GroupRef extras name the user and the group document. The assignment inside the
        // expression stores the controller in app before get() returns the activity.
        MainGrupos main = (app = Robolectric.buildActivity(MainGrupos.class, new Intent().putExtra("UserId", uid).putExtra("GroupRef", ref)).setup()).get();
        Pruebas.esperar();
        // With -1 the test keeps whatever screen the activity opened on by itself.
        // jugadoresCrearRenombrarQuitar relies on this, since a group with fewer than two players
        // sends the administrator to the players screen.
        if (indice != -1) {
            Bundle bundle = new Bundle();
            // Indice picks the configuration tab. In these tests 0 is the summary, 1 the games and
            // 3 the group and ranking settings.
            bundle.putInt("Indice", indice);
            Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_ConfigMain, bundle);
        }
        mostrar(main);
        return main;
    }

    private static void mostrar(MainGrupos main) {
        // Repeats the wait-and-draw pair three times, so views that only appear after an earlier
        // round are also laid out before a test looks them up.
        for (int i = 0; i < 3; i++) {
            Pruebas.esperar();
            Pruebas.dibujar(main);
        }
    }

    private static String texto(MainGrupos main, int id) {
        // Throws if the id is not on the current screen, so a wrong tab fails here rather than at
        // the assertion.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String[] mensajes(MainGrupos main, int array) {
        // Toasts and dialog messages are compared with entries of these resource arrays by index,
        // so the tests do not hard-code message text.
        return main.getResources().getStringArray(array);
    }

    /** Elige la opción de la lista del diálogo y acepta. */
    private static void elegir(int opcion) {
        // opcion serves as both position and id of the clicked item.
        Pruebas.dialogo().getListView().performItemClick(null, opcion, opcion);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
    }

    /** Pulsa la vista, escribe en el diálogo que abre y acepta. */
    private static void valor(MainGrupos main, int id, String texto) {
        // The click must open a dialog with a text field; Pruebas.escribir and Pruebas.pulsar act
        // on that dialog.
        main.findViewById(id).performClick();
        Pruebas.escribir(texto);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
    }

    private static void fila(MainGrupos main, int recycler, int posicion) {
        ((RecyclerView) main.findViewById(recycler)).getChildAt(posicion).performClick();
        Pruebas.esperar();
    }

    private static void editarCatan(MainGrupos main) {
        // The seeded group has one game, Catan, in row 0; option 0 of its dialog opens the game
        // editor.
        fila(main, R.id.config_juegos_recyclerView, 0);
        elegir(0);
        mostrar(main);
    }

    /** El diálogo del título del editor es un android.app.AlertDialog. */
    private static void titulo() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar();
    }

    @Test
    public void resumenRenombrarYTomarControl() {
        String uid = Pruebas.usuario("res");
        // Two members: the test user as Ana at level 3 and Berta at level 1. Entries join id, name
        // and level with a middle dot.
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Resumen"), uid + "·Ana·3", "Otro000000000000000000000000·Berta·1");
        MainGrupos main = abrir(uid, ref, 0);
        // The summary shows one game and two members, matching the seeded group.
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
        // Each case types a name and checks the resulting toast. caso[0] is the assertion message,
        // so a failure names the input. The valid name comes last so the document check below sees
        // it.
        for (String[] caso : casos) {
            main.findViewById(R.id.textView_config_resumen_usuario).performClick();
            Pruebas.escribir(caso[0]);
            Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
            assertEquals(caso[0], caso[1], ShadowToast.getTextOfLatestToast());
        }
        // A rename keeps the user's id and level and changes only the name.
        assertTrue(((List) Pruebas.documento("Grupos", ref).get("Usuarios")).contains(uid + "·Anabel·3"));

        // nivel 3, el más alto del grupo: puede tomar el control (nivel 4)
        View control = main.findViewById(R.id.config_resumen_bt_control);
        // Ana holds the highest level in the group, so the take-control button is shown; clicking
        // it raises her stored level from 3 to 4.
        assertEquals(View.VISIBLE, control.getVisibility());
        control.performClick();
        Pruebas.esperar();
        assertTrue(((List) Pruebas.documento("Grupos", ref).get("Usuarios")).contains(uid + "·Anabel·4"));
    }

    @Test
    public void jugadoresCrearRenombrarQuitar() {
        String uid = Pruebas.usuario("jug");
        // The group starts with one member, the test user, at level 3.
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Jugadores"), uid + "·Jugon·3");
        // Leaves a single player, "1·Ana·1", so the player count is 1 and abrir(-1) opens on the
        // players screen.
        FirebaseFirestore.getInstance().collection("Grupos").document(ref)
                .update("Jugadores", Arrays.asList("1·Ana·1"));
        MainGrupos main = abrir(uid, ref, -1); // con menos de 2 jugadores, el administrador va a los jugadores
        assertEquals("1", texto(main, R.id.config_jugadores_Tv_cantidad));

        // A new player takes the next reference after the existing 1, so Carla is stored as
        // "2·Carla·1", and the first Log entry names her.
        main.findViewById(R.id.config_jugadores_iB_nuevo).performClick();
        Pruebas.escribir("Carla");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        List<String> jugadores = (List<String>) Pruebas.documento("Grupos", ref).get("Jugadores");
        assertTrue(jugadores.contains("2·Carla·1"));
        assertTrue(((List<String>) Pruebas.documento("Grupos", ref).get("Log")).get(0).contains("Carla"));
        mostrar(main);

        // Option 0 of the row dialog opens a text dialog that renames the player; the reference
        // and the last field stay.
        fila(main, R.id.config_jugadores_recyclerView, 1); // Carla
        elegir(0);
        Pruebas.escribir("Carmen");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(((List) Pruebas.documento("Grupos", ref).get("Jugadores")).contains("2·Carmen·1"));
        mostrar(main);

        // Option 1 removes, and the positive button confirms. Ana has no recorded games, so her
        // entry leaves the list entirely (compare conPartidasSeConservan).
        fila(main, R.id.config_jugadores_recyclerView, 0); // Ana, sin partidas: sale de la lista
        elegir(1);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("2·Carmen·1"), Pruebas.documento("Grupos", ref).get("Jugadores"));
    }

    @Test
    public void borrarJuegoConCodigo() {
        String uid = Pruebas.usuario("jue");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Juegos"), uid + "·Jugon·3");
        MainGrupos main = abrir(uid, ref, 1);
        assertEquals("1", texto(main, R.id.config_juegos_Tv_cantidad));

        // Option 1 of the game row deletes, and the next dialog asks for a numeric code shown in
        // its message.
        fila(main, R.id.config_juegos_recyclerView, 0);
        elegir(1);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // borrar Catan
        // Strips every non-digit from the message, leaving only the code the user must retype.
        String codigo = Pruebas.mensaje().replaceAll("\\D", "");
        // Appending a digit makes the code wrong: the toast is mensajesC[6] and the game stays
        // stored.
        Pruebas.escribir(codigo + "1");
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar();
        assertEquals(mensajes(main, R.array.mensajesC)[6], ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((List) Pruebas.documento("Grupos", ref).get("Juegos")).size());

        // The correct code deletes Catan, leaving Juegos empty.
        Pruebas.escribir(codigo);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(((List) Pruebas.documento("Grupos", ref).get("Juegos")).isEmpty());
    }

    @Test
    public void grupoAjustesNivelesYExpulsion() {
        String uid = Pruebas.usuario("gru");
        // Three members at levels 3, 1 and 0: the test user, Berta and Carlos.
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Ajustes"), uid + "·Jugon·3", "Otro000000000000000000000000·Berta·1",
                "Otro100000000000000000000000·Carlos·0");
        MainGrupos main = abrir(uid, ref, 3);
        // A presence of 150 is rejected with mensajesG[6] and 50 is accepted. Likewise 11
        // placement games are rejected with mensajesG[7] and 3 accepted. After saving, CfgRanking
        // ends with the spinner choice, the presence and the games: "·1·50·3".
        valor(main, R.id.config_ranking_tv_presencia, "150");
        assertEquals(mensajes(main, R.array.mensajesG)[6], ShadowToast.getTextOfLatestToast());
        valor(main, R.id.config_ranking_tv_presencia, "50");
        valor(main, R.id.config_ranking_tv_partidasposicionamiento, "11");
        assertEquals(mensajes(main, R.array.mensajesG)[7], ShadowToast.getTextOfLatestToast());
        valor(main, R.id.config_ranking_tv_partidasposicionamiento, "3");
        // Switches access to closed; the second save below stores it as 0 in CfgGrupo.
        main.findViewById(R.id.config_grupo_imageButton_acceso).performClick(); // cerrado
        ((Spinner) main.findViewById(R.id.config_ranking_spinner)).setSelection(1);
        mostrar(main);

        // Row 1 is Berta; radio 2 sets her level to 2.
        fila(main, R.id.config_grupo_recyclerView, 1); // Berta pasa al nivel 2
        ((RadioButton) Pruebas.dialogo().findViewById(R.id.dialog_radioButton_2)).setChecked(true);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        mostrar(main);
        // Row 2 is Carlos; the neutral button starts the expulsion and the positive button
        // confirms it.
        fila(main, R.id.config_grupo_recyclerView, 2); // Carlos, expulsado
        Pruebas.pulsar(AlertDialog.BUTTON_NEUTRAL);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);

        // alguien cambió los miembros entretanto: solo se guarda el ranking
        FirebaseFirestore.getInstance().collection("Grupos").document(ref)
                .update("Usuarios", Arrays.asList(uid + "·Jugon·3", "Otro000000000000000000000000·Berta·1"));
        main.findViewById(R.id.config_grupo_Bt_guardar).performClick();
        Pruebas.esperar();
        // The save reports mensajesE[5]. Only the ranking settings are written, so CfgGrupo still
        // shows access 1 while CfgRanking has the new values.
        assertEquals(mensajes(main, R.array.mensajesE)[5], Pruebas.mensaje());
        assertTrue(Pruebas.documento("Grupos", ref).getString("CfgRanking").endsWith("·1·50·3"));
        assertTrue(Pruebas.documento("Grupos", ref).getString("CfgGrupo").contains("·1·Ajustes·"));
        mostrar(main);

        // After mostrar reloads the members, Berta's change is made again and this save succeeds:
        // Usuarios holds Berta at level 2 and no Carlos, and CfgGrupo now has access 0.
        fila(main, R.id.config_grupo_recyclerView, 1);
        ((RadioButton) Pruebas.dialogo().findViewById(R.id.dialog_radioButton_2)).setChecked(true);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        main.findViewById(R.id.config_grupo_Bt_guardar).performClick();
        Pruebas.esperar();
        assertEquals(mensajes(main, R.array.mensajesC)[0], ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(uid + "·Jugon·3", "Otro000000000000000000000000·Berta·2"), Pruebas.documento("Grupos", ref).get("Usuarios"));
        assertTrue(Pruebas.documento("Grupos", ref).getString("CfgGrupo").contains("·0·Ajustes·"));
    }

    /** Pulsa el botón, escribe en los campos (id, texto…) del diálogo que abre (un android.app.AlertDialog) y acepta. */
    private static void rellenar(MainGrupos main, int boton, Object... campos) {
        main.findViewById(boton).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // campos alternates an Integer view id with a String text. An odd count throws
        // ArrayIndexOutOfBoundsException on campos[i + 1], and a non-Integer id throws
        // ClassCastException.
        for (int i = 0; i < campos.length; i += 2) ((TextView) d.findViewById((Integer) campos[i])).setText((String) campos[i + 1]);
        titulo();
        mostrar(main);
    }

    private static void jugadoresYGuardar(MainGrupos main, String min, String max) {
        // Sets minimum and maximum players in the editor's dialog, then presses the editor's save
        // button.
        rellenar(main, R.id.editorjuego_iBt_jugadores, R.id.dialog_njugadores_min, min, R.id.dialog_njugadores_max, max);
        main.findViewById(R.id.tabviewpagerplus_Button_guardar).performClick();
        Pruebas.esperar();
    }

    @Test
    public void nuevoJuegoValidacionYGuardado() {
        String uid = Pruebas.usuario("nue");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Nuevo"), uid + "·Jugon·3");
        // con un solo jugador, cada guardado lleva otra vez a la configuración
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Jugadores", Arrays.asList("1·Ana·1"));
        // Tab 1 is the game list; the seeded Catan is already stored.
        MainGrupos main = abrir(uid, ref, 1);
        // Per the test's comment the new-game button first shows the BGG screen, and going back
        // lands in an empty game editor.
        main.findViewById(R.id.config_juegos_iB_nuevo).performClick(); // primero la pantalla de BGG
        Pruebas.esperar();
        main.getOnBackPressedDispatcher().onBackPressed();
        mostrar(main);
        main.findViewById(R.id.editorjuego_iBt_titulo).performClick();
        Pruebas.escribir("Catan");
        titulo();

        // Each rejected save leaves a different message: minimum above maximum (3 > 2) gives
        // mensajesE[1]; zero players gives mensajesE[2]; no scoring system (spinner 0) gives
        // mensajesE[8]; a title already used by Catan gives mensajesE[0]. After all four, Juegos
        // still holds one game.
        jugadoresYGuardar(main, "3", "2");
        assertEquals(mensajes(main, R.array.mensajesE)[1], Pruebas.mensaje());
        jugadoresYGuardar(main, "0", "0");
        assertEquals(mensajes(main, R.array.mensajesE)[2], Pruebas.mensaje());
        ((Spinner) main.findViewById(R.id.editorjuego_Sp_sistemacomp)).setSelection(0); // sin sistema
        mostrar(main);
        jugadoresYGuardar(main, "2", "4");
        assertEquals(mensajes(main, R.array.mensajesE)[8], Pruebas.mensaje());
        ((Spinner) main.findViewById(R.id.editorjuego_Sp_sistemacomp)).setSelection(1);
        mostrar(main);
        jugadoresYGuardar(main, "2", "4"); // el título ya existe
        assertEquals(mensajes(main, R.array.mensajesE)[0], Pruebas.mensaje());
        assertEquals(1, ((List) Pruebas.documento("Grupos", ref).get("Juegos")).size());

        // With a new title the save goes through. The first stored game is Azul, and, with only
        // one player, the app returns to ConfigMain.
        main.findViewById(R.id.editorjuego_iBt_titulo).performClick();
        Pruebas.escribir("Azul");
        titulo();
        jugadoresYGuardar(main, "2", "4");
        assertTrue(((List<String>) Pruebas.documento("Grupos", ref).get("Juegos")).get(0).contains("Azul"));
        assertEquals(R.id.nav_ConfigMain, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    private static void pestana(MainGrupos main, int n) {
        ((ViewPager2) main.findViewById(R.id.tabviewpagerplus_ViewPager)).setCurrentItem(n, false);
        mostrar(main);
    }

    @Test
    public void editarJuegoDificultadYBloques() {
        String uid = Pruebas.usuario("dif");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Bloques"), uid + "·Jugon·3");
        MainGrupos main = abrir(uid, ref, 1);
        editarCatan(main);
        // otro guardó antes una versión más nueva: se recarga
        DatosJuego nueva = new DatosJuego(1);
        nueva.titulo = "Catan";
        nueva.partidas = 3; // los valores de los elementos se pueden editar
        nueva.incVersion();
        FirebaseFirestore.getInstance().collection("Grupos").document(ref)
                .update("Juegos", Arrays.asList(nueva.getString()));
        Pruebas.esperar();
        // Saving over a newer stored version is refused with mensajesE[5] and the editor reloads.
        main.findViewById(R.id.tabviewpagerplus_Button_guardar).performClick();
        Pruebas.esperar();
        assertEquals(mensajes(main, R.array.mensajesE)[5], Pruebas.mensaje());
        mostrar(main);
        main.findViewById(R.id.editorjuego_iBt_titulo).performClick();
        // An empty title is refused with mensajesC[5].
        Pruebas.escribir("");
        titulo();
        main.findViewById(R.id.tabviewpagerplus_Button_guardar).performClick();
        Pruebas.esperar();
        assertEquals(mensajes(main, R.array.mensajesC)[5], ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.editorjuego_iBt_titulo).performClick();
        Pruebas.escribir("Catan Junior");
        titulo();
        main.findViewById(R.id.editorjuego_iBt_colorB).performClick();
        java.util.ArrayList<View> color = new java.util.ArrayList<>();
        // Finds the color swatch by its visible text in the latest dialog. The saved colorB is
        // later masked with 0xFFFFFF, so only the RGB part is compared with 0xE57373.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(color, "#E57373", View.FIND_VIEWS_WITH_TEXT);
        color.get(0).performClick();
        main.findViewById(R.id.editorjuego_iBt_tiempo).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tiempo_radioButton1)).setChecked(true);
        Pruebas.escribir("45");
        titulo();
        app.pause().resume(); // la app vuelve del fondo: ir a un bloque abre su pestaña
        mostrar(main);
        // After the activity comes back from pause, confirming the dialog of this block row leaves
        // the ViewPager on page 2.
        main.findViewById(R.id.editorjuego_include_bloque1).performClick();
        titulo();
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.tabviewpagerplus_ViewPager)).getCurrentItem());
        pestana(main, 0);
        main.findViewById(R.id.editorjuego_include_bloque1).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        titulo();
        Pruebas.escribir("Puertos"); // nombre del segundo bloque
        titulo();
        mostrar(main);

        ((Spinner) main.findViewById(R.id.editorjuego_Sp_sistemadificultad)).setSelection(1);
        mostrar(main);
        pestana(main, 1); // Dificultad
        rellenar(main, R.id.editordificultad_imageButton_add, TEXTO, "Fácil", R.id.dialog_editarparametros_editText_nivel, "1");
        rellenar(main, R.id.editordificultad_imageButton_add, TEXTO, "Difícil", R.id.dialog_editarparametros_editText_nivel, "3");
        rellenar(main, R.id.editordificultad_imageButton_add, TEXTO, "Amateur", R.id.dialog_editarparametros_editText_nivel, "2");
        // A level left empty is refused with mensajesC[5], so the list keeps three entries.
        rellenar(main, R.id.editordificultad_imageButton_add, TEXTO, "Media", R.id.dialog_editarparametros_editText_nivel, "");
        assertEquals(mensajes(main, R.array.mensajesC)[5], ShadowToast.getTextOfLatestToast()); // nivel vacío: no se añade
        // A-Z turns Fácil, Difícil, Amateur into Amateur, Difícil, Fácil.
        main.findViewById(R.id.editordificultad_imageButton_az).performClick();
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // Amateur, Difícil, Fácil
        mostrar(main);
        // Row 2 is Fácil. Moving it to 3 in a three-item list is refused with mensajesE[10];
        // moving it to 0 gives Fácil, Amateur, Difícil.
        fila(main, R.id.editordificultad_rv, 2);
        main.findViewById(R.id.editordificultad_imageButton_ordenar).performClick();
        Pruebas.escribir("3");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(mensajes(main, R.array.mensajesE)[10], ShadowToast.getTextOfLatestToast());
        valor(main, R.id.editordificultad_imageButton_ordenar, "0"); // Fácil, Amateur, Difícil
        mostrar(main);
        // Removing row 1 (Amateur) leaves Fácil and Difícil, the list checked after saving.
        fila(main, R.id.editordificultad_rv, 1);
        main.findViewById(R.id.editordificultad_imageButton_remove).performClick();
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);

        pestana(main, 2); // primer bloque
        ((Spinner) main.findViewById(R.id.editorjuegoextra_Sp_tipoextra)).setSelection(6); // exige preparación al final
        mostrar(main);
        ((Spinner) main.findViewById(R.id.editorjuegoextra_Sp_tipofin)).setSelection(0); // vuelve a la del final
        mostrar(main);
        rellenar(main, R.id.editorjuegoextra_imageButton_add, TEXTO, "Ciudad");
        rellenar(main, R.id.editorjuegoextra_imageButton_add, TEXTO, "Camino");
        fila(main, R.id.editorjuegoextra_rv, 0);
        // Clearing the value of the first parameter is refused with mensajesC[5].
        rellenar(main, R.id.editorjuegoextra_imageButton_editar, R.id.dialog_editarparametros_editText_real1, "");
        assertEquals(mensajes(main, R.array.mensajesC)[5], ShadowToast.getTextOfLatestToast()); // valor vacío: no se guarda
        main.findViewById(R.id.editorjuegoextra_imageButton_az).performClick();
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // Camino, Ciudad
        mostrar(main);
        // After A-Z (Camino, Ciudad), row 1 is Ciudad; radio 2 moves it to the third block, so
        // block 0 keeps only Camino.
        fila(main, R.id.editorjuegoextra_rv, 1);
        main.findViewById(R.id.editorjuegoextra_imageButton_mover).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_radioButton_2)).setChecked(true);
        titulo(); // Ciudad al tercer bloque
        main.findViewById(R.id.tabviewpagerplus_Button_guardar).performClick();
        Pruebas.esperar();

        // Parses the first stored game string back into DatosJuego, then its dificultad and
        // parametros fields through Dificultad and Parametros.
        DatosJuego guardado = new DatosJuego(
                ((List<String>) Pruebas.documento("Grupos", ref).get("Juegos")).get(0));
        assertEquals("Catan Junior", guardado.titulo);
        assertEquals(0xE57373, guardado.colorB & 0xFFFFFF);
        assertEquals(45, guardado.tiempoPartida);
        assertEquals(1, guardado.sistemaTiempo);
        assertEquals("Puertos", guardado.bloqueTexto[1]);
        assertEquals(6, guardado.bloqueTipo[0]);
        assertEquals(2, guardado.bloquePreparacion[0]);
        assertTrue(Pruebas.documento("Grupos", ref).get("Log").toString().contains("Catan Junior"));
        assertEquals(Arrays.asList("Fácil", "Difícil"), new Dificultad(guardado.dificultad).getTexto());
        Parametros parametros = new Parametros(guardado.parametros);
        assertEquals(Arrays.asList("Camino"), parametros.getListTexto(0));
        assertEquals(Arrays.asList("Ciudad"), parametros.getListTexto(2));
    }

    /** A-Z con dos elementos del mismo texto: se guardan los dos. */
    @Test
    public void ordenarAZConTextosIguales() {
        String uid = Pruebas.usuario("az");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Orden"), uid + "·Jugon·3");
        MainGrupos main = abrir(uid, ref, 1);
        editarCatan(main);
        pestana(main, 1); // primer bloque: Catan no lleva dificultad
        rellenar(main, R.id.editorjuegoextra_imageButton_add, TEXTO, "Puerto");
        rellenar(main, R.id.editorjuegoextra_imageButton_add, TEXTO, "Camino");
        // The same text is added twice; after A-Z both copies remain, next to Camino.
        rellenar(main, R.id.editorjuegoextra_imageButton_add, TEXTO, "Puerto");
        main.findViewById(R.id.editorjuegoextra_imageButton_az).performClick();
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        main.findViewById(R.id.tabviewpagerplus_Button_guardar).performClick();
        Pruebas.esperar();

        Parametros parametros = new Parametros(new DatosJuego(
                ((List<String>) Pruebas.documento("Grupos", ref).get("Juegos")).get(0)).parametros);
        assertEquals(Arrays.asList("Camino", "Puerto", "Puerto"), parametros.getListTexto(0));
        // Three distinct references show that each copy kept its own reference after sorting.
        assertEquals(3, new HashSet<>(parametros.getListReferencias(0)).size());
    }

    @Test
    public void conPartidasSeConservan() {
        String uid = Pruebas.usuario("reg");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Partidas"), uid + "·Jugon·3");
        // Stores one Registro dated a day (86400 s) before the current reference time, so the game
        // has a played match.
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Registro", Arrays.asList(
                new Registro(1, 1, uid, Tiempo.getReferencia() - 86400, true, true, 2, "60~1~0~~1¬2~1~1¬1¬50~2¬2¬40").getString()));
        MainGrupos main = abrir(uid, ref, 1);
        fila(main, R.id.config_juegos_recyclerView, 0);
        elegir(1);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // borrar Catan
        // Types the correct code read from the message. The game still has a match, so deletion is
        // refused with mensajesE[11] and Juegos keeps one entry.
        Pruebas.escribir(Pruebas.mensaje().replaceAll("\\D", ""));
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(mensajes(main, R.array.mensajesE)[11], Pruebas.mensaje());
        assertEquals(1, ((List) Pruebas.documento("Grupos", ref).get("Juegos")).size());

        editarCatan(main); // tiene partidas
        // Saving an edit of a game that has matches shows mensajesE[3].
        main.findViewById(R.id.tabviewpagerplus_Button_guardar).performClick();
        Pruebas.esperar();
        assertEquals(mensajes(main, R.array.mensajesE)[3], Pruebas.mensaje());

        main.getOnBackPressedDispatcher().onBackPressed();
        mostrar(main);
        ((ViewPager2) main.findViewById(R.id.ViewPager)).setCurrentItem(2, false); // Jugadores: Berta jugó, queda inactiva
        mostrar(main);
        fila(main, R.id.config_jugadores_recyclerView, 1);
        elegir(1);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        // Berta stays in the list with last field 0 instead of being removed, unlike Ana in
        // jugadoresCrearRenombrarQuitar.
        assertEquals(Arrays.asList("1·Ana·1", "2·Berta·0"), Pruebas.documento("Grupos", ref).get("Jugadores"));
    }
}
