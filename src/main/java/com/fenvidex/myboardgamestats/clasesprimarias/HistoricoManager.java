/*
 * Keeps the monthly counts of each game and player pair in three parallel lists that share one
 * index. The lists are built from stored strings, grown by incrementarValor as games are recorded,
 * and written back by getListString. A pair's Historico is reached by passing the result of indice
 * to getHistorico.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import java.util.ArrayList;
import java.util.List;

/**
 * One Historico per game and player. One string per record: juego·jugador·historico.
 */
public class HistoricoManager
{
    private final static String middleDotSeparator = "·";

    List<Integer> referenciaJuego = new ArrayList<>();
    List<Integer> referenciaJugador = new ArrayList<>();
    List<Historico> historicos = new ArrayList<>();

    public HistoricoManager(List<String> datos)
    {
        if( datos!=null )
        {
            for(int i=0 ; i<datos.size() ; i++)
            {
                // The limit of 3 hands everything after the second separator to Historico
                // unchanged.
                String[] campos = datos.get(i).split(middleDotSeparator, 3);
                // año 0: las columnas las fija el año más reciente guardado
                nuevo(Integer.parseInt(campos[0]), Integer.parseInt(campos[1]), new Historico(campos[2], 0));
            }
        }
    }

    private int nuevo(int juego, int jugador, Historico historico)
    {
        referenciaJuego.add(juego);
        referenciaJugador.add(jugador);
        historicos.add(historico);
        return historicos.size()-1;
    }

    public int indice(int juego, int jugador)
    {
        for(int i=0 ; i<historicos.size() ; i++)
        {
            if( referenciaJuego.get(i)==juego && referenciaJugador.get(i)==jugador ) return i;
        }
        return -1;
    }

    public Historico getHistorico(int posicion)
    {
        return historicos.get(posicion);
    }

    /**
     * Counts one game in month mes of year año, creating the record when it is missing.
     */
    public void incrementarValor(int juego, int jugador, int mes, int año)
    {
        int i = indice(juego, jugador);
        // A new pair starts its four columns at the year of this game, so that year becomes column
        // 0.
        if(i==-1) i = nuevo(juego, jugador, new Historico("", año));
        // sumar moves the columns on when the year is newer than column 0. A year more than three
        // behind the newest is not counted: with newest year Y, a game in Y-4 lands in column 4
        // and is dropped.
        historicos.get(i).sumar(año, mes, 1);
    }

    public void borrarJuego(int juego)
    {
        // Walks backwards so that removals do not shift the indexes still to be checked. It
        // removes the game for every player.
        for(int i=historicos.size()-1 ; i>=0 ; i--)
        {
            if( referenciaJuego.get(i)==juego )
            {
                referenciaJuego.remove(i);
                referenciaJugador.remove(i);
                historicos.remove(i);
            }
        }
    }

    public List<String> getListString()
    {
        List<String> lista = new ArrayList<>();
        for(int i=0 ; i<historicos.size() ; i++)
        {
            lista.add(referenciaJuego.get(i) + middleDotSeparator + referenciaJugador.get(i) + middleDotSeparator + historicos.get(i).getString());
        }
        return lista;
    }
}
