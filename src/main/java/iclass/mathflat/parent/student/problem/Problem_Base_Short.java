/*
 * Wraps a short-answer problem string and hands nearly all work to one subtype object chosen from
 * the string's prefix. The constructor runs getConvertLayout, which strips the prefix and stores a
 * Type1 to Type4 object in problemData. Any exception there leaves mIsCorrect false. Most public
 * methods forward to problemData, and getUserAnswerData joins its per-field texts into one comma
 * string.
 */
package iclass.mathflat.parent.student.problem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class Problem_Base_Short implements Problem_Base_Interface {
	
	LayoutInflater inflater;
	Problem_Base_Listener          mListener;
    Context         mContext;
	String          mStr;
	View            v;
    boolean mIsCorrect = true;
	/**
	 * Cleared for the '#' prefix and the combined prefixes; stays true for plain and '@' strings.
	 */
	boolean                   pIsOrder        = true;
	/**
	 * Set to 1 when a leading backslash is skipped, shifting every prefix index by one.
	 */
	private int               aIndex_start    = 0;
	// for saving String Factory
	Problem_Base_Short_Interface problemData;
	
	
	
	
	public Problem_Base_Short(Context mContext, String mStr) {
		this.mContext = mContext;
		this.mStr = mStr;
		try {
			getConvertLayout();
		} catch (Exception e) {
			mIsCorrect = false;
		}
	}

	public boolean isCorrectData() {
		return mIsCorrect;
	}
	
	private boolean      isSpecialChar = false;
	public void getConvertLayout() {

		if (mStr == null || mStr == "") {
			mStr = "";
			problemData = new Problem_Base_Short_item_Type1(mContext, mStr, this);
		}
        // A leading backslash is only skipped; the prefix after it is still read, so "\@x" picks
        // Type2 with "x".
        if (mStr.charAt(0) == '\\'){
            aIndex_start = 1;
            isSpecialChar = true;
        }
      //4가지 종류로 나뉨. aIndex_start는 \\가 붙어서 shift된 횟수   
		char a = '0', b = '0';
		// A one-character string throws when b is read, leaving b as '0', so only a decides the
		// branch.
		try {
			a = mStr.charAt(0 + aIndex_start);
            b = mStr.charAt(1 + aIndex_start);
		} catch(IndexOutOfBoundsException e){
		}
        
		if (a != '@' && a != '#') { // only normal String
			mStr = mStr.substring(0 + aIndex_start);
			problemData = new Problem_Base_Short_item_Type1(mContext, mStr, this);
		} else if (a == '@' && b != '#') { // @ start
			mStr = mStr.substring(1 + aIndex_start);
			problemData = new Problem_Base_Short_item_Type2(mContext, mStr, this);
		} else if (a == '#' && b != '@') { // # start
			mStr = mStr.substring(1 + aIndex_start);
			pIsOrder = false;
			problemData = new Problem_Base_Short_item_Type3(mContext, mStr, this);
		} else { // @# start
			mStr = mStr.substring(2 + aIndex_start);
			pIsOrder = false;
			problemData = new Problem_Base_Short_item_Type4(mContext, mStr, this);
		}

	}

	public View getView(int needAnswer) {
		View retView;
		if (problemData == null) {
			// An empty View keeps callers working when no subtype was built.
			retView = new View(mContext);
		} else
			retView = problemData.getView(needAnswer);
		return retView;
	}

    public int getType(){
    	return problemData.getType();

    }

    /**
     * An unfilled field 0 leaves ret null, and the next field replaces it. A null field after a
     * filled one is kept as an empty entry between commas.
     */
    public String getUserAnswerData(){
        // Example: fields "3", null, "5" give "3,,5"; if every field is null, the result stays
        // null.
        String[] retStrArray = problemData.getUserAnswerData();

        String ret = "";
        for(int x = 0; x < problemData.getProblemCount(); x++){
            try{
                if(x == 0 || ret == null) ret = retStrArray[x];
                else ret = ret.concat(",").concat(retStrArray[x] == null ? "" : retStrArray[x]);
            } catch(NullPointerException e){ ret = ""; }
        }

        return ret;
    }

    public int finalScoring(){
        return problemData.finalScoring();
    }
    
    public int finalModifyScoring(){
        return problemData.finalModifyScoring();
    }
    
    public int getProblemCount(){
        return problemData.getProblemCount();
    }

    public String getCorrectAnswer(){
        return problemData.getCorrectAnswer();
    }
    
    /**
     * Does nothing here; field text is kept current by the subtype's text watchers.
     */
    public void notifyChanged(){
        
    }
    
    public boolean isMarked(){
        String userData = getUserAnswerData();
        // Null comes back when every field is untyped, so it is checked before the length.
        if (userData == null || userData.length() < 1) return false;
        else return true;
    }
    
    public void setOnSolvedListener(Problem_Base_Listener LISTENER){
        mListener = LISTENER;
    }
    
    public View getUserAnswerView(String mUserAnswer){
        return problemData.getUserAnswerView(mUserAnswer);
    }

}
