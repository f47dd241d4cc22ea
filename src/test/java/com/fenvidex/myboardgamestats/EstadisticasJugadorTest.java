/*
 * Robolectric UI tests for the per-player statistics screens, which are opened from a group's side
 * menu. Each test first builds a group through grupo(). That helper writes players, two games and
 * five match records to Firestore, then stores the map that ProcesarPartidas derives from the same
 * document, so the consolidation must always follow the raw update. abrir() starts MainGrupos and
 * opens the screen from the navigation drawer. tocar(), pestaña() and elegir() then drive lists,
 * tabs and dialogs, and each ends with mostrar() so later reads see views that are laid out.
 * filas(), celdas() and lineas() turn the resulting views and charts into plain lists and arrays
 * for the assertions.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.paquetes.ProcesarPartidas;
import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EstadisticasJugadorTest {

    /**
     * Ana (la usuaria, nivel 1), Berta, Carla (sin partidas) y Dani; Catan (1: ganador o cooperativo, con puntos y
     * dificultad) y Azul (2: clasificación, sin puntos). Cinco partidas, consolidadas por ProcesarPartidas.
     */
    private static String grupo(String uid) {
        // The user's own member entry is built from the uid, so each test group is tied to the
        // user created by Pruebas.usuario for that test.
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Estadísticas"), uid + "·Ana·1");
        DatosJuego catan = new DatosJuego(1);
        catan.titulo = "Catan";
        catan.sistemaCooperativo = 4;
        catan.sistemaPuntos = 1;
        catan.sistemaDificultad = 1;
        catan.dificultad = "-1¬1¬Normal¬0¬0~-2¬2¬Difícil¬0¬0";
        DatosJuego azul = new DatosJuego(2);
        azul.titulo = "Azul";
        azul.sistemaCompetitivo = 1;
        azul.sistemaCooperativo = -1;
        Map<String, Object> datos = new HashMap<>();
        datos.put("Jugadores", Arrays.asList("1·Ana·1", "2·Berta·1", "3·Carla·1", "4·Dani·1"));
        datos.put("Juegos", Arrays.asList(azul.getString(), catan.getString())); // la app los guarda de A a Z
        datos.put("Registro", Arrays.asList(
                registro(1, 1, uid, "2023-03-15", true, "60~1~0~~~~1¬1¬10~2¬0¬8"),
                registro(2, 1, uid, "2024-01-10", true, "60~1~0~~~~1¬0¬7~2¬1¬12"),
                registro(3, 1, uid, "2024-01-20", true, "60~1~0~~~~1¬1¬15~2¬0¬9~4¬0¬11"),
                registro(4, 2, uid, "2024-02-01", true, "30~0~0~~~~1¬2~2¬1~4¬3"),
                registro(5, 1, uid, "2024-03-05", false, "60~1~0~-2~~~1¬1¬20~2¬1¬18")));
        // The raw players, games and records must be stored before the document is read back,
        // because ProcesarPartidas works from the stored document, not from this map.
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update(datos);
        // The consolidated map returned here is what the statistics screens display; writing only
        // the raw records would leave them without processed data.
        Map<String, Object> consolidado = new ProcesarPartidas().iniciar(Pruebas.documento("Grupos", ref), RuntimeEnvironment.getApplication(), uid);
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update(consolidado);
        return ref;
    }

    private static String registro(int referencia, int juego, String uid, String fecha, boolean competitiva, String partida) {
        // Noon UTC keeps the calendar day unchanged under any zone offset smaller than twelve
        // hours. For example, at +2 the match reads as 14:00 on the same day, so the month and
        // year buckets of the history tab stay as written.
        long segundos = LocalDate.parse(fecha).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
        return new Registro(referencia, juego, uid, segundos, true, competitiva, 2, partida).getString();
    }

    /** Abre el grupo y, desde el menú lateral, las estadísticas de jugadores. */
    private static MainGrupos abrir(String uid, String ref) {
        // create() runs first so the activity can be drawn once before start, resume and visible
        // complete its lifecycle.
        ActivityController<MainGrupos> controlador = Robolectric.buildActivity(MainGrupos.class,
                new Intent().putExtra("UserId", uid).putExtra("GroupRef", ref)).create();
        Pruebas.dibujar(controlador.get());
        controlador.start().resume().visible();
        Pruebas.esperar();
        // The drawer item is triggered through its menu rather than a click, so the destination
        // opens without the drawer view having to be shown.
        MainGrupos main = controlador.get();
        ((NavigationView) main.findViewById(R.id.nav_view_grupos)).getMenu().performIdentifierAction(R.id.nav_EstadisticasJugador, 0);
        mostrar(main);
        return main;
    }

    /**
     * Two rounds of waiting and drawing are needed because views that are filled in after the
     * first round, such as rows bound once data arrives, get a layout pass before any assertion
     * reads them.
     */
    private static void mostrar(MainGrupos main) {
        Pruebas.esperar();
        Pruebas.dibujar(main);
        Pruebas.esperar();
        Pruebas.dibujar(main);
    }

    /**
     * getChildAt only reaches rows that the RecyclerView has already laid out, so fila is an index
     * among the rows currently shown, not a position in the adapter.
     */
    private static void tocar(MainGrupos main, int lista, int fila) {
        ((RecyclerView) main.findViewById(lista)).getChildAt(fila).performClick();
        mostrar(main);
    }

    /** El texto de cada fila de la lista (la primera vista de texto de cada una). */
    private static List<String> filas(MainGrupos main, int lista) {
        RecyclerView rv = main.findViewById(lista);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) textos.add(primerTexto(rv.getChildAt(i)));
        return textos;
    }

    /**
     * The search is depth first and returns the first TextView met in child order. If a branch
     * holds no text view it yields null, and the search moves on to the next sibling.
     */
    private static String primerTexto(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String texto = primerTexto(((ViewGroup) v).getChildAt(i));
            if (texto != null) return texto;
        }
        return null;
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /**
     * The help code is read from the activity-scoped view model. Each screen sets its own value,
     * so the tests use it to confirm which screen is current.
     */
    private static int ayuda(MainGrupos main) {
        return new ViewModelProvider(main).get(MainViewModel.class).getCodigoAyuda();
    }

    private static List<String> pestañas(MainGrupos main) {
        TabLayout tabs = main.findViewById(R.id.tabviewpagerplus_TabLayout);
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) nombres.add(tabs.getTabAt(i).getText().toString());
        return nombres;
    }

    /**
     * Selecting the tab alone does not move the pager. setCurrentItem without smooth scroll
     * switches the page at once, so mostrar can settle it.
     */
    private static void pestaña(MainGrupos main, int posicion) {
        ((TabLayout) main.findViewById(R.id.tabviewpagerplus_TabLayout)).getTabAt(posicion).select();
        ((ViewPager2) main.findViewById(R.id.tabviewpagerplus_ViewPager)).setCurrentItem(posicion, false);
        mostrar(main);
    }

    /** Los valores de cada línea de la gráfica. */
    private static List<float[]> lineas(MainGrupos main, int id) {
        LineData datos = ((LineChart) main.findViewById(id)).getData();
        // A chart that was never given data returns null here, and the tests rely on that null to
        // detect an empty chart. Otherwise each data set becomes one array of Y values in entry
        // order.
        if (datos == null) return null;
        List<float[]> lineas = new ArrayList<>();
        for (ILineDataSet linea : datos.getDataSets()) {
            float[] valores = new float[linea.getEntryCount()];
            for (int i = 0; i < valores.length; i++) valores[i] = linea.getEntryForIndex(i).getY();
            lineas.add(valores);
        }
        return lineas;
    }

    /** Ana en Catan, desde el selector de jugadores y la lista de sus juegos. */
    private static MainGrupos anaEnCatan() {
        String uid = Pruebas.usuario("ana");
        MainGrupos main = abrir(uid, grupo(uid));
        tocar(main, R.id.recycler_button_RecyclerView, 0);
        tocar(main, R.id.VisorLista_Rv1, filas(main, R.id.VisorLista_Rv1).indexOf("Catan"));
        return main;
    }

    /** Pulsa el botón, toca la opción del diálogo que abre y acepta. */
    private static void elegir(MainGrupos main, int boton, int opcion) {
        // The button opens its dialog, which ShadowDialog then exposes as the latest one shown.
        main.findViewById(boton).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        View raiz = dialogo.getWindow().getDecorView(); // la lista marca sus opciones al dibujarse
        // Without an explicit measure and layout, the dialog's list has no child rows, so
        // getChildAt(opcion) would return null. The 1080 width is exact and the 1920 height is a
        // maximum, so the list takes only the height it needs.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        raiz.layout(0, 0, 1080, raiz.getMeasuredHeight());
        // The position and the id are both passed as the option index, and the positive button
        // then applies the choice.
        dialogo.getListView().performItemClick(dialogo.getListView().getChildAt(opcion), opcion, opcion);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mostrar(main);
    }

    @Test
    public void juegosDelJugador() {
        String uid = Pruebas.usuario("ana");
        MainGrupos main = abrir(uid, grupo(uid));
        assertEquals(main.getString(R.string.menu_estadisticasjugador), main.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Ana", "Berta", "Carla", "Dani"), filas(main, R.id.recycler_button_RecyclerView));
        // The player picker and the player's game list set different help codes, 40 and then 41,
        // so the change shows the navigation really happened.
        assertEquals(40, ayuda(main));

        tocar(main, R.id.recycler_button_RecyclerView, 0);
        assertEquals("Ana", texto(main.getWindow().getDecorView(), R.id.VisorLista_Tv));
        assertEquals(41, ayuda(main));
        // modo 0 del ranking: Catan (dos de tres ganadas) antes que Azul (segunda de tres)
        assertEquals(Arrays.asList("Catan", "Azul"), filas(main, R.id.VisorLista_Rv1));

        // Option 0 of the order dialog moves Azul ahead of Catan, reversing the ranking order
        // shown above.
        elegir(main, R.id.VisorLista_iB_orden, 0); // A-Z
        assertEquals(Arrays.asList("Azul", "Catan"), filas(main, R.id.VisorLista_Rv1));

        // Column 0 of the row's table is hidden while column 3 stays visible, so the dialog hides
        // only the column that was unticked.
        elegir(main, R.id.VisorLista_iB_estadisticas, 0); // sin la columna 0 (nivel)
        TableRow valores = ((RecyclerView) main.findViewById(R.id.VisorLista_Rv1)).getChildAt(0).findViewById(R.id.cv_estadisticasjugadorc_Tablerow);
        assertEquals(View.GONE, valores.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, valores.getChildAt(3).getVisibility());

        // al volver: las columnas y el orden elegidos siguen
        main.getOnBackPressedDispatcher().onBackPressed();
        // After going back, the chosen order and columns must survive the return to the player
        // list, so the view is redrawn before Ana is opened again.
        mostrar(main);
        tocar(main, R.id.recycler_button_RecyclerView, 0);
        assertEquals(Arrays.asList("Azul", "Catan"), filas(main, R.id.VisorLista_Rv1));
        valores = ((RecyclerView) main.findViewById(R.id.VisorLista_Rv1)).getChildAt(0).findViewById(R.id.cv_estadisticasjugadorc_Tablerow);
        assertEquals(View.GONE, valores.getChildAt(0).getVisibility());
        // Option 1 of the order dialog brings back the ranking order, with Catan first.
        elegir(main, R.id.VisorLista_iB_orden, 1);
        assertEquals(Arrays.asList("Catan", "Azul"), filas(main, R.id.VisorLista_Rv1));

        // Carla no ha jugado: la lista queda vacía y lo dice
        main.getOnBackPressedDispatcher().onBackPressed();
        mostrar(main);
        // Carla is the third row of the picker and has no records, so the screen shows no rows and
        // only the toast message from mensajesC.
        tocar(main, R.id.recycler_button_RecyclerView, 2);
        assertEquals("Carla", texto(main.getWindow().getDecorView(), R.id.VisorLista_Tv));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.VisorLista_Rv1)).getChildCount());
        assertEquals(main.getResources().getStringArray(R.array.mensajesC)[2], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oponentes() {
        MainGrupos main = anaEnCatan();
        assertEquals("Catan\nAna", texto(main.getWindow().getDecorView(), R.id.tabviewpagerplus_textView_titulo));
        // The save button is hidden because this tab screen is read only for player statistics.
        assertEquals(View.GONE, main.findViewById(R.id.tabviewpagerplus_Button_guardar).getVisibility());
        assertEquals(Arrays.asList("Oponentes", "Estadísticas", "Puntuación", "Histórico"), pestañas(main));
        assertEquals(42, ayuda(main));

        // The opponents tab reuses the VisorPuntuacion list, with its include block hidden. The
        // list holds one row per opponent met in competitive Catan matches, and Carla, who never
        // played, gets no row.
        RecyclerView rv = main.findViewById(R.id.VisorPuntuacion_Rv);
        assertEquals(View.GONE, main.findViewById(R.id.VisorPuntuacion_Include).getVisibility());
        assertEquals(2, rv.getChildCount());
        // Berta: Ana gana dos y pierde una; Dani: una ganada (la cooperativa no cuenta)
        View berta = rv.getChildAt(0), dani = rv.getChildAt(1);
        assertEquals("Berta 2 1 0", texto(berta, R.id.cv_oponentes_textView_id) + " " + texto(berta, R.id.cv_oponentes_textView_gana)
                + " " + texto(berta, R.id.cv_oponentes_textView_pierde) + " " + texto(berta, R.id.cv_oponentes_textView_empate));
        assertEquals("Dani 1 0 0", texto(dani, R.id.cv_oponentes_textView_id) + " " + texto(dani, R.id.cv_oponentes_textView_gana)
                + " " + texto(dani, R.id.cv_oponentes_textView_pierde) + " " + texto(dani, R.id.cv_oponentes_textView_empate));
    }

    @Test
    public void graficos() {
        MainGrupos main = anaEnCatan();
        pestaña(main, 1);
        assertEquals(43, ayuda(main));

        // Elo: una línea por partida clasificada, que acaba en el nivel actual de Ana en Catan
        List<float[]> elo = lineas(main, R.id.VisorEstadisticasJugador_linechart_elo);
        assertEquals(1, elo.size());
        // Three points match the three competitive Catan matches. The cooperative match adds no
        // Elo point.
        assertEquals(3, elo.get(0).length);
        DatosJugadorManager datos = new DatosJugadorManager(new ViewModelProvider(main).get(MainViewModel.class).getDatosJugadorComp().getValue());
        // A delta of 0 requires the last chart point to equal the stored skill value exactly, so
        // the chart must plot that same float.
        assertEquals(datos.getDatos(datos.indice(1, 1)).habilidad, elo.get(0)[2], 0);

        // rendimiento: la última partida (ganada, perdida, ganada) y la media de todas, de 0 a 100
        List<float[]> rendimiento = lineas(main, R.id.VisorEstadisticasJugador_linechart_rendimiento);
        assertArrayEquals(new float[]{100, 0, 100}, rendimiento.get(0), 0);
        // The average line is a running mean over the results 100, 0 and 100: 100, then (100+0)/2
        // = 50, then (100+0+100)/3 ≈ 66.67. The 0.01 delta absorbs the rounding.
        assertArrayEquals(new float[]{100, 50, 66.67f}, rendimiento.get(1), 0.01f);
        // puntos, porque Catan los lleva
        assertArrayEquals(new float[]{10, 7, 15}, lineas(main, R.id.VisorEstadisticasJugador_linechart_puntuacion).get(0), 0);
    }

    @Test
    public void puntuacion() {
        MainGrupos main = anaEnCatan();
        pestaña(main, 2);
        assertEquals(33, ayuda(main));

        // competitivo: sin columna de dificultad; una fila por número de jugadores, la última marcada
        View competitivo = main.findViewById(R.id.VisorPuntuacionJugador_Include1);
        assertEquals("Competitivo", texto(competitivo, R.id.puntuacionJugador_textView_id));
        assertEquals(View.GONE, competitivo.findViewById(R.id.puntuacionJugador_textView_4).getVisibility());
        TableLayout tabla = competitivo.findViewById(R.id.puntuacionJugador_tablelayout);
        // The table has one header row plus one row per player count, and Catan's competitive
        // matches come with two and with three players, so there are three rows in all.
        assertEquals(3, tabla.getChildCount());
        assertEquals("2", celdas((TableRow) tabla.getChildAt(1)).get(1));
        // Score cells end with a space, so the expected texts keep it.
        assertEquals("10 ", celdas((TableRow) tabla.getChildAt(1)).get(3)); // 10 y 7: la mejor
        assertEquals(Arrays.asList("3", "15.0 ", "15 "), celdas((TableRow) tabla.getChildAt(2)).subList(1, 4));

        // cooperativo: la partida a nivel Difícil (2) de dos jugadores
        View cooperativo = main.findViewById(R.id.VisorPuntuacionJugador_Include2);
        assertEquals(View.VISIBLE, cooperativo.getVisibility());
        assertEquals("Cooperativo", texto(cooperativo, R.id.puntuacionJugador_textView_id));
        assertEquals(Arrays.asList("2", "2", "20.0 ", "20 "), celdas((TableRow) ((TableLayout) cooperativo.findViewById(R.id.puntuacionJugador_tablelayout)).getChildAt(1)));
    }

    private static List<String> celdas(TableRow fila) {
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < fila.getChildCount(); i++) textos.add(((TextView) fila.getChildAt(i)).getText().toString());
        return textos;
    }

    @Test
    public void historico() {
        MainGrupos main = anaEnCatan();
        pestaña(main, 3);
        assertEquals(44, ayuda(main));

        // columnas: los años con partidas, el más nuevo primero; filas: los meses con partidas
        TableLayout tabla = main.findViewById(R.id.historicojugador_layout);
        // Only Catan's matches are counted. The Azul record falls in another month, so that month
        // gets no row, and the table has just the header plus two month rows.
        assertEquals(Arrays.asList("Mes", "2024", "2023"), celdas((TableRow) tabla.getChildAt(0)));
        assertEquals(3, tabla.getChildCount());
        // A dash marks a year column with no matches in that month.
        assertEquals(Arrays.asList("Ene", "2", "-"), celdas((TableRow) tabla.getChildAt(1)));
        assertEquals(Arrays.asList("Mar", "1", "1"), celdas((TableRow) tabla.getChildAt(2)));
    }

    /** Las pestañas siguen a los sistemas del juego y al histórico; sin datos, cada pestaña lo dice y queda vacía. */
    @Test
    public void pestañasSegunJuegoYDatos() {
        String uid = Pruebas.usuario("ana");
        String ref = grupo(uid);
        MainGrupos main = abrir(uid, ref);
        tocar(main, R.id.recycler_button_RecyclerView, 0);
        tocar(main, R.id.VisorLista_Rv1, filas(main, R.id.VisorLista_Rv1).indexOf("Azul"));
        // Azul: clasificación sin puntos
        assertEquals(Arrays.asList("Oponentes", "Estadísticas", "Histórico"), pestañas(main));
        pestaña(main, 1);
        // Azul's only match gives a single performance point of 50, and the points chart stays
        // null because the game keeps no points.
        assertArrayEquals(new float[]{50}, lineas(main, R.id.VisorEstadisticasJugador_linechart_rendimiento).get(0), 0); // segunda de tres
        assertNull(lineas(main, R.id.VisorEstadisticasJugador_linechart_puntuacion));

        // Carla en Catan, como la abre el ranking del juego: no ha jugado
        Bundle bundle = new Bundle();
        // These keys carry the player and game references that the game ranking passes when it
        // opens this screen, so the test can skip the picker and go straight to Carla in Catan.
        bundle.putInt("Referencia", 3);
        bundle.putInt("ReferenciaE", 1);
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_VisorOponentesEstadisticas, bundle);
        mostrar(main);
        // Without any matches for this player, no history tab appears, while Catan's scoring
        // systems still give a score tab.
        assertEquals(Arrays.asList("Oponentes", "Estadísticas", "Puntuación"), pestañas(main));
        String sinDatos = main.getResources().getStringArray(R.array.mensajesC)[2];
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.VisorPuntuacion_Rv)).getChildCount());
        assertEquals(sinDatos, ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the next check proves the statistics tab shows its own
        // message, not the one left by the opponents tab.
        ShadowToast.reset();
        pestaña(main, 1);
        assertNull(lineas(main, R.id.VisorEstadisticasJugador_linechart_elo));
        assertEquals(sinDatos, ShadowToast.getTextOfLatestToast());
        pestaña(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.VisorPuntuacionJugador_Include1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.VisorPuntuacionJugador_Include2).getVisibility());

        // otro miembro archiva una partida de Carla en Catan: al volver a la pestaña, su bloque se muestra
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Registro",
                Arrays.asList(registro(6, 1, uid, "2024-04-01", true, "60~1~0~~~~3¬1¬14~2¬0¬9")));
        // update replaces the whole Registro field, so the group now holds only this new match.
        // The consolidation is then run again so the new match reaches the stored statistics.
        FirebaseFirestore.getInstance().collection("Grupos").document(ref)
                .update(new ProcesarPartidas().iniciar(Pruebas.documento("Grupos", ref), RuntimeEnvironment.getApplication(), uid));
        // Leaving the score tab and coming back rebuilds it from the new data. Because the new
        // match is competitive, only the competitive block is shown.
        pestaña(main, 1);
        pestaña(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.VisorPuntuacionJugador_Include1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.VisorPuntuacionJugador_Include2).getVisibility());
    }
}
