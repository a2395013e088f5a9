/*
 * Immutable keypad entry: a name, the layout ID the adapter shows as the key's preview, and the
 * layout ID that Problem_Base_Input_Page_Math inflates into the answer row when the key is tapped.
 */
package iclass.mathflat.parent.student.problem;

public class Problem_Base_Input_Math_ListItem{
    private final int mLayoutResourceID;
    private final int mInputResourceID;
    private final String mMathSymbolName;

    public Problem_Base_Input_Math_ListItem(String MathSymbolName, int LayoutResourceID, int InputLayoutResourceID){
    	this.mMathSymbolName = MathSymbolName;
        this.mLayoutResourceID = LayoutResourceID;
        this.mInputResourceID = InputLayoutResourceID;
    }

    public int getLayoutResourceID(){
        return mLayoutResourceID;
    }
    
    public int getInputResourceID(){
        return mInputResourceID;
    }
    
    public String getMathSymbolName(){
        return mMathSymbolName;
    }
}
