/*
 * Wraps one previously answered problem for review. The constructor stores the record's fields,
 * turns the numeric level into a label, and picks a type-specific Problem_Base_Interface
 * implementation from the type string. The view, answer-data and scoring methods all delegate to
 * that implementation. mMarkingState is shared by the constructor, finalScoring and the public
 * getter and setter: finalScoring does work only while the flag is false, and the constructor sets
 * it false only for a result of -2. A failure while rendering the user's answer is reported
 * through the log, a toast and Post.errorLog rather than thrown.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import iclass.mathflat.parent.student.problem.Problem_Base_Descript;
import iclass.mathflat.parent.student.problem.Problem_Base_Interface;
import iclass.mathflat.parent.student.problem.Problem_Base_Multiple;
import iclass.mathflat.parent.student.problem.Problem_Base_Short;
import iclass.mathflat.parent.student.problem.Problem_Base_Single;
import iclass.mathflat.parent.student.util.Post;

public class Pattern_Contents_Wrong_ListItem {
    LayoutInflater inflater;
    Context mContext;

    int mID;
    int mProblemID;
    String mProblemSource;
    String mINFO_1;
    String mINFO_2;
    String mProblemLevel;
    String mProblemType;
    String mDateTime;
    String mUserAnswer;
    String mAnswerData;
    int mResult;

    /**
     * Set only when the type string matches one of the four cases in the constructor; every view
     * and answer-data method dereferences it.
     */
    private Problem_Base_Interface mProblemItem;

    // 중복 채첨 방지를 위해 채점 여부 확인 변수
    private boolean mMarkingState = true;


    public Pattern_Contents_Wrong_ListItem(Context context, int id, int problemID,
                                           String problemSource, String info1, String info2,
                                           int problemLevel, String dateTime, String userAnswer,
                                           String answerData, String problemType,
                                           int result){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;

        mID = id;
        mProblemID = problemID;
        mProblemSource = problemSource;
        mINFO_1 = info1;
        mINFO_2 = info2;

        // Levels 1 to 5 map to labels; any other value leaves mProblemLevel null.
        switch (problemLevel){
            case 1:
                mProblemLevel = "하";
                break;
            case 2:
                mProblemLevel = "중하";
                break;
            case 3:
                mProblemLevel = "중";
                break;
            case 4:
                mProblemLevel = "상";
                break;
            case 5:
                mProblemLevel = "최상";
                break;
        }
        mProblemType = problemType;
        mDateTime = dateTime;
        mUserAnswer = userAnswer;
        mAnswerData = answerData;
        mResult = result;

        // problemType must be non-null here because equals is called on it.
        if(mProblemType.equals("객관식")){
            mProblemItem = new Problem_Base_Single(context, answerData);
        }
        else if(mProblemType.equals("선다형")){
            mProblemItem = new Problem_Base_Multiple(context, answerData);
        }
        else if(mProblemType.equals("주관식")){
            mProblemItem = new Problem_Base_Short(context, answerData);
        }
        else if(mProblemType.equals("서술형")){
            mProblemItem = new Problem_Base_Descript(context, answerData);
        }


        // 마킹 상태가 변경되어야 하면 // -2이면
        if(result == -2){
            mMarkingState = false;
        }
    }

    // 문제별 마지막 단계 점수 체점하는 부분 나중에 실행
    public void finalScoring(){
        // 채점이 된 상태면 애초에 실행을 하지 않음
        if(mMarkingState){
            // Returns without scoring while the flag is true, so an item built with a result other
            // than -2 is never rescored unless setMarkingState(false) is called first.
            return;
        }

        // 타입별 채점
        mResult = mProblemItem.finalModifyScoring();

        // 아직 마킹 상태가 변경되어야 하면
        if(mResult == -2){
            // A -2 from the type-specific scoring leaves the flag false, so a later call scores
            // again.
            return;
        }
        // 변경 되면 마킹 상태를 false로 둔다.
        else{
            mMarkingState = false;
        }
    }




    // 문제 View를 가져오는 부분
    public View getInputView(){
        // Passes 0 to getView, whereas getAnswerView passes the caller's count; both views come
        // from the same type-specific item.
        return mProblemItem.getView(0);
    }

    public int getID(){
        return mID;
    }

    public int getProblemID(){
        return mProblemID;
    }

    public String getINFO_1(){
        return mINFO_1;
    }

    public String getINFO_2(){
        return mINFO_2;
    }

    public String getProblemLevel(){
        return mProblemLevel;
    }

    public String getDateTime(){
        return mDateTime;
    }

    public String getUserAnswer(){
        return mUserAnswer;
    }

    public String getAnswerData(){
        return mAnswerData;
    }

    // view형식으로 정답을 가져오는 부분 ( 타입에 따라 다름 )
    public View getAnswerView(int answerCount){
        return mProblemItem.getView(answerCount);
    }

    // view형식으로 사용자가 선택한 답을 가져오는 부분 ( 타입에 따라 다름 )
    public View getUserAnswerView(){
        // Any exception from the type-specific rendering of mUserAnswer is caught so the list
        // still receives a view; the problem ID and the raw answer text go to the log, a short
        // toast and the remote error log.
        try{
            return mProblemItem.getUserAnswerView(mUserAnswer);
        }catch (Exception e){
            e.printStackTrace();

            Log.e(getClass().toString(), "Pattern 에러 발생 : " + mProblemID);
            Toast.makeText(mContext, "유형학습 에러 발생 :" +
                    "\n문제ID -> " + mProblemID +
                    "\n 답안 Text -> " + mUserAnswer, Toast.LENGTH_SHORT).show();

            new Post().errorLog(e,
                    "Pattern",
                    "유형학습 에러 : " +
                            "\n문제ID -> " + mProblemID +
                            "\n 답안 Text -> " + mUserAnswer
                    );

            // empty view 보냄
            return new View(mContext);
        }
    }

    public int getResult(){
        return mResult;
    }

    public String getProblemSource(){
        return mProblemSource;
    }

    public String getUserAnswerData(){
        // Delegates to the problem item, so this can differ from mUserAnswer, which is the raw
        // string given to the constructor.
        return mProblemItem.getUserAnswerData();
    }

    public boolean getMarkingState(){
        return mMarkingState;
    }

    public void setMarkingState(boolean state){
        // Passing false re-enables finalScoring; passing true disables it.
        mMarkingState = state;
    }

    public String getProblemType(){
        return mProblemType;
    }
}
