/*
 * Renders one study piece's problem rows into a plain LinearLayout, building each row itself
 * through getView, and colors each row by its result code (0 unmarked, 1 correct, -1, -2 and -3
 * otherwise). Tapping an unlocked row changes its result locally, while the modify buttons send
 * one problem's result to the server, work out whether the piece is complete and call
 * finalScoring, which posts every result with a percentage score. State is shared with the owning
 * Online_Piece_My_Input: this class reads its mOriginalState, mIsPreview, mPieceID and mStudyType,
 * and writes score and state into its mAdapter list. Rows are found by child index, so the
 * container's children must stay in the same order as mItem.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.util.imageview.LoadProblemURLImage;
import iclass.mathflat.parent.student.util.imageview.MathFLATImageController;

import java.util.ArrayList;

public class Online_Piece_My_Input_ListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{

	/**
	 * Passed unchanged to every LoadProblemURLImage.loader call; the constructor replaces the
	 * default of 1.
	 */
	int Revision = 1;
	/**
	 * Scale for the question and solution images; the answer image uses mAnswerResizeRatio
	 * instead.
	 */
	float mResizeRatio = 2.1f; // 문제 사이즈
	float mAnswerResizeRatio = 3.5f;
	ArrayList<Online_GetProblem_ListItem> mItem;
	LayoutInflater inflater;
	PreferenceUser pref;
	Activity mActivity;
	String mStudentID;
	Online_Piece_My_Input mMyInput;
	int mDpi;
	/**
	 * Child i of this layout is the row for mItem.get(i); setPageResultAll and changeView depend
	 * on that index match.
	 */
	LinearLayout OnlineStudy_Piece_My_Input_ListView;
	/**
	 * modifyProblem calls isShowing on this, so it has to be non-null before a modify button can
	 * be pressed.
	 */
	Dialog mModifyDialog;

	public Online_Piece_My_Input_ListAdapter(Activity activity, Online_Piece_My_Input MyInput, LinearLayout ListView, ArrayList<Online_GetProblem_ListItem> item, String studentID, int Revision) {
		this.mActivity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		pref = new PreferenceUser(activity);
		mItem = item;
		mStudentID = studentID;
		mMyInput = MyInput;
		OnlineStudy_Piece_My_Input_ListView = ListView;
		this.Revision = Revision;

		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);
		mDpi = dm.densityDpi;
		// On 160 dpi screens the question and solution scale drops from 2.1 to 1.4; the answer
		// scale stays 3.5.
		if (mDpi == DisplayMetrics.DENSITY_MEDIUM) {
			mResizeRatio = 1.4f;
		}
	}

	@Override
	public int getCount() {
		return mItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever items are added or removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Online_GetProblem_ListItem item = (Online_GetProblem_ListItem) getItem(position);

		// changeView and updateListView pass a null convertView, so rows built by them are always
		// freshly inflated.
		if(convertView == null || convertView.getId() != R.layout.online_piece_answer_item) {
			convertView = inflater.inflate(R.layout.online_piece_answer_item, parent, false);
		}

		LinearLayout container = (LinearLayout) convertView.findViewById(R.id.Online_Answer_Item_backgrounda);
		// The tag holds the position as a decimal string because onClick parses it back with
		// Integer.valueOf.
		container.setTag(String.valueOf(position));
		container.setOnClickListener(this);
		container.setOnLongClickListener(this);

		LinearLayout titleBar = (LinearLayout) convertView.findViewById(R.id.Online_Answer_Item_title_bar);
		LinearLayout problemContainer = (LinearLayout) convertView.findViewById(R.id.Online_Answer_Item_problem_container);
		// A reused row may still hold views from another problem; the container is cleared and
		// later hidden.
		problemContainer.removeAllViews();
		TextView unitPiece = (TextView) convertView.findViewById(R.id.Online_Answer_Item_page);
		TextView unitName = (TextView) convertView.findViewById(R.id.Online_Answer_Item_type);
		TextView percentage = (TextView) convertView.findViewById(R.id.Online_Answer_Item_correctrate);
		TextView problemSequence = (TextView) convertView.findViewById(R.id.Online_Answer_Item_problem_number);
		TextView studentAnswer = (TextView) convertView.findViewById(R.id.Online_Answer_Item_student_answer);
		ImageView symbol = (ImageView) convertView.findViewById(R.id.Online_Answer_Item_symbol);
		ImageView check = (ImageView) convertView.findViewById(R.id.Online_Answer_Item_check);
		View line = (View) convertView.findViewById(R.id.Online_Answer_Item_line);
		View topSpace = (View) convertView.findViewById(R.id.Online_Answer_Item_title_bar_margin);

		Button detailShowBtn = (Button) convertView.findViewById(R.id.Online_Answer_Item_Detail_Show_Button);
		detailShowBtn.setOnClickListener(this);
		detailShowBtn.setTag(String.valueOf(position));

		// The solution button shows when the original state is 2 with solutions-after-scoring on,
		// or state 1 with that setting on and this item already scored (an unmarked result of 0
		// keeps it hidden). The class ID checks at the end can still hide it.
		if (mMyInput.mOriginalState == 2 && pref.isDisplaySolutionAfterScoring() == true) {
			detailShowBtn.setVisibility(View.VISIBLE);

		} else if (mMyInput.mOriginalState == 1 && pref.isDisplaySolutionAfterScoring() == true && mItem.get(position).getResult() != 0) {
			detailShowBtn.setVisibility(View.VISIBLE);

		} else {
			detailShowBtn.setVisibility(View.GONE);
		}
		studentAnswer.setVisibility(View.GONE);


		LinearLayout detailContainer = (LinearLayout) convertView.findViewById(R.id.Online_Answer_Item_Detail_Container);
		SimpleDraweeView questionImage = (SimpleDraweeView)convertView.findViewById(R.id.Online_Answer_Item_Problem_URL);
		SimpleDraweeView solveImage = (SimpleDraweeView) convertView.findViewById(R.id.Online_Answer_Item_Solve_URL);
		SimpleDraweeView answerImage = (SimpleDraweeView)convertView.findViewById(R.id.Online_Answer_Item_Answer_URL);

		// The check mark flags items whose marking state is set; onClick ignores taps on those
		// rows.
		if(mItem.get(position).getMarkingState()) {
			check.setVisibility(View.VISIBLE);
		} else {
			check.setVisibility(View.INVISIBLE);
		}

		problemSequence.setText(mItem.get(position).getProblemLevel());
		unitPiece.setText(String.valueOf(mItem.get(position).getProblemNum()).concat("번"));
		titleBar.setVisibility(View.GONE);
		topSpace.setVisibility(View.GONE);

		// setContainerColor finds the line and symbol through the container's parent, so the row
		// must already be inflated.
		setContainerColor(container, mItem.get(position).getResult());

		// Only state 2 with both display settings off hides the answer; INVISIBLE keeps its space
		// so the row height stays steady.
		if (mMyInput.mOriginalState == 2 && pref.isDisplaySolutionAfterScoring() == false && pref.isDisplayAnswer() == false) {
			answerImage.setVisibility(View.INVISIBLE);
		} else {
			answerImage.setVisibility(View.VISIBLE);
		}

		String originalProblemURL = mItem.get(position).getProblemURL();
		// Every "/math_problems" gets "/d" after it, so a path "/math_problems/x/7" becomes
		// "/math_problems/x/7" with "/d" inserted, giving "/math_problems/d/x/7"; the host and the
		// suffixes "a.png", "q.png" and "s.png" are then added. These URLs feed only the preview
		// branch.
		String problemURL = originalProblemURL.replace("/math_problems", "/math_problems/d");
		final String answerURL = InitSet.host("https://s3.ap-northeast-2.amazonaws.com/mathflat") + problemURL + "a.png";
		final String questionURL = InitSet.host("https://s3.ap-northeast-2.amazonaws.com/mathflat") + problemURL + "q.png";
		final String solveURL = InitSet.host("https://s3.ap-northeast-2.amazonaws.com/mathflat") + problemURL + "s.png";

		// Preview mode builds Fresco controllers straight from the URLs above, passing the old
		// controller so Fresco can reuse it. Otherwise the raw problem URL, a suffix letter, the
		// unit code and Revision go to LoadProblemURLImage.loader.
		if(mMyInput.mIsPreview) {
			// 1) 정답
			MathFLATImageController controller_answer = new MathFLATImageController(answerImage, mAnswerResizeRatio);
			Uri imageUri_answer = Uri.parse(answerURL);
			DraweeController newController_answer = Fresco.newDraweeControllerBuilder()
					.setOldController(answerImage.getController())
					.setControllerListener(controller_answer)    //ControllerListener연결
					.setUri(imageUri_answer)                        //변경된 Uri 설정
					.build();
			answerImage.setController(newController_answer);

			// 1) 문제
			problemContainer.setVisibility(View.GONE);
			// 2) 풀이과정
			if (mItem.get(position).isShowDetail()) {
				detailContainer.setVisibility(View.VISIBLE);
				detailShowBtn.setText("풀이 접기");

				MathFLATImageController controller_question = new MathFLATImageController(questionImage, mResizeRatio);
				Uri imageUri_question = Uri.parse(questionURL);
				DraweeController newController_question = Fresco.newDraweeControllerBuilder()
						.setOldController(questionImage.getController())
						.setControllerListener(controller_question)    //ControllerListener연결
						.setUri(imageUri_question)                        //변경된 Uri 설정
						.build();
				questionImage.setController(newController_question);

				MathFLATImageController controller_solve = new MathFLATImageController(solveImage, mResizeRatio);
				Uri imageUri_solve = Uri.parse(solveURL);
				DraweeController newController_solve = Fresco.newDraweeControllerBuilder()
						.setOldController(solveImage.getController())
						.setControllerListener(controller_solve)    //ControllerListener연결
						.setUri(imageUri_solve)                        //변경된 Uri 설정
						.build();
				solveImage.setController(newController_solve);

			} else {
				detailShowBtn.setText("풀이 보기");
				detailContainer.setVisibility(View.GONE);
			}

		} else {
			// 1) 정답
			LoadProblemURLImage.loader(answerImage, mItem.get(position).getProblemURL(), "a", mItem.get(position).getUnitCode(), mAnswerResizeRatio, Revision);
			problemContainer.setVisibility(View.GONE);
			// 2) 풀이과정
			if (mItem.get(position).isShowDetail()) {
				detailContainer.setVisibility(View.VISIBLE);
				detailShowBtn.setText("풀이 접기");

				// The question and solution load only while the detail is expanded, so collapsed
				// rows fetch just the answer image.
				LoadProblemURLImage.loader(questionImage, mItem.get(position).getProblemURL(), "q", mItem.get(position).getUnitCode(), mResizeRatio, Revision);
				LoadProblemURLImage.loader(solveImage, mItem.get(position).getProblemURL(), "s", mItem.get(position).getUnitCode(), mResizeRatio, Revision);
			} else {
				detailShowBtn.setText("풀이 보기");
				detailContainer.setVisibility(View.GONE);
			}
		}

		// 일부 반은 풀이 보기 버튼 숨김
		if (pref.getClassID().equals("D1799") || pref.getClassID().equals("D1936")) {
			detailShowBtn.setVisibility(View.INVISIBLE);
		}

		if (pref.getClassID().equals("D1993")) {
			detailShowBtn.setVisibility(View.INVISIBLE);
		}

		if (pref.getClassID().equals("D0916") || pref.getClassID().equals("D0149") || pref.getClassID().equals("D1121") || pref.getClassID().equals("D3428")) {
			detailShowBtn.setVisibility(View.INVISIBLE);
		}

		if (pref.getClassID().equals("D3428")) {
			// For this single class ID the answer image is hidden as well as the button.
			answerImage.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		// Every view given this listener carries its position as a string tag; the parse fails on
		// any other tag.
		final int pos = Integer.valueOf(String.valueOf(v.getTag()));

		switch (v.getId()) {
			// The three buttons map to the codes setContainerColor draws: 1 correct, -2 wrong, 0
			// back to unmarked.
			case R.id.problem_book_modify_btn_right:
				modifyProblem(pos, 1);
				break;

			case R.id.problem_book_modify_btn_wrong:
				modifyProblem(pos, -2);
				break;

			case R.id.problem_book_modify_btn_yet:
				modifyProblem(pos, 0);
				break;

			case R.id.Online_Answer_Item_Detail_Show_Button:
				// The flag flips first because showDetail reads it to decide between expanding and
				// collapsing. The two getParent calls walk from the button's parent up to the row,
				// which depends on the row layout's nesting.
				mItem.get(pos).setShowDetail(!mItem.get(pos).isShowDetail());
				LinearLayout layoutContainer = (LinearLayout) v.getParent();
				layoutContainer = (LinearLayout) layoutContainer.getParent().getParent();
				LinearLayout DetailContainer = (LinearLayout) layoutContainer.findViewById(R.id.Online_Answer_Item_Detail_Container);
				showDetail(DetailContainer, mItem.get(pos));
				break;

			case R.id.Online_Answer_Item_backgrounda:
				// Only rows whose marking state is unset can change; the item's changeResultEvent
				// picks the next result and the row is recolored in place without being rebuilt.
				if (mItem.get(pos).getMarkingState() == false) {
					mItem.get(pos).changeResultEvent();
					setContainerColor((LinearLayout) v, mItem.get(pos).getResult());
				}
				break;
		}
	}

	/**
	 * Applies one result to every unlocked item and recolors its row, reaching the row through
	 * getChildAt(i), so the layout must hold one child per item.
	 */
	public void setPageResultAll(int result) {

		for(int i=0; i < getCount(); i++) {
			Online_GetProblem_ListItem item = (Online_GetProblem_ListItem) mItem.get(i);

			if(!item.getMarkingState()) {
				item.setResult(result);
				LinearLayout container = (LinearLayout) OnlineStudy_Piece_My_Input_ListView.getChildAt(i).findViewById(R.id.Online_Answer_Item_backgrounda);
				setContainerColor(container, mItem.get(i).getResult());
			}
		}
	}

	/**
	 * Posts the whole piece's results with an integer percentage score and returns that score at
	 * once; the server reply is only logged, so the value returned never depends on it. A Source
	 * of "Pattern" is sent as "Pattern_Input".
	 */
	public int finalScoring(int PieceID, String Source, final int originalState, int completeState){

		if (Source.equals("Pattern")) {
			Source = "Pattern_Input";
		}

		Post post = new Post();
		post.put("SECURE_CODE", "I");
		post.put("Source", Source);
		post.put("studentID", mStudentID);
		post.put("PieceID", PieceID);
		post.put("OriginalState", originalState);
		post.put("State", completeState);
		post.put("Time", -1);
		post.put("dateTime", DateCalculate.getCurrentTime());

		int correctNumber = 0;
		int itemNumber = 0;
		int score = 0;

		// Each item appends one value to each "[]" key in list order, so the server can line the
		// arrays up by index.
		for(int i=0; i < getCount(); i++) {
			itemNumber++;

			// Only result 1 counts as correct; 0, -1, -2 and -3 all lower the score.
			if (mItem.get(i).getResult() == 1) {
				correctNumber++;
			}

			post.put("problemNum[]", mItem.get(i).getProblemNum());
			post.put("problemID[]", mItem.get(i).getID());
			post.put("unitCode[]", mItem.get(i).getUnitCode());

			Log.i(getClass().toString(), "추가 유닛코드 : " + i + "  " + mItem.get(i).getResult() + "  " + mItem.get(i).getAnswerData() + "  " + mItem.get(i).getUnitCode());
			post.put("result[]", String.valueOf(mItem.get(i).getResult()));
		}

		// Integer division truncates: 7 correct out of 9 gives 700 / 9 = 77.
		score = correctNumber*100/itemNumber;

		post.put("score", score);
		post.put("correctNumber", correctNumber);
		post.put("itemNumber", itemNumber);

		post.post("Study/Final_Scoring.php", new PostHanddler() {

			@Override
			protected void onPostExecute(String result) {
				Log.i(getClass().toString(), result);
			}
		});

		return score;

	}

	/**
	 * Sends one problem's new result to the server and applies it locally without waiting for the
	 * reply. A nonzero result locks the item and 0 unlocks it. The piece is then rescored, the
	 * summary entry in the owning screen is updated and this row is rebuilt.
	 */
	private void modifyProblem(final int pos, final int result) {

		Post _post = new Post();
		_post.put("ProblemID", mItem.get(pos).getID());
		_post.put("StudentID", mStudentID);
		_post.put("Result", result);
		_post.put("PieceID", mMyInput.mPieceID);
		_post.put("DateTime", DateCalculate.getCurrentTime());

		_post.post("Teacher/Study/Online/Modify_PieceData.php", new PostHanddler() {

			@Override
			protected void onPostExecute(String result) {
				Log.w(getClass().toString(), result);
			}
		});

		// The result is stored before the completeness loop so the loop sees it; scoring the last
		// unmarked problem as 1 leaves completeState at 2.
		mItem.get(pos).setResult(result);

		int completeState = 2;
		if(result == 0) {
			mItem.get(pos).setMarkingState(false);
			mItem.get(pos).setModifyState(false);

		} else {
			mItem.get(pos).setMarkingState(true);
			mItem.get(pos).setModifyState(false);
		}

		// 미채점 문제가 남아 있으면 미완료
		for(int i=0; i < mItem.size(); i++) {
			// One remaining result of 0 is enough to mark the piece incomplete (state 1).
			if(mItem.get(i).getResult() == 0) {
				completeState = 1;
				break;
			}
		}

		// Rescoring reposts every problem's result, not only the one just changed.
		int score = mMyInput.mListAdapter.finalScoring(mMyInput.mPieceID, mMyInput.mStudyType, mMyInput.mOriginalState, completeState);
		Toast.makeText(mActivity, "완료 되었습니다.", Toast.LENGTH_SHORT).show();

		// Writes the new score and state into the entry at mPosition of the screen's mAdapter list
		// and refreshes it.
		mMyInput.mAdapter.mItem.get(mMyInput.mPosition).setScore(score);
		mMyInput.mAdapter.mItem.get(mMyInput.mPosition).setState(completeState);
		mMyInput.mAdapter.notifyDataSetChanged();

		// 리스트 갱신
		changeView(pos);

		if(mModifyDialog.isShowing()) {
			mModifyDialog.dismiss();
		}
	}

	@SuppressWarnings("deprecation")
	private void setContainerColor(LinearLayout container, int result) {
		LinearLayout layoutContainer = (LinearLayout) container.getParent();
		View line = layoutContainer.findViewById(R.id.Online_Answer_Item_line);
		ImageView symbol = (ImageView) layoutContainer.findViewById(R.id.Online_Answer_Item_symbol);

		// 0이면, 미체크 상태
		if(result == 0) {
			line.setBackgroundColor(Color.parseColor("#eeeeee"));
			container.setBackgroundColor(Color.parseColor("#ffffff"));
			symbol.setVisibility(View.VISIBLE);
			// Clearing the bitmap removes a leftover O or X icon while keeping the symbol's space.
			symbol.setImageBitmap(null);

			// 1이면, 정답
		} else if(result == 1) {
			line.setBackgroundColor(mActivity.getResources().getColor(R.color.icon_blue));
			container.setBackgroundColor(Color.parseColor("#e8f5ff"));
			symbol.setVisibility(View.VISIBLE);
			symbol.setBackgroundColor(Color.TRANSPARENT);
			symbol.setImageResource(R.drawable.icon_o);

			// -2면, 오답
		} else if (result == -2) {
			line.setBackgroundColor(mActivity.getResources().getColor(R.color.icon_red));
			container.setBackgroundColor(Color.parseColor("#ffecec"));
			symbol.setVisibility(View.VISIBLE);
			symbol.setImageResource(R.drawable.icon_x);

		} else if (result == -1) {
			line.setBackgroundColor(mActivity.getResources().getColor(R.color.icon_orange));
			container.setBackgroundColor(Color.parseColor("#fffcea"));
			symbol.setVisibility(View.VISIBLE);
			symbol.setImageResource(R.drawable.icon_s);

			// -3이면, 오답
		} else if (result == -3) {
			line.setBackgroundColor(mActivity.getResources().getColor(R.color.icon_red));
			container.setBackgroundColor(Color.parseColor("#ffecec"));
			symbol.setVisibility(View.VISIBLE);
			symbol.setImageResource(R.drawable.icon_x);
		}
	}

	/**
	 * Updates an existing row in place from the item's already toggled flag. It always loads
	 * through LoadProblemURLImage.loader, even in preview mode, where getView uses Fresco
	 * controllers directly.
	 */
	private void showDetail(LinearLayout deatilContainer, Online_GetProblem_ListItem item) {
		Log.i(getClass().toString(), "디테일 클릭1");
		LinearLayout layoutContainer = (LinearLayout) deatilContainer.getParent();
		Button detailButton = (Button) layoutContainer.findViewById(R.id.Online_Answer_Item_Detail_Show_Button);
		SimpleDraweeView questionImage = (SimpleDraweeView)layoutContainer.findViewById(R.id.Online_Answer_Item_Problem_URL);
		SimpleDraweeView solveImage = (SimpleDraweeView)layoutContainer.findViewById(R.id.Online_Answer_Item_Solve_URL);

		String problemURL = item.getProblemURL();
		int unitCode = item.getUnitCode();

		if(item.isShowDetail()) {
			Log.i(getClass().toString(), "디테일 클릭2");
			deatilContainer.setVisibility(View.VISIBLE);
			detailButton.setText("풀이 접기");

			LoadProblemURLImage.loader(questionImage, problemURL, "q", unitCode, mResizeRatio, Revision);
			LoadProblemURLImage.loader(solveImage, problemURL, "s", unitCode, mResizeRatio, Revision);

		} else {
			detailButton.setText("풀이 보기");
			deatilContainer.setVisibility(View.GONE);
			Log.i(getClass().toString(), "디테일 클릭3");
		}
	}

	/**
	 * Replaces only the child at position with a fresh row from getView, keeping the index match
	 * with mItem.
	 */
	public void changeView(int position) {

		OnlineStudy_Piece_My_Input_ListView.removeViewAt(position);
		OnlineStudy_Piece_My_Input_ListView.addView(getView(position, null, null), position);
	}

	/**
	 * Locks every scored item and unlocks every unmarked one. If any item is scored, the owning
	 * screen's mOriginalState becomes 1, which changes getView's rule for the solution button. All
	 * rows are then rebuilt in list order.
	 */
	public void updateListView() {

		for(int i=0; i < mItem.size(); i++) {
			Online_GetProblem_ListItem item = (Online_GetProblem_ListItem) mItem.get(i);

			if(item.getResult() == 0) {
				item.setMarkingState(false);
				item.setModifyState(false);

			} else {
				item.setMarkingState(true);
				item.setModifyState(false);
				mMyInput.mOriginalState = 1;
			}
		}

		OnlineStudy_Piece_My_Input_ListView.removeAllViews();

		for(int i=0; i < mItem.size(); i++) {
			OnlineStudy_Piece_My_Input_ListView.addView(getView(i, null, null), i);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed, so it does nothing here.
		return false;
	}
}
