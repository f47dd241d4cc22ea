package com.fenvidex.myboardgamestats.paquetes;

import android.util.Xml;

import com.fenvidex.myboardgamestats.clasestemporales.DatosXMLBgg;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Analiza una respuesta de la XML API2 de BGG y devuelve un DatosXMLBgg por cada item.
public class BggXML2parser {

    private static final String ns = null;
    private static final String ITEMS = "items"; // principal
    private static final String ITEM = "item";
    private static final String ATRIB_ID = "id";
    private static final String ATRIB_VALOR = "value";
    private static final String ATRIB_TIPO = "type";

    private static final String NOMBRE = "name";
    private static final String PRIMARIO = "primary"; // tipo del nombre principal
    private static final String AÑO = "yearpublished";
    private static final String MINJUGADORES = "minplayers";
    private static final String MAXJUGADORES = "maxplayers";
    private static final String DURACION = "playingtime";
    private static final String MINIATURA = "thumbnail";

    /**
     * modo 0: respuesta de search (codigo, titulo y año). modo 1: respuesta de thing, con además
     * jugadores, duración y miniatura. En titulo el nombre principal va primero.
     */
    public List<DatosXMLBgg> iniciar(InputStream in, int modo) throws XmlPullParserException, IOException {
        XmlPullParser parser = abrir(in, ITEMS);
        List<DatosXMLBgg> juegos = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            if (parser.getName().equals(ITEM)) juegos.add(readItem(parser, modo));
            else skip(parser);
        }
        return juegos;
    }

    // Parser sin espacios de nombres, situado en el elemento raíz (también lo usa EquivalenciasXMLparser).
    static XmlPullParser abrir(InputStream in, String raiz) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ns, raiz);
        return parser;
    }

    private DatosXMLBgg readItem(XmlPullParser parser, int modo) throws XmlPullParserException, IOException {
        DatosXMLBgg datos = new DatosXMLBgg();
        datos.codigo = parser.getAttributeValue(ns, ATRIB_ID);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String name = parser.getName();
            if (name.equals(NOMBRE)) {
                if (PRIMARIO.equals(parser.getAttributeValue(ns, ATRIB_TIPO))) datos.titulo.add(0, readValor(parser));
                else datos.titulo.add(readValor(parser));
            }
            else if (name.equals(AÑO)) datos.año = readValor(parser);
            else if (modo == 1 && name.equals(MINJUGADORES)) datos.minplayers = readValor(parser);
            else if (modo == 1 && name.equals(MAXJUGADORES)) datos.maxplayers = readValor(parser);
            else if (modo == 1 && name.equals(DURACION)) datos.playingtime = readValor(parser);
            else if (modo == 1 && name.equals(MINIATURA)) datos.thumbnail = parser.nextText().trim();
            else skip(parser);
        }
        return datos;
    }

    // Elementos como <minplayers value="3"/>: el dato está en el atributo value.
    private String readValor(XmlPullParser parser) throws XmlPullParserException, IOException {
        String valor = parser.getAttributeValue(ns, ATRIB_VALOR);
        skip(parser);
        return valor;
    }

    // Salta el elemento actual con todo su contenido, como en ImportXMLparser.
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
