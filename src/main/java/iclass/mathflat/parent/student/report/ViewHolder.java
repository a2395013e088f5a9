/*
 * Plain container of widget references for one past-report row: date, range and student-name
 * texts, PDF and comment areas, and four brief grade texts; it has no behavior of its own.
 */
package iclass.mathflat.parent.student.report;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    //지난 보고서들 각 항목 설정.
    LinearLayout Report_Item_Main_Box;
    TextView Report_Item_Date;
    TextView Report_Item_Range;
    TextView Report_Item_StudentName;
    LinearLayout Report_Item_PDF;

    LinearLayout Report_Item_Comment_Box;
    TextView Report_Item_Comment;

    //간략한 성적 정보 표시하기.
    TextView Report_Item_Brief_Grade_Total_Grade;
    TextView Report_Item_Brief_Grade_Behavior;
    TextView Report_Item_Brief_Grade_Unit;
    TextView Report_Item_Brief_Grade_Total_Sum;
}
