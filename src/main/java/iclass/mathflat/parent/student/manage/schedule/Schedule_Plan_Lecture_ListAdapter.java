/*
 * Fills the rows of a ListView from a lecture list, showing each lecture's name, play time, source
 * and a check mark. The list passed in is the one edited here: touching the check icon flips an
 * item's checked flag, the remove button deletes an item, and both rewrite a counter TextView
 * found through the root view. Completed lectures show a fixed check and cannot be toggled or
 * removed. When isSet is 1, no row can be toggled or removed at all.
 */
package iclass.mathflat.parent.student.manage.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Schedule_Plan_Lecture_ListAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * This is the caller's list object, so removals and check changes made here show up in it.
	 */
	private final ArrayList<Schedule_Plan_Lecture_ListItem> mItem;
	LayoutInflater inflater;
	/**
	 * A value of 1 puts every row in read-only mode; any other value allows toggling and removal
	 * for lectures that are not yet complete.
	 */
	int isSet;
	
	public Schedule_Plan_Lecture_ListAdapter( Context c, ArrayList<Schedule_Plan_Lecture_ListItem> item, int isSet ) 
	{
		mContext = c;
		mItem = item;
		this.isSet = isSet;
	}
	
	@Override
	public int getCount()
	{
		return mItem.size();
	}

	@Override
	public Object getItem( int position ) 
	{
		return mItem.get(position);
	}
	
	@Override
	public long getItemId( int position ) 
	{
		return position;
	}

	@Override
	public View getView( int position, View itemView, ViewGroup parent ) 
	{
		// Rows are recycled: a non-null itemView is rebound rather than inflated, which is why the
		// branches below set the icon, the listener and the button visibility again.
		inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		if ( itemView == null )
			itemView = inflater.inflate( R.layout.schedule_plan_lecture_item, parent, false );
			
		final Schedule_Plan_Lecture_ListItem listData 	= (Schedule_Plan_Lecture_ListItem) this.getItem( position );
		
		ImageView Check			= (ImageView)	itemView.findViewById( R.id.Schedule_Plan_Lecture_CheckButton );
		TextView Name 			= (TextView) 	itemView.findViewById( R.id.Schedule_Plan_Lecture_Name );
		TextView Time 			= (TextView) 	itemView.findViewById( R.id.Schedule_Plan_Lecture_Time );
		TextView Source 		= (TextView) 	itemView.findViewById( R.id.Schedule_Plan_Lecture_Source );
		ImageButton removeBtn 	= (ImageButton) itemView.findViewById( R.id.Schedule_Plan_Lecture_RemoveButton );
		
		// The row position is stored in the tags so the listeners below know which item to act on
		// when they fire.
		removeBtn.setTag(position);
		
		if( listData.isChecked() )
			Check.setImageResource( R.drawable.setting_check_on );
		else if( !listData.isComplete() )
			Check.setImageResource( R.drawable.setting_check_empty );
		
		Check.setTag( position );
		
		// Complete wins over the checked icon set above: the icon is replaced, the checked flag is
		// cleared so the item stops counting as selected, and any touch listener left on a reused
		// row is removed.
		if( listData.isComplete() ){
			Check.setImageResource( R.drawable.setting_only_check );
			listData.setChecked(false);
			Check.setOnTouchListener( null );
			removeBtn.setVisibility( View.GONE );
		}else if( isSet != 1 ){
			Check.setOnTouchListener( new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					ImageView check = (ImageView) v;
					final int position = (Integer) v.getTag();
					final boolean state = mItem.get(position).isChecked();
					// The counter is found from the root view and its text must be a plain
					// integer, or Integer.valueOf throws.
					final TextView countView = (TextView) v.getRootView().findViewById( R.id.Schedule_Plan_Lecture_Count );
					int count = Integer.valueOf( countView.getText().toString() );
					
					switch ( event.getAction() ){
					
						// A press only shows a focused icon and a highlight; the flag itself
						// changes on release.
						case MotionEvent.ACTION_DOWN :
							
							if( state ) check.setImageResource( R.drawable.setting_check_on_focus );
							else check.setImageResource( R.drawable.setting_check_empty_focus );
							
							v.setBackgroundColor( 0xFF75D1FF );
							break;
							
						case MotionEvent.ACTION_UP :	
							
							// Toggle the check state and update the selected-lecture counter
							if( state ){
								check.setImageResource( R.drawable.setting_check_empty );
								count--;
							}else{
								check.setImageResource( R.drawable.setting_check_on );
								count++;
							}
							
							mItem.get(position).setChecked( !state );
							countView.setText( String.valueOf( count ) );
							
							v.setBackgroundColor( Color.TRANSPARENT );
							break;
					}
					
					// Returning true claims the gesture on ACTION_DOWN, which is what lets the
					// later ACTION_UP reach this listener.
					return true;
				}
			});
			
			removeBtn.setVisibility( View.VISIBLE );
			removeBtn.setOnClickListener( new View.OnClickListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick( View v ) {
					
					final int position = Integer.valueOf( String.valueOf(v.getTag()) );
					final View itemView = v.getRootView(); 
					final TextView countView = (TextView) itemView.findViewById( R.id.Schedule_Plan_Lecture_Count );
					final ListView displayView = (ListView) itemView.findViewById( R.id.Schedule_Plan_Lecture_ListView );
					
					// The list position is turned into a child index by subtracting the first
					// visible position; for example, position 12 with first visible position 10
					// removes child 2.
					displayView.removeViewInLayout( displayView.getChildAt( position - displayView.getFirstVisiblePosition() ) );
					mItem.remove( position );
					
					// The counter is rebuilt by counting checked items rather than adjusted,
					// because the removed item may or may not have been checked.
					int count = 0;
					for( Schedule_Plan_Lecture_ListItem item : mItem ) 
						if( item.isChecked() ) count++;
					
					countView.setText( String.valueOf(count) );
					
					// Notifying makes getView run again, so the positions stored in the tags match
					// the shortened list.
					Schedule_Plan_Lecture_ListAdapter.this.notifyDataSetChanged();
				}
			});
		}else{
			
			removeBtn.setVisibility( View.GONE );
			Check.setImageResource( R.drawable.setting_only_check );
		}
		
		Name.setText( listData.getLectureName() );
		
		int TotalTime = listData.getLectureTime();
		
		// The time is treated as seconds: 125 gives 2 and 5, each shown with its minute or second
		// suffix. Zero parts are skipped, so 60 shows only minutes and 0 shows an empty string.
		int Time_Minute = TotalTime/60;		
		int Time_Second = TotalTime%60;		
		
		String Time_Full = "";
		
		if( Time_Minute != 0 )
			Time_Full = Time_Full.concat( String.valueOf( Time_Minute ) ).concat("분 ");
		if( Time_Second != 0 )
			Time_Full = Time_Full.concat( String.valueOf( Time_Second ) ).concat("초");
		
		Time.setText( Time_Full );
		Source.setText( listData.getLectureSource() );
		
		return itemView;
	}
}
