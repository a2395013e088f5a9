/*
 * Binds one list row per small chapter. Each row shows the chapter name, the correct rate taken
 * from the parallel patternLittleCorrectRate list at the same position, and a GridView_Height of
 * the chapter's pattern cells. Tapping a cell passes that pattern's code to the fragment given to
 * the constructor. The two lists must stay aligned by index, and the rate list must be at least as
 * long as listItem, or the rate lookup in getView fails.
 */
package iclass.mathflat.parent.student.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.widget.GridView_Height;

import java.util.ArrayList;

public class Pattern_List_ListAdapter extends BaseAdapter{
    private final Context mContext;
    private final ArrayList<Pattern_List_Item_ChapterLittle> listItem;
    private final ArrayList<Pattern_List_Item_ChapterLittle_Rate> patternLittleCorrectRate;
    private final OnPatternClickListener mListener;


    protected interface OnPatternClickListener{
        void onPatternClick(String patternCode);
    }



    public Pattern_List_ListAdapter(Context context
            , ArrayList<Pattern_List_Item_ChapterLittle> listItem
            , ArrayList<Pattern_List_Item_ChapterLittle_Rate> patternLittleCorrectRate
            , Fragment patternFragment
    ){
        mContext = context;
        this.listItem = listItem;
        this.patternLittleCorrectRate = patternLittleCorrectRate;
        // The fragment must implement OnPatternClickListener; otherwise this cast throws
        // ClassCastException when the adapter is created.
        mListener = (OnPatternClickListener)patternFragment;

    }



    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Context context = mContext;

        // Only the row layout is recycled; the grid adapter and click listener below are rebuilt
        // on every call, so a reused row shows the current chapter's patterns.
        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.pattern_item, parent, false);
        }

        Pattern_List_Item_ChapterLittle item = (Pattern_List_Item_ChapterLittle) getItem(position);

        final ArrayList<Pattern_List_Item_UnitGrid> gridItem = item.getPatternItem();

        Pattern_List_GridAdapter adapter = new Pattern_List_GridAdapter(context, gridItem);

        TextView mListContentsName = v.findViewById(R.id.report_pattern_list_name);
        TextView mListContentsRate = v.findViewById(R.id.report_pattern_list_rate);
        GridView_Height mGridView = v.findViewById(R.id.report_pattern_list_grid);


        mListContentsName.setText(item.getChapterLittleName());
        // getCorrectRate returns only the number, so the percent sign is appended here.
        mListContentsRate.setText(patternLittleCorrectRate.get(position).getCorrectRate()
                + " %"
        );

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tapped cell's index within the chapter's pattern list, not
                // the row position; gridItem is captured anew on each bind.
                mListener.onPatternClick(gridItem.get(position).getPatternCode());
            }
        });
        mGridView.setAdapter(adapter);
        mGridView.setExpanded(true);

        return v;
    }

}
