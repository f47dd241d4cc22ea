/*
 * Robolectric tests that drive the group selector activity against Firestore and check its effects
 * on the Usuarios and Grupos documents and on the activity it starts next. Each test first creates
 * a user with Pruebas.usuario and seeds data, either through Pruebas or through usuarioConGrupos.
 * It then opens the selector with abrir and answers its dialogs through Pruebas. Finally it checks
 * the stored documents, the shown texts and toasts, and the GroupRef extra of the started intent.
 * The cases covered are creating a group, joining one by code or link, leaving one, resuming the
 * saved mode, renaming the user and the group limit.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosGrupo;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.uigrupos.MainGrupos;
import com.fenvidex.myboardgamestats.uipersonal.MainPersonal;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SelectorGrupoTest {

    /**
     * setup() runs create, start and resume, and Pruebas.esperar is called before returning, so
     * every test reads the screen only after that call.
     */
    private static SelectorGrupo abrir() {
        SelectorGrupo selector = Robolectric.buildActivity(SelectorGrupo.class).setup().get();
        Pruebas.esperar();
        return selector;
    }

    /**
     * DocumentSnapshot.get gives null for a missing field, and any non-list value makes the cast
     * throw.
     */
    private static List<?> lista(DocumentSnapshot documento, String campo) {
        return (List<?>) documento.get(campo);
    }

    @Test
    public void primeraVisitaCreaUsuarioYGrupo() {
        String uid = Pruebas.usuario("marta");
        SelectorGrupo selector = abrir();
        String nombre = Pruebas.documento("Usuarios", uid).getString("UserId");
        assertTrue(nombre.startsWith("marta")); // el nombre sale del correo
        assertEquals(nombre, ((TextView) selector.findViewById(R.id.SelectorGrupos_textView_usuario)).getText().toString());

        assertEquals(selector.getString(R.string.msg_singrupos), Pruebas.mensaje());
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // sin grupos: crear o unirse
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // 0 = nuevo grupo
        // A name of only spaces is refused with the ec5 toast, so the same dialog chain is
        // restarted from the new-group button below.
        Pruebas.escribir("  ");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(selector.getString(R.string.ec5), ShadowToast.getTextOfLatestToast());

        selector.findViewById(R.id.SelectorGrupos_imageButton_nuevo).performClick();
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        Pruebas.escribir("Los Martes");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);

        // The new group's reference travels as the GroupRef extra, and the checks below find the
        // same reference in CfgGrupo, in the group's member list and in the user's first
        // DatosGrupo entry.
        Intent grupo = shadowOf(selector).getNextStartedActivity();
        assertEquals(MainGrupos.class.getName(), grupo.getComponent().getClassName());
        String ref = grupo.getStringExtra("GroupRef");
        CfgGrupo cfg = new CfgGrupo(Pruebas.documento("Grupos", ref).getString("CfgGrupo"));
        assertEquals("Los Martes", cfg.getNombreGrupo());
        assertEquals(ref, cfg.getReferencia());
        // A member entry is uid, name and a digit joined by the middle dot; the creator gets 3,
        // while a user joining by invitation gets 0.
        assertTrue(((String) lista(Pruebas.documento("Grupos", ref), "Usuarios").get(0)).startsWith(uid + "·" + nombre + "·3"));
        assertEquals(ref, new DatosGrupo((String) lista(Pruebas.documento("Usuarios", uid), "DatosGrupo").get(0)).getReferencia());

        // De vuelta al selector: la lista con el contador
        SelectorGrupo otro = abrir();
        // The counter reads groups held over the limit of 10, as reached in
        // nombreDeUsuarioYLimiteDeGrupos.
        assertEquals("1 / 10", ((TextView) otro.findViewById(R.id.SelectorGrupos_textView_grupos)).getText().toString());
        // RecyclerView makes its row views only on layout, so getChildAt(0) is read after
        // Pruebas.dibujar.
        Pruebas.dibujar(otro);
        RecyclerView lista = otro.findViewById(R.id.SelectorGrupos_RV);
        View fila = lista.getChildAt(0);
        assertEquals("Los Martes", ((TextView) fila.findViewById(R.id.grupos_textView_nombre)).getText().toString());
        // The expected last-visit text is built with the same Tiempo calls that usuarioConGrupos
        // and the activity use.
        assertEquals(Tiempo.Fecha(Tiempo.getReferencia()), ((TextView) fila.findViewById(R.id.grupos_textView_ultimavisita)).getText().toString());
        fila.performClick();
        assertEquals(ref, shadowOf(otro).getNextStartedActivity().getStringExtra("GroupRef"));
    }

    /**
     * Runs the join path: choose item 1 of the new-group chooser, confirm, type the code and
     * confirm again.
     */
    private static void unirse(SelectorGrupo selector, String codigo) {
        selector.findViewById(R.id.SelectorGrupos_imageButton_nuevo).performClick();
        Pruebas.dialogo().getListView().performItemClick(null, 1, 1); // unirse a un grupo
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        Pruebas.escribir(codigo);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Writes the Usuarios document directly, with one DatosGrupo string per reference named "Grupo
     * " plus the reference; with no references the list is empty, so the selector shows its
     * no-groups dialog.
     */
    private static void usuarioConGrupos(String uid, String nombre, String... refs) {
        List<String> grupos = new ArrayList<>();
        for (String ref : refs) {
            DatosGrupo grupo = new DatosGrupo();
            grupo.nuevo(ref, "Grupo " + ref, 0, Tiempo.getReferencia());
            grupos.add(grupo.getString());
        }
        Map<String, Object> datos = new HashMap<>();
        datos.put("UserId", nombre);
        datos.put("DatosGrupo", grupos);
        FirebaseFirestore.getInstance().collection("Usuarios").document(uid).set(datos);
    }

    @Test
    public void unirsePorCodigoYPorInvitacion() {
        // The two groups differ only in the third cfgGrupo argument, and the one built with 0 is
        // expected to refuse new members.
        String otro = "Otro000000000000000000000000·Berta·3";
        String abierto = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Abierto"), otro);
        String cerrado = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 0, "Cerrado"), otro);
        String uid = Pruebas.usuario("pablo");
        usuarioConGrupos(uid, "Pablo");

        SelectorGrupo selector = abrir();
        Pruebas.pulsar(AlertDialog.BUTTON_NEGATIVE); // sin grupos
        // An unknown code shows eg0 and starts no activity.
        unirse(selector, "NoExiste000000000000");
        assertEquals(selector.getString(R.string.eg0), Pruebas.mensaje());
        assertNull(shadowOf(selector).getNextStartedActivity());

        // Un grupo cerrado no cambia, y se avisa de que está cerrado
        unirse(selector, cerrado);
        assertEquals(1, lista(Pruebas.documento("Grupos", cerrado), "Usuarios").size());
        assertEquals(selector.getString(R.string.eg3), Pruebas.mensaje());
        assertNull(shadowOf(selector).getNextStartedActivity());

        // The controller is kept so that newIntent can hand the link to an already running
        // instance rather than a new one.
        ActivityController<SelectorGrupo> controlador = Robolectric.buildActivity(SelectorGrupo.class).setup();
        Pruebas.esperar();
        Pruebas.pulsar(AlertDialog.BUTTON_NEGATIVE);
        // The link carries the group name in id, which is shown in the invitation message, and the
        // reference in ref.
        Intent invitacion = new Intent(Intent.ACTION_VIEW, Uri.parse("https://your-project-id.page.link/?id=Abierto&ref=" + abierto));
        controlador.newIntent(invitacion);
        Pruebas.esperar();
        assertEquals(controlador.get().getString(R.string.msg_invitacion, "Abierto"), Pruebas.mensaje());
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        DocumentSnapshot grupo = Pruebas.documento("Grupos", abierto);
        // The joiner is appended after the existing member, at index 1.
        assertEquals(uid + "·Pablo·0", lista(grupo, "Usuarios").get(1)); // entra como observador
        assertTrue(((String) lista(grupo, "Log").get(0)).endsWith(controlador.get().getString(R.string.log_nuevousuario, "Pablo")));
        assertEquals(abierto, shadowOf(controlador.get()).getNextStartedActivity().getStringExtra("GroupRef"));

        // Ya es miembro: la invitación se rechaza
        controlador = Robolectric.buildActivity(SelectorGrupo.class).setup();
        Pruebas.esperar();
        controlador.newIntent(invitacion);
        Pruebas.esperar();
        assertEquals(controlador.get().getString(R.string.eg12), ShadowToast.getTextOfLatestToast());

        // La app abierta por un enlace lo lee también, aunque el último modo fuera un grupo
        String nuevo = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Nuevo"), otro);
        // A saved group reference would normally reopen MainGrupos on start, but an incoming link
        // still shows the invitation first.
        Almacenamiento.GuardarLocal(uid, abierto, RuntimeEnvironment.getApplication());
        SelectorGrupo desdeEnlace = Robolectric.buildActivity(SelectorGrupo.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://your-project-id.page.link/?id=Nuevo&ref=" + nuevo))).setup().get();
        Pruebas.esperar();
        assertEquals(desdeEnlace.getString(R.string.msg_invitacion, "Nuevo"), Pruebas.mensaje());
    }

    @Test
    public void salirDeUnGrupoConElCodigo() {
        String uid = Pruebas.usuario("rosa");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Salida"), uid + "·Rosa·3");
        usuarioConGrupos(uid, "Rosa", ref);
        SelectorGrupo selector = abrir();

        // In the first round the code gets a leading 0, so five digits never match and the
        // membership stays at 1; in the second round it matches and drops to 0.
        for (boolean acierta : new boolean[]{false, true}) {
            shadowOf(selector).clickMenuItem(R.id.opc_sg_borrar);
            Pruebas.dialogo().getListView().performItemClick(null, 0, 0);
            Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
            Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // salir
            // find takes the first run of four digits in the shown message as the confirmation
            // code.
            Matcher codigo = Pattern.compile("\\d{4}").matcher(Pruebas.mensaje());
            assertTrue(codigo.find());
            Pruebas.escribir(acierta ? codigo.group() : "0" + codigo.group());
            Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
            assertEquals(acierta ? 0 : 1, lista(Pruebas.documento("Usuarios", uid), "DatosGrupo").size());
        }
        assertEquals(selector.getString(R.string.ec0), ShadowToast.getTextOfLatestToast());
        assertTrue(((String) lista(Pruebas.documento("Grupos", ref), "Log").get(0)).endsWith(selector.getString(R.string.log_bajausuario, "Rosa")));
        // Rosa was the only member, so leaving empties the group's Usuarios list.
        assertEquals(0, lista(Pruebas.documento("Grupos", ref), "Usuarios").size()); // el grupo queda sin miembros
    }

    /**
     * The value saved with GuardarLocal decides the next activity: a group reference opens
     * MainGrupos, the user's own uid opens MainPersonal, and the last two values open nothing.
     */
    @Test
    public void reanudaElUltimoModoSegunLoGuardado() {
        String uid = Pruebas.usuario("nico");
        String[] guardado = {"GrupoGuardado0000000", uid, "Veinticinco0000000000000a", ""};
        String[] abre = {MainGrupos.class.getName(), MainPersonal.class.getName(), null, null};
        for (int i = 0; i < guardado.length; i++) {
            Almacenamiento.GuardarLocal(uid, guardado[i], RuntimeEnvironment.getApplication());
            // Each pass opens a fresh selector; getNextStartedActivity gives null when nothing was
            // started, which is matched against the null entries of abre.
            Intent siguiente = shadowOf(abrir()).getNextStartedActivity();
            // The saved value is the assertion message, so a failure names the case that broke.
            assertEquals(guardado[i], abre[i], siguiente == null ? null : siguiente.getComponent().getClassName());
        }
    }

    @Test
    public void nombreDeUsuarioYLimiteDeGrupos() {
        String uid = Pruebas.usuario("teo");
        String[] refs = new String[10];
        // This builds references GrupoLleno0000000010 to GrupoLleno0000000019, each 20 characters
        // long like the other references in these tests.
        for (int i = 0; i < refs.length; i++) refs[i] = "GrupoLleno00000000" + (10 + i);
        usuarioConGrupos(uid, "Teo", refs);
        SelectorGrupo selector = abrir();
        assertEquals("10 / 10", ((TextView) selector.findViewById(R.id.SelectorGrupos_textView_grupos)).getText().toString());
        selector.findViewById(R.id.SelectorGrupos_imageButton_nuevo).performClick();
        // With 10 of 10 groups the new-group button shows eg4 instead of the chooser.
        assertEquals(selector.getString(R.string.eg4), Pruebas.mensaje());

        // The user is renamed first to the current name and then to a new one; only the final
        // toast and the stored UserId are checked.
        for (String nombre : new String[]{"Teo", "Teodoro"}) {
            shadowOf(selector).clickMenuItem(R.id.opc_sg_usuario);
            Pruebas.escribir(nombre);
            Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(selector.getString(R.string.el5), ShadowToast.getTextOfLatestToast());
        assertEquals("Teodoro", Pruebas.documento("Usuarios", uid).getString("UserId"));
        // Renaming leaves all ten DatosGrupo entries in place.
        assertEquals(10, lista(Pruebas.documento("Usuarios", uid), "DatosGrupo").size());
    }
}
