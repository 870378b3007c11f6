/*
 * Renders product detail entries of view type 110 as recommended goods rows in a delegate-based
 * RecyclerView adapter. createViewHolder inflates the row layout into a BaseViewHolder. bindItem
 * maps the entry's GoodsBean through GoodsBeanMapper into the RecommendGoodsView, sets the row
 * background and bottom spacing, and reports the goods with its adapter position to the optional
 * ProductDetailCallback. A debounced tap sends the same goods to the callback again, using the
 * position current at tap time.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListItemDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.getColor as getResourceInt
import com.fz.common.view.utils.dip2px
import com.fz.common.view.utils.inflateLayoutWithParent
import com.fz.common.view.utils.setDebouncedClickListener
import com.valvato.app.rosegal.entitys.GoodsBean
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.view.goods.GoodsBeanMapper
import com.valvato.app.rosegal.view.goods.RecommendGoodsView
import com.rosegal.R

class RecommendGoodsDelegate(
    private val context: Context,
    private val callBack: ProductDetailCallback?
) : ListItemDelegate<ProductDetailItem<Any>>() {
    /**
     * One mapper instance is kept per delegate and reused for every bound row.
     */
    private var dataMapper = GoodsBeanMapper()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(
            inflateLayoutWithParent(parent, R.layout.item_recommends)
        )
    }

    // 110 is the view type of a recommended goods row
    override fun matchesItem(item: ProductDetailItem<Any>): Boolean =
        item.type == 110

    override fun bindItem(item: ProductDetailItem<Any>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as BaseViewHolder
        // An entry without a value returns before any styling or binding, so the row keeps
        // whatever its views already show.
        if (item.value == null) {
            return
        }
        holder.itemView.setBackgroundColor(getResourceInt(R.color.common_list_view_bg))
        holder.itemView.setPadding(
            0,
            0,
            0,
            dip2px(12)
        )
        // The callback gets the holder's adapter position at bind time; the click listener
        // reads the current adapter position when tapped.
        val position = holder.bindingAdapterPosition
        // Entries of type 110 must carry a GoodsBean; any other value makes this cast throw
        // ClassCastException.
        val goods = item.value as GoodsBean
        holder.getView<RecommendGoodsView>(R.id.recommendGoodsView)
            .setData(dataMapper.toGoodsItem(goods))
        callBack?.updateGoodsAt(position, goods)
        holder.itemView.setDebouncedClickListener { view ->
            onGoodsClick(holder.bindingAdapterPosition, goods, view)
        }
    }

    private fun onGoodsClick(position: Int, goods: GoodsBean, view: View) {
        callBack?.updateGoodsItem(position, goods)

    }
}
