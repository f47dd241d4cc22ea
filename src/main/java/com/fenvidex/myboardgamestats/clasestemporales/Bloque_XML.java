package com.fenvidex.myboardgamestats.clasestemporales;

import java.util.ArrayList;
import java.util.List;

/**
 * Extra blocks of a game, one entry per position in the five lists.
 */
public class Bloque_XML {

    public List<String> BLOQUE = new ArrayList<>();
    public List<String> TIPO = new ArrayList<>();
    public List<String> PREPARACION = new ArrayList<>();
    public List<String> TEXTO = new ArrayList<>();
    public List<String> ORDEN = new ArrayList<>();

    public void Add(String bloque, String tipo, String preparacion, String texto, String orden){
        BLOQUE.add(bloque);
        TIPO.add(tipo);
        PREPARACION.add(preparacion);
        TEXTO.add(texto);
        ORDEN.add(orden);
    }
}
