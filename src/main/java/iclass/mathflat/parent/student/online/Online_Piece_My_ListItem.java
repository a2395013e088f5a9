/*
 * Holds one row of a student's list of pieces: ID, study type, grade, subject, chapter, level,
 * teacher, dates, PDF link and page numbers, plus a score, state, solved flag and selected flag
 * that can change later. The constructor copies each argument and derives two values, the solved
 * flag from the score and a grade label from the numeric grade. Everything else is a plain getter
 * or setter with no checks, so null strings pass straight through.
 */
package iclass.mathflat.parent.student.online;

public class Online_Piece_My_ListItem {

	private final String mStudyType;
	private final int mGrade;
	/**
	 * Stays empty unless the constructor's grade is between 1 and 12.
	 */
	private String mGradeStr = "";
	private final int mTotalNumber;
	private final String mSubject;
	private final String mChapter;
	private final String mLevelStr;
	private final String mTeacher;
	private final String mTeacherID;
	String OpenDateTime;
	private final String mDate;
	public String mPDFURL;

	/**
	 * A UI selection flag only; every new item starts unselected until setSelected is called.
	 */
	private boolean mIsSelected = false;
	private boolean mIsSolved;
	private int mScore;
	private int mState;
	public int mPageNumberQ;
	public int mPageNumberA;
	private final int mID;
	int mRevision = 1;
	int mPieceSubmitType = 0;

	public Online_Piece_My_ListItem(int ID, String StudyType, String teacherID, int Grade, String subject, String date, String OpenDateTime, String Chapter, String level, int totalNumber, String teacher, int score, int state, String PDFURL, int pageNumberQ, int pageNumberA, int revision, int PieceSubmitType) {
		mID = ID;
		mSubject = subject;
		mGrade = Grade;
		mDate = date;
		mLevelStr = level;
		mStudyType = StudyType;
		mTotalNumber = totalNumber;
		mTeacherID = teacherID;
		mTeacher = teacher;
		mChapter = Chapter;
		mScore = score;
		mState = state;
		mPDFURL = PDFURL;
		this.OpenDateTime = OpenDateTime;
		mPageNumberQ = pageNumberQ;
		mPageNumberA = pageNumberA;
		mRevision = revision;
		mPieceSubmitType = PieceSubmitType;
		// A score of -1 marks an unsolved piece, and any other value, 0 included, counts as
		// solved: score 0 gives true, score -1 gives false.
		mIsSolved = score == -1 ? false : true;
		// Grades 1-6, 7-9 and 10-12 form three label groups, each numbered again from 1, so grade
		// 8 becomes the second label of the middle group; values outside 1-12 match no case and
		// keep the empty label.
		switch (Grade) {
		case 1:
			mGradeStr = "초1";
			break;
		case 2:
			mGradeStr = "초2";
			break;
		case 3:
			mGradeStr = "초3";
			break;
		case 4:
			mGradeStr = "초4";
			break;
		case 5:
			mGradeStr = "초5";
			break;
		case 6:
			mGradeStr = "초6";
			break;
		case 7:
			mGradeStr = "중1";
			break;
		case 8:
			mGradeStr = "중2";
			break;
		case 9:
			mGradeStr = "중3";
			break;
		case 10:
			mGradeStr = "고1";
			break;
		case 11:
			mGradeStr = "고2";
			break;
		case 12:
			mGradeStr = "고3";
			break;
		}
	}

	public String getStudyType() {
		return mStudyType;
	}

	public String getSubject() {
		return mSubject;
	}

	public String getChapter() {
		return mChapter;
	}

	public String getPDFURL() {
		return mPDFURL;
	}

	public String getDate() {
		return mDate;
	}

	public String getLevel() {
		return mLevelStr;
	}

	public int getTotalNumber() {
		return mTotalNumber;
	}

	public int getID() {
		return mID;
	}

	public int getGrade() {
		return mGrade;
	}

	public String getGradeStr() {
		return mGradeStr;
	}

	public String getTeacher() {
		return mTeacher;
	}

	public String getTeacherID() {
		return mTeacherID;
	}

	public String getOpenDateTime() {
		return OpenDateTime;
	}

	public void setOpenDateTime(String OpenDateTime) {
		this.OpenDateTime = OpenDateTime;
	}

	public int getScore() {
		return mScore;
	}

	/**
	 * Changing the score here leaves mIsSolved as it was; call setSolved if the -1 rule should
	 * still hold.
	 */
	public void setScore(int score) {
		mScore = score;
	}

	public boolean isSolved() {
		return mIsSolved;
	}

	public void setSolved(boolean solved) {
		mIsSolved = solved;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setSelected(boolean select) {
		mIsSelected = select;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public int getPageNumberQ() {
		return this.mPageNumberQ;
	}

	public int getPageNumberA() {
		return this.mPageNumberA;
	}

	public int getRevision() {
		return this.mRevision;
	}

	public int getPieceSubmitType() {
		return this.mPieceSubmitType;
	}
}
