/*
 * Fragment that shows a student's statistics for a chosen period as three graphs: problem counts
 * as bars, and correct rate and average level as lines. onCreateView reads the student ID from
 * preferences, wires the week, month and term buttons and requests week data at once. Each button
 * click sets mPeriodMode, recolours the buttons and calls getStatisticsData, which posts the mode
 * to the server and, when the reply belongs to the latest request, turns it into Period_Item
 * objects and hands them to setGraph.
 */
package iclass.mathflat.parent.student.period;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.graph.Bar;
import iclass.mathflat.parent.student.graph.BarGraph;
import iclass.mathflat.parent.student.graph.Line;
import iclass.mathflat.parent.student.graph.LineGraph;
import iclass.mathflat.parent.student.graph.LinePoint;
import iclass.mathflat.parent.student.manage.state.State_Date_Select;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Period extends BaseFragment implements View.OnClickListener{

	/**
	 * Sent to the server as PeriodMode, so these values must match what the server expects.
	 */
	static final int PERIOD_WEEK			= 0;
	static final int PERIOD_MONTH			= 1;
	static final int PERIOD_TERM			= 2;
	
	String StartDate;
	String EndDate;
	
	Context					mContext;
	PreferenceUser 			pref;
	
	/**
	 * Always the list created by the most recent getStatisticsData call; callbacks compare against
	 * it by identity to drop stale replies.
	 */
	ArrayList<Period_Item> mGraphHashData;
	Period					mPeriod;
	LayoutInflater 			mInflater;
	View 					v;
	int						mPeriodMode						= PERIOD_WEEK;
	String 					mStudentID;
	
	Button 					Report_Period_Button_Week, Report_Period_Button_Month, Report_Period_Button_Term ; 
	LineGraph 				Report_Period_Graph_CorrectRate;
	LineGraph				Report_Period_Graph_ProblemLevel;
	BarGraph 				Report_Period_Graph_ProblemNumber;
	State_Date_Select		mDateSelect;
	
	
	
	/**
	 * 이 함수들은 해당 클래스의 생성자에 해당하는 함수들이다.
	 * 초기화와 객체생성등과 같이 시작하는 시점에 해당하는 일들을 
	 * 진행시키는 메소드들의 집합이다.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mContext = getActivity().getBaseContext();
		pref		= new PreferenceUser(mContext);
		mStudentID = pref.getStudentID();
		return initStudy(inflater);
	}
	
	private View initStudy(LayoutInflater inflater){
		// Inflated without a parent; the fragment returns this view from onCreateView.
		v = inflater.inflate(R.layout.report_period, null);
		mPeriod					= this;
		
		Report_Period_Button_Week 	= (Button)v.findViewById(R.id.Report_Period_Button_Week);
		Report_Period_Button_Month	= (Button)v.findViewById(R.id.Report_Period_Button_Month);
		Report_Period_Button_Term	= (Button)v.findViewById(R.id.Report_Period_Button_Term);
		Report_Period_Graph_CorrectRate			= (LineGraph)v.findViewById(R.id.Report_Period_Graph_CorrectRate);
		Report_Period_Graph_ProblemNumber = (BarGraph)v.findViewById(R.id.Report_Period_Graph_ProblemNumber);
		Report_Period_Graph_ProblemLevel		= (LineGraph)v.findViewById(R.id.Report_Period_Graph_ProblemLevel);
		Report_Period_Button_Week.setOnClickListener(this);
		Report_Period_Button_Month.setOnClickListener(this);
		Report_Period_Button_Term.setOnClickListener(this);
		// Starts in week mode, matching the default of mPeriodMode.
		getStatisticsData();
		return v;
	}
	
	
	/**
	 * 서버에서 StudentID의 기간별 통계 데이터를 가져온다.
	 * 데이터를 가져온 후 setGraph 메소드를 실행한다.
	 */
	void getStatisticsData(){
		// A fresh list per call lets each response fill its own list and check whether it is still
		// current.
		final ArrayList<Period_Item> data = new ArrayList<Period_Item>();
		mGraphHashData = data;
		String url = "Study/Manage/Get_Period_Statistics_Data.php";
		
		Post post = new Post();
		post.put("StudentID", pref.getStudentID());
		post.put("PeriodMode", mPeriodMode);

		// In term mode no request is sent, so the graphs keep their previous data; because
		// mGraphHashData was already replaced, any pending week or month reply is ignored when it
		// arrives.
		if(mPeriodMode == PERIOD_TERM)
			return;

		post.post(url, new PostHanddler() {
			
			@Override
			public  void onSuccess(JSONObject result) {
				// A missing key or wrongly typed value throws JSONException before setGraph runs,
				// so the graphs stay as they were and the error is logged.
				try {
					JSONArray array = result.getJSONArray("StatisticsGraph");
					
					for(int  i  = 0 ; i < array.length() ; i ++){
						JSONObject object = array.getJSONObject(i);
						String label = object.getString("Name");
						
						int ProblemNumber = object.getInt("ProblemNumber");
						int CorrectNumber = object.getInt("CorrectNumber");
						int LevelSum = object.getInt("LevelSum");
						Period_Item item = new Period_Item(label);
						
						item.setData(ProblemNumber, CorrectNumber, LevelSum);
						data.add(item);
					}
					
					// A later call has replaced the list, so this answer is for an older mode.
					if (data != mGraphHashData)
						return;
					setGraph(data);
				} catch (JSONException e) {
					e.printStackTrace();
					new Post().errorLog(mStudentID, e, "State", "JSONException", true);
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
					new Post().errorLog(mStudentID, e, "State", "ArrayIndexOut", true);
				}
			}
		});
		
		
		
	}
	
	/**
	 * 데이터를 그래프로 그린다.
	 * @param item : 그래프로 표시 할 데이터
	 */
	private void setGraph(ArrayList<Period_Item> item){
		// Each Period_Item becomes one bar and one point on each line, with i as the x position.
		// For 20 problems, 15 correct and level sum 47: a bar of height 20 labelled "20", a
		// correct-rate point at 75 labelled "75%", and a level point at 2.3.
		ArrayList<Bar> bar = new ArrayList<Bar>();
		ArrayList<Line> CorrectRateLine = new ArrayList<Line>();
		ArrayList<Line> LevelLine = new ArrayList<Line>();
		
		// Despite the names, LevelRateLine holds the correct rates and goes to the correct-rate
		// graph, while CorrectRateLine_1 holds average levels and goes to the level graph.
		Line LevelRateLine = new Line();
		Line CorrectRateLine_1 = new Line();
		int rate;
		LevelRateLine.setColor(Color.parseColor("#f3aaa4"));
		CorrectRateLine_1.setColor(Color.parseColor("#f3aaa4"));
		
		for(int i = 0 ; i < item.size() ; i ++){
			rate = item.get(i).getRate();
			String level = item.get(i).getAverageLevel();
			int problemNumber =item.get(i).getProblemNumber();
			Bar tmp;
			// A rate of -1 marks a period with no problems; it gets an empty zero-height bar and
			// transparent points so the x positions stay aligned.
			if( rate != -1 ){
				tmp = new Bar("#ffd06b", item.get(i).getLabel(), problemNumber, String.valueOf(problemNumber));
				LevelRateLine.addPoint(new LinePoint(i, rate, "#AAAAAA", String.valueOf(rate) + "%"));
				CorrectRateLine_1.addPoint(new LinePoint(i, Float.valueOf(level), "#AAAAAA", level));
				
			} else {
				tmp = new Bar("#bce5eb", item.get(i).getLabel(), 0, "");
				LevelRateLine.addPoint(new LinePoint(i, 0, "#00000000", String.valueOf(rate) + "%"));
				CorrectRateLine_1.addPoint(new LinePoint(i, Float.valueOf("0"), "#00000000", level));
				
			}
			
			
			
			bar.add(tmp);
			
		}
		
		Report_Period_Graph_ProblemNumber.setBars(bar);
				
		CorrectRateLine.add(LevelRateLine);
		LevelLine.add(CorrectRateLine_1);
		
		Report_Period_Graph_CorrectRate.setLines(CorrectRateLine);
		Report_Period_Graph_ProblemLevel.setLines(LevelLine);
		
		// The y range goes to 110 rather than 100 so a 100% point and its label are not drawn at
		// the very edge.
		Report_Period_Graph_CorrectRate.setRangeY(0, (float) 110);
		   
		Report_Period_Graph_CorrectRate.setLineToFill(0);
		
		
	}
	
	/**
	 * 
	 * @param rate : 정답률
	 * @return 해당하는 막대그래프 내부의 정답률
	 */
	private String getRateStr(int rate){
		// Pads the number by digit count so labels keep similar width: 5 gives "(   5 % )", 75
		// gives "(  75 % )", 100 gives "( 100 % )".
		String tmp = String.valueOf(rate);
		if (tmp.length() == 1) {
			tmp = "(" +"   "+tmp+" %" + " )" ;
		} else if (tmp.length() == 2) {
			tmp = "(" +"  "+tmp+" %" + " )" ;
		} else {
			tmp = "(" +" "+tmp+" %" + " )" ;
		}
		return tmp;
	}
	/**
	 * Truncates toward zero: 3 correct and 1 incorrect give 75; with no answers at all it returns
	 * 0, unlike Period_Item.getRate, which returns -1.
	 */
	private int getRate(int correctNum, int incorrectNum){
		int rate;
		int num = correctNum + incorrectNum;
		if( num != 0)
			rate = (int)((float)correctNum/(float)num * 100f);
		else
			rate = 0;
		
		return rate;
	}
	@Override
	public void onClick(View v) {
		Calendar.getInstance(Locale.KOREA);
		
		// Each period button makes itself the highlighted one, greys the other two, and reloads
		// data for the new mode.
		switch(v.getId()){
		case R.id.Report_Period_Button_Week :
		{
			mPeriodMode = PERIOD_WEEK;
			Report_Period_Button_Month.setTextColor(Color.parseColor("#333333"));
			Report_Period_Button_Month.setBackgroundColor(Color.parseColor("#EEEEEE"));
			Report_Period_Button_Term.setBackgroundColor(Color.parseColor("#EEEEEE"));	
			Report_Period_Button_Term.setTextColor(Color.parseColor("#333333"));	
			
			Report_Period_Button_Week.setTextColor(Color.parseColor("#FFFFFF"));
			Report_Period_Button_Week.setBackgroundColor(Color.parseColor("#ff8686"));
			getStatisticsData();
		}	
			break;
		case R.id.Report_Period_Button_Month :
		{
			mPeriodMode = PERIOD_MONTH;
			Report_Period_Button_Week.setTextColor(Color.parseColor("#333333"));
			Report_Period_Button_Week.setBackgroundColor(Color.parseColor("#EEEEEE"));
			Report_Period_Button_Term.setBackgroundColor(Color.parseColor("#EEEEEE"));	
			Report_Period_Button_Term.setTextColor(Color.parseColor("#333333"));	
			
			Report_Period_Button_Month.setTextColor(Color.parseColor("#FFFFFF"));
			Report_Period_Button_Month.setBackgroundColor(Color.parseColor("#ff8686"));
			getStatisticsData();
			
		}
			break;
		case R.id.Report_Period_Button_Term :
		{
			mPeriodMode = PERIOD_TERM;
			Report_Period_Button_Week.setTextColor(Color.parseColor("#333333"));
			Report_Period_Button_Week.setBackgroundColor(Color.parseColor("#EEEEEE"));
			Report_Period_Button_Month.setBackgroundColor(Color.parseColor("#EEEEEE"));	
			Report_Period_Button_Month.setTextColor(Color.parseColor("#333333"));
			
			Report_Period_Button_Term.setTextColor(Color.parseColor("#FFFFFF"));
			Report_Period_Button_Term.setBackgroundColor(Color.parseColor("#ff8686"));
			getStatisticsData();
		}
			break;
		case R.id.Manage_State_Period_Custom :
		{
			mDateSelect.showDialog();
			
		}
			break;
		}
	}
	
	

	/**
	 * 이 함수들은 프레그먼트의 상태를 저장하는데
	 * 주로 생명 주기와 관련된 메소드들이다.
	 * 화면이 onPause될때, 버튼을 클릭해 다른 프레그먼트가 띄울때와 같이
	 * 상태 변화가 생긴 후에 앱을 구동시키기 위한 데이터들을 저장하는 역할을 한다.
	 * @param outState : 상태를 저장 할 변수
	 */
	@Override
	public void onSaveInstanceState(Bundle outState){
		if(outState == null)
			outState = new Bundle();
		
		// Only the student ID is saved; graph data is fetched again rather than restored.
		outState.putString("StudentID", mStudentID);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 화면이 다시 표시될 때 실행되며,
	 * StudentID가 없으면 프레그먼트 인자에서 가져온다.
	 */
	@Override
	public void onResume(){
		
		if( mStudentID == null){
			mStudentID = getArguments().getString("StudentID");
		}
		super.onResume();
	}
	
}
