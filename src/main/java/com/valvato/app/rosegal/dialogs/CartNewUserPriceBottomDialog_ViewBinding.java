/*
 * Binds CartNewUserPriceBottomDialog's recycler view and loading view by id, and wires the
 * btn_confirm view to onBtnClick through a debouncing listener that ignores rapid repeat clicks.
 * The confirm view is kept in view427 so that unbind can remove its listener. unbind clears all
 * these references and throws if called a second time.
 */
package com.valvato.app.rosegal.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rosegal.R;

public class CartNewUserPriceBottomDialog_ViewBinding implements Unbinder {
  private CartNewUserPriceBottomDialog target;

  private View view427;

  public CartNewUserPriceBottomDialog_ViewBinding(final CartNewUserPriceBottomDialog target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // loadingView is bound as a plain View, so a view of any type with this id is accepted.
    target.loadingView = Utils.findRequiredView(source, R.id.view_loading, "field 'loadingView'");
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onBtnClick'");
    view427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CartNewUserPriceBottomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.loadingView = null;

    view427.setOnClickListener(null);
    view427 = null;
  }
}
