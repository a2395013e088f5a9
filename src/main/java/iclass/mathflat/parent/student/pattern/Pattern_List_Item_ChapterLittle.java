/*
 * Groups the pattern cells under one small-chapter name; addPattern wraps each name, code and
 * count in a Pattern_List_Item_UnitGrid and appends it in call order.
 */
package iclass.mathflat.parent.student.pattern;

import java.util.ArrayList;

class Pattern_List_Item_ChapterLittle {
    private final String mChapterLittleName;
    private final ArrayList<Pattern_List_Item_UnitGrid> mItem;



    public Pattern_List_Item_ChapterLittle(String chapter_littleName){
        mChapterLittleName = chapter_littleName;
        mItem = new ArrayList<>();
    }



    public void addPattern(String patternName, String patternCode, int count){
        mItem.add(new Pattern_List_Item_UnitGrid(patternName, patternCode, count));
    }



    public String getChapterLittleName(){
        return mChapterLittleName;
    }

    public ArrayList<Pattern_List_Item_UnitGrid> getPatternItem(){
        // Returns the internal list itself, so changes a caller makes to it alter this chapter's
        // patterns.
        return mItem;
    }






}
