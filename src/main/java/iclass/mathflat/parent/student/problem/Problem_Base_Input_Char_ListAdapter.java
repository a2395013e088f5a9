/*
 * Turns a list of character items into keyboard keys. Each key is inflated from the basic key
 * layout, labelled with the item's description, and given a frame that holds one TextView showing
 * the item's character.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

/**
 * Feeds the special-character keyboard grid. Unlike the math-symbol grid it has no delete key:
 * every position inserts its character.
 */
public class Problem_Base_Input_Char_ListAdapter extends BaseAdapter{
    private final Context mContext;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private final ArrayList<Problem_Base_Input_Char_ListItem> mItem;

    public Problem_Base_Input_Char_ListAdapter(Context context, ArrayList<Problem_Base_Input_Char_ListItem> item){
        mContext = context;
        mItem = item;
    }

    @Override
    public int getCount() {
    	return mItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mItem.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is only the position, so an id does not stay with an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: every call inflates a new key, so no state from a recycled key
        // carries over.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Same key as the math-symbol grid: the description is the label, and the frame shows the
        // character itself in place of a symbol preview.
        View view = inflater.inflate(R.layout.problem_input_item_basic_d, parent, false);
        
        TextView charDesc = (TextView) view.findViewById(R.id.problem_input_item_basic_text);
        charDesc.setText(mItem.get(position).getCharDesc());
        
        LinearLayout charView = (LinearLayout) view.findViewById(R.id.problem_input_item_basic_frame);
        
        TextView charText = new TextView(mContext);
        charText.setText(mItem.get(position).getChar());
        // The size is in dip, so the character keeps the same physical size across screen
        // densities.
        charText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        charText.setTextColor(Color.parseColor("#333333"));
        charText.setGravity(Gravity.CENTER);

        // Clearing the frame first leaves the character TextView as its only child, whatever the
        // layout put in it.
        charView.removeAllViews();
        charView.addView(charText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }
}
