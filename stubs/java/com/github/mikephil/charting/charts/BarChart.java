// Stand-in for MPAndroidChart 2.x's BarChart (library not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Grouped bars: each x label gets one bar of every data set, side by side. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXPosition(int xIndex, int xCount, RectF grid) {
        float slot = grid.width() / Math.max(1, xCount);
        return grid.left + slot * (xIndex + 0.5f);
    }

    @Override
    protected void drawSets(Canvas canvas, RectF grid, float min, float max) {
        List<BarDataSet> sets = mData.getDataSets();
        int xCount = Math.max(1, mData.getXVals().size());
        float slot = grid.width() / xCount;
        float barWidth = slot / (sets.size() + mData.getGroupSpace() / 100f);
        float base = yPos(grid, min, max, Math.max(min, Math.min(max, 0f)));
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            for (BarEntry e : set.getEntries()) {
                float x0 = getXPosition(e.getXIndex(), xCount, grid) - sets.size() * barWidth / 2f + s * barWidth;
                float top = yPos(grid, min, max, Math.max(min, Math.min(max, e.getVal())));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawRect(x0, Math.min(top, base), x0 + barWidth, Math.max(top, base), mPaint);
                if (set.isDrawValuesEnabled()) {
                    setText(set.getValueTextSize(), set.getValueTextColor());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    // The label always sits 3 dp above the end of the bar at the value, so for a
                    // negative value it falls inside the bar; MPAndroidChart instead puts the
                    // label of a negative bar below that bar.
                    canvas.drawText(formatValue(set, e, s), x0 + barWidth / 2f, top - dp(3), mTextPaint);
                }
            }
        }
    }
}
