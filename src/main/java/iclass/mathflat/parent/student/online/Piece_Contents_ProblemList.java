/*
 * Shows the per-problem result list of the report dialog by inflating a layout with one ListView
 * and attaching the parent Piece_Report_Dialog's mAdapter to it. Like the summary page, it must be
 * a child of that dialog and must be created after the dialog has built mAdapter.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;

public class Piece_Contents_ProblemList 
extends BaseFragment{
	Context mContext;
	View v;
	LayoutInflater mInflater;
	Piece_Report_Dialog mParentFrag;
	ListView test_report_ProblemList;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	        Bundle savedInstanceState) { 
		mContext = getActivity().getBaseContext();
		mInflater = inflater;
	    v = mInflater.inflate(R.layout.test_report_problem_list, null);
	    mParentFrag = (Piece_Report_Dialog) getParentFragment();
	    
	    test_report_ProblemList = (ListView) v.findViewById(R.id.test_report_ProblemList);
	    test_report_ProblemList.setAdapter(mParentFrag.mAdapter);
	    
	    return v; 
	}
}
