/*
 * Adapter behind the weak-pattern dialog's list: each row shows one Online_List_Item with a rank,
 * a colored title bar, a check box, a level spinner and a problem-count field. User edits go
 * straight into the shared item list, and after check or count changes it asks the owning dialog
 * to recompute its problem total. A row tap asks the dialog for expected problems and remembers
 * that row, so a later level change on the same row repeats the request. Row views are recycled,
 * so each listener reads its row from a view tag or a reusable position holder that getView
 * retargets.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Online_Piece_Weak_Dialog_ListAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Index of the row whose expected problems were last requested; it starts at 0, so a level
	 * change on row 0 repeats the request even before any tap.
	 */
	private int mCurrentShowPosition = 0;
	/**
	 * Held by reference, not copied, so edits here and changes made by
	 * Online_Piece_Weak_Dialog_Methods act on the same items.
	 */
	private final ArrayList<Online_List_Item> mItem;
	LayoutInflater inflater;
	private final Context mContext;
	ArrayList<String> mSpinnerString;
	Online_Piece_Weak_Dialog mOnline_Piece_Weak_Dialog;
	
	public Online_Piece_Weak_Dialog_ListAdapter(Context context, Online_Piece_Weak_Dialog principalActivity, ArrayList<Online_List_Item> mListItem)
	{
		mContext = context;
		mItem = mListItem;
		// Spinner labels; label index i stands for custom level i + 2, so the five labels cover
		// levels 2 to 6.
		mSpinnerString = new ArrayList<String>();
		mSpinnerString.add("하");
		mSpinnerString.add("중하");
		mSpinnerString.add("중");
		mSpinnerString.add("상");
		mSpinnerString.add("최상");
		mOnline_Piece_Weak_Dialog = principalActivity;
	}
	
	@Override
	public int getCount() {
		
		if( mItem == null )
			return 0;
		return mItem.size();
	}
	
	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}
	
	@Override
	public Object getItem( int position )
	{
		return mItem.get(position);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder holder;
		
		if( convertView == null )
		{
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate( R.layout.online_study_weak_dialog_item, arg2, false );
			holder = new ViewHolder();
			
			// One watcher and one selection listener per inflated row; binding later retargets
			// them to whatever position the recycled view shows.
			holder.mWatcher = new TextPositionWatcher();
			holder.mItemListener = new PositionItemSelectedListener();
			holder.OnlineStudy_list_item_titlebar = (View)convertView.findViewById( R.id.OnlineStudy_list_item_titlebar );
			holder.OnlineStudy_list_item_rank = (TextView)convertView.findViewById( R.id.OnlineStudy_list_item_ranka );
			holder.OnlineStudy_list_item_chapterlittle = (TextView)convertView.findViewById( R.id.OnlineStudy_list_item_chapterlittle );
			holder.OnlineStudy_list_item_checkbox = (CheckBox)convertView.findViewById(R.id.OnlineStudy_list_item_checkbox);
			holder.OnlineStudy_list_item_v = (LinearLayout)convertView.findViewById(R.id.OnlineStudy_list_item_v);
			holder.OnlineStudy_list_item_unit = (TextView)convertView.findViewById( R.id.OnlineStudy_list_item_unit );
			holder.OnlineStudy_list_item_rate = (TextView)convertView.findViewById( R.id.OnlineStudy_list_item_rate );
			holder.OnlineStudy_list_item_level = (Spinner)convertView.findViewById(R.id.OnlineStudy_list_item_problem_level);
			holder.OnlineStudy_list_item_problem_number = (EditText)convertView.findViewById(R.id.OnlineStudy_list_item_problem_number);
			holder.OnlineStudy_list_item_problem_number.addTextChangedListener( holder.mWatcher );
			holder.OnlineStudy_list_item_level.setOnItemSelectedListener(holder.mItemListener);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		final Online_List_Item item = mItem.get(position);
		
		// Positions are stored as tags because recycled views cannot keep a fixed index; onClick
		// and the check listener read them back.
		holder.OnlineStudy_list_item_v.setTag(position);
		holder.OnlineStudy_list_item_v.setOnClickListener(this);
		holder.OnlineStudy_list_item_checkbox.setTag(position);
		// The listener is replaced before setChecked below, so a state flip caused by recycling
		// reaches the current position and only writes back that item's own value.
		holder.OnlineStudy_list_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				final int index = Integer.valueOf( String.valueOf(buttonView.getTag()) );
				mItem.get( index ).setChecked( isChecked );
				
				// The count field is found through the check box's parent, so both views must
				// share one parent in the row layout.
				EditText editText = (EditText)((View)buttonView.getParent()).findViewById( R.id.OnlineStudy_list_item_problem_number );
				if( isChecked == true )
					editText.setTextAppearance(mContext, R.style.Online_Piece_Weak_Dialog_ProblemNumberText_Select);
				else
					editText.setTextAppearance(mContext, R.style.Online_Piece_Weak_Dialog_ProblemNumberText_UnSelect);
				
				mOnline_Piece_Weak_Dialog.updateProblemTotal();
			}
		});
		
		if( item.isChecked() == true )
		{	
			holder.OnlineStudy_list_item_checkbox.setChecked(true);
			holder.OnlineStudy_list_item_problem_number.setTextAppearance(mContext, R.style.Online_Piece_Weak_Dialog_ProblemNumberText_Select);
		}
		else
		{
			holder.OnlineStudy_list_item_checkbox.setChecked(false);
			holder.OnlineStudy_list_item_problem_number.setTextAppearance(mContext, R.style.Online_Piece_Weak_Dialog_ProblemNumberText_UnSelect);
		}
		
		// setText fires afterTextChanged; the watcher is switched off meanwhile so binding is not
		// taken as a user edit and does not trigger updateProblemTotal.
		holder.mWatcher.setActive( false );
		holder.mWatcher.setPosition(position);
		holder.OnlineStudy_list_item_problem_number.setText( String.valueOf(item.getCustomProblemNumber()) );
		holder.mWatcher.setActive( true );
		
		Online_Piece_Weak_Dialog_SpinnerAdapter adapter = new Online_Piece_Weak_Dialog_SpinnerAdapter( mContext, mSpinnerString );
		holder.mItemListener.setActive( false );
		holder.mItemListener.setPosition(position);
		// Custom level maps to a spinner index by subtracting 2, e.g. level 4 selects index 2, the
		// third label.
		int spinnerPosition = item.getCustomLevel()-2;
		holder.OnlineStudy_list_item_level.setAdapter( adapter );
		holder.OnlineStudy_list_item_level.setTag( position );
		
		// A selection callback that arrives after reactivation finds the item already at this
		// level, so the equality check in onItemSelected ignores it.
		holder.OnlineStudy_list_item_level.setSelection(spinnerPosition);
		holder.mItemListener.setActive( true );
		
		// Only levels 2 to 6 set a color; any other level leaves whatever color the recycled view
		// had.
		switch( item.getLevel() )
		{
		case 6 :		
			holder.OnlineStudy_list_item_titlebar.setBackgroundColor( mContext.getResources().getColor(R.color.icon_blue) );
			break;
		case 5 :
			holder.OnlineStudy_list_item_titlebar.setBackgroundColor( Color.parseColor("#76b900") );
			break;
		case 4 :
			holder.OnlineStudy_list_item_titlebar.setBackgroundColor( Color.parseColor("#ffd200") );
			break;
		case 3 :
			holder.OnlineStudy_list_item_titlebar.setBackgroundColor( Color.parseColor("#ff8331") );
			break;
		case 2 :
			holder.OnlineStudy_list_item_titlebar.setBackgroundColor( Color.parseColor("#ff5a5a") );
			break;
		}
		
		holder.OnlineStudy_list_item_chapterlittle.setText( item.getChapterLittle() );
		holder.OnlineStudy_list_item_unit.setText( item.getUnitName() );
		holder.OnlineStudy_list_item_rate.setText( item.getRateString() );
		// Rank is the 1-based position followed by a localized suffix, e.g. position 0 shows "1"
		// plus the suffix.
		holder.OnlineStudy_list_item_rank.setText( String.valueOf(position+1).concat( mContext.getString(R.string.Chapter_Statistics_ItemAdapter_Rank)) );
		
		return convertView;
		
	}

	/**
	 * Only the row container is registered here; its tag gives the item, and the custom level (not
	 * the base level) is sent to the dialog.
	 */
	@Override
	public void onClick(View v) {
		
		switch( v.getId() )
		{
		case R.id.OnlineStudy_list_item_v :
		{
			int index = Integer.valueOf( String.valueOf(v.getTag()) );
			mOnline_Piece_Weak_Dialog.getExpectProblem(mItem.get(index).getPatternCode(), mItem.get(index).getCustomLevel(), mItem.get(index).getUnitName(), mItem.get(index).getRateString(), mItem.get(index).getCorrectNumber(), mItem.get(index).getInCorrectNumber());
			mCurrentShowPosition = index;
		}
			break;
		}
	}
	
	/**
	 * Caches a row's child views and its two reusable listeners in the row's tag so findViewById
	 * runs only on first inflation.
	 */
	static class ViewHolder
	{
		View OnlineStudy_list_item_titlebar;
		TextView OnlineStudy_list_item_rank;
		TextView OnlineStudy_list_item_chapterlittle;
		TextView OnlineStudy_list_item_unit;
		CheckBox OnlineStudy_list_item_checkbox;
		LinearLayout OnlineStudy_list_item_v;
		TextView OnlineStudy_list_item_rate;
		Spinner OnlineStudy_list_item_level;
		EditText OnlineStudy_list_item_problem_number;
		TextPositionWatcher mWatcher;
		PositionItemSelectedListener mItemListener;
	}
	
	/**
	 * Writes the typed count into the item at mPosition; an empty field stores 0.
	 */
	class TextPositionWatcher implements TextWatcher
	{
		boolean mIsActive;
		int mPosition;
		public void setPosition( int position )
		{
			mPosition = position;
		}
		
		public void setActive( boolean flag )
		{
			mIsActive = flag;
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			
			if( mIsActive == false )
				return;
			
			try
			{
				// Non-numeric or out-of-range text makes Integer.valueOf throw; the catch leaves
				// the stored count and the total unchanged.
				if( arg0.toString().equals("") == true )
					mItem.get(mPosition).setCustomProblemNumber(0);
				else
					mItem.get(mPosition).setCustomProblemNumber(Integer.valueOf(arg0.toString()));
				mOnline_Piece_Weak_Dialog.updateProblemTotal();
				return;
			}
			catch( Exception e ){}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		int count) {
		}
	}
	
	/**
	 * Turns a spinner pick into a custom level on the item at mPosition.
	 */
	class PositionItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		boolean mIsActive;
		int mPosition;
		public void setPosition( int position )
		{
			mPosition = position;
		}
		
		public void setActive( boolean flag )
		{
			mIsActive = flag;
		}
		
		@Override
		public void onItemSelected( AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			if( mIsActive == false )
				return;
			
			// Spinner index 0 gives level 2 and index 4 gives level 6, matching the subtraction in
			// getView.
			int newLevel = arg2+2;
			if( newLevel == mItem.get(mPosition).getCustomLevel() )
				return;
			mItem.get(mPosition).setCustomLevel(newLevel);
			
			// Only the row whose expected problems were last requested is re-requested, with the
			// new level.
			if( mCurrentShowPosition == mPosition)
				mOnline_Piece_Weak_Dialog.getExpectProblem(mItem.get(mPosition).getPatternCode(), mItem.get(mPosition).getCustomLevel(), mItem.get(mPosition).getUnitName(), mItem.get(mPosition).getRateString(), mItem.get(mPosition).getCorrectNumber(), mItem.get(mPosition).getInCorrectNumber());
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {	
		}
	}
	
}
