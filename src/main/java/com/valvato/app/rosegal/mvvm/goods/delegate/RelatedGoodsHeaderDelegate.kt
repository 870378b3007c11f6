/*
 * Supplies the header row placed above related goods in the product detail list, for entries of
 * view type 109. The header layout is inflated once per holder. Binding takes nothing from the
 * entry and only reapplies the title style to the related goods title.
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
import views.PriceViewUtils

class RelatedGoodsHeaderDelegate(
    private val context: Context,
    private val callBack: ProductDetailCallback?
) : ListItemDelegate<ProductDetailItem<Any>>() {
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(
            inflateLayoutWithParent(parent, R.layout.adapter_product_item_goods_list_header)
        )
    }

    // 109 is the view type of the related goods header
    override fun matchesItem(item: ProductDetailItem<Any>): Boolean =
        item.type == 109

    override fun bindItem(item: ProductDetailItem<Any>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val vh = viewHolder as BaseViewHolder
        // This runs on every bind, so a recycled holder gets the title style again; the second
        // argument is always true here.
        PriceViewUtils.applyTitleStyle(vh.getView<View>(R.id.tv_related_goods_title), true)
    }

}
