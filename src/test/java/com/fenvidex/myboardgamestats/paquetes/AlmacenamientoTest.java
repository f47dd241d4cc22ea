/*
 * Checks the local storage helpers against Robolectric's application context. It covers single
 * values kept under their own key in the KEY.LOCALDATA preferences, list blocks saved under KEY
 * constants, and the lookup of files in the app's external files directory. Each test uses its own
 * keys or files, so none depends on another having run.
 */
package com.fenvidex.myboardgamestats.paquetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlmacenamientoTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void clavesSueltas_nullSinGuardar_yNullBorra() {
        // A key that was never saved reads as null.
        assertNull(Almacenamiento.CargarLocal("PartidaParcialG1", ctx));
        Almacenamiento.GuardarLocal("PartidaParcialG1", "registro", ctx);
        assertEquals("registro", Almacenamiento.CargarLocal("PartidaParcialG1", ctx));
        // The value sits directly in the KEY.LOCALDATA preferences under the same key name.
        assertEquals("registro", ctx.getSharedPreferences(KEY.LOCALDATA, Context.MODE_PRIVATE).getString("PartidaParcialG1", null));
        // Saving null makes the key read as null again.
        Almacenamiento.GuardarLocal("PartidaParcialG1", null, ctx);
        assertNull(Almacenamiento.CargarLocal("PartidaParcialG1", ctx));
    }

    // Cada pantalla lee los bloques con su propia comprobación de tamaño (gaps.md §1.5).
    @Test
    public void bloques_comoLosLeenLasPantallas() {
        // Nunca guardado: vacío, y cada pantalla se queda con sus valores por defecto.
        assertTrue(Almacenamiento.CargarLocalBlock(KEY.CONFIG_RANK_JUEGOS, ctx).isEmpty());

        // Solo el orden (RankingJuego*, SelectorJuegosLista: size()>=2; SelectorDatosJugadorLista: size()>=1).
        Almacenamiento.GuardarLocalBlock(KEY.CONFIG_RANK_JUEGOS, Collections.singletonList("3"), ctx);
        // A one-entry block comes back padded to at least two entries, with the saved entry still
        // first, which is what the screens checking size() >= 2 need.
        List<String> orden = Almacenamiento.CargarLocalBlock(KEY.CONFIG_RANK_JUEGOS, ctx);
        assertTrue(orden.size() >= 2);
        assertEquals("3", orden.get(0));

        // Ninguna columna oculta: la primera entrada es "".
        Almacenamiento.GuardarLocalBlock(KEY.CONFIG_PARAMETROS_COMPETITIVO, new ArrayList<>(), ctx);
        // An empty list still reads back with a first entry of "", so callers can read index 0.
        assertEquals("", Almacenamiento.CargarLocalBlock(KEY.CONFIG_PARAMETROS_COMPETITIVO, ctx).get(0));

        // Columnas ocultas 1 y 4.
        Almacenamiento.GuardarLocalBlock(KEY.CONFIG_PARAMETROS_COMPETITIVO, Arrays.asList("1", "4"), ctx);
        // A block of two entries comes back exactly as saved.
        assertEquals(Arrays.asList("1", "4"), Almacenamiento.CargarLocalBlock(KEY.CONFIG_PARAMETROS_COMPETITIVO, ctx));

        // BuscadorJuegos solo aplica un bloque de exactamente 7 entradas.
        List<String> buscador = Arrays.asList("1", "0", "4", "90", "true", "false", "true");
        Almacenamiento.GuardarLocalBlock(KEY.CONFIG_BUSCADOR_JUEGOS, buscador, ctx);
        // Seven entries come back as seven, unpadded and in the same order.
        assertEquals(buscador, Almacenamiento.CargarLocalBlock(KEY.CONFIG_BUSCADOR_JUEGOS, ctx));
    }

    @Test
    public void archivos_rutaAbsolutaONull() throws Exception {
        assertNull(Almacenamiento.ComprobarArchivo("juegos_importados.xml", ctx));
        // Before the files exist, both lookups return null instead of a path.
        assertNull(Almacenamiento.ComprobarImagen("13", ctx));

        File archivo = new File(ctx.getExternalFilesDir(null), "juegos_importados.xml");
        // ComprobarImagen takes the bare id and looks for that name with ".png" added.
        File imagen = new File(ctx.getExternalFilesDir(null), "13.png");
        assertTrue(archivo.createNewFile() && imagen.createNewFile());
        assertEquals(archivo.getAbsolutePath(), Almacenamiento.ComprobarArchivo("juegos_importados.xml", ctx));
        assertEquals(imagen.getAbsolutePath(), Almacenamiento.ComprobarImagen("13", ctx));
    }
}
