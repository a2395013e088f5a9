/*
 * Plays a short lecture video for one student and pattern in an embedded YouTube player, and posts
 * a viewing record once it has been watched long enough. newInstance stores the student ID and
 * pattern code as arguments and calls init at once. init requests the pattern's lecture codes, and
 * only inside the response handler is the player initialized, so it loads the first returned code.
 * onStart stamps a start time, and onPause calls record, which posts one log when more than
 * RECORD_INTERVAL milliseconds have passed since then. The isRecorded flag is shared by the
 * response handler and record, and limits each fragment instance to at most one log post.
 */
package iclass.mathflat.parent.student.pattern;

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

public class Pattern_Contents_Lecture_Piece extends YouTubePlayerSupportFragment {
	Intent mIntent;
	String mURL;
	View v;
	
	PreferenceUser pref;
	YouTubePlayerSupportFragment youTubePlayerFragment;
	private YouTubePlayer activePlayer;
	
	/**
	 * Once true, record returns at once. It is set just before the single log post, or up front
	 * when the response has no lecture entries or cannot be read, so a fragment with no video
	 * never logs.
	 */
	private boolean isRecorded = false;
	/**
	 * Reset on every onStart, so the time record measures runs from the most recent start, not
	 * from when the fragment was created.
	 */
	private long videoStartTime = 0;
	private long videoPauseTime = 0;
	/**
	 * 영상 기록에 필요한 최소 시청 시간(밀리초)을 설정한다.
	 */
	public static final int RECORD_INTERVAL = 5000;
	
	private VideoLectureView.OnPlayPauseListener mListener;

	private String mStudentID;
	private String mPatternCode;
	private String mVideoType;
	
	//YoutubeCode
	private String mVideoID;	
	
	private ArrayList<LectureItem> mVideoIDArray;
	
	private static final int RECOVERY_DIALOG_REQUEST = 1;	
	private static final String TAG = Pattern_Contents_Lecture_Piece.class.toString();
	 
	public static Pattern_Contents_Lecture_Piece newInstance(String StudentID, String PatternCode) {

		Pattern_Contents_Lecture_Piece fragment = new Pattern_Contents_Lecture_Piece();
		Bundle args = new Bundle();
		
		args.putString("StudentID", StudentID);
		args.putString("PatternCode", PatternCode);
		
		fragment.setArguments(args);
		// init must run after setArguments because it reads the two IDs back through getArguments,
		// so the lecture-code request starts as soon as the fragment is created.
		fragment.init(); // 정보 세팅 
		return fragment;
	}
	
	private void logInfo(String message){
		Log.i(TAG, message);
	}
	
	
	private void init() {
		mStudentID = getArguments().getString("StudentID");
		mPatternCode = getArguments().getString("PatternCode");
		mVideoType = "Piece";
		
		
		Post _post = new Post();
		
		_post.put("StudentID", mStudentID);
		_post.put("PatternCode", mPatternCode);
		_post.put("VideoType", mVideoType);
		_post.post("Study/Get_LectureCode.php", new PostHanddler(){
			public void onSuccess(org.json.JSONObject json){
				
				// Rebuilt on each response with one LectureItem per returned entry, filling only
				// the code and lecture time.
				mVideoIDArray = new ArrayList<LectureItem>(); 
				
				try {
					JSONArray jsonArray = json.getJSONArray("pieceLecture");
					
					// Only the first entry's code is played. With no entries mVideoID becomes
					// empty, and onInitializationSuccess then shows a toast instead of loading a
					// video.
					if(jsonArray.length() > 0){
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						mVideoID = jsonObject.getString("YoutubeCode");						
					} else {
						mVideoID = "";
						
						/*
						 * 해당 단원의 pieceLecture 데이터가 없다면 record 안되도록 한다.
						 */
						isRecorded = true;
					}					
					
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject obj = (JSONObject)jsonArray.get(i);
						
						String YoutubeCode = (String)obj.get("YoutubeCode");
						int LectureTime = obj.getInt("LectureTime");
						mVideoIDArray.add(new LectureItem(null, YoutubeCode, LectureTime, null, null, false));
					}
					
					// Initialization waits until the response has been read, so mVideoID is
					// already set when onInitializationSuccess runs.
					initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
					
						@Override
						public void onInitializationFailure(YouTubePlayer.Provider arg0,
								YouTubeInitializationResult errorReason) {
							if(errorReason.isUserRecoverableError()){
								errorReason.getErrorDialog(getActivity(), RECOVERY_DIALOG_REQUEST).show();
							} else {
								String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
								Toast.makeText(getActivity().getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
							}
						}
						
						@Override
						public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
								boolean wasRestored) {
							activePlayer = player;
							
							/*
							 *  restart, resume : 
							 *  영상(activity)를 종료했다가 다시 켰을 때 
							 */
							if(!wasRestored){
								// When wasRestored is true the player keeps its earlier video, so
								// a video is loaded only on a fresh start.
								if(!mVideoID.equals("")) { 
									activePlayer.loadVideo(mVideoID);
								}
								else {
									Toast.makeText(getActivity().getBaseContext(), "강의 파일이 없습니다.", Toast.LENGTH_SHORT).show();	
								}									
							}
						}
					});
				} catch (Exception e) {
					// A missing key or wrong type in any entry lands here. The player is then
					// never initialized and recording is switched off.
					Log.w(TAG, "pieceLecture parse failed", e);
					isRecorded = true;
					if(getActivity() != null) {
						Toast.makeText(getActivity().getBaseContext(), "강의 파일이 없습니다.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}
	
	@Override
	public void onPause() {
		logInfo("onPause");
		record();
		super.onPause();
	}
	
	@Override
	public void onStart() {
		logInfo("onStart");
		videoStartTime = System.currentTimeMillis();
		super.onStart();
	}
	
	public void record(){	
		Log.i("기록0", "기록기로길기기록");
		
		// mVideoID stays null until the lecture-code response arrives, so a pause before then logs
		// nothing and leaves isRecorded false.
		if(isRecorded || mVideoID == null) 
			return;
		
		videoPauseTime = System.currentTimeMillis();		
		// The gap must strictly exceed 5000 ms. A start at 1000 and a pause at 7000 give 6000 and
		// log; exactly 5000 does not. A short view leaves isRecorded false, so a later longer view
		// can still log.
		if((videoPauseTime - videoStartTime) > RECORD_INTERVAL){
			// Set before posting, so a failure while building or sending the post never leads to a
			// second attempt.
			isRecorded = true;
			
			/*
			 *  쪽강 영상 로그를 기록하는 매개변수를 전달한다.
			 */
			Log.i(getClass().toString(), "쪽강 영상 로그 기록");
			Post _post = new Post();
			
			//log post 설정
			_post.put("SECURE_CODE", "I");
			_post.put("StudentID", mStudentID);
			_post.put("PatternCode", mPatternCode);
			_post.put("VideoType", mVideoType);
			try {
				_post.put("VideoID", mVideoID);
				_post.put("DateTime", DateCalculate.getCurrentTime());
				
				//전송한다.
				_post.post("Study/Save_Lecture_Record.php", new PostHanddler());
			} catch (Exception e) {
				Log.w(getClass().toString(), "쪽강 로그 기록 실패");
			}
		}
	}	
}
