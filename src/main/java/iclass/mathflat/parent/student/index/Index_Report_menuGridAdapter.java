/*
 * Grid adapter for three menu entries built from a fixed SettingMenuItem list. getView reuses the
 * recycled view when one is given, sets the entry's image and then hides it, so only the names
 * appear.
 */
package iclass.mathflat.parent.student.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Index_Report_menuGridAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<SettingMenuItem> menuItem;

    public Index_Report_menuGridAdapter(Context context){
        mContext = context;
        menuItem = new ArrayList<SettingMenuItem>();

        // The explicit indexes make list position equal to grid position.
        menuItem.add(0, new SettingMenuItem("보고서", R.drawable.index_menu_my));
        menuItem.add(1, new SettingMenuItem("유형별 분석", R.drawable.index_menu_pattern));
        menuItem.add(2, new SettingMenuItem("단원별 통계", R.drawable.index_menu_lecture));

    }

    @Override
    public int getCount() {
        return menuItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gets a null item and id 0, so callers must work with the position itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed; attach false lets the grid add the view
        // itself.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.index_menu_item, parent, false);
        }

        ImageView imgMenu = (ImageView)convertView.findViewById(R.id.index_menu_item_image);
        TextView txtMenuName = (TextView)convertView.findViewById(R.id.index_menu_item_text);
        imgMenu.setImageResource(menuItem.get(position).getSettingMenuImg());
        // Hidden right after the image is set, so every cell, recycled or new, shows text only.
        imgMenu.setVisibility(View.GONE);
        txtMenuName.setText(menuItem.get(position).getsettingMenuName());

        return convertView;
    }
}
