package com.fenvidex.myboardgamestats.clasestemporales;

import java.util.ArrayList;
import java.util.List;

public class DatosXMLBgg {
    public String codigo;
    public List<String> titulo = new ArrayList<>();
    public String año, minplayers, maxplayers, playingtime, thumbnail;
}
