/*
 * Shows the student's monthly reports as a list. onCreateView inflates the layout and starts a
 * request for the report list. When the reply arrives, it builds Report_Item objects, toggles the
 * empty message and sets a new Report_Adapter that shares the same item list. The fragment passes
 * itself to the adapter so the adapter can open dialogs on its activity.
 */
package iclass.mathflat.parent.student.report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.util.BaseFragment;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_Month extends BaseFragment {
    private Context mContext;
    Report_Month mReport_Month;
    private ListView Report_Month_Listview;
    private TextView Report_Month_Empty;
    private ArrayList<Report_Item> mItem;
    Report_Adapter mAdapter;
    private PreferenceUser mPref;
    private LayoutInflater mInflater;
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base context is used for preferences and for inflation in the adapter; dialogs use
        // the fragment's activity instead.
        mContext = getActivity().getBaseContext();
        mInflater = inflater;
        mPref = new PreferenceUser(mContext);
        mReport_Month = this;
        v = mInflater.inflate(R.layout.report_month, null);
        Report_Month_Listview = (ListView) v.findViewById(R.id.Report_Month_Listview);
        Report_Month_Empty = (TextView) v.findViewById(R.id.Report_Month_Empty);
        getReportMonthList();
        return v;
    }

    private void getReportMonthList() {

        Post mPost = new Post();
        mPost.put("StudentID", mPref.getStudentID());
        mPost.post("Study/Report/Get_Report_Month_List.php", new PostHanddler() {
            @Override
            public void onSuccess(JSONObject jObj) {
                // Each reply gets a fresh list, so an old adapter keeps the list it was given.
                mItem = new ArrayList<>();
                try {
                    String result = jObj.getString("result");
                    if (result.equals("Success")) {
                        JSONArray mList = jObj.getJSONArray("Report_List");
                        for (int i = 0; i < mList.length(); i++) {
                            JSONObject item = mList.getJSONObject(i);
                            int ID = item.getInt("ID");
                            String YearMonth;
                            String Range;
                            String PDF_File;
                            String Brief_1;
                            String Brief_2;
                            String Brief_3;
                            String Brief_4;
                            // getString throws JSONException when a key is missing, which abandons
                            // the whole reply, so no adapter is set.
                            String Comment = item.getString("Comment");
                            PDF_File = item.getString("FileName");
                            Range = item.getString("Chapter");
                            Brief_1 = item.getString("Brief_1");
                            Brief_2 = item.getString("Brief_2");
                            Brief_3 = item.getString("Brief_3");
                            Brief_4 = item.getString("Brief_4");
                            String mYear_Month = item.getString("YearMonth");
                            // YearMonth must hold at least six characters. Characters 3-4 become
                            // the two-digit year and characters 5-6 the month, whose leading zero
                            // the int parse drops, so a month part "07" shows as "7" after the
                            // year and ". ".
                            YearMonth = new StringBuilder(mYear_Month.substring(2, 4)).append(". ").append(String.valueOf(Integer.valueOf(mYear_Month.substring(4, 6)))).toString();
                            mItem.add(new Report_Item(ID, YearMonth, Range, Brief_1, Brief_2, Brief_3, Brief_4, Comment, PDF_File));
                        }
                        // The empty message only changes on a "Success" reply; other results leave
                        // the screen as it was.
                        if (mItem.size() == 0) Report_Month_Empty.setVisibility(View.VISIBLE);
                        else Report_Month_Empty.setVisibility(View.GONE);
                        mAdapter = new Report_Adapter(mContext, mReport_Month, mItem);
                        Report_Month_Listview.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
