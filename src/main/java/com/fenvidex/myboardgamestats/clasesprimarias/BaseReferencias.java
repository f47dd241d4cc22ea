package com.fenvidex.myboardgamestats.clasesprimarias;

/**
 * The reference counters of a group: indiceJuego·indiceRegistro, each the last reference issued
 * (0 = none yet). Local games and records count up from 1; imported games keep their own
 * negative references, and game 0 is the general row of DatosJugador.
 */
public class BaseReferencias {

    private static final String separatorSection = "·";

    private int indiceJuego = 0;
    private int indiceRegistro = 0;

    public BaseReferencias() {
    }

    public BaseReferencias(String datos) {
        if (datos != null) {
            String[] campos = datos.split(separatorSection);
            indiceJuego = Integer.parseInt(campos[0]);
            indiceRegistro = Integer.parseInt(campos[1]);
        }
    }

    public String getString() {
        return indiceJuego + separatorSection + indiceRegistro;
    }

    public int nuevoIndiceJuego() {
        return ++indiceJuego;
    }

    public int nuevoIndiceRegistro() {
        return ++indiceRegistro;
    }

    public int getIndiceRegistro() {
        return indiceRegistro;
    }
}
