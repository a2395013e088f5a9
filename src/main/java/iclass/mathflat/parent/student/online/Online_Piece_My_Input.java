/*
 * Shows a fixed-width dialog that lists the problems of one study piece, lets the student mark
 * results or submit answers, and writes the outcome back to the parent list row the dialog was
 * opened from. The constructor only stores ids and state. showDialog builds the views, sets button
 * visibility from the original state and submit type, and starts the request whose callback fills
 * mListItem and chooses the row adapter. The click handlers depend on that callback having run:
 * submit checks mListItem, and the mark-all buttons call mListAdapter.
 */
package iclass.mathflat.parent.student.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Online_Piece_My_Input implements View.OnClickListener{

	LinearLayout OnlineStudy_Piece_My_Input_ListView;
	TextView OnlineStudy_Piece_My_Input_Title;
	Button mSubmitBtn, mAllO, mAllC;

	public boolean mIsPreview = false;
	int Revision = 1;

	int PieceSubmitType = 0;
	// 0 : 점수 입력
	// 1 : 답 제출

	Context mContext;
	Activity mActivity;
	LayoutInflater mInflater;

	PreferenceUser pref; // Local Save

	Dialog d;

	String mStudentID, mStudyType;
	/**
	 * mOriginalState 0 or 1 makes the piece editable in showDialog and the adapter choice. 1 or 2
	 * sends IsIng=1 in the problem request.
	 */
	int mPieceID, mPosition, mOriginalState;
	String mSubject;

	Online_Piece_My_ListAdapter mAdapter;
	ArrayList<Online_GetProblem_ListItem> mListItem;

	Online_Piece_My_Input_ListAdapter mListAdapter;
	/**
	 * Holds this instance so the anonymous response handler, where this refers to the handler, can
	 * pass the dialog to the row adapter.
	 */
	Online_Piece_My_Input mMyInput;

	public Online_Piece_My_Input(Context context, Activity activity, Online_Piece_My_ListAdapter adapter, String subjectName,
			String studentID, String studyType, int pieceID, int position, int originalState, int revision, int submitType) {
		mContext = context;
		mActivity = activity;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mStudentID = studentID;
		mStudyType = studyType;
		mPieceID = pieceID;
		mPosition = position;
		mOriginalState = originalState;
		Log.i(getClass().toString(), "학습지 State0 " + mOriginalState);
		mAdapter = adapter;
		mMyInput = this;
		Revision = revision;
		mSubject = subjectName;

		PieceSubmitType = submitType;
	}

	public void showDialog() {

		d = new Dialog(mActivity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View ParentView = mInflater.inflate(R.layout.online_study_piece_my_input_dialog, null);

		pref = new PreferenceUser(mContext);

		OnlineStudy_Piece_My_Input_ListView = (LinearLayout) ParentView.findViewById(R.id.OnlineStudy_Piece_My_Input_ListView);

		OnlineStudy_Piece_My_Input_Title = (TextView) ParentView.findViewById(R.id.OnlineStudy_Piece_My_Input_Title);
		OnlineStudy_Piece_My_Input_Title.setText(mSubject);

		mSubmitBtn = (Button) ParentView.findViewById(R.id.OnlineStudy_Piece_My_Input_Submit);
		mAllO = (Button) ParentView.findViewById(R.id.OnlineStudy_Piece_My_Input_allO);
		mAllC = (Button) ParentView.findViewById(R.id.OnlineStudy_Piece_My_Input_allCancel); 
		mAllC.setOnClickListener(this);
		mAllO.setOnClickListener(this);

		Log.i(getClass().toString(), "학습지 State " + mOriginalState);
		// Only states 0 and 1 show a submit button. Submit type 1 also hides both mark-all
		// buttons, so only the submit button remains.
		if (mOriginalState == 0 || mOriginalState == 1) {
			mSubmitBtn.setVisibility(View.VISIBLE);
			if (PieceSubmitType == 1) {
				mSubmitBtn.setText("정답 제출");
				mAllO.setVisibility(View.GONE);
				mAllC.setVisibility(View.GONE);
			} else {
				mSubmitBtn.setText("정답 입력");
				mAllO.setVisibility(View.VISIBLE);
				mAllC.setVisibility(View.VISIBLE);
			}
		} else {
			mSubmitBtn.setVisibility(View.GONE);
			mAllO.setVisibility(View.GONE);
			mAllC.setVisibility(View.GONE);
		}
		mSubmitBtn.setOnClickListener(this);

		// Rows are added to the list view in the response callback, not in this method.
		getProblemData();

		d.setContentView(ParentView);
		d.show();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(d.getWindow().getAttributes());

		// Converts 350 dp to pixels using the display density, for example 700 px at density 2.0.
		// The width is applied through a copy of the window attributes after the dialog is shown.
		int imagePX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350,
				mContext.getResources().getDisplayMetrics());

		params.width = imagePX;
		d.show();
		d.getWindow().setAttributes(params);
	}

	private void getProblemData() {
		Post post = new Post();
		post.put("PieceID", mPieceID);
		post.put("StudyType", mStudyType);
		Log.i(getClass().toString(), "피스ID " + mPieceID + " StudyType " + mStudyType);

		// State 0 and any other value outside 1 and 2 send IsIng=0.
		if (mOriginalState == 1 || mOriginalState == 2) {
			post.put("IsIng", 1);
		} else {
			post.put("IsIng", 0);
		}

		post.post("Study/Online/Get_MyPieceProblem.php", new PostHanddler() {

			@Override
			public void onSuccess(JSONObject json) {

				OnlineStudy_Piece_My_Input_ListView.removeAllViews();

				mListItem = new ArrayList<Online_GetProblem_ListItem>();

				try {

					JSONArray jarr = new JSONArray(json.getString("ProblemData"));

					for (int i = 0; i < jarr.length(); i++) {

						JSONObject jobj = jarr.getJSONObject(i);

						int problemID = jobj.getInt("ProblemID");
						int problemNum = jobj.getInt("ProblemNum");
						int unitCode = jobj.getInt("unitCode");
						int problemLevel = jobj.getInt("problemLevel");
						String problemLevelStr = null;

						// A level outside 1 to 5 leaves the label null.
						switch (problemLevel) {
						case 1:
							problemLevelStr = "하";
							break;
						case 2:
							problemLevelStr = "중하";
							break;
						case 3:
							problemLevelStr = "중";
							break;
						case 4:
							problemLevelStr = "상";
							break;
						case 5:
							problemLevelStr = "최상";
							break;
						}

						String problemType = jobj.getString("problemType");
						String problemURL = jobj.getString("problemURL");
						String answerData = jobj.getString("answerData");
						int result = jobj.getInt("result");

						mListItem.add(new Online_GetProblem_ListItem(mContext, problemID, problemNum, null, unitCode, problemLevelStr,
								problemType, problemURL, answerData, 0, result, null));

					}
				} catch (JSONException e) {
					// A missing or mistyped field ends parsing at that entry. Items already added
					// are kept, and the adapter below is still built from them.
					e.printStackTrace();
				}

				Log.i(getClass().toString(), "# StateType = " + mOriginalState);
				// Score entry (type 0) and locked states use the plain adapter. Answer submission
				// on an editable piece uses the _I subtype. When the else-if is reached its
				// condition always holds, so mListAdapter is always assigned.
				if (PieceSubmitType == 0 || !(mOriginalState == 0 || mOriginalState == 1) ) {
					mListAdapter = new Online_Piece_My_Input_ListAdapter(mActivity, mMyInput, OnlineStudy_Piece_My_Input_ListView,
							mListItem, mStudentID, Revision);
				} else if(mOriginalState == 0 || mOriginalState == 1){
					mListAdapter = new Online_Piece_My_Input_ListAdapter_I(mActivity, mMyInput, OnlineStudy_Piece_My_Input_ListView,
							mListItem, mStudentID, Revision);
				}

				for (int i = 0; i < mListAdapter.getCount(); i++) {
					// Each row is built with no recycled view and no parent, then appended, so
					// every row exists at once inside the LinearLayout.
					View v = mListAdapter.getView(i, null, null);
					OnlineStudy_Piece_My_Input_ListView.addView(v);
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OnlineStudy_Piece_My_Input_Submit:

			// mListItem stays null until the first response has been handled, so submitting before
			// that only shows a retry toast.
			if (mListItem == null) {
				Toast.makeText(mContext, "다시 시도 해주세요.", Toast.LENGTH_SHORT).show();
				return;
			}

			// Refuses submission when nothing was entered. For type 0 that means every result is
			// 0; for type 1 it means every user answer is null.
			boolean isAllClear = true;
			for (int i = 0; i < mListItem.size(); i++) {
				if (PieceSubmitType == 0) {
					if (mListItem.get(i).getResult() != 0) {
						isAllClear = false;
						break;
					}
				} else if (PieceSubmitType == 1) {
					if (mListItem.get(i).getUserAnswer() != null) {
						isAllClear = false;
						break;
					}
				}
			}
			if (isAllClear) {
				Toast.makeText(mContext, "답한 문항이 없습니다. 다시 점검 해보세요.", Toast.LENGTH_SHORT).show();
				return;
			}

			// The state is 2 unless some item is still open, which makes it 1. For example, with
			// type 0 and results [1, 0, 2], index 1 is 0, so the state is 1. For type 1, an item
			// counts as open only if it has both result 0 and no answer.
			int CompleteState2 = 2;
			for (int i = 0; i < mListItem.size(); i++) {
				if (PieceSubmitType == 0) {
					if (mListItem.get(i).getResult() == 0) {
						CompleteState2 = 1;
						break;
					}
				} else if (PieceSubmitType == 1) {
					if (mListItem.get(i).getResult() == 0 && mListItem.get(i).getUserAnswer() == null) {
						CompleteState2 = 1;
						break;
					}
				}
			}

			// The returned score and the new state are written into the parent adapter's item at
			// mPosition, so the originating list redraws with them.
			int mScore = mListAdapter.finalScoring(mPieceID, mStudyType, mOriginalState, CompleteState2);

			Toast.makeText(mContext, "완료 되었습니다.", Toast.LENGTH_SHORT).show();

			mAdapter.mItem.get(mPosition).setScore(mScore);
			mAdapter.mItem.get(mPosition).setState(CompleteState2);
			mAdapter.notifyDataSetChanged();

			// A complete piece closes the dialog. An in-progress piece keeps it open and refreshes
			// the rows. The last branch is reached only with state 2 and a dialog that is already
			// hidden.
			if (d.isShowing() && CompleteState2 == 2) {
				// 완료면
				d.dismiss();
			} else if (CompleteState2 == 1) {
				// 진행중이면
				mListAdapter.updateListView();
			} else {
				// 마지막 채점
				if (d.isShowing()) {
					d.dismiss();
				}
			}

			break;
			
		case R.id.OnlineStudy_Piece_My_Input_allCancel:
			try {
				// Sets every row's result to 0. If no response has arrived yet, mListAdapter is
				// null, and the resulting exception is caught and printed.
				mListAdapter.setPageResultAll(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.OnlineStudy_Piece_My_Input_allO:
			try {
				// Sets every row's result to 1, with the same exception handling as the clear-all
				// case.
				mListAdapter.setPageResultAll(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}

	}

}
