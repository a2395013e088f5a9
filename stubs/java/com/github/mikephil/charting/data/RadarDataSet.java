// Stand-in for MPAndroidChart 2.x's RadarDataSet (library not served by any registry here).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * A series drawn as a polygon on the radar web. The n-th entry of the list sits on the n-th
 * spoke (the spokes follow the x labels).
 */
public class RadarDataSet extends DataSet<Entry> {
    private float mLineWidth = 1f;
    private boolean mDrawFilled;

    public RadarDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Width in dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }
}
