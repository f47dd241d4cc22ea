/*
 * Builds and updates a personal per-game inventory of DatosPersonal entries, keyed by the game
 * code. setDatos with a player reference merges all of that player's per-game records into the
 * inventory, creating entries for games not yet present. It also refreshes each entry's history
 * from HistoricoManager. nuevapartida records a single game directly on one entry, and the list
 * forms go in and out as DatosPersonal "·" records. Index arguments are list positions and are not
 * checked.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import android.util.Log;

import com.fenvidex.myboardgamestats.clasessecundarias.PuntuacionJugador;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DatosPersonalManager
{
    /**
     * Entries are found by linear search on CodigoBgg or Titulo, and each search returns the first
     * match or -1.
     */
    List<DatosPersonal> datosPersonal = new ArrayList<>();

    public DatosPersonalManager() {}
    public DatosPersonalManager(List<String> datos){setDatos(datos);}
    /**
     * Each call adds the player's counts on top of the stored ones, so running it twice for the
     * same player counts those games twice.
     */
    public void setDatos(int ref_jugador,DatosJuegoManager datosJuego, DatosJugadorManager datosJugador, HistoricoManager Historicos)
    {
        int indice;
        for(int i=0 ; i < datosJugador.size() ; i++ )
        {
            //buscamos todos los juegos disponibles en DatosJugador hechos por este jugador no nc
            if( datosJugador.getDatos(i).referenciaJugador==ref_jugador && datosJugador.getDatos(i).referenciaJuego!=0 )
            {
                //buscamos el indice de dicho juego en DatosJuego
                indice = datosJuego.indice(datosJugador.getDatos(i).referenciaJuego);

                //obtenemos el indice del juego en mi inventario personal si ya lo tengo o generamos uno nuevo en caso contrario
                int aux = indice(datosJuego.getDatos(indice).codigoBgg);
                if(aux!=-1)
                {
                    // pesoA is computed before Partidas is increased below, so it uses the stored
                    // count. Moving the sums above this line would change the weights.
                    double pesoA, pesoB;
                    // Weights follow the number of games on each side. 30 stored + 10 from the
                    // player → pesoA 0.75, pesoB 0.25. If both sides have 0 games pesoA is 0 and
                    // the player's values are taken.
                    pesoA = (double) datosPersonal.get(aux).Partidas / Math.max(1.0, (double)datosPersonal.get(aux).Partidas + datosJugador.getDatos(i).partidas);
                    pesoB = 1-pesoA;
                    // After this log, performance is blended with the weights, games and wins are
                    // summed, and the ratio is recomputed from the sums. For example, 10 wins in
                    // 30 games plus 5 wins in 10 games gives 15*100/40 = 37.5. Math.max keeps the
                    // divisor at least 1 when both counts are 0.
                    Log.i("DatosPersonal","Juego " + datosJuego.getDatos(indice).titulo + "\nValores de victorias " +datosPersonal.get(aux).Victorias+" partidas "+datosPersonal.get(aux).Partidas+" rendimiento "+datosPersonal.get(aux).Rendimiento + "\n" +
                                                                           "Valores de victorias " +datosJugador.getDatos(i).victorias+" partidas "+datosJugador.getDatos(i).partidas+" rendimiento "+datosJugador.getDatos(i).rendimiento + "\n"+
                                                                            " Peso A " + pesoA + " Peso B " + pesoB);
                    //rendimiento
                    datosPersonal.get(aux).Rendimiento= datosPersonal.get(aux).Rendimiento*pesoA + datosJugador.getDatos(i).rendimiento*pesoB;
                    //partidas
                    datosPersonal.get(aux).Partidas += datosJugador.getDatos(i).partidas;
                    //victorias
                    datosPersonal.get(aux).Victorias += datosJugador.getDatos(i).victorias;
                    //ratio
                    datosPersonal.get(aux).Ratio = (double)datosPersonal.get(aux).Victorias*100/Math.max(1,datosPersonal.get(aux).Partidas);

                    //PUNTUACION
                    PuntuacionJugador puntuacioninventario = new PuntuacionJugador(datosPersonal.get(aux).Puntuacion);
                    PuntuacionJugador puntuacionjugador = new PuntuacionJugador(datosJugador.getDatos(i).puntuacion);
                    // Each score entry of the player is passed with its difficulty, player count
                    // and maximum, and merged with the same weights. The overall averages are then
                    // merged once, after the loop.
                    for(int a=0 ; a<puntuacionjugador.size() ; a++)
                    {
                        puntuacioninventario.fusionarPuntuacion(
                                puntuacionjugador.getnDificultad(a),
                                puntuacionjugador.getnJugadores(a),
                                puntuacionjugador.getMaxima(a),
                                pesoA,
                                pesoB);
                    }
                    puntuacioninventario.fusionarMedia(
                            puntuacionjugador.getPuntuacionMediaGeneral(),
                            pesoA,
                            pesoB
                    );
                    datosPersonal.get(aux).Puntuacion = puntuacioninventario.getString();

                }
                else
                {
                    // A game not yet in the inventory gets a new entry. It is filled from the
                    // DatosJuego record and takes a straight copy of the player's figures, with no
                    // weighting.
                    aux=size();
                    datosPersonal.add(new DatosPersonal());
                    datosPersonal.get(aux).CodigoBgg = datosJuego.getDatos(indice).codigoBgg;
                    datosPersonal.get(aux).Titulo = datosJuego.getDatos(indice).titulo;
                    datosPersonal.get(aux).ImageLink = datosJuego.getDatos(indice).decodeImageLink();
                    datosPersonal.get(aux).ColorT = datosJuego.getDatos(indice).colorT;
                    datosPersonal.get(aux).ColorB= datosJuego.getDatos(indice).colorB;
                    //rendimiento
                    datosPersonal.get(aux).Rendimiento = datosJugador.getDatos(i).rendimiento;
                    //partidas
                    datosPersonal.get(aux).Partidas = datosJugador.getDatos(i).partidas;
                    //victorias
                    datosPersonal.get(aux).Victorias = datosJugador.getDatos(i).victorias;
                    //ratio
                    datosPersonal.get(aux).Ratio = datosJugador.getDatos(i).ratio;
                    //Puntuacion
                    datosPersonal.get(aux).Puntuacion = datosJugador.getDatos(i).puntuacion;
                }

                //HISTORICO
                Calendar currentDate = Calendar.getInstance();
                // The history is rebuilt for both new and merged entries. It starts from the
                // stored string and the current year. When HistoricoManager has a record for this
                // game and player, that record's string is also passed in with the current year.
                Historico historicointerno = new Historico(datosPersonal.get(aux).Historico,currentDate.get(Calendar.YEAR));
                //obtenemos el historico correspondiente al juego y jugador en turno
                indice = Historicos.indice(datosJugador.getDatos(i).referenciaJuego,ref_jugador);
                if (indice!=-1)
                {
                    historicointerno.setDatos(Historicos.historicos.get(indice).getString(),currentDate.get(Calendar.YEAR));
                }
                datosPersonal.get(aux).Historico = historicointerno.getString();
            }
        }
    }
    public void setDatos(List<String> datos)
    {
        if(datos!=null)
        {
            // Appends every record without checking codes, so loading the same list twice
            // duplicates entries.
            for(int i=0 ; i<datos.size() ; i++)
            {
                datosPersonal.add(new DatosPersonal(datos.get(i)));
            }
        }
    }
    public List<String> getListString()
    {
        List<String> lista = new ArrayList<>();
        for(int i=0 ; i<size() ; i++)
        {
            lista.add(datosPersonal.get(i).getString());
        }
        return lista;
    }
    /**
     * Positions sorted by title. Entries with the same title keep their stored order.
     */
    public List<Integer> indicesAZ()
    {
        List<Integer> lista = new ArrayList<>();
        List<String> listTitulos = new ArrayList<>();

        //generamos una lista con todos los titulos
        for(int i=0 ; i<size() ; i++)
            listTitulos.add(datosPersonal.get(i).Titulo);
        // Keeps an unsorted copy so that sorted titles can be mapped back to positions. The sort
        // uses String natural order, so capital letters come before lower case.
        List<String> titulos = new ArrayList<>(listTitulos);

        //ordenamos la lista alfabeticamente
        Collections.sort(listTitulos);

        //generamos la lista de indices
        for(int i= 0 ; i<listTitulos.size() ; i++)
        {
            // indexOf finds the first unused position with this title, and set(null) marks it as
            // used, so equal titles map to distinct positions. Titles B, A, B sort to A, B, B and
            // give 1, 0, 2.
            lista.add(titulos.indexOf(listTitulos.get(i)));
            titulos.set(lista.get(i), null);
        }
        return lista;
    }

    public int nuevo(String codigo, String titulo, String imagelink)
    {
        // Appends an entry with zero counts and default colors, and returns its position.
        int indice = size();
        datosPersonal.add(new DatosPersonal());
        datosPersonal.get(indice).nuevo(codigo,titulo,imagelink);
        return indice;
    }
    public int setColor(int indice, int accent, int primary)
    {
        datosPersonal.get(indice).setColor(accent, primary);
        return indice;
    }
    public void nuevapartida(int indice, int n_jugadores, int posicion, boolean isbest, int maxima)
    {
        // Same 0-100 position score as DatosJugador, but a position of 0 is not remapped here.
        // A solo game (1 player) scores 100.
        double aux = (n_jugadores>1) ? (double)(n_jugadores-posicion)*100/(n_jugadores-1) : 100;
        double nuevorendimientomedio;
        // The score is updated with difficulty -1 and the game count from before this game. This
        // must run before Partidas is increased below.
        if( isbest )
        {
            //actualizamos la puntuacion
            //al no tener al jugador, la configuración es le mejor puntuacion en numero de partidas general
            PuntuacionJugador puntuacion = new PuntuacionJugador(datosPersonal.get(indice).Puntuacion);
            puntuacion.setNuevaPuntuacion(-1,n_jugadores,maxima, datosPersonal.get(indice).Partidas);
            datosPersonal.get(indice).Puntuacion = puntuacion.getString();
        }
        //calculamos el nuevo rendimiento, para ello sumamos el rendimiento actual multiplicado por el numero de partidas y le añadimos el ultimo valor
        nuevorendimientomedio = (datosPersonal.get(indice).Rendimiento * (double)datosPersonal.get(indice).Partidas + aux)
                                / ( (double)datosPersonal.get(indice).Partidas + 1 );
        // Unlike DatosJugador, this is a plain running mean over all games with no 10% cap. For
        // example, 60 over 4 games plus a first place (100) gives (240+100)/5 = 68.
        datosPersonal.get(indice).Rendimiento = nuevorendimientomedio;

        //partidas
        datosPersonal.get(indice).Partidas++;

        //victorias
        if(posicion==1)datosPersonal.get(indice).Victorias++;

        //ratio
        datosPersonal.get(indice).Ratio = (double)datosPersonal.get(indice).Victorias*100/datosPersonal.get(indice).Partidas;

        //HISTORICO
        Calendar currentDate = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 puts January in row 1 and December in row 12
        // of recuentos.
        Historico historicointerno = new Historico(datosPersonal.get(indice).Historico,currentDate.get(Calendar.YEAR));
        //incrementamos el recuento de partidas del mes actual
        historicointerno.recuentos[currentDate.get(Calendar.MONTH)+1][0]++;
        datosPersonal.get(indice).Historico = historicointerno.getString();
    }

    public int size()
    {
        return datosPersonal.size();
    }
    /**
     * Compares with equals, so the code must match exactly, including case.
     */
    public int indice(String codigo)
    {
        for(int i=0 ; i<datosPersonal.size() ; i++)
        {
            if(datosPersonal.get(i).CodigoBgg.equals(codigo))
            {
                return i;
            }
        }
        return -1;
    }
    public int indiceTitulo(String titulo)
    {
        for(int i=0 ; i<datosPersonal.size() ; i++)
        {
            if(datosPersonal.get(i).Titulo.equals(titulo))
            {
                return i;
            }
        }
        return -1;
    }
    /**
     * Each getter reads the entry at this position. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    public double getRendimiento(int indice)
    {
        return datosPersonal.get(indice).Rendimiento;
    }
    public int getPartidas(int indice)
    {
        return datosPersonal.get(indice).Partidas;
    }
    public int getVictorias(int indice)
    {
        return  datosPersonal.get(indice).Victorias;
    }
    public double getRatio(int indice)
    {
        return datosPersonal.get(indice).Ratio;
    }
    public String getPuntuacion(int indice)
    {
        return datosPersonal.get(indice).Puntuacion;
    }
    public String getHistorico(int indice)
    {
        return datosPersonal.get(indice).Historico;
    }
    public int getColorT(int indice)
    {
        return datosPersonal.get(indice).ColorT;
    }
    public int getColorB(int indice)
    {
        return datosPersonal.get(indice).ColorB;
    }
    public String getTitulo(int indice)
    {
        return datosPersonal.get(indice).Titulo;
    }
    public String getImageLink(int indice)
    {
        return datosPersonal.get(indice).ImageLink;
    }
    public String getCodigoBgg(int indice)
    {
        return datosPersonal.get(indice).CodigoBgg;
    }
}
