/*
 * Robolectric tests for how a group's configuration gets its games: BGG search and game details,
 * import from the pregenerated files, import from another group by its code, updates to imported
 * games, cover images, and the status label of each import row. Before each test the ServidorBgg
 * server is started and the two pregenerated files are copied from stubs/storage into the app's
 * external files directory. Background work such as BGG queries, file reads and image downloads is
 * awaited by polling a condition. Dialogs are answered through responder, which acts on whichever
 * dialog ShadowDialog reports as the latest.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.boardgamegeek.ServidorBgg;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;
import com.fenvidex.myboardgamestats.uigrupos.editorjuegos.EditorJuegoViewModel;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Juegos desde BGG (servidor sustituto) y desde los archivos pregenerados: búsqueda, importación, actualización e imágenes. */
@RunWith(RobolectricTestRunner.class)
public class JuegosBggTest {

    /**
     * One thumbnail link serves two purposes: it is the link expected after the Catan import, and
     * it is stored beforehand on the Catan record in the image test.
     */
    private static final String MINIATURA_CATAN = "https://cf.geekdo-images.com/catan13__thumb/img/catan13=/fit-in/200x150/filters:strip_icc()/pic13.jpg";

    /** El servidor BGG en marcha y, en el dispositivo, los dos archivos pregenerados ya descargados del Storage. */
    @Before
    public void preparar() throws IOException {
        ServidorBgg.iniciar();
        Context app = RuntimeEnvironment.getApplication();
        // REPLACE_EXISTING lets a test call this method again to restore a file it overwrote, as
        // the test of a file without the game does.
        for (int archivo : new int[]{R.string.archivo_juegos_importados, R.string.archivo_equivalencias_importados}) {
            Files.copy(new File("stubs/storage", app.getString(archivo)).toPath(),
                    new File(app.getExternalFilesDir(null), app.getString(archivo)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Las consultas a BGG, los archivos e imágenes van en segundo plano: se deja correr el bucle principal hasta que acaban. */
    static void esperar(BooleanSupplier hecho) {
        // Runs the looper and sleeps 25 ms for up to 400 rounds, about ten seconds, stopping as
        // soon as the condition holds. A timeout does not fail the test by itself; the assertions
        // that follow do. The final esperar runs any work the last round queued.
        for (int i = 0; i < 400 && !hecho.getAsBoolean(); i++) {
            Pruebas.esperar();
            try { Thread.sleep(25); } catch (InterruptedException ignored) { }
        }
        Pruebas.esperar();
    }

    /** El grupo de Pruebas (Ana y Berta, Catan sin código BGG) abierto por su propietaria, en la pestaña Juegos de la configuración. */
    private static MainGrupos juegos(String ref, String uid) {
        // The Indice bundle opens the configuration on the tab the tests use for games.
        MainGrupos main = MainGruposTest.abrir(uid, ref);
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_ConfigMain, juegosIndice());
        Pruebas.esperar();
        return main;
    }

    private static MainGrupos grupo() {
        String uid = Pruebas.usuario("bgg");
        return juegos(Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Los Jueves"), uid + "·Ana·3"), uid);
    }

    private static Dialog ultimo() {
        return ShadowDialog.getLatestDialog();
    }

    /** Marca filas de la lista del último diálogo (android.app.AlertDialog) y pulsa uno de sus botones. */
    private static void responder(int boton, int... filas) {
        // These dialogs are platform android.app.AlertDialog instances, so the cast would fail on
        // an AppCompat dialog. Rows are tapped before the button because the button reads the
        // selection.
        AlertDialog dialogo = (AlertDialog) ultimo();
        for (int fila : filas) dialogo.getListView().performItemClick(null, fila, fila);
        dialogo.getButton(boton).performClick();
        Pruebas.esperar();
    }

    /**
     * MainGrupos descarga al abrirse las imágenes de los juegos con código BGG; su diálogo de progreso taparía los de la prueba.
     * Se espera a que ese diálogo se haya mostrado: una descarga tardía de una prueba anterior puede dejar ya la imagen.
     */
    private static void esperarImagenes(MainGrupos main, String... codigos) {
        // Waits until every code has a stored image and a ProgressDialog has been shown, and until
        // the latest dialog is no longer on screen. Checking for the ProgressDialog stops the wait
        // from ending early when an image was already left by a previous test.
        esperar(() -> Arrays.stream(codigos).allMatch(codigo -> Almacenamiento.ComprobarImagen(codigo, main) != null)
                && ShadowDialog.getShownDialogs().stream().anyMatch(dialogo -> dialogo instanceof ProgressDialog)
                && (ultimo() == null || !ultimo().isShowing()));
    }

    private static String texto(MainGrupos main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void buscarEnBgg(MainGrupos main, String titulo) {
        ((EditText) main.findViewById(R.id.editorbgg_editText_busqueda)).setText(titulo);
        main.findViewById(R.id.editorbgg_imageButton_buscar).performClick();
        // The toast text is recorded before the search. A changed toast, such as the connection
        // error, also ends the wait. String.valueOf turns a missing toast into "null" so that the
        // comparison cannot throw.
        String antes = String.valueOf(ShadowToast.getTextOfLatestToast());
        // A successful search ends once the results counter has text and the progress dialog is
        // closed.
        esperar(() -> texto(main, R.id.editorbgg_textView_resultados).length() > 0 && !ultimo().isShowing()
                || !antes.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Abre la primera fila de resultados y espera a su ficha. */
    private static void abrirResultado(MainGrupos main, String id) {
        Pruebas.dibujar(main);
        RecyclerView resultados = main.findViewById(R.id.editorbgg_rv);
        resultados.getChildAt(0).performClick();
        // The detail view is ready when its id field shows the requested BGG id and no dialog is
        // still showing.
        esperar(() -> texto(main, R.id.editorbgg_textView_id).equals(id) && !ultimo().isShowing());
    }

    private static EditorJuegoViewModel editor(MainGrupos main) {
        // The view model is scoped to the activity, so the test reads the same instance that the
        // BGG screens fill in.
        return new ViewModelProvider(main).get(EditorJuegoViewModel.class);
    }

    @Test
    public void busquedaEnBggParaUnJuegoNuevo() throws IOException {
        MainGrupos main = grupo();
        main.findViewById(R.id.config_juegos_iB_nuevo).performClick();
        Pruebas.esperar();

        buscarEnBgg(main, "xyzzy");
        assertEquals(main.getString(R.string.bgg_resultados, 0), texto(main, R.id.editorbgg_textView_resultados));

        // With the server stopped, the search fails and shows the connection error toast. The
        // server is restarted so the next searches work.
        ServidorBgg.parar();
        buscarEnBgg(main, "catan");
        assertEquals("Error de conexion con BGG", ShadowToast.getTextOfLatestToast());
        ServidorBgg.iniciar();

        buscarEnBgg(main, "CATAN"); // sin distinguir mayúsculas, también en los nombres alternativos
        assertEquals(main.getString(R.string.bgg_resultados, 1), texto(main, R.id.editorbgg_textView_resultados));
        // A search for "CATAN" finds id 13.
        abrirResultado(main, "13");
        assertEquals("Catan", texto(main, R.id.editorbgg_textView_nombre));
        assertEquals("3 - 4", texto(main, R.id.editorbgg_textView_jugadores));
        assertEquals("120m", texto(main, R.id.editorbgg_textView_duracion));
        assertEquals("1995", texto(main, R.id.editorbgg_textView_year));
        // The cover loads separately from the text details, so it gets its own wait.
        esperar(() -> ((ImageView) main.findViewById(R.id.editorbgg_imageView)).getDrawable() != null);
        assertNotNull(((ImageView) main.findViewById(R.id.editorbgg_imageView)).getDrawable());

        // Catan tiene configuración pregenerada: manual, y se copian título (el alternativo), imagen, jugadores y duración
        main.findViewById(R.id.editorbgg_Button_seleccionar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE);
        // Three dialogs follow: the first is confirmed as is, four rows are ticked in the second,
        // and row 1 is chosen in the third. The assertions below show the resulting title, BGG
        // code, image link, players and duration.
        responder(DialogInterface.BUTTON_POSITIVE, 0, 1, 2, 3);
        responder(DialogInterface.BUTTON_POSITIVE, 1);

        EditorJuegoViewModel editor = editor(main);
        assertEquals("The Settlers of Catan", editor.getTitulo().getValue());
        assertEquals("13", editor.datosJuego.codigoBgg);
        assertEquals(MINIATURA_CATAN, editor.datosJuego.decodeImageLink());
        assertEquals(3, editor.datosJuego.min);
        assertEquals(4, editor.datosJuego.max);
        assertEquals(120, editor.datosJuego.tiempoPartida);
        // After selection the app has navigated to the game editor.
        assertEquals(R.id.nav_EditorJuegosMain, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void configuracionImportadaDeUnJuegoConEquivalencia() throws IOException {
        MainGrupos main = grupo();
        main.findViewById(R.id.config_juegos_iB_nuevo).performClick();
        Pruebas.esperar();
        buscarEnBgg(main, "pandemic");
        abrirResultado(main, "30549");

        // el archivo descargado no tiene el juego: no se importa nada
        File juegos = new File(main.getExternalFilesDir(null), main.getString(R.string.archivo_juegos_importados));
        // An empty feed file stands for a pregenerated file without Pandemic, which leads to the
        // second mensajesC message. The file is then restored with preparar.
        Files.write(juegos.toPath(), "<feed></feed>".getBytes());
        main.findViewById(R.id.editorbgg_Button_seleccionar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE, 1);
        responder(DialogInterface.BUTTON_POSITIVE, 1);
        String error = main.getResources().getStringArray(R.array.mensajesC)[1];
        esperar(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        preparar();

        main.findViewById(R.id.editorbgg_Button_seleccionar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE, 1); // configuración importada
        responder(DialogInterface.BUTTON_POSITIVE, 1); // español
        // The expansion dialog only appears after the file has been read. Its single row is the
        // one expansion offered for Pandemic.
        esperar(() -> ((AlertDialog) ultimo()).getListView() != null && ((AlertDialog) ultimo()).getListView().getCount() == 1);
        responder(DialogInterface.BUTTON_POSITIVE, 0); // la extensión En el límite

        DatosJuego juego = editor(main).datosJuego;
        // The imported Pandemic takes reference -2 and revision 3 from the file, with difficulty
        // system 1 and a parameter from the chosen expansion. Global games in these tests carry
        // negative references.
        assertEquals(-2, juego.referencia);
        assertEquals(3, juego.versionR);
        assertEquals("30549", juego.codigoBgg);
        assertEquals(1, juego.sistemaDificultad);
        assertEquals("Roles", juego.bloqueTexto[0]);
        assertTrue(juego.parametros.contains("Epidemióloga")); // de la extensión elegida
        assertEquals(R.id.nav_EditorJuegosMain, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    private static RecyclerView lista(MainGrupos main) {
        Pruebas.dibujar(main);
        RecyclerView lista = main.findViewById(R.id.ImportarJuegos_Rv);
        // Measuring and laying the list out 10000 px tall makes every adapter item a child view,
        // so getChildAt can reach any row, not just those that fit the default size.
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 10000);
        return lista;
    }

    private static String titulo(RecyclerView lista, int fila) {
        return ((TextView) lista.getChildAt(fila).findViewById(R.id.cv_importar_TextView_Id)).getText().toString();
    }

    private static String estado(RecyclerView lista, int fila) {
        return ((TextView) lista.getChildAt(fila).findViewById(R.id.cv_importar_TextView_incidencia)).getText().toString();
    }

    @Test
    public void importarPregeneradosYDeOtroGrupo() {
        String uid = Pruebas.usuario("imp");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Sin juegos"), uid + "·Ana·3");
        // The group starts with no games and a single player.
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Juegos", new ArrayList<>());
        // con un solo jugador, la propia importación lleva otra vez a la configuración
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Jugadores", Arrays.asList("1·Ana·1"));
        MainGrupos main = juegos(ref, uid);
        main.findViewById(R.id.config_juegos_iB_importar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE); // juegos pregenerados
        responder(DialogInterface.BUTTON_POSITIVE, 0); // inglés
        // The list has no adapter until the file has been read in the background.
        esperar(() -> ((RecyclerView) main.findViewById(R.id.ImportarJuegos_Rv)).getAdapter() != null);

        RecyclerView lista = lista(main);
        // The English file offers four games, shown in A-Z order starting with Carcassonne.
        assertEquals(4, lista.getAdapter().getItemCount());
        assertEquals("Carcassonne", titulo(lista, 0));
        ((EditText) main.findViewById(R.id.ImportarJuegos_eT_buscar)).setText("AN"); // Catan, Pandemic
        lista = lista(main);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Catan", titulo(lista, 0));
        // Tapping a row opens its expansion choice, and tapping the check icon marks the row for
        // import.
        lista.getChildAt(0).performClick(); // sus extensiones
        responder(DialogInterface.BUTTON_POSITIVE, 0);
        lista.getChildAt(0).findViewById(R.id.cv_importar_imageView_check).performClick();
        lista.getChildAt(1).findViewById(R.id.cv_importar_imageView_check).performClick();

        main.findViewById(R.id.ImportarJuegos_button_importar).performClick();
        Pruebas.esperar();
        assertTrue(Pruebas.mensaje().startsWith(main.getString(R.string.importar_texto, 2)));
        responder(DialogInterface.BUTTON_POSITIVE);
        // The summary of imported games and the saved group list both show the two games.
        assertEquals(main.getString(R.string.importar_juegos, 2, 0, 2, 0), Pruebas.mensaje());
        DatosJuegoManager guardados = new DatosJuegoManager((List<String>) Pruebas.documento("Grupos", ref).get("Juegos"));
        assertEquals(2, guardados.size());
        // The game stored with reference -1 carries the name of the expansion chosen for Catan.
        assertTrue(guardados.getDatos(guardados.indice(-1)).parametros.contains("Heading for New Shores"));
        assertEquals(R.id.nav_ConfigMain, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());

        // de otro grupo por su código: vacío, de una versión más nueva, y uno que vale (Catan, con el título del importado, y Mus)
        String futuro = Pruebas.grupo("1·1·1·1·1·1·1·1·1·1·1·2·1·1·1·1·1·1·1·Futuro·0·{ref}", "Otro000000000000000000000000·Berta·3");
        String otro = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Otro"), "Otro000000000000000000000000·Berta·3");
        DatosJuego mus = new DatosJuego(2);
        mus.titulo = "Mus";
        FirebaseFirestore.getInstance().collection("Grupos").document(otro)
                .update("Juegos", Arrays.asList(Pruebas.documento("Grupos", otro).get("Juegos").toString().replaceAll("^\\[|\\]$", ""), mus.getString()));
        Pruebas.dibujar(main);
        Pruebas.esperar();
        main.findViewById(R.id.config_juegos_iB_importar).performClick();
        // Each pass chooses row 1, the other-group source, types a code and confirms. A blank code
        // shows a toast, and the future group shows a message.
        for (String codigo : new String[]{" ", futuro, otro}) {
            Pruebas.esperar();
            responder(DialogInterface.BUTTON_POSITIVE, 1);
            Pruebas.escribir(codigo);
            responder(DialogInterface.BUTTON_POSITIVE);
            Pruebas.esperar();
            if (codigo.equals(" ")) assertEquals(main.getResources().getStringArray(R.array.mensajesC)[5], ShadowToast.getTextOfLatestToast());
            if (codigo.equals(futuro)) assertEquals(main.getResources().getStringArray(R.array.mensajesG)[2], Pruebas.mensaje());
            // sin lista, el botón vuelve a preguntar el origen
            if (!codigo.equals(otro)) main.findViewById(R.id.ImportarJuegos_button_importar).performClick();
        }
        // The other group offers its default game and Mus. The first row shows incidencia_1, and
        // Mus shows incidencia_0.
        lista = lista(main);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.incidencia_1), estado(lista, 0));
        assertEquals("Mus", titulo(lista, 1));
        assertEquals(main.getString(R.string.incidencia_0), estado(lista, 1));
        lista.getChildAt(1).findViewById(R.id.cv_importar_imageView_check).performClick();
        main.findViewById(R.id.ImportarJuegos_button_importar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE);
        // Only Mus is imported, so the group now holds three games.
        assertEquals(main.getString(R.string.importar_juegos, 1, 0, 0, 0), Pruebas.mensaje());
        guardados = new DatosJuegoManager((List<String>) Pruebas.documento("Grupos", ref).get("Juegos"));
        assertEquals(3, guardados.size());
        assertNotNull(guardados.getDatos(guardados.indiceTitulo("Mus")));
    }

    @Test
    public void actualizarJuegosImportados() {
        String uid = Pruebas.usuario("act");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Los Jueves"), uid + "·Ana·3");
        // The group keeps Pandemic at revision 2, while the pregenerated file has revision 3, so
        // one update is available.
        DatosJuego pandemic = new DatosJuego(-2);
        pandemic.titulo = "Pandemic";
        pandemic.codigoBgg = "30549";
        pandemic.versionR = 2;
        DatosJuego catan = new DatosJuego(1);
        catan.titulo = "Catan";
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Juegos", Arrays.asList(catan.getString(), pandemic.getString()));
        MainGrupos main = juegos(ref, uid);
        // The image download dialog for Pandemic's code is waited out first, so that it does not
        // cover the update dialogs.
        esperarImagenes(main, "30549");
        esperar(() -> main.findViewById(R.id.config_juegos_tr_actualizacion).isShown());
        assertEquals("1 " + main.getString(R.string.actualizacionjuegosdisponible), texto(main, R.id.config_juegos_tv_actualizaciones));

        main.findViewById(R.id.config_juegos_iB_actualizar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE, 0); // Modo 2: directo al idioma
        esperar(() -> ((RecyclerView) main.findViewById(R.id.ImportarJuegos_Rv)).getAdapter() != null);
        RecyclerView lista = lista(main);
        // Only Pandemic, the updatable game, is listed.
        assertEquals(1, lista.getAdapter().getItemCount()); // los actualizables, ya marcados
        assertEquals("Pandemic", titulo(lista, 0));
        main.findViewById(R.id.ImportarJuegos_button_importar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.importar_juegos, 0, 0, 1, 1), Pruebas.mensaje());
        DatosJuegoManager guardados = new DatosJuegoManager((List<String>) Pruebas.documento("Grupos", ref).get("Juegos"));
        // After the update, the stored Pandemic has the file's revision 3 and its parameters.
        assertEquals(3, guardados.getDatos(guardados.indice(-2)).versionR);
        assertTrue(guardados.getDatos(guardados.indice(-2)).parametros.contains("Dispatcher"));
    }

    @Test
    public void imagenesDeLosJuegosDelGrupo() {
        String uid = Pruebas.usuario("img");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Los Jueves"), uid + "·Ana·3");
        DatosJuego catan = new DatosJuego(1); // con enlace guardado
        catan.titulo = "Catan";
        catan.codigoBgg = "13";
        catan.codeImageLink(MINIATURA_CATAN);
        // Catan already has a stored image link, while Carcassonne has only its BGG code. The
        // assertion checks that no image for 822 exists before the group is opened.
        DatosJuego carcassonne = new DatosJuego(2); // sin enlace: se pide a BGG
        carcassonne.titulo = "Carcassonne";
        carcassonne.codigoBgg = "822";
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Juegos", Arrays.asList(carcassonne.getString(), catan.getString()));
        assertNull(Almacenamiento.ComprobarImagen("822", RuntimeEnvironment.getApplication()));

        MainGrupos main = juegos(ref, uid);
        // Opening the group downloads both images. The assertions check that both codes then have
        // a stored image.
        esperar(() -> Almacenamiento.ComprobarImagen("13", main) != null && Almacenamiento.ComprobarImagen("822", main) != null);
        assertNotNull(Almacenamiento.ComprobarImagen("13", main));
        assertNotNull(Almacenamiento.ComprobarImagen("822", main));

        // la lista de juegos de la configuración las encuentra
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.nav_ConfigMain, juegosIndice());
        Pruebas.esperar();
        Pruebas.dibujar(main);
        RecyclerView lista = main.findViewById(R.id.config_juegos_recyclerView);
        esperar(() -> ((ImageView) lista.getChildAt(0).findViewById(R.id.cv_configjuego_imageView)).getDrawable() != null);
        assertNotNull(((ImageView) lista.getChildAt(0).findViewById(R.id.cv_configjuego_imageView)).getDrawable());
    }

    private static String juego(int ref, String titulo, String codigo, int versionR) {
        DatosJuego juego = new DatosJuego(ref);
        juego.titulo = titulo;
        juego.codigoBgg = codigo;
        juego.versionR = versionR;
        return juego.getString();
    }

    private static List<String> estados(MainGrupos main) {
        ((Spinner) main.findViewById(R.id.ImportarJuegos_spinner)).setSelection(0); // todos
        Pruebas.esperar();
        RecyclerView lista = lista(main);
        List<String> estados = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) estados.add(titulo(lista, i) + ": " + estado(lista, i));
        return estados;
    }

    /** Estados 0-7 de cada juego frente a los del grupo: por título y código BGG, y los globales por referencia y revisión. */
    @Test
    public void estadosFrenteALosJuegosDelGrupo() {
        String uid = Pruebas.usuario("est");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Los Jueves"), uid + "·Ana·3");
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Juegos", Arrays.asList(
                juego(1, "Catan", "", 0), juego(2, "Azul", "230802", 0), juego(3, "Mus", "", 0),
                juego(-3, "Carcassonne", "822", 1), juego(-4, "Ticket to Ride", "9209", 1), juego(-2, "Pandemic", "30549", 2)));
        String otro = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Otro"), "Otro000000000000000000000000·Berta·3");
        FirebaseFirestore.getInstance().collection("Grupos").document(otro).update("Juegos", Arrays.asList(
                juego(1, "Catan", "", 0), juego(2, "Azul", "230802", 0), juego(3, "Azulejos", "230802", 0),
                juego(4, "Parchís", "", 0), juego(-2, "Pandemic", "30549", 3), juego(-4, "Ticket to Ride", "9209", 1)));
        MainGrupos main = juegos(ref, uid);
        // Waits for the downloads of all four BGG codes so that their progress dialog does not
        // cover the import dialogs.
        esperarImagenes(main, "230802", "822", "9209", "30549");
        String[] texto = new String[8];
        for (int i = 0; i < 8; i++) texto[i] = main.getResources().getString(new int[]{R.string.incidencia_0, R.string.incidencia_1,
                R.string.incidencia_2, R.string.incidencia_3, R.string.incidencia_4, R.string.incidencia_5, R.string.incidencia_6, R.string.incidencia_7}[i]);

        main.findViewById(R.id.config_juegos_iB_importar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE);
        responder(DialogInterface.BUTTON_POSITIVE, 0);
        esperar(() -> ((RecyclerView) main.findViewById(R.id.ImportarJuegos_Rv)).getAdapter() != null);
        // Carcassonne, held at reference -3 and revision 1, gets label 7, and Catan, held without
        // a BGG code, gets label 5.
        assertEquals(Arrays.asList("Carcassonne: " + texto[7], "Catan: " + texto[5], "Pandemic: " + texto[6], "Ticket to Ride: " + texto[4]), estados(main));

        // Pops back to the configuration so the import can be started again with the other group
        // as the source.
        Navigation.findNavController(main, R.id.nav_host_fragment).popBackStack();
        Pruebas.dibujar(main);
        Pruebas.esperar();
        main.findViewById(R.id.config_juegos_iB_importar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE, 1);
        Pruebas.escribir(otro);
        responder(DialogInterface.BUTTON_POSITIVE);
        // sin código BGG no hay coincidencia por código; los globales sin la lista pregenerada no tienen extensiones
        assertEquals(Arrays.asList("Catan: " + texto[1], "Azul: " + texto[3], "Azulejos: " + texto[2], "Parchís: " + texto[0],
                "Pandemic: " + texto[6], "Ticket to Ride: " + texto[4]), estados(main));
    }

    /** El archivo pregenerado acaba de leerse cuando ya se pidió la lista de otro grupo: esta llega sin las extensiones de aquel. */
    @Test
    public void codigoDeGrupoMientrasSeLeeElArchivo() {
        String uid = Pruebas.usuario("car");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Los Jueves"), uid + "·Ana·3");
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("Juegos", Arrays.asList(juego(-4, "Ticket to Ride", "9209", 1)));
        String otro = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Otro"), "Otro000000000000000000000000·Berta·3");
        FirebaseFirestore.getInstance().collection("Grupos").document(otro).update("Juegos", Arrays.asList(juego(1, "Azul", "", 0),
                juego(2, "Mus", "", 0), juego(3, "Oca", "", 0), juego(4, "Parchís", "", 0), juego(-4, "Ticket to Ride", "9209", 1)));
        MainGrupos main = juegos(ref, uid);
        esperarImagenes(main, "9209");
        List<Runnable> lecturas = new ArrayList<>();
        // AsyncTask work is queued in lecturas instead of run, so the file read happens only when
        // the test calls it.
        ShadowPausedAsyncTask.overrideExecutor(lecturas::add); // el archivo se lee cuando la prueba lo dice

        main.findViewById(R.id.config_juegos_iB_importar).performClick();
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE);
        responder(DialogInterface.BUTTON_POSITIVE, 0); // inglés: empieza a leerse
        // The file has not been read yet, so the import button asks for the source again.
        main.findViewById(R.id.ImportarJuegos_button_importar).performClick(); // aún sin lista: el origen otra vez
        Pruebas.esperar();
        responder(DialogInterface.BUTTON_POSITIVE, 1);
        Pruebas.escribir(otro);
        ((AlertDialog) ultimo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        lecturas.get(0).run(); // leído antes de que llegue el grupo
        Pruebas.esperar();
        String nuevo = main.getString(R.string.incidencia_0);
        // The rows are the other group's five games. The expansions from the file read do not end
        // up in this list.
        assertEquals(Arrays.asList("Azul: " + nuevo, "Mus: " + nuevo, "Oca: " + nuevo, "Parchís: " + nuevo,
                "Ticket to Ride: " + main.getString(R.string.incidencia_4)), estados(main));
    }

    private static Bundle juegosIndice() {
        // The configuration screen reads Indice to pick its tab, and 1 is the tab whose views
        // these tests use.
        Bundle indice = new Bundle();
        indice.putInt("Indice", 1);
        return indice;
    }
}
