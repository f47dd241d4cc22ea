// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components): drawn along the bottom when enabled.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
