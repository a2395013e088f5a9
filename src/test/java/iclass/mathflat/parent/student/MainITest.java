/*
 * Exercises the student home screen Main_I under Robolectric against the shared StubServer, and
 * supplies open(), which MainStudyTest also uses for the parent and teacher screens. open() writes
 * the saved login into the preferences, builds the screen while holding the server data's lock,
 * then waits until the tabs exist or the screen has finished. The tests drive the tabs, the
 * action-bar buttons, the worksheet pages' JavaScript bridges and the log-out dialog. They check
 * the preferences, the intents the screen starts and the texts it shows. A test that edits the
 * shared seed data puts the old value back in a finally block, because the runner resets that data
 * only once per test class.
 */
package iclass.mathflat.parent.student;

import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import iclass.mathflat.parent.student.i.Main_I;
import iclass.mathflat.parent.student.online.OnlinePieceDetailWebviewActivity;
import iclass.mathflat.parent.student.sns.SNS_Write;
import stubserver.Data;

/** The student's main screen Main_I: home, its tabs and action bar, 내 정보 (ETC) and the worksheet web pages. */
@RunWith(AppTestRunner.class)
public class MainITest {

    /** The saved login of student S2001 as LoginActivity leaves it, then Main_I as SplashActivity starts it. */
    static <T extends Activity> T open(Class<T> screen, String type, String userID, String phone, String studentID, Intent intent) {
        // Class D2001 is fixed here for every caller, while the user type and the chosen child are
        // set apart, so one helper serves student, parent and teacher logins.
        pref().setLoginData(userID, "", "", "", phone, "", "D2001", "", "", "P1001", "T1001", "", "M");
        pref().setType(type);
        pref().setStudentID(studentID);
        // Granted before the screen is built, so the screen has no storage permission left to
        // request.
        shadowOf((Application) TestSupport.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        T activity;
        // The server answers once the screen is up, as a real network would (not before its first layout).
        synchronized (server().data()) {
            // setup() carries the Activity through create, start and resume. A caller's intent,
            // such as the reopen intent a first instance started, replaces the plain explicit one.
            activity = Robolectric.buildActivity(screen, intent != null ? intent : new Intent(TestSupport.context(), screen)).setup().get();
        }
        // Either outcome ends the wait: a normal load adds tabs, while an instance that restarts
        // itself finishes with none, so waiting for tabs alone would not end.
        waitFor("the tabs, or the copy that replaces it", () -> ((TabWidget) activity.findViewById(android.R.id.tabs)).getTabCount() > 0 || activity.isFinishing());
        return activity;
    }

    /**
     * An empty student ID means no stored child, which makes the screen pick the first one and
     * reopen.
     */
    private static Main_I student(String studentID) {
        return open(Main_I.class, "Student", "S2001", "01033330000", studentID, null);
    }

    private static String text(Activity a, int id) {
        // Throws if the view is missing or is not a TextView, so the test fails at the lookup
        // rather than at a later comparison.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Calls a method of a page's JavaScript bridge, as the page does. */
    private static void call(Object bridge, String method, String... args) throws Exception {
        // One String parameter per argument, so only bridge methods whose parameters are all
        // Strings can be found; with no arguments the no-argument method is found, as onClose
        // needs.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
        // Lets the call go through even when the bridge's class itself is not public.
        m.setAccessible(true);
        // The cast hands the array over as the whole argument list rather than as a single
        // argument.
        m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void homeStoresTheClassShowsTheLogoTabsAndMyInfo() throws Exception {
        // A 16 by 16 PNG made in memory; its width is what later proves the action bar shows this
        // file.
        BufferedImage logo = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(logo, "png", png);
        // The path joins class ID D2001 and class code A7; it is removed in finally so later tests
        // in the class find no logo.
        server().data().files.put("Custom/files/D2001A7_logo.png", png.toByteArray());
        try {
            Main_I home = student("S2001");
            assertEquals("D2001", pref().getClassID());
            // A7 is not among the values open() writes, so the screen stored it from the server's
            // reply.
            assertEquals("A7", pref().getClassCode());
            assertEquals(List.of("학습 기록", "교재", "학습지", "내 정보"), texts(home.findViewById(android.R.id.tabs)));
            assertEquals("이민준", text(home, R.id.nameTv));
            assertEquals("01033330000", text(home, R.id.phoneNumTv));

            ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
            // Tab 2 moves the pager to page 2 and sets the action-bar title to that page's name.
            assertEquals(2, ((ViewPager) home.findViewById(R.id.studyPager)).getCurrentItem());
            assertEquals("학습지", text(home, R.id.actionbar_Title));

            ImageView logoView = home.findViewById(R.id.actionbar_Title_Logo);
            // The logo arrives after the screen is up, so this polls until a bitmap of the PNG's
            // width is shown.
            waitFor("the logo", () -> logoView.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) logoView.getDrawable()).getBitmap().getWidth() == 16);
        } finally {
            server().data().files.remove("Custom/files/D2001A7_logo.png");
        }
    }

    @Test
    public void classesWithoutTextbooksGetNoBookTabAndStillMyInfo() {
        Data data = server().data();
        // Server threads use the data under the same lock, so the edit cannot land in the middle
        // of a reply.
        synchronized (data) {
            // With class D0134 the screen leaves out the textbook tab, as the expected tab list
            // shows.
            data.user("S2001").addProperty("ClassID", "D0134");
        }
        try {
            Main_I home = student("S2001");
            assertEquals(List.of("학습 기록", "학습지", "내 정보"), texts(home.findViewById(android.R.id.tabs)));
            assertEquals("이민준", text(home, R.id.nameTv));
            assertEquals("01033330000", text(home, R.id.phoneNumTv));
        } finally {
            synchronized (data) {
                // Restored because the shared data lasts for the rest of the test class.
                data.user("S2001").addProperty("ClassID", "D2001");
            }
        }
    }

    @Test
    public void withNoStoredChildTheFirstIsAppliedAndTheScreenReopensOnceOnTheFirstTab() {
        // No stored child: the first child is stored, the screen starts itself again on tab 0 and
        // finishes without building tabs.
        Main_I first = student("");
        assertEquals("S2001", pref().getStudentID());
        Intent again = shadowOf(first).getNextStartedActivity();
        assertEquals(0, again.getIntExtra("TabIndex", -1));
        assertTrue(first.isFinishing());
        assertEquals(0, ((TabWidget) first.findViewById(android.R.id.tabs)).getTabCount());

        // The captured intent reopens the screen as the first instance asked; this second instance
        // starts nothing, so the restart happens only once.
        Main_I home = open(Main_I.class, "Student", "S2001", "01033330000", "S2001", again);
        assertEquals("학습 기록", text(home, R.id.actionbar_Title));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void actionBarOpensMyInfoTheWriterAndReloadsOnTheCurrentTab() {
        Main_I home = student("S2001");
        // My info is page 3 of the same pager, so no Activity is started.
        home.findViewById(R.id.actionbar_profile).performClick();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.studyPager)).getCurrentItem());
        assertEquals("내 정보", text(home, R.id.actionbar_Title));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Refresh restarts Main_I with the current page index as TabIndex and finishes this
        // instance.
        home.findViewById(R.id.actionbar_refresh).performClick();
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(Main_I.class.getName(), again.getComponent().getClassName());
        assertEquals(3, again.getIntExtra("TabIndex", -1));
        assertTrue(home.isFinishing());

        home.findViewById(R.id.actionbar_write).performClick();
        assertEquals(SNS_Write.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void worksheetListOpensAWorksheetAndRefreshesWhenItCloses() throws Exception {
        Main_I home = student("S2001");
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        WebView list = home.findViewById(R.id.wvPieceList);
        // InitSet.host turns the app's address into one on the configured server, so the expected
        // URL is built the same way the app builds it.
        assertEquals(InitSet.host("https://web.studyhub.example/S2001/pieces"), shadowOf(list).getLastLoadedUrl());
        Object listBridge = shadowOf(list).getJavascriptInterface("pieceListWebview");
        // The list page reports a tap through this bridge; the same call is made here for
        // worksheet 3001.
        call(listBridge, "onPieceClick", "3001");

        // The request's intent is kept, because receiveResult below needs that same intent to
        // match the result to its request.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("3001", open.getStringExtra("pieceID"));
        OnlinePieceDetailWebviewActivity detail = Robolectric.buildActivity(OnlinePieceDetailWebviewActivity.class, open).setup().get();
        WebView page = detail.findViewById(R.id.wvPieceDetail);
        assertEquals(InitSet.host("https://web.studyhub.example/S2001/pieces/3001"), shadowOf(page).getLastLoadedUrl());
        Object detailBridge = shadowOf(page).getJavascriptInterface("pieceDetailWebview");
        // Closing through the bridge finishes the detail page with RESULT_OK.
        call(detailBridge, "onClose");
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Handing the result back to home makes the list page run JavaScript that calls
        // refreshList.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(shadowOf(list).getLastEvaluatedJavascript().contains("refreshList"));
    }

    @Test
    public void logOutAsksThenClearsTheLoginAndOpensLogin() {
        Main_I home = student("S2001");
        // The first dialog is answered with the positive button, which declines here, so the user
        // type stays Student.
        home.findViewById(R.id.Button_Logout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 아니요
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Student", pref().getUserType());

        home.findViewById(R.id.Button_Logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 네
        // idle runs the work the confirm button posted; afterwards the user type is empty, Login
        // is started and this screen finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", pref().getUserType());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
