// Stand-in for the BoardGameGeek XML API2 server and its image host (cf.geekdo-images.com): a small HTTP server on
// 127.0.0.1 that answers search?query= and thing?id=a,b from the catalog stubs/bgg/catalogo.txt and serves the
// thumbnails it names from stubs/bgg/imagenes/ (relative to the working directory).
package com.boardgamegeek;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ServidorBgg {

    public static final String PROPIEDAD = "myboardgamestats.bgg";
    private static final String HOST_IMAGENES = "cf.geekdo-images.com";

    private static HttpServer servidor;
    private static boolean enlazado;

    private ServidorBgg() {
    }

    /** A game of the catalog: id|year|min players|max players|playing time|thumbnail|primary name|alternate names (;). */
    private static final class Juego {
        String id, año, min, max, duracion, miniatura;
        List<String> nombres = new ArrayList<>();
    }

    /** Starts the server (once) and points the app's base URL (PROPIEDAD) and the image host at it. */
    public static synchronized void iniciar() throws IOException {
        if (servidor == null) {
            servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            servidor.createContext("/xmlapi2/search", ServidorBgg::buscar);
            servidor.createContext("/xmlapi2/thing", ServidorBgg::juegos);
            servidor.createContext("/", ServidorBgg::imagen);
            servidor.start();
        }
        System.setProperty(PROPIEDAD, "http://127.0.0.1:" + servidor.getAddress().getPort() + "/xmlapi2/");
        enlazarHostImagenes();
    }

    /** Stops it, as a server that is down: connections are refused. */
    public static synchronized void parar() {
        if (servidor != null) servidor.stop(0);
        servidor = null;
    }

    /**
     * https requests for the image host go to this server (the address in PROPIEDAD); other hosts keep the JDK's
     * handler, taken from a URL made before the factory is set. The factory can be set once per JVM.
     */
    private static void enlazarHostImagenes() throws IOException {
        if (enlazado) return;
        enlazado = true;
        final URL original = new URL("https://" + HOST_IMAGENES + "/");
        try {
            URL.setURLStreamHandlerFactory(protocolo -> !protocolo.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!u.getHost().equalsIgnoreCase(HOST_IMAGENES)) return new URL(original, u.toString()).openConnection();
                    URL base = new URL(System.getProperty(PROPIEDAD));
                    return new URL("http", base.getHost(), base.getPort(), u.getFile()).openConnection();
                }
            });
        } catch (Error yaFijada) {
            // another start in this JVM already set it; it reads the address from PROPIEDAD
        }
    }

    private static File carpeta() {
        return new File("stubs/bgg/");
    }

    private static List<Juego> catalogo() throws IOException {
        List<Juego> juegos = new ArrayList<>();
        for (String linea : Files.readAllLines(new File(carpeta(), "catalogo.txt").toPath(), StandardCharsets.UTF_8)) {
            if (linea.isEmpty() || linea.startsWith("#")) continue;
            String[] c = linea.split("\\|", -1);
            Juego j = new Juego();
            j.id = c[0]; j.año = c[1]; j.min = c[2]; j.max = c[3]; j.duracion = c[4]; j.miniatura = c[5];
            j.nombres.add(c[6]);
            if (!c[7].isEmpty()) j.nombres.addAll(Arrays.asList(c[7].split(";")));
            juegos.add(j);
        }
        return juegos;
    }

    private static String parametro(HttpExchange intercambio, String nombre) {
        String consulta = intercambio.getRequestURI().getRawQuery();
        if (consulta == null) return "";
        for (String par : consulta.split("&")) {
            if (par.startsWith(nombre + "=")) return URLDecoder.decode(par.substring(nombre.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    // search: one item per game with a name that holds the text (case-insensitive), with the name that matched
    private static void buscar(HttpExchange intercambio) throws IOException {
        String texto = parametro(intercambio, "query").toLowerCase(Locale.ROOT);
        StringBuilder items = new StringBuilder();
        int total = 0;
        for (Juego j : catalogo()) {
            for (int n = 0; n < j.nombres.size(); n++) {
                if (!texto.isEmpty() && j.nombres.get(n).toLowerCase(Locale.ROOT).contains(texto)) {
                    items.append("<item type=\"boardgame\" id=\"").append(j.id).append("\">")
                            .append(nombre(n == 0 ? "primary" : "alternate", j.nombres.get(n)))
                            .append(valor("yearpublished", j.año)).append("</item>\n");
                    total++;
                    break;
                }
            }
        }
        responder(intercambio, "<items total=\"" + total + "\" termsofuse=\"https://boardgamegeek.com/xmlapi/termsofuse\">\n" + items + "</items>");
    }

    // thing: the games of the ids (unknown ids are left out), primary name first
    private static void juegos(HttpExchange intercambio) throws IOException {
        List<String> ids = Arrays.asList(parametro(intercambio, "id").split(","));
        StringBuilder items = new StringBuilder();
        for (Juego j : catalogo()) {
            if (!ids.contains(j.id)) continue;
            items.append("<item type=\"boardgame\" id=\"").append(j.id).append("\">\n")
                    .append("<thumbnail>").append(escapar(j.miniatura)).append("</thumbnail>\n")
                    .append("<image>").append(escapar(j.miniatura)).append("</image>\n");
            for (int n = 0; n < j.nombres.size(); n++) items.append(nombre(n == 0 ? "primary" : "alternate", j.nombres.get(n)));
            items.append("<description>").append(escapar(j.nombres.get(0))).append("</description>\n")
                    .append(valor("yearpublished", j.año)).append(valor("minplayers", j.min)).append(valor("maxplayers", j.max))
                    .append(valor("playingtime", j.duracion)).append(valor("minplaytime", j.duracion)).append(valor("maxplaytime", j.duracion))
                    .append("</item>\n");
        }
        responder(intercambio, "<items termsofuse=\"https://boardgamegeek.com/xmlapi/termsofuse\">\n" + items + "</items>");
    }

    // image host: .../picN.jpg is the placeholder imagenes/picN.png
    private static void imagen(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath();
        String nombre = ruta.substring(ruta.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "") + ".png";
        File archivo = new File(new File(carpeta(), "imagenes"), nombre);
        if (!archivo.isFile()) {
            intercambio.sendResponseHeaders(404, -1);
            intercambio.close();
            return;
        }
        byte[] cuerpo = Files.readAllBytes(archivo.toPath());
        intercambio.getResponseHeaders().set("Content-Type", "image/png");
        enviar(intercambio, cuerpo);
    }

    private static String nombre(String tipo, String valor) {
        return "<name type=\"" + tipo + "\" sortindex=\"1\" value=\"" + escapar(valor) + "\"/>\n";
    }

    private static String valor(String elemento, String valor) {
        return "<" + elemento + " value=\"" + escapar(valor) + "\"/>\n";
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void responder(HttpExchange intercambio, String xml) throws IOException {
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        enviar(intercambio, ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static void enviar(HttpExchange intercambio, byte[] cuerpo) throws IOException {
        intercambio.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}
