/*
 * Turns app values into MPAndroidChart pieces for line charts: point lists, a description text, a
 * custom legend and fixed Y-axis bounds. Each helper stands alone with no shared state, so callers
 * may combine them in any order.
 */
package com.fenvidex.myboardgamestats.paquetes;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Piezas de las gráficas de líneas (MPAndroidChart).
 */
public abstract class ChartTools {

    // Un punto por valor, con x consecutivas desde x0.
    public static List<Entry> getEntryIntValues(int[] valores, int x0){
        List<Entry> puntos = new ArrayList<>();
        // x is the array index shifted by x0, so [4,7] with x0 = 1 gives the points (1,4) and
        // (2,7).
        for (int i = 0; i < valores.length; i++) puntos.add(new Entry(x0 + i, valores[i]));
        return puntos;
    }

    public static List<Entry> getEntryDoubleValues(double[] valores, int x0){
        List<Entry> puntos = new ArrayList<>();
        // Each double is narrowed to float, the type Entry stores, so precision beyond float is
        // lost.
        for (int i = 0; i < valores.length; i++) puntos.add(new Entry(x0 + i, (float) valores[i]));
        return puntos;
    }

    public static Description TextDescription(String texto){
        Description descripcion = new Description();
        descripcion.setText(texto);
        return descripcion;
    }

    // Leyenda propia: cada etiqueta con el color de su misma posición.
    public static LegendEntry[] getLegendEntryTextColor(String[] etiquetas, int[] colores){
        LegendEntry[] entradas = new LegendEntry[etiquetas.length];
        // colores must be at least as long as etiquetas, because it is read with the same index.
        for (int i = 0; i < etiquetas.length; i++) {
            // Square marker of size 10 and line width 2, with no dash effect.
            entradas[i] = new LegendEntry(etiquetas[i], Legend.LegendForm.SQUARE, 10f, 2f, null, colores[i]);
        }
        return entradas;
    }

    public static void setYAxis(YAxis eje, float minimo, float maximo){
        // Setting both bounds fixes the axis range instead of letting the chart fit it to the
        // data.
        eje.setAxisMinimum(minimo);
        eje.setAxisMaximum(maximo);
    }
}
