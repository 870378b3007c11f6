/*
 * Shows best-coupon choices as fixed-width tiles, three across the screen. For each coupon,
 * convert picks a label by discount_type and renders it as HTML. A selected coupon gets a bold
 * label and a selected tile, and a tile with no visible label is hidden. The start icon depends on
 * whether the entry is a promotion or a coupon. The lazy itemWidth is computed on first bind and
 * then applied to every tile.
 */
package com.valvato.app.rosegal.order.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.getDimens
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.drawableStart
import com.valvato.app.rosegal.order.entitys.BestCouponResponse
import com.valvato.app.rosegal.util.DeviceUtil
import com.valvato.app.rosegal.util.HtmlUtil
import com.valvato.app.rosegal.util.TypefaceManager
import com.rosegal.R
import app.support.CollectionUtils
import com.valvato.app.rosegal.util.StringUtils

class BestCouponAdapter constructor(list: MutableList<BestCouponResponse.BestCoupon>) :
    BaseQuickAdapter<BestCouponResponse.BestCoupon, BaseViewHolder>(
        R.layout.item_coupon_select,
        list
    ) {
    // three coupons share the screen width minus the side margins
    private val itemWidth: Int by lazy {
        (DeviceUtil.getScreenWidth() - getDimens(R.dimen.checkout_best_coupon_item_margin) * 2) / 3
    }

    override fun convert(holder: BaseViewHolder, item: BestCouponResponse.BestCoupon) {
        val vRoot: View = holder.getView<FrameLayout>(R.id.fl_item)
        val textView = holder.getView<TextView>(R.id.tv_item)
        vRoot.isSelected = item.selected
        // Types 1 and 2 show the coupon title, type 3 shows only the first of its python_tips, and
        // any other type gets no label.
        val text: String? = when (item.discount_type) {
            1, 2 -> item.title
            3 -> if (CollectionUtils.isNotEmpty(item.python_tips)) item.python_tips!![0].tip else null
            else -> null
        }
        // Text is only written when non-empty, so a recycled tile may keep an earlier label; the
        // visibility check below hides such tiles.
        if (StringUtils.isNotEmpty(text)) {
            textView.text = HtmlUtil.fromHtmlCompat(text)
        }
        TypefaceManager.getInstance().applyTypeface(textView, if (item.selected) Typeface.BOLD else Typeface.NORMAL)
        // INVISIBLE keeps the tile's space in the row. A whitespace-only label is still written
        // above, but the tile stays hidden.
        vRoot.visibility = if (text.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
        if (item.discount_type == 3) {
            (textView.drawableStart(
                if (item.selected) R.drawable.ic_order_coupon_type_promote_selected
                else R.drawable.ic_order_coupon_type_promote
            ))
        } else {
            textView.drawableStart(
                if (item.selected) R.drawable.ic_order_coupon_type_coupon_selected
                else R.drawable.ic_order_coupon_type_coupon
            )
        }
        applyItemWidth(vRoot)
    }

    /**
     * With a 1080 px screen and a 30 px margin, itemWidth is (1080 - 60) / 3 = 340 px; integer
     * division drops any remainder.
     */
    private fun applyItemWidth(view: View) {
        val params = view.layoutParams
        params.width = itemWidth
        view.layoutParams = params
    }
}
