/*
 * Supplies the load-more footer for a list adapter by inflating custom_loadmore_item and returning
 * the child view for each footer state, which the base class shows or hides as loading progresses.
 */
package com.valvato.app.rosegal.view

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.ViewUtils
import com.rosegal.R

open class CustomLoadMoreView : BaseLoadMoreView() {
    /**
     * Inflated against the parent so the list supplies layout params; every getter below finds its
     * view by id inside this root, so those ids must exist in that layout.
     */
    public override fun getRootView(parent: ViewGroup): View {
        return ViewUtils.inflateLayoutWithParent(parent, R.layout.custom_loadmore_item)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.load_more_load_fail_view)
    }
}
