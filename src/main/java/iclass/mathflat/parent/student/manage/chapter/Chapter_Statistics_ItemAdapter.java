/*
 * Builds one pager page per sub-chapter from a list of Chapter_Statistics_Item_ChapterLittleList
 * entries, in the order of that list. Each page shows the sub-chapter name, its problem count and
 * correct rate, and per-state pattern counts. It also shows a check mark for a high rate and a
 * ranked list of up to five weak patterns taken from the sorted pattern items. Pages are added to
 * the pager when created and removed by identity when destroyed, so the returned view is also the
 * page's key object.
 */
package iclass.mathflat.parent.student.manage.chapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import iclass.mathflat.parent.student.R;

import java.util.ArrayList;

public class Chapter_Statistics_ItemAdapter extends PagerAdapter{
    Context mContext;
    LayoutInflater mInflater;
    /**
     * One entry per page; getCount returns its size, so position indexes it directly.
     */
    ArrayList<Chapter_Statistics_Item_ChapterLittleList> patternTable;


    public Chapter_Statistics_ItemAdapter(Context context,ArrayList<Chapter_Statistics_Item_ChapterLittleList> patternTable)
    {
        mContext = context;
        this.patternTable = patternTable;

    }

    @Override
    public View instantiateItem(ViewGroup pager, int position) {
        // The inflater is fetched here on every call and is reused below for the weak-pattern
        // rows, so it must be set before the loop.
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        view = mInflater.inflate(R.layout.statistics_item, null);

        TextView Statistics_Item_Chapter = (TextView)view.findViewById(R.id.Statistics_Item_Chapter);
        TextView Statistics_Item_CorrectRate = (TextView)view.findViewById(R.id.Statistics_Item_CorrectRate);
        TextView Statistics_Item_TotalProblemNumber = (TextView)view.findViewById(R.id.Statistics_Item_TotalProblemNumber);

        TextView Statistics_Item_Pattern_Number = (TextView)view.findViewById(R.id.Statistics_Item_Pattern_Number);
        TextView Statistics_Item_Pattern_Number1 = (TextView)view.findViewById(R.id.Statistics_Item_Pattern_Number1);
        TextView Statistics_Item_Pattern_Number2 = (TextView)view.findViewById(R.id.Statistics_Item_Pattern_Number2);
        TextView Statistics_Item_Pattern_Number3 = (TextView)view.findViewById(R.id.Statistics_Item_Pattern_Number3);
        TextView Statistics_Item_Pattern_Number4 = (TextView)view.findViewById(R.id.Statistics_Item_Pattern_Number4);
        TextView Statistics_Item_Pattern_Number5 = (TextView)view.findViewById(R.id.Statistics_Item_Pattern_Number5);

        LinearLayout Statistics_Item_Weak_Container = (LinearLayout)view.findViewById(R.id.Statistics_Item_Weak_Container);
        ImageView Statistics_Item_Check_CorrectRate = (ImageView)view.findViewById(R.id.Statistics_Item_Check_CorrectRate);



        Statistics_Item_Chapter.setText(patternTable.get(position).getChapterLittleName());

        int number = patternTable.get(position).getTotalProblemNumber();
        // With no answered problems, both the count and the rate show "-" instead of "0 문제" and "0
        // %".
        if(number == 0) {
            Statistics_Item_TotalProblemNumber.setText("-");
            Statistics_Item_CorrectRate.setText("-");
        }else {
            Statistics_Item_TotalProblemNumber.setText(String.valueOf(number).concat(" 문제"));
            Statistics_Item_CorrectRate.setText(patternTable.get(position).getCorrectRate().concat(" %"));
        }

        // Slot 6 holds the pattern total and goes in the first field; slots 1 to 5 fill Number1 to
        // Number5, and slot 0 (patterns with state 0) is not shown.
        int[] patternInfo = patternTable.get(position).getTotalPatternInfo();
        Statistics_Item_Pattern_Number.setText(String.valueOf(patternInfo[6]));
        Statistics_Item_Pattern_Number1.setText(String.valueOf(patternInfo[1]));
        Statistics_Item_Pattern_Number2.setText(String.valueOf(patternInfo[2]));
        Statistics_Item_Pattern_Number3.setText(String.valueOf(patternInfo[3]));
        Statistics_Item_Pattern_Number4.setText(String.valueOf(patternInfo[4]));
        Statistics_Item_Pattern_Number5.setText(String.valueOf(patternInfo[5]));

        // getCorrectRate returns a whole-number string, so it parses; with no answers it comes
        // back as "0" and the check stays hidden. For example, 9 correct of 10 gives "90", which
        // shows the check.
        int rate = Integer.valueOf(patternTable.get(position).getCorrectRate());
        if(90 <= rate ) {
            Statistics_Item_Check_CorrectRate.setVisibility(View.VISIBLE);
        }

        // Show at most five weak patterns (states 1 to 3)
        ArrayList<Chapter_Statistics_Item_UnitBasic> items = patternTable.get(position).getPatternItem();
        // getPatternItem sorts by state ascending, so state 0 patterns come first and are skipped,
        // and the state 1 patterns after them take the top ranks.
        for(int i = 0; i < items.size(); i++) {
            // The container's child count serves as both the rank counter and the limit.
            if(Statistics_Item_Weak_Container.getChildCount() == 5) break;

            Chapter_Statistics_Item_UnitBasic item = patternTable.get(position).getPatternItem().get(i);
            int state = item.getState();
            if(state == 0 || state >= 4) continue;

            View weak_view = mInflater.inflate(R.layout.statistics_weak_item, null);
            View Statistics_item_weak_titlebar = (View)weak_view.findViewById(R.id.Statistics_item_weak_titlebar);
            TextView Statistics_item_weak_ranka = (TextView)weak_view.findViewById(R.id.Statistics_item_weak_ranka);
            TextView Statistics_item_weak_unit = (TextView)weak_view.findViewById(R.id.Statistics_item_weak_unit);
            TextView Statistics_item_weak_rate = (TextView)weak_view.findViewById(R.id.Statistics_item_weak_rate);

            // The rank is the row's position: the first row added gets 1 and the fifth gets 5,
            // each followed by the localized rank suffix.
            Statistics_item_weak_ranka.setText(String.valueOf(Statistics_Item_Weak_Container.getChildCount()+1).concat(mContext.getString(R.string.Chapter_Statistics_ItemAdapter_Rank)));
            Statistics_item_weak_unit.setText(item.getPatternName());
            Statistics_item_weak_rate.setText(item.getRateStr().concat(" %"));

            // Each shown state (1, 2 or 3) gets its own title bar color; states filtered out above
            // never reach this switch.
            switch(state)
            {
                case 3: Statistics_item_weak_titlebar.setBackgroundColor(Color.parseColor("#ffd200"));
                    break;
                case 2: Statistics_item_weak_titlebar.setBackgroundColor(Color.parseColor("#ff8331"));
                    break;
                case 1: Statistics_item_weak_titlebar.setBackgroundColor(Color.parseColor("#ff5a5a"));
                    break;

            }

            Statistics_Item_Weak_Container.addView(weak_view);
        }



        // The same view is added and returned, which is what the identity test in isViewFromObject
        // and the removal in destroyItem rely on.
        pager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup pager, int position, Object view) {
        pager.removeView((View) view);
    }

    @Override
    public int getCount() {
        return patternTable.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {

        // Identity match: instantiateItem returns the page view itself as the key.
        return view == obj;
    }
}
