// Stand-in for MPAndroidChart 2.x's BarDataSet (library not served by any registry here).
package com.github.mikephil.charting.data;

import java.util.List;

/** A series of bars; one bar of each set stands in every x group. */
public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
