/*
 * Shows one post's comments and the users who hearted it, and lets the user write comments and
 * open an edit/delete menu on their own ones. onCreate reads the post's TextID, heart count and
 * list position from the launching intent. loadComments then posts the TextID, and JSONParsing
 * turns the JSON reply into both lists and their adapters. Writing a comment posts it and sends
 * the returned JSON through the same JSONParsing path. Tapping one's own comment starts
 * SNS_CommentDialog, which edits the shared static mAdapter directly for edits, while a delete
 * result triggers a reload here. On back or destroy, the position and comment count go back to the
 * caller as the result.
 */
package iclass.mathflat.parent.student.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import iclass.mathflat.parent.student.InitSet;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.widget.CommentContainer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNS_CommentActivity extends Activity {

	final private boolean firstExcution;
	
	private CommentContainer container;
	LinearLayout mainLayout;
	LinearLayout heartListLayout;
	LinearLayout mainLayoutBtn;
	LinearLayout heartListLayoutBtn;
	
	protected static final int REQUEST_COMMENT_DIALOG = 111;
	private Button finishBtn;
	private EditText commentContents;
	/**
	 * Static so that SNS_CommentDialog can reach the current adapter and flip a comment into edit
	 * mode; it is replaced on every JSONParsing call.
	 */
	static SNS_CommentAdapter mAdapter;
	private ListView listview;
	private ListView heartListview;
	/**
	 * Rebuilt from the server reply on each JSONParsing call; it stays null until the first reply
	 * arrives, and the result Count then reports -1.
	 */
	ArrayList<SNS_CommentItem> listItem;
	ArrayList<SNS_HeartListtItem> heartListItem;
	JSONArray newsArray;
	private String heartNumber;
	TextView heartStatus;
	PreferenceUser pref;
	Intent commentIntent;
	private ViewSwitcher switcher;
    private InputMethodManager imm;
	/**
	 * Set in loadComments from the "TextID" extra, and sent with every write, reload and dialog
	 * launch.
	 */
	String TextID;
	/**
	 * List position of the post in the caller, returned unchanged as the "Position" result extra;
	 * it is 0 when the extra is absent.
	 */
	private int position;
	private int bottomMargin;
	Animation pushLeft_in;
	Animation pushLeft_out;
	Animation pushRight_in;
	Animation pushRight_out;
	
	
	public SNS_CommentActivity(){
		firstExcution = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);    // 상단 타이틀바 제거 
		setContentView(R.layout.sns_comment);
		
		pref = new PreferenceUser(getBaseContext());
		
		//화면 UI 객체 참조
		//传递EXTRA信息
		commentIntent = getIntent();
		heartNumber = commentIntent.getStringExtra("HeartNumber");
		position = commentIntent.getIntExtra("position", 0);
		switcher = (ViewSwitcher) findViewById(R.id.sns_comment_switcher);	
		imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
		heartStatus = (TextView)findViewById(R.id.sns_comment_heart_state);
		// heartNumber comes straight from the "HeartNumber" extra and is not recounted from the
		// hearts list parsed later.
		heartStatus.setText("+ "+heartNumber+" 명이 하트를 눌러주셨습니다.");
		pushLeft_in  = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_left_in);
		pushLeft_out = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_left_out);
		pushRight_in  = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_right_in);
		pushRight_out = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_right_out);
		
		mainLayout = (LinearLayout)findViewById(R.id.sns_comment_layout_main);
		heartListLayout = (LinearLayout)findViewById(R.id.sns_comment_layout_heartlist);
		mainLayoutBtn = (LinearLayout)findViewById(R.id.sns_comment_button_mainlayout);
		heartListLayoutBtn = (LinearLayout)findViewById(R.id.sns_comment_button_heartlist);
		
		// Slides the comment view out to the left and the heart list in; the other button reverses
		// it. Only visibility and animations change, and no data is reloaded.
		mainLayoutBtn.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				heartListLayout.setVisibility(View.VISIBLE);
				heartListLayout.setAnimation(pushLeft_in);
				mainLayout.setAnimation(pushLeft_out);
				pushLeft_in.start();
				pushLeft_out.start();
				mainLayout.setVisibility(View.GONE);
			}
		});
		
		heartListLayoutBtn.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainLayout.setVisibility(View.VISIBLE);
				heartListLayout.setAnimation(pushRight_out);
				mainLayout.setAnimation(pushRight_in);
				pushRight_out.start();
				pushRight_in.start();
				heartListLayout.setVisibility(View.GONE);
			}
		});
		
		
		finishBtn = (Button) findViewById(R.id.sns_comment_finish);
		container= (CommentContainer) findViewById(R.id.sns_comment_container);
		
		// Called again at the end of JSONParsing, after the lists are rebuilt.
		container.setConfigurationChangeEvent();
		
		
		// Must run after container is found, because its reply handler reaches container and
		// switcher through JSONParsing.
		loadComments();
             
       
        commentContents = (EditText) findViewById(R.id.sns_comment_write);
        
        ((Button) findViewById(R.id.sns_comment_submit)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The server answers a "Write" request with the post's full comment and heart
				// data, so the reply replaces both lists instead of appending one item.
				Post post = new Post();
				post.put("aUserID", pref.getId());
				post.put("TextID", TextID);
				post.put("aComment", commentContents.getText().toString());
				post.put("aDate", DateCalculate.getCurrentTime());
				post.put("Mode", "Write");
				
				post.post("SNS_Comment.php", new PostHanddler(){
					@Override
					public void onSuccess(JSONObject timeline) {
						super.onSuccess(timeline);
						JSONParsing(timeline);
					}
				});
				// Cleared as soon as the request is queued, not when the reply arrives, so the
				// typed text is gone even if the request fails.
				commentContents.setText("");
			}
		});
	}

	@Override
	protected void onDestroy() {
		Log.i(getClass().toString()  , "디스트로이 호출" );
		// Count is -1 when no reply has been parsed yet, for example if the screen closes before
		// loadComments is answered.
		commentIntent.putExtra("Source", "Comment");
		commentIntent.putExtra("Position", position);
		commentIntent.putExtra("Count", listItem == null ? -1 : listItem.size());
		setResult(SNS.REQUEST_COMMENT, commentIntent);
		
		
		// Calls finish() after 150 ms; the 1 ms tick callback does nothing.
		new CountDownTimer(150 ,1 ){

			@Override
			public void onFinish() {
				finish();
			}
			
			@Override
			public void onTick(long arg0) {
				
			}
		}.start();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Same result as onDestroy builds. Count is the number of comments read.
		commentIntent.putExtra("Source", "Comment");
		commentIntent.putExtra("Position", position);
		commentIntent.putExtra("Count", listItem == null ? -1 : listItem.size());
		setResult(SNS.REQUEST_COMMENT, commentIntent);
		
		super.onBackPressed();
	}
	
	

	/**
	 * Builds the comment and heart lists from a reply holding a "result" key plus "comments" and
	 * "hearts" arrays sent as JSON strings, then installs fresh adapters and click handlers. A
	 * JSONException stops parsing at the failing entry, but the items read so far are still shown.
	 * For example, a missing "result" key leaves both lists empty, and a bad third comment keeps
	 * two comments and no hearts.
	 */
	private void JSONParsing(JSONObject timeline) {
        int commentCount = 0; 
		listItem = new ArrayList<SNS_CommentItem>();
		heartListItem = new ArrayList<SNS_HeartListtItem>();
		JSONArray commentsArray;
		JSONArray heartArray;
		try {
			
			// The value is not used; only the key's presence is required.
			timeline.getString("result");
			commentsArray = new JSONArray(timeline.getString("comments"));
			commentCount = commentsArray.length();
			for(int i = 0; i < commentsArray.length(); i++)
			{
				JSONObject temp = (JSONObject) commentsArray.get(i);
				
				String aCommentID = (String)temp.get("aCommentID");
				String aUserID = (String)temp.get("aUserID");
				String aNickName = (String)temp.get("aNickName");
				String pMyProfileImg= "";
				// Optional field; an empty name makes the adapter skip loading a profile picture.
				if (temp.has("pMyProfileImg")) {
					pMyProfileImg= temp.getString("pMyProfileImg");
				}
				String aComment = (String)temp.get("aComment");
				String aDate = (String)temp.get("aDate");
				
                
				listItem.add(new SNS_CommentItem(aCommentID, aUserID, aNickName, pMyProfileImg, aComment, aDate));
			}
			
			heartArray = new JSONArray(timeline.getString("hearts"));
			heartArray.length();
			for(int i = 0; i < heartArray.length(); i++)
			{
				JSONObject temp = (JSONObject) heartArray.get(i);
				
				String hUserID = (String)temp.get("hUserID");
				String hNickName = (String)temp.get("hNickName");
				// Unlike comments, hearts require the profile image field, or parsing stops here.
				String hMyProfileImg = (String)temp.get("hMyProfileImg");
				
				heartListItem.add(new SNS_HeartListtItem(hUserID, hNickName, hMyProfileImg));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		SNS_HeartAdapter heartAdapter = new SNS_HeartAdapter(getBaseContext(), heartListItem);
		heartListview = (ListView)findViewById(R.id.sns_comment_heartlist);
		heartListview.setAdapter(heartAdapter);
		heartListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				
				// Passes the tapped user's ID, nickname and image name to SNS_Profile.
				Intent intent = new Intent(getBaseContext(), SNS_Profile.class);
				intent.putExtra("userID", String.valueOf(heartListItem.get(position).getUserID()));
				intent.putExtra("userNickName", String.valueOf(heartListItem.get(position).getNickName()));
				intent.putExtra("userProfileImgURL", String.valueOf(heartListItem.get(position).getProfileImgURL()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			
		});
		
		
		
		
		// Child 1 is shown when there are no comments, child 0 otherwise; commentCount stays 0 if
		// the comments array could not be read.
		if ( commentCount == 0 ) {
			switcher.setDisplayedChild(1);
		}
		else {
		    switcher.setDisplayedChild(0);
		}
		
		mAdapter = new SNS_CommentAdapter(getBaseContext(),listItem);
		listview = (ListView)findViewById(R.id.sns_comment_list);
		listview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		listview.invalidate();
		
		// 본인이 쓴 댓글을 누르면 삭제/수정 메뉴를 띄운다.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View Viewclciked,
			             int position, long id) {
			    	
			    	// The login ID stored under "userID" decides ownership; if none is stored,
			    	// equals returns false and the tap is ignored.
			    	SharedPreferences  info = getSharedPreferences("login_info",MODE_PRIVATE);
			    	final String userID = info.getString("userID",null);
			    	final String commentID = listItem.get(position).getCommentID();
			    	
			    	if ( !listItem.get(position).getUserID().equals(userID) ) {
			    		return;
			    	}
			    	else if(listItem.get(position).getUserID().equals(userID)) {
			    		// The dialog gets the row position so that its edit choice can toggle that
			    		// item in mAdapter; its answer comes back to onActivityResult.
			    		Intent intent = new Intent(getBaseContext(), SNS_CommentDialog.class);
			    		intent.putExtra("CommentID", String.valueOf(listItem.get(position).getCommentID()));
			    		intent.putExtra("TextID", TextID);
			    		intent.putExtra("Position", position);
				    	startActivityForResult(intent, REQUEST_COMMENT_DIALOG);
			    	}
			    }
			}); 
		
		//스크롤 바를 맨 밑에 위치하게 한다.
		listview.setSelection(listview.getCount());
		
		container.setConfigurationChangeEvent();
	}
	
	private void loadComments() {
		// getExtras() must not be null, so the launching intent needs extras.
		TextID = commentIntent.getExtras().getString("TextID");
		
		RequestParams params = new RequestParams();
		params.put("TextID", TextID);
		// Also called after a delete result, to refresh the list from the server.
		InitSet.post("SNS_Comment.php", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JSONParsing(response);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither the request code nor the result code is checked; only the "RESULT" extra
		// matters. "DELETE" reloads, "MODIFY" needs nothing here because the dialog already
		// toggled the item in mAdapter, and "CANCEL" changes nothing.
		if (data == null) {
			return;
		}
		else {
			String result = data.getStringExtra("RESULT");
			
			if (result.equals("DELETE")) {
				loadComments();
			}

		}
	}
}
