// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): asks for the next page.
package com.chad.library.adapter.base.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
