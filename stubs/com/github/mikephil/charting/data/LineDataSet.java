// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data): the points, label, colour and
// width of one line.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Black, width 1 by default and widths unclamped; MPAndroidChart starts light blue at 2.5 and
 * clamps to 0.2–10.
 */
public class LineDataSet implements ILineDataSet {

    private final List<Entry> valores;
    private final String etiqueta;
    private int color = Color.BLACK;
    private float ancho = 1f;

    public LineDataSet(List<Entry> yVals, String label) {
        valores = yVals;
        etiqueta = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        ancho = width;
    }

    @Override
    public int getEntryCount() {
        return valores.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return valores.get(index);
    }

    @Override
    public String getLabel() {
        return etiqueta;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return ancho;
    }
}
