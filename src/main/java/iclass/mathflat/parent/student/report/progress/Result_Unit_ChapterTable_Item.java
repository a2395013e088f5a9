/*
 * Holds one chapter-table row: grade, semester, two chapter names, and a unit index whose values
 * from 1 up select a unit name.
 */
package iclass.mathflat.parent.student.report.progress;

public class Result_Unit_ChapterTable_Item {
	public int Grade;
	public int Semester;
	public String chapter_big;
	public String chapter_middle;
	public int categoryUnit;
	public Result_Unit_ChapterTable_Item( int Grade, int Semester, String chapter_big, String chapter_middle, int category) {
		this.Grade = Grade;
		this.Semester = Semester;
		this.chapter_big = chapter_big;
		this.chapter_middle = chapter_middle;
		this.categoryUnit = category;
	}
}
