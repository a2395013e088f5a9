// Stand-in for the app's backend: sign-in (legacy and newmath API), accounts, app checks, error log, SMS gateway and cloud print.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Data.n;
import static stubserver.Data.s;

final class Accounts {

    private Accounts() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        m.put("Login/Login.php", Accounts::login);
        m.put("Parent/GetStudentInfo.php", Accounts::studentInfo);
        m.put("check_migrated.php", Accounts::migrated);
        m.put("update_app_main.json", (d, r) -> {
            JsonObject o = new JsonObject();
            o.addProperty("versionCode", n(d.root, "versionCode"));
            return o;
        });
        m.put("ErrorLog.php", Accounts::errorLog);
        m.put("Account_read.php", Accounts::accountRead);
        m.put("Account_CheckID.php", Accounts::accountCheck);
        m.put("Account_CreateID.php", Accounts::accountCreate);
        m.put("myProfileImg.php", Accounts::profileImage);
        m.put("sms/send", Accounts::sms);
    }

    static JsonObject result(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    // ---- legacy sign-in ------------------------------------------------------------------

    /** Login/Login.php: TeacherID or PhoneNumber with Password; the password is checked. */
    static Object login(Data d, Req r) {
        String type = r.p("UserType", "");
        String teacherID = r.p("TeacherID");
        String phone = r.p("PhoneNumber", "").replace("-", "");
        JsonObject u = null;
        if (type.equals("Teacher") || teacherID != null) {
            for (JsonObject o : d.all("users")) {
                if (s(o, "Type").equals("Teacher") && s(o, "TeacherID").equals(teacherID)) u = o;
            }
        } else {
            for (JsonObject o : d.all("users")) {
                if (!s(o, "Type").equals("Teacher") && !phone.isEmpty() && s(o, "Phone").equals(phone)
                        && (type.isEmpty() || s(o, "Type").equals(type))) u = o;
            }
        }
        if (u == null) return fail("등록되지 않은 사용자입니다.");
        if (!s(u, "Password").equals(r.p("Password", ""))) return fail("비밀번호가 맞지 않습니다.");

        List<JsonObject> students = d.studentsOf(u);
        JsonObject first = students.isEmpty() ? u : students.get(0);
        String utype = s(u, "Type");
        if (!utype.equals("Teacher")) logConnection(d, u);

        JsonObject o = new JsonObject();
        o.addProperty("Result", "OK");
        o.addProperty("UserType", utype);
        o.addProperty("UserID", s(u, "UserID"));
        o.addProperty("AccountID", s(u, "AccountID"));
        o.addProperty("Name", s(u, "Name"));
        o.addProperty("Nickname", s(u, "Nickname"));
        o.addProperty("Phone", s(u, "Phone"));
        o.addProperty("Picture", s(u, "Picture"));
        o.addProperty("ClassID", s(u, "ClassID").isEmpty() ? s(first, "ClassID") : s(u, "ClassID"));
        o.addProperty("State", s(u, "State"));
        o.addProperty("ParentID", utype.equals("Parent") ? s(u, "UserID") : s(u, "ParentID"));
        o.addProperty("TeacherID", utype.equals("Teacher") ? s(u, "UserID") : s(first, "TeacherID"));
        o.addProperty("ChapterBig", s(first, "ChapterBig"));
        o.addProperty("SchoolType", s(first, "SchoolType"));
        o.add("Students", studentRows(students));
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = result("Result", "Fail");
        o.addProperty("Message", message);
        return o;
    }

    /** Counts today's sign-ins per parent (a student's sign-in counts for its parent). */
    private static void logConnection(Data d, JsonObject u) {
        boolean parent = s(u, "Type").equals("Parent");
        String parentID = parent ? s(u, "UserID") : s(u, "ParentID");
        String who = parent ? "학부모" : "학생";
        String today = LocalDate.now().toString();
        for (JsonObject c : d.all("connections")) {
            if (s(c, "ParentID").equals(parentID) && s(c, "ConnectionDate").equals(today) && s(c, "WhoConnect").equals(who)) {
                c.addProperty("ConnectionCount", n(c, "ConnectionCount") + 1);
                return;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("ID", d.nextId("connections", "ID"));
        c.addProperty("ParentID", parentID);
        c.addProperty("ConnectionDate", today);
        c.addProperty("ConnectionCount", 1);
        c.addProperty("WhoConnect", who);
        d.list("connections").add(c);
    }

    /** Parent/GetStudentInfo.php: the children of a parent, the students of a teacher, or the student itself. */
    static Object studentInfo(Data d, Req r) {
        JsonObject u = d.user(r.p("ParentID"));
        List<JsonObject> students = d.studentsOf(u);
        String classID = !students.isEmpty() ? s(students.get(0), "ClassID") : s(u, "ClassID");
        JsonObject o = new JsonObject();
        o.addProperty("I_number", students.size());
        o.addProperty("ClassID", classID);
        o.addProperty("ClassCode", s(d.academy(classID), "ClassCode"));
        o.add("Students", studentRows(students));
        return o;
    }

    /** The children as both sign-in and Parent/GetStudentInfo.php list them. */
    private static JsonArray studentRows(List<JsonObject> students) {
        JsonArray a = new JsonArray();
        for (JsonObject st : students) {
            JsonObject c = new JsonObject();
            c.addProperty("I_ID", s(st, "UserID"));
            c.addProperty("Name", s(st, "Name"));
            c.addProperty("Nickname", s(st, "Nickname"));
            c.addProperty("StateMsg", s(st, "State"));
            c.addProperty("BirthDate", s(st, "BirthDate"));
            c.addProperty("MBTI", s(st, "MBTI"));
            c.addProperty("School", s(st, "School"));
            c.addProperty("SchoolType", s(st, "SchoolType"));
            c.addProperty("Grade", n(st, "Grade"));
            c.addProperty("Telephone", s(st, "Telephone"));
            c.addProperty("DisplayAnswer", n(st, "DisplayAnswer"));
            c.addProperty("DisplaySolutionAfterScoring", n(st, "DisplaySolutionAfterScoring"));
            a.add(c);
        }
        return a;
    }

    /** check_migrated.php?ClassId=: "1" when the academy has moved to the new service. */
    static Object migrated(Data d, Req r) {
        JsonObject a = d.academy(r.p("ClassId"));
        return result("is_migrated", a == null || s(a, "IsMigrated").isEmpty() ? "0" : s(a, "IsMigrated"));
    }

    /** ErrorLog.php: "Excuted" for an error seen the first time, "Already" for a repeat. */
    static Object errorLog(Data d, Req r) {
        String key = r.p("Type", "") + "|" + r.p("ClassName", "") + "|" + r.p("Log", "") + "|" + r.p("Message", "");
        for (JsonObject e : d.all("errorLogs")) {
            if (s(e, "Key").equals(key)) {
                e.addProperty("Count", n(e, "Count") + 1);
                return "Already";
            }
        }
        JsonObject e = r.asJson();
        e.addProperty("Key", key);
        e.addProperty("Count", 1);
        d.list("errorLogs").add(e);
        return "Excuted";
    }

    // ---- login account (etc/Account*) ----------------------------------------------------

    static Object accountRead(Data d, Req r) {
        JsonObject u = d.user(r.p("userID"));
        if (u == null) return result("result", "not_exist");
        JsonObject o = result("result", "Success");
        JsonObject data = new JsonObject();
        data.addProperty("AccountID", s(u, "AccountID"));
        data.addProperty("AccountPW", s(u, "AccountPW"));
        o.add("data", data);
        return o;
    }

    static Object accountCheck(Data d, Req r) {
        String id = r.p("AccountID", "");
        JsonObject o = result("result", "Success");
        o.addProperty("check", !id.isEmpty() && d.find("users", "AccountID", id) != null ? "1" : "0");
        return o;
    }

    static Object accountCreate(Data d, Req r) {
        JsonObject u = d.user(r.p("userID"));
        String id = r.p("AccountID", "");
        String pw = r.p("AccountPW", "");
        JsonObject owner = d.find("users", "AccountID", id);
        if (u == null || id.isEmpty() || pw.length() < 4 || (owner != null && owner != u)) return "Fail";
        u.addProperty("AccountID", id);
        u.addProperty("AccountPW", pw);
        return "Success";
    }

    /** myProfileImg.php: keeps the five sizes and points the user's Picture at them. */
    static Object profileImage(Data d, Req r) {
        JsonObject u = d.user(r.p("userID"));
        if (u == null) return "Fail";
        String name = s(u, "UserID");
        for (String size : new String[]{"", "_a", "_l", "_m", "_s"}) {
            for (Req.FilePart f : r.files("myProfileImg" + size)) {
                d.files.put("images/myProfileImg/" + name + size + ".jpg", f.data);
            }
        }
        u.addProperty("Picture", name);
        return "Success";
    }

    // ---- newmath sign-in API -------------------------------------------------------------

    /** POST newmath/api/login (JSON id, password, userType) and GET newmath/api/academies (x-auth-token). */
    static Object newMath(Data d, Req r) {
        JsonObject nm = d.root.getAsJsonObject("newmath");
        String call = r.path.substring("newmath/api/".length());
        if (call.startsWith("login")) {
            JsonObject acc = null;
            for (JsonElement e : nm.getAsJsonArray("accounts")) {
                if (s(e.getAsJsonObject(), "id").equals(r.p("id"))) acc = e.getAsJsonObject();
            }
            if (acc == null) return apiError(400, "USER_NOT_FOUND", "존재하지 않는 아이디입니다.");
            if (!s(acc, "password").equals(r.p("password"))) return apiError(400, "INVALID_PASSWORD", "비밀번호가 일치하지 않습니다.");
            if (!s(acc, "userType").equalsIgnoreCase(r.p("userType", ""))) return apiError(400, "INVALID_USER_TYPE", "사용자 유형이 맞지 않습니다.");
            String token = UUID.randomUUID().toString();
            nm.getAsJsonObject("tokens").addProperty(token, s(acc, "id"));
            JsonObject data = new JsonObject();
            data.addProperty("id", s(acc, "id"));
            data.addProperty("academyId", s(acc, "academyId"));
            data.addProperty("relationId", s(acc, "relationId"));
            data.addProperty("teacherId", s(acc, "teacherId"));
            data.addProperty("token", token);
            return apiOk(data);
        }
        if (call.startsWith("academies")) {
            String token = r.header("x-auth-token");
            String id = token == null ? "" : s(nm.getAsJsonObject("tokens"), token);
            JsonObject acc = null;
            for (JsonElement e : nm.getAsJsonArray("accounts")) {
                if (!id.isEmpty() && s(e.getAsJsonObject(), "id").equals(id)) acc = e.getAsJsonObject();
            }
            if (acc == null) return apiError(401, "UNAUTHORIZED", "유효하지 않은 토큰입니다.");
            JsonObject a = d.find("academies", "academyId", s(acc, "academyId"));
            if (a == null) return apiError(404, "ACADEMY_NOT_FOUND", "학원 정보가 없습니다.");
            JsonObject data = new JsonObject();
            data.addProperty("status", "ACTIVE");
            data.addProperty("name", s(a, "Name"));
            data.addProperty("email", s(a, "email"));
            String logo = s(a, "logoUrl");
            data.addProperty("logoUrl", logo.startsWith("/") ? r.base + logo : logo);
            data.addProperty("initialized", "true");
            return apiOk(data);
        }
        return apiError(404, "NOT_FOUND", "없는 경로입니다.");
    }

    private static Object apiOk(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("code", JsonNull.INSTANCE);
        o.add("message", JsonNull.INSTANCE);
        o.add("data", data);
        return o;
    }

    private static Object apiError(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return StubServer.Reply.json(status, o);
    }

    // ---- gateways ------------------------------------------------------------------------

    /** sms/send: form with user, password, appversion, charset and per message type, to, from, text. */
    static Object sms(Data d, Req r) {
        JsonObject o = new JsonObject();
        boolean known = false;
        for (JsonElement acc : d.root.getAsJsonArray("smsAccounts"))
            known |= s(acc.getAsJsonObject(), "user").equals(r.p("user")) && s(acc.getAsJsonObject(), "password").equals(r.p("password"));
        if (!known) {
            o.addProperty("result", "Fail");
            o.addProperty("message", "인증에 실패했습니다.");
            return o;
        }
        List<String> to = r.all("to"), from = r.all("from"), text = r.all("text"), type = r.all("type");
        int count = 0;
        for (int i = 0; i < to.size(); i++) {
            JsonObject m = new JsonObject();
            m.addProperty("type", i < type.size() ? type.get(i) : "SMS");
            m.addProperty("to", to.get(i));
            m.addProperty("from", i < from.size() ? from.get(i) : "");
            m.addProperty("text", i < text.size() ? text.get(i) : "");
            m.addProperty("appversion", r.p("appversion", ""));
            m.addProperty("DateTime", Data.now());
            d.list("smsSent").add(m);
            count++;
        }
        o.addProperty("result", "OK");
        o.addProperty("count", count);
        return o;
    }

    /** cloudprint/submit: multipart printerid, title, ticket, content with a Bearer token; keeps the job. */
    static Object cloudPrint(Data d, Req r) {
        String auth = r.header("Authorization");
        JsonObject o = new JsonObject();
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            o.addProperty("success", false);
            o.addProperty("message", "User credentials required.");
            return StubServer.Reply.json(403, o);
        }
        List<Req.FilePart> content = r.files("content");
        if (r.p("printerid", "").isEmpty() || content.isEmpty()) {
            o.addProperty("success", false);
            o.addProperty("message", "Printer id and content are required.");
            return o;
        }
        int number = d.nextId("printJobs", "number");
        JsonObject job = new JsonObject();
        job.addProperty("id", "job-" + number);
        job.addProperty("number", number);
        job.addProperty("printerid", r.p("printerid"));
        job.addProperty("title", r.p("title", ""));
        job.addProperty("ticket", r.p("ticket", ""));
        job.addProperty("contentType", r.p("contentType", content.get(0).type));
        job.addProperty("size", content.get(0).data.length);
        job.addProperty("status", "QUEUED");
        job.addProperty("createTime", Data.now());
        d.list("printJobs").add(job);
        o.addProperty("success", true);
        o.addProperty("message", "Print job added.");
        o.add("job", job);
        return o;
    }
}
