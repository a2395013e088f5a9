/*
 * Fragment that shows an eight-key math keypad and edits the answer row formed by the focused
 * EditText's parent. Key 0 erases: inside a field it deletes the character before the cursor. At
 * the start of a field inside a LinearLayout tagged "subContainer", it removes the preceding child
 * and joins the field with an EditText before that. Any other key splits the focused field at the
 * cursor, then inserts the key's input layout and a new EditText holding the text after the
 * cursor. Both the adapter and getMathSymbolView read mInputListItem by position.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;

import java.util.ArrayList;

public class Problem_Base_Input_Page_Math extends BaseFragment {
    View v;
    Context mContext;
    LayoutInflater mInflater;

    GridView mInputListView;
    ArrayList<Problem_Base_Input_Math_ListItem> mInputListItem;
    Problem_Base_Input_Math_ListAdapter mInputListAdapter;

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
    	
        mInputListItem = new ArrayList<Problem_Base_Input_Math_ListItem>();
        
        // Entry 0 is the erase key: the adapter draws it with the delete layout and the click
        // handler never reads its layouts, so its IDs only fill the slot.
        mInputListItem.add(new Problem_Base_Input_Math_ListItem("지우개", R.layout.problem_input_item_fraction_d, R.layout.problem_input_item_fraction));
        mInputListItem.add(new Problem_Base_Input_Math_ListItem("분수", R.layout.problem_input_item_fraction_d, R.layout.problem_input_item_fraction));
        mInputListItem.add(new Problem_Base_Input_Math_ListItem("지수", R.layout.problem_input_item_expo_d, R.layout.problem_input_item_expo));
        
        mInputListItem.add(new Problem_Base_Input_Math_ListItem("루트", R.layout.problem_input_item_root_d, R.layout.problem_input_item_root));
        mInputListItem.add(new Problem_Base_Input_Math_ListItem("선분", R.layout.problem_input_item_line1_d, R.layout.problem_input_item_line1));
        mInputListItem.add(new Problem_Base_Input_Math_ListItem("반직선", R.layout.problem_input_item_line2_d, R.layout.problem_input_item_line2));

        mInputListItem.add(new Problem_Base_Input_Math_ListItem("직선", R.layout.problem_input_item_line3_d, R.layout.problem_input_item_line3));
        mInputListItem.add(new Problem_Base_Input_Math_ListItem("순환소수", R.layout.problem_input_item_circul_d, R.layout.problem_input_item_circul));
        
        mInputListAdapter = new Problem_Base_Input_Math_ListAdapter(mContext, mInputListItem);
        mInputListView.setAdapter(mInputListAdapter);
        mInputListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                try {
                	View focusedView = getActivity().getCurrentFocus();
                	
                	if( position == 0 ) {
                		
                		if( focusedView instanceof EditText ){
                			// With the cursor past the start, one character before it is deleted;
                			// e.g. "123" with the cursor at 2 becomes "13" with the cursor at 1.
                			if( ((EditText) focusedView).getSelectionStart() > 0 ) {
		                		Editable insertedStr = ((EditText) focusedView).getText();
	                			int FocusedPrimary = ((EditText) focusedView).getSelectionStart();
	                			
	                			insertedStr.delete(FocusedPrimary-1, FocusedPrimary);
	                			
	                			((EditText) focusedView).setText(insertedStr);
	                			((EditText) focusedView).setSelection(FocusedPrimary-1);
		                		
	                		} else if( focusedView.getParent() instanceof LinearLayout ){
	                			// With the cursor at 0, erasing reaches the previous sibling only
	                			// when the field sits in a LinearLayout tagged "subContainer".
	                			LinearLayout parentSubContainer = (LinearLayout) focusedView.getParent();
	                			
		                    	if( parentSubContainer.getTag() != null && parentSubContainer.getTag().equals("subContainer") ){
		                    		// Index of the focused field among its siblings; it stays 0 if
		                    		// no match is found, and the step below then does nothing.
		                    		int myChildNo = 0;
		                    		
		                    		int numOfChild = parentSubContainer.getChildCount();
		                    		
		                    		for(int i = 0 ; i < parentSubContainer.getChildCount() ; i++) {
			                    		if (parentSubContainer.getChildAt(i).equals(focusedView)) {
			                    			myChildNo = i;
			                    			break;
			                    		}	                    			
		                    		}
		                    		
		                    		if(myChildNo > 0){
		                    			
		                    			if(parentSubContainer.getChildAt(myChildNo-1) instanceof EditText ){
		                    				Editable beforeStr =  ((EditText) parentSubContainer.getChildAt(myChildNo-1)).getText();
		                    				((EditText) focusedView).setText(beforeStr.delete(beforeStr.length()-1, beforeStr.length()-1));
		                    			}

		                    			// Removes the child just before the focused field, such as
		                    			// an inserted symbol view, and the index drops by one so
		                    			// it still points at the focused field.
		                    			parentSubContainer.removeViewAt(myChildNo-1);
		                    			myChildNo = myChildNo - 1;
		                    				
		                    			// If an EditText now comes before the field, its text is
		                    			// put in front of the focused text and that field is
		                    			// removed, and the cursor then goes to the end. E.g.
		                    			// children "ab", a symbol and "cd" with the cursor at the
		                    			// start of "cd" become one field "abcd" with the cursor
		                    			// after "d".
		                    			if( myChildNo > 0 ) {
			                    			if(parentSubContainer.getChildAt(myChildNo-1) instanceof EditText ){
			                    				Editable beforeStr =  ((EditText) parentSubContainer.getChildAt(myChildNo-1)).getText();
			                    				((EditText) focusedView).setText(beforeStr.append(((EditText) focusedView).getText()));
			                    				parentSubContainer.removeViewAt(myChildNo-1);
			                    			}
			                    		}
		                    			((EditText) focusedView).setSelection(((EditText) focusedView).length());
		                    			
		                    		}
		                    	}
	                		}
                		}
                	} else {
                    	// Insertion only happens for an EditText directly inside a LinearLayout
                    	// tagged "subContainer"; any other focused view is left alone.
                    	if( focusedView instanceof EditText && focusedView.getParent() instanceof LinearLayout ) {
                			LinearLayout parentSubContainer = (LinearLayout) focusedView.getParent();

	                    	if(parentSubContainer.getTag() != null && parentSubContainer.getTag().equals("subContainer")) {
	                			
	                			//에딧텍스트에서 해당 입력창이 몇번째 child인지 파악한다.
	                			int childNo = 0;
	                    		// Setting i to the child count ends the loop at the first match;
	                    		// childNo stays 0 if there is none.
	                    		for(int i = 0 ; i < parentSubContainer.getChildCount() ; i++) {
		                			if (parentSubContainer.getChildAt(i).equals(focusedView)) {
		                				childNo = i;
		                				i = parentSubContainer.getChildCount();
		                			}	                    			
	                    		}

	                    		// afterStr stays empty when the cursor is at the end, so the field
	                    		// added after the symbol starts empty.
	                    		String afterStr = "";
	                    		EditText focusedEditText = ((EditText) focusedView);
	                    		if( focusedEditText.getSelectionStart() < focusedEditText.length() ) {
		    		                int cursorPoint = ((EditText) focusedView).getSelectionStart() ;
		                    		Editable beforeStr = focusedEditText.getText();
		                    		// The text after the cursor moves to the new field and the
		                    		// focused field keeps the text before it; e.g. "1234" with the
		                    		// cursor at 2 leaves "12" and carries "34".
		                    		afterStr = beforeStr.subSequence(cursorPoint, beforeStr.length()).toString();
		                    		
		                    		((EditText) focusedView).setText(beforeStr.subSequence(0, cursorPoint));
		                    		
		                    		// A cursor at 0 leaves the focused field empty, so it is
		                    		// removed and childNo drops to one before its slot. E.g. "34"
		                    		// at index 0 with the cursor at 0 ends as the symbol at 0 and
		                    		// "34" at 1.
		                    		if( cursorPoint == 0 ) {
		                    			parentSubContainer.removeViewAt(childNo);
		                    			childNo--;
		                    		}
	                    		}

			                    View mathSymbolAdd = getMathSymbolView(position);
	                    		// The symbol goes right after the focused field and the new field
	                    		// right after the symbol, so the text keeps its order around the
	                    		// inserted view.
	                    		parentSubContainer.addView(mathSymbolAdd, childNo+1);

			                    // Inflated with a null root, so the root's layout_ attributes are
			                    // dropped and addView applies the container's default parameters.
			                    EditText newEditText = (EditText) mInflater.inflate(R.layout.problem_item_short_edittext,null);
			                    newEditText.setText(afterStr);
			                    
	                    		parentSubContainer.addView(newEditText, childNo+2);
	                    		
	                    		// Focus is requested for the symbol view at childNo+1, not for the
	                    		// new field.
	                    		parentSubContainer.getChildAt(childNo+1).requestFocus();
	                    		

	                    	} else if( parentSubContainer.getTag() != null && !parentSubContainer.getTag().equals("frac") ) {
	                    		
	                    	} else if( parentSubContainer.getTag() != null && !parentSubContainer.getTag().equals("exp") ) {
	                    		
	                    	} else {
	                    		
	                    	}
                    	}
                	}
                } catch (Exception e) {
                }
            }
        });
    }
    
    /**
     * Inflates a new copy of the item's input layout on each call, so every tap inserts an
     * independent view.
     */
    private View getMathSymbolView( int position )
    {
    	Problem_Base_Input_Math_ListItem item = mInputListItem.get(position);
        
        View mathSymbolAdd = mInflater.inflate(item.getInputResourceID(), null);
        // Only a layout tagged "circul" gets the background watcher. The background follows the
        // field length: one character or fewer keeps the single background, more switches to the
        // double one.
        if( mathSymbolAdd.getTag() != null && mathSymbolAdd.getTag().equals("circul") ) {
        	// Expects this nesting: a LinearLayout root whose first child is the background
        	// LinearLayout, whose first child is a LinearLayout holding the EditText first. Any
        	// other shape makes these casts throw.
        	final LinearLayout layout = (LinearLayout) mathSymbolAdd;
        	// bgLayout is final because the watcher below captures it and swaps its background.
        	final LinearLayout bgLayout = (LinearLayout) layout.getChildAt(0);
        	EditText inputEdit = (EditText) ((LinearLayout) bgLayout.getChildAt(0)).getChildAt(0);
        	
        	inputEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// onTextChanged receives the field's whole new text, not just the changed
					// part, so deleting back to one character restores the single background.
					if( s.length() <= 1 ) {
						bgLayout.setBackgroundResource(R.drawable.input_math_circul_single);
					} else {
						bgLayout.setBackgroundResource(R.drawable.input_math_circul_double);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
        }
        
        return mathSymbolAdd;
    }
}
