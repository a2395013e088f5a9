/*
 * Turns each Piece_Contents_ProblemResult_ListItem into a result row: a one-based number, the
 * level, a month and day cut from the item's date string, the question image and, depending on the
 * result code, a coloured marker line, a symbol, and the solution and answer images. Images are
 * requested through LoadProblemURLImage.getURL with the item's URL, a letter key and the pattern
 * code parsed as an integer, so a non-numeric pattern code throws NumberFormatException. The call
 * type given to the constructor then decides whether the symbol is shown. The item list is held by
 * reference, not copied.
 */
package iclass.mathflat.parent.student.online;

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
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.util.imageview.LoadProblemURLImage;

import java.util.ArrayList;

public class Piece_Contents_ProblemResult_ListAdapter extends BaseAdapter{
	private final Context mContext;
	private final ArrayList<Piece_Contents_ProblemResult_ListItem> mListItem;
	PreferenceUser mPref;
	
	/**
	 * CallType is compared with "Simple" and "All" in getView, so it must not be null; the report
	 * dialog passes "All".
	 */
	public Piece_Contents_ProblemResult_ListAdapter(Context context, ArrayList<Piece_Contents_ProblemResult_ListItem> item, String CallType) {
        mContext = context;
        mListItem = item;
        mPref = new PreferenceUser(context);
        mCallType = CallType;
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
	
	String mCallType;
	LayoutInflater inflater;
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
      // The inflater is fetched on the first row and reused for later rows.
      if (inflater == null) {
          inflater = (LayoutInflater) mContext
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }
      View item= convertView;
      // A recycled row view is reused as is, so the steps below overwrite the state left by the
      // position it showed before.
      if (item == null) {
    	item = inflater.inflate(R.layout.pattern_contents_wrong_online_item, parent, false); 
      }
      final Piece_Contents_ProblemResult_ListItem listViewItem = (Piece_Contents_ProblemResult_ListItem)getItem(position);

      View bookmark_line = (View)item.findViewById(R.id.report_pattern_detail_line);
      TextView mNum = (TextView)item.findViewById(R.id.report_pattern_detail_num);
      TextView mTitle = (TextView)item.findViewById(R.id.report_pattern_detail_title);
      TextView mDesc = (TextView)item.findViewById(R.id.report_pattern_detail_date);
    	TextView mSubTitle = (TextView)item.findViewById(R.id.report_pattern_detail_subtitle);
    	TextView mLevel = (TextView)item.findViewById(R.id.report_pattern_detail_level);
    	TextView mStudentAnswer= (TextView)item.findViewById(R.id.report_pattern_detail_answer_student);
    	ImageView mSymbol = (ImageView)item.findViewById(R.id.report_pattern_detail_symbol);
    	LinearLayout mStudentAnswerLayout= (LinearLayout)item.findViewById(R.id.report_pattern_detail_answer_student_container);
    	ImageButton mImageBtn = (ImageButton)item.findViewById(R.id.report_pattern_detail_imageBtn);
    	LinearLayout mAnswerInfoLayout = (LinearLayout)item.findViewById(R.id.report_pattern_detail_answerinfo_layout);
    	ProblemImageView mCorrectAnswer = (ProblemImageView)item.findViewById(R.id.report_pattern_detail_answer_correct);
    	LinearLayout mBg = (LinearLayout)item.findViewById(R.id.report_pattern_detail_bg);
    	LinearLayout mContainer = (LinearLayout)item.findViewById(R.id.report_pattern_detail_container);
    	ProblemImageView mProblem = (ProblemImageView)item.findViewById(R.id.report_pattern_detail_image_problem);
    	ProblemImageView mProblemSolve = (ProblemImageView)item.findViewById(R.id.report_pattern_detail_image_problem_solve);

    	
    	// The solution image starts visible, and only the result-0 branch hides it again.
    	mProblemSolve.setVisibility(View.VISIBLE);
    	mNum.setVisibility(View.VISIBLE);
    	// Numbers are one-based: position 0 shows 1.
    	mNum.setText(String.valueOf(position+1));
    	
    	// Result 0 clears the marker line and the symbol and hides the answer block and both
    	// answer images. It is the only branch that sets the row background to white.
    	if(listViewItem.getResult() == 0){
    		mBg.setBackgroundColor(Color.parseColor("#ffffff"));
    		bookmark_line.setBackgroundColor(Color.TRANSPARENT);
    		mSymbol.setImageDrawable(null);
    		mAnswerInfoLayout.setVisibility(View.GONE);
    		mCorrectAnswer.setVisibility(View.GONE);
    		mProblemSolve.setVisibility(View.GONE);
    	}
    	else if(listViewItem.getResult() == 1){
    		bookmark_line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_blue));
     		mSymbol.setImageResource(R.drawable.icon_o);
     		mAnswerInfoLayout.setVisibility(View.VISIBLE);
     		mAnswerInfoLayout.setVisibility(View.VISIBLE);
     		mProblemSolve.setVisibility(View.VISIBLE);
			mCorrectAnswer.setVisibility(View.VISIBLE);
     		mProblemSolve.setImageProblemUrl(LoadProblemURLImage.getURL(listViewItem.getURL(), "s",Integer.valueOf(listViewItem.mPatternCode), 1));
			mCorrectAnswer.setImageProblemUrl(LoadProblemURLImage.getURL(listViewItem.getURL(), "a",Integer.valueOf(listViewItem.mPatternCode), 1));

    	}
    	else if(listViewItem.getResult() <= -2){
    		bookmark_line.setBackgroundColor(mContext.getResources().getColor(R.color.icon_red));
    		mSymbol.setImageResource(R.drawable.icon_x);
    		mAnswerInfoLayout.setVisibility(View.VISIBLE);
    		mProblemSolve.setImageProblemUrl(LoadProblemURLImage.getURL(listViewItem.getURL(), "s",Integer.valueOf(listViewItem.mPatternCode), 1));
			mCorrectAnswer.setImageProblemUrl(LoadProblemURLImage.getURL(listViewItem.getURL(), "a",Integer.valueOf(listViewItem.mPatternCode), 1));

			mProblemSolve.setVisibility(View.VISIBLE);
			mCorrectAnswer.setVisibility(View.VISIBLE);
			mProblemSolve.setImageProblemUrl(LoadProblemURLImage.getURL(listViewItem.getURL(), "s",Integer.valueOf(listViewItem.mPatternCode), 1));
			mCorrectAnswer.setImageProblemUrl(LoadProblemURLImage.getURL(listViewItem.getURL(), "a",Integer.valueOf(listViewItem.mPatternCode), 1));
    		mAnswerInfoLayout.setVisibility(View.VISIBLE);

    	}
    	// The date string must hold a two-digit month at characters 5–6 and a day at 8–9.
    	// Integer.valueOf drops a leading zero, so "03" and "07" show as 3 and 7 before the month
    	// and day suffixes. A string shorter than ten characters throws.
    	if(listViewItem.getDateTime()!=null){
    		String personMonth = String.valueOf(Integer.valueOf(listViewItem.getDateTime().substring(5,7)));
    		String personDay = String.valueOf(Integer.valueOf(listViewItem.getDateTime().substring(8,10)));
    		mDesc.setText(personMonth.concat("월 ").concat(personDay).concat("일"));
    	}
    	
    	mLevel.setText(listViewItem.getProblemLevel());
		// The student's own answer block is hidden on every row.
		mStudentAnswerLayout.setVisibility(View.GONE);
			// The question image uses key "q" and is loaded whatever the result.
			mProblem.setImageProblemUrl(LoadProblemURLImage.getURL(listViewItem.getURL(), "q", Integer.valueOf(listViewItem.mPatternCode), 1));

    	// Only "Simple" hides the symbol and only "All" shows it. Any other call type leaves the
    	// visibility the recycled view already had.
    	if(mCallType.equals("Simple")){
    		mSymbol.setVisibility(View.GONE);
    	}
    	else if(mCallType.equals("All")){
    		mSymbol.setVisibility(View.VISIBLE);
    	}
      
		return item; 
    } 
	
}
