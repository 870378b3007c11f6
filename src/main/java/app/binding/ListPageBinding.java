/*
 * Binds the list page layout, whose root is a DrawerLayout that also serves as the drawerLayout
 * field. bind looks up the coordinator, the multi-state view, the recycler view, the sticky header
 * container and the swipe-refresh layout by id, in that order. The first missing view throws a
 * NullPointerException with its resource name; otherwise all references are returned together.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fz.multistateview.MultiStateView;
import com.fz.xrecyclerview.SlopeRecyclerView;
import com.valvato.app.rosegal.galvinex.widget.stickyheaders.StickyHeadContainer;
import com.rosegal.R;

public final class ListPageBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Same object as rootView; no separate lookup is made for it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MultiStateView multiStateView;

  @NonNull
  public final SlopeRecyclerView recyclerView;

  @NonNull
  public final StickyHeadContainer shcNavigation;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private constructor: instances come only from bind, after all five lookups have succeeded.
   */
  private ListPageBinding(@NonNull DrawerLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull DrawerLayout drawerLayout,
      @NonNull MultiStateView multiStateView, @NonNull SlopeRecyclerView recyclerView,
      @NonNull StickyHeadContainer shcNavigation, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.drawerLayout = drawerLayout;
    this.multiStateView = multiStateView;
    this.recyclerView = recyclerView;
    this.shcNavigation = shcNavigation;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.CoordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // The root is cast after the first lookup, so a missing coordinator is reported before a
      // root of the wrong type is detected.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.multi_state_view;
      MultiStateView multiStateView = ViewBindings.findChildViewById(rootView, id);
      if (multiStateView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The view under this id must be a SlopeRecyclerView or a subclass of it, because the
      // assignment casts to that type.
      SlopeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.shc_navigation;
      StickyHeadContainer shcNavigation = ViewBindings.findChildViewById(rootView, id);
      if (shcNavigation == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new ListPageBinding((DrawerLayout) rootView, coordinatorLayout, drawerLayout,
          multiStateView, recyclerView, shcNavigation, swipeRefreshLayout);
    }
    // id holds the last id tried. For example, a missing recycler_view is reported after the
    // coordinator and the multi-state view were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
