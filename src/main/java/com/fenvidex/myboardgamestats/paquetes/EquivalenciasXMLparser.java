package com.fenvidex.myboardgamestats.paquetes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Analiza el archivo de equivalencias entre los juegos importables y sus códigos BGG:
 * <pre>
 * &lt;equivalencias&gt;
 *     &lt;juego ref="-1" versionR="3"&gt;13,325,926&lt;/juego&gt;
 * &lt;/equivalencias&gt;
 * </pre>
 * Cada juego da una línea "ref¬versionR¬códigos", como "-1¬3¬13,325,926".
 */
public class EquivalenciasXMLparser {

    private static final String ns = null;
    private static final String FEED = "equivalencias"; // principal
    private static final String JUEGO = "juego";
    private static final String ATRIB_REFERENCIA = "ref"; // igual que en el archivo de juegos
    private static final String ATRIB_VERSION = "versionR";

    public List<String> iniciar(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = BggXML2parser.abrir(in, FEED);
        List<String> equivalencias = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            parser.require(XmlPullParser.START_TAG, ns, JUEGO);
            String referencia = parser.getAttributeValue(ns, ATRIB_REFERENCIA);
            String version = parser.getAttributeValue(ns, ATRIB_VERSION);
            String codigos = parser.nextText().trim();
            equivalencias.add(referencia + "¬" + version + "¬" + codigos);
        }
        return equivalencias;
    }
}
