/*
 * Renders one product-detail row in one of two styles, picked by the atmos bean's type. Type 1
 * shows a small image beside text, with an info arrow that opens a dialog and an underline marking
 * a tappable row. Any other type shows a single full image over a background color parsed from the
 * bean. Both styles share one rule: the root view is tappable only when a deep link is present,
 * and that link opens through the host activity supplied by the callback.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListItemDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.inflateLayoutWithParent
import com.fz.imageloader.widget.RatioImageView
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.util.DeepLinkUtil
import com.rosegal.R

/**
 * 气氛图
 */
class AtmosElfDelegate(private val context: Context, private val callBack: ProductDetailCallback?): ListItemDelegate<ProductDetailItem<Any>>(){

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = BaseViewHolder(
        parent.inflateLayoutWithParent(R.layout.adapter_product_item_atmos_elf)
    )

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        // Claims only items whose type is 104; the payload must then be a
        // GoodsDetailBean.AtmosBean.
        return item.type == 104
    }

    override fun bindItem(item: ProductDetailItem<Any>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as BaseViewHolder
        // A null payload returns before any view is touched, so a recycled holder keeps whatever
        // the previous bind left in it.
        if(item.value == null) return
        // A wrong payload type fails the cast below; that exception and any other binding error
        // are caught and printed, leaving the row partly bound.
        try {
            val imgAtmos = holder.getView<RatioImageView>(R.id.img_atmos)
            val imgElfAtmos = holder.getView<RatioImageView>(R.id.iv_image)
            val imgRightArrow = holder.getView<ImageView>(R.id.iv_right_arrow)
            val tvContent = holder.getView<TextView>(R.id.tv_content)
            val vLine = holder.getView<View>(R.id.v_under_line)
            val rootView = holder.getView<View>(R.id.atmos_root)

            val atmos = item.value as GoodsDetailBean.AtmosBean

            // A single deep-link check drives both the underline in the type 1 branch and the root
            // click listener after the branch, so the two always agree.
            val isClickable = !TextUtils.isEmpty(atmos.deeplink)

            if (atmos.type == 1) {
                imgAtmos.visibility = View.GONE
                imgElfAtmos.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
                imgElfAtmos.setImageUrl(atmos.img_link)
                tvContent.text = atmos.text

                val hasMoreInfo = !TextUtils.isEmpty(atmos.pop_text)
                //更多信息
                imgRightArrow.visibility = if (hasMoreInfo) View.VISIBLE else View.GONE
                // The listener is only set when there is pop text; otherwise the arrow is GONE, so
                // an older listener left on it cannot be tapped.
                if (hasMoreInfo) {
                    imgRightArrow.setOnClickListener {
                        AlertDialog.Builder(context).setMessage(atmos.pop_text)
                            .setPositiveButton(R.string.ok, null).show()
                    }
                }

                //下划线表示可以点击
                vLine.visibility = if (isClickable) View.VISIBLE else View.GONE
                //仙女图背景白色
                rootView.setBackgroundColor(Color.WHITE)

            } else {
                // Every view the type 1 branch shows is hidden here, because holders are recycled
                // between the two styles.
                imgAtmos.visibility = View.VISIBLE
                imgElfAtmos.visibility = View.GONE
                tvContent.visibility = View.GONE
                imgRightArrow.visibility = View.GONE
                vLine.visibility = View.GONE
                imgAtmos.setImageUrl(atmos.img)
                // A missing or unparsable bg_color is swallowed, and the root keeps whatever
                // background it already had, such as white from an earlier type 1 bind.
                try {
                    rootView.setBackgroundColor(Color.parseColor(atmos.bg_color))
                } catch (e: Exception) {
                    // ignore
                }
            }

            // The listener is set or cleared on every bind so that a recycled row never keeps a
            // previous item's deep link.
            if (isClickable) {
                rootView.setOnClickListener {
                    DeepLinkUtil.openUrl(callBack?.getHostActivity(), atmos.deeplink, callBack?.getHostActivity()?.referrer)
                }
            } else {
                rootView.setOnClickListener(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
