/*
 * Fills the summary page of the report dialog. It inflates the brief layout, copies difficulty,
 * problem count and score from the parent Piece_Report_Dialog into text views, and attaches the
 * parent's review list adapter. It must be a child fragment of that dialog and must be created
 * only after the dialog's server reply has filled those fields and built mAdapter_MoreStudy. A
 * different parent fails the cast, and a missing adapter fails at getCount.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;

import java.util.HashMap;

public class Piece_Contents_Brief 
extends BaseFragment{
	Context mContext;
	View v;
	LayoutInflater mInflater;
	Piece_Report_Dialog mParentFrag;
	
	TextView test_report_summary_difficulty;
	TextView test_report_summary_problemNumber;
	TextView test_report_summary_time;
	TextView test_report_summary_score;
	TextView test_report_summary_more_text;
	ListView test_report_MoreStudy;
	HashMap<String,Piece_Statistics_Item_ProblemLevel> mStatistics_Level;
	
	@Override 
		public View onCreateView(LayoutInflater inflater, ViewGroup container, 
		        Bundle savedInstanceState) { 
			mContext = getActivity().getBaseContext();
			mInflater = inflater;
		    v = mInflater.inflate(R.layout.test_report_brief, null);
		    mParentFrag = (Piece_Report_Dialog) getParentFragment();
		    mStatistics_Level = mParentFrag.mStatistics_Level;
		    
		    test_report_summary_difficulty = (TextView) v.findViewById(R.id.test_report_summary_difficulty);
		    test_report_summary_problemNumber = (TextView) v.findViewById(R.id.test_report_summary_problemNumber);
		    test_report_summary_time = (TextView) v.findViewById(R.id.test_report_summary_time);
		    test_report_summary_score = (TextView) v.findViewById(R.id.test_report_summary_score);
		    test_report_summary_more_text = (TextView) v.findViewById(R.id.test_report_summary_more_text);
		    
		    test_report_summary_difficulty.setText(mParentFrag.mtDifficulty);
		    // The count is an int, so it is turned into a string first, because
		    // TextView.setText(int) would treat the number as a resource id.
		    test_report_summary_problemNumber.setText(String.valueOf(mParentFrag.mtTotalProblemNumber));
		    test_report_summary_score.setText(mParentFrag.mtScore);
		    
		    test_report_MoreStudy = (ListView) v.findViewById(R.id.test_report_MoreStudy);
			test_report_MoreStudy.setAdapter(mParentFrag.mAdapter_MoreStudy);
			
			// The message shows only when no problem had a negative result. INVISIBLE rather than
			// GONE keeps its space in the layout.
			if(mParentFrag.mAdapter_MoreStudy.getCount()==0){
				test_report_summary_more_text.setVisibility(View.VISIBLE);
			}
			else{
				test_report_summary_more_text.setVisibility(View.INVISIBLE);
			}
		    return v; 
		} 
}
