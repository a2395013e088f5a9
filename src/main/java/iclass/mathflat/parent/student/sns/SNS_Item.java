/*
 * Models one feed post as the list shows it: the server fields, fixed at creation, plus per-row
 * view state (current picture page, expanded flag, a one-shot animation flag) and the viewer's
 * like status. The like count, the like flag and the comment count are the only post data that
 * change after construction. liked() is the one method that both flips the like and sends a
 * request to the server; the init_like methods only seed the flag.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import iclass.mathflat.parent.student.InitSet;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class SNS_Item{
	
	private final int aTextID;
	private final String aUserID;
	private final String aNickName;
	private final String aDate;
	private final String aContents;
	private final String aPicture;
	private final String aProfileImg;
	private final int aType;
	private final int aPrivaty;
	private final int aPictureNumber;
	/**
	 * Not final because liked() adds or subtracts one as the viewer toggles the like.
	 */
	private int aLikeNumber;
	private final boolean mIsNotice;
	
	private int aCommentNumber;
	private int mCurrentImageItem = 0;
	/**
	 * Set when a tap turns the like on, and cleared by the row view once it starts the heart
	 * animation, so the animation plays once per like.
	 */
	private boolean justClicked = false;
	private boolean isExpanded = false;
	private boolean isLiked = false;
	
	public SNS_Item(int aTextID, String aUserID, String aNickName,
			String aDate, String aContents, String aPicture,
			int aLikeNumber, int aCommentNumber, int aType, 
			int aPrivaty, String aProfileImg, int aPictureNumber,
			boolean aIsNotice) {
		this.aTextID = aTextID;
		this.aUserID = aUserID;
		this.aNickName = aNickName;
		this.aDate = aDate;
		this.aContents = aContents;
		this.aPicture = aPicture;
		this.aLikeNumber = aLikeNumber;
		this.aCommentNumber = aCommentNumber;
		this.aType = aType;
		this.aPrivaty = aPrivaty;
		this.aPictureNumber = aPictureNumber;
		this.aProfileImg = aProfileImg;
		this.mIsNotice = aIsNotice;
	}
	
	public int getTextID() { return aTextID; }
	public String getUserID() { return aUserID; }
	public String getNickName() { return aNickName; }
	public String getDate() { return aDate; }
	public String getContents() { return aContents; }
	public String getProfileImgURL() { return aProfileImg; }
	public int getType() { return aType; }
	public String getPictureURL() { return aPicture; }
	public int getPictureNumber() {	return aPictureNumber; }
	public int getLikeNumber() { return aLikeNumber; }
	public int getCommentNumber() { return aCommentNumber; }
	
	public void setCommentNumber(int comNum){
		aCommentNumber = comNum;
	}
	
	public boolean isLiked() {
		return isLiked;
	}
	
	public boolean isNotice() { return mIsNotice; }
	
	/**
	 * These two methods only set the flag. Unlike liked(), they leave the count alone and send no
	 * request.
	 */
	public void init_like_clicked() {
		isLiked = true;
	}
	
	public void init_like_canceled() {
		isLiked = false;
	}
	
	/**
	 * Toggles the viewer's like. The flag and the count change here at once, then a request goes
	 * out with the post id and the stored user id; a like also sends the current time. Example:
	 * with count 5 and not liked, the call gives liked and 6 and posts to SNS_like.php; a second
	 * call gives 5 and posts to SNS_like_cancel.php. The reply is not used to update this item.
	 */
	public void liked(Context mContext){
		RequestParams Post = new RequestParams();
		PreferenceUser user = new PreferenceUser(mContext);
		if(!isLiked){
			isLiked = true;
			aLikeNumber += 1;
			Post.put("aTextID", String.valueOf(aTextID));
			Post.put("aUserID", user.getId());
			Post.put("aDate", DateCalculate.getCurrentTime());
			InitSet.post("SNS_like.php", Post, new JsonHttpResponseHandler());
		}
		else{
			isLiked = false;
			aLikeNumber -= 1;
			Post.put("aTextID", String.valueOf(aTextID));
			Post.put("aUserID", user.getId());
			InitSet.post("SNS_like_cancel.php", Post, new JsonHttpResponseHandler());
		}
	}
	
	/**
	 * The page of the picture pager to restore when the row is redrawn; it starts at 0.
	 */
	public int getCurrentImageItem() {	return mCurrentImageItem; }
	public void setCurrentImageItem(int position) { mCurrentImageItem = position; }
	public boolean isJustClicked() { return justClicked; }
	public void setJustClicked(boolean value) {	justClicked = value; }
	
	public boolean isExpanded() { return isExpanded; }
	public void setExpanded(boolean expanded) { isExpanded = expanded; }
}
