/*
 * Shows a list of the current user's connection log entries. On create it sets up the layout and
 * the class logo, then posts the stored user id to the server. The success callback parses the
 * response's LogData array into items and binds them to the list view through a new adapter. If
 * the result is not "Success", or parsing fails, no adapter is set and the list stays as it was.
 */
package iclass.mathflat.parent.student.etc.calendar;

import iclass.mathflat.parent.student.InitSet;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;
import iclass.mathflat.parent.student.widget.ImageSimpleURLView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class People_Calendar_ConnectionLog extends Activity{
    PreferenceUser mPref;
    ListView People_Calendar_Log_ListView;
    ImageSimpleURLView actionbar_Title_Logo;
    Connection_Log_Adapter mConnectionAdapter;
    ArrayList<Connection_Log_Item> mConnectionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_calendar_connection_log);
        People_Calendar_Log_ListView = findViewById(R.id.People_Calendar_Log_ListView);
        actionbar_Title_Logo = findViewById(R.id.actionbar_Title_Logo);
        mPref = new PreferenceUser(this);
        initLogoImage();

        Post p = new Post();
        p.put("UserID", mPref.getId());
        p.post("Parent/Log_Connection.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject json) {
                // The list is rebuilt on each successful callback, so entries from an earlier
                // response are never carried over.
                mConnectionList = new ArrayList<Connection_Log_Item>();

                try {
                    // A missing "result" key throws JSONException, which the catch below absorbs
                    // like any parse error.
                    if (json.getString("result").equals("Success")) {
                        JSONArray jarray = json.getJSONArray("LogData");   // JSONArray 생성

                        // A JSONException on any single entry leaves the loop before the adapter
                        // is set, so one malformed entry hides every entry.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject nObj = jarray.getJSONObject(i);
                            int ID = nObj.getInt("ID");
                            String ParentID = nObj.getString("ParentID");
                            String ConnectionDate = nObj.getString("ConnectionDate");
                            int ConnectionCount = nObj.getInt("ConnectionCount");
                            String WhoConnect = nObj.getString("WhoConnect");

                            mConnectionList.add(new Connection_Log_Item(ID, ParentID, ConnectionDate, ConnectionCount, WhoConnect));
                        }
                        mConnectionAdapter = new Connection_Log_Adapter(mConnectionList, getBaseContext());
                        People_Calendar_Log_ListView.setAdapter(mConnectionAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    private void initLogoImage(){
        // The logo URL is the host value followed by "Custom/files/", the class id and class code
        // joined with no separator, and "_logo.png".
        String ClassURL = InitSet.host("https://interface.example/").concat("Custom/files/").concat(mPref.getClassID()).concat(mPref.getClassCode()).concat("_logo.png");
        Log.i(getClass().toString(), "\u5360\uc2f8\uace4\uc619 URL " + ClassURL);
        // The drawable resource is passed to the view alongside the URL.
        actionbar_Title_Logo.setImageUrl(ClassURL, R.drawable.mathflat_logo);
    }
}
