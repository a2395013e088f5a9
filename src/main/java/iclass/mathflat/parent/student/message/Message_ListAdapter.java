/*
 * Shows the message inbox as a flat list, one row per Message_Item, with avatar, nickname,
 * relative send time and subject. Rows are recycled, so each bind first restores the layout
 * defaults captured when a row was inflated and then applies this item's state. Sent messages show
 * the send icon and a read label, and unread received ones get a highlighted background. getItems
 * hands out the backing list itself, so changes made through it appear only after the adapter is
 * notified.
 */
package iclass.mathflat.parent.student.message;

import iclass.mathflat.parent.student.InitSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.imageview.SmartImageView;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

public class Message_ListAdapter extends BaseAdapter
{
    private final Context mContext;
    private final ArrayList<Message_Item> messageItem;
    PreferenceUser pref;
    // Layout defaults of a freshly inflated row, restored before each bind
    private int defaultIconVisibility, defaultCheckVisibility;
    private CharSequence defaultCheckText;
    /**
     * Kept as a ConstantState so each bind creates its own Drawable with newDrawable instead of
     * attaching one instance to several rows; it is null when the layout has no background.
     */
    private Drawable.ConstantState defaultBackground;

    public Message_ListAdapter(Context context, ArrayList<Message_Item> listData)
    {
        this.mContext = context;
        this.messageItem = listData;
        this.pref = new PreferenceUser(context);
    }


    public ArrayList<Message_Item> getItems()
    {
        return this.messageItem;
    }
    @Override
    public int getCount() {
        Log.d("사이즈",String.valueOf(messageItem.size()));
        return this.messageItem.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messageItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, so an ID does not follow its item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //Item 객체 참조변수
        SmartImageView profileImageView; //프로필 사진 이미지뷰 참조 변수
        TextView nicknameView, dateView, textView; //닉네임, 날짜, 최근메시지 출력 뷰 참조 변수
        ImageView newMsgWarnView;
        TextView checkView;
        //ConvertView가 기존에 생성되었는 지 확인
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.message_item , parent, false);
            // Captured on every fresh inflation from the same layout, so later captures only
            // overwrite the fields with the same defaults.
            defaultIconVisibility = convertView.findViewById(R.id.message_receive_icon).getVisibility();
            TextView freshCheck = (TextView) convertView.findViewById(R.id.message_check);
            defaultCheckVisibility = freshCheck.getVisibility();
            defaultCheckText = freshCheck.getText();
            Drawable freshBackground = convertView.findViewById(R.id.message_layout).getBackground();
            defaultBackground = freshBackground == null ? null : freshBackground.getConstantState();
        }

        // The tag holds the position this row currently shows and is rewritten on every bind.
        convertView.setTag(position); //태그설정 = 포지션

        //뷰 참조 변수 설정
        profileImageView = (SmartImageView)convertView.findViewById(R.id.message_profileimg);
        nicknameView = (TextView) convertView.findViewById(R.id.message_nickname);
        dateView = (TextView) convertView.findViewById(R.id.message_date);
        textView = (TextView) convertView.findViewById(R.id.message_text);
        checkView = (TextView)convertView.findViewById(R.id.message_check);
        newMsgWarnView = (ImageView) convertView.findViewById(R.id.message_receive_icon);
        FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.message_layout);
        // Without this reset, a recycled row that last showed a sent or unread message would keep
        // its icon, read text or highlight.
        newMsgWarnView.setVisibility(defaultIconVisibility);
        checkView.setVisibility(defaultCheckVisibility);
        checkView.setText(defaultCheckText);
        frameLayout.setBackgroundDrawable(defaultBackground == null ? null : defaultBackground.newDrawable());

        // isReceived 0 marks a message the user sent. The icon and label become visible, and the
        // label reads as read only once the receiver has checked the message; otherwise it keeps
        // the layout's default text.
        if(messageItem.get(position).getIsReceived() == 0)
        {
            newMsgWarnView.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.VISIBLE);
            if(messageItem.get(position).getIsChecked() == 1)
            {
                checkView.setText("읽음");
            }
        }
        else if(messageItem.get(position).getIsChecked() == 0) //새로운 메시지가 왔을 경우
        {
            frameLayout.setBackgroundColor(0xffeeeeff);
        }

        String pImg = InitSet.host("https://media.studyhub.example/images/myProfileImg/")
                + messageItem.get(position).getProfileImgURL() + "_s.jpg"; //프로필 사진 파일 이름
        String nickname =  messageItem.get(position).getSomeoneNickName(); //닉네임
        profileImageView.setImageUrl(pImg); //프로필 이미지 적용
        nicknameView.setText(nickname); // 닉네임 적용
        // DateCalculate.getTimeState turns the raw send date into the text shown.
        dateView.setText(DateCalculate.getTimeState(messageItem.get(position).getMessageDate())); // 날짜-시간 적용
        textView.setText(messageItem.get(position).getSubject()); //메시지 제목 적용

        return convertView;
    }
}
