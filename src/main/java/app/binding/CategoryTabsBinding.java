/*
 * Binds the category tab strip: a ConstraintLayout root and seven TextViews found by id inside it.
 * bind casts the root first, then looks up each text view in a fixed order. The first missing view
 * stops the search and throws a NullPointerException with that id's resource name. No binding
 * object is built until every lookup succeeds, so a caller gets either the full set of references
 * or an exception.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

public final class CategoryTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, kept as its own public field.
   */
  @NonNull
  public final ConstraintLayout rootAlias;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvFilterBadge;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceBadge;

  @NonNull
  public final TextView tvPython;

  @NonNull
  public final TextView tvSort;

  /**
   * Private constructor: instances come only from bind, which passes a non-null value for every
   * argument.
   */
  private CategoryTabsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootAlias, @NonNull TextView tvCategory, @NonNull TextView tvFilter,
      @NonNull TextView tvFilterBadge, @NonNull TextView tvPrice, @NonNull TextView tvPriceBadge,
      @NonNull TextView tvPython, @NonNull TextView tvSort) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
    this.tvCategory = tvCategory;
    this.tvFilter = tvFilter;
    this.tvFilterBadge = tvFilterBadge;
    this.tvPrice = tvPrice;
    this.tvPriceBadge = tvPriceBadge;
    this.tvPython = tvPython;
    this.tvSort = tvSort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryTabsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with ClassCastException
      // rather than with the missing-view message.
      ConstraintLayout rootAlias = (ConstraintLayout) rootView;

      // The lookup order decides which id is reported when several views are missing: tv_category
      // is checked first and tv_sort last.
      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tv_filter_badge;
      TextView tvFilterBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterBadge == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_badge;
      TextView tvPriceBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceBadge == null) {
        break missingId;
      }

      // Each assignment casts the generic result to TextView, so a view of another class under
      // this id throws ClassCastException here.
      id = R.id.tv_python;
      TextView tvPython = ViewBindings.findChildViewById(rootView, id);
      if (tvPython == null) {
        break missingId;
      }

      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      return new CategoryTabsBinding((ConstraintLayout) rootView, rootAlias, tvCategory, tvFilter,
          tvFilterBadge, tvPrice, tvPriceBadge, tvPython, tvSort);
    }
    // id holds the id whose lookup returned null. For example, it names tv_price when the
    // category, filter and filter-badge views were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
