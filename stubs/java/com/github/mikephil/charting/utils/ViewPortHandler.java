// Stand-in for MPAndroidChart 2.x's ViewPortHandler (library not served by any registry here).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area of a chart view that its data is drawn into, as last laid out. */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
