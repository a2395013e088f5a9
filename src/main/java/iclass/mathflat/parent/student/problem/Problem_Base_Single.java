/*
 * Handles a five-choice question. getView(0) builds five buttons; a click stores the chosen number
 * in whichNumber, repaints the buttons and tells the listener. getView(1) and getView(2) show the
 * stored correct answer as a circled digit. finalScoring compares whichNumber with the answer
 * string, and finalModifyScoring maps that result for a modify pass. The constructor checks that
 * the answer parses to 1 through 5 and records the outcome for isCorrectData.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;

/**
 * 선다문제 처리를 위한 단위 클래스.
 */
public class Problem_Base_Single implements Problem_Base_Interface, View.OnClickListener {

    // 사용자가 클릭한 버튼의 번호를 저장할 변수, 버튼의 번호는 1-5로 사용된다, 0일 경우는 사용자가 선택하지않은 경우이다.
    int whichNumber = 0;
    // 레이아웃 인플레이터 변수
    LayoutInflater inflater;
    // 컨텍스트
    Context mContext;
    // 사용자가 클릭했을 때 보여줄 그레픽 값의 변경
    int selectDrawable = R.drawable.box_button_blue;

    public Problem_Base_Single(Context context, String answer) {
        mContext = context;
        // Field initializers, including mAnswer = "" and mIsCorrect = true further down, run
        // before this body, so the values set here are the ones kept.
        mAnswer = answer;
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text, which
            // also marks the data as bad.
            int ans = Integer.valueOf(answer);
            if(ans < 1 || ans > 5) {
                mIsCorrect = false;
            }
        } catch (Exception e) {
            mIsCorrect = false;
        }
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 문제 초기화중 error 검출 여부
    boolean mIsCorrect = true;

    @Override
    public boolean isCorrectData() {
        return mIsCorrect;
    }
    Button b1,b2,b3,b4,b5;

    /**
     * getView(0) must have run first, since the buttons stay null until then. Every button is
     * reset to white before the chosen one is highlighted, so an earlier highlight never lingers;
     * with whichNumber 0, all stay white.
     */
    public void notifyChanged() {
        b1.setBackgroundResource(R.drawable.box_basic_white);
        b2.setBackgroundResource(R.drawable.box_basic_white);
        b3.setBackgroundResource(R.drawable.box_basic_white);
        b4.setBackgroundResource(R.drawable.box_basic_white);
        b5.setBackgroundResource(R.drawable.box_basic_white);

        switch (whichNumber) {
            case 1 : b1.setBackgroundResource(selectDrawable); break;
            case 2 : b2.setBackgroundResource(selectDrawable); break;
            case 3 : b3.setBackgroundResource(selectDrawable); break;
            case 4 : b4.setBackgroundResource(selectDrawable); break;
            case 5 : b5.setBackgroundResource(selectDrawable); break;
        }


    }

    public int getClickedNumber() {
        return whichNumber;
    }
    @Override
    public View getView(int currentClassification) {
        // Values 1 and 2 both return the read-only answer view. Any value other than 0, 1 and 2
        // returns null.
        if(currentClassification == 1) {
            return getUserAnswerView(mAnswer);
        } else if (currentClassification == 0) {
            View v = inflater.inflate(R.layout.problem_item_single, null, false);
            b1 = ((Button)v.findViewById(R.id.problem_item_single_1));
            b2 = ((Button)v.findViewById(R.id.problem_item_single_2));
            b3 = ((Button)v.findViewById(R.id.problem_item_single_3));
            b4 = ((Button)v.findViewById(R.id.problem_item_single_4));
            b5 = ((Button)v.findViewById(R.id.problem_item_single_5));
            b1.setOnClickListener(this);
            b2.setOnClickListener(this);
            b3.setOnClickListener(this);
            b4.setOnClickListener(this);
            b5.setOnClickListener(this);
            // Repaints right away so a view rebuilt after a choice shows the stored selection.
            notifyChanged();
            return v;
        } else if(currentClassification == 2) {
            return getUserAnswerView(mAnswer);
        }
        return null;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problem_item_single_1 : whichNumber = 1; break;
            case R.id.problem_item_single_2 : whichNumber = 2; break;
            case R.id.problem_item_single_3 : whichNumber = 3; break;
            case R.id.problem_item_single_4 : whichNumber = 4; break;
            case R.id.problem_item_single_5 : whichNumber = 5; break;
        }
        notifyChanged();
        // The listener is told one item is solved on every click. A click on any other id leaves
        // whichNumber unchanged but still repaints and notifies.
        if(mListener != null) {mListener.onSolvedListener(1);}
    }
    @Override
    public int finalScoring() {
        int result = Problem.YET;
        try {
            int mAnswer_int = Integer.valueOf(mAnswer);
            // Example: with answer "3", a whichNumber of 3 gives RIGHT, 0 gives YET and 2 gives
            // WRONG. An answer that does not parse shows an error toast and leaves YET.
            if (whichNumber == mAnswer_int) {
                result = Problem.RIGHT;
            } else if(whichNumber == 0) {
                result = Problem.YET;
            } else {
                result = Problem.WRONG;
            }
        }catch(NumberFormatException n) {
            Toast.makeText(mContext,"오류가 발생했습니다. 선생님께 문의해주세요.", Toast.LENGTH_LONG).show();
        }


        return result;
    }
    // 채점 결과를 수정 채점용 값으로 바꾼다: 오답 -3, 정답 -1, 그 외 -2.
    @Override
    public int finalModifyScoring() {
        int result;
        int mResult = finalScoring();
        switch (mResult) {
            case Problem.WRONG : result = Problem.WRONG_AGAIN; break;
            case Problem.RIGHT : result = Problem.MODIFIED; break;
            // An unanswered question lands here, so in a modify pass it scores as Problem.WRONG
            // rather than YET.
            default:result = Problem.WRONG; break;
        }
        return result;
    }

    @Override
    public String getUserAnswerData() {
        // Returns "0" when nothing has been chosen.
        return String.valueOf(whichNumber);
    }

    @Override
    public int getProblemCount() {
        return 1;
    }

    @Override
    public String getCorrectAnswer() {
        return mAnswer;
    }

    @Override
    public boolean isMarked() {
        // Nothing in this class sets whichNumber back to 0, so once marked it stays marked.
        return whichNumber == 0 ? false : true;
    }

    String mAnswer = "";
    private Problem_Base_Listener mListener;
    @Override
    public void setOnSolvedListener(Problem_Base_Listener listener) {
        mListener = listener;
    }

    @Override
    public View getUserAnswerView(String mUserAnswer) {
        TextView action_title_answer = (TextView) inflater.inflate(R.layout.problem_item_single_answer, null, false);
        try {
            // Numbers outside 1 to 5 keep the layout's own text, and non-numeric input clears it.
            switch (Integer.valueOf(mUserAnswer)) {
                case 1 : action_title_answer.setText("①"); break;
                case 2 : action_title_answer.setText("②"); break;
                case 3 : action_title_answer.setText("③"); break;
                case 4 : action_title_answer.setText("④"); break;
                case 5 : action_title_answer.setText("⑤"); break;
                default :
            }
        } catch (Exception e) {
            action_title_answer.setText("");
        }
        return action_title_answer;
    }
}
