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
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the student's fee payments (PayData of "PeopleData/Get_Calendar.php") as expandable entries
 * under the title "회비": the period as the header, the amount as its child.
 */
public class Pay extends BaseActivity{
	
	Notice_ListAdapter mNoticeAdapter;
	ArrayList<Notice_ListItem> mListData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_notice);

		mListData = new ArrayList<Notice_ListItem>();
		PreferenceUser pref = new PreferenceUser(getBaseContext());
		Post post1 = new Post();
		post1.put("SECURE_CODE", "I");
		post1.put("ClassID", pref.getClassID());
		post1.put("StudentID", pref.getStudentID());
		post1.post("PeopleData/Get_Calendar.php", new PostHanddler() {
			@Override
			public void onSuccess(JSONObject t) {
				super.onSuccess(t);
				try {
					// A missing "PayData" key or item field throws and ends parsing; items already
					// added stay in mListData.
					JSONArray json_notice = t.getJSONArray("PayData");
					int count = json_notice.length();
					for(int i = 0; i<count; i++)
					{
						JSONObject item = (JSONObject) json_notice.get(i);
						String noticeID = item.getString("ID");
						String subject = item.getString("PayStartDate") + " ~ " + item.getString("PayEndDate");
						String contents = item.getString("Amount") + "원";
						String date = DateCalculate.getNoticeDate(item.getString("DateTime"));
						mListData.add(new Notice_ListItem(noticeID, subject, contents, date));
						
						// This runs per item, so an empty "PayData" array attaches no adapter and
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
