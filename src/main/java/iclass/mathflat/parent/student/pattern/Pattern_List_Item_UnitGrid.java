/*
 * Holds the cell data for one pattern: its name, its code and a state value, none of which has a
 * setter.
 */
package iclass.mathflat.parent.student.pattern;

class Pattern_List_Item_UnitGrid{

    // 패턴 별 상태 0, 1, 2, 3, 4, 5
    private int mState = 0;
    private final String mPatternName;
    private final String mPatternCode;



    public Pattern_List_Item_UnitGrid(String patternName, String patternCode, int count){
        mPatternCode = patternCode;
        mPatternName = patternName;
        // The count argument is stored unchanged as the state, with no range check.
        mState = count;
    }




    public String getPatternCode(){
        return mPatternCode;
    }

    public String getPatternName(){
        return mPatternName;
    }

    public int getState(){
        return mState;
    }

}
