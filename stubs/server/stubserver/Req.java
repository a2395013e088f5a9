// Stand-in for the app's backend: one HTTP request as the stand-in server sees it (path, parameters, uploaded files).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The path (repeated slashes folded, no leading slash), the parameters of query and body, and file parts. */
final class Req {

    /** A file part of a multipart body. */
    static final class FilePart {
        final String name, filename, type;
        final byte[] data;

        FilePart(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    final String method;
    final String path;
    final String base;
    private final String query;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();
    final HttpExchange exchange;

    private Req(HttpExchange ex) {
        exchange = ex;
        method = ex.getRequestMethod();
        // The request target as sent: "//a/b" must stay a path (URI would read "a" as a host).
        String raw = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
        int q = raw.indexOf('?');
        query = q < 0 ? null : raw.substring(q + 1);
        String p = URLDecoder.decode((q < 0 ? raw : raw.substring(0, q)).replace("+", "%2B"), StandardCharsets.UTF_8);
        p = p.replaceAll("/{2,}", "/");
        path = p.startsWith("/") ? p.substring(1) : p;
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        r.form(r.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/")) {
            r.multipart(body, param(type, "boundary"));
        } else if (type.toLowerCase().contains("json")) {
            if (body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                        r.add(m.getKey(), m.getValue().isJsonPrimitive() ? m.getValue().getAsString() : m.getValue().toString());
                    }
                }
            }
        } else if (body.length > 0) {
            r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    // ---- parameters ----------------------------------------------------------------------

    /** The first value, or null. A name ending in [] also matches the plain name and the other way round. */
    String p(String name) {
        List<String> v = all(name);
        return v.isEmpty() ? null : v.get(0);
    }

    String p(String name, String def) {
        String v = p(name);
        return v == null ? def : v;
    }

    int i(String name, int def) {
        return Data.toInt(p(name), def);
    }

    List<String> all(String name) {
        List<String> v = params.get(name);
        if (v == null) v = params.get(name.endsWith("[]") ? name.substring(0, name.length() - 2) : name + "[]");
        return v == null ? new ArrayList<>() : v;
    }

    List<FilePart> files(String name) {
        List<FilePart> out = new ArrayList<>();
        for (FilePart f : files) if (f.name.equals(name) || f.name.equals(name + "[]")) out.add(f);
        return out;
    }

    /** The parameters as a JSON object (first values), to keep a request as it came. */
    JsonObject asJson() {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, List<String>> m : params.entrySet()) o.addProperty(m.getKey(), m.getValue().get(0));
        return o;
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern HEADER_PARAM = Pattern.compile("(?i)(?:^|;)\\s*([a-z*-]+)=(\"[^\"]*\"|[^;]*)");

    private static String param(String header, String name) {
        Matcher m = HEADER_PARAM.matcher(header);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(name)) {
                String v = m.group(2).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body: text parts become parameters, parts with a filename become files. */
    private void multipart(byte[] body, String boundary) {
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String disposition = "", contentType = "";
            for (String line : head.split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String k = line.substring(0, c).trim();
                if (k.equalsIgnoreCase("Content-Disposition")) disposition = line.substring(c + 1);
                if (k.equalsIgnoreCase("Content-Type")) contentType = line.substring(c + 1).trim();
            }
            String name = param(disposition, "name");
            String filename = param(disposition, "filename");
            if (name != null) {
                if (filename != null) {
                    files.add(new FilePart(name, filename, contentType, content));
                } else {
                    String cs = param(contentType, "charset");
                    Charset charset = StandardCharsets.UTF_8;
                    try {
                        if (cs != null) charset = Charset.forName(cs);
                    } catch (RuntimeException e) {
                        // unknown charset: keep UTF-8
                    }
                    add(name, new String(content, charset));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
