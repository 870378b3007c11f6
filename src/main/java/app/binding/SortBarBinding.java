/*
 * Binds a sort bar layout whose root is a ConstraintLayout, giving typed access to its three
 * TextViews. bind finds every child before it calls the constructor, so an instance exists only
 * when all three views are present. The root is kept both as the private root and as
 * contentLayout.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

public final class SortBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvPromote;

  @NonNull
  public final TextView tvSort;

  private SortBarBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView tvCategory, @NonNull TextView tvPromote, @NonNull TextView tvSort) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.tvCategory = tvCategory;
    this.tvPromote = tvPromote;
    this.tvSort = tvSort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortBarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw below. id still holds the view being looked up, so a missing tv_promote leaves id at
    // R.id.tv_promote.
    missingId: {
      // The root itself serves as the content layout, so this cast throws ClassCastException when
      // the root is not a ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, R.id.tv_category);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_promote;
      TextView tvPromote = ViewBindings.findChildViewById(rootView, R.id.tv_promote);
      if (tvPromote == null) {
        break missingId;
      }

      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, R.id.tv_sort);
      if (tvSort == null) {
        break missingId;
      }

      return new SortBarBinding((ConstraintLayout) rootView, contentLayout, tvCategory, tvPromote,
          tvSort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
