/*
 * Implementing LoadMoreModule marks this multi-type adapter for load-more, which LoadMoreHelper
 * checks with instanceof. The constructor just hands the data list to the multi-type base.
 */
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Multi-type adapter (layouts by item type) with the load-more footer (getLoadMoreModule()).
 */
public abstract class BaseMultiItemLoadMoreAdapter<T extends MultiItemEntity, VH extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, VH> implements LoadMoreModule {

    public BaseMultiItemLoadMoreAdapter(List<T> data) {
        super(data);
    }
}
