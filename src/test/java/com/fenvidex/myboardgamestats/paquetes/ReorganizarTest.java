package com.fenvidex.myboardgamestats.paquetes;

import static org.junit.Assert.assertEquals;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ReorganizarTest {

    private static String juego(int ref, String titulo, int partidas, long ultima, int competitivo, int cooperativo) {
        DatosJuego juego = new DatosJuego(ref);
        juego.titulo = titulo;
        juego.partidas = partidas;
        juego.ultimaPartida = ultima;
        juego.sistemaCompetitivo = competitivo;
        juego.sistemaCooperativo = cooperativo;
        return juego.getString();
    }

    private static List<String> titulos(List<String> juegos) {
        return new DatosJuegoManager(juegos).getTitulo();
    }

    @Test
    public void juegos_porTituloPartidasOFechaYPorSistema() {
        List<String> juegos = Arrays.asList(
                juego(1, "Catan", 5, 300, 0, -1),
                juego(2, "Azul", 5, 100, -1, 4),
                juego(3, "Brass", 9, 200, 1, -1));

        assertEquals(Arrays.asList("Azul", "Brass", "Catan"), titulos(Reorganizar.DatosJuego(juegos, false, 0, 0)));
        // A igual número de partidas, A-Z
        assertEquals(Arrays.asList("Brass", "Azul", "Catan"), titulos(Reorganizar.DatosJuego(juegos, false, 1, 0)));
        assertEquals(Arrays.asList("Catan", "Brass", "Azul"), titulos(Reorganizar.DatosJuego(juegos, false, 2, 0)));
        // 1: los que tienen sistema cooperativo; 2: los que tienen competitivo
        assertEquals(Arrays.asList("Azul"), titulos(Reorganizar.DatosJuego(juegos, false, 0, 1)));
        assertEquals(Arrays.asList("Catan", "Brass"), titulos(Reorganizar.DatosJuego(juegos, false, 2, 2)));
    }

    @Test
    public void indicesAZ_ordenanListasParalelas() {
        List<String> titulos = Arrays.asList("b", "a", "c", "a");
        List<Integer> orden = Reorganizar.indicesAZ(titulos);
        assertEquals(Arrays.asList(1, 3, 0, 2), orden);
        assertEquals(Arrays.asList(20, 40, 10, 30), Reorganizar.ListOrdenada(Arrays.asList(10, 20, 30, 40), orden));
    }

    @Test
    public void posiciones_porPuestoYAgrupadasPorEquipo() {
        // El 0 (sin puesto) al final
        assertEquals(Arrays.asList(1, 2, 0, 3), Reorganizar.OrdenPosicionado(Arrays.asList(3, 1, 2, 0)));
        // Ganadores (1) y perdedores (2) en su orden
        assertEquals(Arrays.asList(1, 3, 0, 2), Reorganizar.OrdenPosicionado(Arrays.asList(2, 1, 2, 1)));

        // El equipo 2 tiene el primer puesto: sus miembros van delante, cada equipo de mejor a peor
        assertEquals(Arrays.asList(1, 3, 2, 0),
                Reorganizar.OrdenEquipoPosicionado(Arrays.asList(4, 1, 3, 2), Arrays.asList(1, 2, 1, 2)));
        // Ganador el equipo 2; de los perdedores, a igual puesto, el equipo de número menor primero
        assertEquals(Arrays.asList(2, 4, 1, 0, 3),
                Reorganizar.OrdenEquipoPosicionado(Arrays.asList(2, 2, 1, 2, 1), Arrays.asList(3, 1, 2, 3, 2)));
    }
}
