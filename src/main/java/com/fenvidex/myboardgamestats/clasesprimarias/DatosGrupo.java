package com.fenvidex.myboardgamestats.clasesprimarias;

/**
 * Summary of one group in the user document:
 * referencia·nombre·tipo·fecha·jugadores·usuarios·juegos·referenciaJugador, with fecha the last
 * visit in seconds and referenciaJugador the group player linked to the user for the personal
 * statistics (0 = not linked).
 */
public class DatosGrupo {

    private static final String separatorSection = "·";

    private String referencia = "";
    private String nombre = "";
    private int tipo = 0;
    private long fecha = 0;
    private int jugadores = 0, usuarios = 0, juegos = 0;
    private int referenciaJugador = 0;

    public DatosGrupo() {
    }

    public DatosGrupo(String datos) {
        setDatos(datos);
    }

    private void setDatos(String datos) {
        String[] campos = datos.split(separatorSection);
        referencia = campos[0];
        nombre = campos[1];
        tipo = Integer.parseInt(campos[2]);
        fecha = Long.parseLong(campos[3]);
        jugadores = Integer.parseInt(campos[4]);
        usuarios = Integer.parseInt(campos[5]);
        juegos = Integer.parseInt(campos[6]);
        referenciaJugador = Integer.parseInt(campos[7]);
    }

    public void nuevo(String referencia, String nombre, int tipoGrupo, long fecha) {
        this.referencia = referencia;
        this.nombre = nombre;
        this.tipo = tipoGrupo;
        this.fecha = fecha;
    }

    public String getString() {
        return referencia + separatorSection + nombre + separatorSection + tipo + separatorSection + fecha
                + separatorSection + jugadores + separatorSection + usuarios + separatorSection + juegos
                + separatorSection + referenciaJugador;
    }

    /**
     * Takes name, type, date and counts from a summary of the same group that is not older (the
     * one stored locally when the group was last opened) and says whether anything changed. The
     * player link is never taken from it. A null or older summary changes nothing.
     */
    public boolean actualizar(String otro) {
        if (otro == null || new DatosGrupo(otro).fecha < fecha) return false;
        String antes = getString();
        int vinculo = referenciaJugador;
        setDatos(otro);
        referenciaJugador = vinculo;
        return !getString().equals(antes);
    }

    public String getReferencia() {
        return referencia;
    }

    public String getNombre() {
        return nombre;
    }

    public long getFecha() {
        return fecha;
    }

    public int getJugadores() {
        return jugadores;
    }

    public void setJugadores(int jugadores) {
        this.jugadores = jugadores;
    }

    public int getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(int usuarios) {
        this.usuarios = usuarios;
    }

    public int getJuegos() {
        return juegos;
    }

    public void setJuegos(int juegos) {
        this.juegos = juegos;
    }

    public int getReferenciaJugador() {
        return referenciaJugador;
    }

    public void setReferenciaJugador(int referenciaJugador) {
        this.referenciaJugador = referenciaJugador;
    }
}
