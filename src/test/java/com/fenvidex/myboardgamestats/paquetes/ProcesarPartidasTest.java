/*
 * Writes a group document to Firestore with six games, one member, a ranking config, records and
 * incidences. It runs ProcesarPartidas.iniciar on its snapshot as that member and checks the map
 * of fields it returns to write. The helpers fix the setup: juego gives each game its competitive
 * and cooperative systems, registro dates a record a number of days before now, and habilidad
 * reads one player's rating out of an output field. The tests cover the rating each system
 * produces, which records are applied to RegistroH, annulled or left in Registro, and the score
 * mean kept for a points game.
 */
package com.fenvidex.myboardgamestats.paquetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvidex.myboardgamestats.clasesprimarias.CfgRanking;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Incidencias;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasessecundarias.PuntuacionJugador;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Consolidation (ProcesarPartidas.iniciar) on a group document of the Firestore stand-in: the
 * rating method each competitive system picks, and which records are applied, annulled or kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcesarPartidasTest {

    private static final String UID = "p1234567890123456789012345ab";
    /**
     * Seconds in a day; record times are ahora minus days × DIA.
     */
    private static final long DIA = 86400;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test, so every record in it is dated from the same instant.
     */
    private final long ahora = Tiempo.getReferencia();

    private static String juego(int referencia, int sistemaCompetitivo, int sistemaCooperativo) {
        DatosJuego juego = new DatosJuego(referencia);
        juego.titulo = "Juego " + referencia;
        juego.sistemaCompetitivo = sistemaCompetitivo;
        juego.sistemaCooperativo = sistemaCooperativo;
        return juego.getString();
    }

    private String registro(int referencia, int juego, long dias, boolean competitiva, String partida) {
        // Every record is built classified, with the given competitive flag and 3 players,
        // whatever the partida string holds.
        return new Registro(referencia, juego, UID, ahora - dias * DIA, true, competitiva, 3, partida).getString();
    }

    /** Stores the group with these records and incidences and returns what consolidation writes. */
    private Map<String, Object> consolidar(List<String> registros, List<String> incidencias) {
        Map<String, Object> grupo = new HashMap<>();
        // Game 6 is built by hand because juego cannot set sistemaPuntos.
        DatosJuego puntos = new DatosJuego(6);
        puntos.titulo = "Juego 6";
        puntos.sistemaCompetitivo = 1;
        puntos.sistemaPuntos = 1;
        // Games 1 to 4 use competitive systems 0 to 3 and no cooperative one; game 5 is
        // cooperative with system 4.
        grupo.put("Juegos", Arrays.asList(juego(1, 0, -1), juego(2, 1, -1), juego(3, 2, -1), juego(4, 3, -1), juego(5, -1, 4), puntos.getString()));
        // The only member, at level 3, has the same UID the records carry.
        grupo.put("Usuarios", Arrays.asList(UID + "·Ana·3"));
        CfgRanking cfgRanking = new CfgRanking();
        // sin partidas de posicionamiento: k = 100 para todos
        cfgRanking.nuevo(ahora, 0, 0, 0);
        grupo.put("CfgRanking", cfgRanking.getString());
        grupo.put("Registro", registros);
        grupo.put("Incidencias", incidencias);
        grupo.put("Log", new ArrayList<String>());
        DocumentReference referencia = FirebaseFirestore.getInstance().collection("Grupos").document();
        referencia.set(grupo);
        // iniciar reads the snapshot of the document just written.
        DocumentSnapshot snapshot = referencia.get().getResult();
        return new ProcesarPartidas().iniciar(snapshot, context, UID);
    }

    private static int habilidad(Map<String, Object> salida, String campo, int juego, int jugador) {
        // The field holds a list of DatosJugadorManager strings, and the cast is unchecked.
        DatosJugadorManager datos = new DatosJugadorManager((List<String>) salida.get(campo));
        return datos.getDatos(datos.indice(juego, jugador)).habilidad;
    }

    @Test
    public void cadaSistemaCompetitivoCalculaSuElo() {
        Map<String, Object> salida = consolidar(Arrays.asList(
                // 0 ganador: 1 gana a 2
                registro(1, 1, 12, true, "30~0~0~~~~1¬1~2¬2"),
                // 1 clasificación: 1, 2 y 3 por ese orden
                registro(2, 2, 11, true, "30~0~0~~~~1¬1~2¬2~3¬3"),
                // 2 equipos: el 1 solo en el equipo 2 pierde ante 2 y 3
                registro(3, 3, 10, true, "30~0~1~~~~1¬2¬2~2¬1¬1~3¬1¬1"),
                // 3 semicooperativo: si ganan todos nadie se mueve
                registro(4, 4, 9, true, "30~0~0~~~~1¬1~2¬1"),
                // cooperativo ganado
                registro(5, 5, 8, false, "30~0~0~~~~1¬1~2¬1")), new ArrayList<>());

        // With k = 100, two equal ratings move by 50 each; the values fit a start of 1000 and 1000
        // ± 100 × 0.5.
        assertEquals(1050, habilidad(salida, "DatosCompetitivo", 1, 1));
        assertEquals(950, habilidad(salida, "DatosCompetitivo", 1, 2));
        assertEquals(1050, habilidad(salida, "DatosCompetitivo", 2, 1));
        // The middle place in a three-player ranking ends back at 1000.
        assertEquals(1000, habilidad(salida, "DatosCompetitivo", 2, 2));
        assertEquals(950, habilidad(salida, "DatosCompetitivo", 2, 3));
        // Player 1, alone, loses 50, and each member of the winning team gains 50, the same step
        // as in a two-player game.
        assertEquals(950, habilidad(salida, "DatosCompetitivo", 3, 1));
        assertEquals(1050, habilidad(salida, "DatosCompetitivo", 3, 2));
        assertEquals(1050, habilidad(salida, "DatosCompetitivo", 3, 3));
        // All players won, so the rating stays at 1000.
        assertEquals(1000, habilidad(salida, "DatosCompetitivo", 4, 1));
        // cooperativo: contra un rival de nivel 0 (sin dificultad), la fila del juego sube y la
        // general cuenta la partida
        assertTrue(habilidad(salida, "DatosCooperativo", 5, 1) > 0);
        DatosJugadorManager cooperativo = new DatosJugadorManager((List<String>) salida.get("DatosCooperativo"));
        // Game 0 holds the general cooperative row, which counts the one cooperative game.
        assertEquals(1, cooperativo.getDatos(cooperativo.indice(0, 1)).partidas);
        // All five records moved to RegistroH.
        assertEquals(5, new RegistroManager((List) salida.get("RegistroH")).size());
    }

    /**
     * Records are taken in order and stop at the first one still waiting. The final check puts a
     * two-day-old record first and a nine-day-old one behind it; nothing is applied and the
     * returned map is empty.
     */
    @Test
    public void marcadoParaBorrarSeAnulaYUnaIncidenciaReiniciaLosSieteDias() {
        Incidencias incidencias = new Incidencias(null);
        // The deletion was marked eight days ago, older than the seven days, so record 1 gets
        // annulled.
        incidencias.nuevo_Borrar(1, UID, ahora - 8 * DIA);
        // A report made two days ago restarts the wait for record 3.
        incidencias.nuevo_Incidencia(3, UID, ahora - 2 * DIA, new boolean[10]);
        Map<String, Object> salida = consolidar(Arrays.asList(
                registro(1, 1, 10, true, "30~0~0~~~~1¬1~2¬2"),
                registro(2, 1, 9, true, "30~0~0~~~~1¬2~2¬1"),
                registro(3, 1, 9, true, "30~0~0~~~~1¬1~2¬2"),
                registro(4, 1, 8, true, "30~0~0~~~~1¬1~2¬2")), incidencias.getList());

        // 1 anulado: ni historial ni estadística; 2 aplicado; 3 con incidencia de hace 2 días
        // se queda, y con él el 4, que va detrás
        RegistroManager historial = new RegistroManager((List) salida.get("RegistroH"));
        assertEquals(1, historial.size());
        assertEquals(2, historial.getDatos(0).referenciaRegistro);
        RegistroManager pendientes = new RegistroManager((List) salida.get("Registro"));
        assertEquals(2, pendientes.size());
        assertEquals(3, pendientes.getDatos(0).referenciaRegistro);
        // Only record 2 counts for game 1, and player 1 came second in it, so the rating is 1000 −
        // 50.
        assertEquals(950, habilidad(salida, "DatosCompetitivo", 1, 1));
        Incidencias quedan = new Incidencias((List) salida.get("Incidencias"));
        // The incidence of the applied deletion is removed, while record 3's incidence stays.
        assertEquals(-1, quedan.indice(1));
        assertEquals(0, quedan.indice(3));
        // The log's first line names the annulled record's game by its title.
        assertTrue(((List<String>) salida.get("Log")).get(0).contains("Juego 1"));

        // nada antiguo al frente: nada que escribir
        assertTrue(consolidar(Arrays.asList(registro(1, 1, 2, true, "30~0~0~~~~1¬1~2¬2"),
                registro(2, 1, 9, true, "30~0~0~~~~1¬1~2¬2")), new ArrayList<>()).isEmpty());
    }

    @Test
    public void laMediaDePuntosPonderaLasPartidasAnteriores() {
        // Player 1 scores 20 and then 10 in game 6.
        Map<String, Object> salida = consolidar(Arrays.asList(
                registro(1, 6, 10, true, "30~1~0~~~~1¬1¬20~2¬2¬10"),
                registro(2, 6, 9, true, "30~1~0~~~~1¬1¬10~2¬2¬10")), new ArrayList<>());
        DatosJugadorManager datos = new DatosJugadorManager((List<String>) salida.get("DatosCompetitivo"));
        PuntuacionJugador ana = new PuntuacionJugador(datos.getDatos(datos.indice(6, 1)).puntuacion);
        // The mean is (20 + 10) / 2 = 15, both overall and in row 0.
        assertEquals(15.0, ana.getPuntuacionMediaGeneral(), 0.01);
        assertEquals(15.0, ana.getMedia(0), 0.01);
    }
}
