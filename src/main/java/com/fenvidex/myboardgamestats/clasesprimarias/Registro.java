package com.fenvidex.myboardgamestats.clasesprimarias;

/**
 * One match record: referenciaRegistro·referenciaJuego·referenciaUsuario·fecha·clasificada·
 * competitiva·jugadores·datosPartida, with the flags as "1"/"0". Only "·" separates the fields,
 * because datosPartida (a Partida string) holds "~" and "¬".
 */
public class Registro {

    private static final String separatorSection = "·";

    /**
     * -1 while nothing has been read, so a missing partial game is told apart from a stored one.
     * A partial game stores the game's version here instead of a record reference.
     */
    public int referenciaRegistro = -1;
    public int referenciaJuego = 0;
    public String referenciaUsuario = "";
    public long fecha = 0; //segundos
    public boolean clasificada = false;
    public boolean competitiva = false;
    public int jugadores = 0; //con invitados
    public String datosPartida = null;

    public Registro(String datos) {
        if (datos != null) setDatos(datos);
    }

    public Registro(int referenciaRegistro, int referenciaJuego, String referenciaUsuario, long fecha,
                    boolean clasificada, boolean competitiva, int jugadores, String datosPartida) {
        this.referenciaRegistro = referenciaRegistro;
        this.referenciaJuego = referenciaJuego;
        this.referenciaUsuario = referenciaUsuario;
        this.fecha = fecha;
        this.clasificada = clasificada;
        this.competitiva = competitiva;
        this.jugadores = jugadores;
        this.datosPartida = datosPartida;
    }

    public void setDatos(String datos) {
        // The limit keeps datosPartida whole as the last field.
        String[] campos = datos.split(separatorSection, 8);
        referenciaRegistro = Integer.parseInt(campos[0]);
        referenciaJuego = Integer.parseInt(campos[1]);
        referenciaUsuario = campos[2];
        fecha = Long.parseLong(campos[3]);
        clasificada = campos[4].equals("1");
        competitiva = campos[5].equals("1");
        jugadores = Integer.parseInt(campos[6]);
        datosPartida = campos[7];
    }

    public String getString() {
        return referenciaRegistro + separatorSection + referenciaJuego + separatorSection + referenciaUsuario
                + separatorSection + fecha + separatorSection + (clasificada ? 1 : 0) + separatorSection + (competitiva ? 1 : 0)
                + separatorSection + jugadores + separatorSection + datosPartida;
    }
}
