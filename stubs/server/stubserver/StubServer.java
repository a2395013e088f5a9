// Stand-in for the app's backend: a small HTTP server answering every path the app calls, from seed data kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Every host the app names reaches this one server (InitSet.host), so requests are routed by path
 * only: the *.php API (Accounts, Social, Study), the sign-in API under newmath/api/, the SMS
 * gateway, cloud print, update_app_main.json, web pages, and placeholder images, PDFs and video.
 */
public final class StubServer {

    /** An API handler: returns a JsonElement (sent as JSON), a String (sent as text) or a Reply. */
    interface Handler {
        Object handle(Data d, Req r) throws Exception;
    }

    /** A finished reply. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String s) {
            return new Reply(status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Data data;
    private final Map<String, Handler> api = new HashMap<>();

    private StubServer(int port, Data data) throws IOException {
        this.data = data;
        Accounts.register(api);
        Social.register(api);
        Study.register(api);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = a free port) with the seed from the class path. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Data.load(null));
    }

    private static StubServer shared;

    /** One server for the whole JVM, started on a free port at the first call (the tests share it). */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) shared = start(0);
        return shared;
    }

    /** Starts the server on the port with the given data. */
    public static StubServer start(int port, Data data) throws IOException {
        return new StubServer(port, data);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give the app, e.g. "http://127.0.0.1:41234" (system property mathflat.server). */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public Data data() {
        return data;
    }

    /** Puts the seed data back (the tests do so before each test class). */
    public void reset() throws IOException {
        data = Data.load(null);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs the server: port from args[0] (default 8080), seed from args[1] or stubs/server/seed.json. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StubServer s = new StubServer(port, Data.load(Files.exists(seed) ? seed : null));
        System.out.println(s.base());
    }

    // ---- dispatch ------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = Req.read(ex);
            synchronized (data) {
                reply = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "Error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply route(Req r) throws Exception {
        String path = r.path;
        Handler h = api.get(path);
        if (h == null && path.startsWith("newmath/api/")) h = Accounts::newMath;
        if (h == null && path.startsWith("cloudprint/submit")) h = Accounts::cloudPrint;
        if (h != null) {
            Object o = h.handle(data, r);
            if (o instanceof Reply) return (Reply) o;
            if (o instanceof JsonElement) return Reply.json(200, (JsonElement) o);
            return Reply.text(200, String.valueOf(o));
        }
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif":
                byte[] up = data.files.get(path);
                if (up != null) return new Reply(200, ext.equals("png") ? "image/png" : "image/jpeg", up);
                return new Reply(200, "image/png", PNG);
            case "pdf":
                byte[] kept = data.files.get(path);
                if (kept != null) return new Reply(200, "application/pdf", kept);
                if (path.startsWith("Study/Online/") && !worksheetPdf(name)) return Reply.text(404, "Not Found");
                return new Reply(200, "application/pdf", pdf(name));
            case "mp4":
                return new Reply(200, "video/mp4", MP4);
            case "php":
                return Reply.text(404, "Unknown");
            default:
                String page = Pages.page(data, r);
                if (page != null) return Reply.text(200, page);
                JsonObject o = new JsonObject();
                o.addProperty("error", "not found: " + path);
                return Reply.json(404, o);
        }
    }

    /** A worksheet PDF (Study/Online/) exists when a worksheet names it; name_a.pdf is its answer copy. */
    private boolean worksheetPdf(String name) {
        String sheet = name.endsWith("_a.pdf") ? name.substring(0, name.length() - 6) + ".pdf" : name;
        return !data.where("pieces", p -> Data.s(p, "PDFFile").equalsIgnoreCase(sheet)).isEmpty();
    }

    // ---- placeholder files ---------------------------------------------------------------

    /** A solid 8x8 PNG. */
    static final byte[] PNG;
    /** The start of an MP4 file (ftyp box). */
    static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    static {
        byte[] rows = new byte[8 * (1 + 8 * 3)];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int i = y * 25 + 1 + x * 3;
                rows[i] = 0x4a;
                rows[i + 1] = (byte) 0x90;
                rows[i + 2] = (byte) 0xd9;
            }
        }
        Deflater z = new Deflater();
        z.setInput(rows);
        z.finish();
        byte[] buf = new byte[256];
        byte[] idat = Arrays.copyOf(buf, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        PNG = out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(type.getBytes(StandardCharsets.ISO_8859_1)).put(data);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 4, 4 + data.length);
        b.putInt((int) crc.getValue());
        out.writeBytes(b.array());
    }

    /** A one-page PDF that shows its own name. */
    static byte[] pdf(String title) {
        String text = title.replaceAll("[^A-Za-z0-9 ._-]", "_");
        String stream = "BT /F1 12 Tf 20 50 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
