/*
 * Binds a list of messages to an expandable list where each group row shows one message's header
 * and its single child shows the body. The direction of each row is decided by comparing the
 * stored user ID from PreferenceUser with the item's receiver ID. For received messages the other
 * party's image and nickname come from the constructor; for sent ones the user's own are used.
 * Expanding an unread received message reports it read to the server, flips the item's flag and
 * redraws, so getGroupView then drops the highlight. setData swaps the whole backing list and
 * triggers a redraw.
 */
package iclass.mathflat.parent.student.message;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.SmartImageView;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

public class MessageViewer_ListAdapter extends BaseExpandableListAdapter {
    Context mContext;
    /**
     * Index of the last message at construction, so -1 for an empty list; setData leaves it
     * unchanged.
     */
    int hiddenMessageNum = 0;
    ArrayList<MessageViewer_ListItem> mListData;
    /**
     * Nickname and image key of the other party, used only for rows the current user received.
     */
    String someoneNickName;
    String someoneProfileImg;
    PreferenceUser pref;

    public MessageViewer_ListAdapter(Context context, ArrayList<MessageViewer_ListItem> listData,
                                     String someoneNickName, String someoneProfileImg)
    {
        this.mContext = context;
        this.mListData = listData;
        this.someoneNickName = someoneNickName;
        this.someoneProfileImg =someoneProfileImg;
        this.hiddenMessageNum = listData.size()-1;
        pref = new PreferenceUser(context);
    }


    @Override
    public void onGroupCollapsed(int groupPosition) {
       super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Only an unread message whose receiver is the current user is reported, so a sender
        // opening their own message never marks it read. The local flag is set right after the
        // request is started, without waiting for its reply, and notifyDataSetChanged makes
        // getGroupView repaint the row without the unread background.
        if(mListData.get(groupPosition).getChecked()==0)
        {
            if(pref.getId().equals(mListData.get(groupPosition).getReceiverID()))
            {
                Post post = new Post();
                post.put("MessageID",mListData.get(groupPosition).getMessageID());
                post.put("CheckDate", DateCalculate.getCurrentTime());
                post.post("Message_check.php", new PostHanddler());
                mListData.get(groupPosition).checked();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public LinearLayout getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Each group has at most one child, so the group position alone identifies it.
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new child view is inflated on every call and shows the full text of the group's
        // message.
        convertView = inflater.inflate(R.layout.message_viewer_child,parent, false);
        TextView messageView = (TextView) convertView.findViewById(R.id.message_viewer_contents);
        messageView.setText(mListData.get(groupPosition).getMessage());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, except when the list holds a single message with
        // empty text, which then reports none and cannot expand. Example: one item with text ""
        // gives 0, while one item with "hi", or two items of any text, give 1.
        if(mListData.size()==1 && mListData.get(0).getMessage().equals(""))
            return 0;
        else
            return 1;
    }

    @Override
    public LinearLayout getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        Log.d("그룹뷰0",String.valueOf(mListData.size()));
        return mListData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs come from the hash of the message ID's text rather than the position, so an item
        // keeps the same ID when its position changes, as hasStableIds promises.
        return String.valueOf(mListData.get(groupPosition).getMessageID()).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView subjectView,dateView,nickNameView,checkView;

        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.message_viewer_group , parent, false);
        }

        subjectView = (TextView)convertView.findViewById(R.id.message_viewer_subject);
        dateView = (TextView) convertView.findViewById(R.id.message_viewer_date);
        nickNameView = (TextView) convertView.findViewById(R.id.message_viewer_nickname);
        checkView = (TextView) convertView.findViewById(R.id.message_viewer_check);
        // A recycled row may come from another message: its read state is reset before binding.
        checkView.setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.message_viewer_layout).setBackgroundColor(Color.TRANSPARENT);
        String pImg;
        String nicName;
        // The current user is the receiver here: the avatar and nickname shown are the other
        // party's, the read label is hidden, and an unread message gets a light highlight.
        if(pref.getId().equals(mListData.get(groupPosition).getReceiverID()))
        {
            pImg = InitSet.host("https://media.studyhub.example//images/myProfileImg/")+ this.someoneProfileImg +"_s.jpg" ;
            nicName = this.someoneNickName;
            checkView.setVisibility(View.INVISIBLE);
            if(mListData.get(groupPosition).getChecked()==0) //확인을 안했다면.
            {
                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.message_viewer_layout);
                linearLayout.setBackgroundColor(0xffeeeeff);
            }
        }
        else
        {
            // The current user is the sender here: their own picture and nickname are shown, and
            // once the receiver has read the message the label shows the check date.
            pImg = InitSet.host("https://media.studyhub.example//images/myProfileImg/") + pref.getPicture() + "_s.jpg";
            nicName = pref.getNickname();

            if(mListData.get(groupPosition).getChecked()==1)
            {
                checkView.setText(mListData.get(groupPosition).getCheckDate());
            }
        }
        ((SmartImageView) convertView.findViewById(R.id.message_viewer_profileimg)).setImageUrl(pImg);// 프로필이미지 적용
        // This applies to both branches, but for received messages the label is already invisible,
        // so the unread text only appears on the sender's rows.
        if(mListData.get(groupPosition).getChecked()==0) //확인을 안했다면.
        {
            checkView.setText("안읽음");
        }
        dateView.setText(mListData.get(groupPosition).getSendDate());
        subjectView.setText(mListData.get(groupPosition).getSubject());
        nickNameView.setText(nicName);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * The adapter keeps the passed list itself, and notifyDataSetChanged makes the list query
     * counts and views again.
     */
    public void setData(ArrayList<MessageViewer_ListItem> mListData)
    {
        this.mListData = mListData;
        notifyDataSetChanged();
    }
}
