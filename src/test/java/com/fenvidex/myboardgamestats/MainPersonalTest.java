package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.uipersonal.MainPersonal;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainPersonalTest {

    @Test
    public void vincularJugadorYSumarEstadisticas() {
        String uid = Pruebas.usuario("bea");
        String ref = Pruebas.grupo(Pruebas.cfgGrupo(1, 1, 1, "Los Jueves"), uid + "·Bea·0");
        DatosJugadorManager competitivo = new DatosJugadorManager();
        competitivo.getDatos(competitivo.nuevo(1, 2)).partidas = 3; // Berta ha jugado 3 partidas de Catan
        FirebaseFirestore.getInstance().collection("Grupos").document(ref).update("DatosCompetitivo", competitivo.getList());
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
        vincular.getListView().performItemClick(null, 1, 1); // Berta
        vincular.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar();

        List<?> grupos = (List<?>) Pruebas.documento("Usuarios", uid).get("DatosGrupo");
        assertEquals(2, new DatosGrupo((String) grupos.get(0)).getReferenciaJugador());
        PersonalViewModel modelo = new ViewModelProvider(personal).get(PersonalViewModel.class);
        assertEquals(1, modelo.datosPersonalManager.size());
        assertEquals(3, modelo.datosPersonalManager.getPartidas(0));
        assertEquals(uid, Almacenamiento.CargarLocal(uid, personal)); // al volver a abrir, modo personal
        assertEquals(2, new DatosGrupo(Almacenamiento.CargarLocal(ref, personal)).getJugadores());

        assertEquals(personal.getString(R.string.menu_configurarpersonal), personal.getSupportActionBar().getTitle().toString());
        Pruebas.dibujar(personal);
        RecyclerView lista = personal.findViewById(R.id.recycler_button_RecyclerView);
        assertEquals("Berta", ((TextView) lista.getChildAt(0).findViewById(R.id.cardView_grupojugador_textView_idjugador)).getText().toString());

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
        assertEquals(0, new ViewModelProvider(personal).get(PersonalViewModel.class).datosGrupos.size());
        assertEquals(personal.getString(R.string.menu_configurarpersonal), personal.getSupportActionBar().getTitle().toString());
    }
}
