/*
 * Supplies the entries of the post-modify spinner shown on a user's own posts. Position 0 is a
 * blank entry rendered as a hidden view, so the spinner's initial selection shows nothing.
 * Positions 1 and 2 are the edit and delete labels, drawn with the sns_modify_item layout.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class SNS_ModifyAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<String> listItem;

    public SNS_ModifyAdapter(Context context) {
        mContext = context;
        listItem = new ArrayList<String>();
        // The blank placeholder shifts the real options to positions 1 (edit) and 2 (delete).
        listItem.add("");
        listItem.add("게시물 수정");
        listItem.add("게시물 삭제");
    }

    @Override
    public int getCount() {

        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public android.view.View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = null;
        // No convertView is reused. Each call inflates a new view, because the two positions use
        // different layouts.
        if (position == 0) {
            v = inflater.inflate(R.layout._empty_container, parent, false);
            v.setVisibility(View.GONE);
        } else {
            v = inflater.inflate(R.layout.sns_modify_item, parent, false);
            TextView tv = (TextView) v.findViewById(R.id.sns_modify_option);
            tv.setText(listItem.get(position));
        }
        return v;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
