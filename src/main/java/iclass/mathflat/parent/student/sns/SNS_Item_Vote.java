/*
 * Renders a vote entry: the text parts from SNS_Item_Text, a vote button and an optional picture
 * that opens SNS_ImageViewer. onClick allows at most two voted entries of this type across the
 * whole list. It changes the state through the item's liked(mContext) and then asks the SNS
 * screen's adapter to redraw. The redraw reruns getView, which reads the item's just-clicked flag
 * to play the heart animation once.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.InitSet;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.gallery.SNS_ImageViewer;
import iclass.mathflat.parent.student.imageview.SmartImageView;

import java.util.ArrayList;

public class SNS_Item_Vote extends SNS_Item_Text{
    public static final int TYPE = 10;

    String ImageURL;

    private Animation heartClickAnim;

    public SNS_Item_Vote(SNS mSNS) {
        super(mSNS);
    }

    @Override
    public View getView(Context context, ArrayList<SNS_Item> item, int position, View convertView) {
        super.getView(context, item, position, convertView);

        // The animation is reloaded on every bind, and getView starts it only for an item just
        // voted on.
        heartClickAnim = AnimationUtils.loadAnimation(mContext, R.anim.heart_click_anim);

        final LinearLayout btn_heart;
        final ImageView heartImage;
        final TextView like;

        btn_heart = (LinearLayout) convertView.findViewById(R.id.sns_btn_heart);
        Button TEST = (Button) convertView.findViewById(R.id.q_like_btn);

        heartImage = (ImageView) convertView.findViewById(R.id.sns_btn_like_image);
        like = (TextView) convertView.findViewById(R.id.sns_btn_like);
        // The position is stored as an Integer tag, so the shared onClick can find the item the
        // pressed button belongs to.
        btn_heart.setTag(position);

        if (mItem.get(position).isLiked()) {
            like.setTextColor(Color.parseColor("#1d9abf"));
            like.setTextAppearance(mContext, R.style.Text_Bold);
            heartImage.setImageResource(R.drawable.sns_icon_vote_after);
            // The just-clicked flag is set only in onClick when a vote is added. Clearing it right
            // after starting the animation keeps later rebinds from replaying it.
            if (mItem.get(position).isJustClicked()) {
                heartImage.startAnimation(heartClickAnim);
                mItem.get(position).setJustClicked(false);
            }
            like.setText("투표취소");
        } else {
            like.setTextColor(Color.GRAY);

            heartImage.setImageResource(R.drawable.sns_icon_vote_before);
            like.setTextAppearance(mContext, R.style.Text_Normal);
            like.setText("투표하기");
        }
        // This object handles clicks itself, and onClick dispatches on the view id.
        btn_heart.setOnClickListener(this);


        // The picture handling matches SNS_Item_SingleImage: an empty name hides the view, and a
        // non-empty one is loaded from SNS_IMAGE_FOLDER and opens the viewer on tap.
        ImageURL = mItem.get(position).getPictureURL();

        ArrayList<String> ImageURL_list = new ArrayList<String>();
        ImageURL_list.add(ImageURL);


        SmartImageView iv = (SmartImageView) convertView.findViewById(R.id.sns_single_imageview);
        if (ImageURL.equals("")) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageUrl(InitSet.SNS_IMAGE_FOLDER + ImageURL);
            iv.setTag(ImageURL_list);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> ImageURL_list = new ArrayList<String>();
                    ImageURL_list.add(ImageURL);
                    Intent intent = new Intent(mContext, SNS_ImageViewer.class);
                    intent.putExtra("imageURL", ImageURL_list);
                    intent.putExtra("imageCurrentItem", 0);
                    intent.putExtra("mode", "sns_picture");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.sns_btn_heart:
                int pos = (int) view.getTag();
                int cnt = 0;

                // Each user may vote for at most two items.
                for (int i = 0; i < mItem.size(); i++) {
                    if (mItem.get(i).isLiked() && mItem.get(i).getType() == SNS_Item_Vote.TYPE) {

                        cnt++;
                    }
                }

                // cnt becomes the count after this click. With two votes already cast, pressing an
                // unvoted entry gives 3, so the toast shows and nothing changes. Pressing one of
                // the two voted entries gives 1, so cancelling always passes.
                if (!mItem.get(pos).isLiked()) {
                    cnt++;
                } else {
                    cnt--;
                }

                if (cnt > 2) {
                    Toast.makeText(mContext, "한 사람당 2개만 투표가능합니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                LinearLayout btn_heart = (LinearLayout) view;
                // The flag is set only when adding a vote, so the animation plays on voting but
                // not on cancelling.
                if (!mItem.get(pos).isLiked()) {
                    mItem.get(pos).setJustClicked(true);
                }
                mItem.get(pos).liked(mContext);
                // Redrawing reruns getView for the visible rows, which reads the item's new liked
                // state and the just-clicked flag.
                mSNS.mAdapter.notifyDataSetChanged();
                break;
        }


        // The heart case was fully handled by the first switch. The image case reads the URL list
        // that getView stored as the view's tag.
        switch (view.getId()) {
            case R.id.sns_btn_heart:

                break;
            case R.id.sns_single_imageview:
                ArrayList<String> ImageURL_list = new ArrayList<String>();

                ImageURL_list = (ArrayList<String>) view.getTag();

                Intent intent = new Intent(mContext, SNS_ImageViewer.class);
                intent.putExtra("imageURL", ImageURL_list);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;

        }
    }
}
