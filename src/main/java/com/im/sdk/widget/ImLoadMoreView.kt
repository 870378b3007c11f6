/*
 * Supplies the load-more footer for the adapter library's BaseLoadMoreView. It inflates
 * im_load_more_view and returns that layout's child views for the loading, complete, end and fail
 * states, which the base class switches between as loading progresses.
 */
package com.im.sdk.widget

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.LayoutUtils
import com.im.sdk.R

class ImLoadMoreView :BaseLoadMoreView() {
    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getRootView(parent: ViewGroup): View {
        // This layout must contain all four ids looked up above, because each getter fetches its
        // view by id from the holder.
        return LayoutUtils.inflate(parent,R.layout.im_load_more_view)
    }
}
