/*
 * Feeds a list of strings to a spinner, rendering each entry after the first as a text row in
 * sns_modify_item and the first entry as a hidden empty container.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Pattern_List_Chapter_SpinnerAdapter extends BaseAdapter {
    private final Context mContext;

    private final ArrayList<String> mListItem;



    public Pattern_List_Chapter_SpinnerAdapter(Context context, ArrayList<String> listItem){
        mContext = context;
        mListItem = listItem;
    }



    @Override
    public int getCount() {
        return mListItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The passed-in view is never reused; inflating anew on each call keeps the hidden empty
        // layout from being rebound as a text row, and a text row from being rebound as the hidden
        // entry.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Position 0 gets a GONE empty layout, so it takes no space on screen while still counting
        // in getCount and getItem.
        if(position == 0){
            view = inflater.inflate(R.layout._empty_container, parent, false);
            view.setVisibility(View.GONE);
        }else{
            view = inflater.inflate(R.layout.sns_modify_item, parent, false);

            TextView mContentView = view.findViewById(R.id.sns_modify_option);
            mContentView.setText(mListItem.get(position));
        }
        return view;
    }
}
