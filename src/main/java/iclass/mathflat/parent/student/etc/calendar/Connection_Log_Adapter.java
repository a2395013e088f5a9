/*
 * Shows connection log entries as list rows, each giving the date, who connected and the
 * connection count of one Connection_Log_Item. The inflater is looked up once in the constructor
 * and reused for every new row. getView reads entries straight from the list by position rather
 * than through getItem.
 */
package iclass.mathflat.parent.student.etc.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

class Connection_Log_Adapter extends BaseAdapter {
    
    ArrayList<Connection_Log_Item> mConnectionList;
    Context mContext;
    LayoutInflater mInflater;
     
    public Connection_Log_Adapter(ArrayList<Connection_Log_Item> connectionList, Context context) {
        mConnectionList = connectionList;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
     
    @Override
    public int getCount() {
        return mConnectionList.size();
    }
 
    @Override
    public Object getItem(int position) {
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        return 0;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String Date = mConnectionList.get(position).ConnectionDate;
        // The count is an int, so it is turned into a String first; passing an int to setText
        // would make TextView treat it as a resource ID.
        String Count = String.valueOf(mConnectionList.get(position).ConnectionCount);
        String Who = mConnectionList.get(position).WhoConnect;
        
        // A reused row keeps its old views, but all three texts below are set on every call, so no
        // earlier entry shows through.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.people_calendar_log_item, null);
        }
 
        TextView mConnectionDate = (TextView) convertView.findViewById(R.id.Log_Connection_Date);
        TextView mConnectionWho = (TextView) convertView.findViewById(R.id.Log_Connection_Who);
        TextView mConnectionCount = (TextView) convertView.findViewById(R.id.Log_Connection_Count);
        
        mConnectionDate.setText(Date);
        mConnectionWho.setText(Who);
        mConnectionCount.setText(Count);
        
        return convertView;
    }

}
