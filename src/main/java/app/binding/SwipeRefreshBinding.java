/*
 * Binds a layout whose root is a SwipeRefreshLayout holding a RecyclerView with id recyclerview.
 * The root field and swipeRefresh are the same object, and bind throws naming the id if the list
 * is absent.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

public final class SwipeRefreshBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private SwipeRefreshBinding(@NonNull SwipeRefreshLayout root, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return root;
  }

  /**
   * rootView must be a SwipeRefreshLayout. The cast comes after the list lookup, so a wrong root
   * type with no list reports the missing id, while one that has the list fails with
   * ClassCastException.
   */
  @NonNull
  public static SwipeRefreshBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerview);
      if (recyclerView == null) {
        id = R.id.recyclerview;
        break missingId;
      }

      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new SwipeRefreshBinding((SwipeRefreshLayout) rootView, recyclerView, swipeRefresh);
    }
    // The only id that can reach here is recyclerview, so the message ends in id/recyclerview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
