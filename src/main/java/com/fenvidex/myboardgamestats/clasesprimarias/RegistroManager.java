package com.fenvidex.myboardgamestats.clasesprimarias;

import com.fenvidex.myboardgamestats.clasessecundarias.Partida;

import java.util.ArrayList;
import java.util.List;

/**
 * The match records of a group, one Registro string per entry, oldest first: new records are
 * appended, so the callers that stop at the first record younger than seven days see only the
 * leading run.
 */
public class RegistroManager {

    List<Registro> registros = new ArrayList<>();

    /**
     * Takes the Firestore array as it comes (a raw List of Registro strings); null gives an empty
     * manager.
     */
    public RegistroManager(List datos) {
        if (datos != null) {
            for (int i = 0; i < datos.size(); i++) {
                registros.add(new Registro((String) datos.get(i)));
            }
        }
    }

    /**
     * Upsert keyed by referenciaRegistro: an edited record replaces the stored one in its place and
     * a new one is appended.
     */
    public void setDatos(String registro) {
        Registro nuevo = new Registro(registro);
        int posicion = indice(nuevo.referenciaRegistro);
        if (posicion != -1) {
            registros.set(posicion, nuevo);
        } else {
            registros.add(nuevo);
        }
    }

    /**
     * Takes a list position and returns the live record.
     */
    public Registro getDatos(int posicion) {
        return registros.get(posicion);
    }

    public int size() {
        return registros.size();
    }

    public int indice(int referenciaRegistro) {
        for (int i = 0; i < size(); i++) {
            if (registros.get(i).referenciaRegistro == referenciaRegistro) {
                return i;
            }
        }
        return -1;
    }

    public void borrar(int posicion) {
        registros.remove(posicion);
    }

    public int contarJuego(int referenciaJuego) {
        int n = 0;
        for (int i = 0; i < size(); i++) {
            if (registros.get(i).referenciaJuego == referenciaJuego) n++;
        }
        return n;
    }

    public void borrarJuego(int referenciaJuego) {
        for (int i = size() - 1; i >= 0; i--) {
            if (registros.get(i).referenciaJuego == referenciaJuego) registros.remove(i);
        }
    }

    /**
     * Applies a parameter revision ("old,new,..." pairs, as Partida.modificarParametros reads them)
     * to every record of the game.
     */
    public void modificarParametros(int referenciaJuego, String pares) {
        modificar(referenciaJuego, pares, false);
    }

    /**
     * Same as modificarParametros, for the difficulty levels.
     */
    public void modificarDificultad(int referenciaJuego, String pares) {
        modificar(referenciaJuego, pares, true);
    }

    private void modificar(int referenciaJuego, String pares, boolean dificultad) {
        for (int i = 0; i < size(); i++) {
            if (registros.get(i).referenciaJuego == referenciaJuego) {
                Partida partida = new Partida(registros.get(i).datosPartida);
                if (dificultad) partida.modificarDificultad(pares);
                else partida.modificarParametros(pares);
                registros.get(i).datosPartida = partida.getString();
            }
        }
    }

    public List<String> getList() {
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            lista.add(registros.get(i).getString());
        }
        return lista;
    }
}
