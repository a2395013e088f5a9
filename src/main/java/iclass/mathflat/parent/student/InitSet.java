package iclass.mathflat.parent.student;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import iclass.mathflat.parent.student.util.UrlData;

/**
 * Addresses and settings shared by the whole app.
 * Every address the app names goes through host(): when the system property "mathflat.server" is set
 * (for example "http://127.0.0.1:8080"), its scheme and host replace those of the address, so that
 * every server the app talks to is that one. Without it the addresses stay as they are.
 */
public class InitSet {

	public static final String SERVER_PROPERTY = "mathflat.server";

	public static String newMathApiUrl = host("https://api.example/newmath/api/");
	public static String newMathBaseUrl = host("https://web.studyhub.example/newmath/");
	public static String SNS_IMAGE_FOLDER = host("https://media.studyhub.example/images/sns/");
	public static String PROFILE_FOLDER = host("https://media.studyhub.example/images/myProfileImg/");
	public static String SMS_GATEWAY = host("https://sms.example/sms/");

	// 초기 비밀번호로 로그인했는지 (NewMath.login 이 정함)
	public static boolean initial = false;
	public static String initialPasswordOverride = null;

	public static String host(String address) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.isEmpty() || address == null)
			return address;
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		int scheme = address.indexOf("://");
		int start = scheme < 0 ? 0 : scheme + 3;
		int end = address.indexOf('/', start);
		String rest = end < 0 ? "" : address.substring(end);
		// 주소에 scheme 이 없으면 (예: "203.0.113.10/...") 서버 주소도 scheme 없이 붙인다.
		return (scheme < 0 ? server.substring(server.indexOf("://") + 3) : server) + rest;
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		UrlData.INSTANCE.post(url, params, responseHandler);
	}

	public static String getPDFReport(String pdfFile) {
		return UrlData.INSTANCE.getPDFReport(pdfFile);
	}
}
