/*
 * Holds one scheduled book with yyyyMMdd start and end dates and turns them into display data for
 * Schedule_ListAdapter: a short date range and three layout weights. The weights place a bar on a
 * 250-unit track where each month counts as 30 units, measured from the owning Schedule's
 * mStartMonth, and the bar is capped at 180 units.
 */
package iclass.mathflat.parent.student.manage.schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class Schedule_ListItem {
    private final String BookCode;
    private final String BookName;
    private final String BookType;
    private final String BookLevel;
    private final String StartDate;
    private final String EndDate;

    int Complete;


    /**
     * Kept only to read mStartMonth when laying out the bar.
     */
    private final Schedule schedule;

    public Schedule_ListItem(String bookCode, String bookType, String bookName, String bookLevel, String startDate, String endDate, int complete, Schedule schedule){
        this.BookCode = bookCode;
        this.BookName = bookName;
        this.BookType = bookType;
        this.BookLevel = bookLevel;
        this.StartDate = startDate;
        this.EndDate = endDate;
        this.schedule = schedule;
        this.Complete = complete;
    }

    public String getBookCode() { return BookCode; }
    public String getStartDate() { return StartDate; }
    public String getEndDate() { return EndDate; }
    public String getBookName() { return BookName; }
    public String getBookLevel() { return BookLevel; }
    public String getBookType() { return BookType; }

    /**
     * Returns {leading gap, bar length, remaining space}. For a future start from May 8 to May 24
     * with mStartMonth 5: main 0, margin 0*30+30+8 = 38, ed 24-8 = 16, bar 16, rest 250-38-16 =
     * 196.
     */
    public int[] getWeight(){
        //5월 8일 ~ 5월 24일 = 16
        int[] w = new int[3];

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

        Date time1, time2;

        try {
            time1 = format.parse(StartDate);
            time2 = format.parse(EndDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable dates fall back to the current time for both ends.
            time1 = new Date();
            time2 = new Date();
        }

        Calendar today = Calendar.getInstance(Locale.KOREA);
        Calendar st_calendar = Calendar.getInstance(Locale.KOREA);
        Calendar et_calendar = Calendar.getInstance(Locale.KOREA);

        st_calendar.setTime(time1);
        et_calendar.setTime(time2);


        int sy = st_calendar.get(Calendar.YEAR);
        int ey = et_calendar.get(Calendar.YEAR);

        int sm = st_calendar.get(Calendar.MONTH) + 1;
        int em = et_calendar.get(Calendar.MONTH) + 1;

        int sd = st_calendar.get(Calendar.DATE);
        int ed = et_calendar.get(Calendar.DATE);


        int margin = 0, main = 0;



        /** 스케쥴이 지난 일인지 체크 */
        if (st_calendar.getTimeInMillis() < today.getTimeInMillis()){
            //지난 일이므로 margin은 30, 기준 월부터 거리 체크

            main = em - schedule.mStartMonth;
            // A start before this moment counts as past, including a start earlier today, since
            // the parsed date is midnight. The bar then starts after a fixed 30-unit gap and runs
            // from mStartMonth to the end, e.g. mStartMonth 3 and an end of May 24 give main 2,
            // bar 2*30+24 = 84, rest 136.
            margin = 30;
        } else {
            //아닐 경우 margin에 거리 체크
            main = em - sm;
            // For a future start, the gap covers the months since mStartMonth plus 30 plus the
            // start day, and the day part of the bar shrinks to the end day minus the start day.
            margin = (sm - schedule.mStartMonth) * 30 + 30 + sd;
            ed = ed - sd;
        }

        // A negative month span is read as crossing into a new year when the end year is later,
        // adding 12. Otherwise the bar is zeroed.
        if (main < 0){
            //사이값이 음수 = 연도가 넘어감
            if ( sy < ey ){
                //소 연도가 더 낮으므로 연도 감지, 큰 연도가 더 최신
                main = main + 12;
            } else {
                //그게 아니면 0 처리
                main = 0;
                ed = 0;
            }
        }

        int left_length = (main * 30) + ed;


        /** -- 최대 180으로 제한 -- */

        if (left_length > 180) {
            left_length = 180;
        }

        // The rest is whatever remains of 250 after the gap and the capped bar.
        int res = 250 - margin - left_length;

        w[0] = margin; w[1] = left_length; w[2] = res;

        return w;
    }

    /**
     * Integer.valueOf drops the zero padding, so 20200105 shows as "1-5". Both dates must hold at
     * least eight characters.
     */
    public String getCompleteDateStr(){
        /** 2020-01-01 20200101 ----> 1-1 ~ 1-15*/

        String st = String.valueOf(Integer.valueOf(StartDate.substring(4, 6)))
                .concat("-")
                .concat(String.valueOf(Integer.valueOf(StartDate.substring(6, 8))))
                .concat(" ~ ");
        String et = String.valueOf(Integer.valueOf(EndDate.substring(4, 6)))
                .concat("-")
                .concat(String.valueOf(Integer.valueOf(EndDate.substring(6, 8))));

        return st.concat(et);
    }
}
