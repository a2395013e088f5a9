/*
 * Turns a grading answer string into a vertical stack of horizontal rows of views. convert first
 * splits the text into lines at newlines and, while it measures wider than WIDTH_SIZE, at a
 * character count that avoids cutting inside a [...] group; each line is then scanned with
 * getStrIndex for the next "[" or "(1)" to "(4)" marker. Plain text between markers becomes
 * TextViews, a bracket group split on "/" becomes a fraction layout, and a numbered marker becomes
 * a styled number label.
 */
package iclass.mathflat.parent.student.study.grading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Grading_Factory {
	/**
	 * Line width limit, compared directly with Paint.measureText results from a default Paint.
	 */
	final int WIDTH_SIZE = 400;
	Context mContext;

	public Grading_Factory(Context _context) {
		mContext = _context;
	}

	public View convert(String correctData) {
		Paint paint = new Paint();
		float density = mContext.getResources().getDisplayMetrics().density;
		// number of "O"-wide characters that fit into one line
		int splitIndex = WIDTH_SIZE / (int) paint.measureText("O");

		int strStart;

		ArrayList<String> dd = new ArrayList<String>();

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout paperLayout = new LinearLayout(mContext);
		paperLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout correctContainer;
		TextView tv;

		String Data = correctData;
		int c;
		float f;
		int stateA;
		int stateB;
		boolean stateC;
		boolean stateD;

		f = paint.measureText(correctData);
		stateA = correctData.indexOf("\n");

		// stateC means the text has a newline, stateD that it is wider than WIDTH_SIZE; text with
		// neither becomes the only line and skips the loop.
		stateC = stateA != -1;
		stateD = f > WIDTH_SIZE;

		if (!stateC && !stateD)
			dd.add(correctData);

		c = 0;
		if (stateC || stateD) {
			// Each pass cuts one line off the front of Data and re-evaluates both flags on the
			// rest, ending when the remainder needs no cut.
			while (true) {
				c++;
				// A newline cut is taken only when the text before it fits in WIDTH_SIZE;
				// otherwise the width cut is used when stateD holds.
				if (stateC && paint.measureText(Data.substring(0, stateA)) < WIDTH_SIZE) {
					dd.add(Data.substring(0, stateA));
					Data = Data.substring(stateA + 1);
				} else if (stateD) {
					// stateB is the first "]" at or after splitIndex, temp the first "["; a "]"
					// with no "[" before it means the cut point is inside a bracket group.
					stateB = Data.indexOf("]", splitIndex);
					int temp = Data.indexOf("[", splitIndex);

					// do not split inside a bracketed fraction
					if (stateB != -1 && (stateB < temp || temp == -1)) {
						Log.d("조준1", String.valueOf(temp));
						// The cut moves back to the "[" opening that group so the whole group goes
						// to the next line; if that "[" is at index 0 the cut moves past its "]"
						// instead. Example: splitIndex 5, Data "ab[1/23]cd": "]" is at 7, no "["
						// follows, lastIndexOf gives 2, so "ab" becomes a line.
						temp = Data.lastIndexOf("[", stateB);
						if (temp == 0)
							temp = stateB + 1;
						Log.d("조준1", String.valueOf(temp));
						Log.d("조준1", "실행");
					} else
						temp = Math.min(splitIndex, Data.length());
					dd.add(Data.substring(0, temp));
					Data = Data.substring(temp);
				}

				stateA = Data.indexOf("\n");
				f = paint.measureText(Data);

				stateC = stateA != -1;
				stateD = f > WIDTH_SIZE;

				// Checked before the remainder is added, so the loop runs at most 16 passes and a
				// break here leaves the rest of Data out of dd.
				if (c > 15)
					break;

				if (!stateC && !stateD)
					dd.add(Data);

				if (!stateC && !stateD)
					break;
			}

		}

		Log.d("splitTextSize", String.valueOf(dd.size()));

		int nn = 1;
		for (String splitText : dd) {
			Log.d("count", String.valueOf(nn++));
			correctContainer = (LinearLayout) mInflater.inflate(
					R.layout.grading_item_horizonal_container, null, false);
			correctContainer.setGravity(Gravity.CENTER_VERTICAL);
			correctContainer.setOrientation(LinearLayout.HORIZONTAL);

			strStart = 0;

			// strStart marks the first character of this line not yet emitted; strIndex is the
			// next marker, or -1 when none remain.
			int strIndex = getStrIndex(splitText);
			Log.d("최종문자열", splitText);

			while (strIndex != -1) {
				tv = new TextView(mContext);

				String substrDisp = splitText.substring(strStart, strIndex);

				tv.setText(substrDisp);
				tv.setTextAppearance(mContext, R.style.correctionTextStyle);

				correctContainer.addView(tv);

				String strDisp = String.valueOf(splitText.charAt(strIndex));

				if (strDisp.equals("[")) {
					strStart = strIndex + 1;
					strIndex = splitText.indexOf("]", strStart);

					String fracString = splitText.substring(strStart, strIndex);
					// The part count picks the layout: 2 a plain fraction, 3 an integer and
					// fraction, 4 the reduction layout, 5 reduction with integer; e.g. "[1/2/3]"
					// gives integer 1 over 2/3.
					String[] arrFracString = fracString.split("/");

					View fracView = null;

					switch (arrFracString.length) {
					case 2:
						fracView = fraction(arrFracString[0], arrFracString[1]);
						break;
					case 3:
						fracView = fraction(arrFracString[0], arrFracString[1],
								arrFracString[2]);
						break;
					case 4:
						fracView = fraction(arrFracString[0], arrFracString[1],
								arrFracString[2], arrFracString[3]);
						break;
					case 5:
						fracView = fraction(arrFracString[0], arrFracString[1],
								arrFracString[2], arrFracString[3],
								arrFracString[4]);
						break;
					}

					correctContainer.addView(fracView);

					strStart = strIndex + 1;

					strIndex = getStrIndex(splitText, strStart);
				} else if (strDisp.equals("(")) {// 번호디자인
					// Markers "(1)" to "(4)" are three characters, so the label spans strIndex to
					// strIndex + 3.
					strStart = strIndex;
					strIndex = strStart + 3;

					strDisp = splitText.substring(strStart, strIndex);

					TextView number = new TextView(mContext);
					number.setText(strDisp);
					number.setTextAppearance(mContext,
							R.style.correctionTextNumberStyle);
					// float radius, float dx, float dy, int color
					number.setShadowLayer(1, 0, 2, Color.parseColor("#4e000000"));
					correctContainer.addView(number);

					strStart = strIndex;

					strIndex = getStrIndex(splitText, strStart);
				}
			}
			// The text after the last marker, or the whole line when there is none, is added as
			// plain text.
			if (strIndex == -1) {
				tv = new TextView(mContext);

				String substrDisp = splitText.substring(strStart);

				tv.setText(substrDisp);
				tv.setTextAppearance(mContext, R.style.correctionTextStyle);

				correctContainer.addView(tv);
			}

			paperLayout.addView(correctContainer);
		}

		return paperLayout;
	}

	private int getStrIndex(String splitText) {
		return getStrIndex(splitText, 0);
	}

	/**
	 * Returns the earliest "[" or "(1)" to "(4)" at or after strStart, or -1. 10000 marks not
	 * found, so a "[" at index 10000 or later counts as absent; e.g. "a(2)b[x]" from 0 gives 1.
	 */
	private int getStrIndex(String splitText, int strStart) {
		// 10000 = +inf
		int inf = 10000;

		int strIndex = splitText.indexOf("[", strStart);
		if (strIndex <= -1 || inf <= strIndex)
			strIndex = inf;

		int tempIndex = splitText.indexOf("(1)", strStart);
		if (tempIndex > -1 && strIndex > tempIndex)
			strIndex = tempIndex;

		tempIndex = splitText.indexOf("(2)", strStart);
		if (tempIndex > -1 && strIndex > tempIndex)
			strIndex = tempIndex;

		tempIndex = splitText.indexOf("(3)", strStart);
		if (tempIndex > -1 && strIndex > tempIndex)
			strIndex = tempIndex;

		tempIndex = splitText.indexOf("(4)", strStart);
		if (tempIndex > -1 && strIndex > tempIndex)
			strIndex = tempIndex;

		if (strIndex != inf)
			return strIndex;
		else
			return -1;
	}

	/**
	 * Each overload inflates its own layout and fills its text fields in argument order; convert
	 * picks one by the number of "/" parts.
	 */
	public View fraction(String molecular, String denominator) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View paperLayout = mInflater.inflate(R.layout.grading_fraction, null,
				false);

		TextView frac_top = (TextView) paperLayout.findViewById(R.id.frac_top);
		TextView frac_bottom = (TextView) paperLayout
				.findViewById(R.id.frac_bottom);

		frac_top.setText(molecular);
		frac_bottom.setText(denominator);

		return paperLayout;
	}

	public View fraction(String integer, String molecular, String denominator) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View paperLayout = mInflater.inflate(R.layout.grading_fraction_integer,
				null, false);

		TextView frac_integer = (TextView) paperLayout
				.findViewById(R.id.frac_integer);
		TextView frac_top = (TextView) paperLayout.findViewById(R.id.frac_top);
		TextView frac_bottom = (TextView) paperLayout
				.findViewById(R.id.frac_bottom);

		frac_integer.setText(integer);
		frac_top.setText(molecular);
		frac_bottom.setText(denominator);

		return paperLayout;
	}

	public View fraction(String red_molecular, String molecular,
			String denominator, String red_denominator) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View vw = mInflater.inflate(R.layout.grading_reduction, null, false);

		TextView frac_red_top = (TextView) vw.findViewById(R.id.frac_red_top);
		TextView frac_top = (TextView) vw.findViewById(R.id.frac_top);
		TextView frac_bottom = (TextView) vw.findViewById(R.id.frac_bottom);
		TextView frac_red_bottom = (TextView) vw
				.findViewById(R.id.frac_red_bottom);

		frac_red_top.setText(red_molecular);
		frac_top.setText(molecular);
		frac_bottom.setText(denominator);
		frac_red_bottom.setText(red_denominator);

		return vw;
	}

	public View fraction(String integer, String red_molecular,
			String molecular, String denominator, String red_denominator) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View vw = mInflater.inflate(R.layout.grading_reduction_integer, null,
				false);

		TextView frac_integer = (TextView) vw.findViewById(R.id.frac_integer);
		TextView frac_red_top = (TextView) vw.findViewById(R.id.frac_red_top);
		TextView frac_top = (TextView) vw.findViewById(R.id.frac_top);
		TextView frac_bottom = (TextView) vw.findViewById(R.id.frac_bottom);
		TextView frac_red_bottom = (TextView) vw
				.findViewById(R.id.frac_red_bottom);

		frac_integer.setText(integer);
		frac_red_top.setText(red_molecular);
		frac_top.setText(molecular);
		frac_bottom.setText(denominator);
		frac_red_bottom.setText(red_denominator);

		return vw;
	}
}
