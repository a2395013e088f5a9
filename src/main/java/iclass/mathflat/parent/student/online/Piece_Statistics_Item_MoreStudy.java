/*
 * Holds one pattern's study row and lets a list of rows be sorted. The constructor turns the
 * difficulty label into a numeric rank, and compareTo orders by that rank and then by the
 * correct-rate string parsed as a float.
 */
package iclass.mathflat.parent.student.online;

public class Piece_Statistics_Item_MoreStudy implements Comparable<Piece_Statistics_Item_MoreStudy>{
	/**
	 * 유형 코드, 단원명, 난이도, 결과, 정답률을 가지는 항목이다.
	 * 난이도와 정답률 순으로 정렬된다.
	 */
	
	private final String mChapter_little;
	private final String mPatternCode;
	private final String mUnitName;
	private final String mProblemLevel;
	int mResult;
	String mCorrectRate;
	/**
	 * Stays 1 for any label the constructor does not match, so unmatched labels get the lowest
	 * rank.
	 */
	int mLevelInt = 1;
	
	public Piece_Statistics_Item_MoreStudy(
			String pattern_id,
			String chapter_little,
			String unitName,
			String selLevel,
			int resultCode, String correctRate) {
			mChapter_little = chapter_little;
			mPatternCode = pattern_id;
			mUnitName  = unitName;
			mProblemLevel = selLevel;
			mResult = resultCode;
			mCorrectRate = correctRate;
			// The labels are matched exactly, and a null selLevel throws NullPointerException
			// here.
			if (mProblemLevel.equals("중하")){
				mLevelInt = 2;
			}
			else if (mProblemLevel.equals("중")){
				mLevelInt = 3;
			}
			else if (mProblemLevel.equals("상")){
				mLevelInt = 4;
			}
			else if (mProblemLevel.equals("최상")){
				mLevelInt = 5;
			}
	}
	
	public String getChapterLittle(){
		return mChapter_little;
	}

	public String getUnitName() {
		return mUnitName;
	}

	@Override
	public int compareTo(Piece_Statistics_Item_MoreStudy another) {
		if (mLevelInt < another.mLevelInt){
			return -1;
		}
		else if (mLevelInt > another.mLevelInt){
			return 1;
		}
		else{
			// Rates are parsed on every comparison, so each rate must be a numeric string. For
			// example, "45.5" against "60" returns -1, while "60" against "60.0" returns 0.
			if (Float.valueOf(mCorrectRate) < Float.valueOf(another.mCorrectRate)){
				return -1;
			}
			else if (Float.valueOf(mCorrectRate) > Float.valueOf(another.mCorrectRate)){
				return 1;
			}
			else{
				return 0;
			}
		}
		
	}
}
