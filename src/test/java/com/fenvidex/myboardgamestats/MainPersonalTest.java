/*
 * Robolectric tests for the personal mode, MainPersonal, which reads the user's document in
 * Usuarios and the groups named by its DatosGrupo entries. Each test writes that document and any
 * group documents straight to Firestore, opens the activity with the uid in its intent, then
 * checks what it writes back and what its screens and PersonalViewModel show. The cases are
 * linking the user to a player in a group, saving a personal play of a game found on
 * BoardGameGeek, summing statistics over groups and personal plays, a monthly history and game
 * images. The private helpers build a group where the user plays as a given player, write the user
 * document before opening the activity over it, and read text from a drawn RecyclerView row.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugador;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosPersonalManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Historico;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.uipersonal.MainPersonal;
import com.boardgamegeek.ServidorBgg;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainPersonalTest {

    @Test
    public void vincularJugadorYSumarEstadisticas() {
        // The member entry gives the user level 0; the group's players are Ana first and Berta
        // second, as the player dialogs below pick them.
        String uid = Pruebas.usuario("bea");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Los Jueves"), uid + "·Bea·0");
        DatosJugadorManager competitivo = new DatosJugadorManager();
        // nuevo(1, 2) adds a record for game 1 and player 2, here with 3 plays.
        competitivo.getDatos(competitivo.nuevo(1, 2)).partidas = 3; // Berta ha jugado 3 partidas de Catan
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("DatosCompetitivo", competitivo.getList());
        // The DatosGrupo entry in the user document has no linked player, which is why the player
        // dialog appears on opening.
        DatosGrupo grupo = new DatosGrupo();
        grupo.nuevo(ref, "Los Jueves", 0, Tiempo.getReferencia());
        Map<String, Object> usuario = new HashMap<>();
        usuario.put("UserId", "Bea");
        usuario.put("DatosGrupo", Collections.singletonList(grupo.getString()));
        FirebaseFirestore.getInstance().collection("Usuarios").document(uid).set(usuario);

        Almacenamiento.GuardarLocal(uid, uid, RuntimeEnvironment.getApplication()); // como IniciarPersonal
        MainPersonal personal = Robolectric.buildActivity(MainPersonal.class, new Intent().putExtra("UserId", uid)).setup().get();
        Pruebas.esperar();
        AlertDialog vincular = (AlertDialog) ShadowDialog.getLatestDialog(); // sin jugador vinculado
        assertEquals(personal.getString(R.string.msg_seleccionjugador) + ": Los Jueves", shadowOf(vincular).getTitle());
        // Position 1 is Berta; after confirming, her entry is stored with player reference 2, so
        // the reference is the list position plus one (Ana at 0 becomes 1 further down).
        vincular.getListView().performItemClick(null, 1, 1); // Berta
        vincular.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar();

        // The link is written into the first DatosGrupo string of the user document, and the view
        // model then holds one statistics entry with Berta's 3 plays.
        List<?> grupos = (List<?>) Pruebas.documento("Usuarios", uid).get("DatosGrupo");
        assertEquals(2, new DatosGrupo((String) grupos.get(0)).getReferenciaJugador());
        PersonalViewModel modelo = new ViewModelProvider(personal).get(PersonalViewModel.class);
        assertEquals(1, modelo.datosPersonalManager.size());
        assertEquals(3, modelo.datosPersonalManager.getPartidas(0));
        assertEquals(uid, Almacenamiento.CargarLocal(uid, personal)); // al volver a abrir, modo personal
        // Opening also stores the group's local summary under its reference, counting both
        // players.
        assertEquals(2, new DatosGrupo(Almacenamiento.CargarLocal(ref, personal)).getJugadores());

        // Configuración personal: la lista de grupos con mi jugador; guardar sin cambios no escribe
        Navigation.findNavController(personal, R.id.nav_host_fragment).navigate(R.id.nav_ConfigPersonal);
        Pruebas.esperar();
        assertEquals(personal.getString(R.string.menu_configurarpersonal), personal.getSupportActionBar().getTitle().toString());
        // Drawing lays out the list so getChildAt returns its rows.
        Pruebas.dibujar(personal);
        RecyclerView lista = personal.findViewById(R.id.recycler_button_RecyclerView);
        assertEquals("Berta", ((TextView) lista.getChildAt(0).findViewById(R.id.cardView_grupojugador_textView_idjugador)).getText().toString());
        // Resetting the server entry to no player means that if saving unchanged did write the
        // screen's list, the read below would find 2 instead of 0.
        FirebaseFirestore.getInstance().collection("Usuarios").document(uid).update("DatosGrupo", Collections.singletonList(grupo.getString()));
        personal.findViewById(R.id.recycler_button_button).performClick();
        Pruebas.esperar();
        assertEquals(0, new DatosGrupo((String) ((List<?>) Pruebas.documento("Usuarios", uid).get("DatosGrupo")).get(0)).getReferenciaJugador());
        // Tapping the row reopens the player choice for that group; picking position 0, Ana, and
        // saving writes reference 1.
        lista.getChildAt(0).performClick();
        AlertDialog cambiar = (AlertDialog) ShadowDialog.getLatestDialog();
        cambiar.getListView().performItemClick(null, 0, 0); // Ana
        cambiar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar();
        Pruebas.dibujar(personal);
        assertEquals("Ana", ((TextView) lista.getChildAt(0).findViewById(R.id.cardView_grupojugador_textView_idjugador)).getText().toString());
        personal.findViewById(R.id.recycler_button_button).performClick();
        Pruebas.esperar();
        assertEquals(1, new DatosGrupo((String) ((List<?>) Pruebas.documento("Usuarios", uid).get("DatosGrupo")).get(0)).getReferenciaJugador());

        // Disconnecting opens SelectorGrupo and signs out of FirebaseAuth.
        shadowOf(personal).clickMenuItem(R.id.opc_main_desconectar);
        assertEquals(SelectorGrupo.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void sinGruposTodavia() {
        String uid = Pruebas.usuario("nuevo");
        Map<String, Object> usuario = new HashMap<>();
        usuario.put("UserId", "nuevo"); // como lo crea el selector: sin DatosGrupo
        FirebaseFirestore.getInstance().collection("Usuarios").document(uid).set(usuario);
        MainPersonal personal = Robolectric.buildActivity(MainPersonal.class, new Intent().putExtra("UserId", uid)).setup().get();
        Pruebas.esperar();
        // With no DatosGrupo field the group list is empty rather than absent, and the screen
        // opens on the registro title.
        assertEquals(0, new ViewModelProvider(personal).get(PersonalViewModel.class).datosGrupos.size());
        assertEquals(personal.getString(R.string.menu_registro), personal.getSupportActionBar().getTitle().toString());
    }
    /** Una partida personal de un juego elegido en BGG: al documento del usuario, a la lista y a mis estadísticas. */
    @Test
    public void partidaPersonal() throws IOException {
        // The BGG server is started before the editor searches.
        ServidorBgg.iniciar();
        String uid = Pruebas.usuario("carla");
        // A user with no groups, so only personal plays are involved.
        MainPersonal personal = abrir(uid, "Carla");
        personal.findViewById(R.id.selectorRegistroPersonal_button_nueva).performClick();
        Pruebas.esperar();
        ((EditText) personal.findViewById(R.id.editorbgg_editText_busqueda)).setText("catan");
        personal.findViewById(R.id.editorbgg_imageButton_buscar).performClick();
        // JuegosBggTest.esperar waits for the condition: results text filled and the latest dialog
        // closed, so the search has ended before the list is drawn and its first row clicked.
        JuegosBggTest.esperar(() -> ((TextView) personal.findViewById(R.id.editorbgg_textView_resultados)).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        Pruebas.dibujar(personal);
        ((RecyclerView) personal.findViewById(R.id.editorbgg_rv)).getChildAt(0).performClick();
        // The same wait for the chosen game's details, ready once its id text is filled.
        JuegosBggTest.esperar(() -> ((TextView) personal.findViewById(R.id.editorbgg_textView_id)).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        personal.findViewById(R.id.editorbgg_Button_seleccionar).performClick();
        AlertDialog titulos = (AlertDialog) ShadowDialog.getLatestDialog(); // Catan tiene tres nombres: el primero
        titulos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar();

        personal.findViewById(R.id.editorregistro_personal_imageButton_aumentar).performClick(); // 3 jugadores
        ((Spinner) personal.findViewById(R.id.editorregistro_personal_spinner1)).setSelection(1); // segunda
        ((CheckBox) personal.findViewById(R.id.editorregistro_personal_checkBox)).setChecked(true);
        ((EditText) personal.findViewById(R.id.editorregistro_personal_editTextNumberSigned1)).setText("35");
        // Saving adds one string to the user's Registro list, ending with BGG code 13, the first
        // title, 3 players, position 2 and the 35 typed above.
        personal.findViewById(R.id.editorregistro_personal_button).performClick();
        Pruebas.esperar();

        List<?> registro = (List<?>) Pruebas.documento("Usuarios", uid).get("Registro");
        assertEquals(1, registro.size());
        assertTrue(((String) registro.get(0)).endsWith("·13·Catan·3·2·35"));
        // DatosPersonal is read back through DatosPersonalManager; the play is counted under code
        // 13, with rendimiento 50 for second place of three.
        DatosPersonalManager guardados = new DatosPersonalManager((List<String>) Pruebas.documento("Usuarios", uid).get("DatosPersonal"));
        assertEquals(1, guardados.getPartidas(guardados.indice("13")));
        assertEquals(50.0, guardados.getRendimiento(0), 0.01);
        // The view model's copy matches what was saved.
        assertEquals(1, new ViewModelProvider(personal).get(PersonalViewModel.class).datosPersonalManager.getPartidas(0));

        // After saving, the screen is back on the registro list, whose first row shows the title,
        // the position as "2/3" and the 35.
        assertEquals(personal.getString(R.string.menu_registro), personal.getSupportActionBar().getTitle().toString());
        Pruebas.dibujar(personal);
        RecyclerView lista = personal.findViewById(R.id.selectorRegistroPersonal_Rv);
        String linea = ((TextView) lista.getChildAt(0).findViewById(R.id.basico_TextView)).getText().toString();
        // The row text is the failure message, so a mismatch shows what was drawn.
        assertTrue(linea, linea.contains("Catan") && linea.contains("2/3") && linea.contains("35"));
    }

    /** Mis estadísticas suman mi jugador de cada grupo y mis partidas personales del mismo juego. */
    @Test
    public void estadisticasDeTodosMisGrupos() {
        String uid = Pruebas.usuario("dani");
        List<String> grupos = new ArrayList<>();
        grupos.add(grupoConPartidas(uid, 2, 3, 0)); // Berta en Los Jueves: 3 partidas, ninguna ganada
        grupos.add(grupoConPartidas(uid, 1, 1, 1)); // Ana en el otro: 1 de 1
        // The personal entry has an empty first field, title Catan and 2 and 2 after the colour,
        // as plays and wins; the expected 6 is 3 + 1 + 2 plays and the 50 is the 0 + 1 + 2 = 3
        // wins over those 6.
        MainPersonal personal = abrir(uid, "Dani", grupos, "·Catan··-1·-12303292·2·2·100.0·100.0··");

        Navigation.findNavController(personal, R.id.nav_host_fragment).navigate(R.id.nav_EstadisticasPersonal);
        Pruebas.esperar();
        Pruebas.dibujar(personal);
        RecyclerView lista = personal.findViewById(R.id.VisorPersonal_Rv);
        assertEquals(2, lista.getChildCount()); // cabecera y un solo Catan
        assertEquals("Catan", texto(lista, 1, R.id.Tv_rv_tv_texto));
        assertEquals("6", texto(lista, 1, R.id.Tv_rv_tv_valor1));
        // The percentage is shown as a whole number.
        assertEquals("50", texto(lista, 1, R.id.Tv_rv_tv_valor2)); // como en las pantallas del grupo
    }

    /** Mi histórico: partidas de todos mis juegos y juegos distintos por mes, el mes más nuevo primero. */
    @Test
    public void historicoMensual() {
        String uid = Pruebas.usuario("eva");
        int año = Calendar.getInstance().get(Calendar.YEAR);
        // Historico rows are months counted from January at 1: index 3 appears as Mar and index 5
        // as May below, and column 0 holds play counts.
        Historico catan = new Historico("", año), azul = new Historico("", año);
        catan.recuentos[3][0] = 2;
        catan.recuentos[5][0] = 1;
        azul.recuentos[3][0] = 1;
        // No groups; each personal string carries its Historico string after the DatosPersonal
        // fields.
        MainPersonal personal = abrir(uid, "Eva", new ArrayList<>(),
                "13·Catan··-1·-12303292·3·1·33.33·50.0··" + catan.getString(),
                "230802·Azul··-1·-12303292·1·0·0.0·0.0··" + azul.getString());

        Navigation.findNavController(personal, R.id.nav_host_fragment).navigate(R.id.nav_Historico);
        Pruebas.esperar();
        Pruebas.dibujar(personal);
        RecyclerView lista = personal.findViewById(R.id.VisorPersonal_Rv);
        // A header plus one row per month with plays, newest first: May, then March.
        assertEquals(3, lista.getChildCount());
        // May has only Catan's 1 play, so 1 distinct game; March sums 2 + 1 = 3 plays over 2
        // games.
        assertEquals("May " + año, texto(lista, 1, R.id.Tv_rv_tv_texto));
        assertEquals("1", texto(lista, 1, R.id.Tv_rv_tv_valor2));
        assertEquals("Mar " + año, texto(lista, 2, R.id.Tv_rv_tv_texto));
        assertEquals("3", texto(lista, 2, R.id.Tv_rv_tv_valor1));
        assertEquals("2", texto(lista, 2, R.id.Tv_rv_tv_valor2));
    }

    /** Las imágenes de los juegos de mis grupos: con su enlace, o pidiendo a BGG el de los que no lo tienen. */
    @Test
    public void imagenesDeMisJuegos() throws IOException {
        // Catan gets code 13 and a stored image link; Carcassonne gets code 822 and no link.
        ServidorBgg.iniciar();
        String uid = Pruebas.usuario("fede");
        String grupo = grupoConPartidas(uid, 1, 1, 1);
        DatosJuego catan = new DatosJuego(1);
        catan.titulo = "Catan";
        catan.codigoBgg = "13";
        catan.codeImageLink("https://cf.geekdo-images.com/catan13__thumb/img/catan13=/fit-in/200x150/filters:strip_icc()/pic13.jpg");
        DatosJuego carcassonne = new DatosJuego(2);
        carcassonne.titulo = "Carcassonne";
        carcassonne.codigoBgg = "822";
        DatosJugadorManager competitivo = new DatosJugadorManager();
        // Each game gets one play by player 1, the player grupoConPartidas links the user to.
        competitivo.getDatos(competitivo.nuevo(1, 1)).partidas = 1;
        competitivo.getDatos(competitivo.nuevo(2, 1)).partidas = 1;
        Map<String, Object> juegos = new HashMap<>();
        juegos.put("Juegos", Arrays.asList(carcassonne.getString(), catan.getString()));
        juegos.put("DatosCompetitivo", competitivo.getList());
        // The group reference is read back out of the encoded DatosGrupo string.
        FirebaseFirestore.getInstance().collection("Grupos").document(new DatosGrupo(grupo).getReferencia()).update(juegos);
        // No image for 822 is stored yet, so finding one later shows it was fetched during this
        // run.
        assertNull(Almacenamiento.ComprobarImagen("822", RuntimeEnvironment.getApplication()));

        MainPersonal personal = abrir(uid, "Fede", Collections.singletonList(grupo));
        // Polls until both images exist locally: 13 from its stored link and 822 fetched through
        // BGG.
        JuegosBggTest.esperar(() -> Almacenamiento.ComprobarImagen("13", personal) != null && Almacenamiento.ComprobarImagen("822", personal) != null);
        assertNotNull(Almacenamiento.ComprobarImagen("13", personal));
        assertNotNull(Almacenamiento.ComprobarImagen("822", personal));
    }

    /** Un grupo con Ana y Berta en el que el usuario es mi jugador y ha jugado esas partidas de Catan; su DatosGrupo. */
    private static String grupoConPartidas(String uid, int jugador, int partidas, int victorias) {
        // The member entry gives the user level 0, and the group name carries the player number.
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Grupo " + jugador), uid + "·Yo·0");
        DatosJugadorManager competitivo = new DatosJugadorManager();
        DatosJugador datos = competitivo.getDatos(competitivo.nuevo(1, jugador));
        datos.partidas = partidas;
        datos.victorias = victorias;
        // ratio is a double percentage, so 1 win of 1 play gives 100.0; with partidas 0 it would
        // be NaN, since double division by zero does not throw.
        datos.ratio = victorias * 100.0 / partidas;
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("DatosCompetitivo", competitivo.getList());
        DatosGrupo grupo = new DatosGrupo();
        // The returned entry links the user to jugador in that group, so opening MainPersonal does
        // not ask for a player.
        grupo.nuevo(ref, "Grupo " + jugador, 0, Tiempo.getReferencia());
        grupo.setReferenciaJugador(jugador);
        return grupo.getString();
    }

    /** El documento del usuario con sus grupos y sus DatosPersonal, y el modo personal abierto sobre él. */
    private static MainPersonal abrir(String uid, String nombre, List<String> grupos, String... personales) {
        // The document is written before the activity is built, so setup reads it.
        Map<String, Object> usuario = new HashMap<>();
        usuario.put("UserId", nombre);
        usuario.put("DatosGrupo", grupos);
        // With no personales this is an empty list, unlike sinGruposTodavia, where these fields
        // are absent.
        usuario.put("DatosPersonal", Arrays.asList(personales));
        FirebaseFirestore.getInstance().collection("Usuarios").document(uid).set(usuario);
        MainPersonal personal = Robolectric.buildActivity(MainPersonal.class, new Intent().putExtra("UserId", uid)).setup().get();
        Pruebas.esperar();
        return personal;
    }

    private static MainPersonal abrir(String uid, String nombre) {
        // Shorthand for no groups and no personal entries.
        return abrir(uid, nombre, new ArrayList<>());
    }

    private static String texto(RecyclerView lista, int fila, int id) {
        // getChildAt counts laid-out children, not adapter items, so callers draw the list first;
        // in the statistics screens row 0 is the header.
        return ((TextView) lista.getChildAt(fila).findViewById(id)).getText().toString();
    }
}
