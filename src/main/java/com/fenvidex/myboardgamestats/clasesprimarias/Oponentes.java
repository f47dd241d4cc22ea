/*
 * Keeps head-to-head tallies per game and pair of players, read from and written back to
 * "~"-separated strings. nuevaPartida walks every pair of a match, gets the pair's six-int record
 * from registro (found in either order or created), and bumps a win or draw counted from the
 * stored A side. Readers take a list position plus the asking player's reference and swap the A
 * and B columns, so counts come out from that player's side.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import com.fenvidex.myboardgamestats.clasessecundarias.Partida;

import java.util.ArrayList;
import java.util.List;

/**
 * Head-to-head counts of two players in one game. One string per pair:
 * juego~jugadorA~jugadorB~victoriasA~victoriasB~empates. The counts are stored from A's side and
 * read from the side of the player asked for.
 */
public class Oponentes
{
    private final static String tildeSeparator = "~";

    List<int[]> oponentes = new ArrayList<>();

    //posiciones de cada dato dentro del registro
    private final static int JUEGO = 0, JUGADOR_A = 1, JUGADOR_B = 2, GANA_A = 3, GANA_B = 4, EMPATE = 5;

    public Oponentes(List<String> datos)
    {
        if( datos!=null )
        {
            for(int i=0 ; i<datos.size() ; i++)
            {
                String[] valores = datos.get(i).split(tildeSeparator);
                int[] registro = new int[6];
                // A string with fewer than six fields or a non-numeric field throws here; none is
                // skipped.
                for(int v=0 ; v<6 ; v++) registro[v] = Integer.parseInt(valores[v]);
                oponentes.add(registro);
            }
        }
    }

    /**
     * Every pair of players of the match counts once: the lower result wins, an equal result is a
     * draw, and a result of 0 counts as 2, as in DatosJugador.nuevaPartida.
     */
    public void nuevaPartida(Partida p, int juego)
    {
        List<Integer> jugadores = p.getReferenciaJugador();
        List<Integer> resultados = p.getResultado();
        for(int a=0 ; a<jugadores.size() ; a++)
        {
            for(int b=a+1 ; b<jugadores.size() ; b++)
            {
                int ra = resultados.get(a)==0 ? 2 : resultados.get(a);
                int rb = resultados.get(b)==0 ? 2 : resultados.get(b);
                int[] registro = registro(juego, jugadores.get(a), jugadores.get(b));
                // The stored pair may be reversed against the match order, so the winner must be
                // mapped onto the record's columns. Example: record 7~3~5, match players 5 then 3
                // with results 1 and 2: ra<rb is true, ladoA is false, true==false fails, so
                // GANA_B (player 5) goes up.
                boolean ladoA = registro[JUGADOR_A]==jugadores.get(a);

                // Equal results after the 0-to-2 mapping, such as 0 and 2, count as a draw.
                if(ra==rb) registro[EMPATE]++;
                else if((ra<rb) == ladoA) registro[GANA_A]++;
                else registro[GANA_B]++;
            }
        }
    }

    //busca el registro de la pareja en cualquier orden y lo crea si no existe
    private int[] registro(int juego, int jugador1, int jugador2)
    {
        for(int[] registro : oponentes)
        {
            if( registro[JUEGO]==juego &&
                ((registro[JUGADOR_A]==jugador1 && registro[JUGADOR_B]==jugador2) || (registro[JUGADOR_A]==jugador2 && registro[JUGADOR_B]==jugador1)) )
                return registro;
        }
        // A new pair stores jugador1 as side A, so later matches listing the players the other way
        // round rely on the ladoA check.
        int[] registro = new int[]{juego, jugador1, jugador2, 0, 0, 0};
        oponentes.add(registro);
        return registro;
    }

    public List<String> getlistJuegoJugador(int juego, int jugador)
    {
        List<String> lista = new ArrayList<>();
        for(int i=0 ; i<size() ; i++)
        {
            int[] registro = oponentes.get(i);
            if( registro[JUEGO]==juego && (registro[JUGADOR_A]==jugador || registro[JUGADOR_B]==jugador) )
                lista.add(getString(i));
        }
        return lista;
    }

    public int size()
    {
        return oponentes.size();
    }

    public int getOponente(int posicion, int miReferencia)
    {
        int[] registro = oponentes.get(posicion);
        return registro[JUGADOR_A]==miReferencia ? registro[JUGADOR_B] : registro[JUGADOR_A];
    }

    public int getMejor(int posicion, int miReferencia)
    {
        int[] registro = oponentes.get(posicion);
        // Gives the asking player's wins against the opponent; getPeor gives that opponent's wins
        // over them.
        return registro[JUGADOR_A]==miReferencia ? registro[GANA_A] : registro[GANA_B];
    }

    public int getPeor(int posicion, int miReferencia)
    {
        int[] registro = oponentes.get(posicion);
        return registro[JUGADOR_A]==miReferencia ? registro[GANA_B] : registro[GANA_A];
    }

    public int getEmpate(int posicion)
    {
        return oponentes.get(posicion)[EMPATE];
    }

    public void eliminarJuego(int juego)
    {
        // Walking backwards keeps the indices still to visit valid after each removal.
        for(int i=size()-1 ; i>=0 ; i--)
        {
            if( oponentes.get(i)[JUEGO]==juego ) oponentes.remove(i);
        }
    }

    private String getString(int posicion)
    {
        int[] registro = oponentes.get(posicion);
        String datos = String.valueOf(registro[0]);
        // Rebuilds the same six-field "~" format the constructor parses.
        for(int v=1 ; v<6 ; v++) datos = datos.concat(tildeSeparator + registro[v]);
        return datos;
    }

    public List<String> getList()
    {
        List<String> lista = new ArrayList<>();
        for(int i=0 ; i<size() ; i++) lista.add(getString(i));
        return lista;
    }
}
