/*
 * Adapter behind the feed list. For each position it reads the item's type and inflates the layout
 * for that type, unless the recycled view was built for the same type. It then creates a fresh
 * renderer of the matching class, which binds the view. The item list is a static field, so every
 * instance reads the list passed to the most recent constructor. changeCommentNumber updates one
 * item's count and redraws.
 */
package iclass.mathflat.parent.student.sns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.SmartImageView;

import java.util.ArrayList;

public class SNS_ListAdapter extends BaseAdapter {

    SharedPreferences pref;
    LayoutInflater inflater;
    static final int REQUEST_EDIT = 13;
    Intent intent_newState;
    Intent intent_modify;
    SmartImageView aMyProfileImg;
    private final int i = 0;

    private final Context mContext;
    /**
     * Static, so constructing another adapter replaces the list seen by all instances.
     */
    private static ArrayList<SNS_Item> newsList;

    private final Animation heartClickAnim;

    SNS mSNS;

    public SNS_ListAdapter(Context context, SNS mSNS, ArrayList<SNS_Item> newsList) {
        mContext = context;
        SNS_ListAdapter.newsList = newsList;
        pref = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);

        heartClickAnim = AnimationUtils.loadAnimation(context, R.anim.heart_click_anim);

        this.mSNS = mSNS;
    }


    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }


    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        int type = newsList.get(position).getType();

        SNS_Item_Interface snsii = null;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view's tag holds the item type it was inflated for; reuse only when it matches.
        boolean reset = false;
        // Every view inflated here carries its type as an Integer tag. For example, a recycled
        // text row (tag 0) offered for a vote item (type 10) is discarded and sns_item_type_10 is
        // inflated.
        if (convertView == null || (int) convertView.getTag() != type) {
            reset = true;
        }


        // Each branch pairs a TYPE constant with its layout and renderer class. A new renderer
        // object is made per call even when the view is reused.
        if (type == SNS_Item_Text.TYPE) {
            if (reset) {
                convertView = inflater.inflate(R.layout.sns_item_type_0, parent, false);
                convertView.setTag(SNS_Item_Text.TYPE);
            }
            snsii = new SNS_Item_Text(mSNS);

        } else if (type == SNS_Item_SingleImage.TYPE) {
            if (reset) {
                convertView = inflater.inflate(R.layout.sns_item_type_1, parent, false);
                convertView.setTag(SNS_Item_SingleImage.TYPE);
            }
            snsii = new SNS_Item_SingleImage(mSNS);

        } else if (type == SNS_Item_MultipleImage.TYPE) {
            if (reset) {
                convertView = inflater.inflate(R.layout.sns_item_type_2, parent, false);
                convertView.setTag(SNS_Item_MultipleImage.TYPE);
            }
            snsii = new SNS_Item_MultipleImage(mSNS);
        } else if (type == SNS_Item_Blog.TYPE) {
            if (reset) {
                convertView = inflater.inflate(R.layout.sns_item_type_3, parent, false);
                convertView.setTag(SNS_Item_Blog.TYPE);
            }
            snsii = new SNS_Item_Blog(mSNS);
        } else if (type == SNS_Item_SimpleUpdate.TYPE) {
            if (reset) {
                convertView = inflater.inflate(R.layout.sns_item_type_8, parent, false);
                convertView.setTag(SNS_Item_SimpleUpdate.TYPE);
            }

            snsii = new SNS_Item_SimpleUpdate(mSNS);

        } else if (type == SNS_Item_Vote.TYPE) {
            if (reset) {
                convertView = inflater.inflate(R.layout.sns_item_type_10, parent, false);
                convertView.setTag(SNS_Item_Vote.TYPE);
            }

            snsii = new SNS_Item_Vote(mSNS);

        }

        // Every item's type must be one of the six constants above; otherwise snsii is still null
        // here.
        return snsii.getView(mContext, newsList, position, convertView);
    }

    public void changeCommentNumber(int position, int cnt) {
        newsList.get(position).setCommentNumber(cnt);
        // Redraws the list so the rows show the new count.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
