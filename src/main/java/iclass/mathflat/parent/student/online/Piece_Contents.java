/*
 * Shows a dialog with the results of one piece test for the stored student: showDialog inflates
 * the layout, sends the test and student ids to one of two endpoints chosen by mType, and shows
 * the dialog. When the response arrives, onSuccess reads the summary block and one entry per
 * problem, tallies results per difficulty level in mStatistics_Level, and collects negative
 * results as more-study items. It then fills the summary text, the more-study list and the problem
 * list. initGraph draws per-level problem counts as bars and per-level correct rates as a line
 * from the tallies that onSuccess built, so it must run after them.
 */
package iclass.mathflat.parent.student.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.graph.Bar;
import iclass.mathflat.parent.student.graph.BarGraph;
import iclass.mathflat.parent.student.graph.Line;
import iclass.mathflat.parent.student.graph.LineGraph;
import iclass.mathflat.parent.student.graph.LinePoint;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Piece_Contents {

	private AlertDialog mNotice_Dialog;
	AlertDialog.Builder builder;
	View v;
	LinearLayout Piece_Content_Information;
	Activity mActivity;
	

	TextView Piece_Content_summary_difficulty;
	TextView Piece_Content_summary_problemNumber;
	TextView Piece_Content_summary_score;
	TextView Piece_Content_summary_more_text;
	LinearLayout Piece_Content_MoreStudy;
	private LinearLayout Piece_Content_ProblemList;
	
	LayoutInflater mInflater;
	Context mContext;
	ArrayList<Piece_Contents_ProblemResult_ListItem> mItem;
	Piece_Contents_ProblemResult_ListAdapter mAdapter;
	ArrayList<Piece_Statistics_Item_MoreStudy> mStatistics_MoreStudy;
	HashMap<String, Piece_Statistics_Item_ProblemLevel> mStatistics_Level;
	Piece_Statistics_Adapter_MoreStudy mAdapter_MoreStudy;
	
	
	PreferenceUser mPref;
	private BarGraph Piece_Content_BarGraph;
	private LineGraph Piece_Content_LineGraph;

	String mPieceID;
	String toURL;
	String mType;

	String[] levelStr;

	int mtTotalProblemNumber;
	String mtChapter_middle;
	String mtScore;
	String mtDifficulty;
	String mtDateTime;

	/**
	 * Only stores the arguments; views and the request are created in showDialog.
	 */
	public Piece_Contents(String Type, String PieceID, Activity Activity) {
		mType=Type;
		mPieceID=PieceID;
		mActivity=Activity;
	}
	
	public void showDialog() {
		/*
		 * 여기서 화면에 그릴 레이아웃 및 출력
		 */
		mContext=mActivity.getBaseContext();
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		builder = new AlertDialog.Builder(mActivity);
		v = mInflater.inflate(R.layout.piece_content, null);
		Piece_Content_Information = (LinearLayout) v.findViewById(R.id.Piece_Content_Information);
		Piece_Content_BarGraph=(BarGraph) v.findViewById(R.id.Piece_Content_BarGraph);
		Piece_Content_LineGraph=(LineGraph) v.findViewById(R.id.Piece_Content_LineGraph);
		
		// Only "Simple" and "All" are handled: Simple hides the information panel and All shows
		// it.
		if ( mType.equals("Simple")) {
			toURL="Study/Online/Get_MyPiece_Only_Problems.php";
			Piece_Content_Information.setVisibility(View.GONE);
		} else if ( mType.equals("All") ){
			toURL="Study/Online/Get_MyPiece_Result.php";
			Piece_Content_Information.setVisibility(View.VISIBLE);
		}

		Log.i( getClass().toString(), "보내는 곳 : " + toURL );
		
		Piece_Content_summary_difficulty=(TextView) v.findViewById(R.id.Piece_Content_summary_difficulty);
		Piece_Content_summary_problemNumber=(TextView) v.findViewById(R.id.Piece_Content_summary_problemNumber);
		Piece_Content_summary_score=(TextView) v.findViewById(R.id.Piece_Content_summary_score);
		Piece_Content_summary_more_text=(TextView) v.findViewById(R.id.Piece_Content_summary_more_text);
	
		Piece_Content_MoreStudy=(LinearLayout) v.findViewById(R.id.Piece_Content_MoreStudy);
		Piece_Content_ProblemList=(LinearLayout) v.findViewById(R.id.Piece_Content_ProblemList);
		

		mPref = new PreferenceUser(mContext);
		mItem = new ArrayList<Piece_Contents_ProblemResult_ListItem>();
		mStatistics_MoreStudy = new ArrayList<Piece_Statistics_Item_MoreStudy>();
		// One tally per level, keyed by the same five strings as levelStr and initGraph's level
		// array; a level string without a key here makes get return null in onSuccess.
		mStatistics_Level = new HashMap<String,Piece_Statistics_Item_ProblemLevel>();
		mStatistics_Level.put("하", new Piece_Statistics_Item_ProblemLevel());
		mStatistics_Level.put("중하", new Piece_Statistics_Item_ProblemLevel());
		mStatistics_Level.put("중", new Piece_Statistics_Item_ProblemLevel());
		mStatistics_Level.put("상", new Piece_Statistics_Item_ProblemLevel());
		mStatistics_Level.put("최상", new Piece_Statistics_Item_ProblemLevel());

		levelStr = new String[5];
		levelStr[0]="하";
		levelStr[1]="중하";
		levelStr[2]="중";
		levelStr[3]="상";
		levelStr[4]="최상";
		Post post = new Post();
		// The piece id is sent as TestID, together with the student id read from preferences.
		post.put("TestID", mPieceID);
		post.put("StudentID", mPref.getStudentID());
		post.post(toURL, new PostHanddler() {

			@Override
			public void onSuccess(JSONObject json_data) {
				try {
					JSONObject BasicData = json_data.getJSONObject("BasicData");
					
					JSONArray data=json_data.getJSONArray("data");
					mtChapter_middle=BasicData.getString("Chapter_middle");
					mtScore=BasicData.getString("Score");
					mtDifficulty=BasicData.getString("Difficulty");
					mtTotalProblemNumber=BasicData.getInt("TotalProblemNumber");
					mtDateTime=BasicData.getString("DateTime");
					for ( int i = 0 ;i< data.length() ; i ++ ) {
						JSONObject dataObj=data.getJSONObject(i);

						String pattnercode=dataObj.getString("PatternCode");
						String chapter=dataObj.getString("chapter_little");
						String unit=dataObj.getString("unit");

						String answerStudent=dataObj.getString("userAnswer");
						// problemLevel is 1-based: 1 maps to levelStr[0] and 5 to levelStr[4]. A
						// value outside 1 to 5 throws ArrayIndexOutOfBoundsException, which the
						// JSONException catch does not handle.
						String level=levelStr[dataObj.getInt("problemLevel")-1];
						String problemType=dataObj.getString("problemType");
						String problemURL=dataObj.getString("problemURL");
						String problemAnswer=dataObj.getString("answerData");
						int answerResult=dataObj.getInt("result");

						int correctTime=dataObj.getInt("totalTimes");
						// The correct rate is a float ratio turned into text. For example, 2 of 3
						// gives "0.6666667", which is cut below to "0.66", while 1 of 2 gives
						// "0.5", which is kept as is. When totalTimes is 0 the division gives NaN
						// or Infinity instead of throwing, and "Infinity" is cut to "Infi".
						String correctRateTemp=String.valueOf((float)dataObj.getInt("correctTimes")/correctTime);
						
					
						String correctRate;
						if ( correctRateTemp.length()>4) {
							correctRate=correctRateTemp.substring(0,4);
						} else {
							correctRate=correctRateTemp;
						}

						/*
						 * 레벨별 통계 내주는 부분 
						 */
						mStatistics_Level.get(level).addProblemResult(answerResult);

						/*
						 * <보충학습> 오답 문제는 통계에 추가
						 */
						if ( answerResult < 0 )
							mStatistics_MoreStudy.add(new Piece_Statistics_Item_MoreStudy(pattnercode, chapter, unit, level, answerResult, correctRate));
						
						Log.i(getClass().toString(),"리저트 : "+(i+1) +"  " +answerResult);
						
						// Problem numbers start at 1, and every row carries the test-wide DateTime
						// from BasicData rather than a per-problem time.
						mItem.add(new Piece_Contents_ProblemResult_ListItem(mContext, (i+1), pattnercode, chapter, unit, problemURL, level, mtDateTime, answerStudent, problemAnswer, problemType, answerResult, correctRate));
					}

					// The order comes from the more-study item's own comparison.
					Collections.sort(mStatistics_MoreStudy);

					mAdapter_MoreStudy = new Piece_Statistics_Adapter_MoreStudy(mContext, mStatistics_MoreStudy);
					mAdapter = new Piece_Contents_ProblemResult_ListAdapter(mContext, mItem,mType);
					Piece_Content_summary_difficulty.setText(mtDifficulty);
					Piece_Content_summary_problemNumber.setText(String.valueOf(mtTotalProblemNumber));
					Piece_Content_summary_score.setText(mtScore);

					// The more-study hint text shows only when no problem had a negative result.
					if ( mAdapter_MoreStudy.getCount() == 0 ) {
						Piece_Content_summary_more_text.setVisibility(View.VISIBLE);
					} else {
						Piece_Content_summary_more_text.setVisibility(View.INVISIBLE);
					}
					// Cleared before filling so the containers hold only rows from this response.
					Piece_Content_MoreStudy.removeAllViews();
					Piece_Content_ProblemList.removeAllViews();
					
					// Rows come from the adapters' getView with no recycled view and no parent,
					// and are added straight to plain LinearLayouts.
					for ( int i = 0 ; i < mAdapter_MoreStudy.getCount() ; i ++ )
						Piece_Content_MoreStudy.addView(mAdapter_MoreStudy.getView(i, null, null));
					for ( int i = 0 ; i < mAdapter.getCount() ; i ++ )
						Piece_Content_ProblemList.addView(mAdapter.getView(i, null, null));
					// Runs last because it reads the level tallies filled in the loop.
					initGraph();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});



		// The dialog is created and shown right after the request is issued; its views are filled
		// in from onSuccess.
		builder.setView(v);
		mNotice_Dialog = builder.create();
		mNotice_Dialog.show();

		if (mNotice_Dialog!=null) mNotice_Dialog.show();

	}

	private void initGraph() {
		ArrayList<Bar> point = new ArrayList<Bar>();
		ArrayList<Line> line=new ArrayList<Line>();
		Line l =new Line();
		l.setColor(Color.parseColor("#f3aaa4"));
		
		// The largest problem count over the five levels becomes the bar graph's maximum, so the
		// tallest bar fills the scale; counts of 2, 5, 3, 0 and 1 give 5.
		int bestNumber=0;
		
		String[] level=new String[] {"하", "중하", "중", "상", "최상"};
		for ( int i = 0 ; i < 5 ; i ++ ) {
		
			int rate;
			rate = mStatistics_Level.get(level[i]).getCorrectRate();
			int number;
			number= mStatistics_Level.get(level[i]).getProblemTotalNumber();
			
			if ( bestNumber < number ) bestNumber = number;
			// A level whose rate is -1 is drawn as an empty zero-height bar with no line point, so
			// the line joins only the levels that have a rate.
			if ( rate != -1 ) {
				//yellow / blue
				point.add(new Bar("#ffd06b",level[i],number,String.valueOf(number).concat(" 문제")));
				// The point's x is the level index i, matching the X range of 0 to 4 set below.
				l.addPoint(new LinePoint(i,rate,"#AAAAAA",String.valueOf(rate).concat("%")));
			} else  {
				point.add(new Bar("#bce5eb",level[i],0,""));
			}
		}
		
		Piece_Content_BarGraph.setMaxValue(bestNumber);
		Piece_Content_BarGraph.setBars(point);
		line.add(l);
		
		Piece_Content_LineGraph.setLines(line);
		Piece_Content_LineGraph.setRangeX(0,4);
		// The Y range runs to 115, above the 100 that a percentage can reach.
		Piece_Content_LineGraph.setRangeY(0, 115);
		Piece_Content_LineGraph.setLineToFill(0);
	}
}
