/*
 * Backs a list of online problems with one prebuilt row view per item, submits all answers for
 * scoring, and counts wrong answers when a row is clicked. The constructor calls getView for each
 * position while the cache is still shorter than the item list, so each row is inflated and filled
 * once. After that, getView returns the cached row for the position and ignores any recycled view
 * passed in. Each row shows the unit name, number, level and problem image, and embeds the answer
 * view taken from its item. finalScoring scores every item before posting, and onClick refreshes
 * the wrong count and progress bar from the items' results.
 */
package iclass.mathflat.parent.student.study.problem.online;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.ProblemImageView;
import iclass.mathflat.parent.student.problem.Problem;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

public class Problem_Online_ListAdapter extends BaseAdapter implements
		View.OnClickListener {

	static final int R_BG_CORRECT = R.drawable.box_basic_white;
	static final int R_BG_WRONG = R.drawable.box_basic_white;

	static final int COLOR_CORRECT = Color.parseColor("#3a87ad");
	static final int COLOR_WRONG = Color.parseColor("#b94a48");

	private final Context mContext;
	private final ArrayList<Problem_Online_ListItem> mItem;

	LayoutInflater inflater;

	private ProgressBar mProgressBar;
	private TextView mWrongNumberView;
	private int mCorrectNumber;
	private float mCorrectPercent;

	/**
	 * Cached rows in position order. Rows are built only while this list is shorter than the item
	 * list.
	 */
	ArrayList<View> mViewList;

	public Problem_Online_ListAdapter(Context context,
			ArrayList<Problem_Online_ListItem> item) {
		mContext = context;

		mItem = item;
		mViewList = new ArrayList<View>();

		// Called with a null view and parent, so each row is inflated without a parent. On the
		// last pass the cache holds size-1 rows and still builds, so every position gets a row.
		for (int i = 0; i < mItem.size(); i++) {
			mViewList.add(getView(i, null, null));
		}
	}

	/**
	 * Must run before any row is clicked, because onClick writes to both widgets.
	 */
	public void setInitWidget(ProgressBar progressBar,
			TextView wrongNumberView) {
		mProgressBar = progressBar;
		mWrongNumberView = wrongNumberView;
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
	public View getView(int position, View v, ViewGroup parent) {

		if (mViewList.size() >= mItem.size())
			return mViewList.get(position);
		else if (v == null) {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.problem_online_item, parent, false);
		}

		Problem_Online_ListItem item = (Problem_Online_ListItem) getItem(position);

		LinearLayout itemLayout = ((LinearLayout) v
				.findViewById(R.id.online_itemLayout));
		// Stores the position as a string tag so onClick can read it back from the clicked layout.
		itemLayout.setTag(String.valueOf(position));
		itemLayout.setOnClickListener(this);

		LinearLayout itemContainer = (LinearLayout) v
				.findViewById(R.id.online_item_container);
		LinearLayout pictureContainer = (LinearLayout) v
				.findViewById(R.id.online_item_problem_picture_container);

		TextView patternView = (TextView) v
				.findViewById(R.id.online_item_pattern);
		TextView numberView = (TextView) v.findViewById(R.id.online_item_number);
		ProblemImageView problemPicture = (ProblemImageView) v
				.findViewById(R.id.online_item_problem_picture);
		ProblemImageView problemPicture2 = (ProblemImageView) v
				.findViewById(R.id.online_item_problem_picture2);
		TextView levelView = (TextView) v.findViewById(R.id.online_item_level);
		ImageView symbolView = (ImageView) v
				.findViewById(R.id.online_item_symbol);

		View line = v.findViewById(R.id.online_item_line);

		patternView.setText(item.getUnitName());
		numberView.setText(String.valueOf(item.getProblemNum()));
		levelView.setText(String.valueOf(item.getProblemLevel()));
		// The image address is the host prefix, then the item's problem path, then "q.png".
		problemPicture.setImageProblemUrl(InitSet.host("http://203.0.113.1")
				+ item.getProblemURL() + "q.png");

		// Empties the container before adding the item's answer view, so it holds only that view.
		itemContainer.removeAllViews();

		itemContainer.addView(mItem.get(position).getView(0));
		mItem.get(position).notifyChanged();

		return v;
	}

	/**
	 * Builds one request for the whole list: fixed source fields, the user's id and the current
	 * time. Then, for each item in order, it adds the ID, unit code, user answer and result under
	 * array-style keys.
	 */
	public void finalScoring() {
		PreferenceUser user = new PreferenceUser(mContext);

		Post post = new Post();
		post.put("SECURE_CODE", "I");
		post.put("Source", "Online");

		post.put("studentID", user.getId());
		post.put("dateTime", DateCalculate.getCurrentTime());
		for (int i = 0; i < getCount(); i++) {
			// Scoring the item first makes the getResult call below return the new result rather
			// than the stored one.
			mItem.get(i).finalScoring();
			post.put("problemID[]", mItem.get(i).getID());
			post.put("unitCode[]", mItem.get(i).getUnitCode());
			post.put("userAnswer[]", mItem.get(i).getUserAnswerData());
			post.put("result[]", String.valueOf(mItem.get(i).getResult()));
		}
		post.post( "Study/Final_Scoring.php", new PostHanddler());
	}

	@Override
	public void onClick(View v) {
		final int position = Integer.valueOf(String.valueOf(v.getTag()));

		// Starts from the item count and subtracts each item whose result is WRONG or WRONG_AGAIN.
		// For example, 10 items with 3 wrong leave 7 correct, and the view shows 3.
		mCorrectNumber = mItem.size();
		for (Problem_Online_ListItem item : mItem)
			if (item.getResult() == Problem.WRONG || item.getResult() == Problem.WRONG_AGAIN) mCorrectNumber--;

		mWrongNumberView.setText(String.valueOf(mItem.size() - mCorrectNumber));

		// Progress is the correct count, so the bar fills completely only when its maximum equals
		// the item count.
		mProgressBar.setProgress(mCorrectNumber);
		// Float division: 7 of 10 gives 0.7.
		mCorrectPercent = (float) mCorrectNumber / mItem.size();
	}
}
