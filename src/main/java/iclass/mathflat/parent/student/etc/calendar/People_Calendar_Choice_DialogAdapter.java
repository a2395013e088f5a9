/*
 * Supplies the three fixed labels of the fee choice dialog. A row's position is the which index
 * that the calendar screen's click handler checks, so reordering commandArray changes the action
 * each row triggers.
 */
package iclass.mathflat.parent.student.etc.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

/**
 * 상담기록/회비결제/회비 결제일 선택지를 보여주는 어댑터
 */

public class People_Calendar_Choice_DialogAdapter extends BaseAdapter {
    
    String[] commandArray  = {"상담 기록하기", "회비 결제 기록", "회비 결제일로"};
    private final Context mContext;
    LayoutInflater inflater;
    
    public People_Calendar_Choice_DialogAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return commandArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; callers use only the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on first inflation; a recycled row is reused and only its text
        // is reset.
        if(convertView == null){
            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.online_study_piece_my_choice_dialog_listitem, parent, false);
        }
        
        TextView Online_Study_Piece_My_Choice_Text = (TextView)convertView.findViewById(R.id.Online_Study_Piece_My_Choice_Text);
        Online_Study_Piece_My_Choice_Text.setText(commandArray[position]);

        return convertView;
    }
}
