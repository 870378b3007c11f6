/*
 * Binds the color and size row (item type 106) of a product detail list. It fills a SkuLayout from
 * the item's JSONObject and the GoodsDetailBean supplied by the callback. For suit goods it also
 * builds a sub-goods list from the "suit_child_list" array and shows the stylist's avatar and
 * name. The suit adapter is built once and reattached on later binds until resetAdapter clears it,
 * so the sub-goods list keeps the contents it was first filled with. The sub-goods list and the
 * color-size text are kept from the last bind so highlightSuitGoods can later animate their
 * backgrounds.
 */
package com.valvato.app.rosegal.mvvm.goods.delegate

import app.adapter.ListItemDelegate
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fz.common.utils.HtmlUtils
import com.fz.common.utils.ResourceUtils
import com.fz.common.view.utils.DensityUtils
import com.fz.common.view.utils.ViewUtils
import com.valvato.app.rosegal.adapters.layoutmanager.WrapLinearLayoutManager
import com.valvato.app.rosegal.brower.BaseWebViewActivity
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.mvvm.goods.ProductDetailItem
import com.valvato.app.rosegal.mvvm.goods.adapter.ProductDetailSuitGoodsAdapter
import app.utils.StringUtil
import com.valvato.app.rosegal.view.sku2.SkuLayout
import com.rosegal.R
import org.json.JSONObject
import listener.SkuSelectListener
import com.valvato.app.rosegal.util.StringUtils

class ProductDetailColorSizeDelegate(
    val context: Context,
    val callBack: ProductDetailCallback?
) : ListItemDelegate<ProductDetailItem<Any>>() {

    /**
     * One lazily built instance that every suit bind assigns to the sub-goods RecyclerView.
     */
    private val layoutManager by lazy { WrapLinearLayoutManager(context) }
    /**
     * Backing list handed to the suit adapter; fillSuitGoods refills it only when a new adapter is
     * about to be created.
     */
    private var suitGoodsList: MutableList<JSONObject> = mutableListOf()
    private var suitGoodsAdapter: ProductDetailSuitGoodsAdapter? = null
    /**
     * Set only during a suit bind; while it or colorSizeText is null, highlightSuitGoods does
     * nothing.
     */
    private var subGoodsList: RecyclerView? = null
    private var colorSizeText: TextView? = null

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(
            ViewUtils.inflateLayoutWithParent(
                parent,
                R.layout.adapter_product_item_color_sizse
            )
        )
    }

    override fun matchesItem(item: ProductDetailItem<Any>): Boolean {
        return item.type == 106
    }

    override fun bindItem(
        item: ProductDetailItem<Any>,
        position: Int,
        viewHolder: RecyclerView.ViewHolder
    ) {
        // The cast relies on createViewHolder having produced a BaseViewHolder.
        val holder = viewHolder as BaseViewHolder
        if (item.value == null) {
            return
        }
        try {
            val skuLayout = holder.getView<SkuLayout>(R.id.sku_layout)
            colorSizeText = holder.getView<TextView>(R.id.tv_color_size)
            skuLayout.setShowSizeGuide(true)

            // Without a goods detail from the callback, the bind stops here and only the
            // size-guide flag set just above has been applied.
            val goodsDetail: GoodsDetailBean = callBack?.getGoodsDetail() ?: return

            val isSuitGoods = goodsDetail.isSuitGoods
            val isMaking: Int = goodsDetail.is_making
            // The separate size-guide row needs a non-suit product, is_making equal to 0 and a
            // non-empty URL; for example, is_making 1 hides it even when a URL exists.
            val hasSizeGuide = !isSuitGoods && isMaking == 0 && StringUtils.isNotEmpty(
                goodsDetail.size_guide_url
            )

            val value: JSONObject = item.value as JSONObject
            // The SkuLayout's own size-guide entry is shown only when the separate size-guide row
            // is hidden, so the two never appear together.
            skuLayout.setShowSizeGuide(!hasSizeGuide)
            // Selecting a SKU passes its string to callBack.showDialog; clickType is not used.
            skuLayout.setData(value, goodsDetail.goods_id, "product_detail", object : SkuSelectListener {
                override fun onSkuSelected(s: String?, clickType: String) {
                    callBack?.showDialog(s)
                }
            })
            // 套装只有一个颜色时隐藏颜色尺码选择
            if (isSuitGoods && skuLayout.getColorItemCount() <= 1) {
                skuLayout.visibility = View.GONE
                // Both branches set the padding, so a recycled view never keeps the value from a
                // previous bind.
                ViewUtils.setPaddingStart(
                    colorSizeText, DensityUtils.dip2px(context, 16)
                )
            } else {
                skuLayout.visibility = View.VISIBLE
                ViewUtils.setPaddingStart(colorSizeText, 0)
            }

            bindSuitAndStylist(holder, goodsDetail, value)

            val goodsNumberTip = goodsDetail.goods_number_tip
            val goodsNumberTipView = holder.getView<TextView>(R.id.tv_goods_number_tip)
            goodsNumberTipView.visibility =
                if (StringUtils.isNotEmpty(goodsNumberTip) && !isSuitGoods) View.VISIBLE else View.GONE
            // The text is set even when the view is hidden.
            goodsNumberTipView.text = HtmlUtils.toSpanned(goodsNumberTip)

            // When the size-guide row is visible, the stock tip gets a 12dp start padding;
            // otherwise the padding is reset to 0.
            if (hasSizeGuide) {
                holder.setVisible(R.id.csl_size_guide, true)
                ViewUtils.setPaddingStart(
                    goodsNumberTipView, DensityUtils.dip2px(context, 12)
                )
                holder.getView<View>(R.id.csl_size_guide).setOnClickListener { v: View ->
                    onSizeGuideClick(goodsDetail, v)
                }
            } else {
                holder.setVisible(R.id.csl_size_guide, false)
                ViewUtils.setPaddingStart(
                    goodsNumberTipView,
                    0
                )
            }
        } catch (e: Exception) {
            // Any failure is only printed, which can leave the row partly bound.
            e.printStackTrace()
        }
    }

    private fun bindSuitAndStylist(
        holder: BaseViewHolder,
        goodsDetail: GoodsDetailBean,
        subColorSizse: JSONObject?
    ) {
        val isSuitGoods = goodsDetail.isSuitGoods
        holder.setVisible(R.id.group_sub_goods, isSuitGoods)
        if (isSuitGoods) {
            subGoodsList = holder.getView(R.id.rv_sub_goods)
            subGoodsList?.layoutManager = layoutManager
            // The adapter and its list are built only on the first suit bind after construction or
            // after resetAdapter; later binds reuse them without rereading subColorSizse.
            if (suitGoodsAdapter == null) {
                fillSuitGoods(subColorSizse)
                suitGoodsAdapter = ProductDetailSuitGoodsAdapter(suitGoodsList, callBack)
            }
            subGoodsList?.adapter = suitGoodsAdapter
        }

        val suitStylist = goodsDetail.suit_stylist
        var avatar: String? = null
        var nickname: String? = null
        if (suitStylist != null) {
            avatar = suitStylist.avatar
            nickname = suitStylist.nickname
        }
        // 搭配师
        if (isSuitGoods && StringUtil.isNotEmpty(avatar)) {
            // The stylist group appears only for suit goods with a non-empty avatar; the nickname
            // may still be null.
            holder.setVisible(R.id.group_stylist, true)
                .setText(R.id.tv_stylist_name, nickname)
            ImageLoader.loadUrlWithConfig(
                holder.getView<ImageView>(R.id.iv_stylist),
                avatar,
                ImageLoader.avatarConfig
            )
        } else {
            holder.setVisible(R.id.group_stylist, false)
        }
    }

    private fun onSizeGuideClick(bean: GoodsDetailBean, v: View) {
        context.let {
            // Opens a web page titled with the text_size_guide string, loading the product's
            // size_guide_url.
            BaseWebViewActivity.start(it,
                ResourceUtils.getResourceString(it, R.string.text_size_guide), bean.size_guide_url)
        }
    }

    private fun fillSuitGoods(subColorSizse: JSONObject?) {
        try {
            // Clearing first means a rebuild never appends to old children; a null subColorSizse
            // leaves the list empty.
            suitGoodsList.clear()
            if (subColorSizse == null) {
                return
            }
            val array = subColorSizse.optJSONArray("suit_child_list")
            if (array != null && array.length() > 0) {
                for (i in 0 until array.length()) {
                    // JSONObject.put changes the child object in place and returns it, so each
                    // stored child carries is_suit_goods = 1.
                    suitGoodsList.add(array.optJSONObject(i).put("is_suit_goods", 1))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 重置adapter
    fun resetAdapter() {
        // The next suit bind then rebuilds the adapter and refills the list.
        suitGoodsAdapter = null
    }

    // 高亮提示部分套装商品
    fun highlightSuitGoods() {
        // 高亮
        if (subGoodsList == null || colorSizeText == null) return
        animateBackground(subGoodsList!!, true)
        animateBackground(colorSizeText!!, true)

        // 恢复
        subGoodsList!!.postDelayed(Runnable {
            // Runs 1500 ms after the highlight and animates both views back to white.
            animateBackground(subGoodsList!!, false)
            animateBackground(colorSizeText!!, false)
        }, 1500)
    }

    // 平滑动画（高亮与恢复）
    private fun animateBackground(view: View, highlight: Boolean) {
        val normalColor = Color.WHITE
        val highlightColor = Color.parseColor("#FFF9F2")
        // ArgbEvaluator blends each color channel separately; plain integer interpolation of
        // packed colors would pass through unrelated colors. The animator applies each value
        // through setBackgroundColor.
        val colorAnimation: ValueAnimator =
            ObjectAnimator.ofInt(view, "backgroundColor", normalColor, highlightColor)
        colorAnimation.duration = 100
        colorAnimation.setEvaluator(ArgbEvaluator())
        // reverse on an animator that has not been started plays it from the highlight color back
        // to white, also over 100 ms.
        if (highlight) colorAnimation.start() else colorAnimation.reverse()
    }
}
