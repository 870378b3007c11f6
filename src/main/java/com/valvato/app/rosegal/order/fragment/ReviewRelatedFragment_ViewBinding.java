/*
 * Sets the fragment's recycler field from the required view with id recycler and clears it in
 * unbind. Since unbind nulls its target first, a second call throws IllegalStateException.
 */
package com.valvato.app.rosegal.order.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rosegal.R;

public class ReviewRelatedFragment_ViewBinding implements Unbinder {
  private ReviewRelatedFragment target;

  public ReviewRelatedFragment_ViewBinding(ReviewRelatedFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReviewRelatedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
