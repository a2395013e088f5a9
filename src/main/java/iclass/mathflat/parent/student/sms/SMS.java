/*
 * Builds one URL-encoded form body from the account fields and the queued messages, then posts it
 * over a single HttpURLConnection that connect opens and disconnect drops. Calls must come in that
 * order: send throws IOException when connect has not run, or has not run again since disconnect.
 * The reply body is kept for printr even when the status is not 200.
 */
package iclass.mathflat.parent.student.sms;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import iclass.mathflat.parent.student.InitSet;

/**
 * Client of the SMS gateway. Messages are queued with add, then connect opens a POST to
 * InitSet.SMS_GATEWAY + "send", send writes the account and every queued message as a form and
 * reads the reply ({"result":"OK","count":N} or {"result":"Fail","message":...}), and disconnect
 * closes the connection. The queue stays until emptyall.
 */
public class SMS {

	private static final String TAG = "SMS";

	private String user = "";
	private String password = "";
	private String appversion = "";
	/**
	 * Used for the Content-Type header, for URL-encoding each field and for decoding the reply, so
	 * it must be a charset name Java recognises or encoding throws UnsupportedEncodingException.
	 */
	private String charset = "utf8";
	private final ArrayList<SmsMessagePdu> messages = new ArrayList<SmsMessagePdu>();

	private HttpURLConnection connection;
	private String response;

	public void appversion(String appversion) {
		this.appversion = appversion;
	}

	public void charset(String charset) {
		this.charset = charset;
	}

	public void setuser(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void add(SmsMessagePdu pdu) {
		messages.add(pdu);
	}

	public void connect() throws IOException {
		connection = (HttpURLConnection) new URL(InitSet.SMS_GATEWAY + "send").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		// Only configures the request; the connection itself is made when send asks for the output
		// stream.
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
	}

	public void send() throws IOException {
		if (connection == null) {
			throw new IOException("not connected");
		}
		StringBuilder body = new StringBuilder();
		field(body, "user", user);
		field(body, "password", password);
		field(body, "appversion", appversion);
		field(body, "charset", charset);
		// Each message repeats the same four keys in queue order. For example, two queued messages
		// give the four account fields and then eight more, while an empty queue sends only the
		// account fields.
		for (SmsMessagePdu pdu : messages) {
			field(body, "type", pdu.type);
			field(body, "to", pdu.destinationAddress);
			field(body, "from", pdu.scAddress);
			field(body, "text", pdu.text);
		}

		OutputStream out = connection.getOutputStream();
		// URL-encoded text is plain ASCII, so writing it as UTF-8 gives the same bytes whatever
		// charset is set.
		out.write(body.toString().getBytes("UTF-8"));
		out.close();

		int code = connection.getResponseCode();
		// A 4xx or 5xx reply is read from the error stream, which can be null; the reply is then
		// empty.
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			in.close();
		}
		// The reply is stored before the status check, so printr can show the body of a failed
		// send.
		response = reply.toString(charset);
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("SMS gateway HTTP " + code + ": " + response);
		}
	}

	private void field(StringBuilder body, String key, String value) throws IOException {
		if (body.length() > 0) body.append('&');
		// A null value becomes an empty field rather than the text "null".
		body.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, charset));
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			// Clearing the field makes a later send fail with "not connected" until connect runs
			// again.
			connection = null;
		}
	}

	/**
	 * Logs the gateway's reply to the last send.
	 */
	public void printr() {
		Log.i(TAG, response == null ? "no reply" : response);
	}

	public void emptyall() {
		// Only the queue is emptied; the account settings and the last reply stay.
		messages.clear();
	}
}
