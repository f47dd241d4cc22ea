/*
 * Holds the chart series in six parallel lists, with one index per game and player pair. The two
 * reference lists identify the pair and the four series lists hold its values, so every insertion
 * or removal must touch all six lists at the same index. The constructor rebuilds the lists from
 * stored strings, nuevaPartida appends to them, and getList writes them back. The getters copy one
 * pair's series into arrays for drawing, using a position found through indice.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import java.util.ArrayList;
import java.util.List;

/**
 * Per game and player, the series the charts draw: one entry per ranked match with the Elo, the
 * average performance, the performance of that match and the score. One string per game and
 * player: juego¬jugador, then one "~" block per match, elo¬rendimientoMedio¬rendimiento¬puntos.
 */
public class Estadisticas
{
    private final static String separadorBloques = "~";
    private final static String separadorValores = "¬";

    /**
     * Index p in these six lists always belongs to the same game and player, and nuevo and
     * eliminarJuego add or remove all six together.
     */
    List<Integer> referenciaJuego = new ArrayList<>();
    List<Integer> referenciaJugador = new ArrayList<>();
    List<List<Integer>> elo = new ArrayList<>();
    List<List<Double>> rendimientoMedio = new ArrayList<>();
    List<List<Double>> rendimiento = new ArrayList<>();
    List<List<Integer>> puntuacion = new ArrayList<>();

    public Estadisticas(List<String> datos)
    {
        if( datos!=null )
        {
            for(int i=0 ; i<datos.size() ; i++)
            {
                String[] bloques = datos.get(i).split(separadorBloques);
                String[] referencias = bloques[0].split(separadorValores);
                // Each stored string opens a new pair without looking for an existing one, so the
                // order of the strings sets the positions.
                int p = nuevo(Integer.parseInt(referencias[0]), Integer.parseInt(referencias[1]));
                // Block 0 is the pair header, and blocks 1 onward are matches in order. A string
                // with no blocks gives a pair with empty series.
                for(int b=1 ; b<bloques.length ; b++)
                {
                    String[] valores = bloques[b].split(separadorValores);
                    elo.get(p).add(Integer.parseInt(valores[0]));
                    rendimientoMedio.get(p).add(Double.parseDouble(valores[1]));
                    rendimiento.get(p).add(Double.parseDouble(valores[2]));
                    puntuacion.get(p).add(Integer.parseInt(valores[3]));
                }
            }
        }
    }

    private int nuevo(int juego, int jugador)
    {
        referenciaJuego.add(juego);
        referenciaJugador.add(jugador);
        elo.add(new ArrayList<>());
        rendimientoMedio.add(new ArrayList<>());
        rendimiento.add(new ArrayList<>());
        puntuacion.add(new ArrayList<>());
        // The new pair sits at the last index of every list.
        return referenciaJuego.size()-1;
    }

    /**
     * Appends one match. The performance of the match is worked out from the result as in
     * DatosJugador.nuevaPartida (0 counts as position 2). The date is not kept: the charts show
     * only the order of the matches.
     */
    public void nuevaPartida(int juego, int jugador, int habilidad, double rendimientomedio, int resultado, int numJugadores, int puntos, long fecha)
    {
        int p = indice(juego, jugador);
        if(p==-1) p = nuevo(juego, jugador);

        // Worked example with 4 players: result 1 gives (4-1)*100/3 = 100, result 4 gives 0, and
        // result 0 is taken as 2, giving 66.67. With numJugadores 1 the divisor is 0, which in
        // double arithmetic gives infinity or NaN rather than an exception.
        if(resultado==0) resultado=2;
        elo.get(p).add(habilidad);
        rendimientoMedio.get(p).add(rendimientomedio);
        rendimiento.get(p).add((double)(numJugadores-resultado)*100/(numJugadores-1));
        puntuacion.get(p).add(puntos);
    }

    public int indice(int juego, int jugador)
    {
        for(int i=0 ; i<referenciaJuego.size() ; i++)
        {
            if( referenciaJuego.get(i)==juego && referenciaJugador.get(i)==jugador ) return i;
        }
        return -1;
    }

    /**
     * Walks backwards so that a removal does not shift the indexes still to be checked. It removes
     * every pair of that game, whatever the player.
     */
    public void eliminarJuego(int juego)
    {
        for(int i=referenciaJuego.size()-1 ; i>=0 ; i--)
        {
            if( referenciaJuego.get(i)==juego )
            {
                referenciaJuego.remove(i);
                referenciaJugador.remove(i);
                elo.remove(i);
                rendimientoMedio.remove(i);
                rendimiento.remove(i);
                puntuacion.remove(i);
            }
        }
    }

    public List<String> getList()
    {
        List<String> lista = new ArrayList<>();
        for(int p=0 ; p<referenciaJuego.size() ; p++)
        {
            String datos = referenciaJuego.get(p) + separadorValores + referenciaJugador.get(p);
            for(int i=0 ; i<elo.get(p).size() ; i++)
            {
                // Both performance values go through ajustardouble, while elo and score are
                // written as integers.
                datos = datos.concat(separadorBloques + elo.get(p).get(i) + separadorValores + ajustardouble(rendimientoMedio.get(p).get(i))
                        + separadorValores + ajustardouble(rendimiento.get(p).get(i)) + separadorValores + puntuacion.get(p).get(i));
            }
            lista.add(datos);
        }
        return lista;
    }

    private double ajustardouble(double numero)
    {
        // Rounds to two decimals. 66.6667 gives round(6666.77)/100 = 66.67, and the added 0.1
        // lifts a value such as 12.3449999 to 12.35.
        return (double)Math.round(numero*100 + 0.1)/100;
    }

    /**
     * posicion comes from indice. The array is built fresh by enteros, so changing it does not
     * touch the stored series.
     */
    public int[] getElo(int posicion)
    {
        return enteros(elo.get(posicion));
    }

    public double[] getRendimientomedio(int posicion)
    {
        return decimales(rendimientoMedio.get(posicion));
    }

    public double[] getRendimiento(int posicion)
    {
        return decimales(rendimiento.get(posicion));
    }

    public int[] getPuntuacion(int posicion)
    {
        return enteros(puntuacion.get(posicion));
    }

    private int[] enteros(List<Integer> serie)
    {
        int[] valores = new int[serie.size()];
        for(int i=0 ; i<valores.length ; i++) valores[i] = serie.get(i);
        return valores;
    }

    private double[] decimales(List<Double> serie)
    {
        double[] valores = new double[serie.size()];
        for(int i=0 ; i<valores.length ; i++) valores[i] = serie.get(i);
        return valores;
    }
}
