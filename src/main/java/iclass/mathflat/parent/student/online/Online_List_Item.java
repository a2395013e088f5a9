/*
 * Keeps one unit's achievement record: correct, incorrect and modified counts, and per-level
 * result lists that drive a level which only goes up. addResult records each answer and raises the
 * level once a level's history contains a long enough run of correct answers. The rate methods
 * turn the counts into a fraction or a display string that leave modified answers out of the
 * denominator. compareTo sorts by level or by rate according to mSortMode, with more incorrect
 * answers ordered first on ties.
 */
package iclass.mathflat.parent.student.online;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 단원별 성취도 분석 결과를 담고 있는 Item 객체
 * 레벨 또는 정답률을 비교하여 Sorting 을 한다. 
 * */
class Online_List_Item implements Comparable<Online_List_Item>, Serializable
{
	private static final long 		serialVersionUID = 1L;
	
	
	protected int 					mLevel = 2;	 					 	// 현재 인식된 Level 인식 알고리즘을 돌려서 결정
	protected int					mCorrectTotal = 0;				 	// 해당 단원에 대해 맞춘 전체 문제수 
	protected int 					mIncorrectTotal = 0;			 	// 해당 단원에 대해 틀린 전체 문제수 
	private int						mModifiedTotal = 0;
	private int						mSortMode = 0;
	
	private final HashMap<Integer, ArrayList<Integer>>	mLevelData;		// 레벨별 결과를 ArrayList 안에 담는다.
	private final String 				mPatternCode; 					// 단원을 구분하는 코드
	
	private int 						mCustomLevel = 2;				// 사용자 정의 레벨 
	private boolean 					mIsChecked = false;
	private int 						mCustomProblemNumber = 3; 		// 사용자 정의 문제 수

	private final String 				mUnitName; 						// 단원 이름
	private final String 				mChapterLittle;  				// 소 단원명 
	

	public Online_List_Item(String patternCode, String unitName, String chapterLittle, int sortMode)
	{
		mPatternCode = patternCode;
		
		mLevelData = new HashMap<>(); 
		// Only levels 2 to 5 have a result list, so addResult needs a level from 1 to 5.
		for(int i = 2; i <= 5; i++)
			mLevelData.put(i, new ArrayList<Integer>());

		mUnitName = unitName;
		mChapterLittle = chapterLittle;

		mSortMode = sortMode;
	}
	
	public void addResult(int level, int result)
	{
		// Level 1 results are stored with level 2.
		if(level == 1)
			level++;
		
		if(result == 1)
		{
			mCorrectTotal++;
		}
		else
		{
			mIncorrectTotal++;
			
			// A result of -1 counts as incorrect and also as modified, so the rates leave it out
			// of the denominator.
			if(result == -1)
				mModifiedTotal++;
		}
		
		ArrayList<Integer> data = mLevelData.get(level);
		data.add(result);

		// Only results at or above the current level can raise it; lower levels are recorded but
		// never move the level down.
		if(mLevel <= level)
		{
			int continuousNumber = 0;
			int maxContinuousNumber = 2;
			
			// The run length needed is 1 for levels 2 and 3, 3 for level 4 and 2 for level 5.
			if(level < 4)
				maxContinuousNumber = 1;
			else if(level == 4)
				maxContinuousNumber = 3;

			// The whole history of that level is scanned, not only its latest answers: with level
			// 4 results 1,1,-2,1,1,1 the last three give a run of 3, so mLevel becomes 5.
			for(int i = 0; i < data.size(); i++)
			{
				if(data.get(i) == 1)
				{
					continuousNumber++;
					if(continuousNumber == maxContinuousNumber)
					{
						// Custom Level 과 Level 을 무조건 수정한다. 
						// 어차피 이 부분에서 Custom Level 재정의가 수행되는 것이고, maxContinuousNumber 가 충족되지 않는다면 이 루프는 
						// 그대로 마치면서 이 부분은 실행될 수 없다.
						mLevel = level + 1;
						mCustomLevel = mLevel;
						return;
					}
				}
				else
				{
					continuousNumber = 0;
				}
			}
		}
	}

	public String getRateString() 
	{
		String					temp = "0.0 %";
		
		// The denominator leaves out modified answers; if it is 0 the text stays "0.0 %".
		if(mCorrectTotal + mIncorrectTotal - mModifiedTotal != 0)
		{
			temp = String.valueOf((float)mCorrectTotal / (mCorrectTotal + mIncorrectTotal - mModifiedTotal) * 100);

			if(temp.length() > 4)
				temp = temp.substring(0, temp.charAt(3) == '.' ? 3 : 4);

			temp = temp + " %";
		}

		return temp;
	}
	
	public float getRate()
	{
		float				correct = mCorrectTotal;
		float				incorrect = mIncorrectTotal - mModifiedTotal;

		// The result is 0 whenever nothing is correct, even if the denominator is zero.
		if(correct == 0)
			return 0;
		else									
			return (correct / (correct + incorrect));
	}

	@Override
	public int compareTo(Online_List_Item another)
	{
		// Modes other than 0 and 1 make all items compare equal.
		if(mSortMode == 0)
		{
			return compareLEVEL(another);
		}
		else if(mSortMode == 1)
		{
			return compareCORRECT_RATE(another);
		}
		else
			return 0;		
	}
	
	// 레벨 또는 정답률에 따라 정렬
	private int compareLEVEL(Online_List_Item another)
	{
		// Lower level first, then lower rate, then the item with more incorrect answers first.
		if(mLevel < another.mLevel)
		{
			return -1;
		}
		else if(mLevel > another.mLevel)
		{
			return 1;
		}
		else
		{
			if ( getRate() < another.getRate() )
			{
				return -1;
			}
			else if ( getRate() > another.getRate() )
			{
				return 1;
			}
			else
			{
				if (mIncorrectTotal > another.mIncorrectTotal)
				{
					return -1;
				}
				else if (mIncorrectTotal < another.mIncorrectTotal)
				{
					return 1;
				}
			}
		}

		return 0;
	}
	
	private int compareCORRECT_RATE(Online_List_Item another)
	{
		// Lower rate first; on a tie the item with more incorrect answers comes first.
		if ( getRate() < another.getRate() )
		{
			return -1;
		}
		else if ( getRate() > another.getRate() )
		{
			return 1;
		}
		else 
		{
			if (mIncorrectTotal > another.mIncorrectTotal)
			{
				return -1;
			}
			else if (mIncorrectTotal < another.mIncorrectTotal)
			{
				return 1;
			}
		}
		
		return 0;
	}

	public String getPatternCode()
	{
		return mPatternCode;
	}
	
	public int getLevel()
	{
		return mLevel;
	}

	public String getUnitName()
	{
		return mUnitName;
	}

	public String getChapterLittle()
	{
		return mChapterLittle;
	}
	
	public int getSortMode()
	{
		return mSortMode;
	}
	
	public void setSortMode(int sortMode)
	{
		mSortMode = sortMode;
	}
	
	public int getCustomLevel()
	{
		return mCustomLevel;
	}
	
	public void setCustomLevel(int customLevel)
	{
		mCustomLevel = customLevel;
	}
	
	public int getCorrectNumber()
	{
		return mCorrectTotal;
	}
	
	public int getInCorrectNumber()
	{
		return mIncorrectTotal;
	}
	
	public boolean isChecked()
	{
		return mIsChecked;
	}
	
	public void setChecked(boolean is)
	{
		mIsChecked = is;
	}
	
	public int getCustomProblemNumber()
	{
		return mCustomProblemNumber;
	}
	
	public void setCustomProblemNumber(int number)
	{
		mCustomProblemNumber = number;
	}
}
