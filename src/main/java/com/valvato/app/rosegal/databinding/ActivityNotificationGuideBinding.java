/*
 * Holds the guide's two buttons, looked up once by bind, together with its root LinearLayout.
 */
package com.valvato.app.rosegal.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

/**
 * View binding of layout activity_notification_guide: the "no" and "yes" buttons of the
 * notification-permission guide.
 */
public final class ActivityNotificationGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNo;

  @NonNull
  public final TextView btnYes;

  private ActivityNotificationGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNo,
      @NonNull TextView btnYes) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationGuideBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so the exception names the first missing view. For
    // example, if only btn_no exists, it names btn_yes.
    int id = R.id.btn_no;
    TextView btnNo = ViewBindings.findChildViewById(rootView, id);
    if (btnNo != null) {
      id = R.id.btn_yes;
      TextView btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes != null) {
        // The root must be a LinearLayout, or this cast throws.
        return new ActivityNotificationGuideBinding((LinearLayout) rootView, btnNo, btnYes);
      }
    }
    // Reached only when a lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
