/*
 * A single-layout adapter marked with LoadMoreModule, so LoadMoreHelper drives its load-more
 * module instead of adding its own footer. Both constructors pass straight to BaseQuickAdapter.
 */
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Single-layout adapter with the load-more footer (getLoadMoreModule()).
 */
public abstract class BaseQuickLoadMoreAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH>
        implements LoadMoreModule {

    public BaseQuickLoadMoreAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickLoadMoreAdapter(int layoutResId) {
        super(layoutResId);
    }
}
