/*
 * Binds graded problems to list rows and lets the user flip each between correct and wrong.
 * getView draws each item's answer through Grading_Factory with an O or X button; onClick, from
 * the row or its button, flips the item and updates a running correct count, the wrong-count view
 * and the progress bar, which setInitWidget must supply before the first click.
 */
package iclass.mathflat.parent.student.study.grading;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Grading_ListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private final Context mContext;
	private final ArrayList<Grading_ListItem> mItem;
	private final Grading_Factory mFac;
	private int mCorrectNumber;

	private float mCorrectPercent;

	private TextView mWrongNumberView;
	private ProgressBar mProgressBar;

	// background drawables
	static final int R_BG_CORRECT = R.drawable.box_basic_white;
	/**
	 * Both constants name the same drawable, so the O or X text is what tells the two states apart
	 * on screen.
	 */
	static final int R_BG_WRONG = R.drawable.box_basic_white;

	static final int COLOR_CORRECT = Color.parseColor("#3a87ad");
	static final int COLOR_WRONG = Color.parseColor("#b94a48");

	Grading_ListItem item;
	LayoutInflater inflater;
	LinearLayout layout;
	LinearLayout correctContainer;
	TextView itemNumber;
	TextView itemPageNumber;
	Button changeBtn;

	public Grading_ListAdapter(Context mContext, ArrayList<Grading_ListItem> mItem) {
		this.mContext = mContext;
		this.mItem = mItem;
		mFac = new Grading_Factory(mContext);

		// Starts at the list size; onClick moves it by one per flip.
		mCorrectNumber = mItem.size();
	}

	public void setInitWidget(ProgressBar bar, TextView wrongText) {
		mProgressBar = bar;
		mWrongNumberView = wrongText;
	}

	@Override
	public int getCount() {
		return mItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grading_item, parent, false);
		}

		layout = (LinearLayout) convertView
				.findViewById(R.id.grading_correct_itemLayout);
		// The position goes as a string tag on both the row and the button, so onClick finds the
		// item whichever was tapped.
		layout.setTag(String.valueOf(position));
		layout.setOnClickListener(this);

		correctContainer = (LinearLayout) convertView
				.findViewById(R.id.grading_correct_itemContainer);
		itemNumber = (TextView) convertView
				.findViewById(R.id.grading_correct_itemNumber);
		itemPageNumber = (TextView) convertView
				.findViewById(R.id.grading_correct_itemPage);
		changeBtn = (Button) convertView
				.findViewById(R.id.grading_correct_itemChangeBtn);
		changeBtn.setTag(String.valueOf(position));
		changeBtn.setOnClickListener(this);

		item = (Grading_ListItem) getItem(position);

		itemNumber.setText(item.getProblemNumber());
		itemPageNumber.setText(String.valueOf(item.getPage()).concat("p"));
		if (item.isCorrect()) {
			changeBtn.setText("O");
			convertView.setBackgroundResource(R_BG_CORRECT);
		} else {
			changeBtn.setText("X");
			convertView.setBackgroundResource(R_BG_WRONG);
		}

		// Recycled rows still hold the previous item's answer view, so it is removed before the
		// new one is added.
		correctContainer.removeAllViews();
		correctContainer.addView(mFac.convert(item.getCorrectData()));

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = Integer.valueOf(String.valueOf(v.getTag()));
		int v_id = v.getId();

		Button changeBtn_ref = null;
		View v2 = null;

		// A button tap uses the button's parent as the row; a row tap finds the button by id, so
		// both paths update the same pair of views.
		if (v_id == R.id.grading_correct_itemChangeBtn) {
			v2 = (View) v.getParent();
			changeBtn_ref = (Button) v;
		} else if (v_id == R.id.grading_correct_itemLayout) {
			v2 = v;
			changeBtn_ref = (Button) v.findViewById(R.id.grading_correct_itemChangeBtn);
		}

		if (mItem.get(position).isCorrect()) {
			changeBtn_ref.setText("X");
			v2.setBackgroundResource(R_BG_WRONG);

			mCorrectNumber--;
		} else {
			changeBtn_ref.setText("O");
			v2.setBackgroundResource(R_BG_CORRECT);

			mCorrectNumber++;
		}

		// Display and count are set from the state before the flip, and the item is flipped after.
		mItem.get(position).changeCorrectState();

		// Example: 10 items with 7 counted correct shows 3 wrong and a progress of 7, out of the
		// max of 10 set in Grading.
		mWrongNumberView.setText(String.valueOf(mItem.size() - mCorrectNumber));
		mProgressBar.setProgress(mCorrectNumber);

		mCorrectPercent = (float) mCorrectNumber / mItem.size();
	}
}
