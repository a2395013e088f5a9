/*
 * Holds one message as shown by the viewer adapter. Every field is fixed at construction except
 * the read flag and the expansion flag. The read flag can only move from 0 to 1 through checked(),
 * which the adapter calls once it has reported the message read.
 */
package iclass.mathflat.parent.student.message;

public class MessageViewer_ListItem {

    private final String messageID; //뷰어 아이템의 ID
    private final String senderID; //발신자의 ID
    private final String receiverID; //수신자의 ID
    private final String subject; //메시지의 제목
    private final String message; //메시지의 내용
    private final String message_brief;
    private final String sendDate; //발신시간
    /**
     * Time the receiver read the message; the adapter shows it on the sender's row when checked is
     * 1.
     */
    private final String checkDate;
    private int checked; //읽음표시 여부 0이라면 안읽음, 1이라면 읽음.
    /**
     * Public, so it can be set directly as well as through setExpandState.
     */
    public boolean isExpanded=false;

    public MessageViewer_ListItem(String MessageID,String SenderID,String ReceiverID,String Subject,
                                  String Message, String Message_brief, String sendDate,String CheckDate,
                                  int checked)
    {
        this.messageID = MessageID;
        this.senderID = SenderID;
        this.receiverID = ReceiverID;
        this.subject = Subject;
        this.message = Message;
        this.message_brief = Message_brief;
        this.sendDate = sendDate;
        this.checkDate = CheckDate;
        this.checked = checked;
    }

    public String getMessageID() { return this.messageID; }
    public String getSenderID() { return this.senderID; }
    public String getReceiverID() { return this.receiverID; }
    public String getSubject() { return this.subject; }
    public String getMessage() { return this.message; }
    public String getMessage_brief() { return this.message_brief; }
    public String getSendDate() { return this.sendDate; }
    public String getCheckDate() {return this.checkDate;}
    public int getChecked() { return this.checked; }

    /**
     * Sets the flag to 1 whatever its value; nothing here turns a message back to unread.
     */
    public void checked()
    {
        this.checked = 1;
    }

    public void setExpandState(boolean exs)
    {
        isExpanded=exs;
    }
}
