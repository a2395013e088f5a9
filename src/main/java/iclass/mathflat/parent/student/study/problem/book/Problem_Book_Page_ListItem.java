/*
 * Holds one page row for the page list: fixed fields that identify the page, chapter, pattern and
 * book, plus flags for studied, learned, homework and earlier study. The adapter reads the flags
 * to choose each row's check images, and it toggles the studied flag when the check button is
 * tapped.
 */
package iclass.mathflat.parent.student.study.problem.book;

public class Problem_Book_Page_ListItem {

	private final String BookCode;
	private final String BookName;
	private final String PatternCode;
	private final String ChapterName;
	private final int Page;
	private boolean isLearned;
	private boolean isStudied;
	private boolean isHomeWork;
	private boolean firmLectured;
	private boolean wasStudied;

	/**
	 * The homework flag is not a parameter, so every item starts with it false and only
	 * setHomework changes it.
	 */
	public Problem_Book_Page_ListItem(int page, String chapterName,
                                      String patternCode, String bookCode, String bookName, boolean lectured, boolean wasStudied, boolean learned, boolean studied) {

		isLearned = false;
		isStudied = false;
		isHomeWork = false;
		firmLectured = false;
		this.wasStudied = false;

		Page = page;
		ChapterName = chapterName;
		BookCode = bookCode;
		PatternCode = patternCode;
		BookName = bookName;
		firmLectured = lectured;
		this.wasStudied = wasStudied;
		isLearned = learned;
		isStudied = studied;
	}

	public String getChapterName() {
		return ChapterName;
	}

	public String getBookCode() {
		return BookCode;
	}

	public String getBookName() {
		return BookName;
	}

	public String getPatternCode() {
		return PatternCode;
	}

	public int getPage() {
		return Page;
	}

	/**
	 * Returns the lectured value given to the constructor; there is no setter for it.
	 */
	public boolean wasLectured() {
		return firmLectured;
	}

	public boolean isLearned() {
		return isLearned;
	}

	public void setLearned(boolean value) {
		isLearned = value;
	}

	public boolean isStudied() {
		return isStudied;
	}

	public void setStudied(boolean value) {
		isStudied = value;
	}

	public boolean isHomeWork() {
		return isHomeWork;
	}

	public void setHomework(boolean value) {
		isHomeWork = value;
	}

	/**
	 * Sets the value that wasStudied returns. The adapter uses that value to show the light-gray
	 * check on a page that is not studied now.
	 */
	public void setStudiedWas(boolean result) {
		wasStudied = result;
	}

	public boolean wasStudied() {
		return wasStudied;
	}
}
