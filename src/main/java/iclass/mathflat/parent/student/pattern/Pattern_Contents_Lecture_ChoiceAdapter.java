/*
 * List adapter for the lecture-choice dialog. Each row shows a 1-based number, subject, source,
 * duration as minutes and seconds, and a check mark when the lecture was watched.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.video.LectureItem;

import java.util.ArrayList;

public class Pattern_Contents_Lecture_ChoiceAdapter extends BaseAdapter {
	private final ArrayList<LectureItem> mItem;
	LayoutInflater inflater;
	private final Context mContext;
	
	public Pattern_Contents_Lecture_ChoiceAdapter(
			Context c,
			ArrayList<LectureItem> item
			)
	{
		mContext = c;
		mItem = item;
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
	public View getView(int position, View view, ViewGroup parent) {
		// Looks up the inflater on every call from the stored context.
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Reuses the recycled row and inflates only when none is given.
		if(view == null) { 
			view = inflater.inflate(R.layout.lecture_choice_item, null);
		}
		

		LectureItem aItem = (LectureItem)getItem(position);
		TextView itemNum = (TextView)view.findViewById(R.id.Lecture_Choice_Item_Number);
		TextView itemSubject = (TextView)view.findViewById(R.id.Lecture_Choice_Item_Subject);
		TextView itemSource = (TextView)view.findViewById(R.id.Lecture_Choice_Item_Source);
		TextView itemTime = (TextView)view.findViewById(R.id.Lecture_Choice_Item_Time);
		ImageView isWatched = (ImageView)view.findViewById(R.id.Lecture_Choice_Item_IsWatched);
		if (aItem.isWatch()){
			isWatched.setImageResource(R.drawable.setting_only_check);
		}
		else{
			// Clears the image so a reused row does not keep a previous lecture's check mark.
			isWatched.setImageBitmap(null);
		}

		itemTime.setText(getTimeString(aItem.getLectureTime()));
		
		// Positions are 0-based, and the number shown starts at 1.
		itemNum.setText(String.valueOf(position + 1));
		itemSubject.setText(aItem.getSubject());
		itemSource.setText(aItem.getSource());

		return view;
	}

	/**
	 * Splits seconds into minutes and remainder and drops zero parts. For example, 125 gives "2분
	 * 5초", 120 gives "2분 ", 45 gives "45초" and 0 gives an empty string.
	 */
	private String getTimeString(int timeSec) {
		String lecTime = "";
		int min = timeSec/60;
		int sec = timeSec-min*60;
		if (min != 0){
			lecTime = lecTime.concat(String.valueOf(min).concat("분 "));
		}
		if (sec != 0){
			lecTime = lecTime.concat(String.valueOf(sec).concat("초"));
		}
		return lecTime;
	}
	
}
