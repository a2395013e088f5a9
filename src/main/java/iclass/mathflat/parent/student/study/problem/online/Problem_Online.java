/*
 * Shows a lecture video panel together with a list of problems to grade. onCreateView wires the
 * panel toggle and an inline VideoView, with a fullscreen button that hands the playback position
 * to FullscreenVideoViewerActivity; onActivityResult seeks back to the position that activity
 * returns. It then requests the problem list, and on success fills mItem, sets the totals and
 * progress bar, and attaches a Problem_Online_ListAdapter. The send button runs the adapter's
 * final scoring, but only after that response has created the adapter. The host window can query
 * or close the video panel through isVideoWindowOpen and closeVideoWindow.
 */
package iclass.mathflat.parent.student.study.problem.online;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.study.MainStudyWindow;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.video.FullscreenVideoViewerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Problem_Online extends Fragment implements View.OnClickListener, MainStudyWindow {
	//Component - Lecture
	LinearLayout lecture_layout;
	Button lecture_btn;
	VideoView lecture_movie;
	Button lecture_movie_fullscreenBtn;
	/**
	 * The inline player and the fullscreen activity both use this one address, so both play the
	 * same source.
	 */
	static final String VIDEO_URL = InitSet.host("http://203.0.113.10/lecture/crossroad.mp4");
	/**
	 * The request code that onActivityResult matches to restore the playback position.
	 */
	public static final int VIDEO_ACTIVITY_CODE = 1001;
	MediaController mc;

	Context mContext;
	
	String mUnitCode;
	ArrayList<Problem_Online_ListItem> mItem;
	Problem_Online_ListAdapter mAdapter;

	TextView rangeView;
	TextView problemTotalNumberView;
	TextView problemWrongNumberView;
	ProgressBar problemPercentProgress;
	Button sendBtn;
	ListView correctListView;

	/**
	 * Tracks whether lecture_layout is shown. The lecture button toggles it, and closeVideoWindow
	 * clears it.
	 */
	boolean isVideoWindowOpen = false;
	
	public Problem_Online() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		mContext = getActivity().getBaseContext();

		View v = inflater.inflate(R.layout.problem, null);
		mItem = new ArrayList<>();

		lecture_layout = (LinearLayout)v.findViewById(R.id.study_lecture_layout);
		lecture_btn = (Button)v.findViewById(R.id.study_lecture_Btn);	
		lecture_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag is flipped first and the panel's visibility then follows it, so the two
				// stay in step.
				isVideoWindowOpen = !isVideoWindowOpen;
				if (isVideoWindowOpen)
					lecture_layout.setVisibility(View.VISIBLE);
				else
					lecture_layout.setVisibility(View.GONE);
			}
		});
		
		//Lecture Video 
        lecture_movie = (VideoView)v.findViewById(R.id.study_lecture_Movie);
        mc = new MediaController(mContext);
        lecture_movie.setMediaController(mc);

		lecture_movie.setVideoURI(Uri.parse(VIDEO_URL));
        lecture_movie.requestFocus();
        lecture_movie_fullscreenBtn = (Button)v.findViewById(R.id.study_lecture_fullscreen_Btn);
        lecture_movie_fullscreenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Inline playback is paused before the fullscreen activity opens. The current
				// position, in milliseconds, goes with the intent so that playback can continue
				// from the same point.
				if(lecture_movie.isPlaying()) lecture_movie.pause();
				Intent intent = new Intent(mContext, FullscreenVideoViewerActivity.class);
				intent.putExtra("URL", VIDEO_URL);
				intent.putExtra("Position", lecture_movie.getCurrentPosition());
				startActivityForResult(intent, VIDEO_ACTIVITY_CODE);
			}
		});

		rangeView = (TextView)v.findViewById(R.id.grading_correct_range);
		problemTotalNumberView = (TextView)v.findViewById(R.id.grading_correct_problemTotalNumber);
		problemWrongNumberView = (TextView)v.findViewById(R.id.grading_correct_problemWrongNumber);
		problemPercentProgress = (ProgressBar)v.findViewById(R.id.grading_correct_problemPercent);

		sendBtn = (Button)v.findViewById(R.id.grading_correct_sendBtn);
		sendBtn.setOnClickListener(this);

		correctListView = (ListView)v.findViewById(R.id.grading_correct_listView);
		
		//Get Problem list
		Post mPost = new Post();
		mPost.put("SECURE_CODE", "I");
		// The list, totals and adapter are all set up only inside this callback. Until a reply
		// arrives, mAdapter stays null and the list view is empty.
		mPost.post("math_problems/getProblem.php", new PostHanddler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray result = response.getJSONArray("data");
					
					for(int i = 0; i< result.length() ; i++)
					{
						JSONObject item = (JSONObject)result.get(i);
						int ID = item.getInt("_ID");
						int problemNum = item.getInt("_problemNum");
						String unitName = item.getString("_unitName");
						int unitCode = item.getInt("_unitCode");
						String problemLevel = item.getString("_problemLevel");
						String problemType = item.getString("_problemType");
						String problemURL = item.getString("_problemURL");
						String answerData = item.getString("_answerData");
						// A key that is absent or of the wrong type makes a getter throw. The
						// catch below then stops the loop, leaving the items added so far in mItem
						// with no adapter attached.
						mItem.add(new Problem_Online_ListItem(mContext, ID, problemNum, unitName, unitCode, problemLevel, problemType, problemURL, answerData, 0));
					}
					
					problemTotalNumberView.setText(String.valueOf(mItem.size()));
					// Both the maximum and the progress equal the problem count, so the bar starts
					// full; with 12 problems it shows 12/12.
					problemPercentProgress.setMax(mItem.size());
					problemPercentProgress.setProgress(mItem.size());
					
					mAdapter = new Problem_Online_ListAdapter(mContext, mItem);
					// Gives the adapter the progress bar and the wrong-count text view so it can
					// use them later.
					mAdapter.setInitWidget(problemPercentProgress, problemWrongNumberView);
					
					correctListView.setAdapter(mAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return v;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(requestCode){
		case VIDEO_ACTIVITY_CODE:
		{
			// The position returned from the fullscreen activity defaults to 0, and playback seeks
			// there whatever resultCode is.
			int position = data.getIntExtra("Position", 0);
			lecture_movie.seekTo(position);
			break;
		}
		}
	}
	
	@Override
	public boolean isVideoWindowOpen() {
		return isVideoWindowOpen;
	}
	
	@Override
	public void closeVideoWindow() {
		// Resets the flag together with the visibility so that the next tap on the lecture button
		// opens the panel again.
		isVideoWindowOpen = false;
		lecture_layout.setVisibility(View.GONE);
	}
	
	public void setUnitCode(String unitCode) {
		mUnitCode = unitCode;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.grading_correct_sendBtn:
				// A tap that arrives before the problem list has loaded does nothing.
				if (mAdapter == null) break;
				mAdapter.finalScoring();
				mAdapter.notifyDataSetChanged();
				break;

		}
	}
}
