/*
 * Gives typed access to a WebView, two error panels and two retry buttons, all found in the
 * activity_newmath layout. Both inflate overloads build the tree from that layout and hand it to
 * bind; bind alone serves callers that already have the tree. bind checks the five views in field
 * order and either returns a complete instance or throws, so no field is ever null afterward.
 * getRoot returns the ConstraintLayout at the top.
 */
package iclass.mathflat.parent.student.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import iclass.mathflat.parent.student.R;

public final class ActivityNewmathBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final Button buttonRetryNetwork;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final LinearLayout errorNetworkLayout;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ActivityNewmathBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonRetry,
      @NonNull Button buttonRetryNetwork, @NonNull LinearLayout errorLayout,
      @NonNull LinearLayout errorNetworkLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.buttonRetry = buttonRetry;
    this.buttonRetryNetwork = buttonRetryNetwork;
    this.errorLayout = errorLayout;
    this.errorNetworkLayout = errorNetworkLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewmathBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewmathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent's layout params without adding the view;
    // addView below attaches it only on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_newmath, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewmathBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.button_retry;
      Button buttonRetry = rootView.findViewById(id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.button_retry_network;
      Button buttonRetryNetwork = rootView.findViewById(id);
      if (buttonRetryNetwork == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.error_network_layout;
      LinearLayout errorNetworkLayout = rootView.findViewById(id);
      if (errorNetworkLayout == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout or this cast throws ClassCastException.
      // findViewById searches the whole subtree, so the five views may sit at any depth.
      return new ActivityNewmathBinding((ConstraintLayout) rootView, buttonRetry,
          buttonRetryNetwork, errorLayout, errorNetworkLayout, webView);
    }
    // The labelled break leaves id at the first missing view, so if only webView is absent the
    // exception names id/webView through getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
