package com.fenvidex.myboardgamestats.clasesprimarias;

import java.util.ArrayList;
import java.util.List;

/**
 * The players of a group, one referencia·nombre·estado string each; estado is INACTIVO (the value
 * of R.integer.inactivo) for a player no longer offered in new records, 1 otherwise. The players
 * are kept in A-Z order of name whatever the stored order, so walking the list gives the A-Z order
 * the rankings rely on.
 */
public class Jugador {

    private static final String separatorSection = "·";

    public static final int INACTIVO = 0; // R.integer.inactivo

    List<Integer> referencia = new ArrayList<>();
    List<String> nombre = new ArrayList<>();
    List<Integer> estado = new ArrayList<>();

    /**
     * Takes the Firestore array as it comes; null gives no players.
     */
    public Jugador(List datos) {
        this(datos, false);
    }

    /**
     * With activos, inactive players are left out.
     */
    public Jugador(List datos, boolean activos) {
        if (datos != null) {
            List<String> ordenados = new ArrayList<>(datos);
            ordenados.sort((a, b) -> a.split(separatorSection)[1].compareToIgnoreCase(b.split(separatorSection)[1]));
            for (String datosJugador : ordenados) {
                String[] campos = datosJugador.split(separatorSection);
                if (!activos || Integer.parseInt(campos[2]) != INACTIVO) {
                    referencia.add(Integer.parseInt(campos[0]));
                    nombre.add(campos[1]);
                    estado.add(Integer.parseInt(campos[2]));
                }
            }
        }
    }

    public int size() {
        return referencia.size();
    }

    public int indice(int referencia) {
        return this.referencia.indexOf(referencia);
    }

    /**
     * A position of -1 (a player not in the list) gives 0, no player.
     */
    public int getReferencia(int posicion) {
        return posicion == -1 ? 0 : referencia.get(posicion);
    }

    /**
     * A position of -1 (a player not in the list) gives an empty name.
     */
    public String getNombre(int posicion) {
        return posicion == -1 ? "" : nombre.get(posicion);
    }

    public String getNombrexRef(int referencia) {
        return getNombre(indice(referencia));
    }

    public boolean isActivo(int posicion) {
        return estado.get(posicion) != INACTIVO;
    }

    /**
     * A new active player with the next reference after the highest one in the list (1 for the
     * first); returns that reference.
     */
    public int nuevo(String nombre) {
        int nueva = 1;
        for (int r : referencia) {
            if (r >= nueva) nueva = r + 1;
        }
        referencia.add(nueva);
        this.nombre.add(nombre);
        estado.add(1);
        return nueva;
    }

    public void setNombre(int posicion, String nombre) {
        this.nombre.set(posicion, nombre);
    }

    public void setInactivo(int posicion) {
        estado.set(posicion, INACTIVO);
    }

    public void borrar(int posicion) {
        referencia.remove(posicion);
        nombre.remove(posicion);
        estado.remove(posicion);
    }

    public List<String> getNombrelist() {
        return new ArrayList<>(nombre);
    }

    public List<String> getList() {
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            lista.add(referencia.get(i) + separatorSection + nombre.get(i) + separatorSection + estado.get(i));
        }
        return lista;
    }
}
