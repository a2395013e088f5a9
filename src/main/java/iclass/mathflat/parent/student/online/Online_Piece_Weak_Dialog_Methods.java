/*
 * Runs the "auto extract" dialog and the list's view-mode toggle for Online_Piece_Weak_Dialog. The
 * dialog offers a total problem count, three difficulty buttons that set mLevel, and a check box
 * choosing between picking patterns at random and splitting the total over already-checked
 * patterns. On confirm it rewrites check state, custom level and custom problem count in the
 * parent's mListItem, then refreshes the parent's adapter and total. The toggle swaps the parent's
 * list adapter between all items and a snapshot of the checked ones.
 */
package iclass.mathflat.parent.student.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;
import java.util.Random;

public class Online_Piece_Weak_Dialog_Methods implements View.OnClickListener{

	Context mContext;
	Online_Piece_Weak_Dialog mParent;
	/**
	 * Difficulty chosen in the dialog: 1 is the hard button, 2 normal, 3 easy;
	 * showSelectAutoDialog resets it to 2.
	 */
	int mLevel = 2;
	
	/**
	 * Snapshot of checked items for the filtered view; it holds the same item objects, so edits
	 * there reach mListItem.
	 */
	ArrayList<Online_List_Item> mTempListItem;
	
	private static final int VIEW_MODE_ALL = 1;
	private static final int VIEW_MODE_ONLY_CHECKED = 2;
	int mViewMode = VIEW_MODE_ALL;
	
	public Online_Piece_Weak_Dialog_Methods( Context context, Online_Piece_Weak_Dialog parent ) {
		
		mContext = context;
		mParent = parent;
	}
	
	/**
	 * Assigned before show(), so the click handlers below can dismiss it.
	 */
	Dialog selectDialog;
	/**
	 * The button, confirm and cancel handlers all work on the parent's list and dialog state
	 * through mParent.
	 */
	public void showSelectAutoDialog( final Online_Piece_Weak_Dialog activity ) {
		
		mLevel = 2;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AlertDialog.Builder builder = new AlertDialog.Builder( activity );
		View layout = inflater.inflate(R.layout.online_study_weak_select_dialog, null);
		final NumberPicker OnlineStudy_Weak_Select_Problem_Number = (NumberPicker)layout.findViewById( R.id.OnlineStudy_Weak_Select_Problem_Number );
		Button OnlineStudy_Weak_Select_Level_Hard = (Button)layout.findViewById( R.id.OnlineStudy_Weak_Select_Level_Hard );
		Button OnlineStudy_Weak_Select_Level_Normal = (Button)layout.findViewById( R.id.OnlineStudy_Weak_Select_Level_Normal );
		Button OnlineStudy_Weak_Select_Level_Easy = (Button)layout.findViewById( R.id.OnlineStudy_Weak_Select_Level_Easy );
		final CheckBox OnlineStudy_Weak_Select_IsInPattern = (CheckBox)layout.findViewById( R.id.OnlineStudy_Weak_Select_IsInPattern );
		
		OnlineStudy_Weak_Select_Level_Hard.setOnClickListener(this);
		OnlineStudy_Weak_Select_Level_Normal.setOnClickListener(this);
		OnlineStudy_Weak_Select_Level_Easy.setOnClickListener(this);
		
		Button setButton = (Button)layout.findViewById(R.id.OnlineStudy_Weak_Select_Set_Button);
		Button cancelButton = (Button)layout.findViewById(R.id.OnlineStudy_Weak_Select_Cancel_Button);

		// The total is picked from 1 to 99, starting at 25.
		OnlineStudy_Weak_Select_Problem_Number.setMinValue(1);
		OnlineStudy_Weak_Select_Problem_Number.setMaxValue(99);
		OnlineStudy_Weak_Select_Problem_Number.setValue(25);
		
		setButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int problemNumber = OnlineStudy_Weak_Select_Problem_Number.getValue();
				
				if( OnlineStudy_Weak_Select_IsInPattern.isChecked() == false )
				{
					// Random mode first clears every check so only the new picks stay selected.
					for( int i=0; i<mParent.mListItem.size(); i++ )
					{
						mParent.mListItem.get(i).setChecked(false);
						
						// Each run sets the custom level one step from the base level, so repeated
						// runs give the same result. The guard tests the base level.
						if( mLevel == 3 )
						{
							if( mParent.mListItem.get(i).getLevel() > 2 )
								mParent.mListItem.get(i).setCustomLevel(mParent.mListItem.get(i).getLevel()-1);
						}
						else if( mLevel == 1 )
						{
							if( mParent.mListItem.get(i).getLevel() < 6 )
								mParent.mListItem.get(i).setCustomLevel(mParent.mListItem.get(i).getLevel()+1);
						}
					}
					
					ArrayList<Integer> temp = new ArrayList<Integer>();
					
					int patternNumber;
					
					// The number of patterns starts as the smaller of the requested total and the
					// list size.
					if( mParent.mListItem.size() > problemNumber )
						patternNumber = problemNumber;
					else
						patternNumber = mParent.mListItem.size();
					
					// Below 10 the count is kept; 10 to 29 becomes 10; from 30 it is a third, e.g.
					// 99 requested with 40 items gives 40 then 13 patterns.
					if( patternNumber >= 10 )
					{
						if( patternNumber < 30 )
						{
							patternNumber = 10;
						}
						else
						{				
							patternNumber = patternNumber/3;
						}
					}

					// With an empty list, the loop is skipped. Because patternNumber never exceeds
					// the list size, enough distinct picks always exist.
					int checkIndex = 0;          //200회 이상 중복일 경우 종료
					while( patternNumber > 0 )
					{
						Random rand = new Random();
						int index = rand.nextInt( mParent.mListItem.size() );
						// Each pick takes the remaining total divided by the remaining picks, so
						// the last pick absorbs the rest; 25 over 10 gives five 2s then five 3s,
						// adding to 25.
						int currentProblemNumber = problemNumber/patternNumber;
						
						if( temp.indexOf(index) == -1  )
						{
							temp.add(index);
							mParent.mListItem.get(index).setChecked(true);
							mParent.mListItem.get(index).setCustomProblemNumber(currentProblemNumber);
							patternNumber--;
							problemNumber -= currentProblemNumber;
						}
						else
							checkIndex++;
						
						// If this cap ends the loop early, the unassigned part of the total goes
						// to no item.
						if( checkIndex >= 200 )
							break;	
					}
					
					// In checked-only view the old snapshot is stale; toggling switches the list
					// back to all items.
					if( mViewMode == VIEW_MODE_ONLY_CHECKED )
						selectPatternViewMode();
				}
				else
				{
					// Keeps the user's checks and only spreads the total over them; with none
					// checked the second loop assigns nothing.
					int numberOfCheck = 0;
					for( int i=0; i<mParent.mListItem.size(); i++ )
					{	
						if( mParent.mListItem.get(i).isChecked() == true )
							numberOfCheck++;
						
						if( mLevel == 3 )
						{
							if( mParent.mListItem.get(i).getLevel() > 2 )
								mParent.mListItem.get(i).setCustomLevel(mParent.mListItem.get(i).getLevel()-1);
						}
						else if( mLevel == 1 )
						{
							if( mParent.mListItem.get(i).getLevel() < 6 )
								mParent.mListItem.get(i).setCustomLevel(mParent.mListItem.get(i).getLevel()+1);
						}
							
					}
					
					for( int i=mParent.mListItem.size()-1; i>=0; i-- )
					{
						if( mParent.mListItem.get(i).isChecked() == true )
						{	
							// Same split as random mode, walked from the end, e.g. 25 over three
							// checked items gives 8, 8, then 9 to the earliest one.
							int currentProblemNumber = problemNumber/numberOfCheck;
							mParent.mListItem.get(i).setCustomProblemNumber(currentProblemNumber);
							numberOfCheck--;
							problemNumber -= currentProblemNumber;
						}
						else
							continue;
					}
				}
				
				// The adapter is refreshed before the total is recomputed, so rows show the new
				// counts and levels.
				mParent.mAdapter.notifyDataSetChanged();
				
				mParent.updateProblemTotal();
				
				if( selectDialog.isShowing() == true  )
					selectDialog.dismiss();
				
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if( selectDialog.isShowing() == true  )
					selectDialog.dismiss();
			}
		});
		
		builder.setView( layout );
		selectDialog = builder.create();
		
		selectDialog.setTitle("자동 추출");
		selectDialog.show();
	}


	/**
	 * Highlights the chosen difficulty button, finding all three through the clicked button's
	 * parent, and records the level for the next confirm.
	 */
	@SuppressWarnings("deprecation")
	private void onChangeLevelButton( int level, View parent )
	{
		Button OnlineStudy_Weak_Select_Level_Hard = (Button)parent.findViewById( R.id.OnlineStudy_Weak_Select_Level_Hard );
		Button OnlineStudy_Weak_Select_Level_Normal = (Button)parent.findViewById( R.id.OnlineStudy_Weak_Select_Level_Normal );
		Button OnlineStudy_Weak_Select_Level_Easy = (Button)parent.findViewById( R.id.OnlineStudy_Weak_Select_Level_Easy );
		if( level == 1 )
		{
			OnlineStudy_Weak_Select_Level_Hard.setBackgroundResource(R.drawable.grading_bg_button_pressed);
			OnlineStudy_Weak_Select_Level_Normal.setBackgroundResource(R.drawable.grading_bg_button);
			OnlineStudy_Weak_Select_Level_Easy.setBackgroundResource(R.drawable.grading_bg_button);
		}
		else if( level == 2 )
		{
			OnlineStudy_Weak_Select_Level_Hard.setBackgroundResource(R.drawable.grading_bg_button);
			OnlineStudy_Weak_Select_Level_Normal.setBackgroundResource(R.drawable.grading_bg_button_pressed);
			OnlineStudy_Weak_Select_Level_Easy.setBackgroundResource(R.drawable.grading_bg_button);
		}
		else if( level == 3 )
		{
			OnlineStudy_Weak_Select_Level_Hard.setBackgroundResource(R.drawable.grading_bg_button);
			OnlineStudy_Weak_Select_Level_Normal.setBackgroundResource(R.drawable.grading_bg_button);
			OnlineStudy_Weak_Select_Level_Easy.setBackgroundResource(R.drawable.grading_bg_button_pressed);
		}
		
		mLevel = level;
	}

	/**
	 * Handles only the three difficulty buttons; each passes its level and parent view to
	 * onChangeLevelButton.
	 */
	@Override
	public void onClick(View v) {
		
		switch( v.getId() )
		{
		case R.id.OnlineStudy_Weak_Select_Level_Hard :
			onChangeLevelButton( 1, (View)v.getParent() );
			break;
			
		case R.id.OnlineStudy_Weak_Select_Level_Normal :
			onChangeLevelButton( 2, (View)v.getParent() );
			break;
			
		case R.id.OnlineStudy_Weak_Select_Level_Easy :
			onChangeLevelButton( 3, (View)v.getParent() );
			break;
		}
		
	}
	
	/**
	 * Flips between the full list and a checked-only list by building a new adapter each time,
	 * which also resets its remembered row to 0.
	 */
	public void selectPatternViewMode()
	{
		if( mViewMode == VIEW_MODE_ONLY_CHECKED )
		{
			mParent.OnlineStudy_Weak_Dialog_Select_View_Mode_Button.setText("선택 유형만 보기");			
			
			mViewMode = VIEW_MODE_ALL;
			
			mParent.mAdapter = new Online_Piece_Weak_Dialog_ListAdapter(mContext, mParent, mParent.mListItem);
		}
		else if( mViewMode == VIEW_MODE_ALL )
		{
			// The filtered list is fixed at toggle time; items checked later appear only after
			// toggling again.
			mTempListItem = new ArrayList<Online_List_Item>();
			for( int i=0; i<mParent.mListItem.size(); i++ )
			{
				if( mParent.mListItem.get(i).isChecked() == true )
					mTempListItem.add( mParent.mListItem.get(i) );
			}
			
			mParent.OnlineStudy_Weak_Dialog_Select_View_Mode_Button.setText("전체 보기");
			
			mViewMode = VIEW_MODE_ONLY_CHECKED;
			
			mParent.mAdapter = new Online_Piece_Weak_Dialog_ListAdapter(mContext, mParent, mTempListItem);
		}
		
		mParent.mListView.setAdapter( mParent.mAdapter );
	}
	
}
