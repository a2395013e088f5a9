/*
 * Loads and shows the result report for one worksheet. newInstance stores the piece ID in the
 * arguments, and onCreateView sends it with the student ID to the result endpoint and returns the
 * bare layout at once. When the reply arrives, the handler fills the summary fields, the per-level
 * statistics, the sorted review list and the per-problem items, builds the two list adapters, and
 * only then calls setUpTab. Piece_Contents_Brief and Piece_Contents_ProblemList read these fields
 * through getParentFragment, so those pages must not be created before that point. A tab host and
 * a view pager are kept in step by two listeners.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Piece_Report_Dialog
extends DialogFragment{
	Context mContext;
	View v;
	PreferenceUser pref;
	TabHost mTabHost;
	ViewPager mViewPager;
	Piece_Contents_PageAdapter mPageAdapter;
	
	/**
	 * Per-level statistics keyed by the five labels in levelStr; onCreateView puts an entry under
	 * each label before any reply is read.
	 */
	HashMap<String,Piece_Statistics_Item_ProblemLevel> mStatistics_Level;
	/**
	 * Items for problems with a negative result, sorted after parsing; the review adapter shows at
	 * most the first five.
	 */
	ArrayList<Piece_Statistics_Item_MoreStudy> mStatistics_MoreStudy;
	
	Piece_Contents_ProblemResult_ListAdapter mAdapter;
	Piece_Statistics_Adapter_MoreStudy mAdapter_MoreStudy;
	ArrayList<Piece_Contents_ProblemResult_ListItem> mItem;
	
	String mPieceID;
	String mtChapter_middle;
	String mtScore;
	String mtDifficulty;
	String mtDateTime;
	/**
	 * Maps the server's level number to its label: level n is levelStr[n-1].
	 */
	String[] levelStr;
	int mtTotalProblemNumber;
	
	public static Piece_Report_Dialog newInstance(String PieceID){
		Piece_Report_Dialog dialog = new Piece_Report_Dialog();
	    Bundle args = new Bundle();
	    args.putString("PieceID", PieceID);
	    dialog.setArguments(args);
	    return dialog;
	}
	
	@Override 
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, 
	        Bundle savedInstanceState) {
		getDialog().setTitle("학습지 정보");
		// Fresh creation reads newInstance's arguments. On recreation the saved bundle is used
		// instead; onSaveInstanceState puts "PieceID" in it.
		if(savedInstanceState == null){
			savedInstanceState = getArguments();
		}
		mPieceID = savedInstanceState.getString("PieceID");
		mContext = getActivity().getBaseContext();
		v = inflater.inflate(R.layout.test_report, null);
		
		pref = new PreferenceUser(mContext);

		mItem = new ArrayList<Piece_Contents_ProblemResult_ListItem>();
		mStatistics_MoreStudy = new ArrayList<Piece_Statistics_Item_MoreStudy>();
		mStatistics_Level = new HashMap<String,Piece_Statistics_Item_ProblemLevel>();
		// Every label gets an entry up front, so the lookup in the reply loop finds one for any
		// level from 1 to 5.
		mStatistics_Level.put("하", new Piece_Statistics_Item_ProblemLevel());
		mStatistics_Level.put("중하", new Piece_Statistics_Item_ProblemLevel());
		mStatistics_Level.put("중", new Piece_Statistics_Item_ProblemLevel());
		mStatistics_Level.put("상", new Piece_Statistics_Item_ProblemLevel());
		mStatistics_Level.put("최상", new Piece_Statistics_Item_ProblemLevel());
		
		levelStr = new String[5];
		levelStr[0] = "하";
		levelStr[1] = "중하";
		levelStr[2] = "중";
		levelStr[3] = "상";
		levelStr[4] = "최상";
		
		Post post = new Post();
		post.put("TestID", mPieceID);
		// The request sends the piece ID as TestID together with the stored student ID.
		post.put("StudentID", pref.getStudentID());
		post.post("Study/Online/Get_MyPiece_Result.php", new PostHanddler() {
			@Override
			public void onSuccess(JSONObject data) {
				// A dialog dismissed before the reply has no child fragments to set up.
				if (!isAdded()) return;
				JSONArray json;
				try {
					// A reply lacking BasicData, data or any field read below raises
					// JSONException, which is only logged. setUpTab is then never called, and the
					// dialog keeps its empty layout.
					JSONObject jsonData = data.getJSONObject("BasicData");
					json = data.getJSONArray("data");
					mtChapter_middle = jsonData.getString("Chapter_middle");
					mtScore = jsonData.getString("Score");
					mtDifficulty = jsonData.getString("Difficulty");
					mtTotalProblemNumber = Integer.valueOf(jsonData.getInt("TotalProblemNumber"));
					mtDateTime = jsonData.getString("DateTime");
					
					for(int i=0; i < json.length(); i++){
						JSONObject object = json.getJSONObject(i);
						String PatternCode = object.getString("PatternCode");
						String chapter_little = object.getString("chapter_little");
						String unit = object.getString("unit");
						String userAnswer = object.getString("userAnswer");
						int problemLevelNum = object.getInt("problemLevel");
						// problemLevel must be 1 to 5. Other values throw
						// ArrayIndexOutOfBoundsException, which the JSONException catch does not
						// handle.
						String problemLevel = levelStr[problemLevelNum-1];
						String problemType = object.getString("problemType");
						String problemURL=  object.getString("problemURL");
						String AnswerData=  object.getString("answerData");
						int result=  object.getInt("result");
						int totalTimes=  object.getInt("totalTimes");
						int correctTimes=  object.getInt("correctTimes");
						// Float division is used: 2 correct of 3 gives "0.6666667", which is cut
						// below to the four characters "0.66". 1 of 1 gives "1.0", which is kept.
						// With totalTimes 0 the division yields NaN or Infinity instead of
						// throwing.
						String CorrectRate = String.valueOf((float)correctTimes/totalTimes);
						
						if(CorrectRate.length()>4){
							CorrectRate = CorrectRate.substring(0,4);
						}
						
						// Every problem counts toward its level's statistics, whatever its result.
						mStatistics_Level.get(problemLevel).addProblemResult(result);
								
						// Only negative results are listed for further study.
						if(result < 0){
								mStatistics_MoreStudy.add(
										new Piece_Statistics_Item_MoreStudy(PatternCode,chapter_little,unit,problemLevel,result,CorrectRate));
						}
						// IDs are one-based in reply order, and every item gets the worksheet's
						// DateTime from BasicData.
						mItem.add(new Piece_Contents_ProblemResult_ListItem(mContext, i+1, PatternCode, chapter_little, unit , problemURL, problemLevel, mtDateTime, userAnswer, AnswerData, problemType, result,CorrectRate));
					}
					// Sorts by Piece_Statistics_Item_MoreStudy's own ordering, so the review
					// adapter's five-row cap keeps the first five in that order.
					Collections.sort(mStatistics_MoreStudy);

					mAdapter_MoreStudy = new Piece_Statistics_Adapter_MoreStudy(mContext, mStatistics_MoreStudy);
					mAdapter = new Piece_Contents_ProblemResult_ListAdapter(mContext, mItem,"All");

					// Tabs are set up last because the child pages read the adapters built just
					// above.
					setUpTab();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		return v; 
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("PieceID", mPieceID);
	}

	/**
	 * Builds two tabs whose content is an empty placeholder and sets their title size and colour.
	 * It then links tabs and pager pages by index: a tab change moves the pager, and a page swipe
	 * selects the tab.
	 */
	private void setUpTab() {
		mTabHost = (TabHost)v.findViewById(android.R.id.tabhost);
		mViewPager = (ViewPager)v.findViewById(R.id.test_report_pager);
		
		mPageAdapter = new Piece_Contents_PageAdapter
				(mContext , getChildFragmentManager());
		mTabHost.setup();
		mTabHost.addTab
		(mTabHost.newTabSpec("tab1").setIndicator
				("학습지 개요").setContent(new TabFactory()));
		mTabHost.addTab
		(mTabHost.newTabSpec("tab2").setIndicator
				("문항별 분석").setContent(new TabFactory()));
	
		for(int i=0; i<2;i++){
			// Child 1 of each tab indicator is taken as its title TextView, which relies on the
			// indicator layout TabHost builds for plain text labels.
			TextView tv = (TextView)((ViewGroup)mTabHost.getTabWidget().getChildAt(i)).getChildAt(1);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			tv.setTextColor(Color.parseColor("#333333"));
		}
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() { 
			@Override
			public void onTabChanged(String tabId) {
				mViewPager.setCurrentItem(mTabHost.getCurrentTab());
			} 
		});
		
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int selectedPage) {
				mTabHost.setCurrentTab(selectedPage);
			}
		});
	}
	
	/**
	 * Gives each tab a zero-size empty view, so the tab host shows only its header row and the
	 * pager shows the content.
	 */
	class TabFactory implements TabContentFactory { 
		@Override 
		public View createTabContent(String tag) { 
		    View view = new View(mContext); 
		    view.setMinimumWidth(0); 
		    view.setMinimumHeight(0); 
		    return view; 
		} 
	} 
}
