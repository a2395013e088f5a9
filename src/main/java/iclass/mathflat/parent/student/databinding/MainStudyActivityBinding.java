/*
 * Binds the main study screen under a LinearLayout root. It holds an action bar with title text
 * and logo, three buttons, and a student chooser made of a layout, a spinner and a text view. It
 * also holds a pager with an UnderlinePageIndicator, and a tab host with its tab strip and content
 * frame. inflate builds main_study_activity and hands it to bind. bind checks all thirteen views
 * in declaration order and throws on the first one that is absent. The tab host, tab strip and
 * content frame are found by platform ids, the rest by app ids.
 */
package iclass.mathflat.parent.student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iclass.mathflat.parent.student.widget.MainViewPager;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.widget.ImageSimpleURLView;
import iclass.mathflat.parent.student.widget.MCare_TapHost;
import iclass.mathflat.parent.student.widget.UnderlinePageIndicator;

public final class MainStudyActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field name keeps the capital M of the Main_indicator id it is bound from.
   */
  @NonNull
  public final UnderlinePageIndicator MainIndicator;

  @NonNull
  public final LinearLayout actionbarChoiceStudentLayout;

  @NonNull
  public final Spinner actionbarChoiceStudentSpinner;

  @NonNull
  public final TextView actionbarChoiceStudentText;

  @NonNull
  public final Button actionbarProfile;

  @NonNull
  public final Button actionbarRefresh;

  @NonNull
  public final TextView actionbarTitle;

  @NonNull
  public final ImageSimpleURLView actionbarTitleLogo;

  @NonNull
  public final Button actionbarWrite;

  @NonNull
  public final MainViewPager studyPager;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final MCare_TapHost tabhost;

  @NonNull
  public final TabWidget tabs;

  /**
   * Argument order must follow the field order used in bind. Several parameters share a type
   * (Button, TextView), so a swap would compile but bind the wrong views.
   */
  private MainStudyActivityBinding(@NonNull LinearLayout rootView,
      @NonNull UnderlinePageIndicator MainIndicator,
      @NonNull LinearLayout actionbarChoiceStudentLayout,
      @NonNull Spinner actionbarChoiceStudentSpinner, @NonNull TextView actionbarChoiceStudentText,
      @NonNull Button actionbarProfile, @NonNull Button actionbarRefresh,
      @NonNull TextView actionbarTitle, @NonNull ImageSimpleURLView actionbarTitleLogo,
      @NonNull Button actionbarWrite, @NonNull MainViewPager studyPager,
      @NonNull FrameLayout tabcontent, @NonNull MCare_TapHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.MainIndicator = MainIndicator;
    this.actionbarChoiceStudentLayout = actionbarChoiceStudentLayout;
    this.actionbarChoiceStudentSpinner = actionbarChoiceStudentSpinner;
    this.actionbarChoiceStudentText = actionbarChoiceStudentText;
    this.actionbarProfile = actionbarProfile;
    this.actionbarRefresh = actionbarRefresh;
    this.actionbarTitle = actionbarTitle;
    this.actionbarTitleLogo = actionbarTitleLogo;
    this.actionbarWrite = actionbarWrite;
    this.studyPager = studyPager;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainStudyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainStudyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params during inflation; attaching happens separately
    // below, and only when requested.
    View root = inflater.inflate(R.layout.main_study_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainStudyActivityBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // Main_indicator is checked first, so it is the one reported whenever it is among several
      // missing views.
      id = R.id.Main_indicator;
      UnderlinePageIndicator MainIndicator = rootView.findViewById(id);
      if (MainIndicator == null) {
        break missingId;
      }

      id = R.id.actionbar_choice_student_layout;
      LinearLayout actionbarChoiceStudentLayout = rootView.findViewById(id);
      if (actionbarChoiceStudentLayout == null) {
        break missingId;
      }

      id = R.id.actionbar_choice_student_spinner;
      Spinner actionbarChoiceStudentSpinner = rootView.findViewById(id);
      if (actionbarChoiceStudentSpinner == null) {
        break missingId;
      }

      id = R.id.actionbar_choice_student_text;
      TextView actionbarChoiceStudentText = rootView.findViewById(id);
      if (actionbarChoiceStudentText == null) {
        break missingId;
      }

      id = R.id.actionbar_profile;
      Button actionbarProfile = rootView.findViewById(id);
      if (actionbarProfile == null) {
        break missingId;
      }

      id = R.id.actionbar_refresh;
      Button actionbarRefresh = rootView.findViewById(id);
      if (actionbarRefresh == null) {
        break missingId;
      }

      // actionbar_Title and actionbar_Title_Logo are separate ids; their mixed-case names must
      // match the layout exactly.
      id = R.id.actionbar_Title;
      TextView actionbarTitle = rootView.findViewById(id);
      if (actionbarTitle == null) {
        break missingId;
      }

      id = R.id.actionbar_Title_Logo;
      ImageSimpleURLView actionbarTitleLogo = rootView.findViewById(id);
      if (actionbarTitleLogo == null) {
        break missingId;
      }

      id = R.id.actionbar_write;
      Button actionbarWrite = rootView.findViewById(id);
      if (actionbarWrite == null) {
        break missingId;
      }

      id = R.id.studyPager;
      MainViewPager studyPager = rootView.findViewById(id);
      if (studyPager == null) {
        break missingId;
      }

      // These last three use android.R.id rather than the app's R.id, so the layout must declare
      // them as @android:id/tabcontent, @android:id/tabhost and @android:id/tabs. The platform
      // TabHost also locates its tab strip and content frame by those same ids.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      // The view at android.R.id.tabhost must be an MCare_TapHost, or this assignment throws
      // ClassCastException.
      MCare_TapHost tabhost = rootView.findViewById(id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new MainStudyActivityBinding((LinearLayout) rootView, MainIndicator,
          actionbarChoiceStudentLayout, actionbarChoiceStudentSpinner, actionbarChoiceStudentText,
          actionbarProfile, actionbarRefresh, actionbarTitle, actionbarTitleLogo, actionbarWrite,
          studyPager, tabcontent, tabhost, tabs);
    }
    // If only tabs is missing, id is android.R.id.tabs and getResourceName reports it as
    // android:id/tabs, because that id belongs to the platform package rather than the app's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
