// Stand-in for the app's backend: books, patterns, worksheets, scoring, statistics, reports and lectures, computed from the stored answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Accounts.result;
import static stubserver.Data.n;
import static stubserver.Data.s;

final class Study {

    private Study() {
    }

    static final String[] LEVELS = {"하", "중하", "중", "상", "최상"};

    static void register(Map<String, StubServer.Handler> m) {
        m.put("Parent/State/Get_State.php", Study::state);
        m.put("Parent/State/Get_Statistics_Data.php", (d, r) -> statistics(d, r.p("StudentID", ""),
                Data.day(r.p("StartDate")), Data.day(r.p("EndDate"))));
        m.put("Study/Manage/Get_Statistics_Data.php", (d, r) -> statistics(d, r.p("StudentID", ""),
                Data.day(r.p("WeekStartTime")), LocalDate.now()));
        m.put("Study/Manage/Get_Period_Statistics_Data.php", Study::period);
        m.put("Study/Get_ChapterList.php", Study::chapterList);
        m.put("Study/Get_Statistics_Data.php", Study::patternStatistics);
        m.put("Study/Report/Get_Report_Chapter_Parent.php", Study::chapterReport);
        m.put("Study/Get_Online_UserData.php", Study::onlineUserData);
        m.put("Study/Pattern_StudyData.php", Study::patternHistory);
        m.put("Study/Pattern_Practice.php", Study::practice);
        m.put("Study/Final_Scoring.php", Study::finalScoring);
        m.put("Study/Get_LectureCode.php", Study::lectures);
        m.put("Study/Save_Lecture_Record.php", Study::lectureRecord);
        m.put("Teacher/Grading_PageRead.php", Study::grading);
        m.put("math_problems/getProblem.php", Study::problemSet);
        // books
        m.put("Study/Book/Get_Init_Book.php", Study::initBook);
        m.put("Study/Book/Get_Book_Data.php", Study::bookData);
        m.put("Study/Book_Problem_In.php", Study::bookAnswers);
        m.put("Study/Open_Book_Page.php", Study::openPage);
        m.put("Study/Book_Page_Check.php", Study::pageCheck);
        m.put("Teacher/Study/Book/Modify_BookData.php", Study::modifyBookResult);
        m.put("Teacher/Study/Book/Modify_Book_AnswerData.php", Study::modifyAnswer);
        m.put("Study/Get_Book_List.php", Study::bookList);
        m.put("Study/Schedule/Set_Schedule.php", Study::setSchedule);
        m.put("Study/Schedule/Get_RoadMap_Data.php", Study::roadMap);
        // reports
        m.put("Study/Report/Get_Report_Month_List.php", Study::reportList);
        m.put("Study/Report/Update_Report_Comment.php", Study::reportComment);
        m.put("Study/Report/Get_Report_Data_Month.php", Study::reportMonth);
        m.put("Study/Report/Get_Report_Unit_Progress_Data2.php", Study::reportProgress);
        m.put("Study/Report/Get_Report_Level.php", Study::reportLevel);
        // worksheets
        m.put("Study/Online/Get_MyPiece_List.php", Study::pieceList);
        m.put("Student/Piece/Open_Check.php", Study::openCheck);
        m.put("Study/Online/Get_MyPieceProblem.php", (d, r) -> pieceProblems(d, r, true));
        m.put("Study/Online/Get_MyPieceProblem_Pattern.php", (d, r) -> pieceProblems(d, r, false));
        m.put("Study/Online/Get_MyPiece_Only_Problems.php", (d, r) -> pieceResult(d, r, false));
        m.put("Study/Online/Get_MyPiece_Result.php", (d, r) -> pieceResult(d, r, true));
        m.put("Teacher/Study/Online/Modify_PieceData.php", Study::modifyPieceResult);
        m.put("Study/Online/Get_Init_Contents_Data.php", Study::contentsCount);
        m.put("Study/Get_MyPiece_Weak_ExpectProblems.php", Study::expectProblems);
        m.put("Study/Make_Problems_By_Pattern.php", Study::makeByPattern);
        m.put("Study/Make_Problems_By_Level.php", (d, r) -> makeByLevel(d, r, 0));
        m.put("Study/Make_Problems_By_Level_Strength.php", (d, r) -> makeByLevel(d, r, 1));
        m.put("Study/Online/Get_Chapter_List.php", Study::semesterChapters);
        m.put("Study/Online/Get_Custom_Problem.php", Study::customProblems);
        m.put("Study/Online/Get_Similar_Pattern_Problems.php", Study::similar);
        m.put("Teacher/Save_Temp_Piece.php", (d, r) -> savePiece(d, r, true));
        m.put("Teacher/Save_New_Piece.php", (d, r) -> savePiece(d, r, false));
        m.put("Teacher/Upload_Piece_PDF.php", Study::uploadPiecePDF);
    }

    // ---- shared --------------------------------------------------------------------------

    static List<JsonObject> records(Data d, String sid, Predicate<JsonObject> test) {
        return d.where("records", o -> s(o, "StudentID").equals(sid) && test.test(o));
    }

    static boolean inRange(String dateTime, LocalDate from, LocalDate to) {
        LocalDate day = Data.day(dateTime);
        return day != null && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }

    static int level(Data d, JsonObject rec) {
        return Math.max(1, Math.min(5, n(d.problem(n(rec, "ProblemID")), "problemLevel")));
    }

    static boolean correct(JsonObject rec) {
        return n(rec, "result") == 1;
    }

    static boolean wrong(JsonObject rec) {
        int r = n(rec, "result");
        return r == -2 || r == -3;
    }

    static boolean isBook(JsonObject rec) {
        return s(rec, "Source").equals("Book");
    }

    static String label(int level) {
        return LEVELS[Math.max(1, Math.min(5, level)) - 1];
    }

    /** The semester the student works in: that of the latest answer on the student's grade, else by the month. */
    static int semesterNow(Data d, JsonObject student) {
        JsonObject last = null;
        for (JsonObject rec : records(d, s(student, "UserID"), x -> true)) {
            JsonObject p = d.pattern(s(rec, "unitCode"));
            if (p != null && s(p, "SchoolType").equals(s(student, "SchoolType")) && n(p, "Grade") == n(student, "Grade")
                    && (last == null || s(rec, "DateTime").compareTo(s(last, "DateTime")) > 0)) last = rec;
        }
        if (last != null) return n(d.pattern(s(last, "unitCode")), "Semester");
        int month = LocalDate.now().getMonthValue();
        return month >= 3 && month <= 8 ? 1 : 2;
    }

    static List<JsonObject> bank(Data d, String unitCode) {
        return d.where("problems", p -> s(p, "unitCode").equals(unitCode));
    }

    /** The latest record per problem of a worksheet. */
    static Map<Integer, JsonObject> pieceRecords(Data d, JsonObject piece) {
        Map<Integer, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject rec : records(d, s(piece, "StudentID"), o -> s(o, "PieceID").equals(s(piece, "ID")))) {
            out.put(n(rec, "ProblemID"), rec);
        }
        return out;
    }

    /** Recomputes a worksheet's score from its stored answers. */
    static void rescore(Data d, JsonObject piece) {
        Map<Integer, JsonObject> recs = pieceRecords(d, piece);
        int total = piece.getAsJsonArray("problems").size(), ok = 0;
        for (JsonObject rec : recs.values()) if (correct(rec)) ok++;
        piece.addProperty("Score", total == 0 ? 0 : ok * 100 / total);
    }

    /** A problem in the "_ID, _unitName ..." shape of the online problem lists. */
    static JsonObject onlineRow(Data d, JsonObject p, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("_ID", n(p, "ID"));
        o.addProperty("_problemNum", num);
        o.addProperty("_unitName", s(d.pattern(s(p, "unitCode")), "unit"));
        o.addProperty("_unitCode", s(p, "unitCode"));
        o.addProperty("_problemLevel", n(p, "problemLevel"));
        o.addProperty("_problemType", s(p, "problemType"));
        o.addProperty("_problemURL", s(p, "problemURL"));
        o.addProperty("_answerData", s(p, "answerData"));
        return o;
    }

    /** Up to count problems of the pool nearest to the level, skipping those already used. */
    static List<JsonObject> pick(List<JsonObject> pool, int level, int count, Set<Integer> used) {
        List<JsonObject> sorted = new ArrayList<>(pool);
        sorted.sort(Comparator.comparing((JsonObject p) -> Math.abs(n(p, "problemLevel") - level)).thenComparing(p -> n(p, "ID")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : sorted) {
            if (out.size() >= count) break;
            if (used.add(n(p, "ID"))) out.add(p);
        }
        return out;
    }

    /** Scores an answer against the key: 1 right, -2 wrong ("a,b" keys in any order). */
    static int grade(JsonObject problem, String answer) {
        String key = s(problem, "answerData").replace(" ", "");
        String given = answer == null ? "" : answer.replace(" ", "");
        if (s(problem, "problemType").equals("선다형")) {
            Set<String> a = new HashSet<>(List.of(key.split(","))), b = new HashSet<>(List.of(given.split(",")));
            return a.equals(b) ? 1 : -2;
        }
        return key.equals(given) ? 1 : -2;
    }

    // ---- state and statistics ------------------------------------------------------------

    /** Parent/State/Get_State.php: the last class day (Mode 0), last month (1) or a chosen range (2). */
    static Object state(Data d, Req r) {
        String sid = r.p("StudentID", "");
        LocalDate today = LocalDate.now();
        LocalDate end = Data.day(r.p("EndDate"));
        end = end == null ? today : end;
        LocalDate past = null;
        List<String> stamps = new ArrayList<>();
        for (JsonObject o : records(d, sid, o -> true)) stamps.add(s(o, "DateTime"));
        for (JsonObject o : d.where("attendance", a -> s(a, "StudentID").equals(sid))) stamps.add(s(o, "DateTime"));
        for (JsonObject o : d.where("pieces", p -> s(p, "StudentID").equals(sid))) stamps.add(s(o, "SolveDateTime"));
        for (String st : stamps) {
            LocalDate day = Data.day(st);
            if (day != null && !day.isAfter(end) && (past == null || day.isAfter(past))) past = day;
        }
        int mode = r.i("Mode", 0);
        LocalDate from, to;
        if (mode == 1) {
            from = today.minusMonths(1);
            to = today;
        } else if (mode == 2) {
            from = Data.day(r.p("StartDate"));
            to = end;
        } else {
            from = past;
            to = past;
        }
        JsonObject o = new JsonObject();
        JsonArray books = new JsonArray(), pieces = new JsonArray(), homework = new JsonArray(), attendance = new JsonArray();
        if (from != null && to != null) {
            LocalDate f = from, t = to;
            Map<String, List<JsonObject>> byBook = new TreeMap<>();
            for (JsonObject rec : records(d, sid, x -> isBook(x) && inRange(s(x, "DateTime"), f, t))) {
                byBook.computeIfAbsent(s(rec, "BookCode"), k -> new ArrayList<>()).add(rec);
            }
            for (Map.Entry<String, List<JsonObject>> e : byBook.entrySet()) {
                List<JsonObject> recs = e.getValue();
                recs.sort(Comparator.comparing(x -> n(x, "Page")));
                JsonObject first = d.problem(n(recs.get(0), "ProblemID")), last = d.problem(n(recs.get(recs.size() - 1), "ProblemID"));
                JsonObject b = new JsonObject();
                b.addProperty("BookCode", e.getKey());
                b.addProperty("BookName", s(d.book(e.getKey()), "BookName"));
                b.addProperty("MinPage", n(recs.get(0), "Page"));
                b.addProperty("MaxPage", n(recs.get(recs.size() - 1), "Page"));
                b.addProperty("MinChapter", s(first, "Page_Title"));
                b.addProperty("MaxChapter", s(last, "Page_Title"));
                b.addProperty("TotalProblem", recs.size());
                b.addProperty("Correct", (int) recs.stream().filter(Study::correct).count());
                books.add(b);
            }
            for (JsonObject p : d.where("pieces", p -> s(p, "StudentID").equals(sid)
                    && inRange(s(p, "SolveDateTime").isEmpty() ? s(p, "DateTime") : s(p, "SolveDateTime"), f, t))) {
                JsonObject x = new JsonObject();
                x.addProperty("ID", n(p, "ID"));
                x.addProperty("StudyType", s(p, "StudyType"));
                x.addProperty("Subject", s(p, "Subject"));
                x.addProperty("TotalProblem", p.getAsJsonArray("problems").size());
                if (n(p, "State") == 2) x.addProperty("Score", n(p, "Score"));
                x.addProperty("DateTime", s(p, "SolveDateTime").isEmpty() ? s(p, "DateTime") : s(p, "SolveDateTime"));
                pieces.add(x);
            }
            for (JsonObject h : d.where("homework", h -> s(h, "StudentID").equals(sid) && inRange(s(h, "DateTime"), f, t))) {
                JsonObject x = h.deepCopy();
                x.remove("StudentID");
                homework.add(x);
            }
            for (JsonObject a : d.where("attendance", a -> s(a, "StudentID").equals(sid) && inRange(s(a, "DateTime"), f, t))) {
                JsonObject x = new JsonObject();
                x.addProperty("DateTime", s(a, "DateTime"));
                x.addProperty("MonthDay", Data.day(s(a, "DateTime")).format(Data.DAY));
                x.addProperty("Mode", n(a, "Mode"));
                attendance.add(x);
            }
        }
        o.add("BookData", books);
        o.add("PieceData", pieces);
        o.add("HomeworkData", homework);
        o.add("AttendanceData", attendance);
        o.addProperty("PastDate", past == null ? "null" : past.format(Data.DAY));
        o.addProperty("MonthAgo", today.minusMonths(1).format(Data.DAY));
        o.addProperty("IsToday", today.equals(past) ? 1 : 0);
        return o;
    }

    /** The answer counts of a student between two days (either may be null), overall and per level. */
    static JsonObject statistics(Data d, String sid, LocalDate from, LocalDate to) {
        List<JsonObject> recs = records(d, sid, x -> inRange(s(x, "DateTime"), from, to));
        int online = 0, book = 0, bookOk = 0, bookWrong = 0, onlineOk = 0, onlineWrong = 0, pattern = 0, patternOk = 0, mine = 0, mineOk = 0;
        Set<String> pages = new HashSet<>();
        int[][] perLevel = new int[6][4];
        for (JsonObject rec : recs) {
            if (isBook(rec)) {
                book++;
                pages.add(s(rec, "BookCode") + "/" + s(rec, "Page"));
                if (correct(rec)) bookOk++;
                if (wrong(rec)) bookWrong++;
            } else {
                online++;
                if (correct(rec)) onlineOk++;
                if (wrong(rec)) onlineWrong++;
                if (s(rec, "Source").equals("MyPiece")) {
                    mine++;
                    if (correct(rec)) mineOk++;
                } else {
                    pattern++;
                    if (correct(rec)) patternOk++;
                }
            }
            int[] l = perLevel[level(d, rec)];
            l[0]++;
            if (correct(rec)) l[1]++;
            if (n(rec, "result") == -1) l[2]++;
            if (wrong(rec)) l[3]++;
        }
        JsonObject num = new JsonObject();
        num.addProperty("ProblemNumber_Online", online);
        num.addProperty("ProblemNumber_Book", book);
        num.addProperty("Book_PageNumber", pages.size());
        num.addProperty("Book_CorrectNumber", bookOk);
        num.addProperty("Book_WrongNumber", bookWrong);
        num.addProperty("Online_CorrectNumber", onlineOk);
        num.addProperty("Online_WrongNumber", onlineWrong);
        num.addProperty("Pattern_Total", pattern);
        num.addProperty("MyPiece_Total", mine);
        num.addProperty("PatternCorrectNumber", patternOk);
        num.addProperty("MyPieceCorrectNumber", mineOk);
        List<JsonObject> lectures = d.where("lectureRecords", x -> s(x, "StudentID").equals(sid) && inRange(s(x, "DateTime"), from, to));
        num.addProperty("ConceptLecture", (int) lectures.stream().filter(x -> s(x, "VideoType").equals("Concept")).count());
        num.addProperty("PieceLecture", (int) lectures.stream().filter(x -> s(x, "VideoType").equals("Piece")).count());
        JsonArray graph = new JsonArray();
        for (int lv = 1; lv <= 5; lv++) {
            JsonObject g = new JsonObject();
            g.addProperty("ProblemLevel", lv);
            g.addProperty("ProblemNumber", perLevel[lv][0]);
            g.addProperty("CorrectNumber", perLevel[lv][1]);
            g.addProperty("ModifyNumber", perLevel[lv][2]);
            g.addProperty("WrongNumber", perLevel[lv][3]);
            graph.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("StatisticsNumber", num);
        o.add("StatisticsGraph", graph);
        return o;
    }

    /** Study/Manage/Get_Period_Statistics_Data.php: the last four weeks (PeriodMode 0) or months (1). */
    static Object period(Data d, Req r) {
        String sid = r.p("StudentID", "");
        LocalDate today = LocalDate.now();
        JsonArray a = new JsonArray();
        for (int i = 3; i >= 0; i--) {
            LocalDate from, to;
            String name;
            if (r.i("PeriodMode", 0) == 0) {
                from = today.minusWeeks(i).with(DayOfWeek.MONDAY);
                to = from.plusDays(6);
                name = from.getMonthValue() + "/" + from.getDayOfMonth();
            } else {
                YearMonth ym = YearMonth.from(today).minusMonths(i);
                from = ym.atDay(1);
                to = ym.atEndOfMonth();
                name = ym.getMonthValue() + "월";
            }
            LocalDate f = from, t = to;
            List<JsonObject> recs = records(d, sid, x -> inRange(s(x, "DateTime"), f, t));
            JsonObject g = new JsonObject();
            g.addProperty("Name", name);
            g.addProperty("ProblemNumber", recs.size());
            g.addProperty("CorrectNumber", (int) recs.stream().filter(Study::correct).count());
            g.addProperty("LevelSum", recs.stream().mapToInt(x -> level(d, x)).sum());
            a.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("StatisticsGraph", a);
        return o;
    }

    // ---- chapters and patterns -----------------------------------------------------------

    static List<JsonObject> semester(Data d, String school, int grade, int sem, int curriculum) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : d.patterns.values()) {
            if (s(p, "SchoolType").equals(school) && n(p, "Grade") == grade && n(p, "Semester") == sem
                    && (curriculum == 0 || n(p, "Curriculum") == curriculum)) out.add(p);
        }
        return out;
    }

    static List<String> distinct(List<JsonObject> list, String key) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject o : list) out.add(s(o, key));
        return new ArrayList<>(out);
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty() || s.equals("0") || s.equals("null");
    }

    /** Study/Get_ChapterList.php: the big and middle chapters of a semester and the unit range chosen. */
    static Object chapterList(Data d, Req r) {
        JsonObject st = d.user(r.p("StudentID"));
        String mode = r.p("Mode", "Init");
        boolean init = mode.equals("Init");
        String school = init || blank(r.p("SchoolType")) ? s(st, "SchoolType") : r.p("SchoolType");
        int grade = init || r.i("Grade", 0) <= 0 ? n(st, "Grade") : r.i("Grade", 0);
        int sem = init || r.i("Semester", 0) <= 0 ? semesterNow(d, st) : r.i("Semester", 0);
        List<JsonObject> pats = semester(d, school, grade, sem, 0);
        List<String> bigs = distinct(pats, "chapter_big");
        String big = r.p("ChapterBig");
        if (!(mode.equals("ChapterBig") || mode.equals("ChapterMiddle")) || !bigs.contains(big)) big = bigs.isEmpty() ? "" : bigs.get(0);
        String b = big;
        List<JsonObject> inBig = new ArrayList<>(pats);
        inBig.removeIf(p -> !s(p, "chapter_big").equals(b));
        List<String> middles = distinct(inBig, "chapter_middle");
        List<JsonObject> range = new ArrayList<>(inBig);
        String middle = r.p("ChapterMiddle");
        if (mode.equals("ChapterMiddle") && middles.contains(middle)) range.removeIf(p -> !s(p, "chapter_middle").equals(middle));
        JsonObject o = new JsonObject();
        o.addProperty("chapter_big", big);
        o.addProperty("StartUnitCode", range.isEmpty() ? "" : s(range.get(0), "unitCode"));
        o.addProperty("EndUnitCode", range.isEmpty() ? "" : s(range.get(range.size() - 1), "unitCode"));
        o.add("chapter_big_list", strings(bigs));
        o.add("chapter_middle_list", strings(middles));
        o.addProperty("SchoolType", school);
        o.addProperty("Grade", grade);
        o.addProperty("Semester", sem);
        return o;
    }

    /** pattern_actual_data {C, T, R, L} and pattern_group_list of a student's answers on the patterns. */
    static void patternData(Data d, JsonObject o, String sid, List<JsonObject> pats) {
        Set<String> codes = new HashSet<>();
        for (JsonObject p : pats) codes.add(s(p, "unitCode"));
        JsonArray actual = new JsonArray();
        Set<String> group = new LinkedHashSet<>();
        for (JsonObject rec : records(d, sid, x -> codes.contains(s(x, "unitCode")))) {
            JsonObject x = new JsonObject();
            x.addProperty("C", s(rec, "unitCode"));
            x.addProperty("T", s(d.problem(n(rec, "ProblemID")), "problemType"));
            x.addProperty("R", n(rec, "result"));
            x.addProperty("L", level(d, rec));
            actual.add(x);
            group.add(s(rec, "unitCode"));
        }
        o.add("pattern_actual_data", actual);
        o.add("pattern_group_list", strings(new ArrayList<>(group)));
    }

    /** Study/Get_Statistics_Data.php: the patterns from StartUnitCode to EndUnitCode with the student's answers. */
    static Object patternStatistics(Data d, Req r) {
        long from = Data.toInt(r.p("StartUnitCode"), 0), to = Data.toInt(r.p("EndUnitCode"), -1);
        List<JsonObject> pats = new ArrayList<>();
        for (JsonObject p : d.patterns.values()) {
            long c = n(p, "unitCode");
            if (c >= from && c <= to) pats.add(p);
        }
        JsonArray table = new JsonArray();
        for (JsonObject p : pats) {
            JsonObject x = new JsonObject();
            x.addProperty("chapter_little", s(p, "chapter_little"));
            x.addProperty("unit", s(p, "unit"));
            x.addProperty("unitCode", s(p, "unitCode"));
            x.addProperty("startUnit", r.p("StartUnitCode", ""));
            x.addProperty("endUnit", r.p("EndUnitCode", ""));
            table.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("pattern_table", table);
        patternData(d, o, r.p("StudentID", ""), pats);
        return o;
    }

    /** Study/Report/Get_Report_Chapter_Parent.php: one big chapter's patterns (GetMode 0 current, 1 chapter, 2 semester). */
    static Object chapterReport(Data d, Req r) {
        JsonObject st = d.user(r.p("StudentID"));
        int mode = r.i("GetMode", 0);
        String school = mode == 0 ? s(st, "SchoolType") : r.p("SchoolType", s(st, "SchoolType"));
        int grade = mode == 0 ? n(st, "Grade") : r.i("Grade", n(st, "Grade"));
        int sem = mode == 0 ? semesterNow(d, st) : r.i("Semester", semesterNow(d, st));
        int curriculum = r.i("CurriculumNumber", 0);
        List<JsonObject> pats = semester(d, school, grade, sem, curriculum);
        if (pats.isEmpty() && mode != 2) {
            pats = semester(d, school, grade, sem, 0);
            if (!pats.isEmpty()) curriculum = n(pats.get(0), "Curriculum");
        }
        List<String> bigs = distinct(pats, "chapter_big");
        String big = mode == 1 && bigs.contains(r.p("ChapterBig")) ? r.p("ChapterBig") : bigs.isEmpty() ? "" : bigs.get(0);
        List<JsonObject> inBig = new ArrayList<>();
        for (JsonObject p : pats) if (s(p, "chapter_big").equals(big)) inBig.add(p);
        JsonArray table = new JsonArray();
        for (JsonObject p : inBig) {
            JsonObject x = new JsonObject();
            x.addProperty("chapter_middle", s(p, "chapter_middle"));
            x.addProperty("chapter_little", s(p, "chapter_little"));
            x.addProperty("unit", s(p, "unit"));
            x.addProperty("unitCode", s(p, "unitCode"));
            table.add(x);
        }
        JsonObject o = new JsonObject();
        o.addProperty("SchoolType", school);
        o.addProperty("Grade", grade);
        o.addProperty("Semester", sem);
        o.addProperty("CurriculumNumber", curriculum);
        o.addProperty("chapter_big", big);
        o.add("chapter_big_list", strings(bigs));
        o.add("pattern_table", table);
        patternData(d, o, r.p("StudentID", ""), inBig);
        return o;
    }

    /** Study/Get_Online_UserData.php: each answer of the student on the unit range, one pattern's rows in a row. */
    static Object onlineUserData(Data d, Req r) {
        long from = Data.toInt(r.p("StartUnitCode"), 0), to = Data.toInt(r.p("EndUnitCode"), -1);
        List<JsonObject> recs = records(d, r.p("StudentID", ""), x -> n(x, "unitCode") >= from && n(x, "unitCode") <= to);
        recs.sort(Comparator.comparing((JsonObject x) -> s(x, "unitCode")));
        JsonArray a = new JsonArray();
        for (JsonObject rec : recs) {
            JsonObject p = d.pattern(s(rec, "unitCode"));
            JsonObject x = new JsonObject();
            x.addProperty("ProblemLevel", level(d, rec));
            x.addProperty("Result", n(rec, "result"));
            x.addProperty("Unit", s(p, "unit"));
            x.addProperty("Chapter_Little", s(p, "chapter_little"));
            x.addProperty("PatternCode", s(rec, "unitCode"));
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("userData", a);
        return o;
    }

    /** Study/Pattern_StudyData.php: a sample problem of the pattern and the student's answers on it (all text). */
    static Object patternHistory(Data d, Req r) {
        String code = r.p("UnitCode", "");
        JsonObject pat = d.pattern(code);
        JsonArray sample = new JsonArray();
        List<JsonObject> pool = bank(d, code);
        if (pat != null) {
            JsonObject x = new JsonObject();
            x.addProperty("unit", s(pat, "unit"));
            x.addProperty("problemLevel", pool.isEmpty() ? "3" : s(pool.get(0), "problemLevel"));
            x.addProperty("problemURL", pool.isEmpty() ? "" : s(pool.get(0), "problemURL"));
            sample.add(x);
        }
        List<JsonObject> recs = records(d, r.p("StudentID", ""), x -> s(x, "unitCode").equals(code));
        recs.sort(Comparator.comparing((JsonObject x) -> s(x, "DateTime")).reversed());
        JsonArray history = new JsonArray();
        for (JsonObject rec : recs) {
            JsonObject p = d.problem(n(rec, "ProblemID"));
            JsonObject x = new JsonObject();
            x.addProperty("ID", s(rec, "ID"));
            x.addProperty("ProblemID", s(rec, "ProblemID"));
            x.addProperty("problemSource", s(rec, "Source"));
            if (isBook(rec)) {
                x.addProperty("INFO_1", s(p, "Page_Title") + "@" + s(p, "Page") + "p " + s(p, "Page_Number") + "번");
                x.addProperty("INFO_2", s(d.book(s(rec, "BookCode")), "BookName"));
            } else {
                x.addProperty("INFO_1", s(p, "problemURL"));
                JsonObject piece = d.find("pieces", "ID", s(rec, "PieceID"));
                x.addProperty("INFO_2", piece != null ? s(piece, "Subject") : s(pat, "unit"));
            }
            x.addProperty("problemLevel", s(p, "problemLevel"));
            x.addProperty("DateTime", s(rec, "DateTime"));
            x.addProperty("userAnswer", s(rec, "userAnswer"));
            x.addProperty("answerData", s(p, "answerData"));
            x.addProperty("problemType", s(p, "problemType"));
            x.addProperty("result", s(rec, "result"));
            history.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("sampleItem", sample);
        o.add("historyData", history);
        return o;
    }

    /** Study/Pattern_Practice.php: up to ProblemNum problems of the pattern. */
    static Object practice(Data d, Req r) {
        List<JsonObject> pool = bank(d, r.p("UnitCode", ""));
        JsonArray a = new JsonArray();
        for (int i = 0; i < pool.size() && i < r.i("ProblemNum", 5); i++) a.add(onlineRow(d, pool.get(i), i + 1));
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    // ---- scoring -------------------------------------------------------------------------

    /**
     * Study/Final_Scoring.php: keeps the answers (results sent, or graded here from userAnswer) and
     * updates the worksheet's state and score. Without results and worksheet it makes a new
     * worksheet of the problems (the weak-pattern dialog); with results and a Subject it keeps the
     * solved set as a worksheet.
     */
    static Object finalScoring(Data d, Req r) {
        String sid = r.p("studentID", "");
        JsonObject st = d.user(sid);
        if (st == null || !s(st, "Type").equals("Student")) return "Fail";
        List<String> ids = r.all("problemID[]"), results = r.all("result[]"), answers = r.all("userAnswer[]");
        if (ids.isEmpty()) return "Fail";
        String source = r.p("Source", "Online");
        String now = r.p("dateTime", Data.now());
        JsonObject piece = d.find("pieces", "ID", r.p("PieceID"));
        if (piece != null && !s(piece, "StudentID").equals(sid)) return "Fail";
        boolean unsolved = results.isEmpty() && answers.isEmpty();
        if (piece == null && (unsolved || r.p("Subject") != null)) {
            piece = newPiece(d, sid, source, r.p("Subject", source), ids, now, unsolved ? 0 : 2);
        }
        int pieceID = n(piece, "ID");
        for (int i = 0; i < ids.size() && i < Math.max(results.size(), answers.size()); i++) {
            int problemID = Data.toInt(ids.get(i), 0);
            JsonObject p = d.problem(problemID);
            String answer = i < answers.size() ? answers.get(i) : "";
            int res = i < results.size() ? Data.toInt(results.get(i), 0) : (p == null ? 0 : grade(p, answer));
            if (pieceID > 0) {
                d.remove("records", x -> s(x, "StudentID").equals(sid) && n(x, "PieceID") == pieceID && n(x, "ProblemID") == problemID);
            }
            if (res == 0) continue;
            JsonObject rec = d.record(sid, source.equals("Pattern_Input") ? "Pattern" : source, problemID, res, answer, now, pieceID);
            rec.addProperty("ID", d.nextId("records", "ID"));
            d.list("records").add(rec);
        }
        if (piece != null && !unsolved) {
            piece.addProperty("State", r.i("State", 2));
            piece.addProperty("SolveDateTime", now);
            rescore(d, piece);
        }
        return "Success";
    }

    static JsonObject newPiece(Data d, String sid, String type, String subject, List<String> ids, String now, int state) {
        JsonObject st = d.user(sid);
        JsonObject teacher = d.user(s(st, "TeacherID"));
        JsonArray problems = new JsonArray();
        List<String> chapters = new ArrayList<>();
        for (String id : ids) {
            problems.add(Data.toInt(id, 0));
            String little = s(d.pattern(s(d.problem(Data.toInt(id, 0)), "unitCode")), "chapter_little");
            if (!little.isEmpty() && !chapters.contains(little)) chapters.add(little);
        }
        JsonObject p = new JsonObject();
        p.addProperty("ID", d.nextId("pieces", "ID"));
        p.addProperty("StudentID", sid);
        p.addProperty("StudyType", type.equals("Pattern_Input") ? "Pattern" : type);
        p.addProperty("Subject", subject);
        p.addProperty("Teacher", s(teacher, "Name"));
        p.addProperty("TeacherID", s(teacher, "UserID"));
        p.addProperty("Grade", n(st, "Grade"));
        p.addProperty("Chapter", chapters.isEmpty() ? "" : chapters.get(0) + (chapters.size() > 1 ? " ~ " + chapters.get(chapters.size() - 1) : ""));
        p.addProperty("Level", "중");
        p.addProperty("DateTime", now);
        p.addProperty("SolveDateTime", state == 2 ? now : "");
        p.add("OpenDateTime", JsonNull.INSTANCE);
        p.addProperty("Score", 0);
        p.addProperty("State", state);
        p.addProperty("Revision", 0);
        p.addProperty("PieceSubmitType", 0);
        p.addProperty("PieceType", 0);
        p.addProperty("PDFFile", "");
        p.add("problems", problems);
        d.list("pieces").add(p);
        return p;
    }

    // ---- lectures, grading, problem sets -------------------------------------------------

    static Object lectures(Data d, Req r) {
        String sid = r.p("StudentID", ""), code = r.p("PatternCode", ""), type = r.p("VideoType", "Concept");
        JsonArray a = new JsonArray();
        for (JsonObject l : d.where("lectures", l -> s(l, "PatternCode").equals(code) && s(l, "VideoType").equals(type))) {
            JsonObject x = new JsonObject();
            x.addProperty("YoutubeCode", s(l, "YoutubeCode"));
            x.addProperty("LectureTime", n(l, "LectureTime"));
            x.addProperty("Subject", s(l, "Subject"));
            x.addProperty("Source", s(l, "Source"));
            x.addProperty("IsWatched", d.where("lectureRecords", w -> s(w, "StudentID").equals(sid)
                    && s(w, "VideoID").equals(s(l, "YoutubeCode"))).isEmpty() ? 0 : 1);
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.add(type.equals("Piece") ? "pieceLecture" : "conceptLecture", a);
        return o;
    }

    static Object lectureRecord(Data d, Req r) {
        if (d.user(r.p("StudentID")) == null) return "Fail";
        JsonObject o = new JsonObject();
        for (String k : new String[]{"StudentID", "PatternCode", "VideoType", "VideoID"}) o.addProperty(k, r.p(k, ""));
        o.addProperty("DateTime", r.p("DateTime", Data.now()));
        d.list("lectureRecords").add(o);
        return "Success";
    }

    /** Teacher/Grading_PageRead.php: the book page most recently marked, with each problem's key. */
    static Object grading(Data d, Req r) {
        JsonObject last = null;
        for (JsonObject rec : d.where("records", Study::isBook)) {
            if (last == null || s(rec, "DateTime").compareTo(s(last, "DateTime")) >= 0) last = rec;
        }
        JsonArray a = new JsonArray();
        if (last != null) {
            String book = s(last, "BookCode");
            int page = n(last, "Page");
            for (JsonObject p : pageProblems(d, book, page)) {
                JsonObject x = new JsonObject();
                x.addProperty("progress_ID", n(last, "ID"));
                x.addProperty("page", page);
                x.addProperty("problemNumber", s(p, "Page_Number"));
                x.addProperty("correctData", s(p, "answerData"));
                x.addProperty("level", label(n(p, "problemLevel")));
                x.addProperty("patternCode", s(p, "unitCode"));
                a.add(x);
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    /** math_problems/getProblem.php: the first ten problems of the bank (level as a label). */
    static Object problemSet(Data d, Req r) {
        JsonArray a = new JsonArray();
        List<JsonObject> all = d.all("problems");
        for (int i = 0; i < all.size() && i < 10; i++) {
            JsonObject x = onlineRow(d, all.get(i), i + 1);
            x.addProperty("_problemLevel", label(n(all.get(i), "problemLevel")));
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    // ---- books ---------------------------------------------------------------------------

    static List<JsonObject> pageProblems(Data d, String bookCode, int page) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject b = d.book(bookCode);
        if (b == null) return out;
        for (JsonElement pg : b.getAsJsonArray("pages")) {
            if (n(pg.getAsJsonObject(), "Page") == page) {
                for (JsonElement e : pg.getAsJsonObject().getAsJsonArray("problems")) out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static int minPage(JsonObject b) {
        int min = Integer.MAX_VALUE;
        for (JsonElement pg : b.getAsJsonArray("pages")) min = Math.min(min, n(pg.getAsJsonObject(), "Page"));
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    static int maxPage(JsonObject b) {
        int max = 0;
        for (JsonElement pg : b.getAsJsonArray("pages")) max = Math.max(max, n(pg.getAsJsonObject(), "Page"));
        return max;
    }

    static JsonObject bookInfo(JsonObject b) {
        JsonObject x = new JsonObject();
        x.addProperty("SchoolType", s(b, "SchoolType"));
        x.addProperty("Grade", s(b, "Grade"));
        x.addProperty("Semester", s(b, "Semester"));
        x.addProperty("BookCode", s(b, "BookCode"));
        x.addProperty("BookName", s(b, "BookName"));
        x.addProperty("BookType", s(b, "BookType"));
        x.addProperty("BookLevel", s(b, "BookLevel"));
        return x;
    }

    /** A book of a student's schedule in the BookList shape. */
    static JsonObject bookEntry(Data d, JsonObject sched) {
        JsonObject b = d.book(s(sched, "BookCode"));
        JsonObject x = bookInfo(b);
        x.addProperty("ID", n(sched, "ID"));
        x.addProperty("AnswerPDF", s(b, "AnswerPDF"));
        x.addProperty("MinPage", minPage(b));
        x.addProperty("MaxPage", maxPage(b));
        x.addProperty("StartDate", s(sched, "StartDate"));
        x.addProperty("EndDate", s(sched, "EndDate"));
        x.addProperty("Complete", n(sched, "Complete"));
        x.addProperty("Page", n(sched, "Page"));
        x.addProperty("IsRevision", n(b, "IsRevision"));
        return x;
    }

    static List<JsonObject> schedules(Data d, String sid) {
        return d.where("schedules", x -> s(x, "StudentID").equals(sid) && d.book(s(x, "BookCode")) != null);
    }

    static Object initBook(Data d, Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject sc : schedules(d, r.p("StudentID", ""))) a.add(bookEntry(d, sc));
        JsonObject o = new JsonObject();
        o.add("BookList", a);
        return o;
    }

    /** The student's latest record per problem of a book. */
    static Map<Integer, JsonObject> latest(Data d, String sid, String bookCode) {
        Map<Integer, JsonObject> out = new LinkedHashMap<>();
        List<JsonObject> recs = records(d, sid, x -> isBook(x) && s(x, "BookCode").equals(bookCode));
        recs.sort(Comparator.comparing((JsonObject x) -> s(x, "DateTime")).thenComparing(x -> n(x, "ID")));
        for (JsonObject rec : recs) out.put(n(rec, "ProblemID"), rec);
        return out;
    }

    /** Study/Book/Get_Book_Data.php: the book (BookCode, else the first) with its pages and the student's marks. */
    static Object bookData(Data d, Req r) {
        String sid = r.p("StudentID", "");
        List<JsonObject> scheds = schedules(d, sid);
        JsonObject o = new JsonObject();
        JsonObject mode = new JsonObject();
        mode.addProperty("Mode", 0);
        o.add("Mode", mode);
        if (scheds.isEmpty()) {
            o.addProperty("CurrentPage", 0);
            o.addProperty("BookCode", "");
            o.add("BookList", new JsonArray());
            o.add("data", new JsonArray());
            return o;
        }
        JsonObject sched = scheds.get(0);
        for (JsonObject sc : scheds) if (s(sc, "BookCode").equals(r.p("BookCode"))) sched = sc;
        String code = s(sched, "BookCode");
        JsonObject book = d.book(code);
        int page = r.i("currentPage", 0);
        if (page < minPage(book) || page > maxPage(book)) page = Math.max(n(sched, "Page"), minPage(book));
        sched.addProperty("Page", page);
        o.addProperty("CurrentPage", page);
        o.addProperty("BookCode", code);

        Map<Integer, JsonObject> mine = latest(d, sid, code);
        JsonArray list = new JsonArray();
        for (JsonObject sc : scheds) {
            JsonObject x = bookEntry(d, sc);
            JsonObject b = d.book(s(sc, "BookCode"));
            JsonArray pages = new JsonArray(), little = new JsonArray(), codes = new JsonArray(), lectured = new JsonArray(),
                    studied = new JsonArray(), was = new JsonArray(), open = new JsonArray(), rate = new JsonArray();
            Map<Integer, JsonObject> marks = s(sc, "BookCode").equals(code) ? mine : latest(d, sid, s(sc, "BookCode"));
            for (JsonElement pe : b.getAsJsonArray("pages")) {
                JsonObject pg = pe.getAsJsonObject();
                int no = n(pg, "Page");
                pages.add(String.valueOf(no));
                little.add(s(pg, "Title"));
                codes.add(s(pg, "PatternCode"));
                lectured.add(n(pg, "IsLectured"));
                boolean checked = !d.where("pageChecks", c -> s(c, "StudentID").equals(sid) && s(c, "BookCode").equals(s(b, "BookCode")) && n(c, "Page") == no).isEmpty();
                studied.add(checked ? 1 : 0);
                boolean opened = !d.where("pageOpen", c -> s(c, "StudentID").equals(sid) && s(c, "BookCode").equals(s(b, "BookCode")) && n(c, "Page") == no).isEmpty();
                open.add(opened ? 1 : 0);
                int done = 0, ok = 0;
                for (JsonObject rec : marks.values()) {
                    if (n(rec, "Page") == no) {
                        done++;
                        if (correct(rec)) ok++;
                    }
                }
                was.add(done > 0 ? 1 : 0);
                if (done > 0) rate.add(ok * 100 / done);
                else rate.add(JsonNull.INSTANCE);
            }
            x.add("Pages", pages);
            x.add("ChapterLittle", little);
            x.add("PatternCode", codes);
            x.add("IsLectured", lectured);
            x.add("IsStudied", studied);
            x.add("WasStudied", was);
            x.add("PageOpen", open);
            x.add("result", rate);
            list.add(x);
        }
        o.add("BookList", list);

        JsonArray data = new JsonArray();
        for (JsonElement pe : book.getAsJsonArray("pages")) {
            for (JsonElement e : pe.getAsJsonObject().getAsJsonArray("problems")) {
                JsonObject p = e.getAsJsonObject();
                int id = n(p, "ID");
                List<JsonObject> all = d.where("records", x -> n(x, "ProblemID") == id);
                JsonObject rec = mine.get(id);
                JsonObject x = new JsonObject();
                x.addProperty("ID", id);
                x.addProperty("BookNameCode", Data.toInt(code, 0));
                x.addProperty("Page", n(p, "Page"));
                x.addProperty("Page_Title", s(p, "Page_Title"));
                x.addProperty("Page_Number", s(p, "Page_Number"));
                x.addProperty("unitCode", n(p, "unitCode"));
                x.addProperty("problemLevel", n(p, "problemLevel"));
                x.addProperty("problemType", s(p, "problemType"));
                x.addProperty("answerData", s(p, "answerData"));
                x.addProperty("TotalTimes", all.size());
                x.addProperty("CorrectTimes", (int) all.stream().filter(Study::correct).count());
                x.addProperty("bookmark", 0);
                x.addProperty("userAnswer", s(rec, "userAnswer"));
                x.addProperty("result", n(rec, "result"));
                data.add(x);
            }
        }
        o.add("data", data);
        return o;
    }

    /** Study/Book_Problem_In.php: keeps a page's marks and remembers the page. */
    static Object bookAnswers(Data d, Req r) {
        String sid = r.p("studentID", "");
        if (d.user(sid) == null) return "Fail";
        List<String> ids = r.all("problemID[]"), results = r.all("result[]"), answers = r.all("userAnswer[]");
        String now = r.p("dateTime", Data.now());
        for (int i = 0; i < ids.size(); i++) {
            JsonObject p = d.problem(Data.toInt(ids.get(i), 0));
            if (p == null || !p.has("BookCode")) continue;
            String answer = i < answers.size() ? answers.get(i) : "";
            int res = i < results.size() ? Data.toInt(results.get(i), 0) : grade(p, answer);
            if (res == 0) continue;
            JsonObject rec = d.record(sid, "Book", n(p, "ID"), res, answer, now, 0);
            rec.addProperty("ID", d.nextId("records", "ID"));
            d.list("records").add(rec);
        }
        for (JsonObject sc : schedules(d, sid)) {
            if (s(sc, "BookCode").equals(r.p("bookNameCode"))) sc.addProperty("Page", r.i("page", n(sc, "Page")));
        }
        return "Success";
    }

    /** Study/Open_Book_Page.php: unlocks a page for the student. */
    static Object openPage(Data d, Req r) {
        String sid = r.p("StudentID", ""), book = r.p("bookNameCode", "");
        int page = r.i("page", -1);
        if (d.user(sid) == null || pageProblems(d, book, page).isEmpty()) return result("result", "Fail");
        d.remove("pageOpen", c -> s(c, "StudentID").equals(sid) && s(c, "BookCode").equals(book) && n(c, "Page") == page);
        JsonObject c = new JsonObject();
        c.addProperty("StudentID", sid);
        c.addProperty("BookCode", book);
        c.addProperty("Page", page);
        c.addProperty("DateTime", r.p("dateTime", Data.now()));
        d.list("pageOpen").add(c);
        JsonObject o = result("result", "Success");
        o.addProperty("Page", String.valueOf(page));
        return o;
    }

    /** Study/Book_Page_Check.php: mode 0 ticks the page as studied, mode 1 takes the tick away. */
    static Object pageCheck(Data d, Req r) {
        String book = r.p("bookNameCode", "");
        int page = r.i("page", -1);
        for (String sid : r.all("StudentID[]")) {
            d.remove("pageChecks", c -> s(c, "StudentID").equals(sid) && s(c, "BookCode").equals(book) && n(c, "Page") == page);
            if (r.i("mode", 0) == 0) {
                JsonObject c = new JsonObject();
                c.addProperty("StudentID", sid);
                c.addProperty("BookCode", book);
                c.addProperty("Page", page);
                d.list("pageChecks").add(c);
            }
        }
        return "Success";
    }

    /** Teacher/Study/Book/Modify_BookData.php: changes the student's mark of a book problem. */
    static Object modifyBookResult(Data d, Req r) {
        String sid = r.p("StudentID", "");
        int id = r.i("ProblemID", 0);
        JsonObject p = d.problem(id);
        if (d.user(sid) == null || p == null || !p.has("BookCode")) return "Fail";
        JsonObject rec = latest(d, sid, s(p, "BookCode")).get(id);
        if (rec == null) {
            rec = d.record(sid, "Book", id, r.i("Result", 0), "", r.p("DateTime", Data.now()), 0);
            rec.addProperty("ID", d.nextId("records", "ID"));
            d.list("records").add(rec);
        }
        rec.addProperty("result", r.i("Result", 0));
        return "Success";
    }

    /** Teacher/Study/Book/Modify_Book_AnswerData.php: a teacher corrects a problem's answer key. */
    static Object modifyAnswer(Data d, Req r) {
        JsonObject p = d.problem(r.i("ProblemID", 0));
        JsonObject t = d.user(r.p("TeacherID"));
        if (p == null || t == null || !s(t, "Type").equals("Teacher") || r.p("AnswerData", "").isEmpty()
                || !s(p, "answerData").equals(r.p("OriginalAnswerData"))) return "Fail";
        p.addProperty("answerData", r.p("AnswerData"));
        return "Success";
    }

    static Object bookList(Data d, Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject b : d.all("books")) a.add(bookInfo(b));
        JsonObject o = new JsonObject();
        o.add("BookData", a);
        return o;
    }

    /** Study/Schedule/Set_Schedule.php: Mode INSERT adds a book to the student's plan, DELETE removes it. */
    static Object setSchedule(Data d, Req r) {
        String sid = r.p("StudentID", ""), code = r.p("BookCode", ""), start = r.p("StartDate", "");
        if (d.user(sid) == null || d.book(code) == null) return "Fail";
        Predicate<JsonObject> same = x -> s(x, "StudentID").equals(sid) && s(x, "BookCode").equals(code) && s(x, "StartDate").equals(start);
        if ("DELETE".equals(r.p("Mode"))) return d.remove("schedules", same) ? "Success" : "Fail";
        if (!d.where("schedules", same).isEmpty() || Data.day(start) == null || Data.day(r.p("EndDate")) == null) return "Fail";
        JsonObject x = new JsonObject();
        x.addProperty("ID", d.nextId("schedules", "ID"));
        x.addProperty("StudentID", sid);
        x.addProperty("BookCode", code);
        x.addProperty("StartDate", start);
        x.addProperty("EndDate", r.p("EndDate"));
        x.addProperty("Complete", 0);
        x.addProperty("Page", minPage(d.book(code)));
        x.addProperty("DateTime", r.p("DateTime", Data.now()));
        d.list("schedules").add(x);
        return "Success";
    }

    /** Study/Schedule/Get_RoadMap_Data.php: the plan's books that overlap six months from InitYear/InitMonth. */
    static Object roadMap(Data d, Req r) {
        LocalDate from = LocalDate.now().withDayOfMonth(1);
        try {
            from = LocalDate.of(r.i("InitYear", from.getYear()), r.i("InitMonth", from.getMonthValue()), 1);
        } catch (RuntimeException e) {
            // keep this month
        }
        LocalDate to = from.plusMonths(6);
        JsonArray a = new JsonArray();
        for (JsonObject sc : schedules(d, r.p("StudentID", ""))) {
            LocalDate s0 = Data.day(s(sc, "StartDate")), e0 = Data.day(s(sc, "EndDate"));
            if (s0 == null || e0 == null || e0.isBefore(from) || !s0.isBefore(to)) continue;
            JsonObject b = d.book(s(sc, "BookCode"));
            JsonObject x = new JsonObject();
            x.addProperty("ID", n(sc, "ID"));
            x.addProperty("BookCode", s(b, "BookCode"));
            x.addProperty("BookName", s(b, "BookName"));
            x.addProperty("BookType", s(b, "BookType"));
            x.addProperty("BookLevel", s(b, "BookLevel"));
            x.addProperty("StartDate", s(sc, "StartDate"));
            x.addProperty("EndDate", s(sc, "EndDate"));
            x.addProperty("Complete", n(sc, "Complete"));
            x.addProperty("DateTime", s(sc, "DateTime"));
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("Progress", a);
        return o;
    }

    // ---- reports -------------------------------------------------------------------------

    static Object reportList(Data d, Req r) {
        List<JsonObject> list = d.where("reports", x -> s(x, "StudentID").equals(r.p("StudentID", "")));
        list.sort(Comparator.comparing((JsonObject x) -> s(x, "YearMonth")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject x : list) {
            JsonObject y = x.deepCopy();
            y.remove("StudentID");
            a.add(y);
        }
        JsonObject o = result("result", "Success");
        o.add("Report_List", a);
        return o;
    }

    static Object reportComment(Data d, Req r) {
        JsonObject rep = d.find("reports", "ID", r.p("ReportID"));
        if (rep == null || !s(rep, "StudentID").equals(r.p("StudentID"))) return result("result", "Fail");
        rep.addProperty("Comment", r.p("Comment", ""));
        rep.addProperty("CommentDateTime", r.p("DateTime", Data.now()));
        return result("result", "Success");
    }

    static JsonObject category(Data d, JsonObject rec) {
        JsonObject p = d.problem(n(rec, "ProblemID"));
        JsonObject x = new JsonObject();
        x.addProperty("result", n(rec, "result"));
        x.addProperty("categoryUnit", Math.max(0, Math.min(5, n(d.pattern(s(rec, "unitCode")), "categoryUnit"))));
        x.addProperty("categoryBehavior", p != null && p.has("categoryBehavior") ? n(p, "categoryBehavior") : 1100);
        return x;
    }

    /** Study/Report/Get_Report_Data_Month.php: the month's answers by content area and behaviour, and its pattern range. */
    static Object reportMonth(Data d, Req r) {
        String ym = r.p("YearMonth", "");
        List<JsonObject> recs = records(d, r.p("StudentID", ""), x -> Data.yearMonth(s(x, "DateTime")).equals(ym));
        recs.sort(Comparator.comparing(x -> n(x, "unitCode")));
        JsonObject o = new JsonObject();
        JsonObject first = recs.isEmpty() ? null : d.pattern(s(recs.get(0), "unitCode"));
        JsonObject last = recs.isEmpty() ? null : d.pattern(s(recs.get(recs.size() - 1), "unitCode"));
        o.addProperty("StartChapter", s(first, "chapter_little"));
        o.addProperty("StartPatternName", s(first, "unit"));
        o.addProperty("EndChapter", s(last, "chapter_little"));
        o.addProperty("EndPatternName", s(last, "unit"));
        JsonArray a = new JsonArray();
        for (JsonObject rec : recs) a.add(category(d, rec));
        o.add("data", a);
        return o;
    }

    /** Study/Report/Get_Report_Unit_Progress_Data2.php: answers from YearMonth_Edge to YearMonth, by month. */
    static Object reportProgress(Data d, Req r) {
        String to = r.p("YearMonth", ""), from = r.p("YearMonth_Edge", "");
        List<JsonObject> recs = records(d, r.p("StudentID", ""), x -> {
            String ym = Data.yearMonth(s(x, "DateTime"));
            return ym.compareTo(from) >= 0 && ym.compareTo(to) <= 0;
        });
        recs.sort(Comparator.comparing(x -> s(x, "DateTime")));
        JsonArray a = new JsonArray();
        for (JsonObject rec : recs) {
            JsonObject x = category(d, rec);
            x.addProperty("YearMonth", Data.yearMonth(s(rec, "DateTime")));
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    /** Study/Report/Get_Report_Level.php: this and last month's answers by level, and the class average this month (over all its students). */
    static Object reportLevel(Data d, Req r) {
        String sid = r.p("StudentID", ""), ym = r.p("YearMonth", LocalDate.now().format(Data.MONTH));
        String prefix = r.p("StartPatternCode", "").replaceAll("0+$", "");
        String prev;
        try {
            prev = YearMonth.parse(ym, Data.MONTH).minusMonths(1).format(Data.MONTH);
        } catch (RuntimeException e) {
            prev = "";
        }
        String before = prev;
        Predicate<JsonObject> inCodes = x -> s(x, "unitCode").startsWith(prefix);
        JsonArray rows = new JsonArray();
        for (String month : new String[]{before, ym}) {
            int[][] lv = new int[6][4];
            for (JsonObject rec : records(d, sid, x -> inCodes.test(x) && Data.yearMonth(s(x, "DateTime")).equals(month))) {
                int[] l = lv[level(d, rec)];
                l[0]++;
                if (correct(rec)) l[1]++;
                if (n(rec, "result") == -1) l[2]++;
                if (wrong(rec)) l[3]++;
            }
            for (int i = 1; i <= 5; i++) {
                if (lv[i][0] == 0) continue;
                JsonObject x = new JsonObject();
                x.addProperty("YearMonth", month);
                x.addProperty("ProblemLevel", i);
                x.addProperty("ProblemNumber", lv[i][0]);
                x.addProperty("CorrectNumber", lv[i][1]);
                x.addProperty("ModifyNumber", lv[i][2]);
                x.addProperty("WrongNumber", lv[i][3]);
                rows.add(x);
            }
        }
        String classID = s(d.user(sid), "ClassID");
        int students = 0, ok = 0, notOk = 0, levels = 0;
        for (JsonObject st : d.where("users", u -> s(u, "Type").equals("Student") && s(u, "ClassID").equals(classID))) {
            List<JsonObject> recs = records(d, s(st, "UserID"), x -> inCodes.test(x) && Data.yearMonth(s(x, "DateTime")).equals(ym));
            students++;
            for (JsonObject rec : recs) {
                if (correct(rec)) ok++;
                else notOk++;
                levels += level(d, rec);
            }
        }
        JsonObject avg = new JsonObject();
        avg.addProperty("StudentCount", students);
        avg.addProperty("CorrectNumber", ok);
        avg.addProperty("InCorrectNumber", notOk);
        avg.addProperty("AverageLevel", ok + notOk == 0 ? 0 : Math.round(levels * 100.0 / (ok + notOk)) / 100.0);
        JsonObject o = new JsonObject();
        o.add("ReportLevel", rows);
        o.add("AverageData", avg);
        return o;
    }

    // ---- worksheets ----------------------------------------------------------------------

    static JsonObject pieceOf(Data d, String id) {
        return d.find("pieces", "ID", id);
    }

    /** Study/Online/Get_MyPiece_List.php: the student's worksheets, newest first. */
    static Object pieceList(Data d, Req r) {
        List<JsonObject> list = d.where("pieces", p -> s(p, "StudentID").equals(r.p("StudentID", "")));
        list.sort(Comparator.comparing((JsonObject p) -> s(p, "DateTime")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject p : list) {
            JsonObject x = p.deepCopy();
            x.remove("problems");
            x.remove("StudentID");
            x.addProperty("TotalNumber", p.getAsJsonArray("problems").size());
            if (!x.has("OpenDateTime")) x.add("OpenDateTime", JsonNull.INSTANCE);
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("PieceData", a);
        return o;
    }

    static Object openCheck(Data d, Req r) {
        JsonObject p = pieceOf(d, r.p("PieceID"));
        if (p == null || !s(p, "StudentID").equals(r.p("StudentID"))) return result("result", "Fail");
        String now = Data.now();
        p.addProperty("OpenDateTime", now);
        JsonObject o = result("result", "Success");
        o.addProperty("DateTime", now);
        return o;
    }

    /** Get_MyPieceProblem(_Pattern).php: the worksheet's problems, with the kept marks when IsIng is 1. */
    static Object pieceProblems(Data d, Req r, boolean withResult) {
        JsonObject piece = pieceOf(d, r.p("PieceID"));
        JsonArray a = new JsonArray();
        if (piece != null) {
            Map<Integer, JsonObject> marks = pieceRecords(d, piece);
            int num = 1;
            for (JsonElement e : piece.getAsJsonArray("problems")) {
                JsonObject p = d.problem(e.getAsInt());
                if (p == null) continue;
                JsonObject x = new JsonObject();
                x.addProperty("ProblemID", n(p, "ID"));
                x.addProperty("ProblemNum", num++);
                x.addProperty("unitCode", n(p, "unitCode"));
                x.addProperty("problemLevel", n(p, "problemLevel"));
                x.addProperty("problemType", s(p, "problemType"));
                x.addProperty("problemURL", s(p, "problemURL"));
                x.addProperty("answerData", s(p, "answerData"));
                if (withResult) x.addProperty("result", r.i("IsIng", 1) == 1 ? n(marks.get(n(p, "ID")), "result") : 0);
                a.add(x);
            }
        }
        JsonObject o = new JsonObject();
        o.add("ProblemData", a);
        return o;
    }

    /** Get_MyPiece_Result.php (with the student's answers) and Get_MyPiece_Only_Problems.php (problems only). */
    static Object pieceResult(Data d, Req r, boolean answers) {
        JsonObject piece = pieceOf(d, r.p("TestID"));
        if (piece == null) return result("result", "Fail");
        Map<Integer, JsonObject> marks = pieceRecords(d, piece);
        JsonObject basic = new JsonObject();
        basic.addProperty("Chapter_middle", s(piece, "Chapter"));
        basic.addProperty("Score", s(piece, "Score"));
        basic.addProperty("Difficulty", s(piece, "Level"));
        basic.addProperty("TotalProblemNumber", piece.getAsJsonArray("problems").size());
        basic.addProperty("DateTime", s(piece, "SolveDateTime").isEmpty() ? s(piece, "DateTime") : s(piece, "SolveDateTime"));
        JsonArray a = new JsonArray();
        for (JsonElement e : piece.getAsJsonArray("problems")) {
            JsonObject p = d.problem(e.getAsInt());
            if (p == null) continue;
            int id = n(p, "ID");
            JsonObject pat = d.pattern(s(p, "unitCode"));
            JsonObject rec = marks.get(id);
            List<JsonObject> all = d.where("records", x -> n(x, "ProblemID") == id);
            JsonObject x = new JsonObject();
            x.addProperty("PatternCode", s(p, "unitCode"));
            x.addProperty("chapter_little", s(pat, "chapter_little"));
            x.addProperty("unit", s(pat, "unit"));
            x.addProperty("userAnswer", answers ? s(rec, "userAnswer") : "");
            x.addProperty("problemLevel", Math.max(1, n(p, "problemLevel")));
            x.addProperty("problemType", s(p, "problemType"));
            x.addProperty("problemURL", s(p, "problemURL"));
            x.addProperty("answerData", s(p, "answerData"));
            x.addProperty("result", answers ? n(rec, "result") : 0);
            x.addProperty("totalTimes", all.size());
            x.addProperty("correctTimes", (int) all.stream().filter(Study::correct).count());
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("BasicData", basic);
        o.add("data", a);
        return o;
    }

    /** Teacher/Study/Online/Modify_PieceData.php: changes one mark of a worksheet and rescores it. */
    static Object modifyPieceResult(Data d, Req r) {
        JsonObject piece = pieceOf(d, r.p("PieceID"));
        String sid = r.p("StudentID", "");
        int id = r.i("ProblemID", 0);
        if (piece == null || !s(piece, "StudentID").equals(sid)) return "Fail";
        JsonObject rec = pieceRecords(d, piece).get(id);
        if (rec == null) {
            rec = d.record(sid, s(piece, "StudyType"), id, 0, "", r.p("DateTime", Data.now()), n(piece, "ID"));
            rec.addProperty("ID", d.nextId("records", "ID"));
            d.list("records").add(rec);
        }
        rec.addProperty("result", r.i("Result", 0));
        rescore(d, piece);
        return "Success";
    }

    static Object contentsCount(Data d, Req r) {
        String sid = r.p("StudentID", ""), source = r.p("Source", "");
        JsonObject o = new JsonObject();
        o.addProperty("ProblemCount", records(d, sid, x -> s(x, "Source").equals(source)).size());
        o.addProperty("PieceCount", d.where("pieces", p -> s(p, "StudentID").equals(sid) && s(p, "StudyType").equals(source)).size());
        return o;
    }

    static Object expectProblems(Data d, Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : pick(bank(d, r.p("PatternCode", "")), r.i("Level", 3), 5, new HashSet<>())) {
            JsonObject x = new JsonObject();
            x.addProperty("unit", s(d.pattern(s(p, "unitCode")), "unit"));
            x.addProperty("unitCode", s(p, "unitCode"));
            x.addProperty("problemLevel", n(p, "problemLevel"));
            x.addProperty("problemURL", s(p, "problemURL"));
            a.add(x);
        }
        JsonObject o = result("result", "success");
        o.add("ExpectData", a);
        return o;
    }

    /** Study/Make_Problems_By_Pattern.php: ProblemNumber[i] problems of PatternCode[i] near Level[i]. */
    static Object makeByPattern(Data d, Req r) {
        List<String> codes = r.all("PatternCode[]"), counts = r.all("ProblemNumber[]"), levels = r.all("Level[]");
        Set<Integer> used = new HashSet<>();
        JsonArray a = new JsonArray();
        for (int i = 0; i < codes.size(); i++) {
            int count = i < counts.size() ? Data.toInt(counts.get(i), 0) : 0;
            int level = i < levels.size() ? Data.toInt(levels.get(i), 3) : 3;
            for (JsonObject p : pick(bank(d, codes.get(i)), level, count, used)) a.add(onlineRow(d, p, a.size() + 1));
        }
        JsonObject o = new JsonObject();
        o.add("online_study_data", a);
        return o;
    }

    /** Study/Make_Problems_By_Level(_Strength).php: Size problems taken in turn from the patterns near their levels (one level up for strength). */
    static Object makeByLevel(Data d, Req r, int up) {
        List<String> codes = r.all("PatternCode[]"), levels = r.all("Level[]");
        int size = r.i("Size", 10);
        Set<Integer> used = new HashSet<>();
        JsonArray a = new JsonArray();
        boolean added = true;
        while (a.size() < size && added && !codes.isEmpty()) {
            added = false;
            for (int i = 0; i < codes.size() && a.size() < size; i++) {
                int level = (i < levels.size() ? Data.toInt(levels.get(i), 3) : 3) + up;
                for (JsonObject p : pick(bank(d, codes.get(i)), level, 1, used)) {
                    a.add(onlineRow(d, p, a.size() + 1));
                    added = true;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("online_study_data", a);
        return o;
    }

    /** Study/Online/Get_Chapter_List.php: every pattern of a semester with its place in the chapter tree. */
    static Object semesterChapters(Data d, Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : semester(d, r.p("SchoolType", ""), r.i("Grade", 0), r.i("Semester", 0), 0)) {
            JsonObject x = new JsonObject();
            x.addProperty("ID", n(p, "ID"));
            for (String k : new String[]{"chapter_big", "chapter_middle", "chapter_little", "unit"}) x.addProperty(k, s(p, k));
            x.addProperty("unitCode", n(p, "unitCode"));
            for (String k : new String[]{"chapterBigCode", "chapterMiddleCode", "chapterLittleCode", "chapterPatternCode"}) x.addProperty(k, n(p, k));
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("ChapterList", a);
        return o;
    }

    private static final Pattern EQUALS = Pattern.compile("(\\w+)\\s*=\\s*'?([\\w-]+)'?");
    private static final Pattern IN = Pattern.compile("chapterPatternCode\\s+IN\\s*\\(([^)]*)\\)");

    /** Whether a pattern meets the range text of Online_Piece_Select (clauses of field = value joined by OR). */
    static boolean matches(JsonObject p, String where) {
        for (String clause : where.split("\\s+OR\\s+")) {
            boolean ok = true;
            Matcher m = EQUALS.matcher(clause);
            while (m.find() && ok) {
                String field = m.group(1).equals("schoolType") ? "SchoolType" : m.group(1);
                ok = s(p, field).equals(m.group(2));
            }
            Matcher in = IN.matcher(clause);
            if (ok && in.find()) {
                ok = false;
                for (String v : in.group(1).split(",")) if (v.trim().equals(s(p, "chapterPatternCode"))) ok = true;
            }
            if (ok) return true;
        }
        return false;
    }

    /** Study/Online/Get_Custom_Problem.php: ProblemNumber problems near ProblemLevel from the chosen range. */
    static Object customProblems(Data d, Req r) {
        String where = r.p("WhereStr", "");
        List<JsonObject> pats = new ArrayList<>();
        for (JsonObject p : d.patterns.values()) if (!where.isEmpty() && matches(p, where)) pats.add(p);
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject p : pats) pool.addAll(bank(d, s(p, "unitCode")));
        List<JsonObject> chosen = pick(pool, r.i("ProblemLevel", 3), r.i("ProblemNumber", 20), new HashSet<>());
        chosen.sort(Comparator.comparing((JsonObject p) -> s(p, "unitCode")).thenComparing(p -> n(p, "ID")));
        JsonArray a = new JsonArray();
        for (JsonObject p : chosen) a.add(onlineRow(d, p, a.size() + 1));
        List<String> littles = distinct(pats, "chapter_little");
        JsonArray chapter = new JsonArray();
        if (!littles.isEmpty()) {
            chapter.add(littles.get(0));
            if (littles.size() > 1) chapter.add(littles.get(littles.size() - 1));
        }
        JsonObject o = new JsonObject();
        // The grade counted through school (1-6 elementary, 7-9 middle, 10-12 high), as the worksheet title reads it.
        String school = pats.isEmpty() ? "" : s(pats.get(0), "SchoolType");
        o.addProperty("Grade", pats.isEmpty() ? 0 : n(pats.get(0), "Grade") + (school.equals("M") ? 6 : school.equals("H") ? 9 : 0));
        o.add("data", a);
        o.add("chapter", chapter);
        return o;
    }

    static Object similar(Data d, Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : bank(d, r.p("PatternCode", ""))) a.add(onlineRow(d, p, a.size() + 1));
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    /** Teacher/Save_Temp_Piece.php keeps a draft; Teacher/Save_New_Piece.php gives the worksheet to each student of the class. */
    static Object savePiece(Data d, Req r, boolean temp) {
        JsonObject t = d.user(r.p("TeacherID"));
        List<String> ids = r.all("ProblemID[]");
        if (t == null || !s(t, "Type").equals("Teacher") || ids.isEmpty()) return result("result", "Fail");
        if (temp) {
            JsonObject draft = d.find("tempPieces", "ID", r.p("TempPieceID"));
            if (draft == null) {
                draft = new JsonObject();
                draft.addProperty("ID", d.nextId("tempPieces", "ID"));
                d.list("tempPieces").add(draft);
            }
            for (String k : new String[]{"Subject", "Grade", "TeacherID", "Teacher", "ClassID", "Chapter", "Level", "DateTime"}) {
                draft.addProperty(k, r.p(k, ""));
            }
            draft.add("problems", strings(ids));
            return result("TempPieceID", s(draft, "ID"));
        }
        String classID = r.p("ClassID", s(t, "ClassID"));
        String first = null;
        for (JsonObject st : d.where("users", u -> s(u, "Type").equals("Student") && s(u, "ClassID").equals(classID))) {
            JsonObject p = newPiece(d, s(st, "UserID"), "MyPiece", r.p("Subject", ""), ids, r.p("DateTime", Data.now()), 0);
            p.addProperty("Teacher", r.p("Teacher", s(t, "Name")));
            p.addProperty("TeacherID", s(t, "UserID"));
            p.addProperty("Chapter", r.p("Chapter", s(p, "Chapter")));
            p.addProperty("Level", r.p("Level", "중"));
            if (first == null) first = s(p, "ID");
        }
        return first == null ? result("result", "Fail") : result("PieceID", first);
    }

    /** Teacher/Upload_Piece_PDF.php: keeps a saved worksheet's problem and answer PDFs, served as Study/Online/<PDFFile> and <name>_a.pdf. */
    static Object uploadPiecePDF(Data d, Req r) {
        JsonObject piece = pieceOf(d, r.p("PieceID"));
        String name = r.p("PDFFile", "");
        List<Req.FilePart> q = r.files("QuestionPDF"), a = r.files("AnswerPDF");
        if (piece == null || !name.endsWith(".pdf") || q.isEmpty() || a.isEmpty()) return result("Result", "Fail");
        d.files.put("Study/Online/" + name, q.get(0).data);
        d.files.put("Study/Online/" + name.substring(0, name.length() - 4) + "_a.pdf", a.get(0).data);
        piece.addProperty("PDFFile", name);
        piece.addProperty("PageNumber_Q", r.i("PageNumber_Q", 0));
        piece.addProperty("PageNumber_A", r.i("PageNumber_A", 0));
        return result("Result", "OK");
    }
}
