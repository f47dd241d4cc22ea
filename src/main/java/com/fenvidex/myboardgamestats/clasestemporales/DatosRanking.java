package com.fenvidex.myboardgamestats.clasestemporales;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugador;

import java.util.ArrayList;
import java.util.List;

/**
 * Resumen del ranking de un juego (RankTools.GenerarUnica): sus tres primeros jugadores según el
 * modo de ranking del grupo, con sus partidas, habilidad, victorias, porcentaje de victorias y
 * rendimiento en ese juego.
 */
public class DatosRanking {

    public int referenciaJuego;
    public int sistemaCompetitivo;
    /**
     * Índice de R.array.Sistemaranking: 0 ordena por habilidad, 1 por porcentaje de victorias.
     */
    public int modoRanking;
    /**
     * Del primero al tercero; menos cuando no hay tres jugadores con la presencia requerida.
     */
    public List<DatosJugador> podio = new ArrayList<>();

    public DatosRanking(int referenciaJuego, int sistemaCompetitivo, int modoRanking){
        this.referenciaJuego = referenciaJuego;
        this.sistemaCompetitivo = sistemaCompetitivo;
        this.modoRanking = modoRanking;
    }
}
