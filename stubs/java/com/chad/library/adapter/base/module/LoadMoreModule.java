// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): an adapter that implements this
// marker gets a BaseLoadMoreModule (load-more footer) from getLoadMoreModule().
package com.chad.library.adapter.base.module;

public interface LoadMoreModule {
}
