// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the custom entries to show, or
// none to name the lines by their labels.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE
    }

    private LegendEntry[] entradas;

    public void setCustom(LegendEntry[] entries) {
        entradas = entries;
    }

    public LegendEntry[] getEntries() {
        return entradas;
    }
}
