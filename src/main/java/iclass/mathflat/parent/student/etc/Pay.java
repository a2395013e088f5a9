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

/**
 * Shows the list returned by "Notice.php" as expandable entries under the title "회비".
 */
public class Pay extends BaseActivity{
	
	Notice_ListAdapter mNoticeAdapter;
	ArrayList<Notice_ListItem> mListData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_notice);

		mListData = new ArrayList<Notice_ListItem>();
		Post post1 = new Post();
		post1.post("Notice.php", new PostHanddler() {
			@Override
			public void onSuccess(JSONObject t) {
				super.onSuccess(t);
				try {
					// A missing "notice" key or item field throws and ends parsing; items already
					// added stay in mListData.
					JSONArray json_notice = t.getJSONArray("notice");
					int count = json_notice.length();
					for(int i = 0; i<count; i++)
					{
						JSONObject item = (JSONObject) json_notice.get(i);
						String noticeID = item.getString("NoticeID");
						String subject = item.getString("Subject");
						String contents = item.getString("Contents");
						String date = DateCalculate.getNoticeDate(item.getString("Date"));
						String type = item.getString("Type");
						mListData.add(new Notice_ListItem(noticeID, subject, contents, date));
						
						// This runs per item, so an empty "notice" array attaches no adapter and
						// the list stays blank.
						ExpandableListView mNoticeList = (ExpandableListView) findViewById(R.id.notice_list);
						mNoticeAdapter = new Notice_ListAdapter(getBaseContext(), mListData);
						mNoticeList.setGroupIndicator(null); // 인디케이터 없음
						mNoticeList.setAdapter(mNoticeAdapter);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});

		// 액션바의 기본 내비게이션을 설정합니다.
		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setTitle("회비");
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // Respond to the action bar's Up/Home button
			// Returning true keeps the Up press from also reaching the superclass handler.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
