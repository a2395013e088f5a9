/*
 * Immutable pair of a symbol string to insert and its description, one for each key of the
 * character keypad.
 */
package iclass.mathflat.parent.student.problem;

public class Problem_Base_Input_Char_ListItem{
    private final String mChar;
    private final String mCharDesc;

    public Problem_Base_Input_Char_ListItem(String Char, String CharDesc){
        mChar = Char;
        mCharDesc = CharDesc;
    }

    public String getChar(){
        return mChar;
    }
    
    public String getCharDesc(){
        return mCharDesc;
    }
}
