package com.fenvidex.myboardgamestats.clasesprimarias;

/**
 * Ranking settings of a group: fecha·modoRanking·presenciaRequerida·partidasPosicionamiento, with
 * fecha the creation time in seconds, modoRanking an index of R.array.Sistemaranking,
 * presenciaRequerida a percentage (0-100) and partidasPosicionamiento the games (0-10) a player
 * plays before his rating settles.
 */
public class CfgRanking {

    private static final String separatorSection = "·";

    private long fecha = 0;
    private int modoRanking = 0;
    private int presenciaRequerida = 0;
    private int partidasPosicionamiento = 0;

    public CfgRanking() {
    }

    /**
     * A null or empty string (no settings loaded yet) leaves the defaults.
     */
    public CfgRanking(String cfg) {
        if (cfg != null && !cfg.isEmpty()) {
            String[] campos = cfg.split(separatorSection);
            fecha = Long.parseLong(campos[0]);
            modoRanking = Integer.parseInt(campos[1]);
            presenciaRequerida = Integer.parseInt(campos[2]);
            partidasPosicionamiento = Integer.parseInt(campos[3]);
        }
    }

    public void nuevo(long fecha, int modoRanking, int presenciaRequerida, int partidasPosicionamiento) {
        this.fecha = fecha;
        this.modoRanking = modoRanking;
        this.presenciaRequerida = presenciaRequerida;
        this.partidasPosicionamiento = partidasPosicionamiento;
    }

    public String getString() {
        return fecha + separatorSection + modoRanking + separatorSection + presenciaRequerida + separatorSection + partidasPosicionamiento;
    }

    public int getModoRanking() {
        return modoRanking;
    }

    public void setModoRanking(int modoRanking) {
        this.modoRanking = modoRanking;
    }

    public int getPresenciaRequerida() {
        return presenciaRequerida;
    }

    public void setPresenciaRequerida(int presenciaRequerida) {
        this.presenciaRequerida = presenciaRequerida;
    }

    public int getPartidasPosicionamiento() {
        return partidasPosicionamiento;
    }

    public void setPartidasPosicionamiento(int partidasPosicionamiento) {
        this.partidasPosicionamiento = partidasPosicionamiento;
    }
}
