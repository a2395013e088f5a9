/*
 * Shows one month's achievement report for the student stored in PreferenceUser, split into five
 * content areas and four behavior areas with percentages, grades and an overall score.
 * onCreateView reads the student, school type and grade, derives the current year-month and
 * semester, then initStudy binds the TextViews, sets the area titles and calls loadReportData.
 * That method posts StudentID and YearMonth to the server. Its success callback writes the chapter
 * range and starts a serial AsyncTask that tallies the returned items into the shared category
 * arrays, which onPostExecute turns into text. setLoadDate switches the month and reloads, so it
 * needs the views bound by initStudy.
 */
package iclass.mathflat.parent.student.report.juri;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_Juri extends BaseFragment implements AdapterView.OnItemSelectedListener {

	PreferenceUser mPref;
	LayoutInflater mInflater;
	Context mContext;
	
	View rootView;
	
	String mStudentID;
	String mSchoolType;
	int mGrade;
	/**
	 * Year and month as six digits. It is sent to the server as YearMonth and split again for the
	 * month heading and, in setLoadDate, for the semester.
	 */
	String mLoadDate;
	/**
	 * 1 for January to June and 2 for July to December. It appears after the grade in the range
	 * label, as in "grade-semester".
	 */
	int mSemester;
	// Number of the latest response; only its task draws the views.
	private int mLoadSeq;

	// mLoadDate의 년도
	private int mSelectedYear;
	// mLoadDate의 월
	private int mSelectedMonth;
	
	ArrayList<String> mChapterBigName;
	ArrayList<String> mChapterMiddleName;
	
	// 진도 범위
	private String mStartChapter;
	private String mStartPatternName;
	private String mEndChapter;
	private String mEndPatternName;
	
	// 내용영역 (0~5: 정답 수, 6~11: 전체 문항 수)
	private int mCategoryUnit[] = new int[12]; 
	// 행동영역 (0~3: 정답 점수, 4~7: 전체 점수, 8~11: 문항 수)
	private int mCategoryBehavior[] = new int[12]; 
	// 내용영역 점수 
	private double[] mCategoryUnitResult = new double[6]; 
	// 행동영역 점수 
	private double[] mCategoryBehaviorResult = new double[4]; 
	// 내용영역 등급
	private int[] mCategoryUnitRate= new int[6];
	// 행동영역 등급
	private int[] mCategoryBehaviorRate= new int[4];
	
	/**
	 * Row 0 is used for every school type other than "E". Both rows hold five titles, matching the
	 * five unit title views.
	 */
	public final static String UNIT_NAME[][] = {{"수와 연산","문자와 식","기하","함수","확률과 통계"},{"수와 연산","도형","측정","규칙성","확률과 통계"}};
	public final static String BEHAVIOR_NAME[] = {"계산력","이해력","추론력","문제해결력"};
	public final static String TOTAL_NAME[] ={"내용영역 성취율","행동영역 성취율","종합 성취도 점수"};
	
	TextView 
	Report_Juri_Brief_StudentName,
	Report_Juri_Brief_Months,
	Report_Juri_Brief_Range,
	Report_Juri_Brief_Grade_Unit,
	Report_Juri_Brief_Grade_Behavior,
	Report_Juri_Brief_Grade_Total_Sum,
	Report_Juri_Brief_Grade_Total_Grade,
	
	Report_Juri_Unit_Title_1,
	Report_Juri_Unit_Title_2,
	Report_Juri_Unit_Title_3,
	Report_Juri_Unit_Title_4,
	Report_Juri_Unit_Title_5,
	
	Report_Juri_Unit_Percent_1,
	Report_Juri_Unit_Percent_2,
	Report_Juri_Unit_Percent_3,
	Report_Juri_Unit_Percent_4,
	Report_Juri_Unit_Percent_5,
	
	Report_Juri_Unit_Grade_1,
	Report_Juri_Unit_Grade_2,
	Report_Juri_Unit_Grade_3,
	Report_Juri_Unit_Grade_4,
	Report_Juri_Unit_Grade_5,
	
	Report_Juri_Behavior_Percent_1,
	Report_Juri_Behavior_Percent_2,
	Report_Juri_Behavior_Percent_3,
	Report_Juri_Behavior_Percent_4,
	
	Report_Juri_Behavior_Grade_1,
	Report_Juri_Behavior_Grade_2,
	Report_Juri_Behavior_Grade_3,
	Report_Juri_Behavior_Grade_4,
	
	Report_Juri_Behavior_Count_1,
	Report_Juri_Behavior_Count_2,
	Report_Juri_Behavior_Count_3,
	Report_Juri_Behavior_Count_4;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
		mInflater = inflater;
		mContext = getActivity().getBaseContext();
		mPref = new PreferenceUser(mContext);
		mStudentID = mPref.getStudentID();
		mSchoolType = mPref.getSchoolType();

		Calendar calendar = Calendar.getInstance(Locale.KOREA);
        // 년, 월 저장
        mSelectedYear = calendar.get(Calendar.YEAR);
        mSelectedMonth = calendar.get(Calendar.MONTH) + 1;

        
        // Calendar.MONTH counts from 0, hence the +1. For example, September gives 8 + 1 = 9,
        // which is at least 7, so the semester is 2.
        if(calendar.get(Calendar.MONTH) + 1 >= 7)
        	mSemester = 2;
        else 
        {
        	mSemester = 1;
        }
        
        mLoadDate = getLoadDate();
        
        // 이전 12개월을 거슬러 올라갑니다.
        for (int i = 0; i < 12; i++) {
            calendar.get(Calendar.YEAR);
            calendar.get(Calendar.MONTH);
            calendar.add(Calendar.MONTH, -1);
        }

        // 중/고등학교 학년을 1부터 다시 셉니다.
        mGrade = mPref.getGrade();
        // High school grades 10 to 12 become 1 to 3, and middle school grades 7 to 9 become 1 to
        // 3. For example, grade 11 becomes 2, and grade 8 becomes 2. Elementary grades below 7 are
        // kept as they are.
        if (mGrade >= 10) {
            mGrade -= 9;
        } else if (mGrade >= 7) {
            mGrade -= 6;
        }
		// 리턴할 뷰 인플레이트
		return initStudy(inflater);
	}
	
	private View initStudy(LayoutInflater inflater){

        // Every findViewById below depends on this layout. loadReportData writes into these views,
        // so they must be bound before it runs.
        rootView = inflater.inflate(R.layout.report_juri, null);
 
        Report_Juri_Brief_StudentName = (TextView)rootView.findViewById(R.id.Report_Juri_Brief_StudentName);
        Report_Juri_Brief_Months = (TextView)rootView.findViewById(R.id.Report_Juri_Brief_Months);
        Report_Juri_Brief_Range = (TextView)rootView.findViewById(R.id.Report_Juri_Brief_Range);
        Report_Juri_Brief_Grade_Unit = (TextView)rootView.findViewById(R.id.Report_Juri_Brief_Grade_Unit);
        Report_Juri_Brief_Grade_Behavior = (TextView)rootView.findViewById(R.id.Report_Juri_Brief_Grade_Behavior);
        Report_Juri_Brief_Grade_Total_Sum = (TextView)rootView.findViewById(R.id.Report_Juri_Brief_Grade_Total_Sum);
        Report_Juri_Brief_Grade_Total_Grade = (TextView)rootView.findViewById(R.id.Report_Juri_Brief_Grade_Total_Grade);
        
        Report_Juri_Unit_Title_1 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Title_1);
        Report_Juri_Unit_Title_2 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Title_2);
        Report_Juri_Unit_Title_3 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Title_3);
        Report_Juri_Unit_Title_4 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Title_4);
        Report_Juri_Unit_Title_5= (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Title_5);
        
        Report_Juri_Unit_Percent_1 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Percent_1);
        Report_Juri_Unit_Percent_2 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Percent_2);
        Report_Juri_Unit_Percent_3 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Percent_3);
        Report_Juri_Unit_Percent_4 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Percent_4);
        Report_Juri_Unit_Percent_5= (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Percent_5);
        
        Report_Juri_Unit_Grade_1 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Grade_1);
        Report_Juri_Unit_Grade_2 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Grade_2);
        Report_Juri_Unit_Grade_3 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Grade_3);
        Report_Juri_Unit_Grade_4 = (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Grade_4);
        Report_Juri_Unit_Grade_5= (TextView)rootView.findViewById(R.id.Report_Juri_Unit_Grade_5);
        
        Report_Juri_Behavior_Percent_1 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Percent_1);
        Report_Juri_Behavior_Percent_2 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Percent_2);
        Report_Juri_Behavior_Percent_3 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Percent_3);
        Report_Juri_Behavior_Percent_4 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Percent_4);
        
        Report_Juri_Behavior_Grade_1 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Grade_1);
        Report_Juri_Behavior_Grade_2 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Grade_2);
        Report_Juri_Behavior_Grade_3 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Grade_3);
        Report_Juri_Behavior_Grade_4 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Grade_4);
        
        Report_Juri_Behavior_Count_1 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Count_1);
        Report_Juri_Behavior_Count_2 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Count_2);
        Report_Juri_Behavior_Count_3 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Count_3);
        Report_Juri_Behavior_Count_4 = (TextView)rootView.findViewById(R.id.Report_Juri_Behavior_Count_4);
        
        // "E" selects the elementary names UNIT_NAME[1], as Report_Progress does; others get row 0.
        int school=mSchoolType.equals("E") ? 1:0;
        
        Report_Juri_Unit_Title_1.setText(UNIT_NAME[school][0]);
        Report_Juri_Unit_Title_2.setText(UNIT_NAME[school][1]);
        Report_Juri_Unit_Title_3.setText(UNIT_NAME[school][2]);
        Report_Juri_Unit_Title_4.setText(UNIT_NAME[school][3]);
        Report_Juri_Unit_Title_5.setText(UNIT_NAME[school][4]);
        Report_Juri_Brief_StudentName.setText(mPref.getStudentName());
        
        loadReportData();
        return rootView;
    }
	
	private void loadReportData(){

        // mLoadDate is split into year and month. Passing the month through Integer.valueOf drops
        // a leading zero, so a month part of "03" is shown as "3월".
        Report_Juri_Brief_Months.setText(mLoadDate.substring(0, 4).concat("년").concat(" ").concat(String.valueOf(Integer.valueOf(mLoadDate.substring(4, 6))).concat("월")));
        
        mChapterBigName = new ArrayList<>();
        mChapterMiddleName = new ArrayList<>();

        Post post = new Post();
        post.put("StudentID", mStudentID);
        post.put("YearMonth", mLoadDate);
        // The callback reads StartChapter, StartPatternName, EndChapter, EndPatternName and a
        // "data" string holding the per-item array. The range label is set right away, and the
        // scores come later from the background task.
        post.post("Study/Report/Get_Report_Data_Month.php", new PostHanddler() {
            @Override
            public void onSuccess(final JSONObject result) {
                // This counter is raised for each response before parsing. A task captures its own
                // value, and onPostExecute compares it with the latest one.
                final int seq = ++mLoadSeq;
                try {

					mStartChapter = result.getString("StartChapter");
					mStartPatternName = result.getString("StartPatternName");
					mEndChapter = result.getString("EndChapter");
					mEndPatternName = result.getString("EndPatternName");
					
					String school ="";
					
					if(mSchoolType.equals("E")){
						
						school = "초";
					}else if(mSchoolType.equals("M")){
						
						school = "중";
					}else if(mSchoolType.equals("H")){
						
						school = "고";
					}
					
					// The school letter, the rebased grade and the semester form the prefix. For
					// example, type "M", grade 2 and semester 2 give "중2-2". An unknown type
					// leaves just "2-2".
					school = school.concat(String.valueOf(mGrade).concat("-").concat(String.valueOf(mSemester)));
					
					Report_Juri_Brief_Range.setText("[".concat(school).concat(" ::: ").concat(mStartChapter).concat("] ~ \n[").concat(school).concat(" ::: ").concat(mEndChapter).concat("]"));
                    
            		// Parsing and counting run in the background, one task at a time. onPostExecute
            		// then fills the views on the main thread after the arrays are complete, unless
            		// a newer response has arrived.
            		new AsyncTask<Void, Void, Void>() {
            			
            			@Override
            			protected Void doInBackground(Void... params) {

            				try {
            					// Fresh arrays on each run keep counts from a previous month from
            					// being added in. onPostExecute reads these fields, not local
            					// copies.
            					mCategoryUnit = new int[12]; // 내용영역
            					mCategoryBehavior = new int[12]; // 행동영역
            					mCategoryUnitResult = new double[6]; // 내용영역 점수
            					mCategoryBehaviorResult = new double[4]; // 행동영역 점수
            					mCategoryUnitRate = new int[6]; // 내용영역 등급
            					mCategoryBehaviorRate= new int[4]; // 행동영역 등급
            					// "data" arrives as a string and is parsed again as a JSON array.
            					// If it is absent or not an array, this throws and the catch below
            					// takes over.
            					JSONArray jsonArray = new JSONArray(result.getString("data"));

            					for (int i = 0; i < jsonArray.length(); i++) {
            						JSONObject jsonObject = jsonArray.getJSONObject(i);
            						
            						// A result of 1 counts as correct. Any other value adds only
            						// to the totals at 6+child and 4+index, not to the correct
            						// counts.
            						int solve = jsonObject.getInt("result");
            						
 									int child = jsonObject.getInt("categoryUnit");
 									int behavior = jsonObject.getInt("categoryBehavior");
									
            						if(solve == 1){
 										mCategoryUnit[child] ++;
 										// The four decimal digits of categoryBehavior are the
 										// points for each behavior area, and the ones digit
 										// belongs to index 3. For example, 1203 adds 3 to index 3,
 										// 0 to index 2, 2 to index 1 and 1 to index 0.
 										int num = behavior;
           								for(int index=3; index >= 0;index--){
 											mCategoryBehavior[index] += num%10;
 											num = num/10;        									
           								}
            						}
            						mCategoryUnit[6+child] ++;
            						for(int index=3; index >= 0;index--){

     									// Every item adds its digit points to the possible total
     									// at 4+index. A nonzero digit also counts the item at
     									// 8+index, so 1203 counts one item for indices 0, 1 and 3
     									// but none for index 2.
     									mCategoryBehavior[4+index] += behavior%10;
     									if(behavior%10 != 0)
     										mCategoryBehavior[8+index] ++; 
     									behavior = behavior/10;        									
            						}

            					}
            					for(int i=5; i >= 0;i--){
            						// An area needs at least ten items to be scored. Otherwise
            						// both the score and the rate are -1. The percentage uses int
            						// division before it is stored, so 17 correct out of 23 gives
            						// 1700/23 = 73.
            						if(mCategoryUnit[6+i] < 10){
            							mCategoryUnitResult[i] = -1;
            							mCategoryUnitRate[i] = -1;
            						}
            						else{
            							mCategoryUnitResult[i] = (mCategoryUnit[i] * 100/mCategoryUnit[6+i]);
                						// These rate thresholds are 85, 75, 65 and 50. The grade
                						// text on screen instead comes from getRateString applied
                						// to the score.
                						if(mCategoryUnitResult[i] >= 85)
                							mCategoryUnitRate[i] = 1;
                						else if(mCategoryUnitResult[i] >= 75)
                							mCategoryUnitRate[i] = 2;
                						else if(mCategoryUnitResult[i] >= 65)
                							mCategoryUnitRate[i] = 3;
                						else if(mCategoryUnitResult[i] >= 50)
                							mCategoryUnitRate[i] = 4;
                						else 
                							mCategoryUnitRate[i] = 5;           								
            						}
            					}
     					for(int i=3; i >= 0;i--){
        						// Behavior areas are gated on the number of items with a nonzero
        						// digit. The score is earned points over possible points, so 30 of
        						// 40 points gives 75.
        						if(mCategoryBehavior[8+i] < 10){
        							mCategoryBehaviorResult[i] = -1;
        							mCategoryBehaviorRate[i] = -1;
        						}
        						else{
        							mCategoryBehaviorResult[i] = (mCategoryBehavior[i] * 100/mCategoryBehavior[4+i]);
            						if(mCategoryBehaviorResult[i] >= 85)
            							mCategoryBehaviorRate[i] = 1;
            						else if(mCategoryBehaviorResult[i] >= 75)
            							mCategoryBehaviorRate[i] = 2;
            						else if(mCategoryBehaviorResult[i] >= 65)
            							mCategoryBehaviorRate[i] = 3;
            						else if(mCategoryBehaviorResult[i] >= 50)
            							mCategoryBehaviorRate[i] = 4;
            						else 
            							mCategoryBehaviorRate[i] = 5;           								
        						}
        					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    					// Unreadable data shows "-" for every area instead of a score.
    					mCategoryBehavior = new int[12];
    					Arrays.fill(mCategoryUnitResult, -1);
    					Arrays.fill(mCategoryBehaviorResult, -1);
    				}
    				return null;
            		}

            		@Override
            		protected void onPostExecute(Void result) {
            			if (seq != mLoadSeq) return;
            			Report_Juri_Behavior_Percent_1.setText(getPercentString(mCategoryBehaviorResult[0]));
            			Report_Juri_Behavior_Percent_2.setText(getPercentString(mCategoryBehaviorResult[1]));
            			Report_Juri_Behavior_Percent_3.setText(getPercentString(mCategoryBehaviorResult[2]));
            			Report_Juri_Behavior_Percent_4.setText(getPercentString(mCategoryBehaviorResult[3]));
            			
            			// The grade columns reuse the percentage, so -1 shows "-" and a score of
            			// 75 shows "3".
            			Report_Juri_Behavior_Grade_1.setText(getRateString(mCategoryBehaviorResult[0]));
            			Report_Juri_Behavior_Grade_2.setText(getRateString(mCategoryBehaviorResult[1]));
            			Report_Juri_Behavior_Grade_3.setText(getRateString(mCategoryBehaviorResult[2]));
            			Report_Juri_Behavior_Grade_4.setText(getRateString(mCategoryBehaviorResult[3]));
            			
                        // The five unit views show indices 1 to 5 of mCategoryUnitResult.
                        Report_Juri_Unit_Percent_1.setText(getPercentString(mCategoryUnitResult[1]));
                        Report_Juri_Unit_Percent_2.setText(getPercentString(mCategoryUnitResult[2]));
                        Report_Juri_Unit_Percent_3.setText(getPercentString(mCategoryUnitResult[3]));
                        Report_Juri_Unit_Percent_4.setText(getPercentString(mCategoryUnitResult[4]));
                        Report_Juri_Unit_Percent_5.setText(getPercentString(mCategoryUnitResult[5]));
                        
                        Report_Juri_Unit_Grade_1.setText(getRateString(mCategoryUnitResult[1]));
                        Report_Juri_Unit_Grade_2.setText(getRateString(mCategoryUnitResult[2]));
                        Report_Juri_Unit_Grade_3.setText(getRateString(mCategoryUnitResult[3]));
                        Report_Juri_Unit_Grade_4.setText(getRateString(mCategoryUnitResult[4]));
                        Report_Juri_Unit_Grade_5.setText(getRateString(mCategoryUnitResult[5]));
                        
                        // Item counts are shown even for areas under ten items. After a parse
                        // failure they read 0, because the array was reset.
                        Report_Juri_Behavior_Count_1.setText(String.valueOf(mCategoryBehavior[8]));
                        Report_Juri_Behavior_Count_2.setText(String.valueOf(mCategoryBehavior[9]));
                        Report_Juri_Behavior_Count_3.setText(String.valueOf(mCategoryBehavior[10]));
                        Report_Juri_Behavior_Count_4.setText(String.valueOf(mCategoryBehavior[11]));
                        
                        // The content average skips unscored (-1) and zero areas. For example,
                        // scores 80, -1, 60, 0, 90 and -1 give 230 / 3 = 76.6, shown as 76. If no
                        // area qualifies, 0.0/0 is NaN, and casting it to int gives 0.
                        double sum =0;
                        int count =  0;
                        for(int i=0; i <= 5; i++){
                        	if(mCategoryUnitResult[i] != -1 && mCategoryUnitResult[i]!=0){
                        		count ++;
                        		sum += mCategoryUnitResult[i];
                        	}
                        }
                        int unit = (int)(sum/count);
                        
                        Report_Juri_Brief_Grade_Unit.setText(String.valueOf(unit).concat("%"));
                        
                        sum =0;
                        count =  0;
                        // This averages the four behavior areas the same way, and it also yields 0
                        // when none qualifies.
                        for(int i=0; i <= 3; i++){
                        	if(mCategoryBehaviorResult[i] != -1 && mCategoryBehaviorResult[i]!=0){
                        		count ++;
                        		sum += mCategoryBehaviorResult[i];
                        	}
                        }
                        int behavior =(int)(sum/count);
                        Report_Juri_Brief_Grade_Behavior.setText(String.valueOf(behavior).concat("%"));
                        
                        // The overall score is 45% of each average plus 10, truncated. For
                        // example, unit 76 and behavior 70 give 34.2 + 10 + 31.5 = 75.7, shown as
                        // 75 with grade "3".
                        int total = (int)((unit*45/100.0f) + 10.0f + (behavior*45/100.0f));
                        // A zero average in either part, including the no-data case, replaces both
                        // the total and its grade with "기록 없음" in the small style.
                        if(unit == 0 || behavior == 0){
                            Report_Juri_Brief_Grade_Total_Sum.setText("기록 없음");
                            Report_Juri_Brief_Grade_Total_Grade.setText("기록 없음");
                            Report_Juri_Brief_Grade_Total_Sum.setTextAppearance(mContext, R.style.Report_Juri_Label_Small);
                            Report_Juri_Brief_Grade_Total_Grade.setTextAppearance(mContext, R.style.Report_Juri_Label_Small);
                        }else{
                            Report_Juri_Brief_Grade_Total_Sum.setText(String.valueOf(total));
                            Report_Juri_Brief_Grade_Total_Grade.setText(getRateString(total));
                            Report_Juri_Brief_Grade_Total_Sum.setTextAppearance(mContext, R.style.Report_Juri_Label_Big);
                            Report_Juri_Brief_Grade_Total_Grade.setTextAppearance(mContext, R.style.Report_Juri_Label_Big);
                        }


            		}
                    }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[] {});                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                

            }
        });
	}

    public String getPercentString(double percent){
        if(percent == -1){
            return "-";
        }else {
            // The value is truncated, not rounded, so 76.9 shows "76 %".
            return String.valueOf((int) percent).concat(" %");
        }
    }
    
    /**
     * The month is zero-padded to two digits. For example, month 3 yields the year followed by
     * "03", and month 11 yields the year followed by "11".
     */
    private String getLoadDate() {
        String yearMonth = String.valueOf(mSelectedYear);
        if (mSelectedMonth < 10) {
            yearMonth = yearMonth.concat("0");
        }
        yearMonth = yearMonth.concat(String.valueOf(mSelectedMonth));
        return yearMonth;
    }
    
    /**
     * The date must have at least six characters, with the month at positions 4 to 5.
     * mSelectedYear and mSelectedMonth are left unchanged. The reload writes to the views at once,
     * so this must run after onCreateView.
     */
    public void setLoadDate(String date){
		mLoadDate = date;
		mSemester = Integer.valueOf(date.substring(4, 6)) >= 7 ? 2 : 1;
		loadReportData();
    	
    }
    
    
private int getRate(double percent){
        
        if(percent == -1)
        {
        	return -1;
        }
        
        if (percent >= 90) {
            return 1;
        } else if (percent >= 80) {
            return 2;
        } else if (percent >= 70) {
            return 3;
        } else if (percent >= 50) {
            return 4;
        }  else if (percent < 50) {
            return 5;
        } else {
            return -1;
        }
    }

/**
 * The grade boundaries are 90, 80, 70 and 50. NaN fails every comparison, including < 50, so it
 * falls through to the final "-".
 */
public String getRateString(double percent){
    
    if(percent == -1)
    {
    	return "-";
    }
    
    if (percent >= 90) {
        return "1";
    } else if (percent >= 80) {
        return "2";
    } else if (percent >= 70) {
        return "3";
    } else if (percent >= 50) {
        return "4";
    }  else if (percent < 50) {
        return "5";
    } else {
        return "-";
    }
}
	/**
	 * Selections change nothing in this fragment; a new month is loaded through setLoadDate.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
