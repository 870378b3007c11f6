/*
 * Holds the upsell popup's close icon, goods list, subtitle and title, all looked up once by bind,
 * together with its root LinearLayout.
 */
package com.valvato.app.rosegal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rosegal.R;

/**
 * View binding of layout dialog_cart_super_goods_pop_ups: title, subtitle, close icon and the goods
 * list of the cart's upsell popup.
 */
public final class DialogCartSuperGoodsPopUpsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvProductList;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private DialogCartSuperGoodsPopUpsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull RecyclerView rvProductList, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvProductList = rvProductList;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCartSuperGoodsPopUpsBinding bind(@NonNull View rootView) {
    // The four lookups run in order, and each stops the chain on null. id keeps the last id tried,
    // so the exception names the first missing view. For example, if iv_close and rv_product_list
    // are found but tv_sub_title is not, it names tv_sub_title, and tv_title is never looked up.
    int id = R.id.iv_close;
    ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
    if (ivClose != null) {
      id = R.id.rv_product_list;
      RecyclerView rvProductList = ViewBindings.findChildViewById(rootView, id);
      if (rvProductList != null) {
        id = R.id.tv_sub_title;
        TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvSubTitle != null) {
          id = R.id.tv_title;
          TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
          if (tvTitle != null) {
            // The root must be a LinearLayout, or this cast throws.
            return new DialogCartSuperGoodsPopUpsBinding((LinearLayout) rootView, ivClose, rvProductList, tvSubTitle, tvTitle);
          }
        }
      }
    }
    // Reached only when one of the four lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
