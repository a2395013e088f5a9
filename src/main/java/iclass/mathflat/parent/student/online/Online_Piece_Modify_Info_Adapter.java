/*
 * Supplies the summary page's ListView with one row per problem in the shared list, showing its
 * order, unit name, type and a level label.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.study.problem.online.Problem_Online_ListItem;

import java.util.ArrayList;

public class Online_Piece_Modify_Info_Adapter extends BaseAdapter{

    private LayoutInflater inflater;
    private final Context mContext;
    private final ArrayList<Problem_Online_ListItem> mItem;

    public Online_Piece_Modify_Info_Adapter(Context context, ArrayList<Problem_Online_ListItem> item) {
        mContext = context;
		mItem = item;
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Problem_Online_ListItem getItem(int position) {
        return mItem.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        Problem_Online_ListItem item;


        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.online_study_piece_modify_info_item, parent, false);
        itemView.setTag(position);

        item = getItem(position);
        TextView numberView, patternView, typeView, levelView;
        numberView = (TextView) itemView.findViewById(R.id.OnlineStudy_Piece_Modify_Item_Number);
        patternView = (TextView) itemView.findViewById(R.id.OnlineStudy_Piece_Modify_Item_Pattern);
        typeView = (TextView) itemView.findViewById(R.id.OnlineStudy_Piece_Modify_Item_Type);
        levelView = (TextView) itemView.findViewById(R.id.OnlineStudy_Piece_Modify_Item_Level);


        // The number comes from the row position plus one, not from the item's stored problem
        // number.
        numberView.setText(String.valueOf(position+1));
        patternView.setText(item.getUnitName());
        typeView.setText(item.getProblemType());
        // Levels 1 to 5 map to their own labels. Any other value keeps this default, which is the
        // same label as level 3.
        String strLevel = "중";
        switch(item.getProblemLevelInt()){
            case 1:
                strLevel = "하";
                break;
            case 2:
                strLevel = "중하";
                break;
            case 3:
                strLevel = "중";
                break;
            case 4:
                strLevel = "상";
                break;
            case 5:
                strLevel = "최상";
                break;
            default:
        }
        levelView.setText(strLevel);

        return itemView;
    }
}
