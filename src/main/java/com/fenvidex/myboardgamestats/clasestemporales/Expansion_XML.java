package com.fenvidex.myboardgamestats.clasestemporales;

import java.util.ArrayList;
import java.util.List;

/**
 * Expansions of a game, one entry per position in the three lists.
 */
public class Expansion_XML {

    public List<String> CODIGO = new ArrayList<>();
    public List<String> TEXTO = new ArrayList<>();
    public List<String> MODIFICACION = new ArrayList<>();

    public void Add(String codigo, String texto, String modificacion){
        CODIGO.add(codigo);
        TEXTO.add(texto);
        MODIFICACION.add(modificacion);
    }
}
