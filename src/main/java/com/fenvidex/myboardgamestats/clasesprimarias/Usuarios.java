package com.fenvidex.myboardgamestats.clasesprimarias;

import com.fenvidex.myboardgamestats.paquetes.KEY;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group, one usuarioId·nombre·nivel string each: the user document id, the name
 * shown in the group and the level (0 observer, 1 member, 2 administrator, 3 owner, 4 top).
 */
public class Usuarios {

    private static final String separatorSection = "·";

    List<String> usuarioId = new ArrayList<>();
    List<String> nombre = new ArrayList<>();
    List<Integer> nivel = new ArrayList<>();

    public Usuarios() {
    }

    /**
     * Takes the Firestore array as it comes; null gives no members.
     */
    public Usuarios(List datos) {
        if (datos != null) {
            for (int i = 0; i < datos.size(); i++) {
                String[] campos = ((String) datos.get(i)).split(separatorSection);
                nuevo(campos[0], campos[1]);
                nivel.set(i, Integer.parseInt(campos[2]));
            }
        }
    }

    /**
     * A new member joins as an observer (KEY.Usuario_Observador); the callers raise the creator or
     * the only member to 3.
     */
    public void nuevo(String usuarioId, String nombre) {
        this.usuarioId.add(usuarioId);
        this.nombre.add(nombre);
        this.nivel.add(KEY.Usuario_Observador);
    }

    public void borrar(String usuarioId) {
        int posicion = indice(usuarioId);
        if (posicion != -1) {
            this.usuarioId.remove(posicion);
            nombre.remove(posicion);
            nivel.remove(posicion);
        }
    }

    public int indice(String usuarioId) {
        return this.usuarioId.indexOf(usuarioId);
    }

    public String getUsuarioId(int posicion) {
        return usuarioId.get(posicion);
    }

    public int size() {
        return usuarioId.size();
    }

    /**
     * A position of -1 (a member no longer in the group) gives an empty name.
     */
    public String getNombre(int posicion) {
        return posicion == -1 ? "" : nombre.get(posicion);
    }

    public String getNombre(String usuarioId) {
        return getNombre(indice(usuarioId));
    }

    public void setNombre(int posicion, String nombre) {
        this.nombre.set(posicion, nombre);
    }

    public int getNivel(int posicion) {
        return nivel.get(posicion);
    }

    public void setNivel(int posicion, int nivel) {
        this.nivel.set(posicion, nivel);
    }

    /**
     * Highest level present, 0 with no members.
     */
    public int nivelMax() {
        int max = 0;
        for (int n : nivel) {
            if (n > max) max = n;
        }
        return max;
    }

    public boolean duplicado(String nombre) {
        return this.nombre.contains(nombre);
    }

    public List<String> getlist() {
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            lista.add(getString(i));
        }
        return lista;
    }

    /**
     * Same strings ordered by level, highest first; members of one level keep their order.
     */
    public List<String> getlistJerarquizada() {
        List<String> lista = new ArrayList<>();
        for (int n = nivelMax(); n >= 0; n--) {
            for (int i = 0; i < size(); i++) {
                if (nivel.get(i) == n) lista.add(getString(i));
            }
        }
        return lista;
    }

    private String getString(int posicion) {
        return usuarioId.get(posicion) + separatorSection + nombre.get(posicion) + separatorSection + nivel.get(posicion);
    }

    /**
     * Built from the content, so two lists with the same members, names and levels in the same
     * order give the same value.
     */
    @Override
    public int hashCode() {
        return getlist().hashCode();
    }
}
