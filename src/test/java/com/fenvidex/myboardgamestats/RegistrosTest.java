/*
 * Drives MainGrupos under Robolectric through a group's match records and checks what reaches the
 * Firestore group document, local storage, toasts, dialogs and the navigation destination. Each
 * test makes a fresh signed-in user and group with Pruebas, rewrites fields with actualizar, and
 * opens the records list through the drawer with abrirRegistros. From there, tocar, elegir,
 * pestaña, marcar and guardar stand in for taps on rows, list dialogs, editor tabs, checkboxes and
 * the save button. Every helper that acts on the screen ends with mostrar, so looper work and a
 * layout pass finish before the next getChildAt or assertion reads the views.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Incidencias;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.clasessecundarias.Partida;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The match records of a group through MainGrupos: the list, a new match, a prepared match, the
 * record viewer and consolidation; then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrosTest {

    /**
     * The uid of a second group member who is never signed in, so records made with it belong to
     * someone other than the test user; Usuarios entries such as OTRO + "·Dani·3" give it a name
     * and level.
     */
    private static final String OTRO = "Otro000000000000000000000000";
    /**
     * One day in seconds: dates from Tiempo.getReferencia are shifted by multiples of it, so ahora
     * - 9 * DIA is nine days back. The 5400 shift in partidaPreparada showing as 01:30 bears out
     * that these dates count seconds.
     */
    private static final long DIA = 86400;

    /** Ana beats Berta in Catan (game 1). */
    private static String registro(int referencia, String usuario, long fecha) {
        // The same arguments always give the same string, so consolidacion can compare the stored
        // lists with equals against freshly built records.
        return new Registro(referencia, 1, usuario, fecha, true, true, 2, "60~0~0~~~~1¬1~2¬2").getString();
    }

    /**
     * Field and value pairs go through the varargs update overload, so several fields change in
     * one write; the tests call mostrar afterwards so the open screen picks up the change.
     */
    private static void actualizar(String ref, String campo, Object valor, Object... mas) {
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update(campo, valor, mas);
    }

    /** Opens the group and goes to the records through the drawer. */
    private static MainGrupos abrirRegistros(String uid, String ref) {
        // The extras carry the signed-in uid and the group id under the keys every activity start
        // in these tests uses.
        return abrirRegistros(Robolectric.buildActivity(MainGrupos.class, new Intent().putExtra("UserId", uid).putExtra("GroupRef", ref)));
    }

    /**
     * Takes a controller so a caller such as elEditorSeRehaceAlGirarLaPantalla can keep it and
     * recreate the activity later.
     */
    private static MainGrupos abrirRegistros(ActivityController<MainGrupos> controlador) {
        controlador.create();
        // A layout pass right after create gives the window a size before the lifecycle goes on.
        Pruebas.dibujar(controlador.get());
        controlador.start().resume().visible();
        // Runs what the start posted to the main looper before the drawer is used.
        Pruebas.esperar();
        MainGrupos main = controlador.get();
        NavigationView menu = main.findViewById(R.id.nav_view_grupos);
        // Fires the drawer item as a tap would, which navigates to the records list.
        menu.getMenu().performIdentifierAction(R.id.nav_Registros, 0);
        mostrar(main);
        return main;
    }

    /**
     * Two rounds of idle and layout: a layout pass can post more work to the looper, and the rows
     * or pages that work creates only get laid out in a further pass, after which getChildAt and
     * findFragmentByTag can find them.
     */
    private static void mostrar(MainGrupos main) {
        Pruebas.esperar();
        Pruebas.dibujar(main);
        Pruebas.esperar();
        Pruebas.dibujar(main);
    }

    /**
     * Compared with R.id.nav_* ids to tell which screen is showing after a tap.
     */
    private static int destino(MainGrupos main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /**
     * A missing id or a view that is not a TextView fails the test with an exception rather than
     * an assertion.
     */
    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The click's result (navigation, dialog or list update) is settled by mostrar before the
     * caller asserts on it.
     */
    private static void tocar(MainGrupos main, View v) {
        v.performClick();
        mostrar(main);
    }

    /**
     * The NavHostFragment is found by its container id; the Navigation library makes the current
     * destination's fragment its primary navigation fragment, which is the editor or viewer the
     * tests reach into.
     */
    private static Fragment actual(MainGrupos main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Chooses an option of the open list dialog and accepts it. */
    private static void elegir(MainGrupos main, int opcion) {
        // The list of the latest dialog; picking an item alone does not act, so the positive
        // button is pressed next.
        ListView opciones = Pruebas.dialogo().getListView();
        // A null view is passed, and the position doubles as the row id.
        opciones.performItemClick(null, opcion, opcion);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        mostrar(main);
    }

    /** Shows a tab of the record editor; its page. */
    private static View pestaña(MainGrupos main, int posicion) {
        // Must be called while the editor is the current destination, since the ViewPager2 is
        // looked up inside it.
        Fragment editor = actual(main);
        ViewPager2 paginas = editor.requireView().findViewById(R.id.tabviewpagerplus_ViewPager);
        // No smooth scroll, so the page switches at once instead of animating over later frames.
        paginas.setCurrentItem(posicion, false);
        mostrar(main);
        // FragmentStateAdapter tags its pages "f" plus the item id, which equals the position with
        // the default ids; the page exists only after mostrar has laid it out.
        return editor.getChildFragmentManager().findFragmentByTag("f" + posicion).requireView();
    }

    /** Ticks the box of these rows of a page's player list. */
    private static void marcar(MainGrupos main, View pagina, int... filas) {
        // Rows are taken by child index, so this relies on the wanted rows being laid out in the
        // 1080x1920 frame.
        RecyclerView lista = pagina.findViewById(R.id.editorregistro_jugadores_recyclerview);
        // performClick on a checkbox toggles it, so marking an already ticked row unticks it.
        for (int fila : filas) lista.getChildAt(fila).findViewById(R.id.recycledview_jugador_checkBox).performClick();
        mostrar(main);
    }

    /** The summary's warning names these tabs, each with what it needs; it is closed. */
    private static void aviso(MainGrupos main, String... pestañas) {
        // With two tabs the expected text is the R.string.txt_revisarpartida text, a newline, the
        // first tab, a newline and the second; the tab lines must be given in the order the app
        // lists them.
        assertEquals(main.getString(R.string.txt_revisarpartida) + "\n" + String.join("\n", pestañas), Pruebas.mensaje());
        // Closes the warning so the next helper finds the editor and not a stale dialog.
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
    }

    private static void guardar(MainGrupos main) {
        // The tests show one press from a tab leading to the summary or to a warning, and a press
        // from the summary saving; most save paths therefore call guardar twice.
        main.findViewById(R.id.tabviewpagerplus_Button_guardar).performClick();
        mostrar(main);
    }

    /** From the list, with the new or the prepare button: a match of this kind (R.array.NuevaPartida) of the game in this row. */
    private static void nuevaPartida(MainGrupos main, int boton, int tipo, int fila) {
        // Three steps: the button opens a list dialog of kinds, elegir accepts the kind at index
        // tipo, and the games list then shows the row to tap.
        tocar(main, main.findViewById(boton));
        elegir(main, tipo);
        // With fila 0 this is the first game of the group's Juegos list, Catan in groups made by
        // Pruebas.grupo; fila 1 is the second game.
        tocar(main, ((RecyclerView) main.findViewById(R.id.VisorLista_Rv1)).getChildAt(fila));
    }

    /**
     * Opens the list as a level 1 member with records 9, 2 and 1 days old, checks what is kept and
     * how it is ordered, then drops to level 0.
     */
    @Test
    public void listaDeLosUltimosSieteDias() {
        String uid = Pruebas.usuario("lista");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Lista"), uid + "·Carla·1", OTRO + "·Dani·3");
        // All dates in the test are relative to this reference, so the ages stay the same whenever
        // the test runs.
        long ahora = Tiempo.getReferencia();
        // Built from null and given one incidence on record 1 by the other member, with a flag
        // array of ten false values.
        Incidencias incidencias = new Incidencias(null);
        incidencias.nuevo_Incidencia(1, OTRO, ahora - DIA, new boolean[10]);
        // Expected order, newest first: record 3 (one day, Dani) at row 0, record 2 (two days,
        // own) at row 1, record 1 (nine days) at row 2.
        actualizar(ref, "Registro", Arrays.asList(registro(1, OTRO, ahora - 9 * DIA), registro(2, uid, ahora - 2 * DIA),
                registro(3, OTRO, ahora - DIA)), "Incidencias", incidencias.getList());
        MainGrupos main = abrirRegistros(uid, ref);

        // the 9-day-old record has an incidence from yesterday, so it stays; newest first
        RecyclerView lista = main.findViewById(R.id.selectorRegistro_Rv);
        // Three rows: record 1 is older than seven days but is kept by the incidence.
        assertEquals(3, lista.getAdapter().getItemCount());
        View ultimo = lista.getChildAt(0);
        assertEquals("Catan", texto(ultimo, R.id.cardView_datosjuego_textView_juego));
        // Owner name comes from the Usuarios entry whose uid matches the record, OTRO mapping to
        // Dani.
        assertEquals("Dani", texto(ultimo, R.id.cardView_datosjuego_textView_valor3));
        assertEquals(Tiempo.FechaHora(ahora - DIA), texto(ultimo, R.id.cardView_datosjuego_textView_valor2));
        // The kind label at index 0 of R.array.NuevaPartida, the same index nuevaPartida passes
        // for its first kind.
        assertEquals(main.getResources().getStringArray(R.array.NuevaPartida)[0], texto(ultimo, R.id.cardView_datosjuego_textView_valor1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.selectorRegistro_comandos).getVisibility());

        // level 1 opens only its own records
        tocar(main, ultimo);
        assertEquals(R.id.nav_Registros, destino(main));
        // Row 1 is the user's own two-day-old record, which does open the viewer.
        tocar(main, lista.getChildAt(1));
        assertEquals(R.id.nav_VisorRegistro, destino(main));

        // level 0 sees no commands
        main.onBackPressed();
        mostrar(main);
        // Rewrites the user's own entry to level 0 and keeps the other member as it was.
        actualizar(ref, "Usuarios", Arrays.asList(uid + "·Carla·0", OTRO + "·Dani·3"));
        mostrar(main);
        assertEquals(View.GONE, main.findViewById(R.id.selectorRegistro_comandos).getVisibility());
    }

    /** Writes these scores in the score tab, then takes the auto result. */
    private static void puntos(MainGrupos main, int... valores) {
        // In an editor whose game keeps points, tab 1 is the score tab; row i of its list gets
        // valores[i].
        RecyclerView puntos = pestaña(main, 1).findViewById(R.id.editorregistro_jugadores_recyclerview);
        for (int i = 0; i < valores.length; i++) ((EditText) puntos.getChildAt(i).findViewById(R.id.recycledview_jugador_editText)).setText(String.valueOf(valores[i]));
        // Moving to tab 2 opens a dialog offering the auto result, accepted with the positive
        // button.
        pestaña(main, 2);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        mostrar(main);
    }

    /**
     * Saves a ranked Catan match of three players with corrected scores and checks the stored
     * record, BaseRef, the log line and the list.
     */
    @Test
    public void nuevaPartida() {
        String uid = Pruebas.usuario("nueva");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Nueva"), uid + "·Ana·3");
        // Catan with points, and a third player
        DatosJuego catan = new DatosJuego(1);
        catan.titulo = "Catan";
        catan.sistemaPuntos = 1;
        actualizar(ref, "Juegos", Arrays.asList(catan.getString()), "Jugadores", Arrays.asList("1·Ana·1", "2·Berta·1", "3·Carla·1"));
        MainGrupos main = abrirRegistros(uid, ref);
        // New button, first kind, first game.
        nuevaPartida(main, R.id.selectorRegistro_button_nueva, 0, 0);
        assertEquals(R.id.nav_EditorRegistro, destino(main));

        // the first press goes to the summary, which names the tabs still to fill
        guardar(main);
        // Pressed before any player is ticked, so the player tab is the only one named.
        aviso(main, "Jugadores: Selecciona entre 2 y 4 jugadores");
        // Rows 0 to 2 are Ana, Berta and Carla in Jugadores order.
        marcar(main, pestaña(main, 0), 0, 1, 2);

        // scores 10, 8 and -26, corrected to 10, 7 and 5 (another list with the same hash); the result tab offers the
        // auto result, in which only the first place wins
        puntos(main, 10, 8, -26);
        puntos(main, 10, 7, 5);

        // from the summary the second press saves
        guardar(main);
        assertFalse(Pruebas.dialogo().isShowing());
        guardar(main);

        assertEquals(R.id.nav_Registros, destino(main));
        assertEquals(main.getString(R.string.ec0), ShadowToast.getTextOfLatestToast());
        DocumentSnapshot grupo = Pruebas.documento("Grupos", ref);
        Registro guardado = new Registro(((List<String>) grupo.get("Registro")).get(0));
        // BaseRef went from "1·2" to "1·3" and the new record took 3, the second field after
        // saving.
        assertEquals(3, guardado.referenciaRegistro);
        assertEquals(uid, guardado.referenciaUsuario);
        Partida partida = new Partida(guardado.datosPartida);
        assertEquals(Arrays.asList(1, 2, 3), partida.getReferenciaJugador());
        assertEquals(Arrays.asList(10, 7, 5), partida.getPuntuacion());
        // Traced from the scores 10, 7, 5: Ana is first and gets 1, and both others get 2, since
        // the auto result only gives first place a win.
        assertEquals(Arrays.asList(1, 2, 2), partida.getResultado());
        // No time was entered in the editor, so this is the time it starts with.
        assertEquals(60, partida.getTiempoPartida());
        assertEquals("1·3", grupo.getString("BaseRef"));
        // The newest log line is index 0; endsWith skips its leading date and time.
        assertTrue(((List<String>) grupo.get("Log")).get(0).endsWith("Ana ha registrado una partida clasificada de Catan"));
        // The list shows only the record just saved.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.selectorRegistro_Rv)).getAdapter().getItemCount());
    }

    /**
     * Starts a new match, recreates the activity while the editor is open, and checks the editor
     * still shows Catan and can save.
     */
    @Test
    public void elEditorSeRehaceAlGirarLaPantalla() {
        String uid = Pruebas.usuario("gira");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Gira"), uid + "·Ana·3");
        ActivityController<MainGrupos> controlador = Robolectric.buildActivity(MainGrupos.class, new Intent().putExtra("UserId", uid).putExtra("GroupRef", ref));
        nuevaPartida(abrirRegistros(controlador), R.id.selectorRegistro_button_nueva, 0, 0);

        // Destroys and rebuilds the activity; the test then reads the new instance from the
        // controller, since the old one is gone.
        controlador.recreate();
        MainGrupos main = controlador.get();
        mostrar(main);
        assertEquals("Catan", texto(main.getWindow().getDecorView(), R.id.tabviewpagerplus_textView_titulo));
        // Players Ana and Berta, then row 0 of tab 1 as the winner.
        marcar(main, pestaña(main, 0), 0, 1);
        marcar(main, pestaña(main, 1), 0);
        // First press to the summary, second to save.
        guardar(main);
        guardar(main);
        // Exactly one record proves the save ran once after the rebuild.
        assertEquals(1, ((List<?>) Pruebas.documento("Grupos", ref).get("Registro")).size());
    }

    /** Prepares a match of Ana and Berta; the card of the prepared match. */
    private static View prepararPartida(MainGrupos main) {
        // Prepare button, first kind, first game; the two presses store the match on the device
        // instead of in the group document.
        nuevaPartida(main, R.id.selectorRegistro_button_preparar, 0, 0);
        marcar(main, pestaña(main, 0), 0, 1);
        guardar(main);
        guardar(main);
        // The card of the prepared match, shown above the list.
        return main.findViewById(R.id.selectorRegistro_include);
    }

    /**
     * Follows a prepared match from its card and counter through a failed save with an outdated
     * configuration to a saved record.
     */
    @Test
    public void partidaPreparada() {
        String uid = Pruebas.usuario("prepara");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Prepara"), uid + "·Ana·3");
        MainGrupos main = abrirRegistros(uid, ref);
        View tarjeta = prepararPartida(main);

        // kept on the device, shown as the active match with its timer
        assertEquals(R.id.nav_Registros, destino(main));
        // The device copy is kept under "PartidaParcial" plus the group id and parses as a
        // Registro.
        Registro local = new Registro(Almacenamiento.CargarLocal("PartidaParcial" + ref, main));
        assertEquals(View.VISIBLE, tarjeta.getVisibility());
        assertEquals("Catan", texto(tarjeta, R.id.cardView_datosjuego_textView_juego));
        assertEquals("2", texto(tarjeta, R.id.cardView_datosjuego_textView_valor0));
        // Started just now, so the counter begins at 00:00:0 after the start time.
        assertTrue(texto(tarjeta, R.id.cardView_datosjuego_textView_valor2).startsWith(Tiempo.FechaHora(local.fecha) + " --> 00:00:0"));
        // While a match is prepared the prepare button shows its second label, and the commands
        // bar is hidden.
        assertEquals(main.getString(R.string.bt_prepararpartida2), texto(main.getWindow().getDecorView(), R.id.selectorRegistro_button_preparar));
        assertEquals(View.GONE, main.findViewById(R.id.selectorRegistro_comandos).getVisibility());
        // Nothing was written to the group's Registro field.
        assertEquals(null, Pruebas.documento("Grupos", ref).get("Registro"));

        // started an hour and a half ago; a change in the group redraws the card, and only its new counter runs
        local.fecha -= 5400;
        Almacenamiento.GuardarLocal("PartidaParcial" + ref, local.getString(), main);
        // Keeps the old TextView of the card: after the redraw only the counter of the new card
        // may run, and that one must show 01:30.
        TextView inicio = tarjeta.findViewById(R.id.cardView_datosjuego_textView_valor2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Rewrites Jugadores unchanged, which is enough to make the screen redraw the card.
        actualizar(ref, "Jugadores", Arrays.asList("1·Ana·1", "2·Berta·1"));
        mostrar(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(inicio.getText().toString().startsWith(Tiempo.FechaHora(local.fecha) + " --> 01:30:"));

        // resumed (off the list the counter stops), Berta wins, and it is saved; first while this device's
        // configuration is out of date: nothing is sent, and the match stays to be finished
        MainViewModel modelo = new ViewModelProvider(main).get(MainViewModel.class);
        // Saved so the server configuration can be put back after the failed save.
        String cfgGrupo = modelo.getCfgGrupo().getValue();
        tocar(main, tarjeta);
        // Option 0 of the card's dialog resumes the match in the editor.
        elegir(main, 0);
        String visto = inicio.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds off the list the text is unchanged, so the counter stopped when the
        // list was left.
        assertEquals(visto, inicio.getText().toString());
        marcar(main, pestaña(main, 0), 1);
        // Same configuration with buildCode 0 instead of 1, with {ref} filled in and passed
        // through CfgGrupo: the device now holds an older configuration than the server's.
        modelo.setCfgGrupo(new CfgGrupo(Pruebas.cfgGrupo(1, 0, 1, "Prepara").replace("{ref}", ref)).getString());
        Pruebas.esperar();
        guardar(main);
        guardar(main);
        assertEquals(main.getString(R.string.eg2), Pruebas.mensaje());
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(null, Pruebas.documento("Grupos", ref).get("Registro"));
        // Looked up again after the return to the list, which shows the card anew.
        tarjeta = main.findViewById(R.id.selectorRegistro_include);
        assertEquals(View.VISIBLE, tarjeta.getVisibility());
        // Back to the server configuration, so the next save can go through.
        modelo.setCfgGrupo(cfgGrupo);
        Pruebas.esperar();
        tocar(main, tarjeta);
        elegir(main, 0);
        assertEquals(R.id.nav_EditorRegistro, destino(main));
        marcar(main, pestaña(main, 0), 1);
        guardar(main);
        guardar(main);

        Partida partida = new Partida(new Registro(((List<String>) Pruebas.documento("Grupos", ref).get("Registro")).get(0)).datosPartida);
        assertEquals(Arrays.asList(1, 2), partida.getReferenciaJugador());
        assertEquals(Arrays.asList(2, 1), partida.getResultado());
        // The 5400-second shift gives 90 minutes of play.
        assertEquals(90, partida.getTiempoPartida());
        // After a successful save the device copy is gone and the card hidden.
        assertEquals(null, Almacenamiento.CargarLocal("PartidaParcial" + ref, main));
        assertEquals(View.GONE, main.findViewById(R.id.selectorRegistro_include).getVisibility());
    }

    /** Game 1 as Pruebas.grupo writes it, at this version. */
    private static String catan(int version) {
        // Version 0 is what the tests treat as Catan as the group stores it; catan(1) is used as
        // the game edited meanwhile.
        DatosJuego catan = new DatosJuego(1);
        catan.titulo = "Catan";
        catan.version = version;
        return catan.getString();
    }

    /** Game 2: teams with points and the block "Expansiones" (Puerto 1, Mar 2). */
    private static String juegoEquipos() {
        DatosJuego juego = new DatosJuego(2);
        juego.titulo = "Equipos";
        juego.sistemaCompetitivo = 2;
        juego.sistemaPuntos = 1;
        juego.bloqueActivo[0] = true;
        juego.bloqueTexto[0] = "Expansiones";
        juego.parametros = "1¬0¬0¬Puerto¬0¬0~2¬0¬0¬Mar¬0¬0";
        return juego.getString();
    }

    /**
     * Re-reads the group document on each call, so it reflects the latest writes.
     */
    private static Incidencias incidencias(String ref) {
        return new Incidencias((List) Pruebas.documento("Grupos", ref).get("Incidencias"));
    }

    /**
     * Index 0 is the newest line, as in the log Pruebas.grupo writes.
     */
    private static String log(String ref) {
        return ((List<String>) Pruebas.documento("Grupos", ref).get("Log")).get(0);
    }

    /**
     * Opens the list with records 10, 9 and 2 days old, the 9-day one marked for deletion, and
     * checks what the screen's consolidation writes back.
     */
    @Test
    public void consolidacion() {
        String uid = Pruebas.usuario("valida");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Valida"), uid + "·Carla·3", OTRO + "·Dani·2");
        long ahora = Tiempo.getReferencia();
        Incidencias incidencias = new Incidencias(null);
        // The deletion mark on record 2, made by the signed-in user eight days ago.
        incidencias.nuevo_Borrar(2, uid, ahora - 8 * DIA);
        actualizar(ref, "Registro", Arrays.asList(registro(1, OTRO, ahora - 10 * DIA), registro(2, OTRO, ahora - 9 * DIA),
                registro(3, OTRO, ahora - 2 * DIA)), "Incidencias", incidencias.getList());
        MainGrupos main = abrirRegistros(uid, ref);

        // the 10-day-old record is applied and archived, the marked one annulled, the recent one waits
        DocumentSnapshot grupo = Pruebas.documento("Grupos", ref);
        assertEquals(Arrays.asList(registro(3, OTRO, ahora - 2 * DIA)), grupo.get("Registro"));
        assertEquals(Arrays.asList(registro(1, OTRO, ahora - 10 * DIA)), grupo.get("RegistroH"));
        assertEquals(0, ((List<?>) grupo.get("Incidencias")).size());
        DatosJugadorManager competitivo = new DatosJugadorManager((List<String>) grupo.get("DatosCompetitivo"));
        // fewer games than the 5 of positioning: k = 150
        assertEquals(1075, competitivo.getDatos(competitivo.indice(1, 1)).habilidad);
        assertEquals(925, competitivo.getDatos(competitivo.indice(1, 2)).habilidad);
        // Only the validated record counts as a game played; the annulled one does not.
        assertEquals(1, new DatosJuegoManager((List) grupo.get("Juegos")).getDatos(0).partidas);
        // One log entry holds all archived records as lines: a header, then one line per record in
        // the order checked below.
        String[] lineas = ((List<String>) grupo.get("Log")).get(0).split("\n");
        assertTrue(lineas[0].endsWith(" Partidas archivadas:"));
        assertEquals("Catan (" + Tiempo.FechaHora(ahora - 10 * DIA) + "), de Dani: validada", lineas[1]);
        assertEquals("Catan (" + Tiempo.FechaHora(ahora - 9 * DIA) + "), de Dani: anulada", lineas[2]);
        // Only the 2-day-old record is left on the list.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.selectorRegistro_Rv)).getAdapter().getItemCount());
    }

    /**
     * Opens a two-player team record in the viewer, opens an incidence, marks and restores it for
     * deletion, and saves an unchanged edit.
     */
    @Test
    public void visorDeRegistro() {
        String uid = Pruebas.usuario("visor");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Visor"), uid + "·Carla·3", OTRO + "·Dani·2");
        // Ana (1): result 2, score 20, team 2; Berta (2): result 1, score 35, team 1; 90 minutes;
        // element 1 of the first block.
        Partida partida = new Partida();
        partida.setReferenciaJugador(Arrays.asList(1, 2));
        partida.setResultado(Arrays.asList(2, 1));
        partida.setPuntuacion(Arrays.asList(20, 35));
        partida.setEquipos(Arrays.asList(2, 1));
        partida.setTiempoPartida(90);
        partida.addParametrosPrimarios(Arrays.asList(1));
        long fecha = Tiempo.getReferencia() - DIA;
        // Record 5 is of game 2, so the viewer shows the team game, not Catan.
        actualizar(ref, "Juegos", Arrays.asList(catan(0), juegoEquipos()),
                "Registro", Arrays.asList(new Registro(5, 2, OTRO, fecha, true, true, 2, partida.getString()).getString()));
        MainGrupos main = abrirRegistros(uid, ref);
        RecyclerView lista = main.findViewById(R.id.selectorRegistro_Rv);
        tocar(main, lista.getChildAt(0));

        // players by result, with points and team; time; the block's chosen element
        View visor = actual(main).requireView();
        assertEquals("Equipos", texto(visor, R.id.visor_registro_textView_juego));
        RecyclerView jugadores = visor.findViewById(R.id.visor_registro_recyclerView_principal);
        // Rows are sorted by result, so Berta's first place comes before Ana although Ana is
        // listed first in the match.
        assertEquals("1 (35) - Berta - Equipo (1)", ((TextView) jugadores.getChildAt(0)).getText().toString());
        assertEquals("2 (20) - Ana - Equipo (2)", ((TextView) jugadores.getChildAt(1)).getText().toString());
        // 90 minutes shown as 1h 30m.
        assertEquals("1h 30m", texto(visor, R.id.visor_registro_textView_mostrartiempo));
        assertEquals("Expansiones", texto(visor, R.id.visor_registro_textView_0));
        RecyclerView bloque = visor.findViewById(R.id.visor_registro_recyclerView_0);
        assertEquals(1, bloque.getAdapter().getItemCount());
        // Only the chosen element 1 is listed, not Mar.
        assertEquals("Puerto", texto(bloque.getChildAt(0), R.id.recyclerview_resumenextras_textView));

        // an incidence on the score; the list again, and the viewer tells of it
        tocar(main, visor.findViewById(R.id.visor_registro_imageButton_accion2));
        // Option 1 of the incidence dialog, which the log names as Puntuación.
        Pruebas.dialogo().getListView().performItemClick(null, 1, 1);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        mostrar(main);
        assertEquals(R.id.nav_Registros, destino(main));
        assertTrue(incidencias(ref).getClaves(0)[2]);
        assertTrue(log(ref).endsWith(" Carla ha abierto una incidencia en la partida de Equipos del " + Tiempo.FechaHora(fecha) + ":\nPuntuación"));
        // With an incidence open, tapping the row shows it in a dialog before the viewer; the
        // positive button goes on.
        tocar(main, lista.getChildAt(0));
        assertEquals("Incidencia creada por Carla en:\nPuntuación\n", Pruebas.mensaje());
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);

        // marked for deletion, then restored
        tocar(main, actual(main).requireView().findViewById(R.id.visor_registro_imageButton_accion3));
        assertEquals(Incidencias.BORRAR, incidencias(ref).getEstado(0));
        assertTrue(log(ref).endsWith("Carla ha marcado para borrar la partida de Equipos del " + Tiempo.FechaHora(fecha)));
        tocar(main, lista.getChildAt(0));
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        tocar(main, actual(main).requireView().findViewById(R.id.visor_registro_imageButton_accion3));
        assertEquals(Incidencias.INCIDENCIA, incidencias(ref).getEstado(0));
        assertTrue(log(ref).endsWith("Carla ha restaurado la partida de Equipos del " + Tiempo.FechaHora(fecha)));

        // edited as it was: the record keeps its date and the incidence becomes an edit
        tocar(main, lista.getChildAt(0));
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        // accion1 opens the editor for this record, whose save button then reads R.string.editar.
        tocar(main, actual(main).requireView().findViewById(R.id.visor_registro_imageButton_accion1));
        assertEquals(main.getString(R.string.editar), texto(main.getWindow().getDecorView(), R.id.tabviewpagerplus_Button_guardar));
        // Summary, then save, with nothing changed.
        guardar(main);
        guardar(main);
        assertEquals(Incidencias.EDICION, incidencias(ref).getEstado(0));
        assertTrue(log(ref).endsWith("Carla ha editado la partida de Equipos del " + Tiempo.FechaHora(fecha)));
        Registro editado = new Registro(((List<String>) Pruebas.documento("Grupos", ref).get("Registro")).get(0));
        // Date and match data are kept as they were, so only the incidence state shows the edit.
        assertEquals(fecha, editado.fecha);
        assertEquals(partida.getString(), editado.datosPartida);
    }

    /**
     * Edits an own record from its summary and enters a time too long to accept.
     */
    @Test
    public void tiempoPersonalizadoDemasiadoLargo() {
        String uid = Pruebas.usuario("tiempo");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Tiempo"), uid + "·Ana·3");
        actualizar(ref, "Registro", Arrays.asList(registro(1, uid, Tiempo.getReferencia() - DIA)));
        MainGrupos main = abrirRegistros(uid, ref);
        // Row 0 is the user's own one-day-old record, opened in the viewer and then in the editor.
        tocar(main, ((RecyclerView) main.findViewById(R.id.selectorRegistro_Rv)).getChildAt(0));
        tocar(main, actual(main).requireView().findViewById(R.id.visor_registro_imageButton_accion1));
        // One press takes the editor to its summary, where the time edit button is.
        guardar(main);

        // eleven digits are out of range, as 1440 minutes and more are: the time stays
        tocar(main, main.findViewById(R.id.visor_registro_imageButton_editartiempo));
        // The time dialog's field has no id; Pruebas.escribir finds it by walking the dialog's
        // views.
        Pruebas.escribir("12345678901");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.ec1), ShadowToast.getTextOfLatestToast());
        // Still 1h 00m, the time the record had.
        assertEquals("1h 00m", texto(main.getWindow().getDecorView(), R.id.visor_registro_textView_mostrartiempo));
    }

    /** Game 3: cooperative with difficulty (Fácil 1, Difícil 3), points and the mandatory block "Escenario" (Isla 1). */
    private static String juegoCooperativo() {
        // Same data builder as the other games, set up as cooperative with difficulty, points and
        // a block.
        DatosJuego juego = new DatosJuego(3);
        juego.titulo = "Coop";
        juego.sistemaCompetitivo = -1;
        juego.sistemaCooperativo = 4;
        juego.sistemaDificultad = 1;
        juego.sistemaPuntos = 1;
        Dificultad dificultad = new Dificultad();
        dificultad.elementoAñadir(1, 1, "Fácil");
        // The match stores this entry as 2 and the summary shows it as 3 (see
        // cadaPestañaIncompletaSeNombra), so the first argument is what the record keeps and the
        // second what is shown.
        dificultad.elementoAñadir(2, 3, "Difícil");
        juego.dificultad = dificultad.getCompactString();
        juego.bloqueActivo[0] = true;
        juego.bloqueTexto[0] = "Escenario";
        // Block type 2 makes choosing an element required, which is why Escenario is named in the
        // warning.
        juego.bloqueTipo[0] = 2;
        juego.parametros = "1¬0¬0¬Isla¬0¬0";
        return juego.getString();
    }

    /**
     * Saves an empty cooperative match, then fills each tab until only too few players is left,
     * then saves.
     */
    @Test
    public void cadaPestañaIncompletaSeNombra() {
        String uid = Pruebas.usuario("pestanas");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Pestanas"), uid + "·Ana·3");
        actualizar(ref, "Juegos", Arrays.asList(juegoCooperativo()));
        MainGrupos main = abrirRegistros(uid, ref);
        // Kind index 2 of R.array.NuevaPartida, first game.
        nuevaPartida(main, R.id.selectorRegistro_button_nueva, 2, 0);

        guardar(main);
        // Five tabs named in editor order: players, difficulty, score, result and the block.
        aviso(main, "Jugadores: Selecciona entre 2 y 4 jugadores", "Dificultad:mínimo 1",
                "Puntuación: Escribe la puntuación de cada jugador", "Resultado: Selecciona: Ganador", "Escenario:mínimo 1");

        // one player is too few; the result, the score (as written, 0 if empty) and the block are set
        marcar(main, pestaña(main, 0), 0);
        RecyclerView dificultad = pestaña(main, 1).findViewById(R.id.editorregistro_jugadores_recyclerview);
        // Row 1 of the difficulty list is Difícil.
        tocar(main, dificultad.getChildAt(1).findViewById(R.id.doblecheckbox_cb0));
        View puntos = pestaña(main, 2);
        ((EditText) puntos.findViewById(R.id.recycledview_jugador_editText)).setText("48");
        View resultado = pestaña(main, 3);
        // Row 1 of the result list is taken as the winner.
        tocar(main, ((RecyclerView) resultado.findViewById(R.id.editorregistro_jugadores_recyclerview)).getChildAt(1));
        RecyclerView escenario = pestaña(main, 4).findViewById(R.id.editorregistro_parametros_recyclerview);
        tocar(main, escenario.getChildAt(0).findViewById(R.id.doblecheckbox_cb0));
        guardar(main);
        aviso(main, "Jugadores: Selecciona entre 2 y 4 jugadores");

        // Adds Berta, so two players are ticked.
        marcar(main, pestaña(main, 0), 1);
        guardar(main);
        // No warning dialog, so the press led to the summary.
        assertFalse(Pruebas.dialogo().isShowing());
        // Tab 5 is the summary, which shows the chosen difficulty.
        View dificultadElegida = pestaña(main, 5).findViewById(R.id.visor_registro_textView_dificultad);
        assertEquals(View.VISIBLE, dificultadElegida.getVisibility());
        assertEquals("Dificultad (3)\nDifícil\n", ((TextView) dificultadElegida).getText().toString());
        guardar(main);
        Registro guardado = new Registro(((List<String>) Pruebas.documento("Grupos", ref).get("Registro")).get(0));
        // Built as cooperative, so the record is not competitive.
        assertFalse(guardado.competitiva);
        Partida partida = new Partida(guardado.datosPartida);
        assertEquals(Arrays.asList(2), partida.getNivelDificultad());
        // Both players share result 1 and the single written score 48, though only one player was
        // ticked when they were set.
        assertEquals(Arrays.asList(1, 1), partida.getResultado());
        assertEquals(Arrays.asList(48, 48), partida.getPuntuacion());
        assertEquals(Arrays.asList(1), partida.getParametrosPrimarios());
    }

    /**
     * Edits a stored two-player cooperative match and saves it unchanged.
     */
    @Test
    public void edicionDeUnaCooperativaDeDos() {
        String uid = Pruebas.usuario("editacoop");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "EditaCoop"), uid + "·Ana·3");
        Partida partida = new Partida();
        partida.setReferenciaJugador(Arrays.asList(1, 2));
        partida.setNivelDificultad(Arrays.asList(2));
        partida.setResultado(Arrays.asList(1, 1));
        partida.setPuntuacion(Arrays.asList(48, 48));
        partida.setTiempoPartida(60);
        partida.addParametrosPrimarios(Arrays.asList(1));
        actualizar(ref, "Juegos", Arrays.asList(juegoCooperativo()),
                "Registro", Arrays.asList(new Registro(5, 3, uid, Tiempo.getReferencia() - DIA, true, false, 2, partida.getString()).getString()));
        MainGrupos main = abrirRegistros(uid, ref);
        tocar(main, ((RecyclerView) main.findViewById(R.id.selectorRegistro_Rv)).getChildAt(0));
        tocar(main, actual(main).requireView().findViewById(R.id.visor_registro_imageButton_accion1));

        // the summary shows both players with the group's result; saved as it was
        guardar(main);
        RecyclerView jugadores = main.findViewById(R.id.visor_registro_recyclerView_principal);
        // The summary's first row gives Ana with the group's result 1 and score 48.
        assertEquals("1 (48) - Ana", ((TextView) jugadores.getChildAt(0)).getText().toString());
        guardar(main);
        Registro editado = new Registro(((List<String>) Pruebas.documento("Grupos", ref).get("Registro")).get(0));
        // Saving without changes keeps the match data exactly as it was.
        assertEquals(partida.getString(), editado.datosPartida);
    }

    /**
     * Saves a team game and checks that teams must agree with the result once a result exists.
     */
    @Test
    public void losEquiposHanDeConcordarConElResultado() {
        String uid = Pruebas.usuario("equipos");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Equipos"), uid + "·Ana·3");
        actualizar(ref, "Juegos", Arrays.asList(catan(0), juegoEquipos()));
        MainGrupos main = abrirRegistros(uid, ref);
        // Row 1 is the second game, the team game.
        nuevaPartida(main, R.id.selectorRegistro_button_nueva, 0, 1);

        // straight from the players to the teams, left as they start (1, 1): with no result yet they are not checked against it
        marcar(main, pestaña(main, 0), 0, 1);
        // Tab 3 is the teams tab; its dialog offers auto teams, refused with the negative button.
        pestaña(main, 3);
        Pruebas.pulsar(AlertDialog.BUTTON_NEGATIVE);
        guardar(main);
        // Teams are still named, as they are not set, but are not yet checked against a result.
        aviso(main, "Puntuación: Escribe la puntuación de cada jugador", "Resultado: Selecciona: Ganador", "Equipo: Asigna el equipo de cada jugador");

        // Ana 35, Berta 20; the result comes from the points, the teams are kept
        RecyclerView puntos = pestaña(main, 1).findViewById(R.id.editorregistro_jugadores_recyclerview);
        ((EditText) puntos.getChildAt(0).findViewById(R.id.recycledview_jugador_editText)).setText("35");
        ((EditText) puntos.getChildAt(1).findViewById(R.id.recycledview_jugador_editText)).setText("20");
        pestaña(main, 2);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // auto resultado
        pestaña(main, 3);
        Pruebas.pulsar(AlertDialog.BUTTON_NEGATIVE); // sin auto equipo
        guardar(main);
        // The result now exists and the teams left at 1, 1 do not agree with it.
        aviso(main, "Equipo: Asigna el equipo de cada jugador");

        // the teams from the result: winners in team 1
        pestaña(main, 3);
        // Accepting auto teams puts the winners in team 1: Ana 1, Berta 2.
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        guardar(main);
        assertFalse(Pruebas.dialogo().isShowing());
        guardar(main);
        Partida partida = new Partida(new Registro(((List<String>) Pruebas.documento("Grupos", ref).get("Registro")).get(0)).datosPartida);
        assertEquals(Arrays.asList(1, 2), partida.getResultado());
        assertEquals(Arrays.asList(1, 2), partida.getEquipos());
        assertEquals(Arrays.asList(35, 20), partida.getPuntuacion());
    }

    /** From the list: Catan, Ana and Berta, Ana wins, and the summary. */
    private static void partidaLista(MainGrupos main) {
        nuevaPartida(main, R.id.selectorRegistro_button_nueva, 0, 0);
        marcar(main, pestaña(main, 0), 0, 1);
        marcar(main, pestaña(main, 1), 0);
        guardar(main);
    }

    /**
     * Three save attempts from the summary, each refused for a change made meanwhile, with no
     * record written.
     */
    @Test
    public void alGuardarLaConfiguracionLosJugadoresOElJuegoHanCambiado() {
        String uid = Pruebas.usuario("cambios");
        // an administrator: the owner would be sent to the configuration when a player is missing
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Cambios"), uid + "·Ana·2");
        MainGrupos main = abrirRegistros(uid, ref);

        // this device holds an older configuration than the server's
        partidaLista(main);
        // buildCode 0 against the server's 1: this device's configuration is older.
        new ViewModelProvider(main).get(MainViewModel.class).setCfgGrupo(new CfgGrupo(Pruebas.cfgGrupo(1, 0, 1, "Cambios").replace("{ref}", ref)).getString());
        Pruebas.esperar();
        guardar(main);
        assertEquals(main.getString(R.string.eg2), Pruebas.mensaje());
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);

        // Berta left the group meanwhile
        partidaLista(main);
        // Berta removed from the group while the summary was open.
        actualizar(ref, "Jugadores", Arrays.asList("1·Ana·1"));
        mostrar(main);
        guardar(main);
        assertEquals(main.getString(R.string.ee6), Pruebas.mensaje());
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);

        // the game was edited meanwhile
        actualizar(ref, "Jugadores", Arrays.asList("1·Ana·1", "2·Berta·1"));
        partidaLista(main);
        // Catan at version 1 counts as edited since the match began.
        actualizar(ref, "Juegos", Arrays.asList(catan(1)));
        mostrar(main);
        guardar(main);
        assertEquals(main.getString(R.string.ee6), Pruebas.mensaje());

        // None of the three attempts wrote a record, and the screen stayed on the list.
        assertEquals(null, Pruebas.documento("Grupos", ref).get("Registro"));
        assertEquals(R.id.nav_Registros, destino(main));
    }

    @Test
    public void partidaPreparadaConElJuegoCambiadoODescartada() {
        String uid = Pruebas.usuario("descarta");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Descarta"), uid + "·Ana·3");
        MainGrupos main = abrirRegistros(uid, ref);

        View tarjeta = prepararPartida(main);
        // Catan edited after the match was prepared.
        actualizar(ref, "Juegos", Arrays.asList(catan(1)));
        mostrar(main);
        tocar(main, tarjeta);
        elegir(main, 0);
        assertEquals(main.getString(R.string.ee6), Pruebas.mensaje());
        // Resuming with a changed game shows R.string.ee6, deletes the device copy and stays on
        // the list.
        assertEquals(null, Almacenamiento.CargarLocal("PartidaParcial" + ref, main));
        assertEquals(R.id.nav_Registros, destino(main));

        // Closes the message before preparing the next match.
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        tarjeta = prepararPartida(main);
        tocar(main, tarjeta);
        // Option 1 of the card's dialog discards the prepared match.
        elegir(main, 1);
        assertEquals(null, Almacenamiento.CargarLocal("PartidaParcial" + ref, main));
        assertEquals(View.GONE, tarjeta.getVisibility());
        // The prepare button returns to its first label once no match is prepared.
        assertEquals(main.getString(R.string.bt_prepararpartida1), texto(main.getWindow().getDecorView(), R.id.selectorRegistro_button_preparar));
        assertEquals(null, Pruebas.documento("Grupos", ref).get("Registro"));
    }

    @Test
    public void partidaPreparadaAmistosaCooperativaConDificultad() {
        String uid = Pruebas.usuario("amistosa");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Amistosa"), uid + "·Ana·3");
        actualizar(ref, "Juegos", Arrays.asList(juegoCooperativo()));
        MainGrupos main = abrirRegistros(uid, ref);
        // Kind index 3, friendly per the comment below, with the prepare button.
        nuevaPartida(main, R.id.selectorRegistro_button_preparar, 3, 0);
        // a friendly match has no difficulty: players and the block
        marcar(main, pestaña(main, 0), 0, 1);
        // With no difficulty tab, tab 1 is the Escenario block.
        RecyclerView escenario = pestaña(main, 1).findViewById(R.id.editorregistro_parametros_recyclerview);
        tocar(main, escenario.getChildAt(0).findViewById(R.id.doblecheckbox_cb0));
        guardar(main);
        guardar(main);

        tocar(main, main.findViewById(R.id.selectorRegistro_include));
        // Option 0 resumes; the two presses go to the summary and then save.
        elegir(main, 0);
        guardar(main);
        guardar(main);
        Registro guardado = new Registro(((List<String>) Pruebas.documento("Grupos", ref).get("Registro")).get(0));
        assertFalse(guardado.clasificada);
        // The two players ticked when preparing reach the stored record.
        assertEquals(2, guardado.jugadores);
        assertEquals(Arrays.asList(1), new Partida(guardado.datosPartida).getParametrosPrimarios());
    }
}
