package com.fenvidex.myboardgamestats.clasestemporales;

/**
 * One game as ImportXMLparser reads it from the pregenerated file. The texts are kept as read;
 * DatosJuego parses them. The blocks start empty, so a game without one of them reads as empty.
 */
public class Juego_XML {

    public String REFERENCIA, TITULO, FORMATO, VERSION, CODIGO, LINK, RGB_B, RGB_T;
    public String SCOMP, SCOOP, SPUNTOS, STIEMPO, SDIFICULTAD;
    public String TIEMPO, MAX, MIN;

    public Dificultad_XML DIFICULTAD = new Dificultad_XML();
    public Expansion_XML EXPANSION = new Expansion_XML();
    public Bloque_XML BLOQUE = new Bloque_XML();
    public Parametros_XML PARAMETROS = new Parametros_XML();
    public Revision_XML REVISIONP = new Revision_XML();
    public Revision_XML REVISIOND = new Revision_XML();
}
