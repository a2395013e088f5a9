/*
 * Activity showing another user's profile: nickname, medium-size profile picture and a status text
 * fetched from the server. Its intent must carry the userID, userNickName and userProfileImgURL
 * extras. Tapping the picture opens the large version in SNS_ImageViewer, the send button opens
 * MessageViewer for this user, and the finish button closes the screen.
 */
package iclass.mathflat.parent.student.sns;

import iclass.mathflat.parent.student.InitSet;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.SNS_ImageViewer;
import iclass.mathflat.parent.student.imageview.SmartImageView;
import iclass.mathflat.parent.student.message.MessageViewer;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SNS_Profile extends Activity implements View.OnClickListener{
    String userID;
    String userNickName;
    String userProfileImgURL;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref =getSharedPreferences("login_info", Activity.MODE_PRIVATE);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sns_profile);

        Intent intent = getIntent();
        TextView nicknameView = (TextView) findViewById(R.id.profile_user_name);
        final TextView profile_state = (TextView) findViewById(R.id.profile_state);
        SmartImageView profileImgView = (SmartImageView) findViewById(R.id.sns_profile_img_m);
        Button sendView = (Button) findViewById(R.id.sns_profile_send);
        // getExtras() returns null when the intent has no extras, so these three reads need the
        // launching intent to set them.
        userID = intent.getExtras().getString("userID");
        userNickName = intent.getExtras().getString("userNickName");
        userProfileImgURL = intent.getExtras().getString("userProfileImgURL");

        Post mPost = new Post();
        mPost.put("userID", userID);
        // The request runs asynchronously and the status text is filled in when it returns. A
        // response without a "data" string only prints the stack trace and leaves the text
        // unchanged.
        mPost.post("Profile_read.php", new PostHanddler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    profile_state.setText(response.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Profile pictures use size suffixes: "_s.jpg" in feed rows, "_m.jpg" here and "_l.jpg" in
        // the full viewer.
        profileImgView.setImageUrl(InitSet.host("https://interface.sample.example//images/myProfileImg/")+userProfileImgURL+"_m.jpg");
        profileImgView.setOnClickListener(this);
        nicknameView.setText(userNickName);
        sendView.setOnClickListener(this);
        ((Button)findViewById(R.id.q_profile_finish)).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // One listener serves all three buttons, dispatching on the view id.
        switch(view.getId()){
            case R.id.q_profile_finish:
                finish();
                break;
            case R.id.sns_profile_img_m:
                Intent PicIntent = new Intent(getBaseContext(), SNS_ImageViewer.class);
                ArrayList<String> param = new ArrayList<String>();
                // The viewer receives only the image name with the "_l.jpg" suffix, with no host
                // prefix, and the "profile" mode.
                param.add(userProfileImgURL.concat("_l.jpg"));
                PicIntent.putExtra("imageURL", param);
                PicIntent.putExtra("imageCurrentItem", 0);
                PicIntent.putExtra("mode", "profile");
                PicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(PicIntent);
                break;
            case R.id.sns_profile_send:
                Intent intent = new Intent(getBaseContext(), MessageViewer.class);
                // The recipient's id, nickname and image name are passed on as MessageViewer's
                // extras.
                intent.putExtra("SomeoneID",userID);
                intent.putExtra("MessageID", "");
                intent.putExtra("SomeoneNickName",userNickName);
                intent.putExtra("SomeoneProfileImg", userProfileImgURL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                break;
        }
    }
}
