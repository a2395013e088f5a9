// Stand-in for the app's backend: the small web pages the app's WebViews load (newmath app, worksheet list and detail, terms, PDF viewer).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Data.n;
import static stubserver.Data.s;

final class Pages {

    private Pages() {
    }

    private static final Pattern PIECES = Pattern.compile("([^/]+)/pieces/?([^/]*)");

    /** The HTML of a page path, or null when the path is no page. */
    static String page(Data d, Req r) {
        String path = r.path;
        if (path.equals("newmath") || path.startsWith("newmath/")) {
            return html("매쓰 학습", "<p>새 학습 화면입니다.</p>"
                    + button("PDF 열기", "studentWebView.openPdf(location.origin + '/newmath/files/sample.pdf')")
                    + button("알림", "studentWebView.toast('안녕하세요')")
                    + button("로그아웃", "studentWebView.logout()")
                    + button("닫기", "studentWebView.onClose()"));
        }
        Matcher m = PIECES.matcher(path);
        if (m.matches()) {
            String sid = m.group(1);
            if (m.group(2).isEmpty()) {
                StringBuilder sb = new StringBuilder("<ul>");
                for (JsonObject p : d.where("pieces", p -> s(p, "StudentID").equals(sid))) {
                    sb.append("<li><a href=\"#\" id=\"piece-").append(s(p, "ID")).append("\" onclick=\"pieceListWebview.onPieceClick('")
                            .append(s(p, "ID")).append("');return false;\">").append(esc(s(p, "Subject"))).append("</a> ")
                            .append(n(p, "State") == 2 ? n(p, "Score") + "점" : "미완료").append("</li>");
                }
                return html("학습지", sb.append("</ul>").toString());
            }
            JsonObject p = d.find("pieces", "ID", m.group(2));
            if (p == null || !s(p, "StudentID").equals(sid)) return html("학습지", "<p>학습지가 없습니다.</p>" + button("닫기", "pieceDetailWebview.onClose()"));
            StringBuilder sb = new StringBuilder("<ol>");
            for (JsonElement e : p.getAsJsonArray("problems")) {
                JsonObject q = d.problem(e.getAsInt());
                sb.append("<li><img src=\"/mathflat").append(esc(s(q, "problemURL"))).append("p.png\" alt=\"").append(esc(s(q, "problemType"))).append("\"></li>");
            }
            return html(esc(s(p, "Subject")), sb.append("</ol>").toString() + button("닫기", "pieceDetailWebview.onClose()"));
        }
        if (path.equals("terms.html")) {
            return html("이용약관", "<p>서비스 이용약관과 개인정보 수집·이용에 동의해 주세요.</p>");
        }
        if (path.endsWith(".html") || path.equals("gview") || path.equals("viewer") || path.isEmpty()) {
            String url = r.p("url", "");
            return html("문서", url.isEmpty() ? "<p>" + esc(path) + "</p>" : "<a href=\"" + esc(url) + "\">" + esc(url) + "</a>");
        }
        return null;
    }

    private static String button(String label, String script) {
        return "<button onclick=\"" + script + "\">" + label + "</button>\n";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>\n" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
