// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library, not served by any registry):
// an item that tells a multi-type adapter which layout it takes.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
