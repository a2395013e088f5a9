/*
 * Feeds a ListView one row per Online_List_Item and reuses recycled row views. getView fills each
 * row from the item at that position. The item's level code picks the title bar background and a
 * level label, three item strings fill the text fields, and the rank text comes from the row
 * position rather than from the item.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Online_List_ListAdapter extends BaseAdapter {
    private final ArrayList<Online_List_Item> mItem;
    private final Context mContext;

    LayoutInflater inflater;

    public Online_List_ListAdapter(Context context, ArrayList<Online_List_Item> item) {
        mContext = context;
        mItem = item;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list asks getItem and getView for no position.
        if(mItem == null)
            return 0;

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
        // A layout is inflated only when the list passes no recycled view. A recycled view keeps
        // the bar colour and texts of its last row until the steps below overwrite them.
        if(convertView == null){
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.online_study_list_item, parent, false);
        }

        View titleBar = (View) convertView.findViewById(R.id.OnlineStudy_list_item_titlebar);
        TextView Rank = (TextView) convertView.findViewById(R.id.OnlineStudy_list_item_ranka);
        TextView Chapter = (TextView) convertView.findViewById(R.id.OnlineStudy_list_item_chapterlittle);
        TextView Level = (TextView) convertView.findViewById(R.id.OnlineStudy_list_item_level);
        TextView Pattern = (TextView) convertView.findViewById(R.id.OnlineStudy_list_item_unit);
        TextView CorrectRate = (TextView) convertView.findViewById(R.id.OnlineStudy_list_item_rate);

        Online_List_Item item = mItem.get(position);

        String levelString = "";
        // Codes 2 to 6 map to the labels 레벨 1 to 레벨 5, one lower than the code; for example, code
        // 4 gives 레벨 3. Any other code leaves the label empty and leaves the bar background as the
        // recycled view last had it.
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

        // The rank is the position plus one, followed by a suffix string resource, so the first
        // row reads 1 plus that suffix whatever the item holds.
        String strRank = String.valueOf(position+1).concat(mContext.getString(R.string.Chapter_Statistics_ItemAdapter_Rank));
        Rank.setText(strRank);

        return convertView;
    }
}
