/*
 * Checks Tiempo's date, period and duration helpers and the Utiles and X100 helpers against fixed
 * inputs and expected outputs.
 */
package com.fenvidex.myboardgamestats.paquetes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TiempoUtilesTest {

    @Test
    public void tiempo_fechaPeriodoYDuraciones() {
        // 2024-03-15 12:00 UTC: el mismo día en cualquier zona entre -11 y +11 horas.
        long mediodia = 1710504000L;
        String[] campos = Tiempo.Fecha(mediodia).split("-");
        // ProcesarPartidas pasa [1] y [0] como mes y año al histórico.
        assertEquals(3, Integer.parseInt(campos[1]));
        assertEquals(2024, Integer.parseInt(campos[0]));
        assertEquals("2024-03-15", Tiempo.Fecha(mediodia));

        // Los registros se consolidan con 7 días completos.
        assertEquals(6, Tiempo.PeriodoDias(mediodia, mediodia + 7 * 86400 - 1));
        assertEquals(7, Tiempo.PeriodoDias(mediodia, mediodia + 7 * 86400));

        assertEquals("0h 45m", Tiempo.ConversionTexto(45));
        assertEquals("23h 59m", Tiempo.ConversionTexto(1439));
        assertEquals("01:02:05", Tiempo.Contador(3725));
    }

    @Test
    public void utiles_validarTextoYLog() {
        // The marks ·, ¬ and ~ are removed wherever they appear and the ends are trimmed, so text
        // made only of them becomes empty.
        assertEquals("Mapa estándar", Utiles.ValidarTexto("  Mapa· est¬ándar~ "));
        assertEquals("", Utiles.ValidarTexto(" ·¬~ "));

        List<String> log = new ArrayList<>(Arrays.asList("c", "b", "a"));
        log.add(0, "d");
        // With the newest entry inserted at index 0, the first n entries are kept, and a limit
        // above the size returns them all.
        assertEquals(Arrays.asList("d", "c"), Utiles.LogTool(log, 2));
        assertEquals(Arrays.asList("d", "c", "b", "a"), Utiles.LogTool(log, 50));

        assertEquals("33.33", Utiles.DoubleFormat(100.0 / 3));
        // 1 of 4 gives "25", and a zero total gives "0" instead of failing.
        assertEquals(Arrays.asList("25", "0"), X100.deListaValores(Arrays.asList(1, 0), Arrays.asList(4, 0)));
    }
}
