/*
 * Keeps an in-memory list of DatosJugador records, each identified by its pair of game and player
 * references. Records arrive as strings through the constructors, setDatos or actualizar, which
 * update the matching entry or append a new one. They leave as strings through getList and the two
 * filtered lists. Positions returned by nuevo and indice are list positions, and they shift after
 * any removal.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import java.util.ArrayList;
import java.util.List;

public class DatosJugadorManager
{
    private final static String tildeSeparator = "~";
    private final static String middleDotSeparator = "·";

    /**
     * Lookups are linear scans. nuevo does not check for an existing pair, so a duplicate can be
     * added, and indice then finds only the earlier one.
     */
    List<DatosJugador> datosJugador = new ArrayList<>();

    public DatosJugadorManager() {}
    public DatosJugadorManager(String datos)
    {
        setDatos(datos);
    }
    public DatosJugadorManager(List<String> datos)
    {
        if( datos!=null )
        {
            for(int posicion=0 ; posicion < datos.size() ; posicion++)
            {
                setDatos(datos.get(posicion));
            }
        }
    }

    public int nuevo(int referenciaJuego, int referenciaJugador)
    {
        datosJugador.add(new DatosJugador(referenciaJuego, referenciaJugador));
        return size()-1;
    }
    public int nuevoCoop(int referenciaJuego, int referenciaJugador)
    {
        int posicion = nuevo(referenciaJuego,referenciaJugador);
        datosJugador.get(posicion).setCoop();
        return posicion;
    }
    public void setDatos(String datosRecibidos)
    {
        // Only the references in the first "·" part are read here, to find the entry; DatosJugador
        // then parses the whole record. A null record is ignored, but an empty string reaches
        // parseInt and throws NumberFormatException.
        if( datosRecibidos!=null )
        {
            //inicialmente obtenemos las referencias de juego y jugador para obtener el indice y asi poder
            //actualizar los datos correspondientes
            String[] aux = datosRecibidos.split(middleDotSeparator);
            aux = aux[0].split(tildeSeparator);
            int indice = indice(Integer.parseInt(aux[0]),Integer.parseInt(aux[1]));

            if( indice!= -1 )
            {
                datosJugador.get(indice).setDatos(datosRecibidos);
            }
            else
            {
                datosJugador.add(new DatosJugador(datosRecibidos));
            }
        }
    }
    public DatosJugador getDatos(int indice)
    {
        // Returns the stored object itself, so any change made through it changes this list.
        return datosJugador.get(indice);
    }
    public void borrar(int referenciaJuego, int referenciaJugador)
    {
        int pos = indice(referenciaJuego,referenciaJugador);
        // Removes only the first entry with this pair.
        if(pos!=-1)datosJugador.remove(pos);
    }
    public void eliminarJugador(int referenciaJugador)
    {
        // Walks backwards so that removing an element does not shift the ones still to be checked.
        for(int i=size()-1 ; i>=0 ; i--)
        {
            if( datosJugador.get(i).referenciaJugador == referenciaJugador )datosJugador.remove(i);
        }
    }
    public void eliminarJuego(int referenciaJuego)
    {
        for(int i=size()-1 ; i>=0 ; i--)
        {
            if( datosJugador.get(i).referenciaJuego == referenciaJuego )datosJugador.remove(i);
        }
    }
    public void actualizar(List<String> datosnuevos)
    {
        if(datosnuevos!=null)
        {
            for(int p = 0 ; p < datosnuevos.size() ; p++)
            {
                setDatos(datosnuevos.get(p));
            }
        }
    }
    public int size()
    {
        return datosJugador.size();
    }
    public int indice(int referenciaJuego, int referenciaJugador)
    {
        for(int i=0 ; i < size() ; i++)
        {
            if( datosJugador.get(i).referenciaJuego==referenciaJuego && datosJugador.get(i).referenciaJugador==referenciaJugador )
            {
                return i;
            }
        }
        return -1;
    }
    public List<String> getList()
    {
        List<String> listaString = new ArrayList<>();

        for(int p=0 ; p<size() ; p++)
        {
            listaString.add( datosJugador.get(p).getString() );
        }

        return listaString;
    }
    public List<String> getlistJuego(int referenciaJuego)
    {
        //obtiene una lista con los datos de cada jugador para el juego indicado
        List<String> listaString = new ArrayList<>();

        for(int i=0 ; i<size() ; i++)
        {
            if( datosJugador.get(i).referenciaJuego == referenciaJuego )
            {
                listaString.add(datosJugador.get(i).getString());
            }
        }

        return listaString;
    }
    public List<String> getlistJugador(int referenciaJugador)
    {
        //obtiene una lista con los datos del jugador para los juegos en los que ha jugado
        List<String> listaString = new ArrayList<>();

        for(int i=0 ; i<size() ; i++)
        {
            if( datosJugador.get(i).referenciaJugador == referenciaJugador )
            {
                listaString.add(datosJugador.get(i).getString());
            }
        }

        return listaString;
    }
}
