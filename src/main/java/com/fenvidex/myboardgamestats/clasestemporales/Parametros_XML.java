package com.fenvidex.myboardgamestats.clasestemporales;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of a game and of its expansions (EXPANSION "0" is the base game), one entry per
 * position in the five lists.
 */
public class Parametros_XML {

    public List<String> EXPANSION = new ArrayList<>();
    public List<String> REFERENCIA = new ArrayList<>();
    public List<String> FORMATO = new ArrayList<>();
    public List<String> BLOQUE = new ArrayList<>();
    public List<String> TEXTO = new ArrayList<>();

    public void Add(String expansion, String referencia, String formato, String bloque, String texto){
        EXPANSION.add(expansion);
        REFERENCIA.add(referencia);
        FORMATO.add(formato);
        BLOQUE.add(bloque);
        TEXTO.add(texto);
    }
}
