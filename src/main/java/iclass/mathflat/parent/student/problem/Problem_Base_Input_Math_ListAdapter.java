/*
 * Grid adapter for the math-symbol keypad. Position 0 always shows the delete-key layout and
 * ignores its item. Every other cell shows the item's name and a preview inflated from its display
 * layout ID. A fresh view is inflated on every call and convertView is never reused.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Problem_Base_Input_Math_ListAdapter extends BaseAdapter{
    private final Context mContext;
    private final ArrayList<Problem_Base_Input_Math_ListItem> mItem;

    public Problem_Base_Input_Math_ListAdapter(Context context, ArrayList<Problem_Base_Input_Math_ListItem> item){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The first cell is the erase key, and Problem_Base_Input_Page_Math treats a tap on
        // position 0 as delete, so that entry's name and layouts are never shown.
        if( position == 0 ){
        	View view = inflater.inflate(R.layout.problem_input_item_del, parent, false);

            return view;
        }
        
        View view = inflater.inflate(R.layout.problem_input_item_basic_d, parent, false);
        
        TextView mathSymbol = (TextView) view.findViewById(R.id.problem_input_item_basic_text);
        mathSymbol.setText(mItem.get(position).getMathSymbolName());
        
        LinearLayout mathSymbolView = (LinearLayout) view.findViewById(R.id.problem_input_item_basic_frame);
        
        // Clears the frame before adding the preview so that only this item's layout sits inside
        // it.
        mathSymbolView.removeAllViews();
        mathSymbolView.addView(inflater.inflate(mItem.get(position).getLayoutResourceID(), parent, false));

        return view;
    }
}
