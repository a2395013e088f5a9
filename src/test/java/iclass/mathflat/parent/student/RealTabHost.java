package iclass.mathflat.parent.student;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabSpec run (named in robolectric.properties): Robolectric's
 * ShadowTabHost puts the tab indicators on the TabHost itself and looks the TabWidget up in the
 * Activity, so a screen's second tab host (Index_Report inside MainStudy) gets the first's widget.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
