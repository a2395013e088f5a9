/*
 * Wraps the problem_item_textview_container layout and exposes only its LinearLayout root, with no
 * child views. inflate builds the tree and passes it to bind, which only checks the root for null
 * and casts it.
 */
package iclass.mathflat.parent.student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iclass.mathflat.parent.student.R;

public final class ProblemItemTextviewContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ProblemItemTextviewContainerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProblemItemTextviewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProblemItemTextviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.problem_item_textview_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProblemItemTextviewContainerBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation; the cast below then
    // requires the root to be a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProblemItemTextviewContainerBinding((LinearLayout) rootView);
  }
}
