/*
 * Renders product-detail items of type 105 as a marketing strip that shows one message chosen in
 * priority order. The order is: rotating tips from python_data, then a mobile-only savings line,
 * then promotion text, then points text. A claim-coupons link can appear beside the last three
 * when the goods has no spider coupon code and coupons is non-empty. bindItem and setCollapsed
 * both go through updateLayout, which reads the stored holder, collapsed flag and coupons.
 * updateLayout gives the item zero height when it is collapsed or when nothing ends up visible.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import app.adapter.ListItemDelegate
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.support.CollectionUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.HtmlUtils
import com.fz.common.view.utils.ViewUtils
import com.valvato.app.rosegal.entitys.Coupons
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.DeepLinkUtil
import com.valvato.app.rosegal.view.LooperTextView
import com.rosegal.R
import com.fenvatec.library.BaseApplication
import org.json.JSONException
import org.json.JSONObject
import app.price.GoodsPriceHelper
import com.valvato.app.rosegal.util.StringUtils
import java.net.URISyntaxException

class MarketingItemDelegate(
    private val context: Context,
    private val callBack: ProductDetailCallback?
) : ListItemDelegate<ProductDetailItem<Any>>() {

    private var holder: BaseViewHolder? = null
    /**
     * When true, the item has zero height whatever its content.
     */
    private var collapsed = false
    /**
     * Read by updateLayout, so new coupons show only after the next bind or setCollapsed call.
     */
    public var coupons: List<Coupons.Data> = ArrayList()
    /**
     * Set by parseTips from python_data; it decides whether the tip icon shows and where a tip-row
     * tap leads.
     */
    private var specialUrl: String? = null
    private var tipList: List<String>? = null

    protected override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = ViewUtils.inflateLayoutWithParent(parent, R.layout.adapter_product_item_marketing)
        return BaseViewHolder(view)
    }

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        // Only items whose type is 105 are rendered by this delegate.
        return item.type == 105
    }

    override fun bindItem(item: ProductDetailItem<Any>, position: Int, holder: RecyclerView.ViewHolder) {
        this.holder = holder as BaseViewHolder?
        updateLayout()
    }

    /**
     * Applies at once to the last bound holder; before any bind it only stores the flag.
     */
    public fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
        updateLayout()
    }

    private fun updateLayout() {
        try {
            // Before the first bind nothing is laid out; the finally block still runs but has no
            // view to act on.
            val holder = holder ?: return
            val params: ViewGroup.LayoutParams = holder.itemView.layoutParams
            if (collapsed) {
                params.height = 0
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                val rlGetOff: View = holder.getView(R.id.rl_get_off)
                val tvDecreaseActivity: LooperTextView = holder.getView(R.id.tv_goods_detail_decrease_activity)
                val ivDecreaseActivity: View = holder.getView(R.id.iv_goods_detail_decrease_activity)
                val tvPoints: TextView = holder.getView(R.id.tv_points)
                val tvSavePrice: TextView = holder.getView(R.id.tv_save_price)
                val tvPromote: TextView = holder.getView(R.id.tv_promote)
                val tvClaimCoupons: TextView = holder.getView(R.id.tv_claim_coupons)
                // Every optional row is reset to GONE first so a recycled view keeps nothing from
                // an earlier goods; each branch then turns on only its own row.
                rlGetOff.setVisibility(View.GONE)
                tvPoints.setVisibility(View.GONE)
                tvSavePrice.setVisibility(View.GONE)
                tvPromote.setVisibility(View.GONE)
                tvClaimCoupons.setVisibility(View.GONE)
                val tips = parseTips()
                tipList = tips
                // Tips win over every other message: when any exist, only the tip row is shown.
                if (CollectionUtils.isNotEmpty(tips)) {
                    rlGetOff.setVisibility(View.VISIBLE)
                    ivDecreaseActivity.setVisibility(if (StringUtils.isNotEmpty(specialUrl)) View.VISIBLE else View.GONE)
                    tvDecreaseActivity.setTipList(tips)
                    rlGetOff.setOnClickListener(View.OnClickListener { view -> onSpecialUrlClick(view) })
                    return
                }
                val bean = callBack?.getGoodsDetail()
                // The coupon link needs both no spider coupon code and a non-empty coupons list.
                val code = if (bean?.spider_coupon == null) null else bean.spider_coupon.code
                val noCode = !StringUtils.isNotEmpty(code)
                tvClaimCoupons.setVisibility(if (noCode && CollectionUtils.isNotEmpty(coupons)) View.VISIBLE else View.GONE)
                ViewUtils.setDebouncedClickListener(tvClaimCoupons, View.OnClickListener { view -> onCouponClick(view) })
                // Without goods detail, only the coupon link can still be visible, so it alone
                // decides the height.
                if (bean == null) {
                    if (rlGetOff.getVisibility() == View.VISIBLE || tvPoints.getVisibility() == View.VISIBLE || tvSavePrice.getVisibility() == View.VISIBLE || tvPromote.getVisibility() == View.VISIBLE || tvClaimCoupons.getVisibility() == View.VISIBLE) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    } else {
                        params.height = 0
                    }
                    return
                }
                val priceLabel = bean.price_label
                val savePrice = bean.save_price
                // A mobile-only price label takes priority over promotion and points text.
                if (GoodsPriceHelper.getInstance().isAppOnlyPrice(priceLabel)) {
                    val mobileOnly = context.getString(R.string.mobile_only)
                    setMobileOnlyPrice(tvSavePrice, mobileOnly, savePrice)
                    return
                }
                if (StringUtils.isNotEmpty(bean.promote_tips)) {
                    tvPromote.setVisibility(View.VISIBLE)
                    tvPromote.setText(bean.promote_tips)
                    return
                }
                if (StringUtils.isNotEmpty(bean.score_tip)) {
                    tvPoints.setVisibility(View.VISIBLE)
                    tvPoints.setText(HtmlUtils.toSpanned(bean.score_tip))
                    return
                }
                // Reached only when no message was set; the height stays open only if the coupon
                // link is showing.
                if (rlGetOff.getVisibility() == View.VISIBLE || tvPoints.getVisibility() == View.VISIBLE || tvSavePrice.getVisibility() == View.VISIBLE || tvPromote.getVisibility() == View.VISIBLE || tvClaimCoupons.getVisibility() == View.VISIBLE) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    params.height = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The height change is applied on every exit, including early returns and caught
            // exceptions.
            this.holder?.itemView?.requestLayout()
        }
    }

    /**
     * Blank tips are dropped, e.g. {"specialUrl":"s","tips":["A","","B"]} gives [A, B]. When
     * python_data is missing or invalid, specialUrl keeps its previous value.
     */
    private fun parseTips(): List<String> {
        val result = ArrayList<String>()
        val obj = getPythonData() ?: return result
        // optString yields an empty string when the key is absent, which hides the icon and makes
        // a tap do nothing.
        specialUrl = obj.optString("specialUrl")
        val tipArray = obj.optJSONArray("tips") ?: return result
        val size = tipArray.length()
        for (i in 0 until size) {
            val tip = tipArray.optString(i)
            if (StringUtils.isNotEmpty(tip)) {
                result.add(tip)
            }
        }
        return result
    }

    private fun getPythonData(): JSONObject? {
        var obj: JSONObject? = null
        // Returns null when there is no callback or goods detail, or when python_data is not a
        // valid JSON object.
        val bean: GoodsDetailBean = callBack?.getGoodsDetail() ?: return obj
        try {
            obj = JSONObject(bean.python_data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }

    private fun onSpecialUrlClick(view: View?) {
        try {
            if (StringUtils.isNotEmpty(specialUrl)) {
                // specialUrl is parsed as an intent URI; only its data Uri is opened, together
                // with the host activity and that activity's referrer.
                val intent: Intent? = Intent.parseUri(specialUrl, 0)
                DeepLinkUtil.openUri(
                    callBack?.getHostActivity(),
                    intent?.getData(),
                    callBack?.getHostActivity()?.getReferrer()
                )
            }
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
    }

    /**
     * Tapping the coupon link only asks the callback to refresh.
     */
    private fun onCouponClick(view: View?) {
        callBack?.refresh()
    }

    /**
     * Builds "<mobile only><save extra><formatted price>" and colors only the price part. For
     * example, a 20-character prefix and "$3.00" give a span from 20 to 25.
     */
    private fun setMobileOnlyPrice(tvSavePrice: TextView, mobileOnlyStr: String, savePrice: Double) {
        tvSavePrice.setVisibility(View.VISIBLE)
        val text = mobileOnlyStr + context.getString(R.string.mobile_only_save_extra_price)
        val textEnd = text + CommonUtils.formatPrice(savePrice)
        val span = SpannableString(textEnd)
        val foregroundColorSpan = ForegroundColorSpan(
            ContextCompat.getColor(
                BaseApplication.getAppContext(),
                R.color.color_brand
            )
        )
        // EXCLUSIVE_INCLUSIVE would also color any text appended after the price.
        span.setSpan(foregroundColorSpan, text.length, textEnd.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvSavePrice.setText(span)
    }

}
