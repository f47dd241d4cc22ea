package com.fenvidex.myboardgamestats.paquetes;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Datos locales del dispositivo: valores sueltos y bloques en las preferencias KEY.LOCALDATA, y
 * archivos (imágenes y descargas) en getExternalFilesDir(null).
 */
public abstract class Almacenamiento {

    // Separador de las entradas de un bloque; ValidarTexto lo quita de los textos del usuario.
    private static final String separadorBloque = "·";

    // Devuelve null si la clave nunca se guardó.
    public static String CargarLocal(String clave, Context contexto){
        return contexto.getSharedPreferences(KEY.LOCALDATA, Context.MODE_PRIVATE).getString(clave, null);
    }

    // Un valor null borra la clave.
    public static void GuardarLocal(String clave, String valor, Context contexto){
        if (valor == null)
            contexto.getSharedPreferences(KEY.LOCALDATA, Context.MODE_PRIVATE).edit().remove(clave).apply();
        else
            contexto.getSharedPreferences(KEY.LOCALDATA, Context.MODE_PRIVATE).edit().putString(clave, valor).apply();
    }

    /**
     * Un bloque guardado se lee siempre con dos entradas como mínimo, completadas con "": las
     * pantallas que guardan solo el orden lo leen con size()>=2, y las que guardan columnas ocultas
     * miran si la primera es "". Así [] se lee ["",""], ["3"] se lee ["3",""] y un bloque de 7
     * entradas da 7. Un bloque nunca guardado se lee vacío, y cada pantalla deja sus valores por
     * defecto.
     */
    public static List<String> CargarLocalBlock(String clave, Context contexto){
        String valor = CargarLocal(clave, contexto);
        List<String> datos = new ArrayList<>();
        if (valor == null) return datos;
        datos.addAll(Arrays.asList(valor.split(separadorBloque, -1)));
        while (datos.size() < 2) datos.add("");
        return datos;
    }

    public static void GuardarLocalBlock(String clave, List<String> datos, Context contexto){
        GuardarLocal(clave, String.join(separadorBloque, datos), contexto);
    }

    // Ruta absoluta de la imagen guardada con ese código BGG, o null si no está.
    public static String ComprobarImagen(String codigoBgg, Context contexto){
        return ComprobarArchivo(codigoBgg + ".png", contexto);
    }

    public static void GuardarImagen(Bitmap imagen, String nombre, Context contexto){
        try (FileOutputStream salida = new FileOutputStream(new File(contexto.getExternalFilesDir(null), nombre + ".png"))) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        } catch (IOException ignored) { }
    }

    // Ruta absoluta del archivo descargado, o null si no existe.
    public static String ComprobarArchivo(String nombreArchivo, Context contexto){
        File archivo = new File(contexto.getExternalFilesDir(null), nombreArchivo);
        return archivo.exists() ? archivo.getAbsolutePath() : null;
    }
}
