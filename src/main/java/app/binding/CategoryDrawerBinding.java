/*
 * Wraps a view hierarchy whose root is a drawer layout and resolves the required children into
 * typed fields in one pass. bind looks up each child by id in a fixed order. The top bar and the
 * category tabs are wrapped again by their own binding classes, so their inner views are reached
 * through those objects. The first absent child ends the lookup and becomes an exception naming
 * that id's resource name, so a returned instance has every field set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvato.app.rosegal.categories.SidePropertyView;
import com.valvato.app.rosegal.view.RGDrawerLayout;
import com.rosegal.R;

public final class CategoryDrawerBinding implements ViewBinding {
  /**
   * The same object as drawerLayout, since both come from rootView. It is kept separately to back
   * getRoot.
   */
  @NonNull
  private final RGDrawerLayout root;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RGDrawerLayout drawerLayout;

  @NonNull
  public final ImageView scrollTopView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final SidePropertyView sideView;

  @NonNull
  public final TopBarBinding topBar;

  @NonNull
  public final CategoryTabsBinding topCategory;

  private CategoryDrawerBinding(@NonNull RGDrawerLayout root,
      @NonNull ConstraintLayout constraintLayout, @NonNull RGDrawerLayout drawerLayout,
      @NonNull ImageView scrollTopView, @NonNull RecyclerView listView,
      @NonNull SidePropertyView sideView, @NonNull TopBarBinding topBar,
      @NonNull CategoryTabsBinding topCategory) {
    this.root = root;
    this.constraintLayout = constraintLayout;
    this.drawerLayout = drawerLayout;
    this.scrollTopView = scrollTopView;
    this.listView = listView;
    this.sideView = sideView;
    this.topBar = topBar;
    this.topCategory = topCategory;
  }

  @Override
  @NonNull
  public RGDrawerLayout getRoot() {
    return root;
  }

  /**
   * rootView is cast to the drawer type without a check. A root of another type fails with
   * ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static CategoryDrawerBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // findChildViewById searches the whole subtree and returns null when the id is absent; that
      // null is what each check below relies on.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, R.id.constraintLayout2);
      if (constraintLayout == null) {
        id = R.id.constraintLayout2;
        break missingId;
      }
      RGDrawerLayout drawerLayout = (RGDrawerLayout) rootView;

      ImageView scrollTopView = ViewBindings.findChildViewById(rootView, R.id.iv_scroll_top);
      if (scrollTopView == null) {
        id = R.id.iv_scroll_top;
        break missingId;
      }

      RecyclerView listView = ViewBindings.findChildViewById(rootView, R.id.list_view);
      if (listView == null) {
        id = R.id.list_view;
        break missingId;
      }

      SidePropertyView sideView = ViewBindings.findChildViewById(rootView, R.id.side_view);
      if (sideView == null) {
        id = R.id.side_view;
        break missingId;
      }

      View topBar = ViewBindings.findChildViewById(rootView, R.id.top_bar);
      if (topBar == null) {
        id = R.id.top_bar;
        break missingId;
      }
      // The nested bind runs before top_category is checked. If that bind hits a missing inner
      // view, its exception propagates from here instead of the message below.
      TopBarBinding binding_topBar = TopBarBinding.bind(topBar);

      View topCategory = ViewBindings.findChildViewById(rootView, R.id.top_category);
      if (topCategory == null) {
        id = R.id.top_category;
        break missingId;
      }
      CategoryTabsBinding binding_topCategory = CategoryTabsBinding.bind(topCategory);

      return new CategoryDrawerBinding((RGDrawerLayout) rootView, constraintLayout, drawerLayout,
          scrollTopView, listView, sideView, binding_topBar, binding_topCategory);
    }
    // getResourceName turns the numeric id into its package:type/entry form. A missing list, for
    // example, reports a name ending in id/list_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
