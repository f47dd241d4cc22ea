/*
 * Feeds hand-written BoardGameGeek XML API2 responses to BggXML2parser and checks the fields it
 * fills, passing 0 for a search response and 1 for a thing response, and reads the equivalences
 * file through EquivalenciasXMLparser. Broken or unexpected documents are expected to raise
 * XmlPullParserException rather than return an empty list.
 */
package com.fenvidex.myboardgamestats.paquetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fenvidex.myboardgamestats.clasestemporales.DatosXMLBgg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XMLparsersTest {

    /**
     * Encodes as UTF-8 to match the declared encoding, so accented names such as Catán reach the
     * parser intact.
     */
    private static InputStream xml(String texto) {
        return new ByteArrayInputStream(texto.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void bgg_busquedaYFicha() throws Exception {
        List<DatosXMLBgg> busqueda = new BggXML2parser().iniciar(xml(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><items total=\"2\">"
                + "<item type=\"boardgame\" id=\"13\"><name type=\"primary\" value=\"CATAN\"/><yearpublished value=\"1995\"/></item>"
                + "<item type=\"boardgame\" id=\"325\"><name type=\"primary\" value=\"CATAN: Seafarers\"/></item>"
                + "</items>"), 0);
        // Both items are kept even though the second has no yearpublished element.
        assertEquals(2, busqueda.size());
        assertEquals("13", busqueda.get(0).codigo);
        assertEquals(Arrays.asList("CATAN"), busqueda.get(0).titulo);
        assertEquals("1995", busqueda.get(0).año);

        // Ficha: el nombre principal va primero aunque llegue después; lo anidado se salta.
        List<DatosXMLBgg> ficha = new BggXML2parser().iniciar(xml(
                "<items><item type=\"boardgame\" id=\"13\">"
                + "<thumbnail>\n https://cf.geekdo-images.com/x__thumb/img/y=/fit-in/200x150/filters:strip_icc()/pic1.jpg \n</thumbnail>"
                + "<name type=\"alternate\" sortindex=\"1\" value=\"Catán\"/><name type=\"primary\" sortindex=\"1\" value=\"CATAN\"/>"
                + "<description>Comercio &amp; construcción</description><yearpublished value=\"1995\"/>"
                + "<minplayers value=\"3\"/><maxplayers value=\"4\"/>"
                + "<poll name=\"suggested_numplayers\"><results numplayers=\"1\"><result value=\"Best\" numvotes=\"0\"/></results></poll>"
                + "<playingtime value=\"120\"/><link type=\"boardgamecategory\" id=\"1\" value=\"Negotiation\"/>"
                + "</item></items>"), 1);
        // One game comes back, although the poll nests results and result elements inside the
        // item.
        assertEquals(1, ficha.size());
        DatosXMLBgg juego = ficha.get(0);
        assertEquals("13", juego.codigo);
        // The primary name is first although the alternate name appears before it in the XML.
        assertEquals(Arrays.asList("CATAN", "Catán"), juego.titulo);
        assertEquals("1995", juego.año);
        // The numeric fields are held as strings, so they are parsed here to compare as numbers.
        assertEquals(3, Integer.parseInt(juego.minplayers));
        assertEquals(4, Integer.parseInt(juego.maxplayers));
        assertEquals(120, Integer.parseInt(juego.playingtime));
        // The newline and spaces around the thumbnail text are trimmed.
        assertEquals("https://cf.geekdo-images.com/x__thumb/img/y=/fit-in/200x150/filters:strip_icc()/pic1.jpg", juego.thumbnail);

        // Sin items (BGG no encontró el id): lista vacía.
        assertEquals(0, new BggXML2parser().iniciar(xml("<items termsofuse=\"x\"/>"), 1).size());

        // XML roto: los llamadores lo cuentan como error de conexión.
        assertThrows(XmlPullParserException.class, () -> new BggXML2parser().iniciar(xml("<items><item id=\"13\"><name value=\"CATAN\"></items>"), 1));
        // This body is well-formed, yet the test expects it to throw, so a root other than items
        // is rejected.
        assertThrows(XmlPullParserException.class, () -> new BggXML2parser().iniciar(xml("<html>Rate limit</html>"), 0));
    }

    // El archivo que el stand-in de Storage sirve, como lo leen ConfigJuegos y EditorJuegosBgg.
    @Test
    public void equivalencias_archivoDeStorage() throws Exception {
        List<String> equivalencias;
        // The path is relative to the working directory, so the test has to run from the project
        // root.
        try (InputStream in = new FileInputStream("stubs/storage/equivalencias_importados.xml")) {
            equivalencias = new EquivalenciasXMLparser().iniciar(in);
        }
        assertEquals(4, equivalencias.size());
        // Each line is two integers and a comma-separated list of ids, joined by ¬.
        assertEquals("-1¬2¬13,325,926", equivalencias.get(0));
        // Integer.parseInt throws NumberFormatException on a non-numeric field, so every line must
        // have integer first and second fields and exactly three fields.
        for (String linea : equivalencias) {
            String[] campos = linea.split("¬");
            Integer.parseInt(campos[0]);
            Integer.parseInt(campos[1]);
            assertEquals(3, campos.length);
        }
    }
}
