/*
 * Feeds a list view with one row per SNS_HeartListtItem, showing the person's profile picture and
 * nickname. The adapter keeps a reference to the list it is given, so later changes to that list
 * appear once the list view redraws. Each row is built in getView from the item at its position.
 */
package iclass.mathflat.parent.student.sns;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.SmartImageView;

import java.util.ArrayList;

public class SNS_HeartAdapter extends BaseAdapter implements View.OnClickListener{
	
	private final Context mContext;
	private final ArrayList<SNS_HeartListtItem> listItem;
	
	/**
	 * Both arguments are stored as given; the context is used only to get the layout inflater.
	 */
	public SNS_HeartAdapter(Context context, ArrayList<SNS_HeartListtItem> listItem){

		this.mContext = context;
		this.listItem = listItem;
	}
	@Override
	public int getCount() { return listItem.size();	}

	@Override
	public Object getItem(int position) { return listItem.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row from the list view is reused as is. A new one is inflated only when none
		// is offered, taking the parent's layout params without being added to it.
		View view = convertView;
		if( null == view ) {
			LayoutInflater inflater
				= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.sns_comment_heart_item, parent, false);
		}
		
		SmartImageView iv_profile;
		TextView tv_name;

		iv_profile = (SmartImageView)view.findViewById(R.id.sns_comment_heart_profile);
		tv_name = (TextView)view.findViewById(R.id.sns_comment_heart_name);
		
		// An empty image name skips loading and clears the image view. The name must
		// not be null. A name "abc" becomes .../myProfileImg/abc_s.jpg.
		if(!listItem.get(position).getProfileImgURL().equals(""))
			iv_profile.setImageUrl(InitSet.host("https://interface.service.example//images/myProfileImg/") + listItem.get(position).getProfileImgURL() + "_s.jpg");
		else
			iv_profile.setImageDrawable(null);
		
		// Both the picture and the name are set on every call, so a reused row never keeps the
		// previous item's picture or nickname.
		tv_name.setText(listItem.get(position).getNickName());
		return view;
	}
	@Override
	public void onClick(View v) {
		
		
	}

}
