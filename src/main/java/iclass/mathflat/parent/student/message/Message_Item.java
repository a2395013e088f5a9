package iclass.mathflat.parent.student.message;

/**
 * One row of the message list; the someone fields describe the other party, not the current user.
 */
public class Message_Item
{
    private final String messageID; // 메시지 고유 식별 ID
    private final String someoneID; //학생 혹은 도우미 고유 식별 ID
    private final String someoneNickName; // 학생혹은 도우미의 닉네임
    private final String profileImgURL; //학생 혹은 도우미의 프로필 사진 URL
    private final String subject; // 메시지 제목
    private final String messageDate; // 메시지 보낸 시간
    private final String checkDate; //메시지 열람 시간
    private int isChecked; // 메시지 열람 여부 {0 = 안열람, 1 = 열람}
    private final int isDisplayed; // 메시지 항목 삭제 여부
    /**
     * When 0, the list adapter shows the icon and read label; any other value makes the row tinted
     * while unread.
     */
    private final int isReceived; // 메시지 수신, 발신 여부

    public Message_Item(String MessageID, String SomeoneID, String SomeoneNickName,
                        String ProfileImgURL, String Subject, String MessageDate, String CheckDate,
                        int IsChecked, int IsDisplayed, int IsReceived)
    {
        this.messageID = MessageID;
        this.someoneID = SomeoneID;
        this.someoneNickName = SomeoneNickName;
        this.profileImgURL = ProfileImgURL;
        this.subject = Subject;
        this.messageDate = MessageDate;
        this.checkDate = CheckDate;
        this.isChecked = IsChecked;
        this.isDisplayed = IsDisplayed;
        this.isReceived = IsReceived;
    }

    public String getMessageID() { return this.messageID; }
    public String getSomeoneID() { return this.someoneID; }
    public String getSomeoneNickName() { return this.someoneNickName; }
    /**
     * The list adapter uses this as a file stem, wrapping it in the image host path and the
     * "_s.jpg" suffix.
     */
    public String getProfileImgURL() { return this.profileImgURL; }
    public String getSubject() { return this.subject; }
    public String getMessageDate() { return this.messageDate; }
    public String getCheckDate() {return this.checkDate;}
    public int getIsChecked() { return this.isChecked; }
    public int getIsDisplayed() { return this.isDisplayed; }
    public int getIsReceived() { return this.isReceived; }

    /**
     * Sets isChecked to 1; nothing in this class resets it to 0.
     */
    public void checked()
    {
        this.isChecked = 1;
    }
}
