// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the text written in a
// chart's corner.
package com.github.mikephil.charting.components;

public class Description {

    private String texto;

    public void setText(String text) {
        texto = text;
    }

    public String getText() {
        return texto;
    }
}
