/*
 * Robolectric tests for the game statistics screens of MainGrupos, run on a 400x1600 dp screen so
 * the lists lay out all their rows as children. grupo writes a fixed group (three players, three
 * games, seven match records from 8 to 20 days ago) and then writes what ProcesarPartidas.iniciar
 * derives from that document, so the screens read processed data. abrir opens the activity with
 * two destinations replaced by empty fragments. Each test goes from the side menu to the game
 * list, opens a game, and compares the texts of visible views, gathered by tabla and textos, with
 * expected values.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.ProcesarPartidas;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class EstadisticasJuegosTest {

    /**
     * Seconds per day; Tiempo.getReferencia is used as a count of seconds.
     */
    private static final long DIA = 86400;

    private static DatosJuego juego(int referencia, String titulo, int competitivo, int cooperativo) {
        DatosJuego juego = new DatosJuego(referencia);
        juego.titulo = titulo;
        juego.sistemaCompetitivo = competitivo;
        juego.sistemaCooperativo = cooperativo;
        return juego;
    }

    /** El comienzo del día de hace tantos días, en segundos. */
    private static long hace(int dias) {
        // Integer division drops the time of day. For example, a reference of 1000000 with dias 2
        // gives (11 - 2) * 86400 = 777600.
        return (Tiempo.getReferencia() / DIA - dias) * DIA;
    }

    private static String registro(int referencia, int juego, String uid, int dias, boolean competitiva, int jugadores, String partida) {
        // The date is always the start of a day, so dates shown in the tests can be rebuilt with
        // hace.
        return new Registro(referencia, juego, uid, hace(dias), true, competitiva, jugadores, partida).getString();
    }

    /**
     * Ana, Berta y Carla; Catan (importado, así que su referencia es -1; competitivo con puntos, bloque doble Puertos y
     * simple Variante), Pandemic (cooperativo con dificultad) y Azul (sin partidas); siete partidas de hace más de una
     * semana, consolidadas por la app.
     */
    private static String grupo(String uid, String cfgRanking) {
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Juegos"), uid + "·Ana·3");
        // Reference -1 with competitive system 1 and cooperative -1. The record entries use game
        // -1 for Catan and 2 for Pandemic.
        DatosJuego catan = juego(-1, "Catan", 1, -1);
        catan.sistemaPuntos = 1;
        catan.bloqueActivo[0] = true;
        catan.bloqueTexto[0] = "Puertos";
        catan.bloqueTipo[0] = 3;
        catan.bloqueActivo[1] = true;
        catan.bloqueTexto[1] = "Variante";
        catan.parametros = "1¬0¬0¬Trigo¬0¬0~2¬0¬0¬Madera¬0¬0~3¬0¬0¬Lana¬0¬0~4¬1¬0¬Clásica¬0¬0";
        DatosJuego pandemic = juego(2, "Pandemic", -1, 4);
        pandemic.sistemaDificultad = 1;
        pandemic.dificultad = "1¬1¬Fácil¬0¬0~2¬3¬Difícil¬0¬0";
        // A single update writes players, games, ranking settings and records together, so iniciar
        // below reads all of them from the same document state.
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update(
                "Jugadores", Arrays.asList("1·Ana·1", "2·Berta·1", "3·Carla·1"),
                "Juegos", Arrays.asList(catan.getString(), pandemic.getString(), juego(3, "Azul", 0, -1).getString()),
                "CfgRanking", cfgRanking,
                "BaseRef", "3·7",
                "Registro", Arrays.asList(
                        registro(1, -1, uid, 20, true, 2, "60~1~0~~1¬2~1~1¬1¬50~2¬2¬40"),
                        registro(2, -1, uid, 15, true, 2, "90~1~0~~1¬3~3~2¬1¬55~1¬2¬42"),
                        registro(3, -1, uid, 12, true, 2, "30~1~0~~2~~1¬1¬48~2¬2¬45"),
                        registro(4, 2, uid, 11, false, 2, "45~0~0~1~~~1¬1~2¬1"),
                        registro(5, -1, uid, 10, true, 3, "45~1~0~~~~3¬1¬60~1¬2¬30~2¬3¬20"),
                        registro(6, 2, uid, 9, false, 2, "50~0~0~2~~~1¬2~3¬2"),
                        registro(7, -1, uid, 8, true, 2, "40~1~0~~~~1¬1¬52~2¬2¬41")));
        // Must run after the first update: iniciar reads the stored document, and its result is
        // written back in a second update.
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update(
                new ProcesarPartidas().iniciar(Pruebas.documento("Grupos", ref), RuntimeEnvironment.getApplication(), uid));
        return ref;
    }

    /** El grupo abierto; ConfigMain y DatosJugadorMain, de otras tareas, abren aquí un fragment vacío. */
    private static MainGrupos abrir(String uid, String ref) {
        // The activity is only created here, so the two destination classes can be swapped for a
        // plain Fragment before the activity starts and navigates.
        ActivityController<MainGrupos> controlador = Robolectric.buildActivity(MainGrupos.class,
                new Intent().putExtra("UserId", uid).putExtra("GroupRef", ref)).create();
        NavController nav = navegacion(controlador.get());
        for (int destino : new int[]{R.id.nav_ConfigMain, R.id.nav_VisorOponentesEstadisticas}) {
            ((FragmentNavigator.Destination) nav.getGraph().findNode(destino)).setClassName(Fragment.class.getName());
        }
        Pruebas.dibujar(controlador.get());
        controlador.start().resume().visible();
        Pruebas.esperar();
        return controlador.get();
    }

    private static NavController navegacion(MainGrupos main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment);
    }

    /** Deja pasar medio segundo: tareas, fotogramas y animaciones. */
    private static void mostrar() {
        // Advances the paused main looper 500 ms, running the posted tasks and animations due in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Desde el menú lateral, la lista de juegos. */
    private static void juegos(MainGrupos main) {
        ((NavigationView) main.findViewById(R.id.nav_view_grupos)).getMenu().performIdentifierAction(R.id.nav_EstadisticasJuegos, 0);
        mostrar();
    }

    /** El texto de la vista id en cada fila de la lista. */
    private static List<String> filas(RecyclerView lista, int id) {
        List<String> textos = new ArrayList<>();
        // Reads only laid-out children, so a row outside the screen would be missed; the tall
        // screen qualifier keeps every row here.
        for (int i = 0; i < lista.getChildCount(); i++) {
            textos.add(((TextView) lista.getChildAt(i).findViewById(id)).getText().toString());
        }
        return textos;
    }

    private static RecyclerView lista(MainGrupos main, int id) {
        return main.findViewById(id);
    }

    /** Los textos visibles de cada fila de la lista, unidos con " | ". */
    private static List<String> tabla(RecyclerView lista) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) filas.add(String.join(" | ", textos(lista.getChildAt(i), new ArrayList<>())));
        return filas;
    }

    private static List<String> textos(View v, List<String> salida) {
        // A view that is GONE or INVISIBLE drops out together with all its children.
        if (v.getVisibility() != View.VISIBLE) return salida;
        // Text is added before the children are visited, so output follows the layout tree
        // depth-first; Buttons and EditTexts count as TextViews.
        if (v instanceof TextView) salida.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), salida);
        }
        return salida;
    }

    private static List<String> pestañas(MainGrupos main) {
        TabLayout tabs = main.findViewById(R.id.TabLayout);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) textos.add(tabs.getTabAt(i).getText().toString());
        return textos;
    }

    private static void pestaña(MainGrupos main, int i) {
        ((TabLayout) main.findViewById(R.id.TabLayout)).getTabAt(i).select();
        // el paso de página se anima
        mostrar();
    }

    /** Abre el juego de la lista con ese título. */
    private static void abrirJuego(MainGrupos main, String titulo) {
        RecyclerView lista = lista(main, R.id.VisorLista_Rv1);
        // A missing title gives indexOf -1, so getChildAt returns null and performClick throws.
        lista.getChildAt(filas(lista, R.id.cv_estadisticasjuego_TextView_Id).indexOf(titulo)).performClick();
        mostrar();
    }

    /** Un usuario nuevo en un grupo nuevo con ese CfgRanking, en la pantalla del juego. */
    private static MainGrupos enJuego(String cfgRanking, String titulo) {
        String uid = Pruebas.usuario("ana");
        MainGrupos main = abrir(uid, grupo(uid, cfgRanking));
        juegos(main);
        abrirJuego(main, titulo);
        return main;
    }

    private static android.app.AlertDialog dialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Marca la opción i del diálogo abierto y acepta. */
    private static void elegir(int... opciones) {
        // la lista del diálogo marca sus casillas al dibujarse
        View ventana = dialogo().getWindow().getDecorView();
        // Measures and lays out the dialog window (at most 1000x1600 px) before clicking, as the
        // checked list marks its boxes only when drawn.
        ventana.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        ventana.layout(0, 0, ventana.getMeasuredWidth(), ventana.getMeasuredHeight());
        // Items are clicked in the given order, then the positive button confirms.
        for (int i : opciones) shadowOf(dialogo()).clickOnItem(i);
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mostrar();
    }

    private static int ayuda(MainGrupos main) {
        // Reads the help code from the activity-scoped MainViewModel; each screen sets its own,
        // from 30 to 36 in these tests.
        return new ViewModelProvider(main).get(MainViewModel.class).getCodigoAyuda();
    }

    private static List<String> jugadores(MainGrupos main) {
        return filas(lista(main, R.id.VisorLista_Rv1), R.id.cv_estadisticasjugadorc_textView_id);
    }

    @Test
    public void elegirJuego() {
        String uid = Pruebas.usuario("ana");
        MainGrupos main = abrir(uid, grupo(uid, "1700000000·0·10·5"));
        juegos(main);
        RecyclerView lista = lista(main, R.id.VisorLista_Rv1);
        // Titles start in A-Z order. Catan has five of the seven records (game -1) and Pandemic
        // two (game 2), which gives the counts 0, 5, 2.
        assertEquals(Arrays.asList("Azul", "Catan", "Pandemic"), filas(lista, R.id.cv_estadisticasjuego_TextView_Id));
        assertEquals(Arrays.asList("0", "5", "2"), filas(lista, R.id.cv_estadisticasjuego_TextView_partidas));
        assertEquals(30, ayuda(main));

        // buscar: el filtro corre en otro hilo
        main.findViewById(R.id.VisorLista_iB_buscar).performClick();
        ((EditText) main.findViewById(R.id.VisorLista_eT_buscar)).setText("pan");
        // Polls up to 100 times, sleeping 10 ms of real time and then idling the looper, until
        // only one row is left.
        for (int i = 0; i < 100 && lista.getChildCount() != 1; i++) {
            SystemClock.sleep(10);
            mostrar();
        }
        assertEquals(Arrays.asList("Pandemic"), filas(lista, R.id.cv_estadisticasjuego_TextView_Id));
        main.findViewById(R.id.VisorLista_iB_buscar).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.VisorLista_eT_buscar).getVisibility());

        // ordenar por partidas; el orden se queda en el dispositivo al salir y volver
        main.findViewById(R.id.VisorLista_iB_orden).performClick();
        assertEquals("Partidas jugadas", dialogo().getListView().getAdapter().getItem(1));
        elegir(1);
        assertEquals(Arrays.asList("Catan", "Pandemic", "Azul"), filas(lista, R.id.cv_estadisticasjuego_TextView_Id));
        abrirJuego(main, "Catan");
        main.onBackPressed();
        mostrar();
        assertEquals("1", Almacenamiento.CargarLocal("ConfigSelJuegos", main));
        assertEquals(Arrays.asList("Catan", "Pandemic", "Azul"), filas(lista(main, R.id.VisorLista_Rv1), R.id.cv_estadisticasjuego_TextView_Id));

        // un grupo sin juegos: el aviso de que no hay datos
        String vacio = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Vacío"), uid + "·Ana·3");
        FirebaseFirestore.getInstance().collection("Grupos").document(vacio).update("Juegos", new ArrayList<>());
        main = abrir(uid, vacio);
        juegos(main);
        assertEquals(main.getResources().getStringArray(R.array.mensajesC)[2], ShadowToast.getTextOfLatestToast());
        assertEquals(0, lista(main, R.id.VisorLista_Rv1).getChildCount());
    }

    @Test
    public void rankingCompetitivo() {
        MainGrupos main = enJuego("1700000000·0·10·5", "Catan");
        assertEquals(Arrays.asList("Competitivo", "Estadísticas", "Puntuación", "Partidas"), pestañas(main));
        assertEquals(31, ayuda(main));
        // resumen: los tres primeros por habilidad, el modo del grupo
        assertEquals(Arrays.asList("Habilidad (Elo) | Jugador | Partidas | Habilidad (Elo) | Victorias | Porcentaje de victorias | Rendimiento"
                + " | Ana | 5 | 1115 | 3 | 60% | 70% | Carla | 1 | 1075 | 1 | 100% | 100% | Berta | 5 | 810 | 1 | 20% | 20%"), tabla(lista(main, R.id.VisorLista_Rv0)));
        assertEquals(Arrays.asList("Ana", "Carla", "Berta"), jugadores(main));

        main.findViewById(R.id.VisorLista_iB_orden).performClick();
        // Item 2 puts Carla first; item 0 lists the names alphabetically.
        elegir(2);
        assertEquals(Arrays.asList("Carla", "Ana", "Berta"), jugadores(main));
        main.findViewById(R.id.VisorLista_iB_orden).performClick();
        elegir(0);
        assertEquals(Arrays.asList("Ana", "Berta", "Carla"), jugadores(main));

        // columnas: sin la habilidad, también al volver
        main.findViewById(R.id.VisorLista_iB_estadisticas).performClick();
        // Item 0 of the columns dialog hides skill. The choice is stored under
        // ConfigParametrosCompetitivo as "0" and applies again when Catan is reopened.
        elegir(0);
        String ana = "Ana | Habilidad máxima | Habilidad mínima | Partidas | Porcentaje de victorias | Rendimiento | 1115 | 987 | 5 | 60% | 70%";
        assertEquals(ana, tabla(lista(main, R.id.VisorLista_Rv1)).get(0));
        main.onBackPressed();
        mostrar();
        assertEquals("0", Almacenamiento.CargarLocal("ConfigParametrosCompetitivo", main));
        abrirJuego(main, "Catan");
        assertEquals(ana, tabla(lista(main, R.id.VisorLista_Rv1)).get(0));

        // un jugador abre sus estadísticas en el juego
        lista(main, R.id.VisorLista_Rv1).getChildAt(2).performClick();
        mostrar();
        NavController nav = navegacion(main);
        assertEquals(R.id.nav_VisorOponentesEstadisticas, nav.getCurrentDestination().getId());
        assertEquals(2, nav.getCurrentBackStackEntry().getArguments().getInt("Referencia"));
        assertEquals(-1, nav.getCurrentBackStackEntry().getArguments().getInt("ReferenciaE"));
    }

    @Test
    public void rankingCooperativo() {
        MainGrupos main = enJuego("1700000000·0·10·5", "Pandemic");
        // sin puntos no hay pestaña de puntuación
        assertEquals(Arrays.asList("Cooperativo", "Estadísticas", "Partidas"), pestañas(main));
        // usos sobre las 2 partidas; victorias sobre los usos de cada nivel
        assertEquals(Arrays.asList(" | Usos % | Victorias %", "Fácil (1) | 50 | 100", "Difícil (3) | 50 | 0"), tabla(lista(main, R.id.VisorLista_Rv0)));
        assertEquals("Berta | Nivel | Nivel máximo | Victorias | Partidas | Porcentaje de victorias | Rendimiento | 56 | 56 | 1 | 1 | 100% | 100%",
                tabla(lista(main, R.id.VisorLista_Rv1)).get(0));
        assertEquals(Arrays.asList("Berta", "Ana", "Carla"), jugadores(main));

        // sus partidas: sin columnas de puntuación ni de equipo
        pestaña(main, 2);
        // With only three tabs, tab 2 holds the matches. subList(1, 5) skips the date, which is
        // the first text of the row.
        assertEquals(Arrays.asList("Jugador", "Ana\nCarla", "Resultado", "2\n2"), textos(lista(main, R.id.VisorHistorico_Rv).getChildAt(0), new ArrayList<>()).subList(1, 5));
    }

    @Test
    public void estadisticasPuntuacionYPartidas() {
        MainGrupos main = enJuego("1700000000·0·10·5", "Catan");

        pestaña(main, 1);
        assertEquals(32, ayuda(main));
        // Average players comes from the player counts of the five Catan records, (2+2+2+3+2)/5 =
        // 2.2; the last match is the record from 8 days ago.
        List<String> generales = Arrays.asList("Partidas jugadas | 5", "Tiempo total | 4h 25m", "Tiempo medio | 0h 53m", "Media de jugadores | 2.2",
                "Última partida | " + Tiempo.Fecha(hace(8)));
        // bloque doble: usos sobre las 5 partidas, victorias (casilla del ganador) sobre los usos
        List<String> puertos = new ArrayList<>(generales);
        // Uses are counted over the 5 matches: Trigo 2 of 5 is 40 and Lana 1 of 5 is 20.
        puertos.addAll(Arrays.asList(" | Usos % | Victorias %", "Trigo | 40 | 50", "Madera | 40 | 0", "Lana | 20 | 100"));
        assertEquals(puertos, tabla(lista(main, R.id.VisorEstadisticasJuego_Rv)));
        ((Spinner) main.findViewById(R.id.VisorEstadisticasJuego_spinner_0)).setSelection(1);
        mostrar();
        List<String> variante = new ArrayList<>(generales);
        variante.addAll(Arrays.asList(" | Usos %", "Clásica | 0"));
        assertEquals(variante, tabla(lista(main, R.id.VisorEstadisticasJuego_Rv)));

        // mejores marcas por número de jugadores; la de 2 no mueve la óptima de la de 3
        pestaña(main, 2);
        assertEquals(33, ayuda(main));
        assertEquals(Arrays.asList("Catan", "Media", "Competitivo: 44.64", "Dificultad", "Jugadores", "Máxima", "Óptima",
                "--", "2", "55 (+5)\nBerta", "51.2 (+0.2)", "--", "3", "60 \nCarla", "60 "), textos(main.findViewById(R.id.VisorPuntuacion_Include), new ArrayList<>()));

        // partidas, la más nueva primero; una abre su visor
        pestaña(main, 3);
        assertEquals(34, ayuda(main));
        // Catan's records are 8, 10, 12, 15 and 20 days old. With the newest first, row 1 is the
        // match from 10 days ago, the only three-player one.
        RecyclerView partidas = lista(main, R.id.VisorHistorico_Rv);
        assertEquals(5, partidas.getChildCount());
        assertEquals(Arrays.asList(Tiempo.FechaHora(hace(10)), "Jugador", "Carla\nAna\nBerta", "Resultado", "1\n2\n3",
                "Puntuación", "60\n30\n20"), textos(partidas.getChildAt(1), new ArrayList<>()));
        // The match view uses help code 36 and lists each position with its score and player.
        partidas.getChildAt(1).performClick();
        mostrar();
        assertEquals(36, ayuda(main));
        assertEquals("Catan", ((TextView) main.findViewById(R.id.visor_registro_textView_juego)).getText().toString());
        assertEquals(Arrays.asList("1 (60) - Carla", "2 (30) - Ana", "3 (20) - Berta"), tabla(lista(main, R.id.visor_registro_recyclerView_principal)));
    }

    /** El modo del grupo ordena el resumen y la lista; quien no llega a la presencia requerida sale del resumen, no de la lista. */
    @Test
    public void rankingSegunElModoYLaPresencia() {
        // por porcentaje de victorias; con 5 partidas de máximo y el 50 % hacen falta 3: Carla (1) no entra
        MainGrupos main = enJuego("1700000000·1·50·5", "Catan");
        // In mode 1 the header is the win rate. With presence 50 and at most 5 games, 3 are
        // needed, so Carla (1 game) leaves the summary but stays in the list, where she is first.
        assertEquals(Arrays.asList("Porcentaje de victorias | Jugador | Partidas | Habilidad (Elo) | Victorias | Porcentaje de victorias | Rendimiento"
                + " | Ana | 5 | 1115 | 3 | 60% | 70% | Berta | 5 | 810 | 1 | 20% | 20%"), tabla(lista(main, R.id.VisorLista_Rv0)));
        assertEquals(Arrays.asList("Carla", "Ana", "Berta"), jugadores(main));
    }
}
