// Stand-in for MPAndroidChart 2.x's BarEntry (library not served by any registry here).
package com.github.mikephil.charting.data;

/** The height of one bar at an x index. */
public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
