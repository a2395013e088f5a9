// Stand-in for MPAndroidChart 2.x's LineData (library not served by any registry here).
package com.github.mikephil.charting.data;

import java.util.List;

/** Line data sets over x labels. */
public class LineData extends ChartData<LineDataSet> {
    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public LineData(String[] xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
