package iclass.mathflat.parent.student.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import iclass.mathflat.parent.student.MathflatApplication;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseSubActivity;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One conversation with another user. Each message is a group of the expandable list with its body
 * as the child; expanding a received unread message marks it read (MessageViewer_ListAdapter).
 * Extras: SomeoneID, MessageID ("" for a new conversation), SomeoneNickName, SomeoneProfileImg.
 */
public class MessageViewer extends BaseSubActivity implements View.OnClickListener {

	String someoneID;
	String messageID;
	String someoneNickName;
	String someoneProfileImg;

	PreferenceUser pref;

	ExpandableListView mListView;
	EditText mInput;
	Button mSend;

	ArrayList<MessageViewer_ListItem> mListData = new ArrayList<MessageViewer_ListItem>();
	MessageViewer_ListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_viewer);

		Intent intent = getIntent();
		someoneID = intent.getStringExtra("SomeoneID");
		messageID = intent.getStringExtra("MessageID");
		someoneNickName = intent.getStringExtra("SomeoneNickName");
		someoneProfileImg = intent.getStringExtra("SomeoneProfileImg");
		if (messageID == null) messageID = "";

		pref = MathflatApplication.getInstance().getPreferenceUser();

		setActionBarTitle(someoneNickName != null ? someoneNickName : "");

		mListView = (ExpandableListView) findViewById(R.id.message_viewer_list);
		mInput = (EditText) findViewById(R.id.message_viewer_input);
		mSend = (Button) findViewById(R.id.message_viewer_send);

		mAdapter = new MessageViewer_ListAdapter(this, mListData, someoneNickName, someoneProfileImg);
		mListView.setAdapter(mAdapter);
		mSend.setOnClickListener(this);

		loadMessages();
	}

	/**
	 * Reads the whole conversation between the user and SomeoneID, oldest first. The message
	 * named by the MessageID extra is opened, otherwise the newest one.
	 */
	void loadMessages() {
		Post post = new Post();
		post.put("UserID", pref.getId());
		post.put("TargetID", someoneID);
		post.post("Message_List.php", new PostHanddler() {
			@Override
			public void onSuccess(JSONArray response) {
				if (isFinishing()) return;
				ArrayList<MessageViewer_ListItem> list = new ArrayList<MessageViewer_ListItem>();
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject o = response.getJSONObject(i);
						list.add(new MessageViewer_ListItem(
								o.getString("MessageID"),
								o.getString("SenderID"),
								o.getString("ReceiverID"),
								o.optString("Subject", ""),
								o.optString("Message", ""),
								o.optString("Message_brief", ""),
								o.optString("sendDate", ""),
								o.optString("CheckDate", ""),
								o.optInt("checked", 0)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				showMessages(list);
			}
		});
	}

	private void showMessages(ArrayList<MessageViewer_ListItem> list) {
		mListData = list;
		mAdapter.setData(list);

		for (int i = 0; i < list.size(); i++) {
			mListView.collapseGroup(i);
		}
		if (list.size() == 0) return;

		int open = list.size() - 1;
		if (!messageID.equals("")) {
			for (int i = 0; i < list.size(); i++) {
				if (messageID.equals(list.get(i).getMessageID())) {
					open = i;
					break;
				}
			}
			// Only the first load opens the message the caller named.
			messageID = "";
		}
		// Expanding goes through the adapter, which marks a received unread message read.
		mListView.expandGroup(open);
		list.get(open).setExpandState(true);
		mListView.setSelectedGroup(open);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.message_viewer_send) {
			sendMessage();
		}
	}

	/**
	 * Sends the typed text to SomeoneID and reloads the conversation once the server accepts it.
	 */
	void sendMessage() {
		final String text = mInput.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "메시지를 입력해주세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		mSend.setEnabled(false);

		Post post = new Post();
		post.put("UserID", pref.getId());
		post.put("TargetID", someoneID);
		post.put("Message", text);
		post.post("Message_Send.php", new PostHanddler() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mSend.setEnabled(true);
				if (result == null) {
					Toast.makeText(MessageViewer.this, "네트워크 연결을 확인해주세요.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				if ("OK".equals(response.optString("Result"))) {
					mInput.setText("");
					Toast.makeText(MessageViewer.this, "메시지를 보냈습니다.", Toast.LENGTH_SHORT).show();
					loadMessages();
				} else {
					Toast.makeText(MessageViewer.this, "메시지를 보내지 못했습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
