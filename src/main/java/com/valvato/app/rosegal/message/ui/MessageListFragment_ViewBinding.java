/*
 * Connects MessageListFragment to its layout by finding the list and the swipe container by id and
 * assigning them to the fragment's fields. unbind nulls them, and a second unbind throws
 * IllegalStateException because the target was cleared.
 */
package com.valvato.app.rosegal.message.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rosegal.R;

public class MessageListFragment_ViewBinding implements Unbinder {
  private MessageListFragment target;

  public MessageListFragment_ViewBinding(MessageListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.mSwipeView = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeView'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MessageListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSwipeView = null;
  }
}
