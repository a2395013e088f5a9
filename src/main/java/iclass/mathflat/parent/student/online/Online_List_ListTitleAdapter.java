/*
 * Shows at most the first five Online_List_Item entries, each as a standard list-item view wrapped
 * in a separate container layout. getView builds both layouts fresh on every call and hides the
 * inner view's own title bar. It colours the container's bar by level and fills the inner texts
 * the same way the full list adapter does. It then places the inner view as the container's only
 * child.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Online_List_ListTitleAdapter extends BaseAdapter {
    private final ArrayList<Online_List_Item> mItem;
    private final Context mContext;
    LayoutInflater inflater;
    /**
     * Holds the inner view from the latest getView call; each call replaces it, so it refers to
     * one row only.
     */
    View iv = null;
    public Online_List_ListTitleAdapter(Context context, ArrayList<Online_List_Item> item) {
        mContext = context;
        mItem = item;
    }

    @Override
    public int getCount() {
        // Caps the row count at five: a list of 3 gives 3 rows, a list of 8 gives 5, and a null
        // list gives 0.
        if(mItem == null)
            return 0;
        else if (mItem.size() < 5)
            return mItem.size();

        return 5;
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
        // The passed convertView is overwritten, so every row inflates two layouts. The
        // container's bar colour therefore starts from the layout default, not from a recycled
        // row.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.online_study_getproblem_pattern, parent, false);
        iv = inflater.inflate(R.layout.online_study_list_item, parent, false);

        View titleBar = (View) convertView.findViewById(R.id.OnlineStudy_Piece_Listitem_Bar);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.OnlineStudy_Piece_Listitem_Background);

        View title = (View) iv.findViewById(R.id.OnlineStudy_list_item_titlebar);
        // The inner view's bar is hidden because this row's level colour goes on the container's
        // bar instead.
        title.setVisibility(View.GONE);
        TextView Rank = (TextView) iv.findViewById(R.id.OnlineStudy_list_item_ranka);
        TextView Chapter = (TextView) iv.findViewById(R.id.OnlineStudy_list_item_chapterlittle);
        TextView Level = (TextView) iv.findViewById(R.id.OnlineStudy_list_item_level);
        TextView Pattern = (TextView) iv.findViewById(R.id.OnlineStudy_list_item_unit);
        TextView CorrectRate = (TextView) iv.findViewById(R.id.OnlineStudy_list_item_rate);

        Online_List_Item item = mItem.get(position);

        String levelString = "";
        switch(item.getLevel()){
            case 2:
                titleBar.setBackgroundColor(Color.parseColor("#ff5a5a"));
                levelString = "레벨 1";
                break;
            case 3:
                titleBar.setBackgroundColor(Color.parseColor("#ff8331"));
                levelString = "레벨 2";
                break;
            case 4:
                titleBar.setBackgroundColor(Color.parseColor("#ffd200"));
                levelString = "레벨 3";
                break;
            case 5:
                titleBar.setBackgroundColor(Color.parseColor("#76b900"));
                levelString = "레벨 4";
                break;
            case 6:
                titleBar.setBackgroundColor(mContext.getResources().getColor(R.color.icon_blue));
                levelString = "레벨 5";
                break;
        }
        Level.setText(levelString);

        Chapter.setText(item.getChapterLittle());
        Pattern.setText(item.getUnitName());
        CorrectRate.setText(item.getRateString());

        String strRank = String.valueOf(position+1).concat(mContext.getString(R.string.Chapter_Statistics_ItemAdapter_Rank));
        Rank.setText(strRank);

        // Clearing the container before adding keeps exactly one inner view in it. The inner view
        // was just inflated and has no parent yet, as addView requires.
        layout.removeAllViews();
        layout.addView(iv);

        return convertView;
    }

}
