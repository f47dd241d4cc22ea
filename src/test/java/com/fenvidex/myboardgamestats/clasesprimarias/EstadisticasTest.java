/*
 * Checks the group statistic containers in two ways: each one's list or string form parses back to
 * the same text, and each builds up the expected series, head-to-head tallies, monthly counts and
 * score rows. Estadisticas keeps per-game, per-player series and Oponentes one record per pair of
 * players in a game. HistoricoManager keeps a row of twelve months per year, newest year first.
 * PuntuacionJugador keeps rows by difficulty level and player count, and can merge another group's
 * values with weights.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenvidex.myboardgamestats.clasessecundarias.Partida;
import com.fenvidex.myboardgamestats.clasessecundarias.PuntuacionJugador;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class EstadisticasTest {

    @Test
    public void lasCadenasSeLeenComoSeEscriben() {
        Estadisticas estadisticas = new Estadisticas(null);
        estadisticas.nuevaPartida(5, 4, 1050, 100, 1, 3, 30, 0);
        estadisticas.nuevaPartida(5, 4, 1010, 83.33, 2, 3, 12, 0);
        List<String> e = estadisticas.getList();
        // Rebuilding from the written list gives back identical strings.
        assertEquals(e, new Estadisticas(e).getList());

        Oponentes oponentes = new Oponentes(null);
        oponentes.nuevaPartida(new Partida("30~0~0~~~~4¬1~7¬2"), 5);
        List<String> o = oponentes.getList();
        assertEquals(o, new Oponentes(o).getList());

        HistoricoManager historicos = new HistoricoManager(null);
        historicos.incrementarValor(5, 4, 3, 2024);
        historicos.incrementarValor(5, 4, 7, 2023);
        List<String> h = historicos.getListString();
        assertEquals(h, new HistoricoManager(h).getListString());

        // La puntuacion va dentro de un grupo "·" de DatosJugador, llamada como en ProcesarPartidas
        DatosJugador jugador = new DatosJugador(5, 4);
        jugador.nuevaPartida(1, 4);
        jugador.nuevaPuntuacion(-1, 85, 4);
        DatosJugador leido = new DatosJugador(jugador.getString());
        assertEquals(jugador.getString(), leido.getString());
        PuntuacionJugador puntuacion = new PuntuacionJugador(leido.puntuacion);
        assertEquals(4, puntuacion.getnJugadores(0));
        assertEquals(85, puntuacion.getMaxima(0));

        // y el historico es el último campo de DatosPersonal, tras la puntuacion
        DatosPersonal personal = new DatosPersonal();
        personal.Puntuacion = leido.puntuacion;
        personal.Historico = historicos.getHistorico(0).getString();
        DatosPersonal personalLeido = new DatosPersonal(personal.getString());
        assertEquals(personal.getString(), personalLeido.getString());
        // 2024 is the newest year, so it takes column 0 and the month-7 game of 2023 is read from
        // column 1.
        assertEquals(1, new Historico(personalLeido.Historico, 2024).getPartidas(7, 1));
    }

    @Test
    public void oponentesDeUnaPartidaSeLeenDesdeCadaJugador() {
        Oponentes oponentes = new Oponentes(null);
        // 4 primero, 7 y 9 empatan segundos; después 9 gana a 7 (el 0 es perder)
        oponentes.nuevaPartida(new Partida("30~0~0~~~~4¬1~7¬2~9¬2"), 5);
        oponentes.nuevaPartida(new Partida("30~0~0~~~~9¬1~7¬0"), 5);
        oponentes.nuevaPartida(new Partida("30~0~0~~~~7¬1~4¬2"), 6);

        // Only game 5 counts: player 7 has two rivals there, 4 and 9, while the game-6 meeting
        // with 4 is left out.
        Oponentes de7 = new Oponentes(oponentes.getlistJuegoJugador(5, 7));
        assertEquals(2, de7.size());
        for (int i = 0; i < de7.size(); i++) {
            int rival = de7.getOponente(i, 7);
            // Against 4 there is one loss, since 4 won the first game; against 9 there is one tie
            // in the first game and one loss in the second.
            int[] esperado = rival == 4 ? new int[]{0, 1, 0} : new int[]{0, 1, 1};
            assertArrayEquals(esperado, new int[]{de7.getMejor(i, 7), de7.getPeor(i, 7), de7.getEmpate(i)});
            // el mismo registro leído desde el rival
            assertEquals(7, de7.getOponente(i, rival));
            assertEquals(esperado[1], de7.getMejor(i, rival));
            assertEquals(esperado[0], de7.getPeor(i, rival));
        }

        oponentes.eliminarJuego(5);
        // Only the game-6 record of 7 beating 4 remains.
        assertEquals(Arrays.asList("6~7~4~1~0~0"), oponentes.getList());
    }

    @Test
    public void lasSeriesCrecenConCadaPartida() {
        Estadisticas estadisticas = new Estadisticas(null);
        estadisticas.nuevaPartida(5, 4, 1050, 100, 1, 4, 30, 0);
        estadisticas.nuevaPartida(5, 7, 950, 0, 4, 4, 10, 0);
        estadisticas.nuevaPartida(5, 4, 1010, 83.33, 2, 4, 12, 0);
        // con dos posiciones (gana / pierde) el 0 es perder
        estadisticas.nuevaPartida(5, 4, 990, 62.5, 0, 2, 0, 0);

        int p = estadisticas.indice(5, 4);
        // Player 7's game goes to its own series, so player 4's series holds exactly its three
        // games in order.
        assertArrayEquals(new int[]{1050, 1010, 990}, estadisticas.getElo(p));
        // The average series stores the passed values unchanged.
        assertArrayEquals(new double[]{100, 83.33, 62.5}, estadisticas.getRendimientomedio(p), 0);
        // The rates fit (players − position) / (players − 1) × 100 with position 0 as a loss: 1 of
        // 4 gives 100, 2 of 4 gives 66.67, and a loss gives 0.
        assertArrayEquals(new double[]{100, 66.67, 0}, estadisticas.getRendimiento(p), 0.01);
        assertArrayEquals(new int[]{30, 12, 0}, estadisticas.getPuntuacion(p));
        assertArrayEquals(new int[]{950}, estadisticas.getElo(estadisticas.indice(5, 7)));

        estadisticas.eliminarJuego(5);
        // Removing the game drops its rows, so the lookup answers -1.
        assertEquals(-1, estadisticas.indice(5, 4));
    }

    @Test
    public void elHistoricoCuentaPorMesYAño() {
        HistoricoManager historicos = new HistoricoManager(null);
        historicos.incrementarValor(5, 4, 3, 2023);
        historicos.incrementarValor(5, 4, 3, 2023);
        // un año más nuevo pasa a la columna 0; uno de hace 5 años no cabe
        historicos.incrementarValor(5, 4, 11, 2024);
        historicos.incrementarValor(5, 4, 1, 2019);

        Historico h = historicos.getHistorico(historicos.indice(5, 4));
        // Month index 0 holds the year itself, and months run from 1 to 12.
        assertEquals(2024, h.getPartidas(0, 0));
        assertEquals(2023, h.getPartidas(0, 1));
        assertEquals(1, h.getPartidas(11, 0));
        assertEquals(2, h.getPartidas(3, 1));
        // Each year is written as the year followed by its twelve months joined with "¬". Years
        // are joined with "~", newest first.
        assertEquals("2024¬0¬0¬0¬0¬0¬0¬0¬0¬0¬0¬1¬0~2023¬0¬0¬2¬0¬0¬0¬0¬0¬0¬0¬0¬0", h.getString());

        // el personal lo lee con el año actual y suma el de otro grupo
        Historico personal = new Historico(h.getString(), 2025);
        // setDatos adds the same string on top, doubling each count: month 11 of 2024 goes from 1
        // to 2 and month 3 of 2023 from 2 to 4.
        personal.setDatos(h.getString(), 2025);
        assertEquals(2025, personal.getPartidas(0, 0));
        assertEquals(2, personal.getPartidas(11, 1));
        assertEquals(4, personal.getPartidas(3, 2));

        historicos.borrarJuego(5);
        assertEquals(-1, historicos.indice(5, 4));
    }

    @Test
    public void puntuacionPorNivelYJugadoresConMaximaYMedia() {
        PuntuacionJugador p = new PuntuacionJugador("0.0");
        p.setNuevaPuntuacion(-1, 4, 80, 0);
        p.setNuevaPuntuacion(2, 2, 50, 1);
        p.setNuevaPuntuacion(-1, 3, 60, 2);
        p.setNuevaPuntuacion(-1, 4, 100, 3);

        // filas ordenadas por nivel y jugadores
        assertEquals(3, p.size());
        // Rows are ordered by level first, so -1 comes before 2, and then by player count.
        assertArrayEquals(new int[]{-1, 3, -1, 4, 2, 2},
                new int[]{p.getnDificultad(0), p.getnJugadores(0), p.getnDificultad(1), p.getnJugadores(1), p.getnDificultad(2), p.getnJugadores(2)});
        assertEquals(100, p.getMaxima(1));
        // The improvement is the jump of the best score, 100 − 80.
        assertEquals(20, p.getMejora(1));
        assertEquals(85, p.getMedia(1), 0.001);             // (80*3+100)/4
        // The variation is the change of the mean, 85 − 80.
        assertEquals(5, p.getVariacionMedia(1), 0.001);
        assertEquals(72.5, p.getPuntuacionMediaGeneral(), 0.001);   // 80, 65, 63.33, 72.5

        // fusión de otro grupo con pesos 0.75 / 0.25
        p.fusionarPuntuacion(-1, 4, 120, 0.75, 0.25);
        p.fusionarPuntuacion(-1, 5, 40, 0.75, 0.25);
        p.fusionarMedia(120, 0.75, 0.25);
        assertEquals(120, p.getMaxima(1));
        // The mean merges with weights, 85 × 0.75 + 120 × 0.25 = 93.75, while the best simply
        // becomes 120.
        assertEquals(93.75, p.getMedia(1), 0.001);
        // A player count absent from the rows adds a new row with the merged score as both best
        // and mean.
        assertEquals(40, p.getMaxima(2));
        // 72.5 × 0.75 + 120 × 0.25 = 84.375.
        assertEquals(84.375, p.getPuntuacionMediaGeneral(), 0.001);
        // The string opens with the general mean rounded to two decimals, then each row as level,
        // players, best, improvement, mean and variation. The merge leaves the improvement of row
        // (-1, 4) at 20 and sets its variation to 93.75 − 85.
        assertEquals("84.38~-1¬3¬60¬0¬60.0¬0.0~-1¬4¬120¬20¬93.75¬8.75~-1¬5¬40¬0¬40.0¬0.0~2¬2¬50¬0¬50.0¬0.0", p.getString());
    }
}
