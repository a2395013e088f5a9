package iclass.mathflat.parent.student.sms;

/**
 * One message for the SMS gateway: its type ("SMS"), the receiving and the sending number, and the
 * text.
 */
public class SmsMessagePdu {
	public String type;
	public String destinationAddress;
	public String scAddress;
	public String text;
}
