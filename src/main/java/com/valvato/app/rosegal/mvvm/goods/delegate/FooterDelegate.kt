/*
 * Binds the final footer row of the product detail list, matched by type 112, by giving it the
 * list background color and making its footer text visible.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListItemDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.getColor as getResourceInt
import com.fz.common.view.utils.inflateLayoutWithParent
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.rosegal.R

class FooterDelegate(private val context: Context, private val callBack: ProductDetailCallback?): ListItemDelegate<ProductDetailItem<Any>>() {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = BaseViewHolder(
        parent.inflateLayoutWithParent(R.layout.goods_detail_footer)
    )

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        return item.type == 112
    }

    override fun bindItem(item: ProductDetailItem<Any>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as BaseViewHolder
        // getColor from the common utils is imported under this alias and resolves the color
        // resource to an int.
        holder.itemView.setBackgroundColor(getResourceInt(R.color.common_list_view_bg))
        // Set on every bind, so a recycled holder cannot keep the footer text hidden.
        holder.setVisible(R.id.tv_footer, true)
    }
}
