// Stand-in for MPAndroidChart 2.x's MarkerView (library not served by any registry here).
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

/**
 * A layout shown over a chart at the touched value. Subclasses fill their views in
 * refreshContent and may move the marker relative to the point with the two offsets.
 */
public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Called with the touched entry before the marker is drawn. */
    public void refreshContent(Entry e, int dataSetIndex) {
    }

    /** Horizontal shift in px from the point; by default the marker is centred on it. */
    public int getXOffset() {
        return -getWidth() / 2;
    }

    /** Vertical shift in px from the point; by default the marker sits above it. */
    public int getYOffset() {
        return -getHeight();
    }

    /** Measures and lays the marker out at its wrapped size. */
    public void layoutForDrawing() {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
