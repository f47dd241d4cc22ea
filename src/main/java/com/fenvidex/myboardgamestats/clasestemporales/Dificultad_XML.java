package com.fenvidex.myboardgamestats.clasestemporales;

import java.util.ArrayList;
import java.util.List;

/**
 * Difficulty levels of a game, one entry per position in the three lists.
 */
public class Dificultad_XML {

    public List<String> REFERENCIA = new ArrayList<>();
    public List<String> NIVEL = new ArrayList<>();
    public List<String> TEXTO = new ArrayList<>();

    public void Add(String referencia, String nivel, String texto){
        REFERENCIA.add(referencia);
        NIVEL.add(nivel);
        TEXTO.add(texto);
    }
}
