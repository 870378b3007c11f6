/*
 * Binds the category page layout to typed fields. bind looks up each required child by id in a
 * fixed order, and the first lookup that returns null ends the search and throws a
 * NullPointerException naming that id's resource. The root is cast to ConstraintLayout and exposed
 * both through getRoot and as rootAlias. The top bar and sort bar children are wrapped by
 * TopBarBinding.bind and SortBarBinding.bind, so failures inside them surface from those calls.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

public final class CategoryPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivScrollTop;

  @NonNull
  public final RecyclerView listView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootAlias;

  @NonNull
  public final TopBarBinding topBar;

  @NonNull
  public final SortBarBinding topCategory;

  private CategoryPageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivScrollTop,
      @NonNull RecyclerView listView, @NonNull ConstraintLayout rootAlias,
      @NonNull TopBarBinding topBar, @NonNull SortBarBinding topCategory) {
    this.rootView = rootView;
    this.ivScrollTop = ivScrollTop;
    this.listView = listView;
    this.rootAlias = rootAlias;
    this.topBar = topBar;
    this.topCategory = topCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_scroll_top;
      ImageView ivScrollTop = ViewBindings.findChildViewById(rootView, id);
      if (ivScrollTop == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, and only after the first two lookups have passed.
      ConstraintLayout rootAlias = (ConstraintLayout) rootView;

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // The nested bind runs its own lookups. A view missing inside the top bar throws from there
      // with that inner id, so the code below is never reached.
      TopBarBinding binding_topBar = TopBarBinding.bind(topBar);

      id = R.id.top_category;
      View topCategory = ViewBindings.findChildViewById(rootView, id);
      if (topCategory == null) {
        break missingId;
      }
      SortBarBinding binding_topCategory = SortBarBinding.bind(topCategory);

      return new CategoryPageBinding((ConstraintLayout) rootView, ivScrollTop, listView, rootAlias,
          binding_topBar, binding_topCategory);
    }
    // Reached only through a break, and id still holds the id that was not found. getResourceName
    // turns it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
