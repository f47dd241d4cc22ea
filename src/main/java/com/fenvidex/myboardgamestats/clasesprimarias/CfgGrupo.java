/*
 * Reads and writes the group's configuration line. The String constructor splits it into fields in
 * a fixed order, and getString joins them back in that same order, so the two must be changed
 * together. The version fields record which format each part of the group's data uses, and the
 * last five fields hold the build stamp, the open flag, the name, the type and the document id.
 * nuevo sets the starting values of a newly created group on top of an empty instance, and the
 * setters fill the rest.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

/**
 * Group configuration, 22 fields joined by "·": the 17 data-format versions (CfgGrupo, Usuarios,
 * CfgRanking, Incidencias, Registro, DatosPartida, Jugadores, DatosJugador, PuntuacionJugador,
 * Oponentes, Estadisticas, DatosJuegos, ParametrosJuego, PuntuacionJuego, Dificultad, Historico,
 * BaseReferencias), then BuildCode, Abierto ("1"/"0"), NombreGrupo, TipoGrupo and Referencia (the
 * group document id).
 */
public class CfgGrupo {

    /**
     * Separator between the 22 fields, used both by the parsing constructor and by getString.
     */
    private static final String separatorSection = "·";

    /**
     * Parsed from fields 0 to 16 in the order they are declared here, and written back in that
     * order by getString.
     */
    private int versionCfgGrupo, versionUsuarios, versionCfgRanking, versionIncidencia, versionRegistro,
            versionDatosPartida, versionJugadores, versionDatosJugador, versionPuntuacionJugador,
            versionOponentes, versionEstadisticas, versionDatosJuegos, versionParametrosJuego,
            versionPuntuacionJuego, versionDificultad, versionHistorico, versionBaseReferencias;
    /**
     * Field 17, the app build stamped on the group. It is 0 until set.
     */
    private int buildCode;
    /**
     * Field 18, written as 1 or 0.
     */
    private boolean abierto;
    private String nombreGrupo = "";
    /**
     * Field 20.
     */
    private int tipoGrupo; //0 normal, 1 sin minimo de dos jugadores
    /**
     * Field 21 and the last one. The split limit in the constructor keeps it whole.
     */
    private String referencia = "";

    /**
     * Used for a group created in the app. Versions and build code stay 0, the flag stays false,
     * and the texts stay empty until nuevo and the setters fill them.
     */
    public CfgGrupo() {
    }

    /**
     * A null string throws, so a transaction that reads a group document that does not exist
     * fails (SelectorGrupo then shows G 0).
     */
    public CfgGrupo(String cfg) {
        // The limit of 22 keeps trailing empty pieces, so an empty name or reference still yields
        // 22 fields. It also makes the last piece take the rest of the line. Fewer than 22 pieces
        // throws ArrayIndexOutOfBoundsException, and a non-numeric number field throws
        // NumberFormatException.
        String[] campos = cfg.split(separatorSection, 22);
        versionCfgGrupo = Integer.parseInt(campos[0]);
        versionUsuarios = Integer.parseInt(campos[1]);
        versionCfgRanking = Integer.parseInt(campos[2]);
        versionIncidencia = Integer.parseInt(campos[3]);
        versionRegistro = Integer.parseInt(campos[4]);
        versionDatosPartida = Integer.parseInt(campos[5]);
        versionJugadores = Integer.parseInt(campos[6]);
        versionDatosJugador = Integer.parseInt(campos[7]);
        versionPuntuacionJugador = Integer.parseInt(campos[8]);
        versionOponentes = Integer.parseInt(campos[9]);
        versionEstadisticas = Integer.parseInt(campos[10]);
        versionDatosJuegos = Integer.parseInt(campos[11]);
        versionParametrosJuego = Integer.parseInt(campos[12]);
        versionPuntuacionJuego = Integer.parseInt(campos[13]);
        versionDificultad = Integer.parseInt(campos[14]);
        versionHistorico = Integer.parseInt(campos[15]);
        versionBaseReferencias = Integer.parseInt(campos[16]);
        buildCode = Integer.parseInt(campos[17]);
        // Only the exact text "1" counts as open, and anything else is read as closed.
        abierto = campos[18].equals("1");
        nombreGrupo = campos[19];
        tipoGrupo = Integer.parseInt(campos[20]);
        referencia = campos[21];
    }

    /**
     * Defaults of a new group: open, type 0. The creator sets the versions; the build code stays
     * at 0, so the first opening in MainGrupos finds it below R.integer.buildCode and
     * Updater1.UpdateGroup stamps it.
     */
    public void nuevo() {
        abierto = true;
        tipoGrupo = 0;
        buildCode = 0;
    }

    public String getString() {
        // Joined in the same order the constructor reads. Worked example: a group named Casa with
        // reference abc, after nuevo and before its versions are set, gives seventeen zeros, then
        // 0·1·Casa·0·abc.
        return versionCfgGrupo + separatorSection + versionUsuarios + separatorSection + versionCfgRanking
                + separatorSection + versionIncidencia + separatorSection + versionRegistro + separatorSection + versionDatosPartida
                + separatorSection + versionJugadores + separatorSection + versionDatosJugador + separatorSection + versionPuntuacionJugador
                + separatorSection + versionOponentes + separatorSection + versionEstadisticas + separatorSection + versionDatosJuegos
                + separatorSection + versionParametrosJuego + separatorSection + versionPuntuacionJuego + separatorSection + versionDificultad
                + separatorSection + versionHistorico + separatorSection + versionBaseReferencias
                + separatorSection + buildCode + separatorSection + (abierto ? 1 : 0) + separatorSection + nombreGrupo
                + separatorSection + tipoGrupo + separatorSection + referencia;
    }

    public int getVersionCfgGrupo() {
        return versionCfgGrupo;
    }

    public void setVersionCfgGrupo(int versionCfgGrupo) {
        this.versionCfgGrupo = versionCfgGrupo;
    }

    public int getVersionUsuarios() {
        return versionUsuarios;
    }

    public void setVersionUsuarios(int versionUsuarios) {
        this.versionUsuarios = versionUsuarios;
    }

    public void setVersionCfgRanking(int versionCfgRanking) {
        this.versionCfgRanking = versionCfgRanking;
    }

    public void setVersionIncidencia(int versionIncidencia) {
        this.versionIncidencia = versionIncidencia;
    }

    public void setVersionRegistro(int versionRegistro) {
        this.versionRegistro = versionRegistro;
    }

    public void setVersionDatosPartida(int versionDatosPartida) {
        this.versionDatosPartida = versionDatosPartida;
    }

    public void setVersionJugadores(int versionJugadores) {
        this.versionJugadores = versionJugadores;
    }

    public int getVersionDatosJugador() {
        return versionDatosJugador;
    }

    public void setVersionDatosJugador(int versionDatosJugador) {
        this.versionDatosJugador = versionDatosJugador;
    }

    public int getVersionPuntuacionJugador() {
        return versionPuntuacionJugador;
    }

    public void setVersionPuntuacionJugador(int versionPuntuacionJugador) {
        this.versionPuntuacionJugador = versionPuntuacionJugador;
    }

    public void setVersionOponentes(int versionOponentes) {
        this.versionOponentes = versionOponentes;
    }

    public void setVersionEstadisticas(int versionEstadisticas) {
        this.versionEstadisticas = versionEstadisticas;
    }

    public int getVersionDatosJuegos() {
        return versionDatosJuegos;
    }

    public void setVersionDatosJuegos(int versionDatosJuegos) {
        this.versionDatosJuegos = versionDatosJuegos;
    }

    public int getVersionParametrosJuego() {
        return versionParametrosJuego;
    }

    public void setVersionParametrosJuego(int versionParametrosJuego) {
        this.versionParametrosJuego = versionParametrosJuego;
    }

    public int getVersionPuntuacionJuego() {
        return versionPuntuacionJuego;
    }

    public void setVersionPuntuacionJuego(int versionPuntuacionJuego) {
        this.versionPuntuacionJuego = versionPuntuacionJuego;
    }

    public int getVersionDificultad() {
        return versionDificultad;
    }

    public void setVersionDificultad(int versionDificultad) {
        this.versionDificultad = versionDificultad;
    }

    public void setVersionHistorico(int versionHistorico) {
        this.versionHistorico = versionHistorico;
    }

    public void setVersionBaseReferencias(int versionBaseReferencias) {
        this.versionBaseReferencias = versionBaseReferencias;
    }

    public int getBuildCode() {
        return buildCode;
    }

    /**
     * Only Updater1 sets it, to R.integer.buildCode.
     */
    public void setBuildCode(int buildCode) {
        // Field 17 of getString.
        this.buildCode = buildCode;
    }

    public boolean isAbierto() {
        return abierto;
    }

    public void setAbierto(boolean abierto) {
        this.abierto = abierto;
    }

    public String getNombreGrupo() {
        return nombreGrupo;
    }

    public void setNombreGrupo(String nombreGrupo) {
        this.nombreGrupo = nombreGrupo;
    }

    public int getTipoGrupo() {
        return tipoGrupo;
    }

    public void setTipoGrupo(int tipoGrupo) {
        this.tipoGrupo = tipoGrupo;
    }

    public String getReferencia() {
        return referencia;
    }

    /**
     * The document id is kept inside the configuration line as its last field.
     */
    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
}
