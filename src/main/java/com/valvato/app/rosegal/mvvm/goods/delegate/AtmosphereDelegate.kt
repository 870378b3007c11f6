/*
 * Binds a product-detail header row that carries both a rush-buy countdown and an atmosphere
 * image, using the goods detail and rush-buy data from the callback. bindRushBuy runs first and
 * decides whether the atmosphere is paused, recorded in the hidden field. bindAtmosphere then
 * reads that flag, so the two calls must stay in this order. The image URL comes from the goods
 * detail's python_data, then from the global AtmosphereManager, then from its elf product
 * settings, which may also start an elf countdown. The flags live on the delegate, so every holder
 * it binds shares them.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ListItemDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.view.utils.inflateLayoutWithParent
import com.valvato.app.rosegal.entitys.AtmosphereBean
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.valvato.app.rosegal.entitys.RushBuyBean
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.util.AtmosphereManager
import com.valvato.app.rosegal.view.GoodsAtomsphereRushBuyTextView
import com.rosegal.R
import app.support.CollectionUtils
import org.json.JSONException
import org.json.JSONObject
import com.valvato.app.rosegal.util.StringUtils

/**
 * 气氛图 和 倒计时
 */
class AtmosphereDelegate(private val context: Context, private val callBack: ProductDetailCallback?) : ListItemDelegate<ProductDetailItem<Any>>() {
    /**
     * Refreshed from the callback on each bind; null means no rush buy, and the countdown is
     * cleared.
     */
    private var rushBuyBean: RushBuyBean? = null
    /**
     * True while the rush buy is in state 2, as set by pauseAtmosphere; it hides the image but
     * keeps the row visible.
     */
    private var hidden = false
    /**
     * Written at the end of bindAtmosphere and read right after it in bindItem to decide whether
     * the row shows at all.
     */
    private var hasAtmosphere = false

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflateLayoutWithParent(R.layout.adapter_product_item_atmos))
    }

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        return item.type == 102
    }

    /**
     * Parses python_data again on every read; the result is null when there is no goods detail or
     * the JSON is malformed.
     */
    private val pythonData: JSONObject?
        get() {
            var ps: JSONObject? = null
            callBack?.getGoodsDetail()?.let {
                try {
                    ps = JSONObject(it.python_data)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return ps
        }

    /**
     * Both this and pauseAtmosphere only set the flag and the loading state; neither touches
     * views, so a flag change is only reflected in the image on the next bind.
     */
    private fun resumeAtmosphere() {
        hidden = false
        callBack?.setLoading(false)
    }

    private fun pauseAtmosphere() {
        hidden = true
        callBack?.setLoading(true)
    }

    override fun bindItem(item: ProductDetailItem<Any>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as BaseViewHolder

        // Without goods detail nothing is bound, and the row keeps its previous visibility.
        callBack?.getGoodsDetail()?.let {bean ->
            try {
                bindRushBuy(holder)
                bindAtmosphere(holder, bean)
                // The row stays visible while paused, so the running countdown can show, or when
                // an image was found; otherwise the whole row is GONE.
                holder.itemView.visibility = if (hidden || hasAtmosphere) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //绑定气氛图
    private fun bindAtmosphere(holder: BaseViewHolder, bean: GoodsDetailBean) {
        val imageView = holder.getView<ImageView>(R.id.iv_atmosphere)
        val tvRushBuy = holder.getView<GoodsAtomsphereRushBuyTextView>(R.id.tv_rush_buy)


        //先隐藏
        imageView.visibility = View.GONE
        // Returns before hasAtmosphere is recomputed, so it keeps its old value; bindItem still
        // shows the row because hidden is true.
        if (hidden) {
            return
        }

        //气氛图数据
        val bean1: AtmosphereBean? = AtmosphereManager.getInstance().atmosphere
        //气氛图url
        var bgUrl: String? = if (StringUtils.isNotEmpty(bean.python_data)) {
            pythonData?.optString("themeGoodsImg")
        } else null

        if (TextUtils.isEmpty(bgUrl)) {
            // The global image is used only when is_goods_detail is non-zero.
            bgUrl = if (bean1 != null && bean1.data != null && bean1.data.is_goods_detail != 0) {
                bean1.data.goods_detail_img
            } else null

            if (TextUtils.isEmpty(bgUrl) && bean1 != null && bean1.data != null && bean1.data.elf != null) {
                // Any failed check on the elf settings clears bgUrl in the else branch below, even
                // though the earlier global lookup already left it empty.
                if (bean1.data.elf.is_theme_show == 1 && bean1.data.elf.product != null && bean1.data.elf.product.is_show == 1 && bean1.data.elf.product.android != null) {
                    val elf = bean1.data.elf.product
                    val product = elf.android
                    // The elf's top image replaces bgUrl only when is_countdown_bg_show is 1;
                    // otherwise bgUrl stays empty.
                    bgUrl = if (elf.is_countdown_bg_show == 1) product.good_top_img else bgUrl
                    if (elf.is_countdown_show == 1 && CollectionUtils.isNotEmpty(product.good_countdown)) {
                        // now_time is scaled by 1000 and compared with good_countdown[1] in the
                        // same unit. For example, now_time 1000 gives m 1,000,000; with an end of
                        // 1,060,000, a is elapsedRealtime plus 60,000, an end one minute ahead on
                        // the elapsed clock.
                        val m = bean1.now_time * 1000
                        if (m < (product.good_countdown[1] as Number).toLong()) {
                            val a: Long = SystemClock.elapsedRealtime() + (product.good_countdown[1] as Number).toLong() - m
                            tvRushBuy.configureStyle(true,
                                    product.good_countdown_bg_color,
                                    product.good_countdown_font_color,
                                    product.good_countdown_end_font_color)
                            tvRushBuy.setRushBuyTime(0, a, true)
                        }
                    }
                } else {
                    bgUrl = null
                }
            }
        }
        // An empty URL means no image, and then the row shows only if hidden is set.
        hasAtmosphere = !TextUtils.isEmpty(bgUrl)
        imageView.visibility = if (hasAtmosphere) View.VISIBLE else View.GONE
        if (hasAtmosphere) {
            ImageLoader.loadUrlWithConfig(imageView, bgUrl, ImageLoader.thumbnailConfig)
        }
    }

    private fun bindRushBuy(holder: BaseViewHolder) {
        val tvRushBuy = holder.getView<GoodsAtomsphereRushBuyTextView>(R.id.tv_rush_buy)
        rushBuyBean = callBack?.getRushBuy()
        if (rushBuyBean != null) {
            rushBuyBean?.calcRushBuyTime()
            bindRushBuyCountDown(tvRushBuy)
        } else {
            // With no rush buy the timer is given zeros with false, and the atmosphere is
            // un-paused so that an earlier pause does not linger.
            tvRushBuy.setRushBuyTime(0, 0, false)
            resumeAtmosphere()
        }
    }

    private fun bindRushBuyCountDown(tvRushBuy: GoodsAtomsphereRushBuyTextView) {
        rushBuyBean?.let{
            tvRushBuy.setElfCountDown(false)
            tvRushBuy.setRushBuyTime(it.rushBuyStartMillis, it.rushBuyEndMillis, it.isShow_style)
            // 2: 抢购进行中
            if (tvRushBuy.rushBuyState == 2) {
                pauseAtmosphere()
            } else {
                resumeAtmosphere()
            }

            // Keeps hidden and the loading state in step when the timer later changes state, for
            // example when the countdown reaches state 2.
            tvRushBuy.setOnRushBuyStateChangeListener { start, where ->
                if (where == 2) {
                    pauseAtmosphere()
                } else {
                    resumeAtmosphere()
                }
            }
        }
    }
}
