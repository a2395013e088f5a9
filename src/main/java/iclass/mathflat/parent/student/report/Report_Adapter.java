/*
 * Feeds monthly report rows to a ListView, one Report_Item per row. getView fills a recycled row
 * from the item and the stored student name and opens the row's PDF on tap. For a user id starting
 * with "T", tapping the row also opens a dialog where the comment can be edited. Submitting that
 * dialog posts the comment to the server; on success the comment is written into the item and the
 * rows are refreshed. The item list is the one passed in by Report_Month, so both hold the same
 * items.
 */
package iclass.mathflat.parent.student.report;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import iclass.mathflat.parent.student.InitSet;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.newmath.PDFUtils;
import iclass.mathflat.parent.student.util.DateCalculate;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PostHanddler;
import iclass.mathflat.parent.student.util.PreferenceUser;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Report_Adapter extends BaseAdapter {


    private final Context mContext;
    /**
     * The list is held by reference, not copied, so setComment on these items changes what
     * Report_Month's list holds.
     */
    private final ArrayList<Report_Item> mItem;
    private final PreferenceUser mPref;
    private ProgressDialog mProgressDialog;
    private final Report_Month mReportMonth;

    public Report_Adapter(final Context mContext, Report_Month reportMonth, final ArrayList<Report_Item> mItem) {
        this.mContext = mContext;
        mPref = new PreferenceUser(mContext);
        this.mItem = mItem;
        mReportMonth = reportMonth;
        // Without a fragment attached to an activity, the progress dialog is not built and stays
        // null. The comment dialog also needs that activity.
        if (mReportMonth == null || mReportMonth.getActivity() == null) return;
        mProgressDialog = new ProgressDialog(mReportMonth.getActivity());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("자료를 받는 중입니다.");
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int i) {
        return mItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * This one holder is shared and rebound on each getView call, so it only describes the row of
     * the current call.
     */
    ViewHolder holder;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The inflater is stored in a field here, so commentModifyDialog can only run after at
            // least one row has been created.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.report_item, null);
            holder = new ViewHolder();
            holder.Report_Item_Main_Box = (LinearLayout) view.findViewById(R.id.Report_Item_Main_Box);
            holder.Report_Item_Date = (TextView) view.findViewById(R.id.Report_Item_Date);
            holder.Report_Item_StudentName = (TextView) view.findViewById(R.id.Report_Item_StudentName);
            holder.Report_Item_Range = (TextView) view.findViewById(R.id.Report_Item_Range);
            holder.Report_Item_Brief_Grade_Unit = (TextView) view.findViewById(R.id.Report_Item_Brief_Grade_Unit);
            holder.Report_Item_Brief_Grade_Behavior = (TextView) view.findViewById(R.id.Report_Item_Brief_Grade_Behavior);
            holder.Report_Item_Brief_Grade_Total_Sum = (TextView) view.findViewById(R.id.Report_Item_Brief_Grade_Total_Sum);
            holder.Report_Item_Brief_Grade_Total_Grade = (TextView) view.findViewById(R.id.Report_Item_Brief_Grade_Total_Grade);
            holder.Report_Item_Comment = (TextView) view.findViewById(R.id.Report_Item_Comment);
            holder.Report_Item_Comment_Box = (LinearLayout) view.findViewById(R.id.Report_Item_Comment_Box);
            holder.Report_Item_PDF = (LinearLayout) view.findViewById(R.id.Report_Item_PDF);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Recycled rows keep their old listener, so the else branch must clear it for other users.
        // The row position is stored as a tag and read back on click.
        if (mPref.getId().startsWith("T")) {
            holder.Report_Item_Main_Box.setTag(i);
            holder.Report_Item_Main_Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.valueOf(String.valueOf(view.getTag()));
                    commentModifyDialog(position);
                }
            });
        } else {
            holder.Report_Item_Main_Box.setOnClickListener(null);
        }
        Report_Item item = mItem.get(i);
        // The student name comes from preferences, not from the item, so every row shows the same
        // name.
        holder.Report_Item_Date.setText(item.getYearMonth());
        holder.Report_Item_StudentName.setText(mPref.getStudentName());
        holder.Report_Item_Range.setText(item.getRange());
        holder.Report_Item_Brief_Grade_Unit.setText(item.getBrief_1());
        holder.Report_Item_Brief_Grade_Behavior.setText(item.getBrief_2());
        holder.Report_Item_Brief_Grade_Total_Sum.setText(item.getBrief_3());
        holder.Report_Item_Brief_Grade_Total_Grade.setText(item.getBrief_4());
        // A missing, empty or literal "null" comment hides the comment box.
        if (item.getComment() != null && !item.getComment().equals("") && !item.getComment().equals("null")) {
            holder.Report_Item_Comment_Box.setVisibility(View.VISIBLE);
            holder.Report_Item_Comment.setText(item.getComment());
        } else {
            holder.Report_Item_Comment_Box.setVisibility(View.GONE);
        }
        // The position is kept in the tag so a click opens the PDF of the item most recently bound
        // to this row.
        holder.Report_Item_PDF.setTag(i);
        holder.Report_Item_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.valueOf(String.valueOf(view.getTag()));
                showPDF(mItem.get(position).getPDF_FIle());
            }
        });
        return view;
    }

    private void showPDF(final String f) {
        // InitSet turns the file name into a full address, which is handed to PDFUtils to open.
        final String uri = InitSet.getPDFReport(f);
        PDFUtils.INSTANCE.openPdfFile(mContext, Uri.parse(uri));
    }

    private LayoutInflater inflater;
    private AlertDialog mCommentDialog;
    private File mPDFFile;

    /**
     * Builds a copy of the row's summary with an editable comment prefilled from the item, then
     * shows it. mReportMonth must still be attached to an activity here.
     */
    private void commentModifyDialog(final int index) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mReportMonth.getActivity());
        View view = inflater.inflate(R.layout.report_item_comment_modify, null);
        TextView Report_Item_Comment_Date = (TextView) view.findViewById(R.id.Report_Item_Comment_Date);
        TextView Report_Item_Comment_StudentName = (TextView) view.findViewById(R.id.Report_Item_Comment_StudentName);
        TextView Report_Item_Comment_Range = (TextView) view.findViewById(R.id.Report_Item_Comment_Range);
        TextView Report_Item_Comment_Brief_Grade_Unit = (TextView) view.findViewById(R.id.Report_Item_Comment_Brief_Grade_Unit);
        TextView Report_Item_Comment_Brief_Grade_Behavior = (TextView) view.findViewById(R.id.Report_Item_Comment_Brief_Grade_Behavior);
        TextView Report_Item_Comment_Brief_Grade_Total_Sum = (TextView) view.findViewById(R.id.Report_Item_Comment_Brief_Grade_Total_Sum);
        TextView Report_Item_Comment_Brief_Grade_Total_Grade = (TextView) view.findViewById(R.id.Report_Item_Comment_Brief_Grade_Total_Grade);
        final EditText Report_Item_Comment = (EditText) view.findViewById(R.id.Report_Item_Comment_Comment);
        LinearLayout Report_Item_Comment_Box = (LinearLayout) view.findViewById(R.id.Report_Item_Comment_Comment_Box);
        Button Report_Item_Comment_Submit = (Button) view.findViewById(R.id.Report_Item_Comment_Submit);
        final Report_Item item = mItem.get(index);

        Report_Item_Comment_Date.setText(item.getYearMonth());
        Report_Item_Comment_StudentName.setText(mPref.getStudentName());
        Report_Item_Comment_Range.setText(item.getRange());
        Report_Item_Comment_Brief_Grade_Unit.setText(item.getBrief_1());
        Report_Item_Comment_Brief_Grade_Behavior.setText(item.getBrief_2());
        Report_Item_Comment_Brief_Grade_Total_Sum.setText(item.getBrief_3());
        Report_Item_Comment_Brief_Grade_Total_Grade.setText(item.getBrief_4());
        Report_Item_Comment.setText(item.getComment());

        Report_Item_Comment_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copying the field now matters because a reply can arrive after another dialog
                // has replaced mCommentDialog.
                final AlertDialog dialog = mCommentDialog;
                final String comment = Report_Item_Comment.getText().toString();
                Post mPost = new Post();
                mPost.put("StudentID", mPref.getStudentID());
                mPost.put("Comment", comment);
                mPost.put("ReportID", item.getID());
                mPost.put("DateTime", DateCalculate.getCurrentTime());
                // A reply other than "Success", or one without a result key, leaves the dialog
                // open and the item unchanged.
                mPost.post("Study/Report/Update_Report_Comment.php", new PostHanddler() {
                    @Override
                    public void onSuccess(JSONObject jObj) {
                        try {
                            String result = jObj.getString("result");
                            if(result.equals("Success")) {
                                // dialog holds the dialog whose Submit was pressed.
                                if(dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // The local comment changes only after the server confirms. The
                                // text is the one read when Submit was pressed.
                                item.setComment(comment);
                                // Rebinding all rows makes the list show the new comment, and its
                                // box too if the comment was empty before.
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        builder.setView(view);
        mCommentDialog = builder.create();
        // Only outside touches are blocked. The back key can still cancel the dialog, and the
        // typed text is then dropped.
        mCommentDialog.setCanceledOnTouchOutside(false);
        mCommentDialog.show();
    }
}
