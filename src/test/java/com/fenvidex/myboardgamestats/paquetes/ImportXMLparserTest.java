/*
 * Parses an in-memory XML feed of two games with language "es", checks the Juego_XML objects it
 * yields, then imports the first through DatosJuegoManager. An element with an es attribute takes
 * that text, and one without keeps its own element text. Packs without exp or formato default to
 * "0". The second game has only a title and a version, showing how absent sections come out.
 */
package com.fenvidex.myboardgamestats.paquetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;
import com.fenvidex.myboardgamestats.clasestemporales.Juego_XML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportXMLparserTest {

    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed>\n"
            + "<juego ref=\"-3\"><Titulo es=\"Pandemia\">Pandemic</Titulo><VersionR>2</VersionR>"
            + "<CodigoBgg>30549</CodigoBgg><ImageLink></ImageLink><RGB_B>#1E88E5</RGB_B><RGB_T>#FFFFFF</RGB_T>"
            + "<SistemaComp>-1</SistemaComp><SistemaCoop>0</SistemaCoop><SistemaPuntos>0</SistemaPuntos>"
            + "<SistemaTiempo>1</SistemaTiempo><SistemaDificultad>1</SistemaDificultad>"
            + "<TiempoPartida>45</TiempoPartida><Max>4</Max><Min>2</Min>"
            + "<Dificultad><pack ref=\"1\" nivel=\"1\" es=\"Introductorio\">Introductory</pack>"
            + "<pack ref=\"2\" nivel=\"2\">Standard</pack></Dificultad>"
            + "<Expansion><pack exp=\"1\" es=\"Al borde\">On the Brink</pack></Expansion>"
            + "<Bloque><pack bloque=\"0\" tipo=\"1\" preparacion=\"0\" es=\"Roles\">Roles</pack></Bloque>"
            + "<Parametros><pack ref=\"1\" bloque=\"0\" es=\"Médico\">Medic</pack>"
            + "<pack ref=\"2\" bloque=\"0\" exp=\"1\" formato=\"1\">Virologist</pack></Parametros>"
            + "<RevisionP><pack ver=\"1\">3,4</pack><pack ver=\"2\">5,6</pack></RevisionP></juego>\n"
            + "<juego ref=\"-4\"><Titulo>Azul</Titulo><VersionR>1</VersionR></juego>\n</feed>";

    @Test
    public void leeUnArchivoDeJuegosEnLasClasesXML() throws Exception {
        // The second argument picks which attribute replaces the element text.
        List<Juego_XML> juegos = new ImportXMLparser().iniciar(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), "es");

        assertEquals(2, juegos.size());
        Juego_XML pandemia = juegos.get(0);
        assertEquals("-3", pandemia.REFERENCIA);
        assertEquals("Pandemia", pandemia.TITULO);
        // Expansion codes come from the exp attribute and the texts from es.
        assertEquals(Arrays.asList("1"), pandemia.EXPANSION.CODIGO);
        assertEquals(Arrays.asList("Al borde"), pandemia.EXPANSION.TEXTO);
        // The first pack has an es text; the second has none and keeps "Standard".
        assertEquals(Arrays.asList("Introductorio", "Standard"), pandemia.DIFICULTAD.TEXTO);
        assertEquals(Arrays.asList("0"), pandemia.BLOQUE.ORDEN);
        assertEquals(Arrays.asList("0", "1"), pandemia.PARAMETROS.EXPANSION);
        // The first parameter pack has no exp or formato, so both lists hold "0" for it.
        assertEquals(Arrays.asList("0", "1"), pandemia.PARAMETROS.FORMATO);
        assertEquals(Arrays.asList(1, 2), pandemia.REVISIONP.VERSION);
        // actualizacion answers 2 from versions 1 and 2, and with no RevisionD section it answers
        // -1.
        assertEquals(2, pandemia.REVISIONP.actualizacion());
        assertEquals(-1, pandemia.REVISIOND.actualizacion());

        // un juego sin bloques los deja vacíos, nunca nulos
        Juego_XML azul = juegos.get(1);
        assertEquals(0, azul.EXPANSION.TEXTO.size());
        assertEquals(0, azul.PARAMETROS.REFERENCIA.size());

        // el juego importado con su expansión marcada, como ImportarJuegos
        DatosJuegoManager manager = new DatosJuegoManager();
        manager.importar(pandemia, "1");
        DatosJuego juego = manager.getDatos(0);
        // The ref attribute "-3" becomes the game's numeric reference.
        assertEquals(-3, juego.referencia);
        assertEquals("Pandemia", juego.titulo);
        // Block 0 lists both of its parameters, including the one tied to expansion 1.
        assertEquals(2, new Parametros(juego.parametros).getListReferencias(0).size());
        // Block 0, the game's only block, is active.
        assertTrue(juego.bloqueActivo[0]);
        // The stored difficulty text uses the localized name.
        assertTrue(juego.dificultad.contains("Introductorio"));
    }
}
