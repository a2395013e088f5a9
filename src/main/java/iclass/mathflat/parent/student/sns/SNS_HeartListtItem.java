/*
 * Holds one user who liked a post: the user id, the nickname and the profile image name that the
 * heart list turns into a picture URL, all fixed at construction.
 */
package iclass.mathflat.parent.student.sns;

class SNS_HeartListtItem {
	private final String hUserID;
	private final String hNickName;
	private final String hMyProfileImg;
	
	public SNS_HeartListtItem(String aUserID, String nickName, String path) {
		
		hUserID = aUserID;
		hNickName = nickName;
		hMyProfileImg = path;
	}
	
	public String getProfileImgURL() {
		return hMyProfileImg;
	}
	
	public String getNickName() {
		return hNickName;
	}
	
	public String getUserID() {
		return hUserID;
	}
}
