/*
 * Fills one homework row layout per item, hiding each optional text view whose value is missing.
 * It decides once, at construction, whether rows can be tapped, and a tap passes the row index
 * back to State.
 */
package iclass.mathflat.parent.student.manage.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

/**
 * Rows of the homework box in State. State adds each row straight into a LinearLayout, so getView
 * is called with no convertView and no parent. For users other than students a tap opens State's
 * homework-check dialog for that row.
 */
class State_Item_Homework_Adapter extends BaseAdapter
{
	private final Context mContext;
	private final State mState;
	private final ArrayList<State_Item_Homework> mItems;
	private final LayoutInflater mInflater;
	/**
	 * The user type is read once; any type other than exactly "Student" may check homework.
	 */
	private final boolean mCanCheck;

	public State_Item_Homework_Adapter( Context context, State state, ArrayList<State_Item_Homework> items )
	{
		mContext = context;
		mState = state;
		mItems = items;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCanCheck = !new PreferenceUser(context).getUserType().equals("Student");
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The item's own ID serves as the row id, not its position.
		return mItems.get(position).getID();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if(v == null){
			v = mInflater.inflate(R.layout.state_item_homework_row, parent, false);
		}
		State_Item_Homework item = mItems.get(position);

		TextView Type = (TextView)v.findViewById(R.id.State_Item_Homework_Type);
		TextView Subject = (TextView)v.findViewById(R.id.State_Item_Homework_Subject);
		TextView Page = (TextView)v.findViewById(R.id.State_Item_Homework_Page);
		TextView Tag = (TextView)v.findViewById(R.id.State_Item_Homework_Tag);
		TextView Chapter = (TextView)v.findViewById(R.id.State_Item_Homework_Chapter);
		TextView Detail = (TextView)v.findViewById(R.id.State_Item_Homework_Detail);
		TextView Date = (TextView)v.findViewById(R.id.State_Item_Homework_Date);
		TextView New = (TextView)v.findViewById(R.id.State_Item_Homework_New);

		Type.setText(item.getType());
		Subject.setText(item.getSubject());
		// The page gets a suffix only when present; for example, "12" becomes "12 쪽".
		setOptional(Page, isEmpty(item.getPage()) ? null : item.getPage().concat(" 쪽"));
		setOptional(Tag, item.getTag());
		setOptional(Chapter, item.getChapterLittle());
		setOptional(Detail, item.getDetail());
		// DateTime comes as yyyy-MM-dd..., shown as its date part.
		String date = item.getDateTime();
		// Null and strings shorter than ten characters pass through unchanged, and setOptional
		// hides them if they are empty.
		setOptional(Date, (date != null && date.length() >= 10) ? date.substring(0, 10) : date);
		// The badge shows only when the flag is exactly 1.
		New.setVisibility(item.getIsNewHomework() == 1 ? View.VISIBLE : View.GONE);

		if(mCanCheck){
			v.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					// The position is captured when the row is built, so the dialog receives that
					// item's index in mItems.
					mState.showHomeworkDoneDialog(position);
				}

			});
		}
		return v;
	}

	private static boolean isEmpty(String s)
	{
		// The literal text "null" counts as missing, just as null and "" do.
		return s == null || s.length() == 0 || s.equals("null");
	}

	private static void setOptional(TextView tv, String s)
	{
		// Visibility is set in both branches, so a reused view never keeps an earlier row's hidden
		// or shown state.
		if(isEmpty(s)){
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(s);
		}
	}
}
