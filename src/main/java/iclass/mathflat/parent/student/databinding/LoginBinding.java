/*
 * Collects sixteen views of the login layout under a RelativeLayout root: four buttons, four text
 * inputs, an ImageSimpleURLView logo, three LinearLayout containers, a checkbox, a WebView and two
 * text views. Both inflate overloads build the tree from R.layout.login and pass it to bind. bind
 * looks the views up in a fixed order and either returns an instance with every field set or
 * throws for the first missing id. Callers then read the public final fields directly; nothing
 * here reassigns them after construction.
 */
package iclass.mathflat.parent.student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import iclass.mathflat.parent.student.R;
import iclass.mathflat.parent.student.widget.ImageSimpleURLView;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAgree;

  @NonNull
  public final Button buttonDisagree;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final EditText editNPPassword;

  @NonNull
  public final EditText editPhoneNumber;

  @NonNull
  public final EditText editTeacherId;

  @NonNull
  public final EditText editTeacherPwd;

  @NonNull
  public final ImageSimpleURLView logo;

  @NonNull
  public final LinearLayout newmathContainer;

  @NonNull
  public final AppCompatCheckBox pinfoCheckBox;

  @NonNull
  public final Button pinfoCheckButton;

  @NonNull
  public final LinearLayout teacherContainer;

  @NonNull
  public final LinearLayout termsContainer;

  @NonNull
  public final WebView termsWebview;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvVersion;

  /**
   * Parameter order matches the lookup order in bind. Several parameters share a type (Button,
   * EditText, LinearLayout), so swapping two of the same type would still compile but bind the
   * wrong view to a field.
   */
  private LoginBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonAgree,
      @NonNull Button buttonDisagree, @NonNull Button buttonLogin,
      @NonNull EditText editNPPassword, @NonNull EditText editPhoneNumber,
      @NonNull EditText editTeacherId, @NonNull EditText editTeacherPwd,
      @NonNull ImageSimpleURLView logo, @NonNull LinearLayout newmathContainer,
      @NonNull AppCompatCheckBox pinfoCheckBox, @NonNull Button pinfoCheckButton,
      @NonNull LinearLayout teacherContainer, @NonNull LinearLayout termsContainer,
      @NonNull WebView termsWebview, @NonNull TextView tvLogin, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.buttonAgree = buttonAgree;
    this.buttonDisagree = buttonDisagree;
    this.buttonLogin = buttonLogin;
    this.editNPPassword = editNPPassword;
    this.editPhoneNumber = editPhoneNumber;
    this.editTeacherId = editTeacherId;
    this.editTeacherPwd = editTeacherPwd;
    this.logo = logo;
    this.newmathContainer = newmathContainer;
    this.pinfoCheckBox = pinfoCheckBox;
    this.pinfoCheckButton = pinfoCheckButton;
    this.teacherContainer = teacherContainer;
    this.termsContainer = termsContainer;
    this.termsWebview = termsWebview;
    this.tvLogin = tvLogin;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the parent, if any, only provides layout params; the explicit
    // addView below does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.button_agree;
      Button buttonAgree = rootView.findViewById(id);
      if (buttonAgree == null) {
        break missingId;
      }

      id = R.id.button_disagree;
      Button buttonDisagree = rootView.findViewById(id);
      if (buttonDisagree == null) {
        break missingId;
      }

      id = R.id.button_login;
      Button buttonLogin = rootView.findViewById(id);
      if (buttonLogin == null) {
        break missingId;
      }

      // Lookups run in field order. If both editNPPassword and tvVersion were absent, the
      // exception would name editNPPassword, and tvVersion would never be checked.
      id = R.id.editNPPassword;
      EditText editNPPassword = rootView.findViewById(id);
      if (editNPPassword == null) {
        break missingId;
      }

      id = R.id.edit_phone_number;
      EditText editPhoneNumber = rootView.findViewById(id);
      if (editPhoneNumber == null) {
        break missingId;
      }

      id = R.id.edit_teacher_id;
      EditText editTeacherId = rootView.findViewById(id);
      if (editTeacherId == null) {
        break missingId;
      }

      id = R.id.edit_teacher_pwd;
      EditText editTeacherPwd = rootView.findViewById(id);
      if (editTeacherPwd == null) {
        break missingId;
      }

      id = R.id.logo;
      // findViewById returns the declared type without a check. If the logo id belongs to a view
      // that is not an ImageSimpleURLView, this assignment throws ClassCastException rather than
      // reaching the missing-id path.
      ImageSimpleURLView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.newmath_container;
      LinearLayout newmathContainer = rootView.findViewById(id);
      if (newmathContainer == null) {
        break missingId;
      }

      id = R.id.pinfo_check_box;
      AppCompatCheckBox pinfoCheckBox = rootView.findViewById(id);
      if (pinfoCheckBox == null) {
        break missingId;
      }

      id = R.id.pinfo_check_button;
      Button pinfoCheckButton = rootView.findViewById(id);
      if (pinfoCheckButton == null) {
        break missingId;
      }

      id = R.id.teacher_container;
      LinearLayout teacherContainer = rootView.findViewById(id);
      if (teacherContainer == null) {
        break missingId;
      }

      id = R.id.terms_container;
      LinearLayout termsContainer = rootView.findViewById(id);
      if (termsContainer == null) {
        break missingId;
      }

      id = R.id.terms_webview;
      WebView termsWebview = rootView.findViewById(id);
      if (termsWebview == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      TextView tvLogin = rootView.findViewById(id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout.
      return new LoginBinding((RelativeLayout) rootView, buttonAgree, buttonDisagree, buttonLogin,
          editNPPassword, editPhoneNumber, editTeacherId, editTeacherPwd, logo, newmathContainer,
          pinfoCheckBox, pinfoCheckButton, teacherContainer, termsContainer, termsWebview, tvLogin,
          tvVersion);
    }
    // id still holds the failed lookup because each step assigns id before searching.
    // getResourceName turns it into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
