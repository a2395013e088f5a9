/*
 * Screen for one pattern, picked by the PatternCode extra, that shows the student's record on it
 * and hosts a fragment below. onCreate binds the views and calls getHistoryData, whose success
 * callback builds mHistoryItem. That callback then calls initCalcul to fill correctSum,
 * incorrectSum and rateStr, writes them to the text views, builds the adapter and puts the
 * wrong-answer fragment in the frame. The practice button swaps in a practice fragment given the
 * pattern code. The history button runs the whole load again.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragmentSubActivity;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pattern_Contents extends BaseFragmentSubActivity implements View.OnClickListener {
	Intent mIntent;
	Context mContext;
	
	TextView pattern_contents_name; 
	TextView pattern_contents_correct_num;
	TextView pattern_contents_incorrect_num;
	TextView pattern_contents_correctRate;
	
	String mPatternCode, rateStr;

	Button pattern_contents_btn_history;
	Button pattern_contents_btn_practice;
	FrameLayout pattern_contents_frame;

	/**
	 * Replaced by a new list on every successful response and null until the first one arrives.
	 */
	ArrayList<Pattern_Contents_Wrong_ListItem> mHistoryItem;

	/**
	 * Public and rebuilt after every load, so it always wraps the latest mHistoryItem.
	 */
	public Pattern_Contents_Wrong_ListAdapter mAdapter;

	Pattern_Contents_Practice pattern_practice;
	Pattern_Contents_Wrong pattern_wrong;
	Pattern_Contents_Lecture_Concept pattern_concept_lecture;

	String unit;
	String level;
	String url;

	/**
	 * Totals from the last initCalcul run.
	 */
	int correctSum = 0, incorrectSum = 0;
	
	PreferenceUser pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		mPatternCode = mIntent.getStringExtra("PatternCode");

		setContentView(R.layout.pattern_contents);
		mContext = getBaseContext();
		pref = new PreferenceUser(mContext);
		setActionBarTitle("유형 정보");

		pattern_contents_frame = (FrameLayout)findViewById(R.id.pattern_contents_frameb);
		pattern_contents_name = (TextView)findViewById(R.id.pattern_contents_name);
		pattern_contents_correctRate = (TextView)findViewById(R.id.pattern_contents_correctRate);
		pattern_contents_correct_num = (TextView)findViewById(R.id.pattern_contents_correct_num);
		pattern_contents_incorrect_num = (TextView)findViewById(R.id.pattern_contents_incorrect_num);
		pattern_contents_btn_practice = (Button)findViewById(R.id.pattern_contents_btn_practice);
		pattern_contents_btn_history = (Button)findViewById(R.id.pattern_contents_btn_history);
		// The history button starts gray because the first load shows the wrong-answer fragment.
		pattern_contents_btn_history.setBackgroundResource(R.drawable.btn_round_gray);
		
		pattern_contents_btn_practice.setOnClickListener(this);
		pattern_contents_btn_history.setOnClickListener(this);
		
		getHistoryData();
	}

	private void getHistoryData(){
		Post post = new Post();
		post.put("StudentID", pref.getStudentID());
		try {
			// An IllegalArgumentException here is ignored and the request still goes out.
			post.put("UnitCode", mPatternCode);
		} catch (IllegalArgumentException e) {
		}

		post.post("Study/Pattern_StudyData.php", new PostHanddler(){

			@Override
				public void onSuccess(JSONObject jObject){
					// Everything in this callback runs only when the server answers successfully.
					mHistoryItem = new ArrayList<Pattern_Contents_Wrong_ListItem>();
	
					Log.i(this.getClass().toString(), "# 받아온값 : "+jObject);
	
	
			try {
				JSONArray item = jObject.getJSONArray("sampleItem");
				// unit, level and url are set only when sampleItem has an entry; otherwise the
				// name view keeps its old text.
				if(item.length() > 0){
					JSONObject j = (JSONObject)item.get(0);
					unit = j.getString("unit");
					level = j.getString("problemLevel");
					url = j.getString("problemURL");
					pattern_contents_name.setText(unit);
					}				

				JSONArray data = jObject.getJSONArray("historyData");
				for(int i=0; i<data.length(); i++) {
			        JSONObject d = (JSONObject)data.get(i);
			        
			        // ID, ProblemID and result arrive as JSON strings and are parsed here, while
			        // problemLevel is read as a JSON int.
			        int id = Integer.parseInt((String)d.get("ID"));
			        int problemID = Integer.parseInt((String)d.get("ProblemID"));
			        String problemSource = (String)d.get("problemSource");
			        String info1 = (String)d.get("INFO_1");
			        String info2 = (String)d.get("INFO_2");
			        int problemLevel = d.getInt("problemLevel");
			        String dateTime = (String)d.get("DateTime");
			        
			        String userAnswer = (String)d.get("userAnswer");
			        String answerData = (String)d.get("answerData");
			        String problemType = (String)d.get("problemType");
			        int result = Integer.parseInt((String)d.get("result"));
	
			        mHistoryItem.add(new Pattern_Contents_Wrong_ListItem(mContext, id, problemID, problemSource, info1, info2, problemLevel, dateTime, userAnswer, answerData, problemType, result));
				}
				
				// Must run before the setText calls because it fills rateStr and both sums.
				initCalcul();
				pattern_contents_correctRate.setText(rateStr);
				pattern_contents_correct_num.setText(String.valueOf(correctSum));
				pattern_contents_incorrect_num.setText(String.valueOf(incorrectSum));
				
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
	
			// Runs even after a JSONException, so the adapter gets whatever items were added
			// before the failure.
			mAdapter = new Pattern_Contents_Wrong_ListAdapter(mContext, mPatternCode, mHistoryItem);
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			
			pattern_wrong = Pattern_Contents_Wrong.newInstance();
			transaction.replace(R.id.pattern_contents_frameb, pattern_wrong);
			// Allows commit after the activity state was saved, which a late network callback can
			// hit, instead of throwing IllegalStateException.
			transaction.commitAllowingStateLoss();
	
				}
		});
	}
	
	/**
	 * Result 1 counts as correct and any result below -1 as incorrect, so 0 and -1 fall in neither
	 * sum. For example, 2 correct and 1 incorrect give 66.66667, which becomes "66.66667", is cut
	 * to "66.6" and is shown as "66.6 %".
	 */
	private void initCalcul() {
		correctSum =0; incorrectSum=0;
		
		for (int i = 0; i < mHistoryItem.size(); i++) {
		
			switch(mHistoryItem.get(i).mResult) {
				case 1:
					correctSum++;
					break;
	
				default:
					if(mHistoryItem.get(i).mResult < -1) incorrectSum++;
					break;
			}
		}

		if (correctSum+incorrectSum != 0){

			float ss = ((float)correctSum / ((float)correctSum + (float)incorrectSum));
			ss *= 100f;
			rateStr = String.valueOf(ss);
			// Only an exact 100.0 reaches this case; it turns "100.0" into "100" so the
			// four-character cut does not yield "100.".
			if ((int)ss == 100){
				rateStr = "100";
			}
			// Cuts the text without rounding; "75.0" is already four characters and stays.
			if (rateStr.length() > 4){
				rateStr = rateStr.substring(0, 4);
			}
			rateStr = rateStr.concat(" %");
		}
		else{
			// With no counted results the rate shows empty rather than dividing by zero.
			rateStr = "";
		}
		
	}


	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		// Whitens both buttons and then grays the clicked one, so exactly one stays highlighted.
		setMenuButtonAllWhite();
		v.setBackgroundResource(R.drawable.btn_round_gray);
		switch(v.getId()) {
			case R.id.pattern_contents_btn_practice:
				pattern_practice = new Pattern_Contents_Practice();
				Bundle bb = new Bundle();
				bb.putString("PatternCode", mPatternCode);
				pattern_practice.setArguments(bb);

				transaction.replace(R.id.pattern_contents_frameb, pattern_practice);
				break;

			case R.id.pattern_contents_btn_history:
				// The reload replaces the fragment inside its own callback, so the transaction
				// committed below is empty for this button.
				getHistoryData();
				break;
		}
		transaction.commitAllowingStateLoss();
	}

	private void setMenuButtonAllWhite() {
		pattern_contents_btn_practice.setBackgroundResource(R.drawable.btn_round_white);
		pattern_contents_btn_history.setBackgroundResource(R.drawable.btn_round_white);
	}
}
