/*
 * Parses a comma-separated short-answer string into fields, each with optional fixed text before
 * or after an answer, and builds both the input view and the answer view for them. The constructor
 * splits the string at top-level commas and classifies each part with initTextType. That fills
 * shortType, startStr and endStr and appends the bare answer to rawAnswerStr, which initAnswerData
 * then splits back into per-field lists of alternatives. getInputView creates one EditText per
 * field, whose watcher keeps mEditTextStr current and pings the parent's listener. Subclasses set
 * PROBLEM_TYPE and supply finalScoring.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public abstract class Problem_Base_Short_Interface {

    // Splits on commas that are not nested inside () or {}.
    private String[] splitByComma(String str) {
        ArrayList<String> ret = new ArrayList<String>();

        int startIndex = 0;
        int depth = 0;
        // Example: "a(b,c),d" gives "a(b,c)" and "d". A closing bracket before its opener drives
        // depth below zero, and commas stay unsplit until depth returns to zero.
        for (int x = 0; x < str.length(); x++) {
            char cur = str.charAt(x);
            if (cur == ')' || cur == '}') {
                depth--;
            } else if (depth == 0 && cur == ',') {
                ret.add(str.substring(startIndex, x));
                startIndex = x + 1;
            } else if (cur == '(' || cur == '{') {
                depth++;
            }
        }
        // The tail after the last top-level comma is always added, so a string with no comma
        // yields one entry and an empty string yields one empty entry.
        ret.add(str.substring(startIndex));

        return ret.toArray(new String[ret.size()]);
    }

    LayoutInflater  inflater;
    String[]                      mSplitStr;
    String                        rawAnswerStr;
    /**
     * One array per field, holding that field's accepted alternatives.
     */
    ArrayList<String[]>           answerStr       = new ArrayList<String[]>();
    Problem_Base_Short_Factory mFac;
    int                           commaLength;
    /**
     * Per-field layout code: 1 is answer only, 2 is prefix then answer, 3 is answer then suffix, 4
     * is prefix, answer and suffix.
     */
    int[]                         shortType;
    String[]                      startStr;
    String[]                      endStr;
    EditText[]                    mEditText;
    LinearLayout[]                  mSub_container;
    /**
     * Latest text typed in each field, kept across view rebuilds; null until a field is edited.
     */
    String[]                      mEditTextStr;
    /**
     * Stays 0 during this constructor; subclasses assign it after super returns.
     */
    int                           PROBLEM_TYPE;
    Problem_Base_Short mParent;
    Context                         mContext;
    String                        mStr;
    public Problem_Base_Short_Interface(Context ctx, String str, Problem_Base_Short Parent) {
        mContext = ctx;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStr = str;
        mParent = Parent;
        mFac = new Problem_Base_Short_Factory(mContext, str);
        mSplitStr = splitByComma(str);
        commaLength = mSplitStr.length;

        shortType = new int[commaLength];
        startStr = new String[commaLength];
        endStr = new String[commaLength];

        // Must run before initAnswerData, because each call appends to rawAnswerStr, which that
        // method splits.
        for (int x = 0; x < commaLength; x++) {
            initTextType(mSplitStr[x], x);
        }
        initAnswerData();

        // These arrays are sized to the field count but filled only by getInputView.
        mEditText = new EditText[commaLength];
        mSub_container = new LinearLayout[commaLength];
        mEditTextStr = new String[commaLength];
    }

    public ArrayList<String[]> getAnswerStr() {
        return answerStr;
    }

    public View getView(int needAnswer) {
        View ret;

        // Zero yields editable fields; any other value lays out the stored answers.
        if (needAnswer == 0) {// not show Answer -> make Edittext.
            ret = getInputView();
        } else {
            LinearLayout resultLayout = (LinearLayout) inflater.inflate(R.layout.problem_item_short, null, false);
            ret = resultLayout;

            if (answerStr != null && !answerStr.equals(""))
            {
                for (int index = 0; index < commaLength; index++) {
                    getViewModule(resultLayout, index, true);
                }
            }
        }

        return ret;
    }

    void getViewModule(LinearLayout target, int index, boolean isCorrect) {
        // Every field after the first is preceded by a comma separator.
        if(index != 0) target.addView(mFac.makeText(" ,  "));

        // With isCorrect false, an empty EditText layout stands where the answer would go.
        switch (shortType[index]) {
            case 1:
                if (isCorrect) // Show Correct Answer
                    addAnswerView(target, index);
                else
                    target.addView(inflater.inflate(R.layout.problem_item_short_edittext, null, false));
                break;
            case 2: // [a]b || [a]{rawdata}
                mFac.convertProblem(target, startStr[index]);
                if (isCorrect)
                    addAnswerView(target, index);
                else
                    target.addView(inflater.inflate(R.layout.problem_item_short_edittext, null, false));
                break;
            case 3: // a[b] || {rawdata}[b]
                if (isCorrect)
                    addAnswerView(target, index);
                else
                    target.addView(inflater.inflate(R.layout.problem_item_short_edittext, null, false));
                mFac.convertProblem(target, endStr[index]);
                break;
            case 4: // [a]b[c] || [a]{rawdata}[c]
                mFac.convertProblem(target, startStr[index]);
                if (isCorrect)
                    addAnswerView(target, index);
                else
                    target.addView(inflater.inflate(R.layout.problem_item_short_edittext, null, false));
                mFac.convertProblem(target, endStr[index]);
                break;
        }
    }

    public void addAnswerView(LinearLayout target, int index) {
        String[] answer = answerStr.get(index);

        // Alternatives are separated by a small "  또는  " text, placed before each one except the
        // first.
        boolean firstTimeFlag = true;
        for (String cur : answer) {
            if (!firstTimeFlag) {
                target.addView(mFac.makeSmallText("  또는  "));
            }
            mFac.convertProblem(target, cur);

            firstTimeFlag = false;
        }
    }

    private void initAnswerData() {
        // Example: a raw answer of x, a comma, then 2, U+3163, two gives field 0 [x] and field 1
        // [2, two].
        String[] mSplitAnswer = splitByComma(rawAnswerStr);

        for (String cur : mSplitAnswer) {
            // alternative answers are separated by U+3163
            String[] splitThree = cur.split("\u3163");
            answerStr.add(splitThree);
        }
    }

    private void initTextType(String str, int index) {

        // Only the first '[' decides the type: none means a bare answer, and one not at the start
        // means an answer followed by a suffix.
        int j = str.indexOf("[");

        // Normal Type
        if (j == -1) {
            shortType[index] = 1;
        }
        // 2,3,4 combination + short Cut
        else {

            // 3 Type
            if (!(j == 0)) {
                shortType[index] = 3;
                // Assumes the part ends in ']': "x[cm]" gives answer "x" and suffix "cm", the last
                // character being dropped.
                endStr[index] = str.substring(j + 1, str.length() - 1);
                str = str.substring(0, j);
            } else { // TYPE 2,4
                     // Has AFTER
                if (str.indexOf("[", j + 1) != -1) {
                    shortType[index] = 4;
                    int b = str.indexOf("]");
                    // Searching from index 2 skips the opening bracket. For example, "[a]b[c]"
                    // gives b = 2 and c = 4, so the prefix is "a", the answer "b" and the suffix
                    // "c".
                    int c = str.indexOf("[", 2);
                    startStr[index] = str.substring(1, b);
                    String middle = str.substring(b + 1, c);
                    endStr[index] = str.substring(c + 1, str.length() - 1);
                    str = middle;
                }
                // 2 Type
                else {
                    shortType[index] = 2;
                    int b = str.indexOf("]");
                    // "[a]b" gives prefix "a" and answer "b".
                    startStr[index] = str.substring(1, b);
                    str = str.substring(b + 1);
                }
            }

        }

        // Starting from null rather than an empty string keeps a comma off the front, so each
        // field's answer sits at the same comma position as its field.
        if (rawAnswerStr == null) rawAnswerStr = str;
        else rawAnswerStr = rawAnswerStr.concat(",").concat(str);

    }

    LinearLayout.LayoutParams get_EditText_LayoutParam() {
        // Fixed 400-pixel width with 10-pixel margins on every side.
        LinearLayout.LayoutParams ret = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT);
        ret.setMargins(10, 10, 10, 10);
        return ret;
    }

    public abstract int finalScoring();

    public int finalModifyScoring() {
        int ret = finalScoring();

        if (ret == Problem.WRONG) ret = Problem.WRONG_AGAIN;
        else if (ret == Problem.RIGHT) ret = Problem.MODIFIED;
        else ret = Problem.WRONG;

        return ret;
    }

    public View getInputView() {
        LinearLayout curContainer = (LinearLayout) inflater.inflate(R.layout.problem_item_container_vertical, null, false);

        int currentMax = commaLength;
        // When PROBLEM_TYPE is 1 or 3, only field 0 is built, even if more parts were parsed.
        if (PROBLEM_TYPE == 1 || PROBLEM_TYPE == 3) currentMax = 1;

        for (int x = 0; x < currentMax; x++) {
            mSub_container[x] = (LinearLayout) inflater.inflate(R.layout.problem_item_short_edittext_init, null, false);
            mSub_container[x].setLayoutParams(get_EditText_LayoutParam());

            mEditText[x] = (EditText) mSub_container[x].findViewById(R.id.problem_item_short_edittext);
            // Tapping the container focuses its last EditText child and puts the cursor at its
            // end; with a single child, it only requests focus.
            mSub_container[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout container = (LinearLayout) v;
                    final int number = container.getChildCount();
                    if (number == 1) {
                        v.findViewById(R.id.problem_item_short_edittext).requestFocus();
                    } else {
                        for (int x = number - 1; x >= 0; x--) {
                            if (container.getChildAt(x) instanceof EditText) {
                                container.getChildAt(x).requestFocus();
                                EditText cur = (EditText) container.getChildAt(x);
                                cur.setSelection(cur.length());
                                break;
                            }
                        }
                    }
                }
            });
            // The tag carries the field index.
            mEditText[x].setTag(x);
            // Captured per iteration so that each watcher writes its own slot.
            final int fieldIndex = x;
            mEditText[x].addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable arg0) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text is stored under the index of the field this watcher belongs to.
                    mEditTextStr[fieldIndex] = s.toString();
                    // An empty field shrinks to 20 pixels wide; any text lets it wrap its content.
                    if (s.toString().length() > 0) {
                        mEditText[fieldIndex].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    } else {
                        mEditText[fieldIndex].setLayoutParams(new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.MATCH_PARENT));
                    }

                    // Every text change notifies the parent's listener, if one is set.
                    if (mParent.mListener != null) mParent.mListener.onSolvedListener(1);
                }
            });

            // Refills text from an earlier build. The watcher is already attached, so this also
            // fires it and the listener.
            if (mEditTextStr[x] != null && !mEditTextStr[x].equals("")) {
                mEditText[x].setText(mEditTextStr[x]);
            }

        }

        // Each field gets its own horizontal row, and the rows stack in the vertical container.
        for (int w = 0; w < currentMax; w++) {
            LinearLayout newLayout = (LinearLayout) inflater.inflate(R.layout.problem_item_container_horizonal, null, false);

            switch (shortType[w]) {
                case 1:
                    newLayout.addView(mSub_container[w]);
                    break;
                case 2: {
                    TextView cur = new TextView(mContext);
                    // Fixed text is shown here as a plain TextView, while the answer view routes
                    // it through the factory.
                    cur.setText(startStr[w]);
                    newLayout.addView(cur);
                    newLayout.addView(mSub_container[w]);
                }
                break;
                case 3: {
                    TextView cur = new TextView(mContext);
                    cur.setText(endStr[w]);

                    newLayout.addView(mSub_container[w]);
                    newLayout.addView(cur);
                }
                break;
                case 4: {
                    TextView before = new TextView(mContext);
                    TextView after = new TextView(mContext);
                    before.setText(startStr[w]);
                    after.setText(endStr[w]);

                    newLayout.addView(before);
                    newLayout.addView(mSub_container[w]);
                    newLayout.addView(after);
                }
                break;
            }

            curContainer.addView(newLayout);
        }

        return curContainer;

    }
    
    public int getType() {
        return PROBLEM_TYPE;
    }

    public int getProblemCount(){
        // Counts the parsed parts, even when getInputView builds only one field.
        return commaLength;
    }

    public String getCorrectAnswer() {
    	// Bare answers joined by commas, with alternatives still joined by U+3163 and all prefixes
    	// and suffixes removed.
    	return rawAnswerStr;
    }

   
    public String[] getUserAnswerData() {
        // Returns the live array, not a copy; unedited fields hold null.
        return mEditTextStr;
    }

    public View getUserAnswerView(String mUserAnswer) {
        // The entry count of the given string only sets how many fields are drawn. Each is drawn
        // with isCorrect true, so it shows the stored alternatives for that index.
        String[] strArray = splitByComma(mUserAnswer);
        LinearLayout resultLayout = (LinearLayout) inflater.inflate(R.layout.problem_item_short, null, false);

        View ret = resultLayout;

        for (int index = 0; index < strArray.length; index++) {
            getViewModule(resultLayout, index, true);
        }

        return ret;
    }
}
