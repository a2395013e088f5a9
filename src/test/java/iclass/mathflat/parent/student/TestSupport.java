package iclass.mathflat.parent.student;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import iclass.mathflat.parent.student.util.PreferenceUser;
import stubserver.StubServer;

/** Helpers for the tests: the stand-in server, waiting for replies, the screens' texts. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in server that AppTestRunner started and pointed the app at. */
    public static StubServer server() {
        try {
            return StubServer.shared();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** How many rows of one of the stand-in server's lists pass the test. */
    public static int kept(String list, java.util.function.Predicate<com.google.gson.JsonObject> test) {
        synchronized (server().data()) {
            return server().data().where(list, test).size();
        }
    }

    /** Lets the main looper run until the condition holds (replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PreferenceUser pref() {
        return MathflatApplication.getInstance().getPreferenceUser();
    }

    /** The next Activity that the app asked to start, or null. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A Fragment hosted as Android would host it, in a plain FragmentActivity. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The chart's data sets as "label[x=value, ...]". */
    public static String points(Chart<?> chart) {
        DecimalFormat f = new DecimalFormat("0.##");
        List<String> out = new ArrayList<>();
        for (DataSet<? extends Entry> set : chart.getData().getDataSets()) {
            List<String> values = new ArrayList<>();
            for (Entry e : set.getEntries()) values.add(e.getXIndex() + "=" + f.format(e.getVal()));
            out.add(set.getLabel() + values);
        }
        return String.join(" ", out);
    }

    public static Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
