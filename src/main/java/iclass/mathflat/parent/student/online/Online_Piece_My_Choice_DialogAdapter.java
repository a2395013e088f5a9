/*
 * Supplies the rows of a choice dialog, one row per string in the given command array, each
 * showing that string as its text. getItem returns null, so a click handler has to look up the
 * command by position. Rows are reused when the list passes back a recycled view.
 */
package iclass.mathflat.parent.student.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

public class Online_Piece_My_Choice_DialogAdapter extends BaseAdapter {

    String[] commandArray;
    LayoutInflater inflater;
    private final Context mContext;

    public Online_Piece_My_Choice_DialogAdapter(Context c, String[] commandsParam) {
        mContext = c;
        commandArray = commandsParam;
    }

    @Override
    public int getCount() {
        return commandArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers index the command array by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            // The inflater is cached in a field the first time a row has to be inflated.
            inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.online_study_piece_my_choice_dialog_listitem, parent, false);
        } else {
            v = convertView;
        }

        TextView Command_Name = (TextView) v.findViewById(R.id.Online_Study_Piece_My_Choice_Text);
        Command_Name.setText(commandArray[position]);
        return v;
    }

}
