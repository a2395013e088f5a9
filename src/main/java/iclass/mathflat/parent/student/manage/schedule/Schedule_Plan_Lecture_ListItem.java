/*
 * Holds one lecture entry for the plan list: name, code, source, play time, a youtubeCode string
 * and two flags. Only the checked flag can change after construction; the adapter flips it on
 * touch and clears it for completed lectures. Serializable lets the item be passed whole.
 */
package iclass.mathflat.parent.student.manage.schedule;

import java.io.Serializable;

public class Schedule_Plan_Lecture_ListItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final String lectureName;
	private final String lectureCode;
	private final String lectureSource;
	/**
	 * Play time as an int; the adapter splits it into minutes and seconds by dividing by 60.
	 */
	private final int lectureTime;
	private final String youtubeCode;
	
	/**
	 * These initial values are always overwritten by the constructor.
	 */
	private boolean isComplete = false;
	private boolean isChecked =false;
	
	public Schedule_Plan_Lecture_ListItem( String lectureName, String lectureCode, String lectureSource, int lectureTime, String youtubeCode, boolean isComplete, boolean isChecked ) {
		
		this.lectureName 	= lectureName;
		this.lectureCode 	= lectureCode;
		this.lectureSource 	= lectureSource;
		this.lectureTime 	= lectureTime;
		this.youtubeCode 	= youtubeCode;
		this.isComplete		= isComplete;
		this.isChecked 		= isChecked;
	}
	
	public String getLectureName() {
		return lectureName;
	}
	
	public String getLectureCode() {
		return lectureCode;
	}
	
	public String getLectureSource() {
		return lectureSource;
	}	
	
	public int getLectureTime() {
		return lectureTime;
	}
	
	public String getYoutubeCode() {
		return youtubeCode;
	}
	
	public boolean isComplete() {
		return isComplete;
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked( boolean check ){
		isChecked = check;
	}
}
