/*
 * Groups pattern entries under one small-chapter name and keeps running correct and incorrect
 * totals for that chapter. addPattern builds each entry with a state and copies the answer
 * counters from user data when they are given. getPatternItem sorts the stored entries in place by
 * their natural order before returning the list. getTotalPatternInfo counts entries per state and
 * the chapter totals yield a truncated percentage.
 */
package iclass.mathflat.parent.student.manage;

import java.util.ArrayList;
import java.util.Collections;

public class Statistics_Item_ChapterLittleList {
	private final ArrayList<Statistics_Item_UnitBasic> mItem;
	private final String mChapterLittleName ;
	private int mTotalCorrectNumber = 0;
	private int mTotalIncorrectNumber = 0;
	public Statistics_Item_ChapterLittleList(String chapter_littleName){
		mChapterLittleName = chapter_littleName;
		mItem = new ArrayList<Statistics_Item_UnitBasic>();
	}
	/**
	 * The new entry is always the last element, so setData reaches it through size()-1; with null
	 * data its counters stay at zero.
	 */
	public void addPattern(String name , String code , int state , Statistics_Item_UserData data){
		mItem.add(new Statistics_Item_UnitBasic(name, code , state));
		if(data != null){
			mItem.get(mItem.size()-1).setData(data.mCorrectNum, data.mIncorrectNum, data.mStar, data.mContinuousCorrectCounter, data.mContinuousIncorrectCounter);
		}
	}
	public String getChapterLittleName(){
		return mChapterLittleName;
	}
	public ArrayList<Statistics_Item_UnitBasic> getPatternItem(){
		try{
			// Sorts the field itself in place and returns that same list, so the caller sees the
			// sorted order.
			Collections.sort(mItem);
		}catch(Exception e){
			e.printStackTrace();
		}
		return mItem;
	}
	
	public void addCorrectNumber(int correctNumber,int inCorrectNumber){
		mTotalCorrectNumber += correctNumber;
		mTotalIncorrectNumber += inCorrectNumber;
	}
	public String getCorrectRate(){
		// Truncated integer percentage, e.g. 7 correct and 2 incorrect gives 700/9 = 77.7,
		// returned as "77"; with both totals zero the float division is NaN, which the int cast
		// turns into "0".
		return String.valueOf((int)((float)(mTotalCorrectNumber*100)/(mTotalCorrectNumber+mTotalIncorrectNumber)));
	}
	public int getTotalProblemNumber(){
		return mTotalCorrectNumber+mTotalIncorrectNumber;
	}
	// Index 0-5: pattern count per state, index 6: total pattern count
	public int[] getTotalPatternInfo(){
			int[] totalPatternInfo=new int[7];
			totalPatternInfo[6]=mItem.size();
			for(int i=0;i<totalPatternInfo[6];i++){
				try{
					// The state is used directly as the array index; a negative or too-large state
					// throws, is caught and printed, and that entry then counts only in index 6.
					totalPatternInfo[mItem.get(i).getState()]++;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		return totalPatternInfo;
	}
}
