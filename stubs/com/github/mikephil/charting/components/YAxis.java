// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components): drawn at its side when enabled;
// its minimum and maximum, when set, fix the chart's y range (NaN: taken from the data).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    private float minimo = Float.NaN;
    private float maximo = Float.NaN;

    public void setAxisMinimum(float min) {
        minimo = min;
    }

    public void setAxisMaximum(float max) {
        maximo = max;
    }

    public float getAxisMinimum() {
        return minimo;
    }

    public float getAxisMaximum() {
        return maximo;
    }
}
