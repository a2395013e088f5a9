/*
 * Shows an online practice list for one pattern. onCreateView inflates the problem layout, hides
 * its marking and lecture buttons, and posts a request for five problems of the unit given by the
 * PatternCode argument. When the response arrives, each entry of its data array becomes a list
 * item with result 0. The items are sorted by their own ordering, and a
 * Pattern_Contents_Practice_ListAdapter is attached. The view is returned before the response, so
 * the list stays empty until then.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pattern_Contents_Practice extends Fragment {

	ArrayList<Pattern_Contents_Practice_ListItem> mItem;
	ListView correctListView;
	Pattern_Contents_Practice_ListAdapter mAdapter;
	Context mContext;
	
	Button sendBtn;
    Button videoBtn;
    
    String mUnitCode;
	 
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		 
		// The arguments bundle must be set before the view is created; its pattern code is sent to
		// the server as UnitCode.
		mUnitCode = getArguments().getString("PatternCode");

		mContext = getActivity().getBaseContext();
		View v = inflater.inflate(R.layout.problem, null);
		
		mItem = new ArrayList<Pattern_Contents_Practice_ListItem>();
		
		//유형학습에서 현재 사용되지 않는 보이지 않는 버튼 
		sendBtn = (Button)v.findViewById(R.id.study_marking_Btn);
		videoBtn = (Button)v.findViewById(R.id.study_lecture_Btn);
		videoBtn.setVisibility(View.GONE);
		sendBtn.setVisibility(View.GONE);
		
		correctListView = (ListView) v.findViewById(R.id.grading_correct_listView);
		
		Post _post = new Post();
		_post.put("SECURE_CODE", "I");
		_post.put("UnitCode", mUnitCode);
		// Requests five problems, but the loop below adds however many entries come back.
		_post.put("ProblemNum", 5);
		_post.post("Study/Pattern_Practice.php", new PostHanddler() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
			
			@Override
			public void onSuccess(JSONObject json) {
				try {
					JSONArray jArray = json.getJSONArray("data"); 
					for(int i=0; i < jArray.length(); i++){
						JSONObject obj = (JSONObject)jArray.get(i);
						
						int ID = obj.getInt("_ID");
						int problemNum = obj.getInt("_problemNum");
						String unitName = obj.getString("_unitName");
						int unitCode = obj.getInt("_unitCode");
						String problemLevel = "";
						// Level codes 1 to 5 map onto the five labels from 하 to 최상. Any other code
						// falls back to 중, the same label as 3.
						switch (obj.getInt("_problemLevel")) {
						case 1: problemLevel = "하";break;
						case 2: problemLevel = "중하";break;
						case 3: problemLevel = "중";break;
						case 4: problemLevel = "상";break;
						case 5: problemLevel = "최상";break;
						default: problemLevel = "중"; break;
						}
						String problemType =  obj.getString("_problemType");
						String problemURL = obj.getString("_problemURL");
						String answerData = obj.getString("_answerData");
						
						// Every item starts with result 0, which the adapter draws as the
						// unanswered reset row.
						mItem.add(new Pattern_Contents_Practice_ListItem(mContext, ID, problemNum, unitName, unitCode, problemLevel, problemType, problemURL, answerData, 0));
					}
					
					// Sorting must happen before the adapter is built, because its constructor
					// pre-builds one row per item in list order.
					Collections.sort(mItem);
					mAdapter = new Pattern_Contents_Practice_ListAdapter(mContext, mItem);
	        		correctListView.setAdapter(mAdapter);
				} catch (JSONException e) {
					// On a parse error, items already added stay in mItem but no adapter is
					// attached, so nothing is shown.
					e.printStackTrace();
				}
			}
		});
		
		return v;		
	}
}
