// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts): a View that draws its lines in
// their colours, scaled to the view and to the y range (the left axis's minimum and maximum where set, else the
// data's), with the enabled axes as plain lines, the legend along the bottom and the description in the corner.
// No touch handling: zooming does not exist here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData datos;
    private Description descripcion;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        datos = data;
    }

    public LineData getData() {
        return datos;
    }

    public void setDescription(Description desc) {
        descripcion = desc;
    }

    /**
     * Returns null until setDescription is called, unlike MPAndroidChart, which creates a default
     * Description, so a call such as getDescription().setEnabled(false) fails here.
     */
    public Description getDescription() {
        return descripcion;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The flag is ignored, whereas MPAndroidChart stores it to decide whether pinching zooms both
     * axes together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, nothing is drawn, whereas MPAndroidChart shows its no-data text.
        if (datos == null) return;
        float d = getResources().getDisplayMetrics().density;
        pincel.setTextSize(12 * d);
        // the plot leaves a line at the bottom for the legend and the description
        float izquierda = 8 * d, derecha = getWidth() - 8 * d, arriba = 8 * d, abajo = getHeight() - 28 * d;

        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet linea : datos.getDataSets()) {
            for (int i = 0; i < linea.getEntryCount(); i++) {
                Entry e = linea.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (!Float.isNaN(axisLeft.getAxisMinimum())) yMin = axisLeft.getAxisMinimum();
        if (!Float.isNaN(axisLeft.getAxisMaximum())) yMax = axisLeft.getAxisMaximum();
        float escalaX = (derecha - izquierda) / Math.max(xMax - xMin, 1f);
        float escalaY = (abajo - arriba) / Math.max(yMax - yMin, 1f);

        pincel.setStyle(Paint.Style.STROKE);
        pincel.setColor(Color.GRAY);
        pincel.setStrokeWidth(d);
        if (xAxis.isEnabled()) canvas.drawLine(izquierda, abajo, derecha, abajo, pincel);
        if (axisLeft.isEnabled()) canvas.drawLine(izquierda, arriba, izquierda, abajo, pincel);
        if (axisRight.isEnabled()) canvas.drawLine(derecha, arriba, derecha, abajo, pincel);

        for (ILineDataSet linea : datos.getDataSets()) {
            pincel.setColor(linea.getColor());
            pincel.setStrokeWidth(linea.getLineWidth() * d);
            for (int i = 1; i < linea.getEntryCount(); i++) {
                Entry a = linea.getEntryForIndex(i - 1), b = linea.getEntryForIndex(i);
                canvas.drawLine(izquierda + (a.getX() - xMin) * escalaX, abajo - (a.getY() - yMin) * escalaY,
                        izquierda + (b.getX() - xMin) * escalaX, abajo - (b.getY() - yMin) * escalaY, pincel);
            }
        }

        pincel.setStyle(Paint.Style.FILL);
        float base = getHeight() - 8 * d;
        if (legend.isEnabled()) {
            float x = izquierda;
            for (LegendEntry entrada : entradasLeyenda()) {
                pincel.setColor(entrada.formColor);
                canvas.drawRect(x, base - 8 * d, x + 8 * d, base, pincel);
                pincel.setColor(Color.DKGRAY);
                canvas.drawText(entrada.label, x + 12 * d, base, pincel);
                x += 20 * d + pincel.measureText(entrada.label);
            }
        }
        if (descripcion != null && descripcion.getText() != null) {
            pincel.setColor(Color.DKGRAY);
            canvas.drawText(descripcion.getText(), derecha - pincel.measureText(descripcion.getText()), base, pincel);
        }
    }

    /** The custom entries, or one per line with its label and colour. */
    private LegendEntry[] entradasLeyenda() {
        if (legend.getEntries() != null) return legend.getEntries();
        LegendEntry[] entradas = new LegendEntry[datos.getDataSets().size()];
        for (int i = 0; i < entradas.length; i++) {
            ILineDataSet linea = datos.getDataSets().get(i);
            entradas[i] = new LegendEntry(linea.getLabel(), Legend.LegendForm.SQUARE, 8f, 1f, null, linea.getColor());
        }
        return entradas;
    }
}
