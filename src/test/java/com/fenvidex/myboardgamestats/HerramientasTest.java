/*
 * Robolectric tests that drive MainGrupos through the group's side menu to check the game finder
 * and its recommendation dialog, the Elo simulator and the general ranking. Each test writes a
 * fresh group to Firestore through the Pruebas helpers and opens MainGrupos on it. It then moves
 * between screens with the NavigationView menu and reads the texts of RecyclerView rows and
 * dialogs. Game and player records are written in the same serialized form the app reads, through
 * DatosJuego and DatosJugador getString. Pruebas.esperar follows each action so that queued
 * main-looper work and Firestore callbacks finish before anything is asserted.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugador;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.EloCalc;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Buscador y recomendador de juegos, simulador de Elo y ranking general, desde el menú lateral de un grupo. */
@RunWith(RobolectricTestRunner.class)
public class HerramientasTest {

    /**
     * Current time in seconds, computed once when the class loads. The tests subtract multiples of
     * 86400, one day in seconds, to set last-play dates such as yesterday or ten days ago.
     */
    private static final long AHORA = System.currentTimeMillis() / 1000;

    /**
     * Returns the serialized game record that the group document stores. The tests pass -1 as
     * ultimaPartida for games with no recorded last play. Fields not set here, such as
     * tiempoPartida, keep whatever default DatosJuego gives them.
     */
    private static String juego(int referencia, String titulo, int sistemaCompetitivo, int min, int max, int partidas, long ultimaPartida) {
        DatosJuego juego = new DatosJuego(referencia);
        juego.titulo = titulo;
        juego.sistemaCompetitivo = sistemaCompetitivo;
        juego.min = min;
        juego.max = max;
        juego.partidas = partidas;
        juego.ultimaPartida = ultimaPartida;
        return juego.getString();
    }

    /**
     * Serialized competitive record for one player in one game. The tests also use game 0, whose
     * figures are what the general ranking test shows as each player's skill and win rate.
     */
    private static String datos(int juego, int jugador, int partidas, int habilidad, double ratio) {
        DatosJugador d = new DatosJugador(juego, jugador);
        d.partidas = partidas;
        d.habilidad = habilidad;
        d.ratio = ratio;
        return d.getString();
    }

    /** Un grupo nuevo (el usuario administrador) con Ana, Berta, Carla y Dani, esos juegos y esos datos competitivos. */
    private static MainGrupos abrir(List<String> juegos, List<String> competitivo) {
        // The helpers create a user and a group in which that user holds an admin role. The
        // group's player, game and competitive lists are then replaced wholesale, and competitivo
        // may be null.
        String uid = Pruebas.usuario("herramientas");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Herramientas"), uid + "·Adm·2");
        // The update is issued before the activity is built, so the group that MainGrupos loads
        // already holds these lists.
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Jugadores",
                Arrays.asList("1·Ana·1", "2·Berta·1", "3·Carla·1", "4·Dani·1"), "Juegos", juegos, "DatosCompetitivo", competitivo);
        // MainGrupos reads the user and the group from these two intent extras. The views are
        // drawn once after create, and the lifecycle is then driven to visible.
        ActivityController<MainGrupos> controlador = Robolectric.buildActivity(MainGrupos.class,
                new Intent().putExtra("UserId", uid).putExtra("GroupRef", ref)).create();
        Pruebas.dibujar(controlador.get());
        controlador.start().resume().visible();
        Pruebas.esperar();
        return controlador.get();
    }

    /**
     * Triggers the drawer entry as a tap would. The wait lets the fragment navigation and any
     * dialog it opens settle before the caller inspects the screen.
     */
    private static void ir(MainGrupos main, int destino) {
        ((NavigationView) main.findViewById(R.id.nav_view_grupos)).getMenu().performIdentifierAction(destino, 0);
        Pruebas.esperar();
    }

    /** El texto de la vista con ese id en cada fila de la lista. */
    private static List<String> filas(MainGrupos main, int lista, int id) {
        // getChildCount only counts rows that are laid out, so the list is drawn first. Rows that
        // do not fit on screen would be missing, but the short lists in these tests all fit.
        Pruebas.dibujar(main);
        RecyclerView rv = main.findViewById(lista);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            textos.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return textos;
    }

    private static String texto(MainGrupos main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Responde al diálogo de jugadores disponibles. */
    private static void jugadores(String numero) {
        // Types into the text field of the open dialog and confirms it, which is how each finder
        // visit starts.
        Pruebas.escribir(numero);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
    }

    private static void elegir(Spinner spinner, int posicion, MainGrupos main) {
        // The selection only takes effect after a layout pass and the queued listener work.
        // Without the draw and the wait, the list would still show the previous order or filter.
        spinner.setSelection(posicion);
        Pruebas.dibujar(main);
        Pruebas.esperar();
    }

    /** Los textos de las tarjetas del diálogo de juegos recomendados que tienen juego. */
    private static List<String> recomendados(MainGrupos main) {
        // Each press draws a fresh recommendation, and the dialog has three fixed cards. Cards
        // left empty mean fewer games were drawn, so the size of the returned list is the number
        // of recommendations.
        main.findViewById(R.id.Buscador_button_recomendar).performClick();
        Pruebas.esperar();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        List<String> textos = new ArrayList<>();
        for (int id : new int[]{R.id.recomendados_textView0, R.id.recomendados_textView1, R.id.recomendados_textView2}) {
            String texto = ((TextView) dialogo.findViewById(id)).getText().toString();
            if (!texto.isEmpty()) textos.add(texto);
        }
        // The dialog is dismissed so that it does not stay open under the next one, which each
        // call then reads as the latest dialog.
        dialogo.dismiss();
        return textos;
    }

    @Test
    public void buscadorDeJuegos() {
        // The record is parsed back into a DatosJuego because the juego helper sets no duration,
        // and Catan needs its 90 minutes for the time filter below.
        DatosJuego catan = new DatosJuego(juego(1, "Catan", 0, 3, 4, 10, -1));
        catan.tiempoPartida = 90;
        MainGrupos main = abrir(Arrays.asList(catan.getString(),
                juego(2, "Carcassonne", 1, 2, 5, 1, -1),
                juego(3, "Codenames", 2, 4, 8, 2, -1),
                juego(4, "Pandemic", -1, 2, 4, 0, AHORA - 86400)), null);
        ir(main, R.id.nav_BuscadorJuegos);
        assertEquals(main.getString(R.string.menu_buscadorjuegos), main.getSupportActionBar().getTitle().toString());

        // al entrar pregunta los jugadores disponibles: la lista deja los juegos en los que caben
        jugadores("5");
        // With 5 players, Catan and Pandemic, both limited to 4, are left out, while Carcassonne
        // (2-5) and Codenames (4-8) remain.
        assertEquals(Arrays.asList("Carcassonne", "Codenames"), filas(main, R.id.Buscador_Rv, R.id.cardView_juego_textView));
        assertEquals("5", texto(main, R.id.Buscador_textView_jugadores_contador));

        // filtros: tiempo (como mucho 1439 minutos), modos y orden
        main.findViewById(R.id.Buscador_iB_expand).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Buscador_Tr_1).getVisibility());
        main.findViewById(R.id.Buscador_iB_edittiempo).performClick();
        Pruebas.escribir("2000");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        // A limit of 2000 minutes is shown as 1439.
        assertEquals(Tiempo.ConversionTexto(1439), texto(main, R.id.Buscador_textView_tiempo_contador));
        // Unticking the team option hides the team icon and drops Codenames, the only game with
        // competitive system 2.
        main.findViewById(R.id.Buscador_checkBox_equipos).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.Buscador_imageView_equipo).getVisibility());
        assertEquals(Arrays.asList("Carcassonne"), filas(main, R.id.Buscador_Rv, R.id.cardView_juego_textView));
        elegir(main.findViewById(R.id.Buscador_spinner_0), 2, main);

        // se guardan en el dispositivo al salir y vuelven al entrar
        ir(main, R.id.nav_RegistroEventos);
        // Leaving the finder stores its settings as seven strings under this local key. These
        // include spinner position 2, the 5 players and the 1439-minute limit.
        assertEquals(Arrays.asList("2", "0", "5", "1439", "true", "false", "true"), Almacenamiento.CargarLocalBlock("ConfigBuscadorJuegos", main));
        ir(main, R.id.nav_BuscadorJuegos);
        // An answer of 0 players empties the list, while the restored filters still show the saved
        // limit, the unticked team box and spinner position 2.
        jugadores("0");
        assertEquals(0, filas(main, R.id.Buscador_Rv, R.id.cardView_juego_textView).size());
        assertEquals(Tiempo.ConversionTexto(1439), texto(main, R.id.Buscador_textView_tiempo_contador));
        assertEquals(View.GONE, main.findViewById(R.id.Buscador_imageView_equipo).getVisibility());
        assertFalse(((CheckBox) main.findViewById(R.id.Buscador_checkBox_equipos)).isChecked());
        assertEquals(2, ((Spinner) main.findViewById(R.id.Buscador_spinner_0)).getSelectedItemPosition());

        // sin jugadores, recomendar vuelve a preguntarlos; sin equipos, por última partida (sin partidas: A-Z)
        main.findViewById(R.id.Buscador_button_recomendar).performClick();
        Pruebas.esperar();
        jugadores("4");
        assertEquals(Arrays.asList("Pandemic", "Carcassonne", "Catan"), filas(main, R.id.Buscador_Rv, R.id.cardView_juego_textView));

        // con una hora como mucho, Catan (90 minutos) no cabe, y recomendar tampoco lo saca
        main.findViewById(R.id.Buscador_iB_edittiempo).performClick();
        // A 60-minute limit leaves out Catan's 90 minutes.
        Pruebas.escribir("60");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Pandemic", "Carcassonne"), filas(main, R.id.Buscador_Rv, R.id.cardView_juego_textView));
        // The draw is random, so it is repeated five times. With two games left, only one card is
        // filled, and it must never be Catan.
        for (int i = 0; i < 5; i++) assertFalse(recomendados(main).get(0).startsWith("Catan"));
    }

    @Test
    public void buscadorSinJuegos() {
        MainGrupos main = abrir(new ArrayList<>(), null);
        ir(main, R.id.nav_BuscadorJuegos);
        // Entering a group with no games shows the third mensajesC message as a toast.
        assertEquals(main.getResources().getStringArray(R.array.mensajesC)[2], ShadowToast.getTextOfLatestToast());
        jugadores("3");
        // sin juegos no hay nada que recomendar
        Dialog antes = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.Buscador_button_recomendar).performClick();
        Pruebas.esperar();
        assertEquals(antes, ShadowDialog.getLatestDialog());
    }

    /** Los juegos recomendados por partidas (a 4 jugadores) en un grupo con esos juegos. */
    private static List<String> porPartidas(String... juegos) {
        // Opens the finder with 4 players and switches spinner_4 to position 2, which weights the
        // draw by play count, before drawing.
        MainGrupos main = abrir(Arrays.asList(juegos), null);
        ir(main, R.id.nav_BuscadorJuegos);
        jugadores("4");
        elegir(main.findViewById(R.id.Buscador_spinner_4), 2, main);
        return recomendados(main);
    }

    @Test
    public void recomendarJuegos() {
        // por partidas, en orden A-Z: Catan y Codenames, los más jugados, pesan 1; salen tres distintos
        List<String> tres = porPartidas(
                juego(1, "Catan", 0, 2, 4, 10, -1),
                juego(2, "Carcassonne", 1, 2, 5, 1, -1),
                juego(3, "Codenames", 2, 4, 8, 10, -1),
                juego(4, "Pandemic", -1, 2, 4, 0, -1));
        // Four games fit 4 players and three cards are filled, so the three texts must be distinct
        // games.
        assertEquals(3, new HashSet<>(tres).size());
        // The weights add to 37: Pandemic (0 plays) 22, Carcassonne (1 play) 13, and Catan and
        // Codenames (10 plays each) 1. For example, 13/37 is shown as 35.14%.
        assertTrue(tres.toString(), Arrays.asList("Carcassonne\n13/37 (35.14%)", "Catan\n1/37 (2.7%)",
                "Codenames\n1/37 (2.7%)", "Pandemic\n22/37 (59.46%)").containsAll(tres));
    }

    @Test
    public void recomendarUnJuegoJugado() {
        // por partidas, un solo juego, y jugado, también se recomienda
        assertEquals(Arrays.asList("Catan\n1/1 (100%)"), porPartidas(juego(1, "Catan", 0, 2, 4, 10, -1)));
    }

    @Test
    public void pesosDeLaRecomendacion() {
        // con tres juegos o menos se recomienda uno; por igual, cada uno pesa 1
        MainGrupos main = abrir(Arrays.asList(
                juego(1, "Catan", 0, 2, 4, 10, AHORA - 10 * 86400),
                juego(2, "Carcassonne", 1, 2, 5, 1, -1),
                juego(3, "Codenames", 2, 4, 8, 2, AHORA - 86400)), null);
        ir(main, R.id.nav_BuscadorJuegos);
        jugadores("4");
        // The default weighting gives each of the three games weight 1, so whichever is drawn
        // shows 1/3.
        List<String> uno = recomendados(main);
        assertEquals(1, uno.size());
        assertTrue(uno.get(0), uno.get(0).endsWith("\n1/3 (33.33%)"));

        // por días sin jugar, sobre 11 días (el más antiguo hace 10): nunca jugado 22, hace 10 días 10/2 = 5, ayer 1 + 3 = 4
        elegir(main.findViewById(R.id.Buscador_spinner_4), 1, main);
        // The draw is random, so it is repeated ten times. Each result must carry its own fixed
        // weight.
        for (int i = 0; i < 10; i++) {
            String elegido = recomendados(main).get(0);
            assertTrue(elegido, Arrays.asList("Catan\n5/31 (16.13%)", "Carcassonne\n22/31 (70.97%)", "Codenames\n4/31 (12.9%)").contains(elegido));
        }
    }

    /** Abre el simulador para el juego con ese título desde su selector (modo 10). */
    private static void simular(MainGrupos main, String titulo) {
        // The simulator first lists the games. Every row whose title matches is tapped, and the
        // titles here are unique.
        ir(main, R.id.nav_SimuladorElo);
        Pruebas.dibujar(main);
        RecyclerView lista = main.findViewById(R.id.VisorLista_Rv1);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (((TextView) lista.getChildAt(i).findViewById(R.id.cv_estadisticasjuego_TextView_Id)).getText().toString().equals(titulo)) {
                lista.getChildAt(i).performClick();
            }
        }
        Pruebas.esperar();
    }

    /** Toca la fila de la sección y marca esas posiciones (casillas) o da esos valores (uno por jugador). */
    private static void marcar(MainGrupos main, int seccion, int... posiciones) {
        // Opens the section's multi-choice dialog, toggles the given rows by position and
        // confirms.
        main.findViewById(seccion).performClick();
        for (int p : posiciones) Pruebas.dialogo().getListView().performItemClick(null, p, p);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Values are 1-based while list positions are 0-based, so value v taps row v-1. The dialog
     * takes one value per player in the order the players are listed, with no confirm button.
     */
    private static void valores(MainGrupos main, int seccion, int... valores) {
        main.findViewById(seccion).performClick();
        for (int v : valores) {
            Pruebas.dialogo().getListView().performItemClick(null, v - 1, v - 1);
            Pruebas.esperar();
        }
    }

    /**
     * Robolectric records the resource each drawable was created from. The section counts as valid
     * when its icon is the check drawable.
     */
    private static boolean valida(MainGrupos main, int icono) {
        return shadowOf(((ImageView) main.findViewById(icono)).getDrawable()).getCreatedFromResId() == R.drawable.ic_baseline_check_24;
    }

    /** Como las muestra la tarjeta: el Elo nuevo y la variación. */
    private static List<String> nuevos(List<Integer> antes, List<Integer> despues) {
        List<String> textos = new ArrayList<>();
        // Builds each expected card text as the new Elo, a space, and Utiles.VariacionInt of new
        // minus old. For example, 970 rising to 990 gives "990 " followed by the formatted +20.
        for (int i = 0; i < antes.size(); i++) textos.add(despues.get(i) + " " + Utiles.VariacionInt(despues.get(i) - antes.get(i)));
        return textos;
    }

    @Test
    public void simuladorElo() {
        // Only Ana and Berta have records for Carcassonne (reference 2) and for game 0. Carla has
        // none and is shown at 1000.
        List<String> competitivo = Arrays.asList(datos(2, 1, 5, 1060, 60), datos(2, 2, 4, 970, 25), datos(0, 1, 5, 1060, 60), datos(0, 2, 4, 970, 25));
        MainGrupos main = abrir(Arrays.asList(
                juego(1, "Catan", 0, 2, 4, 0, -1),
                juego(2, "Carcassonne", 1, 2, 5, 0, -1),
                juego(4, "Pandemic", -1, 2, 4, 0, -1)), competitivo);
        simular(main, "Carcassonne");
        assertEquals(main.getString(R.string.menu_simuladorelo), main.getSupportActionBar().getTitle().toString());

        // jugadores: Ana y Berta con sus datos del juego, Carla sin partidas (1000)
        marcar(main, R.id.simelo_resumen_textView1, 0, 1, 2);
        assertTrue(valida(main, R.id.simelo_resumen_imageView1));
        assertEquals(Arrays.asList("Ana", "Berta", "Carla"), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_id));
        assertEquals(Arrays.asList("1060", "970", "1000"), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_puntuacion));
        assertEquals(EloCalc.ExpectativaClasificadoString(Arrays.asList(1060, 970, 1000)), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_expectativa));
        assertEquals(Arrays.asList("-", "-", "-"), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_cambio));

        // posiciones: Berta primera, Ana segunda, Carla tercera; Carla (0 partidas < 5 de posicionamiento) cambia más
        valores(main, R.id.simelo_resumen_textView2, 2, 1, 3);
        assertTrue(valida(main, R.id.simelo_resumen_imageView2));
        assertEquals(Arrays.asList("#2", "#1", "#3"), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_resultado));
        // The expected values come from the same EloCalc call with play counts 5, 4 and 0 and a
        // threshold of 5. Carla's 0 plays fall below that threshold.
        List<Integer> nuevas = EloCalc.CalculoClasificadoEquilibrado(Arrays.asList(1060, 970, 1000), Arrays.asList(2, 1, 3), Arrays.asList(5, 4, 0), 5);
        assertEquals(nuevos(Arrays.asList(1060, 970, 1000), nuevas), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_cambio));

        // nada se guarda en el grupo
        String ref = new ViewModelProvider(main).get(MainViewModel.class).getGroupReference();
        assertEquals(competitivo, Pruebas.documento("Grupos", ref).get("DatosCompetitivo"));
    }

    @Test
    public void simulacionEloSegunElSistema() {
        // Starting ratings for Ana, Berta, Carla and Dani, taken from the Codenames records. Dani
        // has only 2 plays.
        List<Integer> elo = Arrays.asList(1100, 1000, 900, 1000);
        MainGrupos main = abrir(Arrays.asList(
                juego(1, "Catan", 0, 2, 4, 0, -1),
                juego(3, "Codenames", 2, 4, 8, 0, -1)), Arrays.asList(
                datos(1, 1, 20, 1100, 0), datos(1, 2, 20, 1000, 0), datos(1, 3, 20, 900, 0),
                datos(3, 1, 20, 1100, 0), datos(3, 2, 20, 1000, 0), datos(3, 3, 20, 900, 0), datos(3, 4, 2, 1000, 0)));

        // por equipos: fuera del mínimo de jugadores no vale; los equipos salen de los ganadores
        simular(main, "Codenames");
        // Codenames needs at least 4 players, so three marked players fail validation. Adding Dani
        // (row 3) passes it.
        marcar(main, R.id.simelo_resumen_textView1, 0, 1, 2);
        assertFalse(valida(main, R.id.simelo_resumen_imageView1));
        marcar(main, R.id.simelo_resumen_textView1, 3);
        assertTrue(valida(main, R.id.simelo_resumen_imageView1));
        marcar(main, R.id.simelo_resumen_textView2, 1, 2); // Berta y Carla ganan
        assertTrue(valida(main, R.id.simelo_resumen_imageView3));
        assertEquals(Arrays.asList("Equipo 2", "Equipo 1", "Equipo 1", "Equipo 2"), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_equipo));
        // The same list serves as both placing and team, because the winners form team 1 and
        // everyone else forms team 2.
        List<Integer> resultado = Arrays.asList(2, 1, 1, 2);
        assertEquals(nuevos(elo, EloCalc.CalculoEquiposEquilibrado(elo, resultado, resultado, Arrays.asList(20, 20, 20, 2), 5)),
                filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_cambio));
        assertEquals(EloCalc.ExpectativaEquiposString(elo, resultado), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_expectativa));

        // otros ganadores rehacen los equipos
        marcar(main, R.id.simelo_resumen_textView2, 0); // gana Ana
        assertTrue(valida(main, R.id.simelo_resumen_imageView3));
        assertEquals(Arrays.asList("Equipo 1", "Equipo 2", "Equipo 2", "Equipo 2"), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_equipo));

        // un equipo con un ganador y un perdedor no vale: no hay Elo nuevo
        valores(main, R.id.simelo_resumen_textView3, 1, 1, 2, 2);
        assertFalse(valida(main, R.id.simelo_resumen_imageView3));
        assertEquals(Arrays.asList("-", "-", "-", "-"), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_cambio));

        // simple: ganar o perder; sin sección de equipos
        main.onBackPressed();
        Pruebas.esperar();
        simular(main, "Catan");
        // Catan uses competitive system 0, which hides the team section. Its players are Ana,
        // Berta and Carla, the first three ratings.
        assertEquals(View.GONE, main.findViewById(R.id.simelo_resumen_textView3).getVisibility());
        marcar(main, R.id.simelo_resumen_textView1, 0, 1, 2);
        marcar(main, R.id.simelo_resumen_textView2, 2); // gana Carla
        assertEquals(Arrays.asList("", "", main.getString(R.string.ganador)), filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_resultado));
        // In the simple case the winner is placed 1 and the others 2, so Carla's win gives 2, 2,
        // 1.
        assertEquals(nuevos(elo.subList(0, 3), EloCalc.CalculoSimpleEquilibrado(elo.subList(0, 3), Arrays.asList(2, 2, 1), Arrays.asList(20, 20, 20), 5)),
                filas(main, R.id.simelo_resumen_recyclerview, R.id.cv_elo_cambio));
    }

    @Test
    public void rankingGeneral() {
        // Game-0 records show Ana with 12 plays, skill 1080 and 50%; Berta with 9, 960 and 22.22%;
        // and Carla with 1, 1040 and 100%.
        MainGrupos main = abrir(Arrays.asList(juego(1, "Catan", 0, 2, 4, 12, -1)), Arrays.asList(
                datos(0, 1, 12, 1080, 50), datos(0, 2, 9, 960, 22.22), datos(0, 3, 1, 1040, 100), datos(1, 1, 12, 1080, 50)));
        ir(main, R.id.nav_RankingGeneral);
        assertEquals(main.getString(R.string.menu_rankinggrupo), main.getSupportActionBar().getTitle().toString());

        // por habilidad; en los tres primeros solo quien llega a la presencia requerida (10 % de 12 partidas)
        assertEquals(Arrays.asList("Ana", "Carla", "Berta"), filas(main, R.id.VisorRanking_RV_tabla1, R.id.cv_estadisticasjugadorc_textView_id));
        assertEquals(Arrays.asList("#1  Ana  1080"), filas(main, R.id.VisorRanking_RV_tabla0, R.id.cv_rankingcorto_textView1));
        assertEquals(Arrays.asList("#2  Berta  960"), filas(main, R.id.VisorRanking_RV_tabla0, R.id.cv_rankingcorto_textView2));
        // Only two players qualify, so the third slot of the short ranking is hidden.
        assertEquals(View.GONE, ((RecyclerView) main.findViewById(R.id.VisorRanking_RV_tabla0)).getChildAt(0).findViewById(R.id.cv_rankingcorto_textView3).getVisibility());

        // por porcentaje de victorias cuando el grupo cambia su modo de ranking
        String ref = new ViewModelProvider(main).get(MainViewModel.class).getGroupReference();
        // The new CfgRanking value changes the ranking mode. The screen is left and reopened so
        // that it rebuilds with the new mode.
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("CfgRanking", "1700000000·1·10·5");
        Pruebas.esperar();
        ir(main, R.id.nav_RegistroEventos);
        ir(main, R.id.nav_RankingGeneral);
        // Win rate orders Carla (100%), Ana (50%) and Berta (22.22%). The short ranking again
        // skips Carla, who is below the required presence.
        assertEquals(Arrays.asList("Carla", "Ana", "Berta"), filas(main, R.id.VisorRanking_RV_tabla1, R.id.cv_estadisticasjugadorc_textView_id));
        assertEquals(Arrays.asList("#1  Ana  50%"), filas(main, R.id.VisorRanking_RV_tabla0, R.id.cv_rankingcorto_textView1));
        assertEquals(20, new ViewModelProvider(main).get(MainViewModel.class).getCodigoAyuda());
    }
}
