package com.fenvidex.myboardgamestats.clasesprimarias;

import java.util.ArrayList;
import java.util.List;

/**
 * At most one incidence per pending record, stored as
 * referenciaRegistro·usuario·fecha·estado·claves: usuario is the user document of the last change,
 * fecha its time in seconds (the record ages from it), and claves one "1"/"0" per key (0 players,
 * 1 difficulty, 2 score, 3 result, 4 team, 5-9 game blocks 0-4).
 */
public class Incidencias {

    private static final String separatorSection = "·";
    private static final int CLAVES = 10;

    // Estados
    public static final int BORRAR = -1; // marcado para borrar: se anula al consolidar
    public static final int INCIDENCIA = 0; // claves señaladas, o un borrado restablecido
    public static final int EDICION = 1; // editado tras crearse

    List<Integer> referencia = new ArrayList<>();
    List<String> usuario = new ArrayList<>();
    List<Long> fecha = new ArrayList<>();
    List<Integer> estado = new ArrayList<>();
    List<boolean[]> claves = new ArrayList<>();

    /**
     * Takes the Firestore array as it comes (a raw List of strings); null gives no incidences.
     */
    public Incidencias(List datos) {
        if (datos != null) {
            for (int i = 0; i < datos.size(); i++) {
                String[] campos = ((String) datos.get(i)).split(separatorSection);
                boolean[] c = new boolean[campos[4].length()];
                for (int k = 0; k < c.length; k++) {
                    c[k] = campos[4].charAt(k) == '1';
                }
                nuevo(Integer.parseInt(campos[0]), campos[1], Long.parseLong(campos[2]), Integer.parseInt(campos[3]), c);
            }
        }
    }

    private void nuevo(int referenciaRegistro, String usuarioId, long fecha, int estado, boolean[] claves) {
        this.referencia.add(referenciaRegistro);
        this.usuario.add(usuarioId);
        this.fecha.add(fecha);
        this.estado.add(estado);
        this.claves.add(claves);
    }

    private void modificar(int posicion, String usuarioId, long fecha) {
        this.usuario.set(posicion, usuarioId);
        this.fecha.set(posicion, fecha);
    }

    public void nuevo_Incidencia(int referenciaRegistro, String usuarioId, long fecha, boolean[] claves) {
        nuevo(referenciaRegistro, usuarioId, fecha, INCIDENCIA, claves);
    }

    /**
     * A record marked for deletion keeps that mark until it is restored.
     */
    public void modificar_incidencias(int posicion, String usuarioId, long fecha, boolean[] claves) {
        modificar(posicion, usuarioId, fecha);
        if (estado.get(posicion) != BORRAR) estado.set(posicion, INCIDENCIA);
        this.claves.set(posicion, claves);
    }

    /**
     * An edit corrects the record, so the keys reported so far are cleared.
     */
    public void nuevo_Edicion(int referenciaRegistro, String usuarioId, long fecha) {
        nuevo(referenciaRegistro, usuarioId, fecha, EDICION, new boolean[CLAVES]);
    }

    public void modificar_edicion(int posicion, String usuarioId, long fecha) {
        modificar(posicion, usuarioId, fecha);
        if (estado.get(posicion) != BORRAR) estado.set(posicion, EDICION);
        this.claves.set(posicion, new boolean[CLAVES]);
    }

    public void nuevo_Borrar(int referenciaRegistro, String usuarioId, long fecha) {
        nuevo(referenciaRegistro, usuarioId, fecha, BORRAR, new boolean[CLAVES]);
    }

    public void modificar_borrar(int posicion, String usuarioId, long fecha) {
        modificar(posicion, usuarioId, fecha);
        estado.set(posicion, BORRAR);
    }

    public void modificar_restablecer(int posicion, String usuarioId, long fecha) {
        modificar(posicion, usuarioId, fecha);
        estado.set(posicion, INCIDENCIA);
    }

    public int indice(int referenciaRegistro) {
        return referencia.indexOf(referenciaRegistro);
    }

    /**
     * False only for a record marked for deletion: ProcesarPartidas then voids it. A record with no
     * incidence is consolidated.
     */
    public boolean isConsolidar(int referenciaRegistro) {
        int posicion = indice(referenciaRegistro);
        return posicion == -1 || estado.get(posicion) != BORRAR;
    }

    /**
     * True when no key of the record is reported.
     */
    public boolean isOK(int referenciaRegistro) {
        int posicion = indice(referenciaRegistro);
        if (posicion != -1) {
            for (boolean clave : claves.get(posicion)) {
                if (clave) return false;
            }
        }
        return true;
    }

    public void borrar(int posicion) {
        referencia.remove(posicion);
        usuario.remove(posicion);
        fecha.remove(posicion);
        estado.remove(posicion);
        claves.remove(posicion);
    }

    public long getFecha(int posicion) {
        return fecha.get(posicion);
    }

    public int getEstado(int posicion) {
        return estado.get(posicion);
    }

    public String getUsuario(int posicion) {
        return usuario.get(posicion);
    }

    public boolean[] getClaves(int posicion) {
        return claves.get(posicion);
    }

    public int getClaveLeng(int posicion) {
        return claves.get(posicion).length;
    }

    public List<String> getList() {
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < referencia.size(); i++) {
            StringBuilder c = new StringBuilder();
            for (boolean clave : claves.get(i)) {
                c.append(clave ? "1" : "0");
            }
            lista.add(referencia.get(i) + separatorSection + usuario.get(i) + separatorSection + fecha.get(i)
                    + separatorSection + estado.get(i) + separatorSection + c);
        }
        return lista;
    }
}
