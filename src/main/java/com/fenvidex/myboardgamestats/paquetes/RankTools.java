package com.fenvidex.myboardgamestats.paquetes;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugador;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasestemporales.DatosRanking;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Clasificaciones de jugadores por el modo de ranking (R.array.Sistemaranking): 0 por habilidad,
 * 1 por porcentaje de victorias; a igual valor, primero quien tiene más partidas.
 */
public abstract class RankTools {

    /**
     * Índices de datosJugador (cadenas de DatosJugador) de mejor a peor, para ListOrdenada. Las
     * entradas del juego excluido quedan fuera (-1: ninguno, aunque un juego importado tenga esa
     * referencia; 0 es la entrada general).
     */
    public static List<Integer> Clasificador(List<String> datosJugador, int excluido, int modoRanking){
        List<DatosJugador> datos = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < datosJugador.size(); i++) {
            datos.add(new DatosJugador(datosJugador.get(i)));
            if (excluido == -1 || datos.get(i).referenciaJuego != excluido) indices.add(i);
        }
        Comparator<Integer> valor = modoRanking == 1
                ? Comparator.comparingDouble(i -> -datos.get(i).ratio)
                : Comparator.comparingInt(i -> -datos.get(i).habilidad);
        indices.sort(valor.thenComparingInt(i -> -datos.get(i).partidas));
        return indices;
    }

    /**
     * Los tres primeros del juego. Entran los jugadores con alguna partida clasificada y una
     * presencia, en porcentaje de las partidas del jugador que más ha jugado, no menor que
     * presenciaRequerida: con 20 de máximo y 25 requerido hacen falta 5.
     */
    public static DatosRanking GenerarUnica(int referenciaJuego, int sistemaCompetitivo, int modoRanking, int presenciaRequerida, DatosJugadorManager datos){
        DatosRanking ranking = new DatosRanking(referenciaJuego, sistemaCompetitivo, modoRanking);
        int maximo = 0;
        for (int i = 0; i < datos.size(); i++) {
            if (datos.getDatos(i).referenciaJuego == referenciaJuego) maximo = Math.max(maximo, datos.getDatos(i).partidas);
        }
        for (int i : Clasificador(datos.getList(), -1, modoRanking)) {
            DatosJugador d = datos.getDatos(i);
            if (ranking.podio.size() < 3 && d.referenciaJuego == referenciaJuego && d.partidas > 0
                    && d.partidas * 100 >= presenciaRequerida * maximo) {
                ranking.podio.add(d);
            }
        }
        return ranking;
    }
}
