/*
 * Builds every month directly out of LinearLayouts and TextViews, with no adapter or recycling.
 * init validates the range, resets the state, computes inclusive day keys and builds the months,
 * then returns a FluentInitializer that sets the selection and the marks. All comparisons go
 * through key(), so range checks, selection and marks ignore the time of day. refreshCells()
 * restyles every day cell from this shared state after each change.
 */
package iclass.mathflat.parent.student.etc.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month calendar for People_Calendar. init(min, max) shows every month from min up to max
 * (exclusive) as a title, a weekday header and week rows of day cells; only days in that range can
 * be chosen. Attendance days get a filled circle, the fee day red bold text, the chosen day a dark
 * circle. Each day cell is a TextView whose tag is its Date and whose content description names
 * its marks ("5월 3일 출석 회비 선택").
 */
public class CalendarPickerView extends LinearLayout {

	public enum SelectionMode { SINGLE }

	/**
	 * When a click moves the choice to a different day, onDateUnselected for the old day comes
	 * before onDateSelected.
	 */
	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
		void onDateUnselected(Date date);
	}

	private static final String[] WEEKDAYS = { "일", "월", "화", "수", "목", "금", "토" };
	private static final int COLOR_ATTENDANCE = Color.parseColor("#B3E5FC");
	private static final int COLOR_SELECTED = Color.parseColor("#1D9ABF");
	private static final int COLOR_PAY = Color.parseColor("#E53935");
	private static final int COLOR_TEXT = Color.parseColor("#333333");
	private static final int COLOR_DISABLED = Color.parseColor("#CCCCCC");

	/**
	 * Holds only the real day cells, in display order; header and padding cells are not kept here,
	 * so refreshCells never touches them.
	 */
	private final ArrayList<TextView> mCells = new ArrayList<TextView>();
	/**
	 * Both sets hold key() values, so several Dates on the same day collapse into one mark.
	 */
	private final Set<Integer> mAttendanceKeys = new HashSet<Integer>();
	private final Set<Integer> mPayKeys = new HashSet<Integer>();
	private SelectionMode mMode = SelectionMode.SINGLE;
	/**
	 * Both keys are inclusive, and mMaxKey is the day before maxDate.
	 */
	private int mMinKey, mMaxKey;
	private Date mSelectedDate;
	private OnDateSelectedListener mListener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Clears selection and marks and rebuilds the months from minDate to maxDate (exclusive).
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		// The comparison is by day key, so a maxDate later on the same calendar day as minDate is
		// still rejected.
		if (minDate == null || maxDate == null || key(minDate) >= key(maxDate)) {
			throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + " " + maxDate);
		}
		Logr.d("init %s ~ %s", minDate, maxDate);
		// Selection and marks from an earlier init are dropped; they must be given again through
		// the returned FluentInitializer.
		mSelectedDate = null;
		mAttendanceKeys.clear();
		mPayKeys.clear();
		mMode = SelectionMode.SINGLE;

		// The end is exclusive by day: the last day shown as choosable is the one before maxDate.
		Calendar last = Calendar.getInstance();
		last.setTime(dayStart(maxDate));
		// Subtracting 1 ms from midnight lands on the previous day, so a maxDate on the 1st of a
		// month makes the last day of the previous month the final choosable day.
		last.add(Calendar.MILLISECOND, -1);
		mMinKey = key(minDate);
		mMaxKey = key(last.getTime());

		// When maxDate is the 1st of a month, that month is not built; for example, a minimum of
		// 15 March and a maximum of 1 June build March, April and May.
		buildMonths(minDate, last);
		return new FluentInitializer();
	}

	public class FluentInitializer {

		public FluentInitializer inMode(SelectionMode mode) {
			mMode = mode;
			return this;
		}

		/**
		 * Chooses the date without telling the listener. Null or a date out of range chooses none.
		 */
		public FluentInitializer withSelectedDate(Date date) {
			if (date != null && inRange(key(date))) {
				// Stored at midnight, so getSelectedDate returns the day and not the time that was
				// passed in.
				mSelectedDate = dayStart(date);
			} else {
				mSelectedDate = null;
			}
			// Each builder call restyles all cells immediately, so the calls may come in any
			// order.
			refreshCells();
			return this;
		}

		public FluentInitializer withPayDay(List<Date> dates) {
			addKeys(mPayKeys, dates);
			return this;
		}

		public FluentInitializer withAttendanceDates(List<Date> dates) {
			addKeys(mAttendanceKeys, dates);
			return this;
		}
	}

	public Date getSelectedDate() {
		return mSelectedDate;
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Null lists and null entries are skipped, and keys are only added here; they are cleared only
	 * by the next init.
	 */
	private void addKeys(Set<Integer> keys, List<Date> dates) {
		if (dates != null) {
			for (Date d : dates) {
				if (d != null) keys.add(key(d));
			}
		}
		refreshCells();
	}

	private void buildMonths(Date minDate, Calendar last) {
		removeAllViews();
		mCells.clear();

		Calendar month = Calendar.getInstance();
		month.setTime(minDate);
		// Starting from day 1 lets month.add step one month at a time without a day-of-month
		// clamp, such as 31 January moving to February.
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Counts months as year * 12 + month so the loop compares across years: December of year Y
		// is Y*12+11, and January of Y+1 is Y*12+12.
		int lastMonth = last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH);

		while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) <= lastMonth) {
			buildMonth(month);
			month.add(Calendar.MONTH, 1);
		}
		refreshCells();
	}

	private void buildMonth(Calendar firstDay) {
		Context context = getContext();

		TextView title = new TextView(context);
		// Calendar.MONTH is 0-based, hence the +1 in the title.
		title.setText(firstDay.get(Calendar.YEAR) + "년 " + (firstDay.get(Calendar.MONTH) + 1) + "월");
		title.setGravity(Gravity.CENTER);
		title.setTypeface(null, Typeface.BOLD);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setPadding(0, dp(8), 0, dp(8));
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout header = newWeekRow();
		for (int i = 0; i < 7; i++) {
			TextView tv = newCellView();
			tv.setText(WEEKDAYS[i]);
			// The Sunday header uses the same red as fee days.
			tv.setTextColor(i == 0 ? COLOR_PAY : COLOR_TEXT);
			header.addView(tv, cellParams());
		}
		addView(header);

		// Cloned because the loop moves this day through the month, while the caller's calendar
		// must stay on day 1 for its month.add.
		Calendar day = (Calendar) firstDay.clone();
		int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Counts the blank cells before day 1: a month starting on Wednesday (DAY_OF_WEEK 4,
		// SUNDAY 1) gets three blanks.
		int column = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		LinearLayout week = newWeekRow();
		for (int i = 0; i < column; i++) {
			week.addView(newCellView(), cellParams());
		}
		for (int d = 1; d <= daysInMonth; d++) {
			day.set(Calendar.DAY_OF_MONTH, d);
			final TextView cell = newCellView();
			cell.setText(String.valueOf(d));
			// The tag is the day at midnight; both the click handler and refreshCells read the
			// date back from it.
			cell.setTag(dayStart(day.getTime()));
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCellClicked((Date) v.getTag());
				}
			});
			mCells.add(cell);
			week.addView(cell, cellParams());
			column++;
			if (column == 7) {
				addView(week);
				week = newWeekRow();
				column = 0;
			}
		}
		// The last partial row is padded with blanks so its weighted cells keep the same width as
		// those of full rows.
		if (column > 0) {
			for (; column < 7; column++) {
				week.addView(newCellView(), cellParams());
			}
			addView(week);
		}
	}

	private void onCellClicked(Date date) {
		if (!inRange(key(date))) return;
		Logr.d("selected %s", date);
		Date old = mSelectedDate;
		// SINGLE keeps one chosen day: a new one replaces (and unselects) the old one.
		mSelectedDate = date;
		// Cells are restyled before the listener runs, so a listener that reads the view already
		// sees the new selection.
		refreshCells();
		if (mListener != null) {
			// Clicking the already chosen day skips onDateUnselected but still calls
			// onDateSelected again.
			if (old != null && key(old) != key(date)) {
				mListener.onDateUnselected(old);
			}
			mListener.onDateSelected(date);
		}
	}

	private void refreshCells() {
		// -1 matches no day key, so with nothing chosen no cell is styled as selected.
		int selectedKey = mSelectedDate == null ? -1 : key(mSelectedDate);
		// Today is recomputed on each refresh, so the bold today marker follows the clock whenever
		// anything changes.
		int todayKey = key(new Date());
		for (TextView cell : mCells) {
			Date date = (Date) cell.getTag();
			int k = key(date);
			boolean enabled = inRange(k);
			boolean selected = k == selectedKey;
			boolean attended = mAttendanceKeys.contains(k);
			boolean payDay = mPayKeys.contains(k);

			cell.setEnabled(enabled);
			cell.setSelected(selected);
			cell.setActivated(attended);

			// Text colour, from lowest to highest priority, is enabled or disabled grey, then
			// fee-day red, then selected white; a chosen fee day therefore shows white on the dark
			// circle.
			int textColor = enabled ? COLOR_TEXT : COLOR_DISABLED;
			if (payDay) textColor = COLOR_PAY;
			if (selected) textColor = Color.WHITE;
			cell.setTextColor(textColor);
			cell.setTypeface(null, (payDay || k == todayKey) ? Typeface.BOLD : Typeface.NORMAL);

			if (selected || attended) {
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(selected ? COLOR_SELECTED : COLOR_ATTENDANCE);
				// A chosen attendance day keeps a 3dp ring in the attendance colour around the
				// dark circle, so both marks stay visible.
				if (selected && attended) circle.setStroke(dp(3), COLOR_ATTENDANCE);
				cell.setBackground(circle);
			} else {
				cell.setBackground(null);
			}

			StringBuilder desc = new StringBuilder();
			// getMonth() is 0-based, so May (4) is written as 5.
			desc.append(date.getMonth() + 1).append("월 ").append(date.getDate()).append("일");
			if (attended) desc.append(" 출석");
			if (payDay) desc.append(" 회비");
			if (selected) desc.append(" 선택");
			cell.setContentDescription(desc.toString());
		}
	}

	private LinearLayout newWeekRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCellView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv;
	}

	private LayoutParams cellParams() {
		// Width 0 with weight 1 splits each row evenly among its seven cells.
		LayoutParams lp = new LayoutParams(0, dp(40), 1f);
		lp.setMargins(dp(2), dp(2), dp(2), dp(2));
		return lp;
	}

	private boolean inRange(int key) {
		return key >= mMinKey && key <= mMaxKey;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel; for example, 3dp at density 2.625 is 7.875, and adding 0.5
		// truncates to 8.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * yyyyMMdd as a number, so days compare without their time of day.
	 */
	private static int key(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// For year Y, month 5, day 3 this gives Y*10000 + 503; numeric order matches date order
		// because the month and day each take two digits.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private static Date dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Truncates to local midnight in the default time zone; cell tags and the selection both
		// use this form.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
