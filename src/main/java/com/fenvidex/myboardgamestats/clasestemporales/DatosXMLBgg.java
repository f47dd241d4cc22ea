package com.fenvidex.myboardgamestats.clasestemporales;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the BoardGameGeek XML API2: its id, its names (the primary one first), year,
 * players, playing time and thumbnail URL, as texts.
 */
public class DatosXMLBgg {

    public String codigo = "";
    public List<String> titulo = new ArrayList<>();
    public String año = "";
    public String minplayers = "";
    public String maxplayers = "";
    public String playingtime = "";
    public String thumbnail = "";
}
