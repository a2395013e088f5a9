/*
 * Renders each scheduled book as a row whose date label, coloured bar and description split the
 * width by three weights that Schedule_ListItem.getWeight computes from the dates. The adapter
 * itself is the click listener for every row's remove button, and the row position travels in the
 * button's tag. After a yes in the confirm dialog, deleteSchedule posts a DELETE request for that
 * book and start date, then drops the item from the backing list at once, and the list is redrawn.
 */
package iclass.mathflat.parent.student.manage.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.DisplayInfo;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

public class Schedule_ListAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Holds the caller's list reference, so removals here change that list directly.
     */
    private final ArrayList<Schedule_ListItem> mItem;
    private final Context mContext;
    LayoutInflater inflater;

    public Schedule_ListAdapter(Context context, ArrayList<Schedule_ListItem> item){
        this.mContext = context;
        this.mItem = item;
    }

    @Override
    public int getCount() { return mItem.size(); }

    @Override
    public Object getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are recycled, so a reused view keeps its earlier settings unless something below
        // overwrites them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.schedule_item, null);
        }
        final Schedule_ListItem item = (Schedule_ListItem)getItem(position);

        final TextView Schedule_Item_Type = convertView.findViewById(R.id.Schedule_Item_Type);
        final View Schedule_Item_MainBar = convertView.findViewById(R.id.Schedule_Item_MainBar);
        final ImageButton Schedule_Item_RemoveButton = convertView.findViewById(R.id.Schedule_Item_RemoveButton);
        final TextView Schedule_Item_Description = convertView.findViewById(R.id.Schedule_Item_Description);
        final TextView Schedule_Item_Left_Date = convertView.findViewById(R.id.Schedule_Item_Left_Date);

        final int[] weight = item.getWeight();
        Schedule_Item_Type.setText(item.getBookType());
        Schedule_Item_Left_Date.setText(item.getCompleteDateStr());


        // Width 0 plus a weight makes LinearLayout split the row by the weights, which total about
        // 250: the date label gets the leading gap, the bar gets the schedule length and the
        // description gets the rest.
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight[0]);
        LinearLayout.LayoutParams mainBarParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight[1]);
        setMargins(mainBarParams);
        LinearLayout.LayoutParams daysParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight[2]);

        Schedule_Item_Left_Date.setLayoutParams(descriptionParams);
        Schedule_Item_MainBar.setLayoutParams(mainBarParams);

        // Bar colour follows book type, and two types share red. A type outside these six sets no
        // background, so a recycled row keeps its previous one.
        if (item.getBookType().equals("개념")) {
            Schedule_Item_MainBar.setBackgroundResource(R.drawable.bar_yellow);
        } else if (item.getBookType().equals("유형")){
            Schedule_Item_MainBar.setBackgroundResource(R.drawable.bar_red);
        } else if (item.getBookType().equals("개념+유형")){
            Schedule_Item_MainBar.setBackgroundResource(R.drawable.bar_red);
        } else if (item.getBookType().equals("워크북")){
            Schedule_Item_MainBar.setBackgroundResource(R.drawable.bar_green);
        } else if (item.getBookType().equals("서술형")){
            Schedule_Item_MainBar.setBackgroundResource(R.drawable.bar_blue);
        } else if (item.getBookType().equals("시험대비")) {
            Schedule_Item_MainBar.setBackgroundResource(R.drawable.bar_light_blue);
        }

        Schedule_Item_Description.setText(item.getBookName().concat(" - ").concat(item.getBookLevel()));
        Schedule_Item_Description.setLayoutParams(daysParams);



        // The position is stored on the button so the shared onClick knows which row to delete.
        Schedule_Item_RemoveButton.setTag(position);
        Schedule_Item_RemoveButton.setOnClickListener(this);

        return convertView;
    }

    private void setMargins(LinearLayout.LayoutParams params){
        // Densities below 1 are treated as 2. The margin is 5 scaled by density, e.g. density 3
        // gives 15 pixels top and bottom.
        float dp = DisplayInfo.DENSITY < 1f ? 2 : DisplayInfo.DENSITY;
        int margin = (int) (5 * dp);

        params.topMargin = margin;
        params.bottomMargin = margin;
    }

    /** 삭제 버튼 Tag 값을 보내기 위해 OnClickListener를 implement하였습니다. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Schedule_Item_RemoveButton) {
            // getView set the tag as an Integer; it is read back through its string form.
            final int position = Integer.valueOf(String.valueOf(v.getTag()));

            AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
            builder.setMessage("교재 목록에서 삭제 하시겠습니까?")
                    .setCancelable(true)
                    .setNegativeButton("네", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteSchedule(position);
                            notifyDataSetChanged();
                            try {
                                //딜레이 두기
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setPositiveButton("아니요", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * The server row is identified by student id, book code and start date. The item is removed
     * locally right after the request is made, without waiting for the reply; the reply only picks
     * which toast appears.
     */
    private void deleteSchedule(int position){
        PreferenceUser pu = new PreferenceUser(mContext);

        final Post post = new Post();
        post.put("StudentID", pu.getId());
        post.put("BookCode", mItem.get(position).getBookCode());
        post.put("StartDate", mItem.get(position).getStartDate());
        post.put("Mode", "DELETE");
        post.post("Study/Schedule/Set_Schedule.php",new PostHanddler() {
            @Override
            protected void onPostExecute(String result) {
                // Only the exact text "Success" counts as a successful delete.
                if("Success".equals(result)) {
                    Toast.makeText(mContext,"커리큘럼 맵에 기록되었습니다.", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mContext,"기록에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mItem.remove(position);
    }
}
