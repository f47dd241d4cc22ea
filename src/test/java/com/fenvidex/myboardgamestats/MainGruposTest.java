/*
 * Robolectric tests for the group screen, MainGrupos, opened with a user id and a group reference
 * in its intent, against groups that the Pruebas helpers create in Firestore. They check the
 * navigation header, the title and the event list, what the screen writes back to local storage
 * and to the group document, and its sharing and group-change menu items. Further cases cover a
 * user who is not a member, a reference with no document, a group version the app cannot read and
 * changes to the System/MyBoardGameStats document. Results from Firestore are awaited with
 * Pruebas.esperar before each assertion.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosGrupo;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainGruposTest {

    /**
     * Only create runs here, so callers can draw or prepare the view model before the activity
     * starts.
     */
    private static ActivityController<MainGrupos> crear(String uid, String ref) {
        return Robolectric.buildActivity(MainGrupos.class, new Intent().putExtra("UserId", uid).putExtra("GroupRef", ref)).create();
    }

    /** Abre el grupo con un primer fotograma dibujado (ya existe la cabecera del menú) antes de que llegue su documento. */
    static MainGrupos abrir(String uid, String ref) {
        ActivityController<MainGrupos> controlador = crear(uid, ref);
        Pruebas.dibujar(controlador.get());
        controlador.start().resume().visible();
        // Waiting after visible lets the Firestore reads started by the activity deliver before
        // the caller asserts.
        Pruebas.esperar();
        return controlador.get();
    }

    private static String texto(MainGrupos main, int id) {
        // The view found by id is cast to TextView, so id has to name one.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void grupoEnVivo() {
        String uid = Pruebas.usuario("ana");
        // Each member string is uid·name·level; the header shows the level as an index into the
        // NivelUsuario array, so level 3 shows entry 3.
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Los Jueves"), uid + "·Ana·3");
        MainGrupos main = abrir(uid, ref);

        assertEquals("Los Jueves", texto(main, R.id.navheader_textView_grupo));
        assertEquals("Ana (" + main.getResources().getStringArray(R.array.NivelUsuario)[3] + ")", texto(main, R.id.navheader_textView_usuario));
        // The screen opens on the event log, titled menu_eventlog.
        assertEquals(main.getString(R.string.menu_eventlog), main.getSupportActionBar().getTitle().toString());
        // Drawing again lays out the RecyclerView so getChildAt returns its rows.
        Pruebas.dibujar(main);
        RecyclerView eventos = main.findViewById(R.id.recycler_button_RecyclerView);
        assertEquals(2, eventos.getAdapter().getItemCount());
        assertEquals("2024-03-02 20:00 segundo", ((TextView) eventos.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.recycler_button_button).getVisibility());

        // resumen local del grupo, sello de actividad (más de 7 días) y el grupo para reanudar
        assertEquals(ref, Almacenamiento.CargarLocal(uid, main));
        // The local summary is stored under the group reference and parsed back with DatosGrupo,
        // which counts 2 players and 1 game here.
        DatosGrupo resumen = new DatosGrupo(Almacenamiento.CargarLocal(ref, main));
        assertEquals(2, resumen.getJugadores());
        assertEquals(1, resumen.getJuegos());
        // The Actividad stamp counts as just written when it is less than a minute old.
        assertTrue(System.currentTimeMillis() - Pruebas.documento("Grupos", ref).getDate("Actividad").getTime() < 60000);

        assertEquals(10, new ViewModelProvider(main).get(MainViewModel.class).getCodigoAyuda());

        // Sharing first offers a choice; the resulting chooser wraps an intent whose EXTRA_TEXT is
        // the group reference.
        shadowOf(main).clickMenuItem(R.id.opc_main_compartir);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // 0 = compartir el código
        Intent compartir = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
        assertEquals(ref, ((Intent) compartir.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Changing group opens SelectorGrupo and clears the reference saved under the uid, so this
        // group is no longer resumed.
        shadowOf(main).clickMenuItem(R.id.opc_main_cambiargrupo);
        assertEquals(SelectorGrupo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Almacenamiento.CargarLocal(uid, main));
    }

    @Test
    public void accesoSegunLosMiembros() {
        String uid = Pruebas.usuario("admin");
        // Ajeno lists only another member, so the user has no access to it; propio adds the user
        // at level 2.
        String ajeno = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Ajeno"), "Otro000000000000000000000000·Berta·3");
        String propio = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Propio"), "Otro000000000000000000000000·Berta·3", uid + "·Adm·2");
        FirebaseFirestore.getInstance().collection("Grupos").document(propio).update("Actividad", Timestamp.now());
        MainGrupos miembro = abrir(uid, propio); // una sola instantánea: la cabecera ya lleva el nivel
        assertEquals("Adm (" + miembro.getResources().getStringArray(R.array.NivelUsuario)[2] + ")", texto(miembro, R.id.navheader_textView_usuario));

        // A group without the user and a reference with no document take the same path: a dialog
        // whose positive button, labelled dlog_grupo, opens SelectorGrupo and finishes this
        // screen.
        for (String ref : new String[]{ajeno, "GrupoBorrado00000000"}) {
            MainGrupos main = abrir(uid, ref);
            assertEquals(main.getString(R.string.dlog_grupo), Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
            assertEquals(SelectorGrupo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void versionesDelGrupo() {
        String uid = Pruebas.usuario("vera");
        // A group made with 0 as the second config value reads back build code 1 from its stored
        // CfgGrupo once opened.
        String nuevo = Pruebas.grupo(Pruebas.cfgGrupo(1, 0, 1, "Recien creado"), uid + "·Vera·3");
        MainGrupos main = abrir(uid, nuevo);
        assertEquals(1, new CfgGrupo(Pruebas.documento("Grupos", nuevo).getString("CfgGrupo")).getBuildCode()); // sellado
        assertEquals("Recien creado", texto(main, R.id.navheader_textView_grupo));

        // With 2 as the first config value the screen shows dlog_actualizarapp and leaves the
        // header group name empty, and the dialog's negative button closes the app.
        String futuro = Pruebas.grupo(Pruebas.cfgGrupo(2, 1, 1, "Del futuro"), uid + "·Vera·3");
        main = abrir(uid, futuro);
        assertEquals(main.getString(R.string.dlog_actualizarapp), Pruebas.mensaje());
        assertEquals("", texto(main, R.id.navheader_textView_grupo));
        Pruebas.pulsar(AlertDialog.BUTTON_NEGATIVE); // cerrar la app
        assertTrue(main.isFinishing());
    }

    /**
     * La única prueba que escribe System/MyBoardGameStats: antes el servidor no lo tiene; después queda como el de la
     * carpeta de datos (versión 77, todo permitido).
     */
    @Test
    public void documentoSystem() {
        String uid = Pruebas.usuario("sys");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Sistema"), uid + "·Sys·3");
        // The activity is only created, so the view model can be changed before the System
        // document's first result arrives.
        ActivityController<MainGrupos> controlador = crear(uid, ref);
        MainGrupos main = controlador.get();
        MainViewModel modelo = new ViewModelProvider(main).get(MainViewModel.class);
        modelo.setEstadoJuegoCrear(false); // antes de que llegue el documento System
        controlador.start().resume().visible();
        Pruebas.esperar();
        assertTrue(modelo.isEstadoJuegoCrear()); // sin documento, todo permitido

        // The test document sets version 77, every Estado flag true except EstadoJuegoCrear, and
        // an Importados stamp.
        Map<String, Object> sistema = new HashMap<>();
        sistema.put("AppVersionCode", 77);
        for (String estado : new String[]{"JuegoCrear", "JuegoEditar", "JuegoBorrar", "JuegoImportar", "JugadorCrear",
                "JugadorEditar", "JugadorBorrar", "RegistroCrear", "RegistroEditar", "RegistroConsolidar", "RegistroPreparar"}) {
            sistema.put("Estado" + estado, !estado.equals("JuegoCrear"));
        }
        // Once the stamp arrives, the screen writes both import files to external storage and
        // keeps the stamp's milliseconds locally under Importados.
        sistema.put("Importados", new Timestamp(new Date(1704067200000L)));
        FirebaseFirestore.getInstance().collection("System").document("MyBoardGameStats").set(sistema);
        Pruebas.esperar();
        // Each Estado field reaches its own getter: EstadoJuegoCrear false turns
        // isEstadoJuegoCrear false, while the rest stay true, as EstadoRegistroPreparar shows.
        assertFalse(modelo.isEstadoJuegoCrear());
        assertTrue(modelo.isEstadoRegistroPreparar());
        for (int archivo : new int[]{R.string.archivo_juegos_importados, R.string.archivo_equivalencias_importados}) {
            assertTrue(new File(main.getExternalFilesDir(null), main.getString(archivo)).length() > 0);
        }
        assertEquals("1704067200000", Almacenamiento.CargarLocal("Importados", main));

        // Raising AppVersionCode to 78 makes the screen show dlog_appobsoleta, while 77 passed
        // without it.
        sistema.put("AppVersionCode", 78);
        FirebaseFirestore.getInstance().collection("System").document("MyBoardGameStats").set(sistema);
        Pruebas.esperar();
        assertEquals(main.getString(R.string.dlog_appobsoleta), Pruebas.mensaje());

        // para las demás pruebas
        sistema.put("AppVersionCode", 77);
        // Only EstadoJuegoCrear has to go back to true, since every other flag in this map is
        // already true.
        sistema.put("EstadoJuegoCrear", true);
        FirebaseFirestore.getInstance().collection("System").document("MyBoardGameStats").set(sistema);
    }
}
