package iclass.mathflat.parent.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Starts the program as the launcher does: the stand-in server, then SplashActivity, letting the main
 * looper run and printing each screen that comes up with its visible texts.
 * Run with: mvn test -Dtest=AppRun [-Drun.user=ID -Drun.password=PW to sign in on the login screen]
 */
@RunWith(AppTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        System.out.println("stand-in server: " + TestSupport.server().base());
        Activity screen = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (int i = 0; i < 6 && screen != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            TestSupport.waitFor("the screen to settle", () -> true);
            System.out.println("== " + screen.getClass().getSimpleName() + ": "
                    + TestSupport.texts(screen.getWindow().getDecorView()));
            if (screen instanceof LoginActivity && System.getProperty("run.user") != null) {
                ((EditText) screen.findViewById(R.id.edit_phone_number)).setText(System.getProperty("run.user"));
                ((EditText) screen.findViewById(R.id.editNPPassword)).setText(System.getProperty("run.password", ""));
                MathflatApplication.getInstance().getPreferenceUser().setAgreed(true);
                ((android.widget.CheckBox) screen.findViewById(R.id.pinfo_check_box)).setChecked(true);
                screen.findViewById(R.id.button_login).performClick();
                long until = System.currentTimeMillis() + 10000;
                while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < until)
                    TestSupport.waitFor("a reply", () -> true);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Skip the system screens (the permission request) that the app asks for by action.
            while (next != null && next.getComponent() == null) next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            try {
                screen = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
