// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data): the lines of a chart, drawn in order.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> lineas;

    public LineData(List<ILineDataSet> dataSets) {
        lineas = dataSets;
    }

    public LineData(ILineDataSet... dataSets) {
        this(Arrays.asList(dataSets));
    }

    public List<ILineDataSet> getDataSets() {
        return lineas;
    }
}
