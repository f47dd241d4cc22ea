package com.fenvidex.myboardgamestats.paquetes;

import static org.junit.Assert.assertEquals;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugador;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasestemporales.DatosRanking;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankToolsTest {

    private static String datos(int juego, int jugador, int partidas, int habilidad, double ratio) {
        DatosJugador d = new DatosJugador(juego, jugador);
        d.partidas = partidas;
        d.habilidad = habilidad;
        d.ratio = ratio;
        return d.getString();
    }

    private static List<Integer> jugadores(DatosRanking ranking) {
        List<Integer> referencias = new ArrayList<>();
        for (DatosJugador d : ranking.podio) referencias.add(d.referenciaJugador);
        return referencias;
    }

    @Test
    public void clasificador_porHabilidadOVictoriasSinElJuegoExcluido() {
        // Un jugador en la entrada general (juego 0) y en tres juegos
        List<String> lista = Arrays.asList(
                datos(0, 9, 19, 1500, 70),
                datos(1, 9, 5, 1050, 80),
                datos(2, 9, 4, 1200, 50),
                datos(3, 9, 10, 1050, 80));

        // A igual valor, primero quien tiene más partidas
        assertEquals(Arrays.asList(2, 3, 1), RankTools.Clasificador(lista, 0, 0));
        assertEquals(Arrays.asList(3, 1, 2), RankTools.Clasificador(lista, 0, 1));
        assertEquals(Arrays.asList(0, 2, 3, 1), RankTools.Clasificador(lista, -1, 0));
    }

    @Test
    public void generarUnica_tresPrimerosConLaPresenciaRequerida() {
        DatosJugadorManager datos = new DatosJugadorManager(Arrays.asList(
                datos(7, 1, 20, 1000, 30),
                datos(7, 2, 4, 1300, 100),
                datos(7, 3, 10, 1100, 40),
                datos(7, 4, 5, 1050, 60),
                datos(7, 5, 8, 900, 50),
                datos(7, 6, 0, 1000, 0),
                datos(8, 7, 30, 2000, 90)));

        // Máximo 20 partidas: con 25 % hacen falta 5, así que el 2 (4 partidas) no entra
        DatosRanking ranking = RankTools.GenerarUnica(7, 1, 0, 25, datos);
        assertEquals(Arrays.asList(3, 4, 1), jugadores(ranking));
        assertEquals(10, ranking.podio.get(0).partidas);

        // Sin requisito entra cualquiera con partidas; nunca quien no tiene ninguna ni otro juego
        assertEquals(Arrays.asList(2, 3, 4), jugadores(RankTools.GenerarUnica(7, 1, 0, 0, datos)));
        assertEquals(Arrays.asList(4, 5, 3), jugadores(RankTools.GenerarUnica(7, 1, 1, 25, datos)));
        // Nadie llega al 100 % salvo el que más ha jugado
        assertEquals(Arrays.asList(1), jugadores(RankTools.GenerarUnica(7, 1, 0, 100, datos)));
    }
}
