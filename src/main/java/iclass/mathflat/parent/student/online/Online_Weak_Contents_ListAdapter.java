/*
 * Supplies list rows for a wrong-answer problem list, picking one of two row layouts per item by
 * its problem source: book problems show text and answer views, and any other source shows problem
 * images loaded by URL. Every row is built once in the constructor and kept in mViewList by
 * position, so later getView calls hand back the stored row instead of binding a new one.
 * changeView rebuilds a single stored row on demand by setting mRenewView before calling getView.
 * In rows whose result is -2, the image button toggles the solution image through onClick, which
 * finds its row from the button's tag.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.ProblemImageView;
import iclass.mathflat.parent.student.pattern.Pattern_Contents_Wrong_ListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class Online_Weak_Contents_ListAdapter extends BaseAdapter  implements View.OnClickListener, Serializable {

	private static final long serialVersionUID = 1L;
	private final Context mContext;
	private final ArrayList<Pattern_Contents_Wrong_ListItem> mListItem;
	LayoutInflater inflater;
	/**
	 * Row views indexed by item position; filled by the constructor and replaced only through
	 * changeView.
	 */
	ArrayList<View> mViewList;
	/**
	 * One-shot flag: when true, the next getView skips the stored rows, builds a fresh one, and
	 * clears the flag.
	 */
	boolean mRenewView=false;

	public Online_Weak_Contents_ListAdapter(Context context, ArrayList<Pattern_Contents_Wrong_ListItem> listItem) {
		this.mContext = context;
		this.mListItem = listItem;

		// Must exist before the loop, because getView reads its size to decide whether to build a
		// row or return a stored one. During the loop the size stays below the item count, so each
		// call builds row i with a null parent; for 3 items, rows 0, 1 and 2 are built and added
		// in that order.
		mViewList=new ArrayList<View>();
		for ( int i = 0 ; i < mListItem.size() ; i++ ) {
			mViewList.add(getView(i, null, null));
		}
	}
	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup container) {
		// Once a row is stored for every item, the stored row is returned and v and container are
		// ignored. If items come to outnumber stored rows, rows are built on each call and are not
		// stored.
		if ( mRenewView == false ) {
			if ( mViewList.size() >= mListItem.size() )
				return mViewList.get(position);
		} else {
			mRenewView = false;
		}

		// Created lazily on the first build, which happens inside the constructor.
		if (inflater == null) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		View view;
		// getProblemSource must be non-null here, since equals is called on it.
		if ( mListItem.get(position).getProblemSource().equals("Book")) {
			if ( v == null) {
				view = inflater.inflate(R.layout.pattern_contents_wrong_book_item, container, false);
				view.setTag("Book");
			
			} else if ( !v.getTag().equals("Book")) {
				view = inflater.inflate(R.layout.pattern_contents_wrong_book_item, container, false);
				view.setTag("Book");
			} else {
				view = v;
			}

		
			
			Pattern_Contents_Wrong_ListItem item = (Pattern_Contents_Wrong_ListItem) getItem(position);
			View line =  (View) view.findViewById(R.id.report_pattern_detail_line);
			TextView title = (TextView) view.findViewById(R.id.report_pattern_detail_title);
			TextView date = (TextView) view.findViewById(R.id.report_pattern_detail_date);
			TextView subtitle = (TextView) view.findViewById(R.id.report_pattern_detail_subtitle);
			TextView level = (TextView) view.findViewById(R.id.report_pattern_detail_level);
			LinearLayout answer_student = (LinearLayout) view.findViewById(R.id.report_pattern_detail_answer_student);
			TextView pageNumber = (TextView) view.findViewById(R.id.report_pattern_detail_pageNumbera);
			LinearLayout answerCorrect = (LinearLayout) view.findViewById(R.id.report_pattern_detail_answer_correct);
			LinearLayout bgLayout = (LinearLayout) view.findViewById(R.id.report_pattern_detail_bg);
			LinearLayout answerInfo = (LinearLayout) view.findViewById(R.id.report_pattern_detail_answerinfo_layout);
			LinearLayout container_LinearLayout = (LinearLayout) view.findViewById(R.id.report_pattern_detail_container);
			ImageView symbol = (ImageView) view.findViewById(R.id.report_pattern_detail_symbol);
		
			
			// The result code picks the colour bar, the symbol and whether the correct-answer
			// views show; codes other than 0, 1, -1, -2 and -3 leave the row as inflated.
			if ( item.getResult() == 0 ) {
				bgLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			} else if ( item.getResult() == 1 ) {
				line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_blue));
				symbol.setImageResource(R.drawable.icon_o);
				answerInfo.setVisibility(View.VISIBLE);
				answerCorrect.addView(item.getAnswerView(1));
				answerCorrect.setVisibility(View.VISIBLE);
			} else if ( item.getResult() == -2 ) {
				line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
				symbol.setImageResource(R.drawable.icon_x);
				answerInfo.setVisibility(View.GONE);
			} else if ( item.getResult() == -1 ){
				line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_orange));
				symbol.setImageResource(R.drawable.icon_s);
				answerInfo.setVisibility(View.VISIBLE);
				answerCorrect.addView(item.getAnswerView(1));
				answerCorrect.setVisibility(View.VISIBLE);
			} else if ( item.getResult() == -3 ) {
				line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
				symbol.setImageResource(R.drawable.icon_x);
				answerInfo.setVisibility(View.VISIBLE);
				answerCorrect.addView(item.getAnswerView(1));
				answerCorrect.setVisibility(View.VISIBLE);
			}
			container_LinearLayout.setVisibility(View.GONE);
			
			title.setText(item.getINFO_2());
			// Takes characters 5 to 9 of the timestamp, which for a string starting with a
			// four-digit year and dashes is the month-day part; a string shorter than 10
			// characters throws.
			date.setText(item.getDateTime().substring(5,10));
			
			// INFO_1 holds the subtitle and the page number joined by '@'; without an '@', sub has
			// one element and reading sub[1] throws.
			String sub[] = item.getINFO_1().split("@");
			subtitle.setText("- "+sub[0]);
			pageNumber.setText(sub[1]);
			level.setText(item.getProblemLevel());
			answer_student.addView(item.getUserAnswerView());
			
		} 
		// 온라인 오답 문제 리스트 아이템 입니다.
		else {
			// Both arms inflate a new online layout, so a passed-in v is never reused here; the
			// tag still marks the row as online for the book branch's check.
			if ( v== null) {
				view = inflater.inflate(R.layout.pattern_contents_wrong_online_item, container, false);
				view.setTag("Online");
			} else {
				view = inflater.inflate(R.layout.pattern_contents_wrong_online_item, container, false);
				view.setTag("Online");
			}
			
			Pattern_Contents_Wrong_ListItem item = (Pattern_Contents_Wrong_ListItem) getItem(position);
			View line =  (View) view.findViewById(R.id.report_pattern_detail_line);
			TextView title = (TextView) view.findViewById(R.id.report_pattern_detail_title);
			TextView date = (TextView) view.findViewById(R.id.report_pattern_detail_date);
			TextView subtitle = (TextView) view.findViewById(R.id.report_pattern_detail_subtitle);
			TextView level = (TextView) view.findViewById(R.id.report_pattern_detail_level);
			TextView answer_student = (TextView) view.findViewById(R.id.report_pattern_detail_answer_student);
			ImageView symbol = (ImageView) view.findViewById(R.id.report_pattern_detail_symbol);
			ImageButton imageBtn = (ImageButton) view.findViewById(R.id.report_pattern_detail_imageBtn);
			LinearLayout answerInfo = (LinearLayout) view.findViewById(R.id.report_pattern_detail_answerinfo_layout);
			LinearLayout answerCorrect = (LinearLayout) view.findViewById(R.id.report_pattern_detail_answerinfo_layout);
			LinearLayout bgLayout = (LinearLayout) view.findViewById(R.id.report_pattern_detail_bg);
			LinearLayout container_LinearLayout = (LinearLayout) view.findViewById(R.id.report_pattern_detail_container);
			container_LinearLayout.setVisibility(View.GONE);
			
			LinearLayout problemLayout = (LinearLayout) view.findViewById(R.id.report_pattern_detail_problemLayout);
			ProblemImageView problemImage = (ProblemImageView) view.findViewById(R.id.report_pattern_detail_image_problem);
			ProblemImageView problemSolveImage = (ProblemImageView) view.findViewById(R.id.report_pattern_detail_image_problem_solve);
			
			
			// Same result codes as the book branch; codes 1, -1 and -3 load a solution image
			// ending in "s.png", while -2 loads one ending in "h.png" and explicitly hides it.
			if ( item.getResult() == 0 ) {
				bgLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			} else if ( item.getResult() == 1 ) {
				line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_blue));
				answerCorrect.addView(item.getAnswerView(1));
				symbol.setImageResource(R.drawable.icon_o);
				answerInfo.setVisibility(View.VISIBLE);
				problemSolveImage.setImageProblemUrl(InitSet.host("http://203.0.113.10").concat(item.getINFO_1()).concat("s.png"));
				answerInfo.setVisibility(View.VISIBLE);
				answerCorrect.setVisibility(View.VISIBLE);
				answerCorrect.removeAllViews();
				answerCorrect.addView(item.getAnswerView(1));
			} else if ( item.getResult() == -2 ) {
				line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
				answerCorrect.addView(item.getAnswerView(0));
				symbol.setImageResource(R.drawable.icon_x);
				answerInfo.setVisibility(View.GONE);
				problemSolveImage.setVisibility(View.GONE);
				problemSolveImage.setImageProblemUrl(InitSet.host("http://203.0.113.10").concat(item.getINFO_1()).concat("h.png"));
				answerInfo.setVisibility(View.GONE);
				answerCorrect.setVisibility(View.GONE);
			} else if ( item.getResult() == -1 ){
				line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_orange));
				symbol.setImageResource(R.drawable.icon_s);
				problemSolveImage.setImageProblemUrl(InitSet.host("http://203.0.113.10").concat(item.getINFO_1()).concat("s.png"));
				answerInfo.setVisibility(View.VISIBLE);
				answerCorrect.setVisibility(View.VISIBLE);
				answerCorrect.removeAllViews();
				answerCorrect.addView(item.getAnswerView(1));
				
			} else if ( item.getResult() == -3 ){
				line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
				symbol.setImageResource(R.drawable.icon_x);
				answerInfo.setVisibility(View.VISIBLE);
				problemSolveImage.setImageProblemUrl(InitSet.host("http://203.0.113.10").concat(item.getINFO_1()).concat("s.png"));
				answerInfo.setVisibility(View.VISIBLE);
				answerCorrect.setVisibility(View.VISIBLE);
				answerCorrect.removeAllViews();
				answerCorrect.addView(item.getAnswerView(1));
				
			}

			// Only the Test source sets a title; other sources keep whatever title the layout
			// holds.
			if ( item.getProblemSource().equals("Test")) {
				title.setText("단원 테스트 - ");
			} 
			subtitle.setText(item.getINFO_2());
			date.setText(item.getDateTime().substring(5,10));
			level.setText(item.getProblemLevel());
			answer_student.setText(item.getUserAnswer());
			// The question image uses the same host and INFO_1 prefix as the solution image, with
			// the "q.png" suffix.
			problemImage.setImageProblemUrl(InitSet.host("http://203.0.113.10").concat(item.getINFO_1()).concat("q.png"));
			
			container_LinearLayout.setVisibility(View.GONE);
		
		
			// 오답(-2)일 때만 해설 이미지 펼치기 버튼 사용
			if ( item.getResult() == -2 ) {
				// The button carries its own row as its tag so onClick can reach that row's
				// solution image; rows with other results get no listener here, and their button
				// image is cleared.
				imageBtn.setTag(view);
				imageBtn.setOnClickListener(this);
			} else {
				imageBtn.setImageBitmap(null);
			}
		} 


		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the expand button is handled, and its tag must be the row view set in getView.
		if ( v.getId() == R.id.report_pattern_detail_imageBtn ) {
			View view = (View)v.getTag();
			ImageView btn = (ImageView)view.findViewById(R.id.report_pattern_detail_imageBtn);
			

			ProblemImageView solveImage = (ProblemImageView) view.findViewById(R.id.report_pattern_detail_image_problem_solve);
			// Toggles the image: hidden becomes visible with the up arrow, and any other state
			// becomes hidden with the down arrow.
			if ( solveImage.getVisibility() == View.GONE ) {
				solveImage.setVisibility(View.VISIBLE);
				btn.setImageResource(R.drawable.expand_arrow_up);
			} else {
				solveImage.setVisibility(View.GONE);
				
				btn.setImageResource(R.drawable.expand_arrow);
			}
		}
		
	}


	/**
	 * Rebuilds the row at pos from the current item data and replaces the stored one; pos must be
	 * below the stored row count, or set throws.
	 */
	public void changeView(int pos){
		// Set first so that the getView call below bypasses the stored rows.
		mRenewView = true;
		mViewList.set(pos, getView(pos,null,null));
	}

	
	
}
