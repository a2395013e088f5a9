/*
 * Exercises the app's PDF code under Robolectric against the test server. The two web viewers are
 * started with intent extras and judged by the URL their WebView last loaded. The answer download
 * runs DownLoadPDFFile on a thread pool and is judged by the VIEW intent it starts and the file it
 * writes. The web bridge's openPdf is judged by toasts and started intents as resolvable
 * activities are registered one by one. PrintUtil is judged by the print jobs the server keeps.
 * Downloads and print jobs finish off the main thread, so those tests poll with waitFor instead of
 * asserting at once.
 */
package iclass.mathflat.parent.student;

import static iclass.mathflat.parent.student.TestSupport.context;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import iclass.mathflat.parent.student.newmath.NewMathActivity;
import iclass.mathflat.parent.student.pdf.PDF_Viewer;
import iclass.mathflat.parent.student.pdf.PDF_Viewer_Backup;
import iclass.mathflat.parent.student.study.problem.book.Problem_Book_Choice_ListItem;
import iclass.mathflat.parent.student.study.problem.book.Problem_Book_Dialog;
import iclass.mathflat.parent.student.util.DownLoadPDFFile;
import iclass.mathflat.parent.student.util.PreferencePrinter;
import iclass.mathflat.parent.student.util.PrintUtil;
import stubserver.Data;

/** Worksheet PDFs: the web viewers, the download to the device, opening in a viewer, and cloud printing. */
@RunWith(AppTestRunner.class)
public class PdfTest {

    /**
     * Starts the viewer with only the extras that are non-null and returns the URL its WebView
     * last loaded, or null when the viewer finished itself during start; that null is how a
     * missing user type or PDF name shows up.
     */
    private static String loaded(Class<? extends android.app.Activity> viewer, String userType, String pdf) {
        Intent intent = new Intent(context(), viewer);
        if (userType != null) intent.putExtra("userType", userType);
        if (pdf != null) intent.putExtra("PDFURL", pdf);
        android.app.Activity a = TestSupport.start(viewer, intent);
        // A finishing viewer is not asked for its WebView, so null always means the viewer
        // refused.
        if (a.isFinishing()) return null;
        return shadowOf((WebView) a.findViewById(R.id.PDF_Viewer_WebView)).getLastLoadedUrl();
    }

    @Test
    public void viewerShowsTheWorksheetAndTheTeacherTheAnswers() {
        // InitSet.host is applied to each address part, so the expected strings are built the same
        // way on both sides of the comparison.
        String online = InitSet.host("203.0.113.10/Study/Online/");
        assertEquals(InitSet.host("https://docs.google.com/gview?embedded=true&url=") + online + "piece_3001.pdf",
                loaded(PDF_Viewer.class, "Student", "piece_3001.pdf"));
        // For a Teacher the viewer adds _a before .pdf, so piece_3001.pdf is loaded as
        // piece_3001_a.pdf.
        assertEquals(InitSet.host("https://docs.google.com/gview?embedded=true&url=") + online + "piece_3001_a.pdf",
                loaded(PDF_Viewer.class, "Teacher", "piece_3001.pdf"));
        // With no userType the viewer finishes and shows the no-PDF toast checked on the next
        // line.
        assertNull(loaded(PDF_Viewer.class, null, "piece_3001.pdf"));
        assertEquals("PDF 파일이 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupViewerLoadsTheAddressItBuilt() throws Exception {
        // Unlike PDF_Viewer, the backup viewer uses plain http and a different viewer path, and
        // URL-encodes the whole answer address before appending it.
        String answer = InitSet.host("http://203.0.113.10/Study/Online/") + "piece_3001_a.pdf";
        assertEquals(InitSet.host("http://docs.google.com/viewer?embedded=true&url=") + java.net.URLEncoder.encode(answer, "UTF-8"),
                loaded(PDF_Viewer_Backup.class, "Teacher", "piece_3001.pdf"));
        // Here the PDF name is the missing extra, and the viewer refuses with the same toast.
        assertNull(loaded(PDF_Viewer_Backup.class, "Parent", null));
        assertEquals("PDF 파일이 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    /** The book dialog, the PDFActivity that hands the answer PDF on to a viewer. */
    private static Problem_Book_Dialog bookDialog() {
        TestSupport.pref().setStudentID("S2001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Problem_Book_Dialog dialog = Problem_Book_Dialog.newInstance("1000001", 10);
        dialog.show(host.getSupportFragmentManager(), "book");
        // show only queues a transaction; running it now attaches the dialog, so getActivity is
        // non-null when download passes it to DownLoadPDFFile.
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    /**
     * THREAD_POOL_EXECUTOR lets two downloads run at once, which the back-to-back case needs; the
     * varargs go to the task as its arguments.
     */
    private static void download(Problem_Book_Dialog dialog, String name, String... args) {
        new DownLoadPDFFile(dialog.getActivity(), dialog, name, DownLoadPDFFile.MODE_VIEW)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }

    @Test
    public void answerPdfIsDownloadedAndOpenedInAViewer() throws Exception {
        Problem_Book_Dialog dialog = bookDialog();
        Problem_Book_Choice_ListItem book = new Problem_Book_Choice_ListItem("M", "1000001", "2", "1", "개념", "개념원리 중2-1",
                "기본", "개념원리_중2-1", 10, 13, new ArrayList<>(), "", "", 0, 10, 0);
        // The address comes from the list item's own getAnswerPDF_FullAdress, so the test depends
        // on the app's address building rather than a copy of it.
        download(dialog, "개념원리_중2-1", "AnswerPDF", book.getAnswerPDF_FullAdress());
        Intent[] view = new Intent[1];
        // nextStarted returns null until the finished task starts the viewer; the one-element
        // array lets the lambda keep the intent it found.
        waitFor("the viewer", () -> (view[0] = TestSupport.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        // The file is shared through the app's content provider under external/MCare, with the
        // book name percent-encoded by Uri.encode.
        assertEquals("content://iclass.mathflat.parent.student.provider/external/MCare/" + Uri.encode("개념원리_중2-1"), view[0].getDataString());
        File saved = new File(Environment.getExternalStorageDirectory(), "MCare/개념원리_중2-1");
        // ISO-8859-1 maps every byte to one char, so the check sees the raw start of the saved
        // file.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // two answer PDFs started back to back each open their own book's file
        download(dialog, "개념원리_중2-1", "AnswerPDF", book.getAnswerPDF_FullAdress());
        download(dialog, "쎈_중2-1", "AnswerPDF", book.getAnswerPDF_FullAdress("쎈_중2-1"));
        java.util.List<String> opened = new ArrayList<>();
        // Each poll takes at most one started intent, collecting last path segments until two have
        // arrived, in whichever order the tasks finish.
        waitFor("both viewers", () -> {
            Intent next = TestSupport.nextStarted();
            if (next != null) opened.add(next.getData().getLastPathSegment());
            return opened.size() == 2;
        });
        assertTrue(opened.toString(), opened.contains("개념원리_중2-1") && opened.contains("쎈_중2-1"));
    }

    @Test
    public void missingWorksheetPdfGivesTheMessage() {
        Problem_Book_Dialog dialog = bookDialog();
        // A worksheet name the server has no file for: the task shows the message and starts
        // nothing.
        download(dialog, "piece_9999.pdf", "piece_9999.pdf");
        waitFor("the message", () -> "PDF 파일이 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.nextStarted());
    }

    /**
     * Registers a fake activity for a VIEW intent with exactly this data, and this type when
     * given, so that intent resolves from then on.
     */
    private static void handle(String uri, String type) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer.example";
        info.activityInfo.name = "Viewer";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null type leaves the intent with data only, which is how the store link is registered
        // below.
        if (type == null) intent.setData(Uri.parse(uri)); else intent.setDataAndType(Uri.parse(uri), type);
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void webAppPdfOpensInAViewerOrTheStore() throws Exception {
        TestSupport.pref().setLoginData("u", "a1", null, null, null, "token-1");
        NewMathActivity app = Robolectric.buildActivity(NewMathActivity.class).setup().get();
        // The bridge is known here only as an Object, so openPdf is found by reflection on the
        // JavaScript interface registered as studentWebView.
        Object bridge = shadowOf((WebView) app.findViewById(R.id.webView)).getJavascriptInterface("studentWebView");
        java.lang.reflect.Method openPdf = bridge.getClass().getMethod("openPdf", String.class);
        String pdf = InitSet.newMathBaseUrl + "files/sample.pdf";
        // With activity checking on, starting an intent that nothing resolves fails, which drives
        // openPdf into its fallback messages.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);

        // No viewer and no store are registered yet, so both starts fail and the toast asks for a
        // manual install.
        openPdf.invoke(bridge, pdf);
        assertEquals("Play Store로 연결할 수 없습니다.\n수동으로 PDF 뷰어를 설치해주세요.", ShadowToast.getTextOfLatestToast());

        // Once the store link resolves, openPdf shows the install toast and starts the market
        // intent.
        handle("market://details?id=com.google.android.apps.pdfviewer", null);
        openPdf.invoke(bridge, pdf);
        assertEquals("PDF 뷰어를 설치해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("market", TestSupport.nextStarted().getData().getScheme());

        // With a viewer registered for this exact URL and type, openPdf starts it directly.
        handle(pdf, "application/pdf");
        openPdf.invoke(bridge, pdf);
        Intent view = TestSupport.nextStarted();
        assertEquals(Uri.parse(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    /**
     * Each call overwrites the same cache file with a few bytes that begin with the PDF header.
     */
    private static File pdfFile() throws Exception {
        File f = new File(context().getCacheDir(), "sheet.pdf");
        Files.write(f.toPath(), "%PDF-1.4 sheet".getBytes("ISO-8859-1"));
        return f;
    }

    @Test
    public void printJobGoesToTheCloudPrintService() throws Exception {
        PreferencePrinter printer = new PreferencePrinter(context());
        // The token expires an hour from now, so the first two jobs do not need a refresh.
        printer.setTokens("token-7", System.currentTimeMillis() + 3600000, "refresh-7");
        android.app.Activity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Two copies with the page range "1,3-5".
        new PrintUtil(a, context(), pdfFile(), "유리수 점검", 2, "1,3-5", null, printer.getAccessToken()).execute();
        waitFor("the job", () -> "인쇄 작업 실행합니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Server data is read under its lock, as the other direct accesses here do.
        synchronized (server().data()) {
            // The last job in the list is the one just sent.
            com.google.gson.JsonObject job = server().data().all("printJobs").get(server().data().all("printJobs").size() - 1);
            String ticket = Data.s(job, "ticket");
            // The ticket is JSON text: "1,3-5" becomes the intervals 1..1 and 3..5, and the copies
            // are matched by their exact text in it.
            assertTrue(ticket, ticket.contains("\"copies\": 2}") && ticket.contains("\"page_range\":{\"interval\":[{\"start\":1,\"end\":1},{\"start\":3,\"end\":5}]}"));
            assertEquals("application/pdf", Data.s(job, "contentType"));
        }

        // an open-ended range prints from its start page to the end
        new PrintUtil(a, context(), pdfFile(), "유리수 점검", 1, "3-", null, printer.getAccessToken()).execute();
        // "3-" becomes an interval with a start of 3 and no end.
        waitFor("the open-ended job", () -> TestSupport.kept("printJobs", j -> Data.s(j, "ticket").contains("\"interval\":[{\"start\":3}]")) > 0);

        // An empty access token: the server refuses the job and the error toast appears.
        new PrintUtil(a, context(), pdfFile(), "유리수 점검", 1, "", null, "").execute();
        waitFor("the refusal", () -> "인쇄 작업 중 오류가 발생하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal marks the printer preferences as needing a refresh and clears the stored
        // access token.
        assertTrue(printer.isRefreshNeeded());
        assertEquals("", printer.getAccessToken());
    }
}
