/*
 * Formats the current time and parsed timestamps as Korean-locale strings for display. Simple
 * getters format the clock directly. getWeekCode and getNextWeek build year-plus-week codes and
 * share weekYear to pick the right year near New Year. getTimeState and getBlogTimeState parse a
 * "yyyy-MM-dd HH:mm:ss" string, use now if parsing fails, and turn it into relative or split
 * labels. No state is kept, so every call reads the system clock afresh.
 */
package iclass.mathflat.parent.student.util

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateCalculate {

    /**
     * Durations in seconds, compared with elapsed seconds in getTimeState: HOUR is 3600, DAY
     * 86400, FOUR_DAY 5 × 86400 = 432000.
     */
    private const val HOUR = 60 * 60.toLong()
    private const val DAY = HOUR * 24
    private const val FOUR_DAY = DAY * 5


    @JvmStatic
    val currentTime: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(Date())

    /**
     * Shifts Calendar's 1-based DAY_OF_WEEK so Sunday is 0 and Saturday 6, the order dayChar's
     * table expects.
     */
    fun getDayInt(): Int {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
    }

    fun getWeekFirstTime(): String {
        var aFirstTime = ""
        val calendar = Calendar.getInstance()
        val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val toMonday = currentDayOfWeek - 1
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.KOREA)
        val now = Date()
        val time = 10 * 60 * 60 * 1000
        // Subtracts 10 hours plus toMonday days in milliseconds, so before 10:00 the result lands
        // a day earlier; e.g. Wednesday gives currentDayOfWeek 3 and toMonday 2.
        now.time = now.time - time - toMonday * 24 * 60 * 60 * 1000
        aFirstTime = sdf.format(now)

        return aFirstTime
    }

    @JvmStatic
    val dayChar: String
        get() {
            var aChar = ""
            when (getDayInt()) {
                0 -> aChar = "일"
                1 -> aChar = "월"
                2 -> aChar = "화"
                3 -> aChar = "수"
                4 -> aChar = "목"
                5 -> aChar = "금"
                6 -> aChar = "토"

            }
            return aChar
        }

    //현재 시간을 HH:mm:ss String으로 나타냄.
    val currentOnlyTime: String
        get() = SimpleDateFormat("HH:mm:ss", Locale.KOREA).format(Date())

    /**
     * 공지사항 날짜 문자열을 그대로 반환 (10자 미만이면 예외 발생)
     */
    @JvmStatic
    fun getNoticeDate(aDate: String): String {
        val subYear = aDate.substring(6, 10)
        var subDate = ""

        subDate = aDate
        return subDate
    }

    fun getWeekCode(): String {
        var aWeekCode = ""
        var aWeekStr = ""
        val calendar = Calendar.getInstance()
        val aWeek = calendar.get(Calendar.WEEK_OF_YEAR)   // 이번주 주차
        if (aWeek < 10)
            aWeekStr = "0" + aWeek
        else
            aWeekStr = aWeek.toString()
        // Week-based year followed by a zero-padded week, e.g. week 5 of 2024 gives "202405".
        aWeekCode = "" + weekYear(calendar) + aWeekStr
        return aWeekCode
    }

    /**
     * A WEEK_OF_YEAR value can belong to a neighbouring year: a December date that Calendar puts
     * in week 1 counts toward the next year, and a January date in week 52 or 53 counts toward the
     * previous one, e.g. December 2024 in week 1 yields 2025.
     */
    private fun weekYear(calendar: Calendar): Int {
        val year = calendar.get(Calendar.YEAR)
        val week = calendar.get(Calendar.WEEK_OF_YEAR)
        val month = calendar.get(Calendar.MONTH)
        return when {
            month == Calendar.DECEMBER && week == 1 -> year + 1
            month == Calendar.JANUARY && week >= 52 -> year - 1
            else -> year
        }
    }

    @JvmStatic
    fun getNextWeek(): String {
        var aWeekCode = ""
        var aWeekStr = ""
        var aYear = 0
        val calendar = Calendar.getInstance()
        // Adding seven days lets Calendar roll over month and year before the week is read.
        calendar.add(Calendar.DAY_OF_YEAR, 7)
        val aWeek = calendar.get(Calendar.WEEK_OF_YEAR)   // 다음주 주차
        aYear = weekYear(calendar)
        if (aWeek < 10)
            aWeekStr = "0" + aWeek
        else
            aWeekStr = aWeek.toString()
        aWeekCode = "" + aYear + aWeekStr
        return aWeekCode
    }

    /**
     * 날짜 문자열을 경과 시간 표시로 변환
     * 오전, 오후, 요일 표시, 15:39 -> 3:39
     */
    @JvmStatic
    fun getTimeState(aDate: String?): String {
        // This ParsePosition overload returns null rather than throwing on text that does not
        // match, which the next check relies on.
        var date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).parse(aDate, ParsePosition(0))
        if (date == null)// 파싱에 실패하면 현재 시간을 사용함.
            date = Date()
        val calendar = Calendar.getInstance(Locale.KOREA)
        calendar.time = date
        // 오전 오후 판단( 0:오전, 1:오후 )
        var amPm = "오전"
        if (calendar.get(Calendar.AM_PM) == 0) {
            amPm = "오전"
        } else {
            amPm = "오후"

        }
        var hour = calendar.get(Calendar.HOUR).toString()// 0(00시) ~ 11(오전 11시)/오후 11시
        var min = calendar.get(Calendar.MINUTE).toString()
        val month = (calendar.get(Calendar.MONTH) + 1).toString()
        val day = calendar.get(Calendar.DATE).toString()

        // Calendar.HOUR reports noon as 0 with AM_PM set, so 12:05 shows as "오후 12:05".
        if (amPm == "오후" && hour == "0")
            hour = "12"
        if (calendar.get(Calendar.MINUTE) in 0..9) {
            min = "0$min"// 한 자리 분은 앞에 0을 붙임.
        }
        var aWeek: String? = null
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> aWeek = "월"
            Calendar.TUESDAY -> aWeek = "화"
            Calendar.WEDNESDAY -> aWeek = "수"
            Calendar.THURSDAY -> aWeek = "목"
            Calendar.FRIDAY -> aWeek = "금"
            Calendar.SATURDAY -> aWeek = "토"
            Calendar.SUNDAY -> aWeek = "일"
        }

        var result: String? = null
        val cTime = date.time // 제시되야하는 시간
        val nTime = Date().time // 현재 시간.
        // A future timestamp makes this negative, so it falls into the first branch.
        val betweenTime = (nTime - cTime) / 1000 // 두 시간 사이를 초 단위로 표현.
        // Buckets by elapsed seconds: up to 2 is just now, under 3600 whole minutes, under 86400
        // whole hours, under 432000 yesterday or a weekday with time, else month and day; e.g. 150
        // s gives "2분 전", 5400 s gives "1시간 전".
        if (betweenTime <= 2)
            result = "방금"
        else if (betweenTime > 2 && betweenTime < HOUR)
            result = (betweenTime / 60.toLong()).toString() + "분 전"
        else if (betweenTime >= HOUR && betweenTime < DAY)
            result = (betweenTime / 60 / 60.toLong()).toString() + "시간 전"
        else if (betweenTime >= DAY && betweenTime < FOUR_DAY) {
            // Whole days elapsed: 100000 s gives 1 and "어제", 200000 s gives 2 and the weekday.
            val aBetweenTime = betweenTime / 60 / 60 / 24.toLong()
            if (aBetweenTime == 1L)
                result = "어제, $amPm $hour:$min"
            else
                result = "$aWeek, $amPm $hour:$min"
        } else
            result = "$month" + "월 " + day + "일 " + amPm + " " + hour + ":" + min

        return result!!
    }

    /**
     * 블로그글 작성용 날짜 표시방식
     */
    @JvmStatic
    fun getBlogTimeState(aDate: String): Array<String?> {

        val aBlogDate: Array<String?>
        var date: Date? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).parse(aDate, ParsePosition(0))
        if (date == null)// 파싱에 실패하면 현재 시간을 사용함.
            date = Date()
        val calendar = Calendar.getInstance(Locale.KOREA)
        calendar.time = date
        // 오전 오후 판단( 0:오전, 1:오후 )
        var amPm = "오전"
        if (calendar.get(Calendar.AM_PM) == 0) {
            amPm = "오전"
        } else {
            amPm = "오후"
        }
        var hour = calendar.get(Calendar.HOUR).toString()// 0(00시) ~ 11(오전 11시)/오후 11시
        val min = calendar.get(Calendar.MINUTE).toString()
        val month = (calendar.get(Calendar.MONTH) + 1).toString()
        val day = calendar.get(Calendar.DATE).toString()

        if (amPm == "오후" && hour == "0")
            hour = "12"

        var minValue = min
        if (calendar.get(Calendar.MINUTE) in 0..9) {
            minValue = "0$min"// 한 자리 분은 앞에 0을 붙임.
        }

        // Two entries, date then time, e.g. 2024-03-05 15:07:00 gives "3.5" and "오후 3:07".
        aBlogDate = arrayOfNulls(2)
        aBlogDate[0] = "$month.$day"
        aBlogDate[1] = "$amPm $hour:$minValue"

        return aBlogDate
    }
}
