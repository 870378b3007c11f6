/*
 * Binds GoodsBeanNew items to topic goods rows, showing the image, the styled shop price, HTML
 * title and ad text, and a divider. On each bind the row's ConstraintSet is rebuilt to anchor the
 * add-to-cart button according to whether ad info is present. Clicks on that button reach whatever
 * item-child click listener is set on the adapter.
 */
package com.valvato.app.rosegal.mvvm.goods.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.HtmlUtils
import com.fz.common.view.utils.DensityUtils
import com.fz.imageloader.widget.RatioImageView
import com.valvato.app.rosegal.mvvm.goods.bean.GoodsBeanNew
import com.valvato.app.rosegal.view.CurrencyTextView
import com.rosegal.R

import views.PriceViewUtils

import com.valvato.app.rosegal.util.StringUtils

class ProductTopicAdapter(data: MutableList<GoodsBeanNew>?) :
    BaseQuickAdapter<GoodsBeanNew, BaseViewHolder>(R.layout.adapter_product_topic_goods, data) {

    init {
        addChildClickViewIds(R.id.tv_add_cart)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsBeanNew) {
        holder.getView<RatioImageView>(R.id.image).setImageUrl(item.goodsImg)
        val shopPriceView = holder.getView<CurrencyTextView>(R.id.tv_shop_price).apply {
            setPrice(item.shopPrice)
        }
        PriceViewUtils.applyPriceStyle(shopPriceView, true)

        val hasAdInfo = StringUtils.isNotEmpty(item.adInfo)
        holder.setText(R.id.tv_title, HtmlUtils.toSpanned(item.goodsTitle))
            .setText(R.id.tv_desc, HtmlUtils.toSpanned(item.adInfo))
            .setVisible(R.id.tv_desc, hasAdInfo)
            .setInvisible(R.id.line, holder.bindingAdapterPosition!=0)

        val clRoot: ConstraintLayout = holder.getView(R.id.root)
        // Clears both vertical anchors of the button before reconnecting, so a recycled row never
        // keeps the other case's constraint. With ad info, the button sits 24dp below the price.
        // Without it, the button aligns with the image bottom.
        val set = ConstraintSet().apply {
            clone(clRoot)
            clear(R.id.tv_add_cart, ConstraintSet.TOP)
            clear(R.id.tv_add_cart, ConstraintSet.BOTTOM)

            if (hasAdInfo) {
                connect(R.id.tv_add_cart, ConstraintSet.TOP, R.id.tv_shop_price, ConstraintSet.BOTTOM, DensityUtils.dip2px(holder.itemView.context, 24))
            } else {
                connect(R.id.tv_add_cart, ConstraintSet.BOTTOM, R.id.image, ConstraintSet.BOTTOM)
            }
        }
        set.applyTo(clRoot)
    }
}
