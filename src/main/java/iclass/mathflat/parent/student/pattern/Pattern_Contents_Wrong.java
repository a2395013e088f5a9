/*
 * A fragment that lists the host activity's wrong-answer items. It reuses the activity's item list
 * and adapter instead of building its own, and shows a placeholder text when there is nothing to
 * list.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Pattern_Contents_Wrong extends Fragment {

	Context mContext;
	Pattern_Contents pattern_contents;
	ArrayList<Pattern_Contents_Wrong_ListItem> mHistoryItem;
	TextView pattern_contents_frame_List_TextView;
	ListView pattern_contents_frame_listView;
	Pattern_Contents_Wrong_ListAdapter mAdapter;


	public static Pattern_Contents_Wrong newInstance() {
		return new Pattern_Contents_Wrong();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		mContext = getActivity().getBaseContext();
		// The host activity must be a Pattern_Contents, or this cast throws.
		pattern_contents = (Pattern_Contents)getActivity();
		mHistoryItem = pattern_contents.mHistoryItem;
		mAdapter = pattern_contents.mAdapter;
		
		View v = inflater.inflate(R.layout.pattern_contents_wrong, null);
		
		pattern_contents_frame_List_TextView = (TextView)v.findViewById(R.id.pattern_contents_frame_List_TextView);
		pattern_contents_frame_listView = (ListView)v.findViewById(R.id.pattern_contents_frame_listView);
		pattern_contents_frame_listView.setAdapter(mAdapter);
		// The placeholder text shows when the adapter is null or empty. Otherwise it is set to
		// INVISIBLE, which still keeps its space in the layout.
		if(mAdapter == null || mAdapter.getCount() ==0){
			pattern_contents_frame_List_TextView.setVisibility(View.VISIBLE);
		}else{
			pattern_contents_frame_List_TextView.setVisibility(View.INVISIBLE);
		}
		
		return v;
		
	}
	
}
