/*
 * Supplies a spinner with a fixed two-entry list built in the constructor. getView ignores
 * convertView and inflates a fresh text row for every position, giving each row the same fixed
 * text color. getItem returns the raw String and item IDs equal positions.
 */
package iclass.mathflat.parent.student.study.problem.book;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Problem_Book_Homework_SpinnerAdapter extends BaseAdapter {
	private ArrayList<String> mListItem;
	private Context mContext;

	/**
	 * The list is created here and never changed afterwards, so getCount always returns 2.
	 */
	public Problem_Book_Homework_SpinnerAdapter(Context context) {
		mContext = context;
		mListItem = new ArrayList<String>();
		mListItem.add("풀어오기");
		mListItem.add("틀린 거 고치기");
	}

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		
		view = inflater.inflate(R.layout.sns_modify_item, parent, false);
		TextView text = (TextView) view
				.findViewById(R.id.sns_modify_option);
		text.setText(mListItem.get(position));
		text.setTextColor(Color.parseColor("#333333"));

		return view;
		}
	}
