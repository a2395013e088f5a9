// Stand-in for the app's backend: the in-memory data (loaded from seed.json) that the stand-in server reads and changes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * The server's data: one JSON tree (the seed, expanded and moved to today) plus uploaded files.
 * Tests read it through StubServer.data(), e.g. data().list("posts").
 */
public final class Data {

    public static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    public static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    public final JsonObject root;
    /** Uploaded files by path (e.g. "images/sns/t4_1.jpg"). */
    public final Map<String, byte[]> files = new HashMap<>();

    final Map<String, JsonObject> patterns = new LinkedHashMap<>();
    final Map<Integer, JsonObject> problems = new HashMap<>();

    private Data(JsonObject root) {
        this.root = root;
        expand();
    }

    /** Loads the seed from the given file, or from seed.json on the class path when file is null. */
    public static Data load(Path file) throws IOException {
        String text;
        if (file != null) {
            text = Files.readString(file, StandardCharsets.UTF_8);
        } else {
            try (InputStream in = Data.class.getResourceAsStream("/seed.json")) {
                if (in == null) throw new IOException("seed.json is not on the class path");
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        LocalDate anchor = LocalDate.parse(root.get("today").getAsString());
        shift(root, null, ChronoUnit.DAYS.between(anchor, LocalDate.now()),
                ChronoUnit.MONTHS.between(YearMonth.from(anchor), YearMonth.now()));
        root.addProperty("today", LocalDate.now().toString());
        return new Data(root);
    }

    // ---- loading -------------------------------------------------------------------------

    private static final Pattern DASHED = Pattern.compile("\\d{4}-\\d{2}-\\d{2}.*");
    private static final Pattern COMPACT = Pattern.compile("\\d{8}");
    private static final Pattern YEAR_MONTH = Pattern.compile("\\d{6}");

    /** Moves every date of the seed by the same number of days (yyyyMM values by months). */
    private static void shift(JsonElement e, String key, long days, long months) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    String s = v.getAsString();
                    String k = m.getKey();
                    if (k.equals("today") || k.equals("BirthDate")) continue;
                    if (DASHED.matcher(s).matches()) {
                        String moved = LocalDate.parse(s.substring(0, 10)).plusDays(days).toString();
                        m.setValue(new JsonPrimitive(moved + s.substring(10)));
                    } else if (COMPACT.matcher(s).matches() && (k.equals("StartDate") || k.equals("EndDate"))) {
                        m.setValue(new JsonPrimitive(LocalDate.parse(s, DAY).plusDays(days).format(DAY)));
                    } else if (YEAR_MONTH.matcher(s).matches() && k.equals("YearMonth")) {
                        m.setValue(new JsonPrimitive(YearMonth.parse(s, MONTH).plusMonths(months).format(MONTH)));
                    }
                } else {
                    shift(v, m.getKey(), days, months);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && DASHED.matcher(v.getAsString()).matches()) {
                    String s = v.getAsString();
                    a.set(i, new JsonPrimitive(LocalDate.parse(s.substring(0, 10)).plusDays(days) + s.substring(10)));
                } else {
                    shift(v, key, days, months);
                }
            }
        }
    }

    /** Turns the compact seed rows into objects and builds the pattern and problem indexes. */
    private void expand() {
        // patterns, with their position in the chapter tree of their semester
        Map<String, int[]> counters = new HashMap<>();
        Map<String, String> lastName = new HashMap<>();
        int id = 1;
        for (JsonObject c : all("chapters")) {
            String sem = s(c, "SchoolType") + n(c, "Grade") + "-" + n(c, "Semester") + "-" + n(c, "Curriculum");
            int[] k = counters.computeIfAbsent(sem, x -> new int[]{-1, -1, -1});
            if (!s(c, "big").equals(lastName.get(sem + "b"))) { k[0]++; k[1] = -1; k[2] = -1; }
            if (!s(c, "middle").equals(lastName.get(sem + "m")) || k[1] < 0) { k[1]++; k[2] = -1; }
            k[2]++;
            lastName.put(sem + "b", s(c, "big"));
            lastName.put(sem + "m", s(c, "middle"));
            int p = 0;
            for (JsonElement pe : c.getAsJsonArray("patterns")) {
                JsonArray row = pe.getAsJsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("ID", id++);
                o.addProperty("unitCode", row.get(0).getAsString());
                o.addProperty("unit", row.get(1).getAsString());
                o.addProperty("chapter_big", s(c, "big"));
                o.addProperty("chapter_middle", s(c, "middle"));
                o.addProperty("chapter_little", s(c, "little"));
                for (String f : new String[]{"SchoolType", "Grade", "Semester", "Curriculum", "categoryUnit"}) o.add(f, c.get(f));
                o.addProperty("chapterBigCode", k[0]);
                o.addProperty("chapterMiddleCode", k[1]);
                o.addProperty("chapterLittleCode", k[2]);
                o.addProperty("chapterPatternCode", p++);
                patterns.put(s(o, "unitCode"), o);
            }
        }
        // the problem bank
        JsonArray bank = new JsonArray();
        for (JsonElement pe : list("problems")) {
            JsonObject o = pe.isJsonObject() ? pe.getAsJsonObject() : row(pe.getAsJsonArray(),
                    "ID", "unitCode", "problemLevel", "problemType", "answerData", "categoryBehavior");
            if (!o.has("problemURL")) o.addProperty("problemURL", "/math_problems/" + s(o, "unitCode") + "/" + s(o, "ID") + "_");
            bank.add(o);
            problems.put(n(o, "ID"), o);
        }
        root.add("problems", bank);
        // book problems
        for (JsonObject b : all("books")) {
            for (JsonElement pg : b.getAsJsonArray("pages")) {
                JsonObject page = pg.getAsJsonObject();
                JsonArray rows = new JsonArray();
                for (JsonElement pe : page.getAsJsonArray("problems")) {
                    JsonObject o = pe.isJsonObject() ? pe.getAsJsonObject() : row(pe.getAsJsonArray(),
                            "ID", "Page_Number", "unitCode", "problemLevel", "problemType", "answerData");
                    o.addProperty("BookCode", s(b, "BookCode"));
                    o.addProperty("Page", n(page, "Page"));
                    o.addProperty("Page_Title", s(page, "Title"));
                    if (!o.has("problemURL")) o.addProperty("problemURL", "/math_problems/book/" + s(b, "BookCode") + "/" + s(o, "ID") + "_");
                    rows.add(o);
                    problems.put(n(o, "ID"), o);
                }
                page.add("problems", rows);
            }
        }
        // answer records
        JsonArray recs = new JsonArray();
        int rid = 1;
        for (JsonElement re : list("records")) {
            JsonObject o;
            if (re.isJsonObject()) {
                o = re.getAsJsonObject();
            } else {
                JsonArray a = re.getAsJsonArray();
                o = record(a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsInt(), a.get(3).getAsInt(),
                        a.get(4).getAsString(), a.get(5).getAsString(), a.size() > 6 ? a.get(6).getAsInt() : 0);
            }
            if (!o.has("ID")) o.addProperty("ID", rid);
            rid = Math.max(rid, n(o, "ID")) + 1;
            recs.add(o);
        }
        root.add("records", recs);
        // worksheet scores from the kept answers
        for (JsonObject piece : all("pieces")) {
            if (piece.has("Score")) continue;
            int ok = 0, total = piece.getAsJsonArray("problems").size();
            for (JsonObject rec : all("records")) {
                if (n(rec, "PieceID") == n(piece, "ID") && n(rec, "result") == 1) ok++;
            }
            piece.addProperty("Score", total == 0 ? 0 : ok * 100 / total);
        }
    }

    private static JsonObject row(JsonArray a, String... names) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < names.length && i < a.size(); i++) o.add(names[i], a.get(i));
        return o;
    }

    /** A new answer record (not yet added to "records"); unitCode, BookCode and Page come from the problem. */
    JsonObject record(String student, String source, int problemID, int result, String answer, String dateTime, int pieceID) {
        JsonObject o = new JsonObject();
        o.addProperty("StudentID", student);
        o.addProperty("Source", source);
        o.addProperty("ProblemID", problemID);
        JsonObject p = problems.get(problemID);
        o.addProperty("unitCode", p == null ? "" : s(p, "unitCode"));
        o.addProperty("result", result);
        o.addProperty("userAnswer", answer == null ? "" : answer);
        o.addProperty("DateTime", dateTime);
        if (pieceID > 0) o.addProperty("PieceID", pieceID);
        if (p != null && p.has("BookCode")) {
            o.addProperty("BookCode", s(p, "BookCode"));
            o.addProperty("Page", n(p, "Page"));
        }
        return o;
    }

    // ---- access --------------------------------------------------------------------------

    /** The named top-level array (created when missing). */
    public JsonArray list(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The objects of the named top-level array. */
    public List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(name)) if (test.test(o)) out.add(o);
        return out;
    }

    /** The first object of the list whose key has the given value (compared as text), or null. */
    public JsonObject find(String name, String key, Object value) {
        if (value == null) return null;
        for (JsonObject o : all(name)) if (s(o, key).equals(String.valueOf(value))) return o;
        return null;
    }

    public boolean remove(String name, Predicate<JsonObject> test) {
        JsonArray a = list(name);
        boolean removed = false;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).isJsonObject() && test.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** One more than the largest value of key in the list. */
    public int nextId(String name, String key) {
        int max = 0;
        for (JsonObject o : all(name)) max = Math.max(max, n(o, key));
        return max + 1;
    }

    public JsonObject user(String id) {
        return find("users", "UserID", id);
    }

    public JsonObject problem(int id) {
        return problems.get(id);
    }

    public JsonObject pattern(String unitCode) {
        return patterns.get(unitCode);
    }

    public JsonObject book(String code) {
        return find("books", "BookCode", code);
    }

    public JsonObject academy(String classID) {
        return find("academies", "ClassID", classID);
    }

    /** The students a user sees: a parent's children, a teacher's students, or a student alone. */
    public List<JsonObject> studentsOf(JsonObject u) {
        if (u == null) return new ArrayList<>();
        String id = s(u, "UserID");
        switch (s(u, "Type")) {
            case "Parent": return where("users", o -> s(o, "Type").equals("Student") && s(o, "ParentID").equals(id));
            case "Teacher": return where("users", o -> s(o, "Type").equals("Student")
                    && (s(o, "TeacherID").equals(id) || s(o, "ClassID").equals(s(u, "ClassID"))));
            case "Student": return new ArrayList<>(List.of(u));
            default: return new ArrayList<>();
        }
    }

    // ---- values --------------------------------------------------------------------------

    /** The value as text: "" when missing or null. */
    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The value as a number: 0 when missing or not a number. */
    public static int n(JsonObject o, String key) {
        return toInt(s(o, key), 0);
    }

    public static int toInt(String s, int def) {
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    /** The day of "yyyy-MM-dd..." or "yyyyMMdd" text, or null. */
    public static LocalDate day(String s) {
        try {
            if (s == null) return null;
            if (s.length() >= 10 && s.charAt(4) == '-') return LocalDate.parse(s.substring(0, 10));
            if (s.length() >= 8) return LocalDate.parse(s.substring(0, 8), DAY);
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** yyyyMM of a date text, or "". */
    public static String yearMonth(String s) {
        LocalDate d = day(s);
        return d == null ? "" : d.format(MONTH);
    }
}
