/*
 * Robolectric tests that launch the app's start screens and check where each one leads and what it
 * saves. Most cases go through a stub server (through `TestSupport`) and the preference store
 * (`pref()`). Both are shared between steps, so a later step in a test sees the preferences left
 * by an earlier one. `legacyLogin` prepares a saved login and `splashRoute` turns the splash into
 * the class of the next activity. `login` fills and submits the sign-in form and `routeAfter`
 * waits for the asynchronous result. The remaining tests cover the JavaScript bridge, the hidden
 * setting and the crash and error reports.
 */
package iclass.mathflat.parent.student;

import static iclass.mathflat.parent.student.TestSupport.kept;
import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import iclass.mathflat.parent.student.etc.Notice;
import iclass.mathflat.parent.student.i.Main_I;
import iclass.mathflat.parent.student.index.Index_Report;
import iclass.mathflat.parent.student.newmath.NewMathActivity;
import iclass.mathflat.parent.student.newmath.hiddensetting.HiddenSettingActivity;
import iclass.mathflat.parent.student.study.MainStudy;
import iclass.mathflat.parent.student.util.CustomExceptionHandler;
import iclass.mathflat.parent.student.util.Post;
import iclass.mathflat.parent.student.util.PreferenceUser;
import stubserver.Data;

/** The start: SplashActivity's routing, both sign-ins, the web app screen and the hidden setting. */
@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * Saves a full legacy login through the thirteen-argument `setLoginData`, with phone
     * 01022220000 and class D2001. It then sets the user type and student ID that splash routing
     * depends on.
     */
    private static void legacyLogin(String type, String studentID) {
        pref().setLoginData("U1", "acc", "이름", "", "01022220000", "", "D2001", "", "", "", "", "", "M");
        pref().setType(type);
        pref().setStudentID(studentID);
    }

    /**
     * Builds and starts a fresh `SplashActivity` and advances the main looper three seconds so
     * delayed tasks run. It requires the splash to be finishing and returns the class it started,
     * or null if none.
     */
    private static Class<?> splashRoute() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Turns the started component's class name back into a `Class` so tests can compare it with
     * `assertEquals`. A name not on the classpath becomes an unchecked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each `splashRoute` reads the preferences as left so far. Nothing saved leads to
     * `LoginActivity`, Student to `Main_I`, and Parent without a student ID to `LoginActivity`.
     * Parent with S2001 leads to `MainStudy`, Teacher to `MainStudy`, and a token to
     * `NewMathActivity`.
     */
    @Test
    public void splashRoutesEachSavedLogin() {
        assertEquals(LoginActivity.class, splashRoute());
        legacyLogin("Student", "");
        assertEquals(Main_I.class, splashRoute());
        legacyLogin("Parent", "");
        assertEquals(LoginActivity.class, splashRoute());
        legacyLogin("Parent", "S2001");
        assertEquals(MainStudy.class, splashRoute());
        legacyLogin("Teacher", "");
        assertEquals(MainStudy.class, splashRoute());
        // The six-argument `setLoginData` with a token is what sends the splash to the web app.
        pref().setLoginData("u", "a1", null, null, null, "token-1");
        assertEquals(NewMathActivity.class, splashRoute());
    }

    @Test
    public void splashRefusesAnEmulatorPhoneNumber() {
        // Identical to `legacyLogin("Student", "")` except for the phone 01555500000, and routed
        // to sign-in instead of `Main_I`.
        pref().setLoginData("U1", "acc", "이름", "", "01555500000", "", "D2001", "", "", "", "", "", "M");
        pref().setType("Student");
        assertEquals(LoginActivity.class, splashRoute());
    }

    @Test
    public void splashClosesWithoutNetwork() {
        Context app = TestSupport.context();
        // With no active network info, the splash shows its toast during setup, before any looper
        // time passes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("인터넷에 연결 후 사용해주세요.", ShadowToast.getTextOfLatestToast());
        // Six seconds lets the delayed close run; the splash finishes without starting anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Clicks both consents, and for a teacher switches the form through `tvLogin` so the teacher
     * ID and password fields are used. It then types the credentials and taps login, returning the
     * activity so callers can inspect toasts and started activities.
     */
    private static LoginActivity login(boolean teacher, String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_agree).performClick();
        login.findViewById(R.id.pinfo_check_box).performClick();
        if (teacher) login.findViewById(R.id.tvLogin).performClick();
        ((EditText) login.findViewById(teacher ? R.id.edit_teacher_id : R.id.edit_phone_number)).setText(id);
        ((EditText) login.findViewById(teacher ? R.id.edit_teacher_pwd : R.id.editNPPassword)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /**
     * Sign-in answers arrive asynchronously, so `waitFor` polls `peekNextStartedActivity`, which
     * does not consume it, before `getNextStartedActivity` takes it.
     */
    private static Class<?> routeAfter(LoginActivity login) {
        waitFor("the sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        return classOf(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void legacySignInOfAParentAppliesTheFirstChild() {
        // The hyphenated phone and 1234 match parent P1001. The first child, S2001 (이민준, grade 2),
        // is applied and the splash then routes straight to `MainStudy`.
        assertEquals(MainStudy.class, routeAfter(login(false, "010-2222-0000", "1234")));
        assertEquals("Parent", pref().getUserType());
        assertEquals("P1001", pref().getId());
        assertEquals("S2001", pref().getStudentID());
        assertEquals("이민준", pref().getStudentName());
        assertEquals(2, pref().getGrade());
        assertEquals(MainStudy.class, splashRoute());

        // 보고서 → 난이도별 counts the child's answers of its own grade
        FragmentActivity reports = TestSupport.host(new Index_Report());
        ((TabHost) reports.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // The second tab loads its chart asynchronously, so the chart data stays null until the
        // level report arrives.
        BarLineChartBase<?> number = reports.findViewById(R.id.Report_Level_Number);
        waitFor("the level report", () -> number.getData() != null);
        String counts = TestSupport.points(number);
        // The regex needs a 이번 달 series with some entry whose value begins with a digit 1 to 9, so
        // at least one nonzero count.
        assertTrue(counts, counts.matches("이번 달\\[[^]]*=[1-9].*"));
    }

    @Test
    public void legacySignInOfATeacher() {
        assertEquals(MainStudy.class, routeAfter(login(true, "teacher1", "1234")));
        assertEquals("Teacher", pref().getUserType());
        assertEquals("D2001", pref().getClassID());

        // a TeacherID with a hyphen goes out as it is (only phone numbers lose their hyphens)
        synchronized (server().data()) {
            // Clones teacher T1001 as T1002 with TeacherID kim-t inside the lock on the server
            // data, which the server thread also reads.
            JsonObject kim = server().data().user("T1001").deepCopy();
            kim.addProperty("UserID", "T1002");
            kim.addProperty("TeacherID", "kim-t");
            server().data().list("users").add(kim);
        }
        // Signing in as kim-t lands on T1002, so the ID was sent with its hyphen and matched the
        // clone, not T1001.
        assertEquals(MainStudy.class, routeAfter(login(true, "kim-t", "1234")));
        assertEquals("T1002", pref().getId());
    }

    @Test
    public void newSignInStoresTheTokenAndOpensTheWebApp() {
        // parent01/math1234 belongs to the new API, so a non-empty token is stored and later
        // launches open `NewMathActivity`.
        assertEquals(NewMathActivity.class, routeAfter(login(false, "parent01", "math1234")));
        assertTrue(!pref().getToken().isEmpty());
        assertEquals(NewMathActivity.class, splashRoute());
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPasswords() {
        // An empty password is refused locally with a toast, and nothing starts.
        LoginActivity login = login(false, "01022220000", "");
        assertEquals("전화번호(아이디)와 비밀번호를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        LoginActivity wrong = login(true, "teacher1", "0000");
        // Toast counts add up across the test: the empty field gave toast one, the wrong teacher
        // password gives two and the new API refusal three. The refused legacy login leaves the
        // user type empty.
        waitFor("the refusal", () -> ShadowToast.shownToastCount() == 2);
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertEquals("", pref().getUserType());

        LoginActivity wrongNew = login(false, "parent01", "0000");
        waitFor("the new API's refusal", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("로그인에 실패했습니다. 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrongNew).getNextStartedActivity());
    }

    @Test
    public void signInNeedsThePrivacyConsent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The version label reads "ver " plus `BuildConfig.VERSION_NAME`.
        assertEquals("ver " + BuildConfig.VERSION_NAME, ((TextView) login.findViewById(R.id.tvVersion)).getText().toString());
        login.findViewById(R.id.button_agree).performClick();
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText("01022220000");
        ((EditText) login.findViewById(R.id.editNPPassword)).setText("1234");
        // Only the agree button was clicked, not the checkbox, so login is refused with the
        // consent toast; disagree then closes the screen.
        login.findViewById(R.id.button_login).performClick();
        assertEquals("개인정보 수집 및 이용에 동의해주세요.", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.button_disagree).performClick();
        assertTrue(login.isFinishing());
    }

    /**
     * Checks the web view loaded `InitSet.newMathBaseUrl` and returns the object registered as the
     * `studentWebView` JavaScript interface.
     */
    private static Object bridge(NewMathActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(InitSet.newMathBaseUrl, shadowOf(webView).getLastLoadedUrl());
        return shadowOf(webView).getJavascriptInterface("studentWebView");
    }

    /**
     * Invokes a bridge method by reflection, treating every argument as a String, so the argument
     * count picks the signature. An absent method throws `NoSuchMethodException`.
     */
    private static void call(Object bridge, String method, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        bridge.getClass().getMethod(method, types).invoke(bridge, args);
    }

    @Test
    public void webAppBridge() throws Exception {
        pref().setLoginData("u", "a1", null, null, null, "token-1");
        NewMathActivity app = Robolectric.buildActivity(NewMathActivity.class).setup().get();
        Object bridge = bridge(app);
        call(bridge, "toast", "안녕");
        assertEquals("안녕", ShadowToast.getTextOfLatestToast());
        // The first `closeApp` leaves the activity open and only the second one finishes it.
        call(bridge, "closeApp");
        assertTrue(!app.isFinishing());
        call(bridge, "closeApp");
        assertTrue(app.isFinishing());

        NewMathActivity closing = Robolectric.buildActivity(NewMathActivity.class).setup().get();
        // `onClose` sets `RESULT_OK` as the activity's result.
        call(bridge(closing), "onClose");
        assertEquals(Activity.RESULT_OK, shadowOf(closing).getResultCode());

        NewMathActivity leaving = Robolectric.buildActivity(NewMathActivity.class).setup().get();
        // `logout` finishes the web app, starts `LoginActivity` and empties the stored token.
        call(bridge(leaving), "logout");
        assertTrue(leaving.isFinishing());
        assertEquals(LoginActivity.class, classOf(shadowOf(leaving).getNextStartedActivity()));
        assertEquals("", pref().getToken());
    }

    @Test
    public void hiddenSettingSavesTheChosenMode() {
        HiddenSettingActivity setting = Robolectric.buildActivity(HiddenSettingActivity.class).setup().get();
        ((RadioGroup) setting.findViewById(R.id.rgEnvironment)).check(R.id.rbEnvStaging);
        // Saving with the staging button checked stores `NewMathMode.STAGING` and closes the
        // screen.
        setting.findViewById(R.id.btn_save).performClick();
        assertEquals(PreferenceUser.NewMathMode.STAGING, pref().getNewMathMode());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aCrashIsReportedBySmsAndHandedOn() {
        // A one-element array lets the lambda record the throwable it receives.
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            Robolectric.buildActivity(Notice.class).setup(); // a BaseActivity installs the handler
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CustomExceptionHandler);
            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, handedOn[0]);
            // The stub server records each sent SMS; exactly one must start with "ErrorLog :\n"
            // and contain "boom".
            waitFor("the SMS", () -> kept("smsSent", m -> Data.s(m, "text").startsWith("ErrorLog :\n") && Data.s(m, "text").contains("boom")) == 1);
        } finally {
            // Putting back the earlier handler keeps later tests from inheriting either installed
            // one.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void anErrorLogWithTheServerDownDoesNotCrash() throws Exception {
        int closed;
        // Binding port 0 takes a free port, and closing it leaves a port with nothing listening,
        // so the error post cannot connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty(InitSet.SERVER_PROPERTY, "http://127.0.0.1:" + closed);
        try {
            new Post().errorLog("S2001", new org.json.JSONException("no key"), "State", "JSONException", true);
            // the failed post reaches the reply handler, which logs the missing reply as "null"
            waitFor("the failed report", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.tag.contains("Post") && "null".equals(l.msg)));
        } finally {
            // Pointing the server property back at the stub server keeps later tests working.
            System.setProperty(InitSet.SERVER_PROPERTY, TestSupport.server().base());
        }
    }

    @Test
    public void anErrorIsLoggedOnceAndTextedTheFirstTime() {
        // Two identical reports: the server keeps one log entry with Count 2, and only the first
        // report sends an SMS.
        for (int i = 0; i < 2; i++)
            new Post().errorLog("S2001", new org.json.JSONException("no key"), "State", "JSONException", true);
        waitFor("both reports", () -> kept("errorLogs", e -> Data.s(e, "Log").equals("no key") && e.get("Count").getAsInt() == 2) == 1);
        waitFor("the SMS", () -> kept("smsSent", m -> Data.s(m, "text").startsWith("ErrorLog :\nState\nJSONException")) == 1);
        // One more idle second gives a late second SMS time to arrive before the count is checked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, kept("smsSent", m -> Data.s(m, "text").startsWith("ErrorLog :\nState\nJSONException")));
    }
}
