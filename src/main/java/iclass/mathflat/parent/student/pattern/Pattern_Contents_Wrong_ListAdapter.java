/*
 * Adapter that draws wrong-answer items in one of two row layouts, chosen by each item's problem
 * source: "Book" rows or online rows. Each item's result code sets the row's colour strip, icon
 * and answer panels. Online rows load question, answer and solution images by URL, and onClick
 * toggles the solution image of rows with result -2. finalScoring scores every item, then sends
 * the answered items not yet marked in a single POST and flags them so a later call skips them.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.util.imageview.LoadProblemURLImage;

import java.io.Serializable;
import java.util.ArrayList;

public class Pattern_Contents_Wrong_ListAdapter extends BaseAdapter implements View.OnClickListener, Serializable {
	private static final long serialVersionUID = 1L;
	private final Context mContext;

	LayoutInflater inflater;
	/**
	 * Sent as unitCode for each posted item. Online rows also parse it with Integer.valueOf to
	 * build image URLs, so it must hold a number for those rows.
	 */
	String mPatternCode;
	private final ArrayList<Pattern_Contents_Wrong_ListItem> mListItem;

	public Pattern_Contents_Wrong_ListAdapter(Context context, String code, ArrayList<Pattern_Contents_Wrong_ListItem> listItem) {
		mContext = context;
		// Keeps a reference to the caller's list, so later changes to that list appear after
		// notifyDataSetChanged.
		mListItem = listItem;
		mPatternCode = code;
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
	public View getView(int position, View view, ViewGroup parent) {
		// The inflater is fetched on first use and then reused for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View convertView = null;
		
		// The view's tag records which layout it holds. A recycled view is reused only when its
		// tag is also "Book", so a book row never binds into an online layout.
		if (mListItem.get(position).getProblemSource().equals("Book")) {
			if (view == null) {
				convertView = inflater.inflate(R.layout.pattern_contents_wrong_book_item, parent, false);
				convertView.setTag("Book");
			} else {
				if (!view.getTag().equals("Book")) {
					convertView = inflater.inflate(R.layout.pattern_contents_wrong_book_item, parent, false);
					convertView.setTag("Book");
				} else {
					convertView = view;
				}
			}

			Pattern_Contents_Wrong_ListItem item = (Pattern_Contents_Wrong_ListItem) getItem(position);

			View lineView = convertView.findViewById(R.id.report_pattern_detail_line);
			TextView title = (TextView) convertView.findViewById(R.id.report_pattern_detail_title);
			TextView date = (TextView) convertView.findViewById(R.id.report_pattern_detail_date);
			TextView subtitle = (TextView) convertView.findViewById(R.id.report_pattern_detail_subtitle);
			TextView level = (TextView) convertView.findViewById(R.id.report_pattern_detail_level);
			LinearLayout studentAnswerView = (LinearLayout) convertView.findViewById(R.id.report_pattern_detail_answer_student);
			TextView pageNumberView = (TextView)convertView.findViewById(R.id.report_pattern_detail_pageNumbera);
			LinearLayout answerView = (LinearLayout) convertView.findViewById(R.id.report_pattern_detail_answer_correct);
			LinearLayout bg = (LinearLayout)convertView.findViewById(R.id.report_pattern_detail_bg);
			LinearLayout answer_Info_Layout = (LinearLayout)convertView.findViewById(R.id.report_pattern_detail_answerinfo_layout);
			LinearLayout solveLayout = (LinearLayout)convertView.findViewById(R.id.report_pattern_detail_container);				
			ImageView icon = (ImageView) convertView.findViewById(R.id.report_pattern_detail_symbol);
			// The correct-answer panel is emptied before any new view is added, so a recycled row
			// does not stack answers from earlier items.
			answerView.removeAllViews();
			// Result codes map as follows: 0 gives a white row with the answer panels hidden; 1
			// gives a blue strip with the O icon; -2 and -3 give a red strip with the X icon; -1
			// gives an orange strip with the S icon.
			if (item.getResult() == 0){
				bg.setBackgroundColor(Color.parseColor("#ffffff"));
				lineView.setBackgroundColor(Color.TRANSPARENT);
				icon.setImageDrawable(null);
				answer_Info_Layout.setVisibility(View.GONE);
				answerView.setVisibility(View.GONE);
			}else if (item.getResult() == 1){
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.icon_blue));
				icon.setImageResource(R.drawable.icon_o);
				answer_Info_Layout.setVisibility(View.VISIBLE);
				answerView.addView(item.getAnswerView(1));
				answerView.setVisibility(View.VISIBLE);
				solveLayout.setVisibility(View.GONE);
			}else if (item.getResult() == -2){
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
				icon.setImageResource(R.drawable.icon_x);
				answer_Info_Layout.setVisibility(View.VISIBLE);
				answerView.addView(item.getAnswerView(1));
				answerView.setVisibility(View.VISIBLE);
				solveLayout.setVisibility(View.GONE);
			}else if (item.getResult() == -1){
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.icon_orange));
				icon.setImageResource(R.drawable.icon_s);
				answer_Info_Layout.setVisibility(View.VISIBLE);
				answerView.addView(item.getAnswerView(1));
				answerView.setVisibility(View.VISIBLE);
				solveLayout.setVisibility(View.GONE);
			}else if (item.getResult() == -3){
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
				icon.setImageResource(R.drawable.icon_x);
				answer_Info_Layout.setVisibility(View.VISIBLE);
				answerView.addView(item.getAnswerView(1));
				answerView.setVisibility(View.VISIBLE);
				solveLayout.setVisibility(View.GONE);
			}

			title.setText(item.getINFO_2());
			// Shows characters 5 to 9 of the date-time string, so the string must be at least 10
			// characters long.
			date.setText(item.getDateTime().substring(5, 10));
			// INFO_1 must contain "@". The part before it becomes the subtitle and the part after
			// it the page number; without a second part, index 1 throws.
			String[] problemData = item.getINFO_1().split("@");
			subtitle.setText("- " + problemData[0]);
			pageNumberView.setText(problemData[1]);
			level.setText(item.getProblemLevel());
			// Cleared for the same reason as the correct-answer panel, because the row view may be
			// recycled.
			studentAnswerView.removeAllViews();
			studentAnswerView.addView(item.getUserAnswerView());

		} else {
			// 온라인 항목의 뷰는 재사용하지 않고 항상 새로 생성
			if (view == null) {
				convertView = inflater.inflate(R.layout.pattern_contents_wrong_online_item, parent, false);
				convertView.setTag("Online");
			} else {
				convertView = inflater.inflate(R.layout.pattern_contents_wrong_online_item, parent, false);
				convertView.setTag("Online");
			}
			Pattern_Contents_Wrong_ListItem item = (Pattern_Contents_Wrong_ListItem) getItem(position);

			View lineView = convertView.findViewById(R.id.report_pattern_detail_line);
			TextView title = (TextView) convertView.findViewById(R.id.report_pattern_detail_title);
			TextView date = (TextView) convertView.findViewById(R.id.report_pattern_detail_date);
			TextView subtitle = (TextView) convertView.findViewById(R.id.report_pattern_detail_subtitle);
			TextView level = (TextView) convertView.findViewById(R.id.report_pattern_detail_level);
			TextView studentAnswerView = (TextView) convertView.findViewById(R.id.report_pattern_detail_answer_student);
			ImageView icon = (ImageView) convertView.findViewById(R.id.report_pattern_detail_symbol);
			ImageButton imageBtn = (ImageButton) convertView.findViewById(R.id.report_pattern_detail_imageBtn);
			LinearLayout answer_Info_Layout = (LinearLayout)convertView.findViewById(R.id.report_pattern_detail_answerinfo_layout);
			ProblemImageView answerImageView = (ProblemImageView) convertView.findViewById(R.id.report_pattern_detail_answer_correct);
			LinearLayout bg = (LinearLayout) convertView.findViewById(R.id.report_pattern_detail_bg);
			
			LinearLayout solveLayout = (LinearLayout)convertView.findViewById(R.id.report_pattern_detail_container);
			// The solve container is hidden for every online row, whatever its result.
			solveLayout.setVisibility(View.GONE);
			
			LinearLayout problemLayout = (LinearLayout)convertView.findViewById(R.id.report_pattern_detail_problemLayout);
			ProblemImageView problemImage = (ProblemImageView)convertView.findViewById(R.id.report_pattern_detail_image_problem);
			ProblemImageView solveImage = (ProblemImageView)convertView.findViewById(R.id.report_pattern_detail_image_problem_solve);
			
			// For result 0, only the background is set. The strip and icon keep the values from
			// the freshly inflated layout.
			if (item.getResult() == 0){
				bg.setBackgroundColor(Color.parseColor("#ffffff"));
			}else if (item.getResult() == 1){
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.icon_blue));
				icon.setImageResource(R.drawable.icon_o);
				answer_Info_Layout.setVisibility(View.VISIBLE);
				// The "s" URL goes into the solution image, while "q" and "a" below fill the
				// problem image and the answer image.
				solveImage.setImageProblemUrl(LoadProblemURLImage.getURL(item.getINFO_1(), "s", Integer.valueOf(mPatternCode), 1));
				answer_Info_Layout.setVisibility(View.VISIBLE);
			}else if (item.getResult() == -2){
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
				icon.setImageResource(R.drawable.icon_x);
				answer_Info_Layout.setVisibility(View.VISIBLE);
				// Only result -2 makes the solution image visible here, and the expand button then
				// toggles it.
				solveImage.setVisibility(View.VISIBLE);
				solveImage.setImageProblemUrl(LoadProblemURLImage.getURL(item.getINFO_1(), "s", Integer.valueOf(mPatternCode), 1));
				answer_Info_Layout.setVisibility(View.VISIBLE);
			}else if (item.getResult() == -1){
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.icon_orange));
				icon.setImageResource(R.drawable.icon_s);
				solveImage.setImageProblemUrl(LoadProblemURLImage.getURL(item.getINFO_1(), "s", Integer.valueOf(mPatternCode), 1));
				answer_Info_Layout.setVisibility(View.VISIBLE);
			}else if (item.getResult() == -3){
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
				icon.setImageResource(R.drawable.icon_x);             
				answer_Info_Layout.setVisibility(View.VISIBLE);
				solveImage.setImageProblemUrl(LoadProblemURLImage.getURL(item.getINFO_1(), "s", Integer.valueOf(mPatternCode), 1));
				answer_Info_Layout.setVisibility(View.VISIBLE);
			}


			// The title is set only for "Test" items. Other online rows keep the layout's own
			// title text, which is safe because every online row is freshly inflated.
			if(item.getProblemSource().equals("Test")){
				title.setText("단원 테스트 - ");
			}
			subtitle.setText(item.getINFO_2());
			date.setText(DateCalculate.getTimeState(item.getDateTime()));
			level.setText(item.getProblemLevel());
			studentAnswerView.setText(item.getUserAnswer());
			problemImage.setImageProblemUrl(LoadProblemURLImage.getURL(item.getINFO_1(), "q", Integer.valueOf(mPatternCode), 1));
			answerImageView.setImageProblemUrl(LoadProblemURLImage.getURL(item.getINFO_1(), "a", Integer.valueOf(mPatternCode), 1));
			
			// Only result -2 rows get the click listener. The button's tag holds the whole row so
			// onClick can find that row's solution image; other rows clear the button's bitmap
			// instead.
			if(item.getResult() == -2){
				imageBtn.setTag(convertView);
				imageBtn.setOnClickListener(this);
			}else{
				imageBtn.setImageBitmap(null);
			}

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The clicked button's tag is the row view set in getView. Each click flips the solution
		// image between GONE and VISIBLE and swaps the arrow icon to match.
		int id = v.getId();
		if(id == R.id.report_pattern_detail_imageBtn){
			View convertView = (View)v.getTag();
			ImageView imageBtn = (ImageView) convertView.findViewById(R.id.report_pattern_detail_imageBtn);
			ProblemImageView solveImage = (ProblemImageView)convertView.findViewById(R.id.report_pattern_detail_image_problem_solve);
			if(solveImage.getVisibility() == View.GONE){
				solveImage.setVisibility(View.VISIBLE);
				imageBtn.setImageResource(R.drawable.expand_arrow_up);
			}else{
				solveImage.setVisibility(View.GONE);
				imageBtn.setImageResource(R.drawable.expand_arrow);
			}
			
		}
		
	}
	
	
	/**
	 * Scores every item, then collects the ones worth sending into one request.
	 * notifyDataSetChanged redraws the rows with their new result codes, and the server reply is
	 * only logged.
	 */
	public void finalScoring(){
		
		PreferenceUser pref = new PreferenceUser(mContext);
		
		Post param = new Post();
		param.put("SECURE_CODE", "I");
		param.put("Source", "Wrong");
		param.put("studentID", pref.getId());
		// One timestamp covers the whole batch.
		param.put("dateTime", DateCalculate.getCurrentTime());
		int cnt=0;
		// Each item is scored before its answer and result are read, so the values sent come from
		// this call's scoring.
		for(int i=0; i<getCount(); i++){
			mListItem.get(i).finalScoring();
			if(mListItem.get(i).getUserAnswerData() != null && !mListItem.get(i).getUserAnswerData().equals("")){
				// An answer is skipped only when it is "0" on an "객관식" item. For example, answers
				// "3", "0" on an "객관식" item, and "" give cnt 1: the empty answer fails the check
				// above, and the "0" fails this one.
				if(!mListItem.get(i).getUserAnswerData().equals("0") || !mListItem.get(i).getProblemType().equals("객관식")){
					// Items already marked are skipped, and marking each sent item stops a repeat
					// call from sending it again.
					if(!mListItem.get(i).getMarkingState()){
						cnt++;
						param.put("problemID[]", mListItem.get(i).getProblemID());
						param.put("problemSource[]", mListItem.get(i).getProblemSource());
						param.put("userAnswer[]", mListItem.get(i).getUserAnswerData());
						param.put("unitCode[]", mPatternCode);
						param.put("result[]", String.valueOf(mListItem.get(i).getResult()));
						mListItem.get(i).setMarkingState(true);
					}
				}
			}
			
		}
		notifyDataSetChanged();
		
		// itemNumber is the count of items added above. The request is sent even when that count
		// is 0.
		param.put("itemNumber", cnt);
		param.post("Study/Final_Scoring.php", new PostHanddler() {
			
			@Override
			protected void onPostExecute(String result) {
				Log.i(getClass().toString(), result);
			}
		});
		
	}

}
