/*
 * Renders a short status-update entry: a small profile picture, the contents text, a relative time
 * and, only for posts by the logged-in user, a spinner offering edit and delete. It extends
 * SNS_Item_Interface directly rather than SNS_Item_Text, so it looks up and fills its own views
 * after the base getView.
 */
package iclass.mathflat.parent.student.sns;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.SmartImageView;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

public class SNS_Item_SimpleUpdate extends SNS_Item_Interface {
    public static final int TYPE = 8;
    SmartImageView aMyProfileImg;

    public SNS_Item_SimpleUpdate(SNS mSNS) {
        super(mSNS);
    }

    @Override
    public View getView(Context context, ArrayList<SNS_Item> item, int position, View convertView) {
        super.getView(context, item, position, convertView);

        TextView q_contents_text;
        TextView q_date;

        q_contents_text = (TextView) convertView.findViewById(R.id.sns_item_type8_contents);
        q_date = (TextView) convertView.findViewById(R.id.sns_date);

        aMyProfileImg = (SmartImageView) convertView.findViewById(R.id.a_profile_img_s);

        // The small thumbnail URL is the host prefix, the item's profile image name and the
        // "_s.jpg" suffix. No check for an empty name is made here.
        String url = InitSet.host("https://interface.sample.example//images/myProfileImg/") + mItem.get(position)
                .getProfileImgURL() + "_s.jpg";
        aMyProfileImg.setImageUrl(url);

        q_contents_text.setText(mItem.get(mPosition).getContents());
        q_date.setText(DateCalculate.getTimeState(mItem.get(mPosition).getDate()));


        // The stored login id is compared with the post's author id. Only the author's own posts
        // get the modify spinner.
        if (new PreferenceUser(mContext).getId().equals(mItem.get(position).getUserID())) {
            Spinner spinner = (Spinner) convertView.findViewById(R.id.sns_item_modify);
            spinner.setVisibility(View.VISIBLE);
            SNS_ModifyAdapter mModifyAdapter = new SNS_ModifyAdapter(mContext);
            // The row position is stored as a String tag, so this object's item-selected handler
            // can tell which item the chosen option applies to.
            spinner.setTag(String.valueOf(position));
            spinner.setOnItemSelectedListener(this);
            spinner.setAdapter(mModifyAdapter);
        } else {
            Spinner spinner = (Spinner) convertView.findViewById(R.id.sns_item_modify);
            // The spinner is hidden explicitly because a recycled row may have shown it for
            // another user's post.
            spinner.setVisibility(View.GONE);
        }

        return convertView;
    }


}
