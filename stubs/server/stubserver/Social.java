// Stand-in for the app's backend: notices, calendar, fees, connection log, test results, profile, feed, comments and messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Accounts.result;
import static stubserver.Data.n;
import static stubserver.Data.s;

final class Social {

    private Social() {
    }

    static void register(Map<String, StubServer.Handler> m) {
        m.put("Notice.php", Social::notices);
        m.put("PeopleData/Get_Calendar.php", Social::calendar);
        m.put("Parent/Log_Connection.php", Social::connections);
        m.put("Student/Get_MMTIC_Result.php", Social::mmtic);
        m.put("SNS_Dev_Send.php", (d, r) -> keep(d, r, "devPosts"));
        m.put("Push_Alarm.php", (d, r) -> keep(d, r, "pushAlarms"));
        m.put("Profile_read.php", Social::profile);
        m.put("SNS_List.php", Social::feed);
        m.put("SNS_Write.php", Social::write);
        m.put("SNS_Write_modify.php", Social::modify);
        m.put("SNS_delete.php", Social::delete);
        m.put("SNS_like.php", (d, r) -> like(d, r, true));
        m.put("SNS_like_cancel.php", (d, r) -> like(d, r, false));
        m.put("SNS_Comment.php", Social::comments);
        m.put("SNS_CommentDelete.php", Social::commentDelete);
        m.put("SNS_Comment_Modify.php", Social::commentModify);
        m.put("Message_List.php", Social::messages);
        m.put("Message_Send.php", Social::send);
        m.put("Message_check.php", Social::check);
    }

    /** Keeps the request's fields in the named list. */
    private static Object keep(Data d, Req r, String list) {
        JsonObject o = r.asJson();
        o.addProperty("ReceivedAt", Data.now());
        d.list(list).add(o);
        return "Success";
    }

    private static String classOf(Data d, JsonObject u) {
        if (!s(u, "ClassID").isEmpty()) return s(u, "ClassID");
        List<JsonObject> st = d.studentsOf(u);
        return st.isEmpty() ? "" : s(st.get(0), "ClassID");
    }

    // ---- notices, calendar, logs ---------------------------------------------------------

    static Object notices(Data d, Req r) {
        List<JsonObject> list = d.all("notices");
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "Date")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            JsonObject n = new JsonObject();
            n.addProperty("NoticeID", n(o, "ID"));
            n.addProperty("Subject", s(o, "Subject"));
            n.addProperty("Contents", s(o, "Contents"));
            n.addProperty("Date", s(o, "Date"));
            n.addProperty("Type", n(o, "Type"));
            a.add(n);
        }
        JsonObject o = new JsonObject();
        o.add("notice", a);
        return o;
    }

    /** PeopleData/Get_Calendar.php: the month's attendance and notices, and the student's fees. */
    static Object calendar(Data d, Req r) {
        String sid = r.p("StudentID", "");
        String ym = r.p("YearMonth", LocalDate.now().format(Data.MONTH));
        String classID = r.p("ClassID", s(d.user(sid), "ClassID"));
        JsonObject o = new JsonObject();

        JsonArray att = new JsonArray();
        List<JsonObject> days = d.where("attendance", a -> s(a, "StudentID").equals(sid) && Data.yearMonth(s(a, "DateTime")).equals(ym));
        days.sort(Comparator.comparing(a -> s(a, "DateTime")));
        for (JsonObject a : days) {
            JsonObject x = new JsonObject();
            x.addProperty("DateTime", s(a, "DateTime"));
            x.addProperty("MonthDay", Data.day(s(a, "DateTime")).format(Data.DAY));
            x.addProperty("Mode", n(a, "Mode"));
            att.add(x);
        }
        o.add("attendance", att);

        JsonArray pay = new JsonArray();
        List<JsonObject> fees = d.where("fees", f -> s(f, "StudentID").equals(sid));
        fees.sort(Comparator.comparing((JsonObject f) -> s(f, "DateTime")).reversed());
        for (JsonObject f : fees) {
            JsonObject x = f.deepCopy();
            x.remove("StudentID");
            LocalDate next = Data.day(s(f, "NextDate"));
            x.addProperty("DayDiff", next == null ? 999 : ChronoUnit.DAYS.between(LocalDate.now(), next));
            pay.add(x);
        }
        o.add("PayData", pay);
        if (!fees.isEmpty() && Data.day(s(fees.get(0), "NextDate")) != null) {
            o.addProperty("payDay", Data.day(s(fees.get(0), "NextDate")).getDayOfMonth());
        }

        JsonArray notices = new JsonArray();
        for (JsonObject nt : d.all("notices")) {
            if ((s(nt, "ClassID").isEmpty() || s(nt, "ClassID").equals(classID)) && Data.yearMonth(s(nt, "Date")).equals(ym)) {
                JsonObject x = nt.deepCopy();
                x.remove("ClassID");
                notices.add(x);
            }
        }
        o.add("Notice", notices);
        return o;
    }

    /** Parent/Log_Connection.php: a teacher sees the parents of the class, others their own sign-ins. */
    static Object connections(Data d, Req r) {
        JsonObject u = d.user(r.p("UserID"));
        if (u == null) return result("result", "Fail");
        List<String> parents = new ArrayList<>();
        if (s(u, "Type").equals("Teacher")) {
            for (JsonObject st : d.studentsOf(u)) parents.add(s(st, "ParentID"));
        } else {
            parents.add(s(u, "Type").equals("Parent") ? s(u, "UserID") : s(u, "ParentID"));
        }
        List<JsonObject> logs = d.where("connections", c -> parents.contains(s(c, "ParentID")));
        logs.sort(Comparator.comparing((JsonObject c) -> s(c, "ConnectionDate")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject c : logs) a.add(c.deepCopy());
        JsonObject o = result("result", "Success");
        o.add("LogData", a);
        return o;
    }

    static Object mmtic(Data d, Req r) {
        JsonObject t = d.find("mmtic", "StudentID", r.p("StudentID"));
        if (t == null) return result("result", "no_exist");
        JsonObject o = result("result", "Success");
        JsonObject x = t.deepCopy();
        x.remove("StudentID");
        o.add("TestResult", x);
        return o;
    }

    static Object profile(Data d, Req r) {
        JsonObject u = d.user(r.p("userID"));
        JsonObject o = result("result", u == null ? "not_exist" : "Success");
        o.addProperty("data", s(u, "State"));
        return o;
    }

    // ---- feed ----------------------------------------------------------------------------

    private static JsonObject post(Data d, String textID) {
        return d.find("posts", "aTextID", textID);
    }

    /** One feed post with the fields of SNS_Item (counts from hearts and comments, liked by the viewer). */
    private static JsonObject postJson(Data d, JsonObject p, String viewer) {
        String id = s(p, "aTextID");
        JsonObject author = d.user(s(p, "aUserID"));
        JsonObject o = new JsonObject();
        o.addProperty("aTextID", n(p, "aTextID"));
        o.addProperty("aUserID", s(p, "aUserID"));
        o.addProperty("aNickName", s(author, "Nickname").isEmpty() ? s(author, "Name") : s(author, "Nickname"));
        o.addProperty("aDate", s(p, "aDate"));
        o.addProperty("aContents", s(p, "aContents"));
        o.addProperty("aPicture", s(p, "aPicture"));
        o.addProperty("aLikeNumber", d.where("hearts", h -> s(h, "TextID").equals(id)).size());
        o.addProperty("aCommentNumber", d.where("comments", c -> s(c, "TextID").equals(id)).size());
        o.addProperty("aType", n(p, "aType"));
        o.addProperty("aPrivaty", n(p, "aPrivacy"));
        o.addProperty("aProfileImg", s(author, "Picture"));
        o.addProperty("aPictureNumber", n(p, "aPictureNumber"));
        o.addProperty("aIsNotice", p.has("aIsNotice") && p.get("aIsNotice").getAsBoolean());
        o.addProperty("isLiked", !d.where("hearts", h -> s(h, "TextID").equals(id) && s(h, "UserID").equals(viewer)).isEmpty());
        return o;
    }

    /** SNS_List.php: the class's posts, newest first, ten a page (Page 1 or 0 is the first). */
    static Object feed(Data d, Req r) {
        String viewer = r.p("UserID", "");
        String classID = r.p("ClassID", "");
        if (classID.isEmpty()) classID = classOf(d, d.user(viewer));
        String cls = classID;
        List<JsonObject> posts = d.where("posts", p -> s(p, "ClassID").equals(cls));
        posts.sort(Comparator.comparing((JsonObject p) -> s(p, "aDate")).thenComparing(p -> n(p, "aTextID")).reversed());
        int page = Math.max(r.i("Page", 1), 1) - 1;
        JsonArray a = new JsonArray();
        for (int i = page * 10; i < posts.size() && i < page * 10 + 10; i++) a.add(postJson(d, posts.get(i), viewer));
        return a;
    }

    /** SNS_Write.php: a post with its pictures (aPicture, or aPicture[] kept as "prefix|1.jpg|2.jpg"). */
    static Object write(Data d, Req r) {
        JsonObject u = d.user(r.p("aUserID"));
        String contents = r.p("aContents", "");
        if (u == null || contents.isEmpty()) return "Fail";
        int id = d.nextId("posts", "aTextID");
        int type = r.i("aType", 0);
        List<Req.FilePart> pics = r.files("aPicture");
        String prefix = "t" + id + "_";
        StringBuilder picture = new StringBuilder();
        for (int i = 0; i < pics.size(); i++) {
            d.files.put("images/sns/" + prefix + (i + 1) + ".jpg", pics.get(i).data);
            picture.append(i == 0 && type == 1 && pics.size() == 1 ? prefix : (i == 0 ? prefix + "|" : "|")).append(i + 1).append(".jpg");
        }
        if (pics.isEmpty() && (type == 1 || type == 2)) type = 0;
        JsonObject p = new JsonObject();
        p.addProperty("aTextID", id);
        p.addProperty("ClassID", r.p("aClassID", classOf(d, u)));
        p.addProperty("aUserID", s(u, "UserID"));
        p.addProperty("aDate", r.p("aDate", Data.now()));
        p.addProperty("aContents", contents);
        p.addProperty("aPicture", picture.toString());
        p.addProperty("aType", type);
        p.addProperty("aPrivacy", r.i("aPrivacy", 0));
        p.addProperty("aPictureNumber", pics.size());
        p.addProperty("aIsNotice", false);
        d.list("posts").add(p);
        return "Success";
    }

    static Object modify(Data d, Req r) {
        JsonObject p = post(d, r.p("aTextID"));
        if (p == null || !s(p, "aUserID").equals(r.p("aUserID"))) return "Fail";
        p.addProperty("aContents", r.p("aContents", ""));
        return "Success";
    }

    static Object delete(Data d, Req r) {
        JsonObject p = post(d, r.p("aTextID"));
        if (p == null) return "Fail";
        String id = s(p, "aTextID");
        d.remove("posts", x -> x == p);
        d.remove("comments", c -> s(c, "TextID").equals(id));
        d.remove("hearts", h -> s(h, "TextID").equals(id));
        d.files.keySet().removeIf(k -> k.startsWith("images/sns/t" + id + "_"));
        return "Success";
    }

    /** SNS_like.php / SNS_like_cancel.php (loopj; a JSON reply). */
    static Object like(Data d, Req r, boolean like) {
        JsonObject p = post(d, r.p("aTextID"));
        String user = r.p("aUserID", "");
        if (p == null || d.user(user) == null) return result("result", "Fail");
        String id = s(p, "aTextID");
        d.remove("hearts", h -> s(h, "TextID").equals(id) && s(h, "UserID").equals(user));
        if (like) {
            JsonObject h = new JsonObject();
            h.addProperty("TextID", n(p, "aTextID"));
            h.addProperty("UserID", user);
            h.addProperty("Date", r.p("aDate", Data.now()));
            d.list("hearts").add(h);
        }
        JsonObject o = result("result", "Success");
        o.addProperty("count", d.where("hearts", h -> s(h, "TextID").equals(id)).size());
        return o;
    }

    /** SNS_Comment.php: reads a post's comments and hearts; with Mode=Write it first adds the comment. */
    static Object comments(Data d, Req r) {
        JsonObject p = post(d, r.p("TextID"));
        JsonObject o = result("result", p == null ? "Fail" : "Success");
        JsonArray comments = new JsonArray();
        JsonArray hearts = new JsonArray();
        if (p != null) {
            String id = s(p, "aTextID");
            JsonObject writer = d.user(r.p("aUserID"));
            if ("Write".equals(r.p("Mode")) && writer != null && !r.p("aComment", "").isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("aCommentID", d.nextId("comments", "aCommentID"));
                c.addProperty("TextID", n(p, "aTextID"));
                c.addProperty("aUserID", s(writer, "UserID"));
                c.addProperty("aComment", r.p("aComment"));
                c.addProperty("aDate", r.p("aDate", Data.now()));
                d.list("comments").add(c);
            }
            List<JsonObject> list = d.where("comments", c -> s(c, "TextID").equals(id));
            list.sort(Comparator.comparing(c -> n(c, "aCommentID")));
            for (JsonObject c : list) {
                JsonObject u = d.user(s(c, "aUserID"));
                JsonObject x = new JsonObject();
                x.addProperty("aCommentID", s(c, "aCommentID"));
                x.addProperty("aUserID", s(c, "aUserID"));
                x.addProperty("aNickName", s(u, "Nickname").isEmpty() ? s(u, "Name") : s(u, "Nickname"));
                x.addProperty("pMyProfileImg", s(u, "Picture"));
                x.addProperty("aComment", s(c, "aComment"));
                x.addProperty("aDate", s(c, "aDate"));
                comments.add(x);
            }
            for (JsonObject h : d.where("hearts", h -> s(h, "TextID").equals(id))) {
                JsonObject u = d.user(s(h, "UserID"));
                JsonObject x = new JsonObject();
                x.addProperty("hUserID", s(h, "UserID"));
                x.addProperty("hNickName", s(u, "Nickname").isEmpty() ? s(u, "Name") : s(u, "Nickname"));
                x.addProperty("hMyProfileImg", s(u, "Picture"));
                hearts.add(x);
            }
        }
        o.add("comments", comments);
        o.add("hearts", hearts);
        return o;
    }

    static Object commentDelete(Data d, Req r) {
        String id = r.p("CommentID", "");
        String text = r.p("TextID");
        return d.remove("comments", c -> s(c, "aCommentID").equals(id) && (text == null || s(c, "TextID").equals(text))) ? "Success" : "Fail";
    }

    static Object commentModify(Data d, Req r) {
        JsonObject c = d.find("comments", "aCommentID", r.p("commentID"));
        if (c == null) return "Fail";
        c.addProperty("aComment", r.p("text", ""));
        return "Success";
    }

    // ---- messages ------------------------------------------------------------------------

    /** Message_List.php: the conversation between UserID and TargetID, oldest first. */
    static Object messages(Data d, Req r) {
        String me = r.p("UserID", ""), other = r.p("TargetID", "");
        List<JsonObject> list = d.where("messages", m -> (s(m, "SenderID").equals(me) && s(m, "ReceiverID").equals(other))
                || (s(m, "SenderID").equals(other) && s(m, "ReceiverID").equals(me)));
        list.sort(Comparator.comparing((JsonObject m) -> s(m, "sendDate")).thenComparing(m -> n(m, "MessageID")));
        JsonArray a = new JsonArray();
        for (JsonObject m : list) {
            String text = s(m, "Message");
            JsonObject x = new JsonObject();
            x.addProperty("MessageID", s(m, "MessageID"));
            x.addProperty("SenderID", s(m, "SenderID"));
            x.addProperty("ReceiverID", s(m, "ReceiverID"));
            x.addProperty("Subject", s(m, "Subject"));
            x.addProperty("Message", text);
            x.addProperty("Message_brief", text.length() > 20 ? text.substring(0, 20) + "…" : text);
            x.addProperty("sendDate", s(m, "sendDate"));
            x.addProperty("CheckDate", s(m, "CheckDate"));
            x.addProperty("checked", s(m, "CheckDate").isEmpty() ? 0 : 1);
            a.add(x);
        }
        return a;
    }

    /** Message_Send.php: UserID sends Message to TargetID. */
    static Object send(Data d, Req r) {
        String text = r.p("Message", "");
        if (d.user(r.p("UserID")) == null || d.user(r.p("TargetID")) == null || text.isEmpty()) {
            JsonObject o = result("Result", "Fail");
            o.addProperty("Message", "받는 사람이나 내용이 없습니다.");
            return o;
        }
        int id = d.nextId("messages", "MessageID");
        JsonObject m = new JsonObject();
        m.addProperty("MessageID", id);
        m.addProperty("SenderID", r.p("UserID"));
        m.addProperty("ReceiverID", r.p("TargetID"));
        m.addProperty("Subject", r.p("Subject", text.length() > 20 ? text.substring(0, 20) : text));
        m.addProperty("Message", text);
        m.addProperty("sendDate", Data.now());
        m.addProperty("CheckDate", "");
        d.list("messages").add(m);
        JsonObject o = result("Result", "OK");
        o.addProperty("MessageID", String.valueOf(id));
        return o;
    }

    static Object check(Data d, Req r) {
        JsonObject m = d.find("messages", "MessageID", r.p("MessageID"));
        if (m == null) return "Fail";
        if (s(m, "CheckDate").isEmpty()) m.addProperty("CheckDate", r.p("CheckDate", Data.now()));
        return "Success";
    }
}
