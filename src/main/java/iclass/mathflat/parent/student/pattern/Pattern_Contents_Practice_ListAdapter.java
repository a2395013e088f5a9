/*
 * Backs the practice list with one prebuilt row per problem item, and reuses those rows instead of
 * recycling them. The constructor calls getView for every position while the cache is still short;
 * after that, getView returns cached rows. changeView sets mRenewView so the next getView builds a
 * fresh row that replaces the cached one. Each row is drawn from its item's result code, and its
 * buttons carry the row as a tag so onClick can reach sibling views and the row's position.
 * finalScoring gathers unmarked answered items, marks them, rebuilds their rows and posts them in
 * one request.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.ProblemImageView;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.util.imageview.LoadProblemURLImage;

import java.util.ArrayList;

public class Pattern_Contents_Practice_ListAdapter extends BaseAdapter implements View.OnClickListener{
	
	private final ArrayList<Pattern_Contents_Practice_ListItem> mItem;
	private final Context mContext;

	LayoutInflater inflater;
	/**
	 * Rows are indexed by position and never recycled, so state changed directly on a row, such as
	 * a toggled solution image, survives redraws.
	 */
	ArrayList<View> mViewList;
	/**
	 * A one-shot flag: getView clears it and skips the cache for that single call.
	 */
	boolean mRenewView = false;

	static final int R_BG_CORRECT = R.drawable.box_basic_white;
    static final int R_BG_WRONG = R.drawable.box_basic_white;
    
    static final int COLOR_CORRECT = Color.parseColor("#3a87ad");	// 파란색
    static final int COLOR_WRONG = Color.parseColor("#b94a48");		// 빨간색
	
	public Pattern_Contents_Practice_ListAdapter(Context context, ArrayList<Pattern_Contents_Practice_ListItem> item) {
		mContext = context;
		mItem = item;
		
		mViewList = new ArrayList<View>();
		for(int i=0; i < mItem.size(); i++) {
			// While mViewList is shorter than mItem, the cache check fails and each call inflates
			// a row. For three items, calls 0, 1 and 2 see sizes 0, 1 and 2; once the size is 3,
			// later calls return cached rows.
			mViewList.add(getView(i, null, null));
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
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		/*
		 * 갱신 요청이 없으면 미리 만들어 둔 View를 돌려준다.
		 */
		if(mRenewView == true)
			mRenewView = false;
		else {
			// The check compares sizes, not the position, so once the cache is full every position
			// is served from it. The convertView argument is never read.
			if (mViewList.size() >= mItem.size()) {
				return mViewList.get(position);
			}
		}
		
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v1 = inflater.inflate(R.layout.pattern_contents_practice_online_item, parent, false);
		// The row stores its own position so a retry click can find its item.
		v1.setTag(position);
		
		final Pattern_Contents_Practice_ListItem mItem = (Pattern_Contents_Practice_ListItem) getItem(position);
		
		View listViewColor = (View) v1.findViewById(R.id.pattern_online_line);
		
		TextView mTitle = (TextView) v1.findViewById(R.id.pattern_online_title);
		TextView mSubTitle = (TextView) v1.findViewById(R.id.pattern_online_subtitle);
		TextView mLevel = (TextView) v1.findViewById(R.id.pattern_online_level);
		ImageView symbol = (ImageView) v1.findViewById(R.id.pattern_online_symbol);
		ImageButton imageBtn = (ImageButton) v1.findViewById(R.id.pattern_online_imageBtn);

		Button retryBtn = (Button) v1.findViewById(R.id.pattern_online_retryBtn);
		// Both buttons are tagged with the whole row so onClick can look up the row's other views.
		retryBtn.setTag(v1);
		retryBtn.setOnClickListener(this);
		
		LinearLayout answerLayout = (LinearLayout) v1.findViewById(R.id.pattern_online_answer_layout);
		LinearLayout answerInfo = (LinearLayout) v1.findViewById(R.id.pattern_online_answerinfo_layout);
		
		LinearLayout correctLayout = (LinearLayout) v1.findViewById(R.id.pattern_online_answer_correct);

		// 채점 초기화 기능을 위해 container View 보이지 않도록
		LinearLayout layout_bg = (LinearLayout) v1.findViewById(R.id.pattern_online_bg);
		LinearLayout layout_container = (LinearLayout) v1.findViewById(R.id.pattern_online_container);
		layout_container.setVisibility(View.GONE);
		
        LinearLayout problemLayout = (LinearLayout) v1.findViewById(R.id.pattern_online_problemLayout);

		ProblemImageView problemImage = (ProblemImageView) v1.findViewById(R.id.pattern_online_image_problem);
		ProblemImageView problemSolveImage = (ProblemImageView) v1.findViewById(R.id.pattern_online_image_problem_solve);

		// A result outside 0, 1, -1, -2 and -3 matches no branch, so only the texts and problem
		// image set below are applied.
		if (mItem.getResult() == 0) { // Reset Case
			symbol.setVisibility(View.GONE);
			answerLayout.setVisibility(View.GONE);
			layout_bg.setBackgroundColor(Color.parseColor("#ffffff"));
			problemSolveImage.setVisibility(View.GONE);
			problemSolveImage.setImageProblemUrl(LoadProblemURLImage.getURL(mItem.getProblemURL(),"s",0,1));
			listViewColor.setBackgroundColor(Color.parseColor("#FFFFFF"));

			layout_container.setVisibility(View.GONE);	// container 보이지 않게 한다.
			layout_container.removeAllViews();
			// The item's view 0 goes into the container here and in the -2 case; in the answered
			// cases view 1 goes into the correct layout instead.
			View child = mItem.getView(0);
			layout_container.addView(child);

			answerInfo.setVisibility(View.GONE);
			correctLayout.setVisibility(View.GONE);
			
		} else if (mItem.getResult() == 1) { // Correct Case : 정답			
			listViewColor.setBackgroundColor(mContext.getResources().getColor(R.color.icon_blue));
			correctLayout.addView(mItem.getView(1));
			answerLayout.setVisibility(View.VISIBLE);
			symbol.setImageResource(R.drawable.icon_o);
			answerInfo.setVisibility(View.VISIBLE);
			problemSolveImage.setImageProblemUrl(LoadProblemURLImage.getURL(mItem.getProblemURL(),"s",0,1));
			
			answerInfo.setVisibility(View.VISIBLE);
			correctLayout.setVisibility(View.VISIBLE);
			correctLayout.removeAllViews();
			correctLayout.addView(mItem.getView(1));
		} else if (mItem.getResult() == -2) { // Wrong Case : 자유기입인 경우
			listViewColor.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
			symbol.setImageResource(R.drawable.icon_x);
			answerLayout.setVisibility(View.VISIBLE);
			answerInfo.setVisibility(View.GONE);
			problemSolveImage.setVisibility(View.GONE);
			problemSolveImage.setImageProblemUrl(LoadProblemURLImage.getURL(mItem.getProblemURL(),"s",0,1));

			layout_container.setVisibility(View.VISIBLE);	// container 보이게 한다.
			layout_container.removeAllViews();
			View child = mItem.getView(0);
			layout_container.addView(child);
			
			answerInfo.setVisibility(View.GONE);
			correctLayout.setVisibility(View.GONE);
		} else if (mItem.getResult() == -1) { // Pending Case : 채점중
			listViewColor.setBackgroundColor(mContext.getResources().getColor(R.color.icon_orange));
			symbol.setImageResource(R.drawable.icon_s);
			problemSolveImage.setImageProblemUrl(LoadProblemURLImage.getURL(mItem.getProblemURL(),"s",0,1));
			
			answerInfo.setVisibility(View.VISIBLE);
			correctLayout.setVisibility(View.VISIBLE);
			correctLayout.removeAllViews();
			correctLayout.addView(mItem.getView(1));
		} else if (mItem.getResult() == -3) { // Wrong Case : 답안이 있고 틀린 경우
			listViewColor.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
			symbol.setImageResource(R.drawable.icon_x);
			answerInfo.setVisibility(View.VISIBLE);
			answerLayout.setVisibility(View.VISIBLE);
			problemSolveImage.setImageProblemUrl(LoadProblemURLImage.getURL(mItem.getProblemURL(),"s",0,1));
			
			answerInfo.setVisibility(View.VISIBLE);
			correctLayout.setVisibility(View.VISIBLE);
			correctLayout.removeAllViews();
			correctLayout.addView(mItem.getView(1));
		}

		mTitle.setText(mItem.getProblemType());
		mSubTitle.setText(mItem.getUnitName());
		mLevel.setText(mItem.getProblemLevel());
		
		//문제 이미지
		problemImage.setImageProblemUrl(LoadProblemURLImage.getURL(mItem.getProblemURL(),"q",0,1));;
		
		// 오답(자유기입)일 때 재채점 버튼을 보인다.
		if (mItem.getResult() == -2) {
			// For -2 the container was made visible above but is hidden again here. It appears
			// only after the retry button is pressed.
			layout_container.setVisibility(View.GONE);
			retryBtn.setVisibility(View.VISIBLE);
		} else {
			retryBtn.setVisibility(View.GONE);
		}
		
		// Only reset rows and free-entry wrong rows can expand the solution image. Other rows get
		// no listener, and their button image is cleared.
		if(mItem.getResult() == -2 || mItem.getResult() == 0){
		    imageBtn.setTag(v1);
		    imageBtn.setOnClickListener(this);
		}
		else {
			imageBtn.setImageBitmap(null);
		}
	    
		return v1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pattern_online_imageBtn :
				View v1 = (View) v.getTag();
				ImageView imageBtn = (ImageView) v1.findViewById(R.id.pattern_online_imageBtn);
				ProblemImageView problemSolveImage = (ProblemImageView) v1.findViewById(R.id.pattern_online_image_problem_solve);
				
				if (problemSolveImage.getVisibility() == View.GONE) {
					problemSolveImage.setVisibility(View.VISIBLE);
					imageBtn.setImageResource(R.drawable.expand_arrow_up);
				} else {
					problemSolveImage.setVisibility(View.GONE);
					imageBtn.setImageResource(R.drawable.expand_arrow);
				}
				
				// The toggle changes the cached row itself, so the redraw returns that same row
				// with its new state.
				this.notifyDataSetChanged();
				break;
			case R.id.pattern_online_retryBtn:
				View v2 = (View) v.getTag();
				// The row's tag holds its position, read back through its string form.
				int position = Integer.valueOf(String.valueOf(v2.getTag()));
				
				v.setVisibility(View.GONE);
				
				LinearLayout layout_container = (LinearLayout) v2.findViewById(R.id.pattern_online_container);
				layout_container.setVisibility(View.VISIBLE);
				layout_container.removeAllViews();
				View child = mItem.get(position).getView(0);
				layout_container.addView(child);
				
				// Clearing the marking state lets the next finalScoring send this item again.
				mItem.get(position).setMarkingState(false);
				mItem.get(position).setModifyState(true);
		}
	}

	/***
	 * changeView
	 * @param position : 사용자가 선택한 문제의 포지션
	 */
	public void changeView(int position) {
		mRenewView = true;
		// With mRenewView set, getView inflates a new row and does not return the cache; the View
		// passed here is not read.
		mViewList.set(position, getView(position, new View(mContext), null));
	}

	/***
	 * finalScoring
	 * 최종 채점
	 * 채점 중인 리스트를 서버에 전송한다.
	 */
	public void finalScoring(){
    	// The student ID comes from the stored user preferences, not from the items.
    	PreferenceUser pref = new PreferenceUser(mContext);
    	Post post = new Post();
    	post.put("SECURE_CODE", "I");
    	
    	// 데이터를 구분하기 위한 'Source'
    	post.put("Source", "Practice");
    	
    	post.put("studentID", pref.getId());
    	post.put("dateTime", DateCalculate.getCurrentTime());
    	// Counts only the items actually added to the array keys below.
    	int itemNumber = 0;
    	//itemNumber는 전송할 개수이다.
    	for (int i = 0; i < getCount(); i++) {
    		
    		//데이터를 받아오고
    		mItem.get(i).finalScoring();
    		
    		//서버전송 시 예외처리를 해야한다. (온라인 문제는)
    		if(mItem.get(i).getUserAnswerData() == null || mItem.get(i).getUserAnswerData().equals("")) continue;
    		else if(mItem.get(i).getUserAnswerData().equals("0") && mItem.get(i).getProblemType().equals("\u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619")) continue;
    		
    		//전송할 문항.
    		if(mItem.get(i).getMarkingState()) continue;
    		// An item gets here only if its own finalScoring left a non-empty answer, the answer
    		// is not "0" for the one problem type compared above, and it is not already marked.
    		// For answers "", "2" (already marked) and "5", only the third is sent and itemNumber
    		// is 1.
    		itemNumber++;
    		
    		//순서가 일치하도록 배열로 수정된 내용을 보내줘야 한다.
    		post.put("problemID[]", mItem.get(i).getID());
    		post.put("unitCode[]", mItem.get(i).getUnitCode());
    		post.put("userAnswer[]", mItem.get(i).getUserAnswerData());
    		post.put("result[]", String.valueOf(mItem.get(i).getResult()));
    		// Marking right after adding stops a later finalScoring from resending the item unless
    		// a retry clears the mark.
    		mItem.get(i).setMarkingState(true);
    		
    		// Rebuilds the cached row so it shows the item's state after its own finalScoring
    		// call.
    		changeView(i);
    	}
    	// Sent after the loop, and the request is posted even when the count is 0.
    	post.put("itemNumber", itemNumber);
    	
    	post.post("Study/Final_Scoring.php", new PostHanddler());
    }
}
