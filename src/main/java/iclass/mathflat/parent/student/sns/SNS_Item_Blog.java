/*
 * Renders blog posts (type 3) by adding a title, a shortened body, a two-part date and a swipeable
 * picture pager to the shared row. The contents string packs both title and body. The title runs
 * from index 7 up to the first '|', and the body follows, with its '|[Text]' and '|[Image]'
 * markers removed. Picture names share one path prefix and are split apart by getMultipleImageURL.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.PagerContainer;
import iclass.mathflat.parent.student.gallery.SNS_Multiple_ImageAdapter;
import iclass.mathflat.parent.student.util.DateCalculate;

import java.util.ArrayList;

public class SNS_Item_Blog extends SNS_Item_Base{
	
	/**
	 * Type code compared with SNS_Item.getType(); the delete path handles it the same way as type
	 * 2.
	 */
	public static final int TYPE = 3;
	
	public SNS_Item_Blog(SNS sns){
		super(sns);
	}
	
	@Override
	public View getView(Context mContext, ArrayList<SNS_Item> mItem, int mPosition, View v){
		
		super.getView(mContext, mItem, mPosition, v);
		
		String[] formatDate;
		TextView tv_title;
		TextView tv_contents, tv_date;
		TextView tv_sub_date;
		
		tv_date = (TextView)v.findViewById(R.id.sns_type3_date);
		tv_sub_date = (TextView)v.findViewById(R.id.sns_type3_date_sub);
		tv_title = (TextView)v.findViewById(R.id.sns_type3_title);
		
		String str;
		String dateformat = mItem.get(mPosition).getContents();
		int token;
		String title;
		
		token = dateformat.indexOf("|");
		// Requires a '|' at index 7 or later; without one, indexOf gives -1 and substring throws.
		title = dateformat.substring(7, token);
		// A body longer than 100 characters is cut at index 100, counted from the start of the
		// string rather than from the '|'. Example: with the '|' at 20 and length 300, characters
		// 20 to 99 are kept. If the '|' lies past 100, the body is empty.
		if(dateformat.length() > 100)
			str = dateformat.substring(token, Math.max(token, 100));
		else
			str = dateformat.substring(token);
		
		str = str.replace("|[Text]", "");
		str = str.replace("|[Image]", "");
		tv_title.setText(title);
		tv_contents = (TextView)v.findViewById(R.id.q_contents_text);
		tv_contents.setText(str);
		// Element 0 fills the main date line and element 1 the sub line.
		formatDate = DateCalculate.getBlogTimeState(mItem.get(mPosition).getDate());
		
		tv_date.setText(formatDate[0]);
		tv_sub_date.setText(formatDate[1]);
		
		setImageContainer(v);
		return v;
	}
	
	private void setImageContainer(View v){
		PagerContainer container = (PagerContainer)v.findViewById(R.id.sns_multiple_image);
		ViewPager vp = container.getViewPager();
		container.setStateSave(mItem, mPosition);
		
		ArrayList<String> multipleImageURL = new ArrayList<String>();
		multipleImageURL = getMultipleImageURL(mPosition);
		
		PagerAdapter pagerAdapter = new SNS_Multiple_ImageAdapter(mContext, multipleImageURL);
        vp.setAdapter(pagerAdapter);
        // Restores the page stored on the item, so a recycled row opens on that post's saved
        // picture.
        vp.setCurrentItem(mItem.get(mPosition).getCurrentImageItem());
        // Keeps every page alive off screen, so all of the post's pictures stay loaded while the
        // row is shown.
        vp.setOffscreenPageLimit(pagerAdapter.getCount() );
        vp.setPageMargin(20);
        
        vp.setClipChildren(false);
	}

	@Override
	public ArrayList<String> getMultipleImageURL(int mPosition) {
		//이미지 URL 해석
		String path = mItem.get(mPosition).getPictureURL();
		ArrayList<String> url = new ArrayList<String>();
		// The format is a path prefix, then names separated by '|'. Example: "dir/|a.jpg|b.jpg"
		// with picture count 2 gives token 4 and prefix "dir/". Pass 0 finds the next '|' at 10
		// and adds "dir/a.jpg"; the last pass takes everything after it, giving "dir/b.jpg". If
		// there are more names than the count, the extra ones merge into the final entry; fewer
		// names make substring throw.
		int token = path.indexOf("|");
		String urlpath = path.substring(0, token);
		int token2 = token;
		
		for(int i=0; i<mItem.get(mPosition).getPictureNumber(); i++){
			if(i == mItem.get(mPosition).getPictureNumber()-1){
				url.add(urlpath.concat(path.substring(token2+1)));
			}
			else{
				token = path.indexOf("|", token2+1);
				url.add(urlpath.concat(path.substring(token2+1, token)));
				token2 = token;
			}
		}
		return url;
	}
	
	
}
