/*
 * YouTube player fragment that plays a pattern's concept lecture and reports a viewing to the
 * server. newInstance stores the student and pattern as arguments and calls init at once, which
 * requests the concept lectures. With one lecture it plays that lecture, with several it shows a
 * chooser dialog built on the choice adapter, and with none or on error it disables recording.
 * lecturePlay initializes the player and loads mVideoID. onStart stamps the start time and onPause
 * calls record, which posts at most one record per fragment and only after more than
 * RECORD_INTERVAL milliseconds since the last onStart.
 */
package iclass.mathflat.parent.student.pattern;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.video.LectureItem;
import iclass.mathflat.parent.student.video.VideoLectureView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pattern_Contents_Lecture_Concept extends YouTubePlayerSupportFragment {
    
	private static final String TAG = Pattern_Contents_Lecture_Concept.class.toString();

	/**
	 * Request code passed to the library's recovery dialog.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	/**
	 * In milliseconds; the shown time must exceed this for a record to be sent.
	 */
	public static final int RECORD_INTERVAL = 5000;
	
	/**
	 * Once true, record returns at once; it is set after a record is sent, when no lectures exist,
	 * or when loading fails.
	 */
	private boolean isRecorded = false;
	private long videoStartTime = 0;
	private long videoPauseTime = 0;
	
	private int mVideoWhich;
	/**
	 * An empty mVideoID means there is nothing to play or record.
	 */
	private String mStudentID, mPatternCode, mVideoType, mVideoID;
	
	private ArrayList<LectureItem> mVideoIDArray;
	
	private YouTubePlayer activePlayer;
	PreferenceUser pref;
	YouTubePlayerSupportFragment youTubePlayerFragment;
	Intent mIntent;
	String mURL;

	View v;

	private VideoLectureView.OnPlayPauseListener mListener;
	
	public static Pattern_Contents_Lecture_Concept newInstance(String studentID, String pattern) {
		final Pattern_Contents_Lecture_Concept fragment = new Pattern_Contents_Lecture_Concept();
        Bundle args = new Bundle();
		args.putString("StudentID", studentID);
        args.putString("PatternCode", pattern);

		fragment.setArguments(args);
		// Called only after setArguments because init reads the arguments, so the request starts
		// as soon as the fragment is created.
		fragment.init();

        return fragment;
	}
	
	private void logInfo(String str) {
		Log.i(TAG, str);
	}
	
	private void init() {
		mStudentID = getArguments().getString("StudentID");
		mPatternCode = getArguments().getString("PatternCode");
		mVideoType = "Concept";
		// Starts empty so record does nothing until a lecture is picked.
		mVideoID = "";
		Post post = new Post();
		post.put("StudentID", mStudentID);
		post.put("PatternCode", mPatternCode);
		post.put("VideoType", mVideoType);
		post.post("Study/Get_LectureCode.php", new PostHanddler(){
			
	        @Override
	        public void onSuccess(JSONObject jObject){
	        	mVideoIDArray = new ArrayList<LectureItem>();
	        	try {
	        		JSONArray pieces = jObject.getJSONArray("conceptLecture");
	        		Log.e(this.getClass().toString(), String.valueOf(pieces.length()));
					// The first lecture's code becomes the default before the list is built.
					if (pieces.length() > 0){
						JSONObject j = pieces.getJSONObject(0);
						mVideoID = j.getString("YoutubeCode");
					}
				    for(int i=0; i<pieces.length(); i++) {
				        JSONObject o = (JSONObject)pieces.get(i);
				        String youtubeCode = (String)o.get("YoutubeCode");
				        int lectureTime = o.getInt("LectureTime");
				        String subject = (String)o.get("Subject");
				        String source = (String)o.get("Source");
				        // Only 1 marks a lecture as watched; any other value is unwatched.
				        int isWatchInt = o.getInt("IsWatched");
				        boolean IsWatched = false;
				        if (isWatchInt == 1){
				        	IsWatched = true;
				        }
				        mVideoIDArray.add(new LectureItem(null, youtubeCode, lectureTime, subject, source, IsWatched));
				    }
				    
				    mVideoWhich = 0;
				    Log.e(this.getClass().toString(), String.valueOf(mVideoIDArray.size()));
				    
				    if (mVideoIDArray.size() > 1){
						Pattern_Contents_Lecture_ChoiceAdapter mAdapter = new Pattern_Contents_Lecture_ChoiceAdapter(getActivity().getBaseContext(), mVideoIDArray);
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("강의를 선택해주세요.").setCancelable(true)
					    .setAdapter(mAdapter, new DialogInterface.OnClickListener(){
					    	@Override
							public void onClick(
									DialogInterface dialog, int which){
					    		// The tapped row index maps straight into mVideoIDArray because
					    		// the adapter shows the same list in order.
					    		mVideoWhich = which;
					    		mVideoID = mVideoIDArray.get(which).getYoutubeCode();
					    		lecturePlay();
						    	dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
				    }
				    else if (mVideoIDArray.size() == 1){
						mVideoID = mVideoIDArray.get(0).getYoutubeCode();
				    	lecturePlay();
				    }
				    else{
				    	// No lectures were returned, so recording is turned off.
				    	isRecorded =true;
				    	mVideoID = "";
				    }
				    	
				} 
	        	catch (Exception e2) {
	        		// Any exception, JSON or not, ends here; recording is disabled, and the toast
	        		// shows only while the fragment is still attached.
	        		Log.e(TAG, "lecture load failed", e2);
	        		isRecorded = true;
	        		if (getActivity() != null) {
	        			Toast.makeText(getActivity().getBaseContext(),
	        					"강의를 불러오지 못했습니다.", Toast.LENGTH_SHORT)
	        					.show();
	        		}
	        	}
	        }
		});
	}
	
	private void lecturePlay(){
		// Initializes this fragment itself as the player, since the class extends
		// YouTubePlayerSupportFragment.
		initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider,
                    YouTubeInitializationResult errorReason) {
				// Recoverable errors get the library's dialog, and all others get a toast built
				// from the error_player string.
				if (errorReason.isUserRecoverableError()) {
	                    errorReason.getErrorDialog(getActivity(), RECOVERY_DIALOG_REQUEST).show();
	            } 
				else {
	                   String errorMessage = String.format(
	                           getString(R.string.error_player), errorReason.toString());
	                   Toast.makeText(getActivity().getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
	            }
			}

			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
				activePlayer = player;
				// A restored player keeps its earlier video, so a video is loaded only on a fresh
				// start.
				if (!wasRestored) {
					if (!mVideoID.equals("")){
						activePlayer.loadVideo(mVideoID);
					}
					else{
						Toast.makeText(getActivity().getBaseContext(), 
								"강의 파일이 없습니다.", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		logInfo("onPause");
		// Records before the superclass pause so the elapsed time is measured now.
		record();
		super.onPause();
	}
	
	@Override
	public void onStart(){
		logInfo("onStart");
		// Resets on every start, so elapsed time counts from the most recent onStart, not from
		// when the video loaded.
		videoStartTime = System.currentTimeMillis();
		super.onStart();
	}
	
	public void record(){
		// Skips when a record was already sent or no lecture is chosen.
		if (isRecorded == true || mVideoID.equals("")){
			return;
		}
		videoPauseTime = System.currentTimeMillis();
		// Only record once the video has been shown for longer than RECORD_INTERVAL
		if(videoPauseTime - videoStartTime > RECORD_INTERVAL) {
			// Set before posting so later pauses send nothing more. For example, a pause at 7000
			// ms after start records, while one at exactly 5000 ms does not.
			isRecorded = true;
			Log.i(this.getClass().toString(), "개념 영상 로그 기록");
	    	Post post = new Post();
			String SECURE_CODE = "I";
			post.put("SECURE_CODE", SECURE_CODE);
			post.put("StudentID", mStudentID);
			post.put("PatternCode", mPatternCode);
			post.put("VideoType", mVideoType);
			post.put("VideoID", mVideoID);
			post.put("DateTime", DateCalculate.getCurrentTime());
			// The handler is empty, so the server's reply is not used.
			post.post("Study/Save_Lecture_Record.php", new PostHanddler());
		}
	}
}
