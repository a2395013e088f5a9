package iclass.mathflat.parent.student.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a post to KakaoStory by opening its storylink:// posting address. The KakaoStory app
 * handles that address; without it isAvailableIntent() is false.
 */
public class StoryLink {

	private static final String STORYLINK_URI = "storylink://posting";
	private static final String API_VERSION = "1.0";

	private final Context context;

	private StoryLink(Context context) {
		this.context = context;
	}

	public static StoryLink getLink(Context context) {
		return new StoryLink(context);
	}

	/**
	 * True when some installed activity handles a storylink:// address.
	 */
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORYLINK_URI));
		List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() > 0;
	}

	/**
	 * Opens KakaoStory's posting screen with the text post and a link preview. urlInfo holds
	 * String values and String[] ones (imageurl); it goes as JSON in urlinfo. Every value is
	 * URL-encoded in the given encoding.
	 */
	public void openKakaoLink(Activity activity, String post, String appId, String appVer,
			String appName, String encoding, Map<String, Object> urlInfo) {
		if (post == null || appId == null || appVer == null || appName == null || encoding == null) {
			Log.e("StoryLink", "post, appId, appVer, appName and encoding are required");
			return;
		}

		try {
			StringBuilder uri = new StringBuilder(STORYLINK_URI);
			uri.append("?post=").append(URLEncoder.encode(post, encoding));
			uri.append("&appid=").append(URLEncoder.encode(appId, encoding));
			uri.append("&appver=").append(URLEncoder.encode(appVer, encoding));
			uri.append("&apiver=").append(URLEncoder.encode(API_VERSION, encoding));
			uri.append("&appname=").append(URLEncoder.encode(appName, encoding));
			if (urlInfo != null && !urlInfo.isEmpty()) {
				uri.append("&urlinfo=").append(URLEncoder.encode(toJson(urlInfo), encoding));
			}

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
			activity.startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static String toJson(Map<String, Object> urlInfo) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : urlInfo.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String[]) {
				JSONArray array = new JSONArray();
				for (String s : (String[]) value) {
					array.put(s);
				}
				json.put(entry.getKey(), array);
			} else {
				json.put(entry.getKey(), value);
			}
		}
		return json.toString();
	}
}
