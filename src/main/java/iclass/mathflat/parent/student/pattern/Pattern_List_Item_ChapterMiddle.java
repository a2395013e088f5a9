/*
 * Holds a middle-chapter name and the small chapters appended under it in call order;
 * getChapterLittleItem returns the internal list itself, so edits through it change this object.
 */
package iclass.mathflat.parent.student.pattern;

import java.util.ArrayList;

class Pattern_List_Item_ChapterMiddle {
    private final String mChapterMiddleName;
    private final ArrayList<Pattern_List_Item_ChapterLittle> mItem;



    public Pattern_List_Item_ChapterMiddle(String chapter_middleName){
        mChapterMiddleName = chapter_middleName;
        mItem = new ArrayList<>();
    }



    public void addChapterLittle(Pattern_List_Item_ChapterLittle item){
        mItem.add(item);
    }





    public String getChapterMiddleName(){
        return mChapterMiddleName;
    }

    public ArrayList<Pattern_List_Item_ChapterLittle> getChapterLittleItem(){
        return mItem;
    }

}
