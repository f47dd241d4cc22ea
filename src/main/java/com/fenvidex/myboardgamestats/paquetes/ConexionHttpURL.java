package com.fenvidex.myboardgamestats.paquetes;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Consultas a la XML API2 de BGG. La dirección base se puede cambiar con la propiedad del sistema
 * "myboardgamestats.bgg" (por ejemplo, un servidor local en las pruebas).
 */
public abstract class ConexionHttpURL {

    private static String Base(){
        return System.getProperty("myboardgamestats.bgg", "https://boardgamegeek.com/xmlapi2/");
    }

    public static String XMLAPI2_Buscar(String texto){
        try {
            return Base() + "search?query=" + URLEncoder.encode(texto, "UTF-8") + "&type=boardgame";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e); // UTF-8 siempre existe
        }
    }

    public static String XMLAPI2_Id(String codigoBgg){
        return Base() + "thing?id=" + codigoBgg;
    }

    // Una sola consulta para varios juegos: thing?id=a,b,c
    public static String XMLAPI2_IdList(List<String> codigos){
        return XMLAPI2_Id(String.join(",", codigos));
    }

    /**
     * Descarga la respuesta de la url en el archivo. Una respuesta distinta de 200 o cualquier
     * error de conexión lanza la excepción.
     */
    public static void ObtenerXML(String url, String rutaArchivo) throws IOException {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("BGG " + conexion.getResponseCode() + ": " + url);
            try (InputStream entrada = conexion.getInputStream(); OutputStream salida = new FileOutputStream(rutaArchivo)) {
                byte[] buffer = new byte[8192];
                int leidos;
                while ((leidos = entrada.read(buffer)) != -1) salida.write(buffer, 0, leidos);
            }
        } finally {
            conexion.disconnect();
        }
    }
}
