package com.fenvidex.myboardgamestats.paquetes;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Órdenes de listas. Los que devuelven índices dan posiciones de la lista recibida, para
 * aplicarlas con ListOrdenada a esa lista y a sus paralelas.
 */
public abstract class Reorganizar {

    // Los elementos de lista en el orden de los índices: [a,b,c] con [2,0,1] -> [c,a,b].
    public static <T> List<T> ListOrdenada(List<T> lista, List<Integer> orden){
        List<T> salida = new ArrayList<>();
        for (int indice : orden) salida.add(lista.get(indice));
        return salida;
    }

    // Posiciones ordenadas por título (orden natural, como DatosJuegoManager.getlistAZ); los
    // títulos repetidos conservan su orden.
    public static List<Integer> indicesAZ(List<String> titulos){
        return indicesOrdenados(titulos.size(), Comparator.comparing(titulos::get));
    }

    /**
     * Juegos (cadenas de DatosJuego) en orden 0 A-Z, 1 más partidas primero, 2 última partida más
     * reciente primero; los empates quedan en orden A-Z. invertido da la vuelta al resultado.
     * formato 1 deja los juegos con sistema cooperativo, 2 los que tienen competitivo, 0 todos.
     */
    public static List<String> DatosJuego(List<String> juegos, boolean invertido, int orden, int formato){
        List<String> az = new DatosJuegoManager(juegos).getlistAZ();
        DatosJuegoManager manager = new DatosJuegoManager(az);
        List<Integer> indices = indicesOrdenados(az.size(), Comparator.comparingLong(i ->
                orden == 1 ? -manager.getDatos(i).partidas : orden == 2 ? -manager.getDatos(i).ultimaPartida : 0));
        if (invertido) Collections.reverse(indices);

        List<String> salida = new ArrayList<>();
        for (int i : indices) {
            DatosJuego juego = manager.getDatos(i);
            if ((formato == 1 && juego.sistemaCooperativo == -1) || (formato == 2 && juego.sistemaCompetitivo == -1)) continue;
            salida.add(az.get(i));
        }
        return salida;
    }

    // Jugadores de mejor a peor puesto; un resultado menor que 1 (sin puesto) va al final.
    public static List<Integer> OrdenPosicionado(List<Integer> resultados){
        return indicesOrdenados(resultados.size(), Comparator.comparingInt(i -> puesto(resultados.get(i))));
    }

    /**
     * Jugadores agrupados por equipo: primero el equipo con el mejor puesto de sus miembros (a
     * igual puesto, el de número menor), y dentro de cada equipo de mejor a peor puesto.
     */
    public static List<Integer> OrdenEquipoPosicionado(List<Integer> resultados, List<Integer> equipos){
        return indicesOrdenados(resultados.size(), Comparator
                .comparingInt((Integer i) -> mejorPuestoEquipo(resultados, equipos, equipos.get(i)))
                .thenComparingInt(equipos::get)
                .thenComparingInt(i -> puesto(resultados.get(i))));
    }

    private static int mejorPuestoEquipo(List<Integer> resultados, List<Integer> equipos, int equipo){
        int mejor = Integer.MAX_VALUE;
        for (int i = 0; i < equipos.size(); i++) {
            if (equipos.get(i) == equipo) mejor = Math.min(mejor, puesto(resultados.get(i)));
        }
        return mejor;
    }

    private static int puesto(int resultado){
        return resultado < 1 ? Integer.MAX_VALUE : resultado;
    }

    // 0..n-1 ordenados de forma estable por el comparador.
    private static List<Integer> indicesOrdenados(int n, Comparator<Integer> comparador){
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < n; i++) indices.add(i);
        indices.sort(comparador);
        return indices;
    }
}
