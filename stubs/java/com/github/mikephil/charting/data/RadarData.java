// Stand-in for MPAndroidChart 2.x's RadarData (library not served by any registry here).
package com.github.mikephil.charting.data;

import java.util.List;

/** Radar data sets; the x labels name the spokes. */
public class RadarData extends ChartData<RadarDataSet> {
    public RadarData(String[] xVals, List<RadarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
