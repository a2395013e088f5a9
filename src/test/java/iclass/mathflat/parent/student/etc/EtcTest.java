/*
 * Drives the ETC fragment and the account, notice, fee, test-result and picture-crop activities
 * under Robolectric against the shared test server, then checks both the screens and the rows the
 * server keeps. Each test first writes a saved sign-in with login, because the screens read the
 * user and related ids from the preferences; then it hosts ETC in a plain FragmentActivity or
 * starts an activity directly. A navigation step takes the next started intent from the shadow
 * activity and launches that class through open, which first asserts the intent's target. Replies
 * arrive on other threads, so the tests poll with waitFor and lock the server's data object for
 * every read or write.
 */
package iclass.mathflat.parent.student.etc;

import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import iclass.mathflat.parent.student.AppTestRunner;
import iclass.mathflat.parent.student.LoginActivity;
import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.TestSupport;
import iclass.mathflat.parent.student.etc.calendar.People_Calendar;
import stubserver.Data;

/** etc/: 내 정보 (ETC) with its tiles and picture, the account screens, notices, fees and the test result. */
@RunWith(AppTestRunner.class)
public class EtcTest {

    /** The saved legacy sign-in of a student (its own id is the chosen student, as LoginActivity keeps it). */
    private static void login(String userID, String name) {
        // Only the user id and name change between tests. The other ids are the same for all of
        // them, so every signed-in student reaches the same server rows through those ids.
        pref().setLoginData(userID, "", name, "", "01033330000", userID, "D2001", "", "", "P1001", "T1001", "", "M");
        // A student counts as its own chosen student, so the student id is set to the login id.
        pref().setType("Student");
        pref().setStudentID(userID);
    }

    /** ETC as Main_I's 내 정보 page hosts it. */
    private static ETC etc() {
        // A new fragment is made for each call. host commits it with commitNow and idles the main
        // looper, so getView() is ready when this returns.
        ETC etc = new ETC();
        TestSupport.host(etc);
        return etc;
    }

    /**
     * Builds the grid adapter's view for one tile and clicks it. Returns the intent that the click
     * started, or null when the tile starts no activity; the attendance test relies on that null
     * for tile 1.
     */
    private static Intent tile(ETC etc, int position) {
        GridView grid = etc.getView().findViewById(R.id.etc_menu_grid);
        grid.getAdapter().getView(position, null, grid).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a later
        // call sees only activities started after this one.
        return shadowOf(etc.getActivity()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks that the click led to the expected screen before starting it. A null intent
        // throws NullPointerException here, so a tile that started nothing fails in the test.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return TestSupport.start(screen, intent);
    }

    /**
     * Signs in, opens tile 2 and waits until the switcher is visible, which marks the account
     * reply as applied. The tests below expect child 0 for a user who has an account and child 1
     * for a user who has none.
     */
    private static Account account(String userID) {
        login(userID, "이름");
        Account account = open(Account.class, tile(etc(), 2));
        waitFor("the account", () -> account.switcher.getVisibility() == View.VISIBLE);
        return account;
    }

    /**
     * Reads one string property of a user row under the data lock. Callers compare the result with
     * "" to mean that no account id is set.
     */
    private static String user(String id, String key) {
        synchronized (server().data()) {
            return Data.s(server().data().user(id), key);
        }
    }

    @Test
    public void logOutFromMyInfo() {
        login("S2001", "이민준");
        ETC etc = etc();
        etc.getView().findViewById(R.id.Button_Logout).performClick();
        // The negative button is the one that confirms logging out in this dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the confirm posted, so the preferences are cleared and LoginActivity is
        // started before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", pref().getId());
        assertEquals(LoginActivity.class.getName(), shadowOf(etc.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(etc.getActivity().isFinishing());
    }

    @Test
    public void accountTileShowsTheLoginAccount() {
        Account account = account("S2001");
        // S2001 already has an account, so the switcher shows its first child along with the
        // stored account id.
        assertEquals(0, account.switcher.getDisplayedChild());
        assertEquals("minjun", ((TextView) account.findViewById(R.id.account_userId)).getText().toString());
    }

    private static Account_Create typeId(Account_Create create, String id) {
        ((EditText) create.findViewById(R.id.account_create_id)).setText(id);
        // Advances the main looper's clock by 600 ms, so work that the text change posts with a
        // delay up to that long runs before the caller waits on check_ID.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return create;
    }

    /**
     * Fills both password fields and taps finish. The caller learns which rule the inputs broke
     * from the latest toast or from whether the screen is finishing.
     */
    private static void passwords(Account_Create create, String pw, String again) {
        ((EditText) create.findViewById(R.id.account_create_PW)).setText(pw);
        ((EditText) create.findViewById(R.id.account_create_PWre)).setText(again);
        create.findViewById(R.id.account_create_finish).performClick();
    }

    @Test
    public void createAnAccountAfterTheIdCheck() {
        Account account = account("S2002");
        // S2002 starts with no account, so the switcher shows the create page.
        assertEquals(1, account.switcher.getDisplayedChild());
        account.findViewById(R.id.account_CreateAccount).performClick();
        // Kept with its request intent so that receiveResult later delivers the result to this
        // same launch.
        ShadowActivity.IntentForResult next = shadowOf(account).getNextStartedActivityForResult();
        Account_Create create = typeId(open(Account_Create.class, next.intent), "seoyeon");
        // check_ID turns true only once the server has answered that the typed id is free.
        waitFor("the id check", () -> create.check_ID);
        passwords(create, "pass1", "pass1");
        waitFor("the account", create::isFinishing);
        assertEquals("계정이 성공적으로 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        // The screen reports success with result code 1, not Activity.RESULT_OK.
        assertEquals(1, shadowOf(create).getResultCode());
        // The server's row can change after the screen has already finished, so the test polls the
        // row instead of reading it once.
        waitFor("the new account", () -> user("S2002", "AccountID").equals("seoyeon"));
        assertEquals("pass1", user("S2002", "AccountPW"));

        // Hands result 1 back to Account as if Account_Create had returned. Account then reloads,
        // and its id field changes to the new account id.
        shadowOf(account).receiveResult(next.intent, 1, null);
        waitFor("the reload", () -> "seoyeon".equals(((TextView) account.findViewById(R.id.account_userId)).getText().toString()));
    }

    @Test
    public void createRefusesATakenIdAndBadPasswords() {
        login("T1001", "김선생");
        // Started with an empty intent. The typed id already belongs to S2001, as
        // accountTileShowsTheLoginAccount shows.
        Account_Create create = typeId(TestSupport.start(Account_Create.class, new Intent()), "minjun");
        int taken = create.getResources().getColor(R.color.Negative);
        // A taken id is shown only as the Negative colour on the check button, so the test polls
        // until the button's background is a ColorDrawable of that colour.
        waitFor("the id check", () -> create.checkBtn.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) create.checkBtn.getBackground()).getColor() == taken);
        passwords(create, "pass1", "pass1");
        // After a refused id, tapping finish changes nothing: check_ID stays false and the screen
        // stays open.
        assertFalse(create.check_ID);
        assertFalse(create.isFinishing());

        // Typing a new id runs the check again, and this id is free.
        typeId(create, "teacher_kim");
        waitFor("the id check", () -> create.check_ID);
        // Three characters fall under the four-character minimum.
        passwords(create, "abc", "abc");
        assertEquals("비밀번호는 4자 이상 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // Passwords that differ are refused even when both are long enough.
        passwords(create, "pass1", "pass2");
        assertEquals("비밀번호가 다릅니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // Neither refusal wrote an account id to the server.
        assertEquals("", user("T1001", "AccountID"));

        // someone else takes the checked id before the submit: the server refuses it
        synchronized (server().data()) {
            // The id is given to another user after it passed the check, so only the server's own
            // check at submit time can refuse it.
            server().data().user("P1001").addProperty("AccountID", "teacher_kim");
        }
        passwords(create, "pass1", "pass1");
        // When the server refuses, the screen shows its general connection toast and stays open.
        waitFor("the refusal", () -> "접속이 원활하지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        assertEquals("", user("T1001", "AccountID"));
    }

    /**
     * Opens the checker from the given button, tries each password in turn, and returns what the
     * checker started after the last try. Every try except the last should be wrong, and the
     * checker must be finishing once the last one matches.
     */
    private static Intent checkPassword(Account account, int button, String... tries) {
        account.findViewById(button).performClick();
        Account_PW_Checker checker = open(Account_PW_Checker.class, shadowOf(account).getNextStartedActivity());
        EditText input = checker.findViewById(R.id.account_checker_input);
        // The input must mask what is typed.
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        for (String pw : tries) {
            input.setText(pw);
            checker.findViewById(R.id.account_checker_complete).performClick();
        }
        assertTrue(checker.isFinishing());
        return shadowOf(checker).getNextStartedActivity();
    }

    @Test
    public void changeIdOrPasswordAfterThePasswordCheck() {
        Account account = account("S2001");
        // The first two tries are refused, and abcd is taken as S2001's stored password.
        Intent changePW = checkPassword(account, R.id.account_ChangePW, "abc", "abce", "abcd");
        assertEquals("비밀번호가 틀렸습니다.", ShadowToast.getTextOfLatestToast());
        // The change screen reuses the checker's input and complete button ids.
        Account_ChangePW pw = open(Account_ChangePW.class, changePW);
        ((EditText) pw.findViewById(R.id.account_checker_input)).setText("abcd");
        pw.findViewById(R.id.account_checker_complete).performClick();
        assertTrue(pw.isFinishing());

        // The same check, passed on the first try, leads to the id change screen instead.
        assertEquals(Account_ChangeID.class.getName(), checkPassword(account, R.id.account_ChangeID, "abcd").getComponent().getClassName());
    }

    @Test
    public void changeNeedsAnAccount() {
        Account account = account("S2002");
        // Without an account the change button only shows a toast and starts nothing.
        account.findViewById(R.id.account_ChangePW).performClick();
        assertEquals("계정을 만들어주세요.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    /**
     * Waits until the list has an adapter, then collects the visible texts of each group header.
     * When expandFirst is set, it expands group 0 and adds the texts of its first child.
     */
    private static List<String> groups(Activity screen, boolean expandFirst) {
        ExpandableListView list = screen.findViewById(R.id.notice_list);
        waitFor("the list", () -> list.getExpandableListAdapter() != null);
        if (expandFirst) list.expandGroup(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
            out.addAll(texts(list.getExpandableListAdapter().getGroupView(i, false, null, list)));
        if (expandFirst) out.addAll(texts(list.getExpandableListAdapter().getChildView(0, 0, true, null, list)));
        return out;
    }

    @Test
    public void readTheNotices() {
        login("S2001", "이민준");
        List<String> shown = groups(TestSupport.start(Notice.class, new Intent()), false);
        List<String> expected = new ArrayList<>();
        synchronized (server().data()) {
            // Inserting at 0 reverses the server's order, which does not matter because
            // containsAll ignores order.
            for (JsonObject n : server().data().all("notices")) expected.add(0, Data.s(n, "Subject"));
        }
        assertTrue(shown.toString(), shown.containsAll(expected));
    }

    @Test
    public void feesTileShowsTheFeePayments() {
        login("S2001", "이민준");
        // Tile 0 opens the fee screen.
        List<String> shown = groups(open(Pay.class, tile(etc(), 0)), true);
        JsonObject fee;
        synchronized (server().data()) {
            // A deep copy lets the asserts read the row outside the lock.
            fee = server().data().find("fees", "StudentID", "S2001").deepCopy();
        }
        // The first text shown is the payment period: the start date, " ~ " and the end date.
        assertEquals(Data.s(fee, "PayStartDate") + " ~ " + Data.s(fee, "PayEndDate"), shown.get(0));
        assertTrue(shown.toString(), shown.contains("320000원"));
        assertFalse(shown.toString(), shown.contains("휴원 안내"));
    }

    @Test
    public void attendanceTileShowsTheAttendanceCalendarOverMyInfo() {
        login("S2001", "이민준");
        ETC etc = etc();
        // Tile 1 starts no activity and swaps the fragment in place instead.
        assertNull(tile(etc, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the fragment in the content frame is the attendance calendar, which has
        // replaced ETC.
        Fragment shown = etc.getActivity().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(shown), shown instanceof People_Calendar);
        String next;
        synchronized (server().data()) {
            next = Data.s(server().data().find("fees", "StudentID", "S2001"), "NextDate");
        }
        TextView pay = shown.getView().findViewById(R.id.People_Calendar_Summary_Pay);
        // Turns NextDate (yyyy-MM-dd) into the calendar's label. For example, 2027-03-05 gives 3월
        // 5일, because parseInt drops the leading zeros.
        String label = Integer.parseInt(next.substring(5, 7)) + "월 " + Integer.parseInt(next.substring(8, 10)) + "일";
        waitFor("the month", () -> pay.getText().toString().equals(label));
    }

    @Test
    public void testResultWithItsBars() {
        login("S2001", "이민준");
        Result result = TestSupport.start(Result.class, new Intent());
        TextView index = result.findViewById(R.id.ETC_result_index);
        // The index text is empty until the reply arrives, so any text at all means the result has
        // loaded.
        waitFor("the result", () -> index.getText().length() > 0);
        assertEquals("INTP", index.getText().toString());
        assertEquals("이민준", ((TextView) result.findViewById(R.id.ETC_result_name)).getText().toString());
        // The two halves of a bar share one LinearLayout by weight. The test expects 0.2 on the
        // left and 0.8 on the right for this student.
        assertEquals(0.2f, ((LinearLayout.LayoutParams) result.findViewById(R.id.ETC_result_EI_left).getLayoutParams()).weight, 0.001f);
        assertEquals(0.8f, ((LinearLayout.LayoutParams) result.findViewById(R.id.ETC_result_EI_right).getLayoutParams()).weight, 0.001f);

        // Signing in again as a student who has no result gives a toast instead of a screen.
        login("S2002", "이서연");
        TestSupport.start(Result.class, new Intent());
        waitFor("the refusal", () -> "MMTIC 검사 결과가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The gallery app's side of ACTION_GET_CONTENT: one picture with its file path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers every query with one row whose DATA column holds the file path, which is how
            // the crop screen finds the picked file.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A document provider's side of ACTION_GET_CONTENT: a display name but no file path. */
    public static class Documents extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{"photo.png"});
            return c;
        }
    }

    @Test
    public void aPickedDocumentWithoutAPathClosesTheCrop() {
        login("S2001", "이민준");
        Robolectric.setupContentProvider(Documents.class, "documents.test");
        ETC etc = etc();
        etc.getView().findViewById(R.id.etc_profile_image).performClick();
        ETC_State_ImageCrop crop = open(ETC_State_ImageCrop.class, shadowOf(etc.getActivity()).getNextStartedActivityForResult().intent);
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents.test/document/1")));
        // With no file path the crop screen closes at once and reports RESULT_CANCELED.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void changeTheProfilePicture() throws Exception {
        login("S2001", "이민준");
        // A real 300 by 200 PNG on disk, so the crop screen can decode it from the provider's
        // path.
        File picture = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        ETC etc = etc();
        etc.getView().findViewById(R.id.etc_profile_image).performClick();
        Intent cropIntent = shadowOf(etc.getActivity()).getNextStartedActivityForResult().intent;
        ETC_State_ImageCrop crop = open(ETC_State_ImageCrop.class, cropIntent);
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the picked image as if the gallery app had answered the GET_CONTENT request.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        // Gives the crop screen 100 ms of looper time to load the picture before the buttons are
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One rotation turns the 300 by 200 picture into 200 by 300, which is why the widths
        // checked below are 200.
        crop.findViewById(R.id.d_image_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        crop.findViewById(R.id.d_image_crop).performClick();

        assertTrue(crop.isFinishing());
        // Result code 1 marks a finished crop, as it does for the account screen.
        assertEquals(1, shadowOf(crop).getResultCode());
        Intent back = shadowOf(crop).getResultIntent();
        assertEquals(200, ((Bitmap) back.getParcelableExtra("myProfileImg_m")).getWidth());
        waitFor("the upload", () -> {
            synchronized (server().data()) {
                // The upload is checked by its stored file key, under the data lock.
                return server().data().files.containsKey("images/myProfileImg/S2001_s.jpg");
            }
        });
        // Delivers the crop result back to the host activity, and ETC then shows the returned
        // bitmap.
        shadowOf(etc.getActivity()).receiveResult(cropIntent, 1, back);
        ImageView shown = etc.getView().findViewById(R.id.etc_profile_image);
        assertNotNull(shown.getDrawable());
        assertEquals(200, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
