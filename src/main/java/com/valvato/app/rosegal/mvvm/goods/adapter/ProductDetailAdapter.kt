/*
 * Builds the product detail list from a fixed set of view delegates, each drawing one kind of
 * ProductDetailItem row, all sharing the same context and host callback. The init block registers
 * thirteen delegates in order. The six that the screen must reach later are kept in fields, and
 * the public methods forward state changes to them: picture position, color and size selection,
 * collapse and rush-buy flags, collect status, coupons and suit sub-goods. The other delegates are
 * created inline and are not reachable afterwards.
 */
package com.valvato.app.rosegal.mvvm.goods.adapter

import android.content.Context
import app.adapter.ListAdapter
import com.valvato.app.rosegal.entitys.Coupons
import com.valvato.app.rosegal.entitys.SuitSubGoodsBean
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.mvvm.goods.delegate.AtmosElfDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.AtmosphereDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.FooterDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.GoodsAttrDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.MarketingItemDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.ProductDetailBaseDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.ProductDetailColorSizeDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.ProductDetailPicDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.ProductDetailTopicDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.RecommendGoodsDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.RelatedGoodsHeaderDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.ReviewsDelegate
import com.valvato.app.rosegal.mvvm.goods.delegate.SkeletonDelegate

class ProductDetailAdapter(context: Context, callBack: ProductDetailCallback?) : ListAdapter<ProductDetailItem<Any>>() {

    /**
     * Holds the context passed in, as it is; it is not converted to the application context.
     */
    private val appContext: Context = context

    private val callback: ProductDetailCallback? = callBack

    /**
     * Although lazy, this is created at once by the init block; the field keeps the registered
     * instance so later forwarding calls reach the delegate that actually draws rows.
     */
    private val _picDelegate: ProductDetailPicDelegate by lazy {
        ProductDetailPicDelegate(context, callback)
    }

    private val _baseDelegate: ProductDetailBaseDelegate by lazy {
        ProductDetailBaseDelegate(context, callback)
    }

    private val _colorSizeDelegate: ProductDetailColorSizeDelegate by lazy {
        ProductDetailColorSizeDelegate(context, callback)
    }

    private val _marketingDelegate: MarketingItemDelegate by lazy {
        MarketingItemDelegate(context, callback)
    }

    private val _modelDelegate: GoodsAttrDelegate by lazy {
        GoodsAttrDelegate(context, callback)
    }

    private val _topicDelegate by lazy {
        ProductDetailTopicDelegate(context, callback)
    }

    /**
     * The delegates handle exactly the rows added here; a new row type needs its delegate
     * registered in this block.
     */
    init {
        withDelegate(_picDelegate)
        withDelegate(SkeletonDelegate(context, callback))
        withDelegate(AtmosphereDelegate(context, callback))
        withDelegate(_baseDelegate)
        withDelegate(AtmosElfDelegate(context, callback))
        withDelegate(_marketingDelegate)
        withDelegate(_colorSizeDelegate)
        withDelegate(_modelDelegate)
        withDelegate(ReviewsDelegate(context, callback))
        withDelegate(_topicDelegate)
        withDelegate(RelatedGoodsHeaderDelegate(context, callback))
        withDelegate(RecommendGoodsDelegate(context, callback))
        withDelegate(FooterDelegate(context, callback))
    }

    /**
     * Forwards to the color and size delegate's highlightSuitGoods; the adapter adds no logic of
     * its own.
     */
    fun clearColorSelection() {
        _colorSizeDelegate.highlightSuitGoods()
    }

    fun setPicPosition(position: Int) {
        _picDelegate.setCurrentPosition(position)
    }

    /**
     * Resets three delegates together: collapses the attribute sections, resets the color and size
     * adapter, and clears the topic tracking ids.
     */
    fun refreshDelegates() {
        _modelDelegate.collapseAll()
        _colorSizeDelegate.resetAdapter()
        _topicDelegate.clearTrackingIds()
    }

    /**
     * One flag drives two delegates: the base delegate's rush-buy state and the marketing
     * delegate's collapsed state.
     */
    fun setLoadingState(loading: Boolean) {
        _baseDelegate.setRushBuy(loading)
        _marketingDelegate.setCollapsed(loading)
    }

    fun setBaseLoading(loading: Boolean) {
        _baseDelegate.refreshCollectStatus(loading)
    }

    fun getContext(): Context {
        return appContext
    }

    /**
     * Only replaces the marketing delegate's list; nothing here notifies the adapter, so rows
     * redraw only when the list is next refreshed.
     */
    fun setCoupons(couponList: List<Coupons.Data>) {
        _marketingDelegate.coupons = couponList
    }

    fun setSuitSubGoods(list: List<SuitSubGoodsBean>?) {
        _baseDelegate.setSuitSubGoods(list)
    }

    /**
     * Same callback the delegates received, so a null here means the delegates hold null too.
     */
    fun getCallback(): ProductDetailCallback? {
        return callback
    }
}
