/*
 * Holds the feedback dialog's state view and web view, both looked up once by bind, together with
 * its root LinearLayout.
 */
package com.valvato.app.rosegal.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fz.multistateview.MultiStateView;
import com.rosegal.R;

/**
 * View binding of layout dialog_cancel_pay_feedback: the feedback page's web view inside its state
 * view.
 */
public final class DialogCancelPayFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MultiStateView multiStateView;

  @NonNull
  public final WebView webView;

  private DialogCancelPayFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull MultiStateView multiStateView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.multiStateView = multiStateView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCancelPayFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the exception names the first missing view. For example, if
    // multi_state_view is found but web_view is not, it names web_view.
    int id = R.id.multi_state_view;
    MultiStateView multiStateView = ViewBindings.findChildViewById(rootView, id);
    if (multiStateView != null) {
      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView != null) {
        // The root must be a LinearLayout, or this cast throws.
        return new DialogCancelPayFeedbackBinding((LinearLayout) rootView, multiStateView, webView);
      }
    }
    // Reached only when one of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
