// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): state of the load-more footer.
package com.chad.library.adapter.base.loadmore;

public enum LoadMoreStatus {
    Complete, Loading, Fail, End
}
