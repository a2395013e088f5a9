/*
 * Holds typed references to a save button and to a radio group with two environment radio buttons,
 * all from the activity_hidden_setting layout. Both inflate overloads build the view tree from
 * that layout and pass it to bind. Callers that already have the tree call bind directly. bind
 * resolves every view once, so later code reads fields instead of searching the tree again.
 * getRoot returns the LinearLayoutCompat at the top of the tree.
 */
package iclass.mathflat.parent.student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import iclass.mathflat.parent.student.R;

public final class ActivityHiddenSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final RadioButton rbEnvProduction;

  @NonNull
  public final RadioButton rbEnvStaging;

  @NonNull
  public final RadioGroup rgEnvironment;

  /**
   * Private so that each instance comes from bind, which sets every field only after all lookups
   * succeed.
   */
  private ActivityHiddenSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button btnSave, @NonNull RadioButton rbEnvProduction,
      @NonNull RadioButton rbEnvStaging, @NonNull RadioGroup rgEnvironment) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.rbEnvProduction = rbEnvProduction;
    this.rbEnvStaging = rbEnvStaging;
    this.rgEnvironment = rgEnvironment;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHiddenSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHiddenSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attaching happens below,
    // and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_hidden_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHiddenSettingBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_save;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.rbEnvProduction;
      RadioButton rbEnvProduction = rootView.findViewById(id);
      if (rbEnvProduction == null) {
        break missingId;
      }

      id = R.id.rbEnvStaging;
      RadioButton rbEnvStaging = rootView.findViewById(id);
      if (rbEnvStaging == null) {
        break missingId;
      }

      id = R.id.rgEnvironment;
      RadioGroup rgEnvironment = rootView.findViewById(id);
      if (rgEnvironment == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayoutCompat; any other root type
      // throws ClassCastException.
      return new ActivityHiddenSettingBinding((LinearLayoutCompat) rootView, btnSave,
          rbEnvProduction, rbEnvStaging, rgEnvironment);
    }
    // Reached only through a break, so id holds the lookup that failed. For example, with btn_save
    // present but rbEnvProduction absent, the message ends with the resource name in
    // package:id/rbEnvProduction form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
