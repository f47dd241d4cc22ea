// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components): a part of a chart that can
// be hidden.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean activo = true;

    public void setEnabled(boolean enabled) {
        activo = enabled;
    }

    public boolean isEnabled() {
        return activo;
    }
}
