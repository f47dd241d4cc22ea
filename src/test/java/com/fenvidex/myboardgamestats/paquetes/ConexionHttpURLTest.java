/*
 * Points ConexionHttpURL at a local HTTP server through the system property myboardgamestats.bgg,
 * then checks the URLs it builds and how ObtenerXML handles each answer. A 200 body is written to
 * the given file, while a 202 or a stopped server raises IOException. The server and the property
 * are set up before each test and removed after it, so neither outlives the test.
 */
package com.fenvidex.myboardgamestats.paquetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ConexionHttpURLTest {

    private HttpServer servidor;

    @Before
    public void iniciar() throws IOException {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // search devuelve la consulta recibida; thing contesta 202, como BGG cuando encola la petición.
        servidor.createContext("/xmlapi2/search", intercambio -> {
            byte[] cuerpo = ("<items>" + intercambio.getRequestURI().getRawQuery() + "</items>").getBytes(StandardCharsets.UTF_8);
            intercambio.sendResponseHeaders(200, cuerpo.length);
            try (OutputStream salida = intercambio.getResponseBody()) { salida.write(cuerpo); }
        });
        servidor.createContext("/xmlapi2/thing", intercambio -> {
            // A length of -1 announces no body, so the 202 carries nothing to save.
            intercambio.sendResponseHeaders(202, -1);
            intercambio.close();
        });
        servidor.start();
        System.setProperty("myboardgamestats.bgg", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/xmlapi2/");
    }

    @After
    public void parar() {
        System.clearProperty("myboardgamestats.bgg");
        servidor.stop(0);
    }

    @Test
    public void obtenerXML_guardaLaRespuestaOLanza() throws Exception {
        File archivo = File.createTempFile("bggdata", ".xml");
        archivo.deleteOnExit();

        ConexionHttpURL.ObtenerXML(ConexionHttpURL.XMLAPI2_Buscar("Catán & co"), archivo.getAbsolutePath());
        // The query is UTF-8 percent-encoded: "á" becomes %C3%A1, spaces become "+" and "&"
        // becomes %26, and the search adds type=boardgame.
        assertEquals("<items>query=Cat%C3%A1n+%26+co&type=boardgame</items>",
                new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8));

        String url = ConexionHttpURL.XMLAPI2_IdList(Arrays.asList("13", "822"));
        // The ids are joined with commas after thing?id=.
        assertEquals("http://127.0.0.1:" + servidor.getAddress().getPort() + "/xmlapi2/thing?id=13,822", url);
        assertThrows(IOException.class, () -> ConexionHttpURL.ObtenerXML(url, archivo.getAbsolutePath()));

        servidor.stop(0);
        // The stopped server refuses the connection, which also surfaces as IOException.
        assertThrows(IOException.class, () -> ConexionHttpURL.ObtenerXML(ConexionHttpURL.XMLAPI2_Id("13"), archivo.getAbsolutePath()));
    }
}
