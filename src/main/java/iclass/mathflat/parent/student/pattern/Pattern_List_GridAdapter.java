package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

/**
 * Pattern cells of one small chapter. Each cell shows the pattern name on the colour of its state:
 * 0 no result, 1 to 4 the correct-rate bands from low to high, 5 the star. Positions index the
 * same list the row's click listener reads.
 */
public class Pattern_List_GridAdapter extends BaseAdapter{
    private final Context mContext;
    private final ArrayList<Pattern_List_Item_UnitGrid> mItem;

    public Pattern_List_GridAdapter(Context context, ArrayList<Pattern_List_Item_UnitGrid> item){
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
    public View getView(int position, View v, ViewGroup parent) {
        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.pattern_list_grid_item, parent, false);
        }

        Pattern_List_Item_UnitGrid item = mItem.get(position);

        TextView name = (TextView) v.findViewById(R.id.pattern_list_grid_item_name);

        // Same level colours as the weak-pattern lists: red, orange, yellow, green, then blue for
        // the star. A recycled cell is always recoloured, including back to white for state 0.
        switch (item.getState()){
            case 1:
                name.setBackgroundColor(Color.parseColor("#ff5a5a"));
                name.setTextColor(Color.parseColor("#ffffff"));
                name.setText(item.getPatternName());
                break;
            case 2:
                name.setBackgroundColor(Color.parseColor("#ff8331"));
                name.setTextColor(Color.parseColor("#ffffff"));
                name.setText(item.getPatternName());
                break;
            case 3:
                name.setBackgroundColor(Color.parseColor("#ffd200"));
                name.setTextColor(Color.parseColor("#333333"));
                name.setText(item.getPatternName());
                break;
            case 4:
                name.setBackgroundColor(Color.parseColor("#76b900"));
                name.setTextColor(Color.parseColor("#ffffff"));
                name.setText(item.getPatternName());
                break;
            case 5:
                name.setBackgroundColor(mContext.getResources().getColor(R.color.icon_blue));
                name.setTextColor(Color.parseColor("#ffffff"));
                name.setText("★ ".concat(item.getPatternName()));
                break;
            default:
                name.setBackgroundColor(Color.parseColor("#ffffff"));
                name.setTextColor(Color.parseColor("#999999"));
                name.setText(item.getPatternName());
                break;
        }

        return v;
    }
}
