/*
 * Shows one row per problem in an online study set and submits the final marks to the server. The
 * constructor calls getView once for each item and caches the rows in mViewList, so later calls
 * hand back the same row objects and each row keeps its live answer-input widget. Each row's
 * layout is picked from the item's result code. The retry button clears an item's marking state
 * and sets its modify flag, which changes how that item scores the next time finalScoring runs.
 * finalScoring re-scores every item, then posts the counted answers and an integer percentage
 * score.
 */
package iclass.mathflat.parent.student.online;

import iclass.mathflat.parent.student.InitSet;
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
import iclass.mathflat.parent.student.imageview.OnCompleteHeightListener;
import iclass.mathflat.parent.student.imageview.ProblemImageView;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Calendar;

public class Online_GetProblem_ListAdapter extends BaseAdapter implements View.OnClickListener
{
	private final Context mContext;
	private final ArrayList<Online_GetProblem_ListItem> mItem;
	
	LayoutInflater inflater;
	
	/**
	 * Row cache filled by the constructor, holding one view per position; getView serves rows from
	 * here once it is full.
	 */
	ArrayList<View>	mViewList;
	/**
	 * Passed to each question image so it can report its measured height back to the list owner.
	 */
	OnCompleteHeightListener mParent;
	
	/**
	 * When true, the next getView builds a fresh row instead of using the cache, then resets the
	 * flag, so only one rebuild happens per set.
	 */
	boolean	mRenewView = false;
	
	static final int R_BG_CORRECT	= R.drawable.box_basic_white;
	static final int R_BG_WRONG		= R.drawable.box_basic_white;
	static final int COLOR_CORRECT	= Color.parseColor("#3a87ad");
	static final int COLOR_WRONG	= Color.parseColor("#b94a48");
	
	/**
	 * Source tag sent with the final scoring request; it also picks the Subject text for the two
	 * online study sources.
	 */
	public String mSource = null;
	int				mPieceID = 0;
	int				mTime = 0;
	
	/**
	 * The item list is kept by reference, so its size at construction fixes how many rows are
	 * cached.
	 */
	public Online_GetProblem_ListAdapter(Context c, OnCompleteHeightListener parent, ArrayList<Online_GetProblem_ListItem> item) 
	{
		mContext = c;
		mItem = item;
		mParent = parent;
		mViewList = new ArrayList<>();
		
		for(int i = 0; i < mItem.size(); i++)
		{
			// mViewList is still shorter than mItem at this point, so getView inflates a new row
			// instead of returning a cached one; parent is null, so the row has no layout params
			// from a parent.
			mViewList.add(getView(i, null, null));
		}
	}
	
	@Override
	public int getCount() 
	{
		return mItem.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mItem.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) 
	{
		View 	view;
		if(!mRenewView)
		{
			// Cached rows are returned whatever the recycled view v is, and the list is never
			// shrunk, so items added after construction would need mRenewView to get a row.
			if(mViewList.size() >= mItem.size())
				return mViewList.get(position);
		}
		else
		{
			mRenewView = false;
		}

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view =inflater.inflate(R.layout.online_study_getproblem_problem_item, parent, false);
		// The position is stored on the row so onClick can find the item behind a retry press.
		view.setTag(position);
		
		final Online_GetProblem_ListItem 	item = (Online_GetProblem_ListItem)getItem(position);
		final TextView 						tProblemNumber = (TextView)view.findViewById(R.id.pattern_online_problemNumber);
		final TextView						tTitle = (TextView)view.findViewById(R.id.pattern_online_title);
		final TextView						tSubTitle = (TextView)view.findViewById(R.id.pattern_online_subtitle);
		final TextView						tLevel = (TextView)view.findViewById(R.id.pattern_online_level);
		final TextView 						tAnswer = (TextView)view.findViewById(R.id.pattern_online_answer_student);
		final ImageView						ivSymbol = (ImageView)view.findViewById(R.id.pattern_online_symbol);
		final ImageButton					btnImageToggle = (ImageButton)view.findViewById(R.id.pattern_online_imageBtn);
		final Button						btnRetry = (Button)view.findViewById(R.id.pattern_online_retryBtn);
		// The button carries its row, so the click handler can look up the row's other views.
		btnRetry.setTag(view);
		btnRetry.setOnClickListener(this);
		
		
		final LinearLayout 					layoutAnswer = (LinearLayout)view.findViewById(R.id.pattern_online_answer_layout);
		final LinearLayout					layoutAnswerInfo = (LinearLayout)view.findViewById(R.id.pattern_online_answerinfo_layout);
		final LinearLayout 					layoutCorrectAnswer = (LinearLayout)view.findViewById(R.id.pattern_online_answer_correct);
		final LinearLayout					layoutBg = (LinearLayout)view.findViewById(R.id.pattern_online_bg);
		
		final LinearLayout					layoutContainer = (LinearLayout)view.findViewById(R.id.pattern_online_container);
		layoutContainer.setVisibility(View.GONE);
		
		LinearLayout layoutProblem = (LinearLayout)view.findViewById(R.id.pattern_online_problemLayout);
		
		ProblemImageView					ivProblem = (ProblemImageView)view.findViewById(R.id.pattern_online_image_problem);
		final ProblemImageView				ivProblem_Solve = (ProblemImageView)view.findViewById(R.id.pattern_online_image_problem_solve);
		
		
		// Result 0 means not yet marked: the input widget, view 0, is shown in the container and
		// the solution image starts collapsed.
		if(item.getResult() == 0)
		{
			ivSymbol.setVisibility(View.GONE);
			layoutAnswer.setVisibility(View.GONE);
			layoutBg.setBackgroundColor(Color.parseColor("#ffffff"));
			ivProblem_Solve.setVisibility(View.GONE);
			// Solution images are the problem URL plus a suffix: "h.png" for unmarked or wrong
			// rows, "s.png" for the marked cases, and "q.png" for the question itself below.
			String 						html = InitSet.host("http://203.0.113.10").concat(item.getProblemURL()).concat("h.png");
			ivProblem_Solve.setImageProblemUrl(html);
			
			layoutContainer.setVisibility(View.VISIBLE);
			layoutContainer.removeAllViews();
			layoutContainer.addView(item.getView(0));
			layoutAnswerInfo.setVisibility(View.GONE);
			layoutCorrectAnswer.setVisibility(View.GONE);
		}
		else if(item.getResult() == -1)
		{
			ivSymbol.setImageResource(R.drawable.icon_s);
			
			String 						htmlS = InitSet.host("http://203.0.113.10").concat(item.getProblemURL()).concat("s.png");
			ivProblem_Solve.setImageProblemUrl(htmlS);
			
			layoutAnswerInfo.setVisibility(View.VISIBLE);
			layoutCorrectAnswer.setVisibility(View.VISIBLE);
			layoutCorrectAnswer.removeAllViews();
			layoutCorrectAnswer.addView(item.getView(1));
		}
		else if(item.getResult() == -2)
		{
			ivSymbol.setImageResource(R.drawable.icon_x);
			layoutAnswer.setVisibility(View.VISIBLE);
			layoutAnswerInfo.setVisibility(View.GONE);
						
			ivProblem_Solve.setVisibility(View.GONE);
			String 						html = InitSet.host("http://203.0.113.10").concat(item.getProblemURL()).concat("h.png");
			ivProblem_Solve.setImageProblemUrl(html);
			
			layoutContainer.setVisibility(View.VISIBLE);
			layoutContainer.removeAllViews();
			layoutContainer.addView(item.getView(0));
			layoutAnswerInfo.setVisibility(View.GONE);
			layoutCorrectAnswer.setVisibility(View.GONE);
		}
		else if(item.getResult() == 1)
		{
			// The correct-answer layout is cleared just below and filled again with the same view
			// 1.
			layoutCorrectAnswer.addView(item.getView(1));
			layoutAnswer.setVisibility(View.VISIBLE);
			ivSymbol.setImageResource(R.drawable.icon_o);

			layoutAnswerInfo.setVisibility(View.VISIBLE);
			
			
			
			String 						htmlS = InitSet.host("http://203.0.113.10").concat(item.getProblemURL()).concat("s.png");
			ivProblem_Solve.setImageProblemUrl(htmlS);
			
			layoutAnswerInfo.setVisibility(View.VISIBLE);
			layoutCorrectAnswer.setVisibility(View.VISIBLE);
			layoutCorrectAnswer.removeAllViews();
			layoutCorrectAnswer.addView(item.getView(1));
		}
		else if(item.getResult() == -3)
		{
			ivSymbol.setImageResource(R.drawable.icon_x);
			layoutAnswerInfo.setVisibility(View.VISIBLE);
			layoutAnswer.setVisibility(View.VISIBLE);
			
			String 						htmlS = InitSet.host("http://203.0.113.10").concat(item.getProblemURL()).concat("s.png");
			ivProblem_Solve.setImageProblemUrl(htmlS);
			
			layoutAnswerInfo.setVisibility(View.VISIBLE);
			layoutCorrectAnswer.setVisibility(View.VISIBLE);
			layoutCorrectAnswer.removeAllViews();
			layoutCorrectAnswer.addView(item.getView(1));
		}

		tProblemNumber.setVisibility(View.VISIBLE);	
		tProblemNumber.setText(String.valueOf(position+1));
		tTitle.setText(item.getProblemType());
		tSubTitle.setText(item.getUnitName());
		tLevel.setText(item.getProblemLevel());
		tAnswer.setText(item.getUserAnswerData());
		
		String 	html = InitSet.host("http://203.0.113.10").concat(item.getProblemURL()).concat("q.png");
		
		ivProblem.setImageProblemUrl(html, position, mParent);

		// Only wrong rows (-2) get a retry button, and their input container stays hidden until it
		// is pressed.
		if(item.getResult() == -2)
		{
			layoutContainer.setVisibility(View.GONE);
			btnRetry.setVisibility(View.VISIBLE);
		}
		else
		{
			btnRetry.setVisibility(View.GONE);
		}
		
		// The expand toggle only works for rows whose solution image starts hidden (0 and -2);
		// other rows get an empty toggle image.
		if(item.getResult() == -2 || 
			item.getResult() == 0)
		{
			btnImageToggle.setTag(view);			
			btnImageToggle.setOnClickListener(this);
		}
		else
		{
			btnImageToggle.setImageBitmap(null);
		}
		
		return view;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.pattern_online_imageBtn)
		{
			View									view = (View)v.getTag();
			final ImageView						ivToggle = (ImageView)view.findViewById(R.id.pattern_online_imageBtn);
			final ProblemImageView				ivProblem_Solve = (ProblemImageView)view.findViewById(R.id.pattern_online_image_problem_solve);
			
			// Toggles the solution image and flips the arrow icon to match, so the icon always
			// shows the current state.
			if(ivProblem_Solve.getVisibility() == View.GONE)
			{
				ivProblem_Solve.setVisibility(View.VISIBLE);
				ivToggle.setImageResource(R.drawable.expand_arrow_up);
			}
			else
			{
				ivProblem_Solve.setVisibility(View.GONE);
				ivToggle.setImageResource(R.drawable.expand_arrow);
			}
		}
		else if(id == R.id.pattern_online_retryBtn)
		{
			View									view = (View)v.getTag();
			
			// The row tag is the Integer position set in getView, read back through its string
			// form.
			int 									rowIndex = Integer.valueOf(String.valueOf(view.getTag()));
			Button									btnRetry = (Button)v;
			
			btnRetry.setVisibility(View.GONE);
			
			final LinearLayout					layoutContainer = (LinearLayout)view.findViewById(R.id.pattern_online_container);
			layoutContainer.setVisibility(View.VISIBLE);
			layoutContainer.removeAllViews();
			// Shows the item's input widget again so the student can answer once more.
			layoutContainer.addView(mItem.get(rowIndex).getView(0));
			
			// Clearing the marking state lets finalScoring count this item again; the modify flag
			// makes the item score through finalModifyScoring.
			mItem.get(rowIndex).setMarkingState(false);
			mItem.get(rowIndex).setModifyState(true);
		}
	}
	
	/**
	 * Stores the piece id and time for this and later calls; the one-argument overload reuses
	 * whatever values were stored last, or 0 if none.
	 */
	public void finalScoring(String source, int PieceID, int time)
	{
		mSource = source;
		mPieceID = PieceID;
		mTime = time;
		
		finalScoring();
	}
	
	public void finalScoring(String source)
	{
		mSource = source;
		
		finalScoring();
	}
	
	/**
	 * mSource must be set through an overload first, because it is compared with equals below.
	 */
	public void finalScoring()
	{
		PreferenceUser 	preference = new PreferenceUser(mContext);
		Post 			post = new Post();
		
		post.put("SECURE_CODE", "I");
		post.put("Source", mSource);
		post.put("studentID", preference.getId());
		post.put("PieceID", mPieceID);
		post.put("Time", mTime);
		post.put("dateTime",DateCalculate.getCurrentTime());

		// number counts the items submitted and correctNumber those whose result is 1.
		int number = 0;
		int correctNumber = 0;
		for(int i = 0; i < getCount(); i++)
		{
			// Each item is re-scored before it is checked, so the result that is sent is the
			// freshly scored one.
			mItem.get(i).finalScoring();
			if(mItem.get(i).getUserAnswerData() != null)
			{
				if(!mItem.get(i).getUserAnswerData().equals("")	)
				{
					// A "0" answer to a "객관식" problem is not counted as answered.
					if(!(mItem.get(i).getUserAnswerData().equals("0") && mItem.get(i).getProblemType().equals("객관식")))
					{
						// Items still in the marking state are left out, for example items built
						// with a nonzero result and not reopened by retry.
						if(!mItem.get(i).getMarkingState())
						{
							number++;
							post.put("problemID[]", mItem.get(i).getID());
							post.put("unitCode[]", mItem.get(i).getUnitCode());
							post.put("userAnswer[]", mItem.get(i).getUserAnswerData());
							post.put("result[]", String.valueOf(mItem.get(i).getResult()));
							
							if(mItem.get(i).getResult() == 1)
								correctNumber++;
						}
					}
				}
			}
		}
		
		Calendar calendar = Calendar.getInstance();
		
		if(mSource.equals("Online_Weak"))
		{
			// Subject is "[M/D] ... - name"; MONTH is zero-based, so March 5 gives "[3/5]", and
			// substring(1) drops the first character of the stored name.
			post.put("Subject", "["
					.concat(String.valueOf(calendar.get(Calendar.MONTH) + 1).concat("/")
							.concat(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)))
							.concat("] 취약유형 학습 - ")
							.concat(preference.getName().substring(1))));
		}
		else if(mSource.equals("Online_Strength"))
		{
			post.put("Subject", "["
					.concat(String.valueOf(calendar.get(Calendar.MONTH) + 1).concat("/")
							.concat(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)))
							.concat("] 상위권 도전 학습 - ")
							.concat(preference.getName().substring(1))));
		}
		
		// Integer percentage rounded down, for example 2 correct of 3 counted gives 200/3 = 66;
		// with no counted items it is 0 and no division happens.
		post.put("score", number > 0 ? correctNumber * 100 / number : 0);
		
		post.put("correctNumber", correctNumber);
		post.put("itemNumber", number);
		
		post.post("Study/Final_Scoring.php", new PostHanddler());
	}
}
