/*
 * Binds the empty-state layout: a NestedScrollView root that holds an image, a message text and a
 * button. bind finds the three children by id and casts the root, then either returns the complete
 * binding or throws a NullPointerException naming the first id that was not found.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

public final class EmptyStateBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnFindStylesNow;

  @NonNull
  public final ImageView ivEmpty;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final NestedScrollView rootAlias;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private constructor: only bind creates instances, after every lookup has succeeded.
   */
  private EmptyStateBinding(@NonNull NestedScrollView rootView, @NonNull Button btnFindStylesNow,
      @NonNull ImageView ivEmpty, @NonNull NestedScrollView rootAlias, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnFindStylesNow = btnFindStylesNow;
    this.ivEmpty = ivEmpty;
    this.rootAlias = rootAlias;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_find_styles_now;
      Button btnFindStylesNow = ViewBindings.findChildViewById(rootView, id);
      if (btnFindStylesNow == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      // The cast sits between the lookups, so a missing button or image is reported before a wrong
      // root type is noticed.
      NestedScrollView rootAlias = (NestedScrollView) rootView;

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new EmptyStateBinding((NestedScrollView) rootView, btnFindStylesNow, ivEmpty,
          rootAlias, tvEmpty);
    }
    // Built from the id held at the break. For example, if the button was found but the image was
    // not, the iv_empty resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
