/*
 * Fetches announcements from Notice.php when the activity is created and shows them in an
 * expandable list titled 공지사항. Each record in the notice array becomes a Notice_ListItem, with its
 * date passed through DateCalculate.getNoticeDate. The action bar's home button closes the screen.
 */
package iclass.mathflat.parent.student.etc;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseActivity;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice extends BaseActivity {

	Notice_ListAdapter mNoticeAdapter;
	ArrayList<Notice_ListItem> mListData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_notice);
		
		
		mListData = new ArrayList<Notice_ListItem>();
		Post post = new Post();
		post.post("Notice.php", new PostHanddler(){
			@Override
			public void onSuccess(JSONObject result) {
				super.onSuccess(result);
				try{
					// getJSONArray and each getString throw JSONException on a missing key. The
					// catch ends the loop, and items already added stay on screen.
					JSONArray jsonArray = result.getJSONArray("notice");
					int count = jsonArray.length();
					for(int i=0; i<count; i++){
						JSONObject ja = (JSONObject) jsonArray.get(i);
						String ID = ja.getString("NoticeID");
						String subject =  ja.getString("Subject");
						String contents =  ja.getString("Contents");
						String noticeDate = DateCalculate.getNoticeDate(ja.getString("Date"));
						// Reading Type makes a record that lacks it throw, like the other keys do.
						ja.getString("Type");
						mListData.add(new Notice_ListItem(ID, subject, contents, noticeDate));
						ExpandableListView listView = (ExpandableListView)findViewById(R.id.notice_list);
						// A new adapter over the shared mListData is set after each record, so the
						// list always shows every record parsed so far.
						mNoticeAdapter = new Notice_ListAdapter(getBaseContext(), mListData);
						listView.setGroupIndicator(null);
						listView.setAdapter(mNoticeAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
		ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayUseLogoEnabled(false);
		actionbar.setTitle("공지사항");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);

	}
}
