/*
 * Drives the feed and the screens around it under Robolectric against the test server's data.
 * Helpers log in a parent or teacher, add posts straight into the server's lists, host the SNS
 * fragment in Host, find a feed row by scrolling until its text shows, and open each started
 * screen only after checking that the intent names it. Results are replayed with receiveResult,
 * and Host forwards them to its fragments, so a test can follow a round trip such as a comment
 * count going back to its feed row. Server changes are checked with kept inside waitFor, since
 * network work completes off the main thread. Some tests remove the posts and files they added.
 */
package iclass.mathflat.parent.student;

import static iclass.mathflat.parent.student.TestSupport.kept;
import static iclass.mathflat.parent.student.TestSupport.pref;
import static iclass.mathflat.parent.student.TestSupport.server;
import static iclass.mathflat.parent.student.TestSupport.texts;
import static iclass.mathflat.parent.student.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import iclass.mathflat.parent.student.gallery.SNS_ImageViewer;
import iclass.mathflat.parent.student.message.MessageViewer;
import iclass.mathflat.parent.student.sns.SNS;
import iclass.mathflat.parent.student.sns.SNS_CommentActivity;
import iclass.mathflat.parent.student.sns.SNS_CommentDialog;
import iclass.mathflat.parent.student.sns.SNS_Dev;
import iclass.mathflat.parent.student.sns.SNS_Profile;
import iclass.mathflat.parent.student.sns.SNS_Write;
import iclass.mathflat.parent.student.sns.SNS_WriteModify;
import iclass.mathflat.parent.student.sns.SNS_Write_Blog;
import stubserver.Data;

/** The feed (sns/), its comments, writing, profiles, messages and the suggestion screen. */
@RunWith(AppTestRunner.class)
public class SnsTest {

    /** SNS has no place in the app: a plain FragmentActivity hosts it and passes results on, as Android would. */
    public static class Host extends FragmentActivity {
        /**
         * commitNow attaches SNS synchronously, so its views exist by the time setup() returns and
         * feed() looks for sns_list.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SNS()).commitNow();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Passes every result, with its request code unchanged, to each attached fragment;
            // this is how the count sent back by SNS_CommentActivity reaches SNS.
            for (Fragment f : getSupportFragmentManager().getFragments()) f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Spinners select as on a device: a listener hears a change only (Robolectric's default calls it on every setSelection). */
    @BeforeClass
    public static void realSpinners() {
        // Set before any test builds a spinner, so it holds for every test in the class.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        // Cleared so other test classes get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * IDs starting with T log in as Teacher and all others as Parent; D2001 is also the ClassID
     * that addPost writes on each post.
     */
    private static void login(String id, String nickname) {
        pref().setLoginData(id, "acc", nickname, nickname, "01022220000", id, "D2001", "", "", "", "", "", "M");
        pref().setType(id.startsWith("T") ? "Teacher" : "Parent");
    }

    private static ListView list(Activity host) {
        // PullToRefreshListView wraps the real ListView, and only the wrapped one holds the rows.
        return ((PullToRefreshListView) host.findViewById(R.id.sns_list)).getRefreshableView();
    }

    private static Host feed() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Waits until at least one row has been laid out, which means the first load has arrived.
        waitFor("the feed", () -> list(host).getChildCount() > 0);
        return host;
    }

    /** The feed row that shows the text, scrolled into view. */
    private static View row(Activity host, String text) {
        // A ListView only has views for visible rows, so each position is selected in turn, the
        // looper runs briefly to lay it out, and the visible children are searched; the first
        // child whose texts contain the fragment is returned, or null after the last position.
        ListView l = list(host);
        for (int p = 0; p < l.getCount(); p++) {
            l.setSelection(p);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (int i = 0; i < l.getChildCount(); i++)
                for (String t : texts(l.getChildAt(i))) if (t.contains(text)) return l.getChildAt(i);
        }
        return null;
    }

    private static String count(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Writes a post straight into the server's list under its lock, with the next free aTextID; a
     * feed already on screen shows it only after a reload.
     */
    private static void addPost(String user, int type, String contents) {
        synchronized (server().data()) {
            JsonObject p = new JsonObject();
            p.addProperty("aTextID", server().data().nextId("posts", "aTextID"));
            p.addProperty("ClassID", "D2001");
            p.addProperty("aUserID", user);
            p.addProperty("aDate", "2025-01-01 09:00:00");
            p.addProperty("aContents", contents);
            p.addProperty("aPicture", "");
            p.addProperty("aType", type);
            server().data().list("posts").add(p);
        }
    }

    private static void select(Spinner s, int position) {
        // With real spinner selection the listener runs only when the position changes, and the
        // idle lets it run before this returns.
        s.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private static Intent next() {
        Intent i = TestSupport.nextStarted();
        assertTrue("an Activity was started", i != null);
        return i;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails unless the intent targets the expected screen, then starts that screen from the
        // intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return TestSupport.start(screen, intent);
    }

    @Test
    public void feedShowsPostsLikesAndRefreshes() {
        login("P1001", "민준맘");
        Host host = feed();
        View notice = row(host, "단원평가");
        assertTrue(texts(notice).contains("김쌤"));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.sns_ribbon).getVisibility());
        // The like count is kept as text so it can be compared before and after.
        String likes = count(notice, R.id.sns_btn_like);

        notice.findViewById(R.id.sns_btn_heart).performClick();
        // kept counts matching rows in a server list: exactly one heart on post 1 by this user.
        waitFor("the like", () -> kept("hearts", h -> Data.s(h, "TextID").equals("1") && Data.s(h, "UserID").equals("P1001")) == 1);
        // The row is looked up again each time, since the list may have rebound its views after
        // the change.
        assertEquals(Integer.parseInt(likes) + 1, Integer.parseInt(count(row(host, "단원평가"), R.id.sns_btn_like)));
        // The like sends one CLICK_HEART push to the post's author.
        waitFor("the push", () -> kept("pushAlarms", a -> Data.s(a, "receiverID").equals("T1001") && Data.s(a, "type").equals("CLICK_HEART")) == 1);

        row(host, "단원평가").findViewById(R.id.sns_btn_heart).performClick();
        waitFor("the unlike", () -> kept("hearts", h -> Data.s(h, "TextID").equals("1") && Data.s(h, "UserID").equals("P1001")) == 0);
        assertEquals(likes, count(row(host, "단원평가"), R.id.sns_btn_like));

        addPost("T1001", 0, "새로 올라온 글입니다");
        // The new post was added after the load, so it is not shown until a refresh.
        assertNull(row(host, "새로 올라온 글"));
        ListView l = list(host);
        // Scrolls to the top first, since pull-to-refresh starts only from there.
        l.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = host.findViewById(R.id.sns_list);
        // A down at y 50 and an up at y 300 make a 250-pixel downward drag, which the list takes
        // as a pull and reloads.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 300, 0));
        waitFor("the refresh", () -> row(host, "새로 올라온 글") != null);
    }

    @Test
    public void blogPostWithATitlePastCharacter100ShowsInTheFeed() {
        login("P1001", "민준맘");
        // The title alone is 100 characters, so with its [Title] prefix it runs past character 100
        // of aContents; the check below needs the whole title shown.
        addPost("T1001", 3, "[Title]" + "가".repeat(100) + "|[Text]본문");
        JsonObject blog;
        synchronized (server().data()) {
            // The last post is the one just added; it is changed in place, so the server sees the
            // new fields.
            blog = server().data().list("posts").get(server().data().list("posts").size() - 1).getAsJsonObject();
            blog.addProperty("aDate", "2025-06-20 09:00:00");
            blog.addProperty("aPicture", "t9_|1.jpg");
            blog.addProperty("aPictureNumber", 1);
        }
        assertTrue(texts(row(feed(), "가가가")).contains("가".repeat(100)));
        synchronized (server().data()) {
            // Removes this exact object, matched by identity, so later feeds do not show it.
            server().data().remove("posts", p -> p == blog);
        }
    }

    @Test
    public void votesAreLimitedToTwo() {
        login("P1001", "민준맘");
        for (String s : new String[]{"A", "B", "C"}) addPost("T1001", 10, "투표 " + s);
        Host host = feed();
        // Baselines: all push alarms, and this user's hearts, before any vote.
        int pushes = kept("pushAlarms", a -> true), votes = kept("hearts", h -> Data.s(h, "UserID").equals("P1001"));
        row(host, "투표 A").findViewById(R.id.sns_btn_heart).performClick();
        row(host, "투표 B").findViewById(R.id.sns_btn_heart).performClick();
        assertTrue(texts(row(host, "투표 B")).contains("투표취소"));
        // A third vote is refused with a toast, and post C keeps its unvoted label.
        row(host, "투표 C").findViewById(R.id.sns_btn_heart).performClick();
        assertEquals("한 사람당 2개만 투표가능합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(host, "투표 C")).contains("투표하기"));
        // Only the two accepted votes reach the server.
        waitFor("the votes", () -> kept("hearts", h -> Data.s(h, "UserID").equals("P1001")) == votes + 2);
        // Votes send no push, unlike a heart on an ordinary post.
        assertEquals(pushes, kept("pushAlarms", a -> true));
    }

    @Test
    public void commentsAreReadWrittenAndCountedBack() {
        login("P1001", "민준맘");
        synchronized (server().data()) {
            // Fifteen extra comments on post 2, each with the next free aCommentID.
            for (int i = 0; i < 15; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("aCommentID", server().data().nextId("comments", "aCommentID"));
                c.addProperty("TextID", 2);
                c.addProperty("aUserID", "T1001");
                c.addProperty("aComment", "댓글 " + i);
                c.addProperty("aDate", "2025-06-15 21:00:00");
                server().data().list("comments").add(c);
            }
        }
        Host host = feed();
        View post = row(host, "인증합니다");
        View button = post.findViewById(R.id.q_comment_button);
        // An ACTION_UP touch on the comment button is what opens the comment screen.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The request is kept so the screen's result can be replayed into the host later.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        SNS_CommentActivity comments = open(SNS_CommentActivity.class, request);
        ListView l = comments.findViewById(R.id.sns_comment_list);
        // Sixteen rows before posting; after posting there are 17, and Back reports 17.
        waitFor("the comments", () -> l.getAdapter() != null && l.getAdapter().getCount() == 16);

        ((EditText) comments.findViewById(R.id.sns_comment_write)).setText("멋져요");
        comments.findViewById(R.id.sns_comment_submit).performClick();
        waitFor("the new comment", () -> l.getAdapter().getCount() == 17);
        assertEquals(1, kept("comments", c -> Data.s(c, "aComment").equals("멋져요") && Data.s(c, "aUserID").equals("P1001")));

        comments.findViewById(R.id.sns_comment_button_mainlayout).performClick();
        assertEquals(View.VISIBLE, comments.findViewById(R.id.sns_comment_layout_heartlist).getVisibility());
        ListView hearts = comments.findViewById(R.id.sns_comment_heartlist);
        // The first heart in the list is P1001's, so tapping it starts a profile for that user.
        hearts.performItemClick(null, 0, 0);
        assertEquals("P1001", next().getStringExtra("userID"));

        // Back sends the number of comments (not of the rows on screen) to the feed row.
        comments.onBackPressed();
        // The result code itself is SNS.REQUEST_COMMENT.
        assertEquals(SNS.REQUEST_COMMENT, shadowOf(comments).getResultCode());
        // Replays the result into the host, which Host forwards to SNS, which updates the row's
        // comment count.
        shadowOf(host).receiveResult(request, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17", count(row(host, "인증합니다"), R.id.sns_btn_comment));
    }

    private static SNS_CommentActivity comments(Activity host, String post) {
        row(host, post).findViewById(R.id.q_comment_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        SNS_CommentActivity comments = open(SNS_CommentActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
        ListView l = comments.findViewById(R.id.sns_comment_list);
        // Waits only until the adapter is set, not for a given number of comments.
        waitFor("the comments", () -> l.getAdapter() != null);
        return comments;
    }

    /** The position of the comment row (not in editing) that shows the text, or -1. */
    private static int comment(ListView l, String text) {
        // getView with a null convertView builds a fresh row for each position, so off-screen rows
        // are checked too; a row that holds sns_comment_modify_text is in edit mode and is
        // skipped.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (v.findViewById(R.id.sns_comment_modify_text) == null && texts(v).contains(text)) return i;
        }
        return -1;
    }

    /** The dialog for the user's own comment, opened by tapping it. */
    private static SNS_CommentDialog dialog(SNS_CommentActivity comments, String text) {
        ListView l = comments.findViewById(R.id.sns_comment_list);
        l.performItemClick(null, comment(l, text), 0);
        // The dialog is started for result, and the test opens it from that intent.
        return open(SNS_CommentDialog.class, shadowOf(comments).getNextStartedActivityForResult().intent);
    }

    @Test
    public void ownCommentIsEditedAndDeleted() {
        login("P1001", "민준맘");
        SNS_CommentActivity comments = comments(feed(), "단원평가");
        ListView l = comments.findViewById(R.id.sns_comment_list);
        dialog(comments, "안내 감사합니다.").findViewById(R.id.sns_comment_context_modify).performClick();
        View edit = l.getAdapter().getView(0, null, l);
        // Scans positions until the row holding the edit field is found; the loop has no other
        // end.
        for (int i = 1; edit.findViewById(R.id.sns_comment_modify_text) == null; i++) edit = l.getAdapter().getView(i, null, l);
        ((EditText) edit.findViewById(R.id.sns_comment_modify_text)).setText("안내 고맙습니다.");
        edit.findViewById(R.id.sns_comment_modify_updateBtn).performClick();
        // The edited text shows in an ordinary, non-editing row.
        waitFor("the edit", () -> comment(l, "안내 고맙습니다.") >= 0);
        assertEquals(1, kept("comments", c -> Data.s(c, "aComment").equals("안내 고맙습니다.")));

        SNS_CommentDialog dialog = dialog(comments, "안내 고맙습니다.");
        dialog.findViewById(R.id.sns_comment_context_delete).performClick();
        // Delete finishes the dialog at once.
        assertTrue(dialog.isFinishing());
        waitFor("the delete", () -> kept("comments", c -> Data.s(c, "aComment").equals("안내 고맙습니다.")) == 0);
        // The list reloads only after the dialog's result is replayed into the comment screen, so
        // the count is taken first.
        int before = l.getAdapter().getCount();
        shadowOf(comments).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Exactly one row fewer after the reload.
        waitFor("the reload", () -> l.getAdapter().getCount() == before - 1);
    }

    @Test
    public void pictureOpensInTheViewer() {
        login("P1001", "민준맘");
        row(feed(), "인증합니다").findViewById(R.id.sns_single_imageview).performClick();
        Intent intent = next();
        // The viewer is told it shows a feed picture.
        assertEquals("sns_picture", intent.getStringExtra("mode"));
        SNS_ImageViewer viewer = open(SNS_ImageViewer.class, intent);
        android.view.ViewGroup pager = viewer.findViewById(R.id.sns_image_viewer);
        // One page whose ImageView has a decoded drawable.
        waitFor("the picture", () -> pager.getChildCount() == 1 && ((android.widget.ImageView) pager.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void ownPostIsEditedAndDeleted() {
        login("T1001", "김쌤");
        addPost("T1001", 0, "고칠 글");
        Host host = feed();
        // The modify spinner is hidden on a post by another user.
        assertEquals(View.GONE, row(host, "인증합니다").findViewById(R.id.sns_item_modify).getVisibility());
        // Position 1 of the post's own modify spinner opens SNS_WriteModify with the text filled
        // in.
        select(row(host, "고칠 글").findViewById(R.id.sns_item_modify), 1);
        SNS_WriteModify modify = open(SNS_WriteModify.class, next());
        EditText text = modify.findViewById(R.id.sns_write_contents);
        assertEquals("고칠 글", text.getText().toString());
        text.setText("고친 글");
        modify.findViewById(R.id.actionbar_write_submitBtn).performClick();
        waitFor("the toast", () -> "글이 수정되었습니다".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the edit", () -> kept("posts", p -> Data.s(p, "aContents").equals("고친 글")) == 1);

        // Position 2 asks for confirmation, and the negative button is the one that deletes here.
        select(row(host, "고칠 글").findViewById(R.id.sns_item_modify), 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the delete", () -> kept("posts", p -> Data.s(p, "aContents").equals("고친 글")) == 0);
        // The feed drops the row once it reloads.
        waitFor("the reload", () -> row(host, "고칠 글") == null);
    }

    @Test
    public void aRowBoundToAnotherPostDropsTheEarlierProfilePicture() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A plain 8x8 PNG, served as the teacher's small profile image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        JsonObject other;
        synchronized (server().data()) {
            server().data().files.put("images/myProfileImg/T1001_s.jpg", png.toByteArray());
            // A copy of post 1 given id 900 and made the parent's, whose profile image the server
            // does not have.
            other = server().data().find("posts", "aTextID", "1").deepCopy();
            other.addProperty("aTextID", 900);
            other.addProperty("aUserID", "P1001");              // whose picture the server has not got
            other.addProperty("aContents", "학부모 글");
            server().data().list("posts").add(other);
        }
        try {
            login("P1001", "민준맘");
            Host host = feed();
            View teacher = row(host, "단원평가");
            android.widget.ImageView picture = teacher.findViewById(R.id.a_profile_img_s);
            // The teacher's picture has loaded into this row's view.
            waitFor("the teacher's picture", () -> picture.getDrawable() != null);
            ListView l = list(host);
            int parent = 0;
            while (!texts(l.getAdapter().getView(parent, null, l)).contains("학부모 글")) parent++;
            // Rebinds the teacher row's view to the parent's post, as ListView recycling would;
            // the picture must be cleared so the teacher's does not stay on the parent's post.
            l.getAdapter().getView(parent, teacher, l);
            assertNull(picture.getDrawable());                    // while the parent's picture loads
        } finally {
            // Restores the shared server data whether or not the assertions passed.
            synchronized (server().data()) {
                server().data().list("posts").remove(other);
                server().data().files.remove("images/myProfileImg/T1001_s.jpg");
            }
        }
    }

    @Test
    public void shareGoesToKakaoStoryOrSaysItIsMissing() {
        login("P1001", "민준맘");
        Host host = feed();
        Spinner share = row(host, "단원평가").findViewById(R.id.sns_share_spinner);
        // Position 2 shares to KakaoStory; with nothing resolving storylink, the app shows the
        // toast, resets the spinner to 0 and starts nothing.
        select(share, 2);
        assertEquals("카카오스토리가 설치되어 있지 않아 공유할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, share.getSelectedItemPosition());
        assertNull(TestSupport.nextStarted());

        android.content.pm.ResolveInfo story = new android.content.pm.ResolveInfo();
        story.activityInfo = new android.content.pm.ActivityInfo();
        story.activityInfo.packageName = "com.kakao.story";
        story.activityInfo.name = "Posting";
        // Registers an app for storylink so the share can start.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("storylink://posting")), story);
        share = row(host, "단원평가").findViewById(R.id.sns_share_spinner);   // the feed may have bound the row anew
        select(share, 2);
        String link = next().getDataString();
        // The link carries both a post and a urlinfo parameter.
        assertTrue(link, link.startsWith("storylink://posting?post=") && link.contains("urlinfo="));
        // Resetting to 0 matters because a listener hears only changes, so choosing position 2
        // again would otherwise not fire.
        assertEquals(0, share.getSelectedItemPosition());
    }

    private static String picture(String name) throws Exception {
        // Writes a 40x30 PNG into the cache directory and returns its path.
        java.io.File f = new java.io.File(TestSupport.context().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void writeWithPicturesAndABlogPost() throws Exception {
        login("P1001", "민준맘");
        SNS_Write write = TestSupport.start(SNS_Write.class, new Intent(TestSupport.context(), SNS_Write.class));
        write.findViewById(R.id.actionbar_write_picture).performClick();
        // The picker is started for result; its answer is replayed with all_path holding two file
        // paths.
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals("luminous.ACTION_MULTIPLE_PICK", pick.getAction());
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{picture("a.png"), picture("b.png")}));
        // Both chosen pictures show in the grid.
        assertEquals(2, ((android.widget.GridView) write.findViewById(R.id.gridGallery)).getAdapter().getCount());
        ((EditText) write.findViewById(R.id.sns_write_contents)).setText("사진 두 장");
        write.findViewById(R.id.actionbar_write_submitBtn).performClick();
        waitFor("the toast", () -> "글이 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A picture post is stored with type 2 and a picture count of 2.
        waitFor("the post", () -> kept("posts", p -> Data.s(p, "aContents").equals("사진 두 장")
                && Data.n(p, "aType") == 2 && Data.n(p, "aPictureNumber") == 2 && Data.s(p, "aUserID").equals("P1001")) == 1);

        // The profile-image button opens the blog writer.
        write.findViewById(R.id.sns_write_myprofileImg).performClick();
        SNS_Write_Blog blog = open(SNS_Write_Blog.class, next());
        ((EditText) blog.findViewById(R.id.sns_blog_title)).setText("블로그 제목");
        android.widget.LinearLayout body = blog.findViewById(R.id.sns_blog_container);
        ((EditText) body.getChildAt(0)).setText("첫 문단");
        blog.findViewById(R.id.sns_blog_edit_image).performClick();
        Intent get = shadowOf(blog).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        android.net.Uri image = android.net.Uri.parse("content://gallery.example/images/7");
        String path = picture("c.png");
        // The image Uri resolves to a cursor whose every column returns the file path, so the blog
        // screen reads c.png's path from it.
        shadowOf(blog.getContentResolver()).setCursor(image, new org.robolectric.fakes.BaseCursor() {
            public boolean moveToNext() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return path; }
            public void close() { }
        });
        shadowOf(blog).receiveResult(get, Activity.RESULT_OK, new Intent().setData(image));
        ((EditText) body.getChildAt(body.getChildCount() - 1)).setText("끝 문단");
        blog.findViewById(R.id.sns_blog_edit_normal).performClick();
        // The body is stored as [Title], [Text] and [Image] parts joined by "|", with type 3 and
        // one picture.
        waitFor("the blog post", () -> kept("posts", p -> Data.s(p, "aContents").equals("[Title]블로그 제목|[Text]첫 문단|[Image]|[Text]끝 문단")
                && Data.n(p, "aType") == 3 && Data.n(p, "aPictureNumber") == 1) == 1);
        assertTrue(blog.isFinishing());
    }

    private static Intent profileOf(String id, String nickname) {
        // As the comment screen's heart list starts it.
        return new Intent(TestSupport.context(), SNS_Profile.class)
                .putExtra("userID", id).putExtra("userNickName", nickname).putExtra("userProfileImgURL", id);
    }

    @Test
    public void profileEnlargesThePictureAndStartsAMessage() {
        login("P1001", "민준맘");
        SNS_Profile profile = TestSupport.start(SNS_Profile.class, profileOf("S2001", "민준"));
        TextView state = profile.findViewById(R.id.profile_state);
        // The status line is filled from the server once the profile loads.
        waitFor("the profile", () -> state.getText().toString().equals("기말고사 화이팅"));
        assertTrue(texts(profile.getWindow().getDecorView()).contains("민준"));

        profile.findViewById(R.id.sns_profile_img_m).performClick();
        Intent enlarge = next();
        // The viewer is told it shows a profile picture.
        assertEquals("profile", enlarge.getStringExtra("mode"));
        SNS_ImageViewer viewer = open(SNS_ImageViewer.class, enlarge);
        android.view.ViewGroup pager = viewer.findViewById(R.id.sns_image_viewer);
        waitFor("the picture", () -> pager.getChildCount() == 1 && ((android.widget.ImageView) pager.getChildAt(0)).getDrawable() != null);

        profile.findViewById(R.id.sns_profile_send).performClick();
        Intent message = next();
        assertEquals(MessageViewer.class.getName(), message.getComponent().getClassName());
        // The message screen is started for the profile's user through SomeoneID.
        assertEquals("S2001", message.getStringExtra("SomeoneID"));
        profile.findViewById(R.id.q_profile_finish).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void conversationIsMarkedReadAndAnswered() {
        login("T1001", "김쌤");
        SNS_Profile profile = TestSupport.start(SNS_Profile.class, profileOf("P1001", "민준맘"));
        profile.findViewById(R.id.sns_profile_send).performClick();
        MessageViewer viewer = open(MessageViewer.class, next());
        android.widget.ExpandableListView l = viewer.findViewById(R.id.message_viewer_list);
        // The conversation has two messages, and the second group is expanded.
        waitFor("the conversation", () -> l.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(l.isGroupExpanded(1));
        // Opening the conversation stamps message 2 with a CheckDate.
        waitFor("the check", () -> kept("messages", m -> Data.s(m, "MessageID").equals("2") && !Data.s(m, "CheckDate").isEmpty()) == 1);

        ((EditText) viewer.findViewById(R.id.message_viewer_input)).setText("네, 기다리겠습니다.");
        viewer.findViewById(R.id.message_viewer_send).performClick();
        waitFor("the reply", () -> l.getExpandableListAdapter().getGroupCount() == 3);
        // The reply is stored from T1001 to P1001 with an empty CheckDate, that is, unread.
        assertEquals(1, kept("messages", m -> Data.s(m, "SenderID").equals("T1001") && Data.s(m, "ReceiverID").equals("P1001")
                && Data.s(m, "Message").equals("네, 기다리겠습니다.") && Data.s(m, "CheckDate").isEmpty()));

        // A row recycled from a received message shows the sent reply's unread label.
        View row = l.getExpandableListAdapter().getGroupView(1, false, null, l);
        // The view built for the received message is reused for the sent reply, so the unread
        // label must be shown and set even on a view that came from another row.
        row = l.getExpandableListAdapter().getGroupView(2, false, row, l);
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_viewer_check).getVisibility());
        assertEquals("안읽음", ((TextView) row.findViewById(R.id.message_viewer_check)).getText().toString());
    }

    @Test
    public void suggestionIsSentWithItsSms() {
        login("P1001", "민준맘");
        SNS_Dev dev = TestSupport.start(SNS_Dev.class, new Intent(TestSupport.context(), SNS_Dev.class).putExtra("Type", "Bug"));
        // An empty text is refused with a toast and nothing is sent.
        dev.findViewById(R.id.sns_dev_write_send).performClick();
        assertEquals("글을 작성해주세요", ShadowToast.getTextOfLatestToast());
        String report = "학습지 화면에서 사진이 보이지 않습니다. 다시 열어도 같습니다. 확인 부탁드립니다.";
        ((EditText) dev.findViewById(R.id.sns_dev_write_contents)).setText(report);
        dev.findViewById(R.id.sns_dev_write_send).performClick();
        assertTrue(dev.isFinishing());
        assertEquals("전송되었습니다.", ShadowToast.getTextOfLatestToast());
        waitFor("the report", () -> kept("devPosts", p -> Data.s(p, "Type").equals("Bug") && Data.s(p, "Contents").equals(report)
                && Data.s(p, "UserID").equals("P1001")) == 1);
        // The SMS is a fixed header line, a Type line, and the first 40 characters of the report.
        waitFor("the SMS", () -> kept("smsSent", m -> Data.s(m, "text").equals("[M-Care 수학]\nType : Bug\n" + report.substring(0, 40))) == 1);
    }
}
