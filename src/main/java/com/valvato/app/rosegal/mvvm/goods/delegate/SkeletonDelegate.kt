/*
 * Shows a shimmering placeholder on the skeleton container for items of type 101, posting the
 * skeleton on a short delay rather than attaching it during the bind.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListItemDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.inflateLayoutWithParent
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.rosegal.R
import skeleton.SkeletonBuilder
import java.util.WeakHashMap

class SkeletonDelegate(private val context: Context, private val callBack: ProductDetailCallback?): ListItemDelegate<ProductDetailItem<Any>>(){

    /**
     * Holds the last posted show Runnable for each container, so a rebind can cancel it. Weak keys
     * let entries go once a container view is no longer referenced elsewhere.
     */
    private val pendingShows = WeakHashMap<View, Runnable>()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = BaseViewHolder(
        parent.inflateLayoutWithParent(R.layout.adapter_product_item_skeleton)
    )

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        return item.type == 101
    }

    override fun bindItem(item: ProductDetailItem<Any>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as BaseViewHolder
        val skeletonContainer = holder.getView<View>(R.id.v_skeleton)
        // The skeleton is attached 200 ms after bind. A rebind within that window replaces the
        // pending show on the same container.
        pendingShows[skeletonContainer]?.let { skeletonContainer.removeCallbacks(it) }
        val show = Runnable {
            // Inflates the header skeleton layout over the container with a white shimmer at a
            // 20-degree angle and an 800 ms sweep.
            SkeletonBuilder.bind(skeletonContainer)
                .layout(R.layout.skeleton_goods_detail_header)
                .shimmer(true)
                .angle(20)
                .duration(800)
                .color(R.color.white)
                .show()
            }
        // Stored before posting, so the next bind of this container finds and removes this
        // Runnable.
        pendingShows[skeletonContainer] = show
        skeletonContainer.postDelayed(show, 200)
    }
}
