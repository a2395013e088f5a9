/*
 * List adapter for scored problems that builds every row once in its constructor and returns those
 * cached views afterwards. Each row shows the unit name, number, level and problem image. It also
 * shows the item's own view when its answer data is correct. Tapping a row recounts results across
 * all items and updates a wrong-count label and a progress bar, which setInitWidget must supply
 * first.
 */
package iclass.mathflat.parent.student.problem;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.ProblemImageView;

import java.util.ArrayList;

public class Problem_Base_ListAdapter extends BaseAdapter implements View.OnClickListener {
	static final int R_BG_CORRECT = R.drawable.box_basic_white;
	static final int R_BG_WRONG = R.drawable.box_basic_white;
	static final int COLOR_CORRECT = Color.parseColor("#3a87ad");
	static final int COLOR_WRONG = Color.parseColor("#b94a48");
	
	private final Context mContext;
	private final ArrayList<Problem_Base_ListItem> mItem;
	private int mCorrectNumber;
	private ProgressBar mProgressBar;
	private TextView mWrongNumberView;
	private float mCorrectPercent;
	
	LayoutInflater inflater;
	ArrayList<View> mViewList;

	public Problem_Base_ListAdapter(Context context, ArrayList<Problem_Base_ListItem> item){
		mContext = context;
		mItem = item;
		
		mViewList = new ArrayList<View>();
		// mViewList is created before the loop because getView reads it. While it holds fewer
		// views than there are items, each call builds a new row.
		for(int i = 0 ; i < mItem.size() ; i++) {
			mViewList.add(getView(i, null, null));
		}
	}
	
	public void setInitWidget( ProgressBar initProgressBar, TextView initWrongNumberView ){
		mProgressBar = initProgressBar;
		mWrongNumberView = initWrongNumberView;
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
		
		// Once the cache is full, every call returns the stored view and ignores convertView and
		// parent. After items are added, every position is built fresh and nothing more is cached.
		if( mViewList.size() >= mItem.size() ) {
			return mViewList.get(position);
		}
		
		View view = convertView;

		if (view == null) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// During the constructor parent is null, and with attachToRoot false the row inflates
			// without parent layout parameters.
			view = inflater.inflate(R.layout.problem_online_item, parent, false);
		}
		
		Problem_Base_ListItem item = (Problem_Base_ListItem) getItem(position);
		
		LinearLayout onLineItemLayout = (LinearLayout) view.findViewById(R.id.online_itemLayout); 
		onLineItemLayout.setTag(String.valueOf(position));
		onLineItemLayout.setOnClickListener(this);

		LinearLayout online_item_container = (LinearLayout) view.findViewById(R.id.online_item_container); 
		LinearLayout online_item_problem_picture_container = (LinearLayout) view.findViewById(R.id.online_item_problem_picture_container);
		TextView pattern = (TextView) view.findViewById(R.id.online_item_pattern);
		TextView number = (TextView) view.findViewById(R.id.online_item_number);
		ProblemImageView problemImage = (ProblemImageView) view.findViewById(R.id.online_item_problem_picture);
		TextView level = (TextView) view.findViewById(R.id.online_item_level);
        
		pattern.setText(item.getUnitName());
		number.setText(String.valueOf(item.getProblemNum()));

		level.setText(String.valueOf(item.getProblemLevel()));

        // The image URL is the host string joined with the item's problem URL and then "q.png", so
        // the stored problem URL is a prefix that the file name is appended to.
        String url = InitSet.host("http://203.0.113.10").concat(item.getProblemURL()).concat("q.png");
        
        problemImage.setImageProblemUrl(url);

        // Cleared first so that a rebuilt row holds only this item's view.
        online_item_container.removeAllViews();
        
        try {
			// Items with incorrect data, including unknown types that have no implementation, skip
			// getView and only log their type and answer data.
			if(this.mItem.get(position).isCorrectData()){
				online_item_container.addView( this.mItem.get(position).getView(0) );
				
			} else {
				online_item_container.removeAllViews();
				Log.i(this.getClass().toString(), "정답 데이터 오류 ".concat(this.mItem.get(position).getProblemType().concat(this.mItem.get(position).getAnswerData())));
			}
		} catch(Exception ex){
			Log.i(this.getClass().toString(), "정답 데이터 오류 ".concat(this.mItem.get(position).getProblemType().concat(this.mItem.get(position).getAnswerData())));
		}
        
        // Called on every row build whatever the data check decided; the item itself skips the
        // call when it has no implementation.
        this.mItem.get(position).notifyChanged();
		
		return view;
	}

	@Override
	public void onClick(View v) {
		Integer.valueOf(String.valueOf(v.getTag()));

		// Counts down from the item count for each WRONG or WRONG_AGAIN result. Unscored items
		// keep result 0 and count as correct. E.g. six items with one WRONG and one WRONG_AGAIN
		// give 4 correct and a label of 2.
		mCorrectNumber = mItem.size();
		for (Problem_Base_ListItem item : mItem)
			if (item.getResult() == Problem.WRONG || item.getResult() == Problem.WRONG_AGAIN) mCorrectNumber--;

		mWrongNumberView.setText(String.valueOf(mItem.size() - mCorrectNumber));
		mProgressBar.setProgress(mCorrectNumber);
		// Float division: the ratio of the correct count to the list's current size, e.g. 5 / 6.
		mCorrectPercent = (float) mCorrectNumber / mItem.size();
	}
}
