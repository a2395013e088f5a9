/*
 * Holds one list entry: an ID, subject, contents and date fixed at construction, plus an expanded
 * flag that starts false and changes only through setExpandState.
 */
package iclass.mathflat.parent.student.etc;

class Pay_ListItem {
	/**
	 * The only field that changes after construction.
	 */
	private boolean isExpanded;
	
    private final String ID;
    private final String subject;
    private final String contents;
    private final String date;

    public Pay_ListItem(String ID, String subject, String contents, String date) {
    	isExpanded = false;
    	
    	this.ID	= ID;
        this.subject = subject;
        this.contents = contents;
        this.date = date;
    }

	public String getID() {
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
