/*
 * Shows a student's MMTIC test result. onCreate looks up the index text and four pairs of bar
 * views, shows the stored name, then posts StudentID to "Student/Get_MMTIC_Result.php". In the
 * success callback a "no_exist" result shows a toast; any other result reads the TestResult
 * fields, sets the result text, and turns each of the four scores into weights for its left and
 * right bars. Each score is divided by the third column of its INFO_OF_JUDGE row. The callback
 * relies on the view fields that onCreate set beforehand.
 */
package iclass.mathflat.parent.student.etc;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseActivity;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Result extends BaseActivity {

	PreferenceUser pref;

	String mName;
	/**
	 * Row indices into INFO_OF_JUDGE, one per dimension.
	 */
	final int EI = 0;
	final int SN = 1;
	final int TF = 2;
	final int JP = 3;
	/**
	 * Only column index 2 is read, as the divisor for that row's score.
	 */
	final double[][] INFO_OF_JUDGE =
		{
			{	47.7,	52.3,		35},	//	외향형
			{	64.4,	69.6,		44},	//	감각형
			{	61.6,	66.4,		42},	//	사고형
			{	63.9,	68.1,		44}		//	판단형
		};
	/**
	 * Scores stay 0 until the callback fills them.
	 */
	double mEI = 0;
	double mSN = 0;
	double mTF = 0;
	double mJP = 0;
	
	String mMMTIC;
	String mMMTIC_Datetime;
	
	TextView mmtic_index;
	View bar_EI_left;
	View bar_EI_right;
	View bar_SN_left;
	View bar_SN_right;
	View bar_TF_left;
	View bar_TF_right;
	View bar_JP_left;
	View bar_JP_right;
	
	TextView mNameTextView;
	Button changePWBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_result);
		pref = new PreferenceUser(getBaseContext());
		
		initActionBar(); // ActionBar
		
		mmtic_index = (TextView)findViewById(R.id.ETC_result_index);
		
		bar_EI_left = (View)findViewById(R.id.ETC_result_EI_left);
		bar_EI_right = (View)findViewById(R.id.ETC_result_EI_right);
		bar_SN_left = (View)findViewById(R.id.ETC_result_SN_left);
		bar_SN_right = (View)findViewById(R.id.ETC_result_SN_right);
		bar_TF_left = (View)findViewById(R.id.ETC_result_TF_left);
		bar_TF_right = (View)findViewById(R.id.ETC_result_TF_right);
		bar_JP_left = (View)findViewById(R.id.ETC_result_JP_left);
		bar_JP_right = (View)findViewById(R.id.ETC_result_JP_right);
		
		mNameTextView = (TextView)findViewById(R.id.ETC_result_name);
		mNameTextView.setText(pref.getName());
		
		Post post = new Post();
		post.put("StudentID", pref.getId());
		post.post("Student/Get_MMTIC_Result.php", new PostHanddler() {
			@Override
			public void onSuccess(JSONObject JSONresult) {

				// Stays null if "result" is missing; null does not equal "no_exist", so parsing
				// then goes on to TestResult.
				String result = null;
				try {
					result = JSONresult.getString("result");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// The literal goes first so that a null result does not throw.
				if("no_exist".equals(result)){
					Toast.makeText(getBaseContext(), "MMTIC 검사 결과가 없습니다.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try {
						// A missing field throws here and skips the rest; fields read earlier keep
						// their values, and the text and bars stay unchanged.
						JSONObject JSONTestResult = JSONresult.getJSONObject("TestResult");
						mName = JSONTestResult.getString("Name");
						mEI = JSONTestResult.getDouble("EI");
						mSN = JSONTestResult.getDouble("SN");
						mTF = JSONTestResult.getDouble("TF");
						mJP = JSONTestResult.getDouble("JP");
						mMMTIC = JSONTestResult.getString("FinalResult");
						mMMTIC_Datetime = JSONTestResult.getString("DateTime");
						
						mmtic_index.setText(mMMTIC);

						// Left weight is score/35 minus 1 and right weight is 2 minus score/35, so
						// the pair always sums to 1 and both are non-negative for scores from 35
						// to 70. For EI 42: 42/35 = 1.2, giving left 0.2 and right 0.8. A width of
						// 0 lets LinearLayout share the row by weight.
						LinearLayout.LayoutParams EI_left_params = new LinearLayout.LayoutParams(0, 10, (float)((mEI/INFO_OF_JUDGE[EI][2])-1));
						LinearLayout.LayoutParams EI_right_params = new LinearLayout.LayoutParams(0, 10, (float)(2-(mEI/INFO_OF_JUDGE[EI][2])));
						bar_EI_left.setLayoutParams(EI_left_params);
						bar_EI_right.setLayoutParams(EI_right_params);
						
						// Same scheme with divisor 44: SN 55 gives 1.25, so left 0.25 and right
						// 0.75.
						LinearLayout.LayoutParams SN_left_params = new LinearLayout.LayoutParams(0, 10, (float)((mSN/INFO_OF_JUDGE[SN][2])-1));
						LinearLayout.LayoutParams SN_right_params = new LinearLayout.LayoutParams(0, 10, (float)(2-(mSN/INFO_OF_JUDGE[SN][2])));
						bar_SN_left.setLayoutParams(SN_left_params);
						bar_SN_right.setLayoutParams(SN_right_params);
						
						// Divisor 42; TF 63 gives 1.5, so both bars get 0.5.
						LinearLayout.LayoutParams TF_left_params = new LinearLayout.LayoutParams(0, 10, (float)((mTF/INFO_OF_JUDGE[TF][2])-1));
						LinearLayout.LayoutParams TF_right_params = new LinearLayout.LayoutParams(0, 10, (float)(2-(mTF/INFO_OF_JUDGE[TF][2])));
						bar_TF_left.setLayoutParams(TF_left_params);
						bar_TF_right.setLayoutParams(TF_right_params);
						
						// Divisor 44, as for SN.
						LinearLayout.LayoutParams JP_left_params = new LinearLayout.LayoutParams(0, 10, (float)((mJP/INFO_OF_JUDGE[JP][2])-1));
						LinearLayout.LayoutParams JP_right_params = new LinearLayout.LayoutParams(0, 10, (float)(2-(mJP/INFO_OF_JUDGE[JP][2])));
						bar_JP_left.setLayoutParams(JP_left_params);
						bar_JP_right.setLayoutParams(JP_right_params);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		
	}
	/**
	 * Enables the Up button that onOptionsItemSelected handles.
	 */
	private void initActionBar(){
		// 액션바의 기본 내비게이션을 설정합니다.
		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setTitle("검사 결과");
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 홈 버튼 (좌측 상단 아이콘) 클릭
		case android.R.id.home:
			// Up closes this activity and returns to the previous screen.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
