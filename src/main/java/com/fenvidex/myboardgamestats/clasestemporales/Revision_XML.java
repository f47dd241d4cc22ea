package com.fenvidex.myboardgamestats.clasestemporales;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference changes of a game by version: DATOS holds the "old,new,..." pairs of VERSION.
 */
public class Revision_XML {

    public List<Integer> VERSION = new ArrayList<>();
    public List<String> DATOS = new ArrayList<>();

    public void Add(String version, String datos){
        VERSION.add(Integer.parseInt(version));
        DATOS.add(datos);
    }

    /**
     * The newest version with changes, -1 when there is none.
     */
    public int actualizacion(){
        int ultima = -1;
        for(int i=0; i<VERSION.size(); i++) ultima = Math.max(ultima, VERSION.get(i));
        return ultima;
    }
}
