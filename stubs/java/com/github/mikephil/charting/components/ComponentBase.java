// Stand-in for MPAndroidChart 2.x's ComponentBase (library not served by any registry here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Text settings shared by the axes and the legend. */
public abstract class ComponentBase {
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;

    /** Size in dp. */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
