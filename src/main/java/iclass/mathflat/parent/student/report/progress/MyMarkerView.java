package iclass.mathflat.parent.student.report.progress;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import iclass.mathflat.parent.student.R;

/**
 * Marker of the behaviour radar: shows the touched score, centred above the point.
 */
public class MyMarkerView extends MarkerView {

	private final TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.chart_marker_text);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		// Scores are whole numbers, written as the charts' value labels write them.
		tvContent.setText(String.valueOf((int) e.getVal()));
	}

	@Override
	public int getXOffset() {
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		return -getHeight();
	}
}
