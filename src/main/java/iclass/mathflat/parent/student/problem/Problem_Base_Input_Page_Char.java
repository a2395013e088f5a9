/*
 * Fragment that shows a grid of six symbol keys and types the tapped symbol into whichever
 * EditText has focus in the activity. The list is built once in onCreateView and bound to the grid
 * through Problem_Base_Input_Char_ListAdapter. The click handler reads the same list again by
 * position. A tap when no EditText has focus changes nothing.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;

import java.util.ArrayList;

public class Problem_Base_Input_Page_Char extends BaseFragment {
    View v;
    Context mContext;
    LayoutInflater mInflater;

    GridView mInputListView;
    ArrayList<Problem_Base_Input_Char_ListItem> mInputListItem;
    Problem_Base_Input_Char_ListAdapter mInputListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity().getBaseContext();
        mInflater = inflater;
        v = inflater.inflate(R.layout.problem_input_frag_math, null);

        setInitInputKeyboard();

        return v;
    }

    private void setInitInputKeyboard() {
    	mInputListView = (GridView) v.findViewById(R.id.problem_book_input_MathList);
    	
        mInputListItem = new ArrayList<Problem_Base_Input_Char_ListItem>();
        
        mInputListItem.add(new Problem_Base_Input_Char_ListItem("π", "파이"));
        mInputListItem.add(new Problem_Base_Input_Char_ListItem("∠", "각"));
        mInputListItem.add(new Problem_Base_Input_Char_ListItem("△", "삼각형"));
        
        mInputListItem.add(new Problem_Base_Input_Char_ListItem("□", "사각형"));
        mInputListItem.add(new Problem_Base_Input_Char_ListItem("∽", "닮음"));
        mInputListItem.add(new Problem_Base_Input_Char_ListItem("≡", "합동"));

        mInputListAdapter = new Problem_Base_Input_Char_ListAdapter(mContext, mInputListItem);
        mInputListView.setAdapter(mInputListAdapter);
        mInputListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            	
                try {
                	View focusedView = getActivity().getCurrentFocus();
                	
                	if( focusedView instanceof EditText ) {
                		EditText FocusedEditText = ((EditText) focusedView);
                		Editable insertedStr = FocusedEditText.getText();
	                	
                		// Inserts at the selection end, so when a range is selected the symbol
                		// goes after it and the selected text stays.
                		int FocusedPrimary = FocusedEditText.getSelectionEnd();
                		
                		// Editable.insert changes the field's text in place and returns it, and
                		// setText applies it again, so the cursor is placed explicitly on the next
                		// line.
                		FocusedEditText.setText(insertedStr.insert(FocusedPrimary, mInputListItem.get(position).getChar()));
                		// The +1 relies on a one-character symbol, and every entry here is one
                		// character; e.g. inserting π at 3 in "2x+1" gives "2x+π1" with the cursor
                		// at 4.
                		FocusedEditText.setSelection(FocusedPrimary+1);
                	}
                } catch (Exception e) {
                }
            }
        });
    }
}
