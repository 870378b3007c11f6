/*
 * Binds orders to a multi-type quick-adapter row. The order number, payment status, item count and
 * amount are set as text, and a horizontal strip of up to five equal square product tiles is built
 * by hand inside ll_product_images. The tile size is derived once from the screen width in the
 * constructor. Each bind clears and rebuilds the strip from that order's products, so a recycled
 * row never keeps another order's tiles.
 */
package com.im.sdk.ui.component.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.inflateLayout
import com.fz.imageloader.ImageLoader
import com.fz.imageloader.ImageOptions
import com.im.sdk.R
import com.im.sdk.bean.ai.OrderBean
import com.im.sdk.bean.ai.Product
import com.luck.picture.lib.tools.ScreenUtils

class ImOrderAdapter(context: Context) :
    BaseMultiItemQuickAdapter<OrderBean, BaseViewHolder>(mutableListOf()) {

    private val screenWidth = ScreenUtils.getScreenWidth(context)
    private val margin = ScreenUtils.dip2px(context, 8f)
    /**
     * Tile width leaves room for four 8dp gaps across five tiles. At 720px wide with 16px
     * margins, this gives (720 - 64) / 5 = 131px square tiles.
     */
    private val itemWidth: Int = (screenWidth - margin * 4) / 5
    /**
     * Height equals width, so every tile is square.
     */
    private val itemHeight: Int = itemWidth

    init {
        // The base adapter inflates this layout for OrderBean items whose type is 22.
        addItemType(22, R.layout.im_item_orders_layout)
    }

    override fun convert(holder: BaseViewHolder, item: OrderBean) {
        holder.setText(R.id.tv_order_sn, "Order:${item.orderSn}")
        holder.setText(R.id.tv_order_status, item.paymentStatus)
        holder.setText(R.id.tv_total, "${item.goodsNumber} Item(s)")
        holder.setText(R.id.tv_order_amount, item.orderAmount)

        val llProductImages = holder.getView<LinearLayout>(R.id.ll_product_images)
        // Recycled holders still contain the previous order's tiles, and without this clear each
        // bind would append more.
        llProductImages.removeAllViews()
        val products = item.products
        if (products != null && products.size > 0) {
            val size = products.size
            // Shows at most five images; the fifth carries the "more" hint when there are more products
            run main@{
                // forEachIndexed cannot break, so the labelled run gives the loop a return target
                // and the loop stops after index 4. For example, seven products give tiles for
                // indexes 0 to 4, and the last tile shows the more hint.
                products.forEachIndexed { index, product ->
                    val view = llProductImages.inflateLayout(R.layout.im_item_orders_image_layout)
                    val ivImage: ImageView = view.findViewById(R.id.iv_image)
                    val tvMore: TextView = view.findViewById(R.id.tv_more)
                    val tvNumber: TextView = view.findViewById(R.id.tv_number)
                    tvMore.visibility = if (size > 4 && index == 4) View.VISIBLE else View.GONE
                    tvNumber.text = "x${product.quantity}"

                    val image = product.image ?: ""
                    ImageLoader.getInstance()
                        .load(ImageOptions.Builder().apply {
                            into(ivImage)
                            width(itemWidth)
                            height(itemHeight)
                            placeholder(R.mipmap.ic_placeholder)
                            error(R.drawable.im_ic_img_error)
                            url(image)
                        }.build())

                    // The cast assumes the inflated tile carries LinearLayout params from the
                    // strip. Its width and height are then overwritten with the computed tile
                    // size.
                    val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = itemWidth
                    layoutParams.height = itemHeight
                    // The tile at index 4 is the last one the strip can hold, so it gets no right
                    // gap.
                    if (index != 4) {
                        layoutParams.rightMargin = ScreenUtils.dip2px(context, 8f)
                    }
                    llProductImages.addView(view)
                    if (index >= 4) {
                        return@main
                    }
                }
            }
        }
    }
}
