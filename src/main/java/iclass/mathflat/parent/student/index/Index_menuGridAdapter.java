/*
 * Supplies the three image-and-text entries for the grid in Index. List order matches the
 * positions Index.showSelectFragment switches on: 0 State, 1 book, 2 online piece. getView reuses
 * recycled views and refills both image and name on each call.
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

public class Index_menuGridAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<SettingMenuItem> menuItem;

    public Index_menuGridAdapter(Context context){
        mContext = context;
        menuItem = new ArrayList<SettingMenuItem>();

        // Positions 0, 1 and 2 map to the State, book and online piece children in Index, so
        // reordering here changes which child a tap opens.
        menuItem.add(0, new SettingMenuItem("일지", R.drawable.index_menu_my));
        menuItem.add(1, new SettingMenuItem("교재", R.drawable.index_menu_lecture));
        menuItem.add(2, new SettingMenuItem("학습지", R.drawable.index_menu_pattern));
    }

    @Override
    public int getCount() {
        return menuItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gets a null item and id 0; Index relies only on the click position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is passed, attaching it to no parent.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.index_menu_item, parent, false);
        }

        ImageView imgMenu = (ImageView)convertView.findViewById(R.id.index_menu_item_image);
        TextView txtMenuName = (TextView)convertView.findViewById(R.id.index_menu_item_text);

        // Image and name are both set on every call so a recycled view does not keep the previous
        // entry's content.
        imgMenu.setImageResource(menuItem.get(position).getSettingMenuImg());
        txtMenuName.setText(menuItem.get(position).getsettingMenuName());

        return convertView;
    }
}
