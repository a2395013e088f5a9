/*
 * Holds one notice's ID, subject, HTML contents and display date, all fixed at construction. It
 * also holds a mutable expanded flag that Notice_ListAdapter updates on expand and collapse.
 */
package iclass.mathflat.parent.student.etc;

class Notice_ListItem {
	private final String ID;
	private final String subject;
	private final String contents;
	private final String date;
	/**
	 * Starts false, so a new item shows the collapsed indicator.
	 */
	private boolean isExpanded = false;
	
	public Notice_ListItem(String id, String sub, String cont, String date){
		ID = id;
		subject = sub;
		contents = cont;
		this.date = date;
	}
	
	public String getID(){
		return ID;
	}
	public String getContents() {
		return contents;
	}
	public String getDate() {
		return date;
	}
	public String getSubject() {
		return subject;
	}
	public void setExpandState(boolean isExpanded){
		this.isExpanded = isExpanded;
	}
	public boolean isExpanded(){
		return isExpanded;
	}
}
