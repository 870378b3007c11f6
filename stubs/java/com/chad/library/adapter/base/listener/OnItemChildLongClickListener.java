// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): long click on a child view
// registered with addChildLongClickViewIds.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildLongClickListener {
    boolean onItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
