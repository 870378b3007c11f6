// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): span of a data row in a grid;
// position is the data index (headers left out).
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.GridLayoutManager;

public interface GridSpanSizeLookup {
    int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position);
}
