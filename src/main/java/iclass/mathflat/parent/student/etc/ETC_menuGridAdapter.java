/*
 * Backs the settings grid with three fixed tiles, each an icon and a label. getView binds a tile
 * and stores its position as the view's tag. The one onClick reads that tag to decide where to go.
 * The given context must be able to start activities and, for the 출석 tile, must be a
 * FragmentActivity.
 */
package iclass.mathflat.parent.student.etc;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.etc.calendar.People_Calendar;

import java.util.ArrayList;

public class ETC_menuGridAdapter extends BaseAdapter implements View.OnClickListener  {
	
	Context mContext;
	ArrayList<SettingMenuItem> menuItem;
	
	public ETC_menuGridAdapter(Context context) {
		super();
		mContext = context;
		menuItem = new ArrayList<SettingMenuItem>();
		// These indices are the positions onClick tests, so reordering the entries changes where
		// each tile leads.
		menuItem.add(0, new SettingMenuItem("회비", R.drawable.setting_notice));
		menuItem.add(1, new SettingMenuItem("출석", R.drawable.setting_fee));
		menuItem.add(2, new SettingMenuItem("정보수정", R.drawable.setting_test));
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View settingMenuItem = convertView;

		// Recycled views are reused, but the image, text, tag and listener are all reset, so
		// nothing from an earlier position remains.
		if (settingMenuItem == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			settingMenuItem = inflater.inflate(R.layout.etc_menu_item, parent, false);
		}
		ImageView image = (ImageView) settingMenuItem.findViewById(R.id.setting_menu_image);
		TextView text = (TextView) settingMenuItem.findViewById(R.id.setting_menu_text);

		image.setImageResource(menuItem.get(position).getSettingMenuImg());
		text.setText(menuItem.get(position).getsettingMenuName());
		settingMenuItem.setTag(position);
		settingMenuItem.setOnClickListener(this);

		return settingMenuItem;
	}
	@Override
	public int getCount() {
		// Fixed at 3 rather than menuItem.size(), so adding an entry also means raising this
		// count.
		return 3;
	}
	@Override
	public Object getItem(int position) {
		// Tiles are resolved through menuItem and the view tag, so this and getItemId return
		// placeholders.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public void onClick(View v) {
		// 회비 opens Pay and 정보수정 Account. 출석 shows the attendance calendar (People_Calendar, a
		// Fragment) over the host screen, as MainStudy's profile button shows ETC.
		int position = (Integer) v.getTag();
		if (position == 0) mContext.startActivity(new Intent(mContext, Pay.class));
		else if (position == 1) ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().add(android.R.id.content, new People_Calendar()).addToBackStack(null).commit();
		else if (position == 2) mContext.startActivity(new Intent(mContext, Account.class));
	}
}
