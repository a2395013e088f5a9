/*
 * Holds one comment's server fields plus two local flags. The text can change after an edit, and
 * while needModification is set the adapter draws the edit layout.
 */
package iclass.mathflat.parent.student.sns;

class SNS_CommentItem
{
	
	private final String commentID;
	private final String userID;
	private final String userNickName;
	private final String userProfileImgURL;
	private String commentContents;
	private final String date;
	private boolean isCheck = false;
	/**
	 * Starts false; SNS_CommentDialog sets it, and the adapter's save or cancel clears it.
	 */
	private boolean needModification = false;
	
	
	public SNS_CommentItem(String aCommentID, String aUserID, String aNickName, String pMyProfileImg, String aComment, String aDate) 
	{
		commentID = aCommentID;
		userID = aUserID;
		userNickName = aNickName;
		// Image file name, empty when the server sent none.
		userProfileImgURL = pMyProfileImg;
		commentContents = aComment;
		date = aDate;
	}
	
	public void changeCheckState() {
		
		// Each call flips the flag, as changeModifyState does for its own flag, so two calls
		// return it to false.
		isCheck = isCheck ? false : true ;
	}
	
	public void setComment(String comment) {
		commentContents = comment;
	}
	
	public String getUserProfileImgURL()	{	return userProfileImgURL;	}
	public String getUserName()		{	return userNickName;		}
	public String getCommentContexts()	{	return commentContents;		}
	public String getDate()			{	return date;			}
	public String getCommentID()		{	return this.commentID;		}
	public String getUserID()		{	return this.userID;		}
	public boolean isCheck() 		{	return this.isCheck;		}
	public boolean isNeedToModify(){ return this.needModification; }
	
	public void changeModifyState() {
		this.needModification = this.needModification ? false : true;
	}
}
