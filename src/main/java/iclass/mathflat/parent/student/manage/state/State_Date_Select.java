/*
 * Shows a dialog with two date pickers for choosing a start and end date, and writes the chosen
 * range back into a State object. Dates are kept as yyyyMMdd strings in mStartDate and mEndDate.
 * Each picker's listener rejects a date that would put the start after the end and rolls the
 * picker back; otherwise it refreshes the range label and the day-count label. The complete button
 * copies both strings into the State, restyles its period buttons to mark the custom choice, sets
 * period mode 3 and calls initStateData. showDialog must run before onClick, because the views,
 * strings and dialog are only set there.
 */
package iclass.mathflat.parent.student.manage.state;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class State_Date_Select implements View.OnClickListener
{
	Dialog d;
	Context mContext;
	LayoutInflater mInflater;
	private TextView Manage_State_Date_Choice_Calendar;
	private TextView Manage_State_Date_Choice_Term;
	private Button Manage_State_Date_Complete;
	
	private String mStartDate, mEndDate;
	private DatePicker StartDate, EndDate;
	
	State mState;
	
	/**
	 * The inflater is fetched once here, while the dialog itself is built later against the
	 * State's activity.
	 */
	public State_Date_Select( Context c, State state )
	{
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		mState = state;
	}
	
	public void showDialog()
	{
		d = new Dialog( mState.getActivity() );
		d.setTitle( "기간 선택" );
		View dialogView = mInflater.inflate( R.layout.dialog_date_choice, null );
		
		Manage_State_Date_Choice_Calendar 	= (TextView) dialogView.findViewById( R.id.Dialog_Date_Choice_Calendar );
		Manage_State_Date_Choice_Term 		= (TextView) dialogView.findViewById( R.id.Dialog_Date_Choice_Term );
		Manage_State_Date_Complete 			= (Button) dialogView.findViewById( R.id.Dialog_Date_Choice_Complete );
		
		Manage_State_Date_Complete.setOnClickListener( this );
		
		StartDate 	= (DatePicker) dialogView.findViewById( R.id.Dialog_Date_Choice_StartDate );
		EndDate 	= (DatePicker) dialogView.findViewById( R.id.Dialog_Date_Choice_EndDate ); 
		
		mStartDate 	= getDateString( StartDate.getYear(), StartDate.getMonth()+1, StartDate.getDayOfMonth() );
		mEndDate 	= getDateString( StartDate.getYear(), StartDate.getMonth()+1, StartDate.getDayOfMonth() );
		
		Manage_State_Date_Choice_Calendar.setText( getCompleteDate() );
		
		// init sets the picker to the date it already shows; its purpose here is to attach the
		// change listener.
		StartDate.init( StartDate.getYear(), StartDate.getMonth(), StartDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged( DatePicker view, int year, int monthOfYear, int dayOfMonth ) {

				// Reject a start date after the end date and roll the picker back
				if( Integer.valueOf( getDateString( year, monthOfYear+1, dayOfMonth ) ) > Integer.valueOf( mEndDate ) )
				{
					Toast.makeText( mContext, "시작 일이 더 앞설 수 없습니다.", Toast.LENGTH_SHORT).show();
					// The stored start string is split back into year, month and day, with the
					// month made zero-based again for the picker. If updateDate fires this
					// listener again, the restored date passes the check.
					view.updateDate( Integer.valueOf( mStartDate.substring( 0, 4 ) ), ( Integer.valueOf( mStartDate.substring( 4, 6 ) ) - 1 ), Integer.valueOf( mStartDate.substring( 6, 8 ) ) );
				}
				else
				{
					mStartDate = getDateString( year, monthOfYear+1, dayOfMonth );
					
					Manage_State_Date_Choice_Calendar.setText( getCompleteDate() );
					Manage_State_Date_Choice_Term.setText( getDateGap() );
				}
			}
		});
		
		EndDate.init( EndDate.getYear(), EndDate.getMonth(), EndDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged( DatePicker view, int year, int monthOfYear, int dayOfMonth ) {

				// Reject an end date before the start date and roll the picker back
				if( Integer.valueOf( getDateString( year, monthOfYear+1, dayOfMonth ) ) < Integer.valueOf( mStartDate ) )
				{
					Toast.makeText( mContext, "시작 일이 더 앞설 수 없습니다.", Toast.LENGTH_SHORT).show();
					view.updateDate( Integer.valueOf( mEndDate.substring( 0, 4 ) ), ( Integer.valueOf( mEndDate.substring( 4, 6 ) ) - 1 ), Integer.valueOf( mEndDate.substring( 6, 8 ) ) );
				}
				else
				{
					// Only an accepted date replaces mEndDate, so the stored strings always hold
					// the last valid pair.
					mEndDate = getDateString( year, monthOfYear+1, dayOfMonth );
					
					Manage_State_Date_Choice_Calendar.setText( getCompleteDate() );
					Manage_State_Date_Choice_Term.setText( getDateGap() );
				}
			}
		});
		
		d.setContentView( dialogView );
		d.show();
	}	

	// Formats a date as yyyyMMdd
	private String getDateString( int year, int month, int day ){
		
		// Padding month and day to two digits keeps the string at eight characters for a
		// four-digit year, which the fixed substring offsets elsewhere rely on.
		String s_month 	= ( month < 10 ) ? "0".concat( String.valueOf( month ) ) : String.valueOf( month );
		String s_day 	= ( day < 10 ) ? "0".concat( String.valueOf( day ) ) : String.valueOf( day );
		
		return String.valueOf( year ).concat( s_month ).concat( s_day );
	}

	/**
	 * Builds "MM-dd ~ MM-dd" from characters 4 to 8 of each string, leaving out the year.
	 */
	private String getCompleteDate(){
		return mStartDate.substring(4, 6).concat( "-" ).concat( mStartDate.substring(6, 8 ) ).concat( " ~ " ).concat( mEndDate.substring(4, 6).concat( "-" ).concat( mEndDate.substring(6, 8 ) ) );
	}
	
	private String getDateGap()
	{
		int dayGap = getDiffDayCount(mStartDate, mEndDate);
		
		return String.valueOf( dayGap ).concat( "일" );
	}
	
	/**
	 * Both strings are parsed in UTC, so no daylight-saving shift alters the millisecond gap.
	 * Dividing by a day's milliseconds then gives whole days: the same date gives 0 and
	 * consecutive dates give 1. A parse failure returns 0.
	 */
	private int getDiffDayCount( String mStartDateString, String mEndDateString )
	{
		SimpleDateFormat format 	= new SimpleDateFormat( "yyyyMMdd" );
		format.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		long calculation 			= 0;
		
		try 
		{
			Date mStartDate 	= format.parse(mStartDateString);
			Date mEndDate 		= format.parse(mEndDateString);
			
			long diff = mEndDate.getTime() - mStartDate.getTime(); 
			// 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int before it is used as a long
			// divisor.
			long diffDays = diff / (1000 * 60 * 60 * 24); 
			
			calculation = diffDays; 
		} 
		catch ( Exception e ) 
		{ 
			calculation = 0; 
		}
		
		return (int)calculation;
	}
	
	@Override
	public void onClick( View v ) 
	{
		// Only the complete button is registered with this listener.
		switch ( v.getId() )
		{
			case R.id.Dialog_Date_Choice_Complete :
				
				mState.StartDate = mStartDate;
				mState.EndDate = mEndDate;
				
				// The month and last-time buttons are greyed out and the custom button takes the
				// theme colour, marking custom as the active period.
				mState.Manage_State_Period_Month.setTextColor( Color.parseColor( "#333333" ) );
				mState.Manage_State_Period_LastTime.setTextColor( Color.parseColor( "#333333" ) );
				mState.Manage_State_Period_Month.setBackgroundColor( Color.parseColor( "#EEEEEE" ) );
	    		mState.Manage_State_Period_LastTime.setBackgroundColor( Color.parseColor( "#EEEEEE" ) );
	    		
				mState.Manage_State_Period_Custom.setTextColor( Color.parseColor( "#FFFFFF" ) );
				mState.Manage_State_Period_Custom.setBackgroundResource( R.color.theme );
	    		
				mState.Manage_State_AttendanceBox.setVisibility( View.GONE );
				
				Calendar cal = Calendar.getInstance();
				int m = cal.get( Calendar.MONTH ) + 1;
				String M;
				M = String.valueOf( m );
				if( m < 10 )
					M = "0".concat( M );
				
				// The custom button then shows the range, with each MMdd part reformatted by
				// changeDateFormat.
				mState.Manage_State_Period_Custom.setText( "기간 선택\n("
						.concat( changeDateFormat( mStartDate.substring(4, 8 ) ) )
						.concat( " ~\n").concat( changeDateFormat( mEndDate.substring(4, 8 ) ) )
						.concat( ")" ) );
				
				// The mode and both dates are in place on the State before initStateData runs.
				mState.mPeriodMode = 3;
				
				Log.i( getClass().toString(), "시작일 : " + mStartDate );
				Log.i( getClass().toString(), "종료일 : " + mEndDate );
				
				mState.initStateData();
				
				// The dialog is dismissed only if it is still showing.
				if ( d.isShowing() ) d.dismiss();
				break;
		}
	}
	
	// Converts MMdd into a "M월 d일" label
	public String changeDateFormat( String s_Date )
	{
		// Integer.valueOf drops the leading zero, so "0305" gives month 3 and day 5.
		int month = Integer.valueOf( s_Date.substring( 0, 2 ) );
		int day = Integer.valueOf( s_Date.substring( 2, 4 ) );
		
		return String.valueOf( month ).concat( "월 " ).concat( String.valueOf( day ) ).concat( "일" );
	}
}
