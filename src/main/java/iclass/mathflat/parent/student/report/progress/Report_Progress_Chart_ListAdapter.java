/*
 * Builds a three-row list whose rows each show a line chart of monthly scores. Row 0 plots three
 * total scores, row 1 plots five unit scores plus a chapter table, and row 2 plots four behavior
 * scores plus a radar chart comparing up to two months. The constructor builds month labels for
 * the x-axis from the date keys. getView looks up each key's CategoryItem in the map, turns its
 * result arrays into one data set per series, and skips missing values. It then stores the bound
 * chart in the public field for that position.
 */
package iclass.mathflat.parent.student.report.progress;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.report.juri.Report_Juri;

import java.util.ArrayList;
import java.util.HashMap;

public class Report_Progress_Chart_ListAdapter extends BaseAdapter {
	/**
	 * Five semi-transparent colours. Series z uses mColors[z % 5], so the five unit series get
	 * distinct colours and the radar's months reuse the first two.
	 */
	private final int[] mColors;
	private final ArrayList<String> mDateList;
	
	private final Context mContext;
	/**
	 * Set only when getView inflates a fresh row, and later reused to inflate the chapter-table
	 * rows for position 1.
	 */
	LayoutInflater inflater;
	
	public LineChart LineChart_Total;
	public LineChart LineChart_Behavior;
	public LineChart LineChart_Unit;
	/**
	 * Rows of the table shown under the unit chart. A categoryUnit of 1 or more selects a unit
	 * name.
	 */
	ArrayList <Result_Unit_ChapterTable_Item> mUnitChapterList;
	String TOTAL_NAME[] = { "내용영역", "행동영역", "종합 성취도", };
	/**
	 * Radar axis labels, one per behavior index 0–3, in the same order as mCategoryBehaviorResult.
	 */
	static final String[] BEHAVIOR_NAME = { "계산력", "이해력", "추론력", "문제해결력"};
	float mValueTextSize = 14f;
	/**
	 * Results keyed by date string. Every key read from mDateList must map to an item, because
	 * getView dereferences each lookup directly.
	 */
	HashMap<String, CategoryItem> mItem; 
	ArrayList<String> xVals;
	/**
	 * mIndexUnit picks the row of unit names, and mDateSize is the list index plotted at x
	 * position 0.
	 */
	int mIndexUnit = 0, mDateSize = 0;
	String[] mTITLE ; 
	public Report_Progress_Chart_ListAdapter(Context context, ArrayList<String> dateList, HashMap<String, CategoryItem> categoryItem, int DateSize, int IndexUnit, String[] TITLE, ArrayList <Result_Unit_ChapterTable_Item>  UnitChapterList) {
		mColors = new int[] {
				Color.parseColor("#99ffc11c"),
				Color.parseColor("#99f75709"),
				Color.parseColor("#99f70968"),
				Color.parseColor("#992890cc"),
				Color.parseColor("#99b7e32e"), };
		mDateList = dateList;
		mContext = context;
		mItem = categoryItem;
		mIndexUnit = IndexUnit;
		mDateSize = DateSize;
		mTITLE = TITLE; 
		mUnitChapterList = UnitChapterList;
		xVals = new ArrayList<String>();
		
		
		// set xVals
		for (int i = 0; i < dateList.size(); i++) {
			// Walks the list down from index mDateSize, so x position i takes the key at mDateSize
			// - i. Characters 4–5 are parsed as an integer to drop a leading zero, e.g. "03"
			// becomes 3 before the month suffix is added.
			String str = String.valueOf(Integer.valueOf(dateList.get(mDateSize - i).substring(4, 6)));
			str += "월";
			xVals.add(str);
		}
	}

	@Override
	public Object getItem(int position) {return 0;}


	@Override
	public long getItemId(int position) {return position;}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewItem = null;

		if (convertView == null) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewItem = inflater.inflate(R.layout.report_chart_item, parent, false);
		}
		else {
			viewItem = convertView;
		}
		LineChart chart = (LineChart) viewItem.findViewById(R.id.Report_Progress_LineGraph);
		RadarChart Radar = (RadarChart) viewItem.findViewById(R.id.Report_Progress_RadarGraph);
		TextView TV_Title = (TextView) viewItem.findViewById(R.id.Report_Progress_Title);
		LinearLayout ll_Switch = (LinearLayout)viewItem.findViewById(R.id.Report_Progress_Switch_Unit);
		LinearLayout UnitChapter_table = (LinearLayout)viewItem.findViewById(R.id.Report_Progress_Unit_Table_Container);
		LinearLayout ll_BehaviorExplain = (LinearLayout)viewItem.findViewById(R.id.Report_Progress_Behavior_Explain); 
		// Visible
		ll_Switch.setVisibility(View.GONE);
		// A recycled row may still hold table rows from an earlier bind, so the container is
		// emptied first.
		UnitChapter_table.removeAllViews();
		// Only the behavior row shows the radar and its explanation panel. The 100 ceiling set
		// here is replaced once the data's maximum is known.
		if ( position == 2 ) {
			ll_BehaviorExplain.setVisibility(View.VISIBLE);
			Radar.setVisibility(View.VISIBLE);
			Radar.setDescription("");
			Radar.setWebLineWidth(3f);
			Radar.setWebLineWidthInner(3f);
			Radar.setWebAlpha(100);
			Radar.setMarkerView(new MyMarkerView(mContext, R.layout.chart_marker_view));
			Radar.getXAxis().setTextSize(13f);		
			
			YAxis yAxis = Radar.getYAxis();
			yAxis.setLabelCount(4, false);
			yAxis.setTextSize(12f);
			yAxis.setStartAtZero(false);
			yAxis.setAxisMaxValue(100f);
			
			
		}
		else {
			ll_BehaviorExplain.setVisibility(View.GONE);
			Radar.setVisibility(View.GONE);
		}
		TV_Title.setText(mTITLE[position]);
		// Styling shared by all rows. Each case replaces the left-axis minimum of 40 with five
		// below its smallest plotted value, and the right axis is hidden.
		chart.setDrawGridBackground(false);
		chart.setDescription("");
		chart.setDrawBorders(true);

		chart.getAxisLeft().setDrawAxisLine(true);
		chart.getAxisLeft().setDrawGridLines(true);
		chart.getAxisLeft().setAxisMinValue(40f);
		chart.getAxisLeft().setAxisMaxValue(100f);
		chart.getAxisLeft().setTextSize(13f);
		chart.getAxisLeft().setTextColor(Color.parseColor("#666666"));
		chart.getAxisLeft().setStartAtZero(false);
		
		chart.getAxisRight().setDrawLabels(false);
		chart.getAxisRight().setDrawAxisLine(false);
		chart.getAxisRight().setDrawGridLines(false);
		
		chart.getXAxis().setDrawAxisLine(true);
		chart.getXAxis().setDrawGridLines(true);
		chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		chart.getXAxis().enableGridDashedLine(5f, 5f, 0);
		chart.getXAxis().setAvoidFirstLastClipping(true);
		chart.getXAxis().setYOffset(15f);
		chart.getXAxis().setTextSize(13f);
		chart.getXAxis().setTextColor(Color.parseColor("#666666"));
		
		chart.setExtraLeftOffset(15f);
		chart.setExtraRightOffset(25f);
		chart.setExtraBottomOffset(15f);
		
		chart.getLegend().setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
		chart.getLegend().setTextSize(11f);
		chart.getLegend().setTextColor(Color.parseColor("#666666"));
		chart.getLegend().setFormSize(12f);
		switch (position) {
		case 0:
			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			// Starting at 75 keeps the axis minimum at or below 70. A lower score pulls it down,
			// e.g. a smallest score of 62 gives 57.
			double minValue = 75.0;
			for (int z = 0; z < 3; z++) {
				ArrayList<Entry> valueSet = new ArrayList<Entry>();
				
	
				for (int i = 0; i < mDateList.size(); i++) {
					CategoryItem item = mItem.get(mDateList.get(mDateSize - i));
					// A score at or below Report_Progress.MINIMUM_POINT counts as absent: that
					// month is left as a gap and does not affect the axis minimum.
					if (item.mTotal[z] > Report_Progress.MINIMUM_POINT) {
						try {
							valueSet.add(new Entry((float) item.mTotal[z], i));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (item.mTotal[z] < minValue)
							minValue = item.mTotal[z];
					}
				}
				
				LineDataSet ds1 = new LineDataSet(valueSet, Report_Juri.TOTAL_NAME[z]);
				ds1.setLineWidth(4f);
				ds1.setCircleSize(10f);
				ds1.setDrawCircles(true);
				int color = mColors[z % mColors.length];
				ds1.setColor(color);
				ds1.setCircleColor(color);
				ds1.setValueTextSize(mValueTextSize);
				ds1.setValueTextColor(Color.parseColor("#333333"));
				// Labels points as whole numbers by truncation, so 87.9 shows as 87.
				ds1.setValueFormatter(new ValueFormatter() {
					@Override
					public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
						return String.valueOf((int)value);
					}
					
				});
				dataSets.add(ds1);
			}
			
			chart.getAxisLeft().setAxisMinValue((float)minValue-5.0f);
			chart.getLegend().setMaxSizePercent(60.0f);
			chart.setData(new LineData(xVals, dataSets));
			chart.invalidate();
			
			
			LineChart_Total = chart;
			break;

		case 1:
			
			ArrayList<LineDataSet> dataSets2 = new ArrayList<LineDataSet>();

			double minValue2 = 75.0;
			
			// Result index 0 is not plotted, so series z reads mCategoryUnitResult[z + 1]. A value
			// of -1 marks a month without a score.
			for (int z = 0; z < 5; z++) {
				ArrayList<Entry> valueSet2 = new ArrayList<Entry>();
				
				for (int i = 0; i < mDateList.size(); i++) {
					CategoryItem item = mItem.get(mDateList.get(mDateSize  - i));
					if (item.mCategoryUnitResult[z+1] != -1) {
						valueSet2.add(new Entry((float) item.mCategoryUnitResult[z+1], i));
						if (item.mCategoryUnitResult[z+1] < minValue2) {
							minValue2 = item.mCategoryUnitResult[z+1];
						}
					}
				}
				
				LineDataSet ds2 = new LineDataSet(valueSet2, Report_Juri.UNIT_NAME[mIndexUnit][z]);

				ds2.setLineWidth(4f);
				ds2.setCircleSize(10f);
				ds2.setDrawCircles(true);
				int color = mColors[z % mColors.length];
				ds2.setColor(color);
				ds2.setCircleColor(color);
				ds2.setValueTextSize(mValueTextSize);
				ds2.setValueTextColor(Color.parseColor("#333333"));
				ds2.setValueFormatter(new ValueFormatter() {
				
					@Override
					public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
						return String.valueOf((int)value);
					}
				});
				
				dataSets2.add(ds2);
			}
			
			chart.getAxisLeft().setAxisMinValue((float)minValue2-5.0f);
			LineData unitData = new LineData(xVals, dataSets2);
			
			chart.setData(unitData);
			chart.invalidate();
			LineChart_Unit = chart;
			
			// 단원표 추가
			UnitChapter_table.removeAllViews();
			View view;
			TextView grade; 
			TextView semester ;
			TextView big ;
			TextView middle ;
			TextView related ;
			// One table row per chapter item. The related-unit cell is set only when categoryUnit
			// is at least 1, with 1 mapping to the first name in row mIndexUnit.
			for ( int i = 0; i < mUnitChapterList.size(); i++) {
				view = inflater.inflate(R.layout.report_chart_item_unittable, null);
				grade = (TextView)view.findViewById(R.id.Report_Chart_Item_UnitTable_Grade);
				semester = (TextView)view.findViewById(R.id.Report_Chart_Item_UnitTable_Semester);
				big = (TextView)view.findViewById(R.id.Report_Chart_Item_UnitTable_Big);
				middle = (TextView)view.findViewById(R.id.Report_Chart_Item_UnitTable_Middle);
				related = (TextView)view.findViewById(R.id.Report_Chart_Item_UnitTable_Related);
				grade.setText(String.valueOf(mUnitChapterList.get(i).Grade));
				semester.setText(String.valueOf(mUnitChapterList.get(i).Semester));
				big.setText(mUnitChapterList.get(i).chapter_big);
				middle.setText(mUnitChapterList.get(i).chapter_middle);
				if ( mUnitChapterList.get(i).categoryUnit >= 1)
					related.setText(Report_Juri.UNIT_NAME[mIndexUnit][mUnitChapterList.get(i).categoryUnit-1]);
				UnitChapter_table.addView(view);
				
			}
			break;

		case 2:

			
			ArrayList<LineDataSet> dataSets3 = new ArrayList<LineDataSet>();
			ArrayList<RadarDataSet> RadardataSets3 = new ArrayList<RadarDataSet>();
		
			double minValue3 = 75.0;
			for (int z = 0; z < 4; z++) {
				ArrayList<Entry> valueSet = new ArrayList<Entry>();
				
	
				for (int i = 0; i < mDateList.size(); i++) {
					CategoryItem item = mItem.get(mDateList.get(mDateSize - i));
					if (item.mCategoryBehaviorResult[z] != -1) {
						valueSet.add(new Entry((float) item.mCategoryBehaviorResult[z], i));
						if (item.mCategoryBehaviorResult[z] < minValue3) {
							minValue3 = item.mCategoryBehaviorResult[z];
						}
					}
				}
				
				LineDataSet ds1 = new LineDataSet(valueSet, Report_Juri.BEHAVIOR_NAME[z]);
				ds1.setLineWidth(4f);
				ds1.setCircleSize(10f);
				ds1.setDrawCircles(true);
				int color = mColors[z % mColors.length];
				ds1.setColor(color);
				ds1.setCircleColor(color);
				ds1.setValueTextSize(mValueTextSize);
				ds1.setValueTextColor(Color.parseColor("#333333"));
				ds1.setValueFormatter(new ValueFormatter() {
					@Override
					public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
						return String.valueOf((int)value);
					}
					
				});
				dataSets3.add(ds1);
			}
			
			// The value is the number of radar months minus one. No dates gives -1 and builds no
			// set; one date gives 0 and builds only the first; two or more give 1 and compare list
			// entries 0 and 1.
			int count = 2;
			if ( mDateList.size() == 0)
				count = -1;
			else if ( mDateList.size() == 1)
				count = 0;
			else
				count = 1;

			ArrayList<String> LegendName = new ArrayList<String>();
			float realMinVal = 50f;
			float MaxVal = 0f;
			// Unlike the line charts, the radar reads the list from index 0 forward. Each entry's
			// x value is the behavior index, matching the BEHAVIOR_NAME labels.
			for ( int i = 0; i <= count; i++) {
				ArrayList<Entry> valueSet = new ArrayList<Entry>();
				CategoryItem Item = mItem.get(mDateList.get(i));
				
				if ( i == 0 ) LegendName.add("이번 달");
				else LegendName.add("지난 달");
				
				for ( int z = 0; z < 4; z++ ){
					if ( Item.mCategoryBehaviorResult[z] != -1) {
						
						
						valueSet.add(new Entry((float)Item.mCategoryBehaviorResult[z], z));
						// The radar floor starts at 50. A value below the current floor and at
						// least 5 resets the floor to 20 below that value. For example, 45 sets
						// 25, and a later 30 changes nothing because 30 is not below 25.
						if ( realMinVal > (float)Item.mCategoryBehaviorResult[z] && Item.mCategoryBehaviorResult[z] >= 5) {
							realMinVal = (float)Item.mCategoryBehaviorResult[z] - 20;
						}

						if ( MaxVal < (float)Item.mCategoryBehaviorResult[z])
							MaxVal = (float)Item.mCategoryBehaviorResult[z];
						
						// Radar values also lower the line chart's minimum, which is applied after
						// this loop.
						if (Item.mCategoryBehaviorResult[z] < minValue3) {
							minValue3 = Item.mCategoryBehaviorResult[z];
						}
					}
				}
				int color = mColors[i % mColors.length];

				// Labels each set with the year and month, taken from characters 0–3 and 4–5 of
				// the key.
				RadarDataSet ds1 = new RadarDataSet(valueSet, mDateList.get(i).substring(0, 4).concat("년 ").concat(mDateList.get(i).substring(4, 6)).concat("월") );
				ds1.setLineWidth(4f);
				ds1.setDrawFilled(true);

				ds1.setColor(color);
				ds1.setValueTextSize(mValueTextSize);
				ds1.setValueTextColor(Color.parseColor("#333333"));
				RadardataSets3.add(ds1);
			}
			chart.getAxisLeft().setAxisMinValue((float)minValue3-5.0f);

			LineData Linedata = new LineData(xVals, dataSets3);
			RadarData Radardata = new RadarData(Report_Progress_Chart_ListAdapter.BEHAVIOR_NAME, RadardataSets3);

			Radardata.setValueTextSize(10f);
			Radardata.setDrawValues(false);

			// 레이더 차트의 설정 부분
			Legend l = Radar.getLegend();
			l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
			l.setTextSize(13f);
			l.setXEntrySpace(7f);
			l.setYEntrySpace(5f);			

			
			chart.setData(Linedata);
			
			// The radar ceiling is 100 once any value reaches 85, otherwise 15 above the largest
			// value, e.g. a maximum of 70 gives 85.
			float realMaxVal = 100f;
			if ( MaxVal >= 85.0 )
				realMaxVal = 100f;
			else
				realMaxVal = MaxVal + 15;
			Radar.getYAxis().setAxisMaxValue(realMaxVal);
			Radar.getYAxis().setAxisMinValue(realMinVal);
			
			// If the radar rejects the data, only the radar is hidden and the rest of the row
			// still renders.
			try {
				Radar.setData(Radardata);
			} catch (Exception e) {
				Radar.setVisibility(View.GONE);
				e.printStackTrace();
			}
			LineChart_Behavior = chart;
			
			break;

		
		default:
			break;
		}
		
		chart.invalidate();
		return viewItem;
	}

	@Override
	public int getCount() {
		// Fixed at three rows, matching the three cases handled in getView.
		return 3;
	}
	
}
