/*
 * Renders the base block of a product detail list: title, wish button, current and original price
 * with a discount badge, a new-user price label, rating and review count, and a coupon banner.
 * bindItem reads the GoodsDetailBean from the callback on every bind and runs the bind helpers in
 * order. bindPriceViews stores the price views and root layout in fields, so setSuitSubGoods and
 * setRushBuy can recompute prices later without a rebind. collectView is kept the same way for
 * refreshCollectStatus. Before the first bind those fields are null, and the safe calls on them
 * skip the view updates.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import app.adapter.ListItemDelegate
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.HtmlUtils
import com.fz.common.utils.ValueUtils
import com.fz.common.view.utils.DensityUtils
import com.fz.common.view.utils.ViewUtils
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.valvato.app.rosegal.entitys.SuitSubGoodsBean
import com.valvato.app.rosegal.mvvm.community.review.ReviewListActivity
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.view.CurrencyTextView
import com.valvato.app.rosegal.view.WishAnimateView
import com.valvato.app.rosegal.view.XRatingBar
import com.rosegal.R
import com.fenvatec.library.BaseApplication
import app.price.GoodsPriceHelper
import views.PriceViewUtils
import com.valvato.app.rosegal.util.StringUtils

/**
 * 基础信息代理
 * 包括：商品价格、评分、优惠券
 */
class ProductDetailBaseDelegate(
        private val context: Context,
        private val callBack: ProductDetailCallback?
) : ListItemDelegate<ProductDetailItem<Any>>() {

    /** 现价文本 */
    private var shopPriceView: CurrencyTextView? = null
    /** 原价文本 */
    private var marketPriceView: TextView? = null
    /** 折扣文本 */
    private var priceOffView: TextView? = null

    /**
     * Kept so applyPriceLayoutConstraints can move the original price and discount views inside
     * it.
     */
    private var rootLayout: ConstraintLayout? = null

    /**
     * Wish button from the latest bind; refreshCollectStatus does nothing while this is null.
     */
    private var collectView: WishAnimateView? = null

    /**
     * Set by setRushBuy; chooses the flash-sale price for non-suit pricing and is passed on to
     * bindPriceVisibility.
     */
    private var isRushBuy = false


    /**
     * Code of the spider coupon from the latest bindCouponInfo; hasCouponCode tests it.
     */
    private var couponCode: String? = null

    /**
     * Stores the views in fields before calling updatePriceDisplay, which reads only those fields.
     */
    private fun bindPriceViews(bean: GoodsDetailBean, holder: BaseViewHolder) {

        shopPriceView = holder.getView(R.id.shop_price_text_view)
        marketPriceView = holder.getView(R.id.market_price_text_view)

        val goodsSnView = holder.getView<TextView>(R.id.goods_sn_text_view)
        priceOffView = holder.getView(R.id.tv_price_off)
        rootLayout = holder.getView(R.id.root)

        PriceViewUtils.applyPriceStyle(shopPriceView, true)

        updatePriceDisplay(bean)

    }

    /**
     * 计算折扣率
     *
     * 针对套装商品，按照选中的子商品重新计算优惠
     */
    private fun updatePriceDisplay(bean: GoodsDetailBean) {
        val isPromote = bean.is_promote
        val priceLabel = bean.price_label
        val reviewCount = bean.review_count

        val shopPrice: Double
        var marketPrice: Double

        // Partly selected suit: the checked sub-goods are summed, e.g. checked items at 10+15 shop
        // and 20+25 market give 25 and 45. A null list also lands here, because isAllSuitChecked
        // returns false, and then both sums stay 0.
        if (bean.isSuitGoods && !isAllSuitChecked()) {
            var shopPriceSum = 0.0
            var marketPriceSum = 0.0
            suitSubGoods?.forEach {
                if (it.isChecked) {
                    shopPriceSum += it.shopPrice
                    marketPriceSum += it.marketPrice
                }
            }
            // If either sum is 0, for example when nothing is checked, the bean's own prices are
            // used.
            if (shopPriceSum != 0.0 && marketPriceSum != 0.0) {
                shopPrice = shopPriceSum
                marketPrice = marketPriceSum
            } else {
                shopPrice = bean.shop_price
                marketPrice = bean.market_price
            }
        } else {
            marketPrice = bean.market_price
            // The flash-sale price applies only on this branch, not to a partly selected suit; a
            // missing or non-positive sec_price falls back to shop_price.
            if (this.isRushBuy) {
                // 抢购时，使用抢购价格
                val shopPriceValue = ValueUtils.toDouble(callBack?.getRushBuy()?.sec_price)
                shopPrice = if (shopPriceValue > 0) shopPriceValue else bean.shop_price
            } else {
                shopPrice = bean.shop_price
            }
        }

        // Percent off, rounded by rint: market 45 and shop 25 give 20*100/45 = 44.44, so 44.
        val priceOff = Math.rint((marketPrice - shopPrice) * 100 / marketPrice).toInt()
        // The badge shows only for promoted goods with at least 10% off.
        val hasOff = isPromote == 1 && priceOff >= 10
        priceOffView?.visibility = if (hasOff) View.VISIBLE else View.GONE
        // The text is set even when the badge is hidden.
        priceOffView?.text = context.getString(R.string.price_off, priceOff.toString())

        // The price label chooses the plain text color or the brand color for the current price.
        if (GoodsPriceHelper.getInstance().isShopPrice(priceLabel)) {
            shopPriceView?.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.common_txt))
        } else {
            shopPriceView?.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_brand))
        }

        shopPriceView?.setPrice(shopPrice)

        // If the badge shows, the formatted price is longer than 8 characters and reviews exist,
        // the original price moves below the current price to save width. Nothing in this class
        // puts the constraints back.
        if (hasOff && shopPriceView?.text.toString().length > 8 && reviewCount > 0) {
            applyPriceLayoutConstraints()
        }

        GoodsPriceHelper.getInstance().bindPriceVisibility("goods_detail", marketPriceView, marketPrice, priceLabel, isRushBuy)
    }

    private fun applyPriceLayoutConstraints() {
        val rootLayout = this.rootLayout
        if (rootLayout != null) {

            // Starts from the layout's current constraints. 3, 4, 6 and 7 are ConstraintSet TOP,
            // BOTTOM, START and END, and -2 is WRAP_CONTENT. The original price aligns its start
            // with the current price and sits 3dp below it. The badge sits 7dp after the original
            // price, with matching top and bottom.
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootLayout)
            constraintSet.clear(R.id.market_price_text_view)
            constraintSet.connect(R.id.market_price_text_view, 6, R.id.shop_price_text_view, 6)
            constraintSet.connect(R.id.market_price_text_view, 3, R.id.shop_price_text_view, 4, DensityUtils.dip2px(context, 3))
            constraintSet.constrainWidth(R.id.market_price_text_view, -2)
            constraintSet.constrainHeight(R.id.market_price_text_view, -2)
            constraintSet.clear(R.id.tv_price_off)
            constraintSet.connect(R.id.tv_price_off, 6, R.id.market_price_text_view, 7, DensityUtils.dip2px(context, 7))
            constraintSet.connect(R.id.tv_price_off, 4, R.id.market_price_text_view, 4)
            constraintSet.connect(R.id.tv_price_off, 3, R.id.market_price_text_view, 3)
            constraintSet.constrainWidth(R.id.tv_price_off, -2)
            constraintSet.constrainHeight(R.id.tv_price_off, -2)
            constraintSet.applyTo(rootLayout)
        }
    }

    private fun bindReviewInfo(bean: GoodsDetailBean, holder: BaseViewHolder) {
        val reviewCount = bean.review_count

        val ratingBar = holder.getView<XRatingBar>(R.id.ratingBar)
        val reviewCountView = holder.getView<TextView>(R.id.review_count)
        val reviewGroup = holder.getView<Group>(R.id.review_group)


        ratingBar.setSelectedNumber(bean.avg_rate_all)
        // Shows the count in parentheses, e.g. "(12)".
        reviewCountView.text = "(" + reviewCount + ")"

        // The group hides rating and count together when there are no reviews.
        reviewGroup.visibility = if (reviewCount > 0) View.VISIBLE else View.GONE

        // Debounced tap opens the review list with the goods data as extras; the int flag
        // is_review_relation_goods is sent as a Boolean.
        ViewUtils.setDebouncedClickListener(reviewCountView, {
            val intent = Intent(context, ReviewListActivity::class.java)
            intent.putExtra("goods_id", bean.goods_id)
            intent.putExtra("goods_img_url", bean.goods_img)
            intent.putExtra("goods_price", bean.shop_price)
            intent.putExtra("is_collect", bean.is_collect)
            intent.putExtra("is_review_relation_goods", bean.is_review_relation_goods == 1)
            context.startActivity(intent)
        })
    }

    private fun bindCouponInfo(bean: GoodsDetailBean, holder: BaseViewHolder) {
        val llCoupon = holder.getView<View>(R.id.ll_new_user_promote)
        val tvCouponCode = holder.getView<TextView>(R.id.tv_new_user_coupon)
        val tvCouponDes = holder.getView<TextView>(R.id.tv_new_user_coupon_des)

        // Hidden first, so a reused holder does not keep an old banner when the new code is empty.
        llCoupon.visibility = View.GONE
        val spiderCoupon = bean.spider_coupon
        couponCode = spiderCoupon.code
        if (hasCouponCode()) {
            llCoupon.visibility = View.VISIBLE
            // Joins use_tips and tips with "<br>" and renders the result as HTML. The break is
            // added only after a non-empty use_tips.
            val couponDes = StringBuilder()
            val useTips = spiderCoupon.use_tips
            val tips = spiderCoupon.tips
            if (!TextUtils.isEmpty(useTips)) {
                couponDes.append(useTips)
                couponDes.append("<br>")
            }
            if (!TextUtils.isEmpty(tips)) {
                couponDes.append(tips)
            }
            // The code view shows copy_tip, not the stored code.
            tvCouponCode.text = spiderCoupon.copy_tip
            tvCouponDes.text = HtmlUtils.toSpanned(couponDes.toString())
        }
    }

    /**
     * Writes is_collect back into the bean so later binds show the same state, updates the icon
     * and wish view, then sends the new state to the callback's setRefreshing.
     */
    private fun setCollectState(bean: GoodsDetailBean, view: WishAnimateView, isCollect: Boolean) {
        if (isCollect) {
            bean.is_collect = 1
            view.setImageResource(R.drawable.ic_collect_selected)
            view.setCollect(true)
        } else {
            bean.is_collect = 0
            view.setImageResource(R.drawable.ic_collect_normal)
            view.setCollect(false)
        }
        callBack?.setRefreshing(isCollect)
    }


    /**
     * 判断套装的商品是否全部选中
     */
    private fun isAllSuitChecked(): Boolean {
        // False for a null list. An empty list counts as all checked (0 == 0), so the bean's
        // prices are used.
        var count = 0
        suitSubGoods?.forEach {
            if (it.isChecked) {
                count++
            }
        }
        return suitSubGoods != null && count == suitSubGoods!!.size
    }

    private fun hasCouponCode(): Boolean {
        return StringUtils.isNotEmpty(couponCode)
    }


    /**
     * Sets the goods id, state and icon from is_collect. A successful add or remove in the wish
     * view comes back through setCollectState.
     */
    private fun bindCollectButton(bean: GoodsDetailBean, holder: BaseViewHolder) {
        val mWishAnim = holder.getView<WishAnimateView>(R.id.img_collect2)
        collectView = mWishAnim
        val collected = bean.is_collect == 1
        collectView!!.goodsId = bean.goods_id
        collectView!!.setCollect(collected)
        collectView!!.setImageResource(if (collected) R.drawable.ic_collect_selected else R.drawable.ic_collect_normal)
        // The listener keeps the bean from this bind and updates that object.
        collectView!!.onAddOrRemoveSuccessListener = { _, isCollected -> setCollectState(bean, collectView!!, isCollected) }
    }

    /**
     * Label and icon show together only for a user-exclusive price label; tapping the icon shows a
     * tip bubble.
     */
    private fun bindNewUserLabel(bean: GoodsDetailBean, holder: BaseViewHolder) {
        val isUserExclusivePrice = GoodsPriceHelper.getInstance().isUserExclusivePrice(bean.price_label)
        holder.setVisible(R.id.tv_new_user_label, isUserExclusivePrice)
        holder.setVisible(R.id.iv_new_user, isUserExclusivePrice)
        if (isUserExclusivePrice) {
            holder.getView<View>(R.id.iv_new_user).setOnClickListener { v: View? -> CommonUtils.showBubbleTip(context, v, context.getString(R.string.new_user_price_tip)) }
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(ViewUtils.inflateLayoutWithParent(parent, R.layout.adapter_product_item_base))
    }

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        // Handles only items of type 103.
        return item.type == 103
    }

    override fun bindItem(item: ProductDetailItem<Any>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        try {
            val holder = viewHolder as BaseViewHolder
            // Without a callback or goods detail, the item stays unbound.
            val bean: GoodsDetailBean = callBack?.getGoodsDetail() ?: return
            holder.setText(R.id.goods_name_text_view, HtmlUtils.toSpanned(bean.goods_title))

            bindCollectButton(bean, holder)

            bindPriceViews(bean, holder)

            bindNewUserLabel(bean, holder)

            bindReviewInfo(bean, holder)

            bindCouponInfo(bean, holder)

        } catch (e: Exception) {
            // An exception in any helper is printed and swallowed, and the helpers after it do not
            // run for this bind.
            e.printStackTrace()
        }
    }

    /**
     * Lets outside code set the wish state, for example after a change on another screen. The bean
     * changes only after the first bind has set collectView.
     */
    fun refreshCollectStatus(isCollect: Boolean) {
        if (collectView == null) return
        callBack?.getGoodsDetail()?.let { bean ->
            setCollectState(bean, collectView!!, isCollect)
        }
    }


    /**
     * 选中的套装商品改变，重置优惠
     */
    private var suitSubGoods: List<SuitSubGoodsBean>? = null

    /**
     * Selection change for suit items; prices are recomputed at once from the new list.
     */
    fun setSuitSubGoods(suitSubGoods: List<SuitSubGoodsBean>?) {
        this.suitSubGoods = suitSubGoods
        callBack?.getGoodsDetail()?.let { updatePriceDisplay(it) }
    }

    /**
     * 设置是否是抢购商品，抢购时，显示抢购价格
     */
    fun setRushBuy(isRushBuy: Boolean) {
        // Recomputes at once so the flash-sale price appears or goes away.
        this.isRushBuy = isRushBuy
        callBack?.getGoodsDetail()?.let { updatePriceDisplay(it) }
    }
}
