// Stand-in for MPAndroidChart 2.x's LineChart (library not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Lines through each data set's entries, in list order, with circles and value labels. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXPosition(int xIndex, int xCount, RectF grid) {
        if (xCount <= 1) return grid.centerX();
        return grid.left + grid.width() * xIndex / (xCount - 1);
    }

    @Override
    protected void drawSets(Canvas canvas, RectF grid, float min, float max) {
        List<LineDataSet> sets = mData.getDataSets();
        int xCount = mData.getXVals().size();
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = getXPosition(e.getXIndex(), xCount, grid), y = yPos(grid, min, max, e.getVal());
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);

            float radius = set.isDrawCirclesEnabled() ? dp(set.getCircleSize()) / 2f : 0f;
            for (Entry e : entries) {
                float x = getXPosition(e.getXIndex(), xCount, grid), y = yPos(grid, min, max, e.getVal());
                if (radius > 0f) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, mPaint);
                }
                // Value labels are written for every entry, however many there are;
                // MPAndroidChart's LineChart writes them only while the number of values stays
                // under the chart's maximum visible value count.
                if (set.isDrawValuesEnabled()) {
                    setText(set.getValueTextSize(), set.getValueTextColor());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(set, e, s), x, y - radius - dp(3), mTextPaint);
                }
            }
        }
    }
}
