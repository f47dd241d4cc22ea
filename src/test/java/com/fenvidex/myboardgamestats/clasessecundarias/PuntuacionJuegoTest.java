package com.fenvidex.myboardgamestats.clasessecundarias;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** La tabla de mejores marcas de un juego: una fila por jugador con la máxima de cada número de jugadores. */
public class PuntuacionJuegoTest {

    /** Cada fila: jugadores, jugador, máxima, mejora, óptima y su variación. */
    private static List<String> filas(PuntuacionJuego p) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < p.size(); i++) {
            filas.add(p.getnJugadores(i) + " " + p.getRefJugador(i) + " " + p.getMaxima(i) + " " + p.getMejora(i) + " "
                    + Math.round(p.getOptima(i) * 100) / 100.0 + " " + Math.round(p.getVariacionOptima(i) * 100) / 100.0);
        }
        return filas;
    }

    @Test
    public void mejoresMarcasPorNumeroDeJugadores() {
        PuntuacionJuego p = new PuntuacionJuego("0");
        p.setNuevaCompetitivo(0, Arrays.asList(50, 40), Arrays.asList(1, 2));
        p.setNuevaCompetitivo(1, Arrays.asList(60, 30, 20), Arrays.asList(3, 1, 2));
        assertEquals(Arrays.asList("2 1 50 0 50.0 0.0", "3 3 60 0 60.0 0.0"), filas(p));

        // una marca mejor sustituye a la anterior; la óptima la sigue con la media de las partidas
        p.setNuevaCompetitivo(2, Arrays.asList(40, 55), Arrays.asList(1, 2));
        assertEquals(Arrays.asList("2 2 55 5 51.67 1.67", "3 3 60 0 60.0 0.0"), filas(p));

        // una peor solo mueve la óptima de su número de jugadores
        p.setNuevaCompetitivo(3, Arrays.asList(30, 20), Arrays.asList(1, 2));
        assertEquals(Arrays.asList("2 2 55 5 46.25 -5.42", "3 3 60 0 60.0 0.0"), filas(p));

        // quien iguala la marca se añade, aunque el que la tenía juegue también
        p.setNuevaCompetitivo(4, Arrays.asList(55, 10), Arrays.asList(1, 2));
        assertEquals(Arrays.asList("2 1 55 0 48.0 1.75", "2 2 55 5 48.0 1.75", "3 3 60 0 60.0 0.0"), filas(p));
        // media de las medias de cada partida: 45, 36.67, 47.5, 25, 32.5
        assertEquals(37.33, p.getMediaCompetitivo(), 0.01);
    }
}
