/*
 * Sends one multipart POST on a background thread and turns the response body into JSON callbacks.
 * Callers must call setURL and then setEnt before execute, because doInBackground attaches the
 * entity to the request that setURL creates. onPostExecute picks a JSONObject or JSONArray from
 * the first character of the body and calls the matching onSuccess overload, whose default bodies
 * do nothing and are meant to be overridden.
 */
package iclass.mathflat.parent.student.util;

import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//POST 보내는 메소드가 있는 Class, 각각의 카테고리로 보냄
public class PostHanddler extends AsyncTask<String, String, String> {

	//값이 넘어오는 요청 변수들

	//url, 즉 요청할 주소
	String url;

	//POST 요청할 메소드
	HttpPost post;

	//요청변수 FormData
	MultipartEntity mpEntity ;

	public PostHanddler(){
		super();	
	}

	//해당 주소에 요청을 보내는 메소드
	@Override
	protected String doInBackground(String... values) {
		// Stays null when the request throws, so onPostExecute returns without any callback.
		String result = null;
		HttpClient client = new DefaultHttpClient();
		try {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			client.getParams();
			post.setEntity(mpEntity);
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
					
		} catch (Exception e) {
			e.printStackTrace();
			// Exception 처리
		}

		// The client is shut down after each call, so every execution uses a fresh connection
		// manager.
		client.getConnectionManager().shutdown();  //Deprecated
		return result;
	}

	protected void setEnt(MultipartEntity RequestEntity){
		mpEntity = RequestEntity;
	}

	protected void setURL(String URL){
		url = URL;	
		// Each call replaces the request object; url is kept only for the log line.
		post = new HttpPost(URL);

	}

	//위의 doInBackground에서 리턴해오는 result값을 받아오는 메소드
	@Override
	protected void onPostExecute(String result)
	{

		if(result == null) return ;

		super.onPostExecute(result);
		
		Log.d("받아온 값 " + url + "  \n", result);

		if (result == null || result.equals("")) return;
		try{
			// Bodies starting with neither "{" nor "[" are dropped, and JSON that fails to parse
			// is only printed, so no callback runs.
			if(result.startsWith("{")){
				try {
					onSuccess(new JSONObject(result!=null ? result.toString() : ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(result.startsWith("[")){
				try {
					onSuccess(new JSONArray(result!=null ? result.toString() : ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}catch(StringIndexOutOfBoundsException e){

		}
	}
	/**
	 * Called with a top-level array body; a subclass overrides whichever shape its endpoint
	 * returns.
	 */
	public void onSuccess(JSONArray response) {

	}

	public void onSuccess(JSONObject response) {

	}
}
