/*
 * Supplies a fixed three-entry list to a choice dialog. Each row is inflated from a shared
 * list-item layout, and its text view shows the label at that position. Row views are reused when
 * the list passes one back.
 */
package iclass.mathflat.parent.student.etc.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

public class People_Introduce_Choice_DialogAdapter extends BaseAdapter {
	private final Context mContext;
	
	LayoutInflater inflater;
	/**
	 * The length of this array is the row count reported by getCount, and each position indexes a
	 * label directly.
	 */
	String[] commandArray = {"선생님 소개", "MCare 카탈로그", "교육 상담 안내"};
	
	public People_Introduce_Choice_DialogAdapter(Context c) {
		mContext = c;
	}
	
	@Override
	public int getCount() {
		return commandArray.length;
	}

	@Override
	public Object getItem(int arg0) {
		// No item object is exposed, so a click handler has to work from the position or the id,
		// which equals the position.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The inflater is only fetched when no recycled view is available, and the label is set on
		// both paths so reused rows show the right text.
		if(view == null){
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.online_study_piece_my_choice_dialog_listitem, parent, false);
		}
		TextView commandTextView = (TextView)view.findViewById(R.id.Online_Study_Piece_My_Choice_Text);
		commandTextView.setText(commandArray[position]);
		return view;
	}
}
