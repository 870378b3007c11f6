/*
 * Renders flash-sale product cards for one ComponentBean, each sized so that two and a half cards
 * span the screen width minus 12dp, at a 3:4 width-to-height ratio. setComponent caches the
 * countdown info and style attributes. convert reads them on every bind to set the sold-out label,
 * the remaining-stock bar, the prices and the discount badge. buildProgressDrawable recolours the
 * bar from the spike style. The card and its buy button store their bound position as a view tag,
 * which dispatchItemClick reads back to call the shared item click listener. onViewRecycled clears
 * the image load.
 */
package com.valvato.app.rosegal.galvinex.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.ValueUtils
import com.fz.imageloader.widget.RatioImageView
import com.fz.roundview.CircleFrameLayout
import com.valvato.app.rosegal.galvinex.entities.GalviNexAttributes
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.DeviceUtil
import com.valvato.app.rosegal.util.DisplayUtil
import com.valvato.app.rosegal.util.ResourceUtils
import com.rosegal.R
import app.galvinex.bean.ComponentBean
import app.galvinex.bean.CountdownInfo
import compat.ContextDrawables
import views.PriceViewUtils
import app.style.TextStyler
import com.valvato.app.rosegal.util.StringUtils
import kotlin.math.roundToInt

class GalviNexSpikeProductAdapter(component: ComponentBean) : BaseMultiItemQuickAdapter<ComponentBean.ProductBean, BaseViewHolder>(ArrayList()) {

    private lateinit var component: ComponentBean
    private var shopPriceStyle : GalviNexAttributes ?= null
    /**
     * Set by setComponent during init, so it is never read uninitialized; an empty
     * GalviNexAttributes stands in when the component has none.
     */
    private lateinit var discountStyle: GalviNexAttributes
    private var spikeStyle : GalviNexAttributes ?= null
    /**
     * Never null after setComponent, because a default CountdownInfo replaces a missing one.
     */
    private var tskInfo: CountdownInfo ?= null
    private var pageName : String ?= null

    private val itemWidth: Int
    private val itemHeight: Int

    init {
        setComponent(component)
        val padding = DisplayUtil.dpToPx(12)
        // For example, a 1080px screen with 12dp as 36px gives (1080 - 36) / 2.5 = 417.6, rounded
        // to 418px wide; the height is then 418 / 0.75 = 557px.
        itemWidth = ((DeviceUtil.getScreenWidth() - padding) / 2.5f).roundToInt()
        itemHeight = (itemWidth / 0.75f).roundToInt()
        // The only registered layout is for item type 0.
        addItemType(0, R.layout.galvinex_component_spike_product)
    }

    override fun convert(holder: BaseViewHolder, item: ComponentBean.ProductBean) {
        val tempPosition = holder.layoutPosition
        // Only the last card gets right padding, so the strip ends with the same gap it starts
        // with.
        val right = if (tempPosition == itemCount - 1) 12 else 0
        TextStyler.setPadding(holder.itemView, 12, 0, right, 0)

        val progressBar = holder.getView<ProgressBar>(R.id.progressBar)
        val btnBuyNow = holder.getView<Button>(R.id.btn_buy_now)
        val ivSoldOut = holder.getView<TextView>(R.id.iv_sold_out)

        tskInfo?.let {

            // The label stays visible unless there is stock and the sale is live. Its text is
            // checked in order: not started, then ended, then sold out. So an ended sale with 5 in
            // stock shows the ended text.
            ivSoldOut.visibility = if (item.stock_num > 0 && !it.isNotStarted && !it.isEnded) View.GONE else View.VISIBLE
            ivSoldOut.setText(when {
                it.isNotStarted -> R.string.text_coming_soon
                it.isEnded -> R.string.text_ended
                else -> R.string.text_sold_out
            })
        }

        progressBar.layoutParams.width = itemWidth
        btnBuyNow.width = itemWidth
        btnBuyNow.setTextColor(PriceViewUtils.parseColorOrDefault(spikeStyle?.buynow_text_color, Color.WHITE))
        btnBuyNow.setBackgroundColor(PriceViewUtils.parseColor(spikeStyle?.buynow_bg_color))

        // The bind-time position travels on the tag because dispatchItemClick has only the view to
        // work from.
        btnBuyNow.setTag(R.id.recycler_view_item_id, tempPosition)
        btnBuyNow.setOnClickListener { v -> dispatchItemClick(v) }

        // progress drawable
        val progressDrawable = buildProgressDrawable(progressBar.context, progressBar.progressDrawable)
        // The bar drawable is rebuilt on each bind from whatever the bar currently holds, so a
        // missing style keeps that drawable.
        progressBar.progressDrawable = progressDrawable

        progressBar.max = 100
        val totalNumber: Int = item.tsk_total_num
        val numberLeft: Int = totalNumber - item.tsk_sale_num
        // The bar shows the share still unsold. For example, 200 in total with 50 sold gives 150 /
        // 200 * 100 = 75.
        progressBar.progress = (numberLeft.toFloat() / totalNumber * 100).toInt()

        // price
        val tvShopPrice = holder.getView<TextView>(R.id.tv_shop_price)
        tvShopPrice.text = CommonUtils.formatPriceFromJson(item.tsk_price)
        tvShopPrice.setTextColor(PriceViewUtils.parseColor(spikeStyle?.shop_price_color))

        val tvMarketPrice = holder.getView<TextView>(R.id.tv_market_price)
        CommonUtils.setStrikethroughPrice(tvMarketPrice, CommonUtils.formatPriceFromJson(item.marketPrice))
        tvMarketPrice.setTextColor(PriceViewUtils.parseColor(spikeStyle?.market_price_color))

        // image
        val ivImage = holder.getView<RatioImageView>(R.id.iv_image)
        ivImage.layoutParams.height = itemHeight
        ivImage.layoutParams.width = itemWidth
        ivImage.loadImage(item.getImageUrl(), itemWidth, itemHeight)

        holder.itemView.setTag(R.id.recycler_view_item_id, tempPosition)
        holder.itemView.setOnClickListener { v -> dispatchItemClick(v) }

        // number left
        holder.setText(R.id.tv_number_left, ResourceUtils.getFormattedString(R.string.only_x_left, "" + numberLeft))
        holder.setTextColor(R.id.tv_number_left, PriceViewUtils.parseColor(spikeStyle?.bar_text_color))

        //折扣图
        val flDicountBg = holder.getView<CircleFrameLayout>(R.id.fl_dicount_bg)
        val tvDiscount = holder.getView<TextView>(R.id.tv_discount)

        // The badge needs the style switch set to 1 and a positive discount; otherwise it is
        // hidden and its contents are left untouched.
        val show = discountStyle.show == 1 && item.discount  > 0
        flDicountBg.visibility = if(show) View.VISIBLE else View.GONE
        if(show) {
            tvDiscount.text = item.getDiscountText(discountStyle.type)
            PriceViewUtils.setTextSize(tvDiscount, discountStyle.text_size, 12)
            TextStyler.setTextColor(tvDiscount, discountStyle.text_color)
            // An image background uses the style's own width and height with square corners.
            if(StringUtils.hasText(discountStyle.bg_img)){//图片背景

                //设置背景图高度宽度
                PriceViewUtils.setViewSize(flDicountBg, discountStyle.width, discountStyle.height)

                //圆边设置为0
                flDicountBg.radius = 0f
                flDicountBg.setDrawCircle(false)

                PriceViewUtils.loadBackgroundImage(flDicountBg, discountStyle.bg_img)
            }else{//纯色背景

                //设置背景为圆形
                flDicountBg.setDrawCircle(true)
                // A plain-colour badge is forced square, using the larger side, so it draws as a
                // circle. For example, width 30 and height 24 give 30 by 30 with radius dpToPx(30)
                // / 2.
                val mWidth = discountStyle.width.coerceAtLeast(discountStyle.height)
                PriceViewUtils.setViewSize(flDicountBg, mWidth, mWidth)
                flDicountBg.radius = DisplayUtil.dpToPx(mWidth).toFloat() / 2
                TextStyler.setBackgroundColor(flDicountBg, discountStyle.bg_color)
            }
        }
    }

    fun buildProgressDrawable(context: Context?, defaultDrawable: Drawable): Drawable {
        // With no spike style, or when the layer resource doesn't load as a LayerDrawable, the
        // bar's existing drawable is returned unchanged. A null context throws here because of the
        // non-null assertion.
        val style = spikeStyle ?: return defaultDrawable
        val layerDrawable = ContextDrawables.getDrawable(context!!, R.drawable.spike_progress_background) as LayerDrawable?
                ?: return defaultDrawable

        // left
        val leftDrawable = GradientDrawable()
        leftDrawable.cornerRadius = DisplayUtil.dpToPixels(10).toFloat()
        leftDrawable.setColor(PriceViewUtils.parseColorOrDefault(style.bar_left_bg_color, 0xFF333333.toInt()))

        // With a width scale of 1 and start gravity, the drawable's width follows its level. The
        // ProgressBar sets that level from the progress, so the filled part grows from the start
        // edge.
        val clipDrawableLeft = ScaleDrawable(leftDrawable, Gravity.START, 1f, 0f)
        layerDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawableLeft)

        // right
        val rightDrawable = GradientDrawable()
        rightDrawable.cornerRadius = DisplayUtil.dpToPixels(10).toFloat()
        rightDrawable.setColor(PriceViewUtils.parseColorOrDefault(style.bar_bg_color, 0xFFD8D8D8.toInt()))
        // The background layer is replaced with the track colour, which defaults to light grey.
        layerDrawable.setDrawableByLayerId(android.R.id.background, rightDrawable)

        return layerDrawable
    }

    fun dispatchItemClick(view: View) {
        // A missing or non-numeric tag maps to -1, and the click is then dropped.
        val position = ValueUtils.toIntOrDefault(view.getTag(R.id.recycler_view_item_id), -1)
        if (position >= 0) {
            val onItemClickListener: OnItemClickListener? = getOnItemClickListener()
            if (onItemClickListener != null){
                onItemClickListener.onItemClick(this, view, position)
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val imageView = holder.getViewOrNull<ImageView>(R.id.iv_image)
        if (imageView != null) {
            // Clearing the Glide request for the recycled view stops a late image from landing on
            // a card bound to another item.
            Glide.with(imageView).clear(imageView)
        }
    }

    fun setComponent(component: ComponentBean){
        this.component = component
        // Keeping a non-null default lets convert always reach the sold-out logic.
        this.tskInfo = component.tsk_info ?: CountdownInfo()
        this.shopPriceStyle = component.shopPrice_style

        this.discountStyle = component.discount_style ?: GalviNexAttributes()
        // Holds the colours for the buy button, prices, bar text and bar drawable; when it is null
        // those fall back to the parse helpers' defaults.
        this.spikeStyle = component.componentStyle
    }


    fun setPageName(pageName:String?){
        this.pageName = pageName
    }
}
