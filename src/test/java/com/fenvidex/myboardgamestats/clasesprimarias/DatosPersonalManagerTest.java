/*
 * Checks that the personal-mode manager folds one player's statistics from several groups into a
 * single entry per shared game, then keeps adding new games to that entry. The grupo helper builds
 * one group's game, player and history managers and hands them to setDatos. Calling it twice on
 * the same manager is what exercises the merge. The tests then read games, scores and history back
 * from the merged entry through their string forms.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import static org.junit.Assert.assertEquals;

import com.fenvidex.myboardgamestats.clasessecundarias.PuntuacionJugador;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatosPersonalManagerTest {

    // Un grupo con el juego ref 5 y el jugador ref: partidas ganadas y una puntuacion por partida
    private void grupo(DatosPersonalManager personal, int ref, int[] puntos, int año) {
        DatosJuegoManager juegos = new DatosJuegoManager();
        juegos.getDatos(juegos.nuevo(5)).codigoBgg = "30549";
        DatosJugadorManager jugadores = new DatosJugadorManager();
        DatosJugador jugador = jugadores.getDatos(jugadores.nuevo(5, ref));
        HistoricoManager historicos = new HistoricoManager(null);
        for (int puntuacion : puntos) {
            jugador.nuevaPartida(1, 2);
            jugador.nuevaPuntuacion(-1, puntuacion, 2);
            // One history increment per score, always in month 6, so each group's month-6 count
            // equals its number of games.
            historicos.incrementarValor(5, ref, 6, año);
        }
        // Both groups give game 5 the same codigoBgg; after the second call the manager still
        // holds a single entry.
        personal.setDatos(ref, juegos, jugadores, historicos);
    }

    @Test
    public void fusionaLasEstadisticasDeCadaGrupo() {
        int año = Calendar.getInstance().get(Calendar.YEAR);
        DatosPersonalManager personal = new DatosPersonalManager();
        grupo(personal, 2, new int[]{80, 100, 90}, año);
        grupo(personal, 7, new int[]{120}, año);

        assertEquals(1, personal.size());
        // Three games from group 2 plus one from group 7.
        assertEquals(4, personal.getPartidas(0));
        PuntuacionJugador puntuacion = new PuntuacionJugador(personal.getPuntuacion(0));
        assertEquals(1, puntuacion.size());
        assertEquals(120, puntuacion.getMaxima(0));
        // The best went from 100 in group 2 to 120 from group 7, so the improvement is 120 − 100 =
        // 20.
        assertEquals(20, puntuacion.getMejora(0));
        assertEquals(4, new Historico(personal.getHistorico(0), año).getPartidas(6, 0));

        // y lo que sigue sumando el modo personal cae en el mes actual
        personal.nuevapartida(0, 3, 1, true, 130);
        Historico historico = new Historico(personal.getHistorico(0), año);
        assertEquals(130, new PuntuacionJugador(personal.getPuntuacion(0)).getMaxima(1));
        assertEquals(5, personal.getPartidas(0));
        int mes = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // The four merged games sit in month 6, so only when the current month is June does the
        // new game join them to make 5.
        assertEquals(mes == 6 ? 5 : 1, historico.getPartidas(mes, 0));
    }

    @Test
    public void juegoSinPartidasClasificadasEnDosGrupos() {
        int año = Calendar.getInstance().get(Calendar.YEAR);
        DatosPersonalManager personal = new DatosPersonalManager();
        grupo(personal, 2, new int[]{}, año);
        grupo(personal, 7, new int[]{}, año);

        assertEquals(0, personal.getPartidas(0));
        // With no games at all, both averages read 0.0.
        assertEquals(0.0, personal.getRendimiento(0), 0);
        assertEquals(0.0, personal.getRatio(0), 0);
    }

    @Test
    public void partidaEnSolitario() {
        DatosPersonalManager personal = new DatosPersonalManager();
        int indice = personal.nuevo("822", "Carcassonne", "");
        personal.nuevapartida(indice, 1, 1, false, 0);

        assertEquals(100.0, personal.getRendimiento(indice), 0);
        assertEquals(100.0, personal.getRatio(indice), 0);
    }
}
