/*
 * Builds an error report from a tag, a message and a stack trace and sends it as a single SMS on a
 * background thread. values must hold at least three strings. The client is configured, the
 * message is added, then connect, send and disconnect run in that order, with disconnect in a
 * finally block. An IOException is only logged, and the client is printed and emptied either way.
 */
package iclass.mathflat.parent.student.util;

import android.os.AsyncTask;
import android.util.Log;

import iclass.mathflat.parent.student.sms.SMS;
import iclass.mathflat.parent.student.sms.SmsMessagePdu;

import java.io.IOException;

// 오류를 문자 메시지로 보고하는 클래스
public class ReportSMS extends AsyncTask<String, Void, String> {

	@SuppressWarnings("deprecation")
	@Override
	protected String doInBackground(String... values) {
		String message;
		String tag = values[0];
		String errormessage = values[1];
		String stacktrace = values[2];
		
		
		// Only the message is cut, e.g. 100 characters to the first 40; the tag and stack trace go
		// in whole.
		if(errormessage.length() > 40){
			errormessage = errormessage.substring(0, 40);
		}
		
		message = "";
		message = message.concat("ErrorLog :\n");
		message = message.concat(tag + "\n");
		message = message.concat(errormessage + "\n");
		message = message.concat(stacktrace);
								
		SMS sms = new SMS();

		sms.appversion("Android/1.0");
		sms.charset("utf8");
		sms.setuser("YOUR_SMS_USER", "YOUR_SMS_PASSWORD");

		SmsMessagePdu pdu = new SmsMessagePdu();
		pdu.type = "SMS";
		pdu.destinationAddress = "01012345678";
		pdu.scAddress = "07012345678";
		pdu.text = message;

		sms.add(pdu);

		try {
			sms.connect();
			try {
				sms.send();
			} finally {
				sms.disconnect();
			}
		} catch (IOException e) {
		
			Log.i(getClass().toString(), e.toString());
		}
		// Runs after a failed connection too, since the IOException is caught above.
		sms.printr();
		sms.emptyall();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

	}
}
