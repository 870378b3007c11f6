/*
 * Binds the top bar layout, a RelativeLayout holding a cart badge, a search image, a menu
 * container, two title texts, and back, filter and sort controls that each pair a layout with an
 * image. bind looks up eleven children by id and casts the root once, exposing it both through
 * getRoot and as topBar. The first failed lookup throws a NullPointerException naming the id.
 * CategoryPageBinding.bind calls this on its top_bar child, so a failure here surfaces from that
 * call.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvato.app.rosegal.view.CartBadgeView;
import com.rosegal.R;

public final class TopBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CartBadgeView cartBadge;

  @NonNull
  public final ImageView imgCategorySearch;

  @NonNull
  public final LinearLayout llTopMenu;

  @NonNull
  public final TextView titleName;

  @NonNull
  public final TextView titleStyle;

  /**
   * Same object as rootView. Inside the category page, this is the view found there under top_bar.
   */
  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final ImageView topBarLeftBackImage;

  @NonNull
  public final RelativeLayout topBarLeftBackLayout;

  @NonNull
  public final ImageView topBarRightFilterImage;

  @NonNull
  public final LinearLayout topBarRightFilterLayout;

  @NonNull
  public final ImageView topBarRightSortImage;

  @NonNull
  public final LinearLayout topBarRightSortLayout;

  /**
   * Private constructor: bind is the only way in, and it passes only non-null references.
   */
  private TopBarBinding(@NonNull RelativeLayout rootView, @NonNull CartBadgeView cartBadge,
      @NonNull ImageView imgCategorySearch, @NonNull LinearLayout llTopMenu,
      @NonNull TextView titleName, @NonNull TextView titleStyle, @NonNull RelativeLayout topBar,
      @NonNull ImageView topBarLeftBackImage, @NonNull RelativeLayout topBarLeftBackLayout,
      @NonNull ImageView topBarRightFilterImage, @NonNull LinearLayout topBarRightFilterLayout,
      @NonNull ImageView topBarRightSortImage, @NonNull LinearLayout topBarRightSortLayout) {
    this.rootView = rootView;
    this.cartBadge = cartBadge;
    this.imgCategorySearch = imgCategorySearch;
    this.llTopMenu = llTopMenu;
    this.titleName = titleName;
    this.titleStyle = titleStyle;
    this.topBar = topBar;
    this.topBarLeftBackImage = topBarLeftBackImage;
    this.topBarLeftBackLayout = topBarLeftBackLayout;
    this.topBarRightFilterImage = topBarRightFilterImage;
    this.topBarRightFilterLayout = topBarRightFilterLayout;
    this.topBarRightSortImage = topBarRightSortImage;
    this.topBarRightSortLayout = topBarRightSortLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cart_badge;
      CartBadgeView cartBadge = ViewBindings.findChildViewById(rootView, id);
      if (cartBadge == null) {
        break missingId;
      }

      id = R.id.img_category_search;
      ImageView imgCategorySearch = ViewBindings.findChildViewById(rootView, id);
      if (imgCategorySearch == null) {
        break missingId;
      }

      id = R.id.ll_top_menu;
      LinearLayout llTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (llTopMenu == null) {
        break missingId;
      }

      id = R.id.title_name;
      TextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.title_style;
      TextView titleStyle = ViewBindings.findChildViewById(rootView, id);
      if (titleStyle == null) {
        break missingId;
      }

      // The cast comes after five lookups. When called from CategoryPageBinding, the root is the
      // view found under top_bar, and it must be a RelativeLayout.
      RelativeLayout topBar = (RelativeLayout) rootView;

      // The image ids end in image_view while the fields drop that suffix, so match a missing-view
      // message against the id name, not the field name.
      id = R.id.top_bar_left_back_image_view;
      ImageView topBarLeftBackImage = ViewBindings.findChildViewById(rootView, id);
      if (topBarLeftBackImage == null) {
        break missingId;
      }

      // The back image is checked before its layout, so if both are missing, the image id is the
      // one reported.
      id = R.id.top_bar_left_back_layout;
      RelativeLayout topBarLeftBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarLeftBackLayout == null) {
        break missingId;
      }

      id = R.id.top_bar_right_filter_image_view;
      ImageView topBarRightFilterImage = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightFilterImage == null) {
        break missingId;
      }

      id = R.id.top_bar_right_filter_layout;
      LinearLayout topBarRightFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightFilterLayout == null) {
        break missingId;
      }

      id = R.id.top_bar_right_sort_image_view;
      ImageView topBarRightSortImage = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightSortImage == null) {
        break missingId;
      }

      // The last lookup; once it passes, every constructor argument is known.
      id = R.id.top_bar_right_sort_layout;
      LinearLayout topBarRightSortLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightSortLayout == null) {
        break missingId;
      }

      return new TopBarBinding((RelativeLayout) rootView, cartBadge, imgCategorySearch, llTopMenu,
          titleName, titleStyle, topBar, topBarLeftBackImage, topBarLeftBackLayout,
          topBarRightFilterImage, topBarRightFilterLayout, topBarRightSortImage,
          topBarRightSortLayout);
    }
    // Runs only after a break, and id is the child whose lookup returned null. For example, it
    // names ll_top_menu when the badge and the search image were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
