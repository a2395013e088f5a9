/*
 * Fills the views every feed entry shares: author thumbnail, nickname, notice ribbon, relative
 * date and body text. Bodies over 150 characters are cut, with a button to expand and collapse
 * them. The image and vote entries extend this class and call this getView first, so their layouts
 * must contain these same view ids. The expanded flag is stored on the SNS_Item, so a toggled post
 * keeps its state when its row is recycled and rebound.
 */
package iclass.mathflat.parent.student.sns;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.SmartImageView;
import iclass.mathflat.parent.student.util.DateCalculate;

import java.util.ArrayList;

public class SNS_Item_Text extends SNS_Item_Base {
    public static final int TYPE = 0;

    SmartImageView aMyProfileImg;

    public SNS_Item_Text(SNS mSNS) {
        super(mSNS);
    }

    @Override
    public View getView(Context context, ArrayList<SNS_Item> item, final int position, View convertView) {
        super.getView(context, item, position, convertView);
        Button q_profile;
        TextView q_name;
        TextView q_date;
        final TextView q_contents_text;
        ImageView sns_ribbon;
        final Button q_read_more;

        q_profile = (Button) convertView.findViewById(R.id.q_profile_button);
        aMyProfileImg = (SmartImageView) convertView.findViewById(R.id.a_profile_img_s);

        q_name = (TextView) convertView.findViewById(R.id.q_user_name);
        q_date = (TextView) convertView.findViewById(R.id.q_date);
        q_contents_text = (TextView) convertView.findViewById(R.id.q_contents_text);
        sns_ribbon = (ImageView) convertView.findViewById(R.id.sns_ribbon);

        q_read_more = (Button) convertView.findViewById(R.id.q_contents_text_more);

        // A post with no profile image name gets the bundled profile_basic drawable. Otherwise the
        // URL is host prefix + name + "_s.jpg", so "abc" becomes ".../abc_s.jpg".
        if (!mItem.get(position).getProfileImgURL().equals("")) {
            String url = InitSet.host("https://interface.sample.example//images/myProfileImg/") + mItem.get(position)
                    .getProfileImgURL() + "_s.jpg";

            aMyProfileImg.setImageUrl(url);
        } else {
            aMyProfileImg.setImageResource(R.drawable.profile_basic);
        }

        // Both branches set visibility because the row view may be reused from an entry with the
        // opposite state.
        if (mItem.get(position).isNotice()) {
            sns_ribbon.setVisibility(View.VISIBLE);
        } else {
            sns_ribbon.setVisibility(View.GONE);
        }

        q_name.setText(mItem.get(position).getNickName());
        q_date.setText(DateCalculate.getTimeState(mItem.get(position).getDate()));
        // Long posts are shortened to 150 characters with a toggle button.
        if (mItem.get(position).getContents().length() > 150) {
            // Example: a 200-character post that is not expanded shows its first 150 characters
            // plus "..." (153 characters), with the button labelled "계속 읽기". Once expanded, it
            // shows all 200 with the label "접기".
            if (mItem.get(position).isExpanded()) {
                q_contents_text.setText(mItem.get(position).getContents());
                q_read_more.setVisibility(View.VISIBLE);
                q_read_more.setText("접기");
            } else {
                q_contents_text.setText(mItem.get(position).getContents().substring(0, 150).concat("..."));
                q_read_more.setVisibility(View.VISIBLE);
                q_read_more.setText("계속 읽기");
            }

            // The listener is set anew on every bind, replacing any listener left by the row's
            // previous item.
            q_read_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button v = (Button) view;

                    // The current button label acts as the toggle state. These literals must match
                    // those set above, or clicks do nothing. The text view is updated directly and
                    // the new state is stored on the item, without asking the adapter to redraw.
                    if (v.getText().equals("계속 읽기")) {
                        q_contents_text.setText(mItem.get(position).getContents());
                        v.setText("접기");
                        mItem.get(position).setExpanded(true);
                    } else if (v.getText().equals("접기")) {
                        q_contents_text.setText(mItem.get(position).getContents()
                                .substring(0, 150).concat("..."));
                        v.setText("계속 읽기");
                        mItem.get(position).setExpanded(false);
                    }

                }
            });

        } else {
            // Short posts hide the button and get no listener.
            q_contents_text.setText(mItem.get(position).getContents());
            q_read_more.setVisibility(View.GONE);
        }

        return convertView;
    }


}
