/*
 * Binds the JSON sub-goods of a suit to list rows and keeps a parallel SuitSubGoodsBean list whose
 * index i always describes data[i]. The constructor builds that list once through updateSuitGoods,
 * and convert and both click paths index it by adapter position. A checkbox click flips a bean's
 * isChecked. A SKU pick in SkuLayout goes through handleGoodsChange, which rewrites the row's JSON
 * in place, recomputes sold-out and rebinds the row. Both paths end in syncSelectedGoods, which
 * refreshes the checked beans from the JSON and hands the whole list to the callback.
 */
package com.valvato.app.rosegal.mvvm.goods.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvato.app.rosegal.brower.BaseWebViewActivity
import com.valvato.app.rosegal.entitys.SuitSubGoodsBean
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.mvvm.goods.ProductDetailCallback
import com.valvato.app.rosegal.view.sku2.SkuLayout
import com.rosegal.R

import org.json.JSONObject

import com.valvato.app.rosegal.util.StringUtils

/**
 * 搭配组合商品列表适配器
 */
class ProductDetailSuitGoodsAdapter(
    data: MutableList<JSONObject>?,
    // 回调的数据赋值都为Items中的索引相关，都是数据源的索引位置，不是样式索引
    private val callback: ProductDetailCallback?
) : BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.detail_suit_sub_goods_item, data) {

    /**
     * Must stay the same size as data and in the same order, because the click listener and
     * convert read suitGoods[position] with no bounds check.
     */
    private val suitGoods: MutableList<SuitSubGoodsBean> = mutableListOf()

    init {
        // Without this registration the listener below would receive no clicks from the checkbox
        // or from either size-guide view.
        addChildClickViewIds(R.id.cb_select, R.id.csl_size_guide, R.id.tv_sub_size_guide)
        setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.cb_select -> {
                    // The bean takes the checkbox's new state first, so the sync that follows sees
                    // the current selection.
                    suitGoods[position].isChecked = (view as CheckBox).isChecked
                    syncSelectedGoods()
                }

                R.id.csl_size_guide, R.id.tv_sub_size_guide -> {
                    // Reads from the row JSON, so after a SKU switch this is the size_guide_url
                    // that handleGoodsChange copied from the chosen variant.
                    val sizeUrl = this.data[position].optString("size_guide_url")
                    BaseWebViewActivity.start(
                        context,
                        context.getString(R.string.text_size_guide),
                        sizeUrl
                    )
                }
            }
        }
        // Uses the constructor list and runs after the listener is set, so the callback gets a
        // first snapshot before any user action.
        updateSuitGoods(data)
    }

    /**
     * 商品信息改变。
     * goodsId：商品id。
     * goods：商品信息。
     * position：相对 data 的下表。
     */
    private fun handleGoodsChange(goodsId: String, goods: JSONObject, position: Int) {
        //切换选定商品后要变更组合数据
        goods.put("goods_id", goodsId)

        //规格切换还需要变更图片、默认的金额等数据
        val allGoods = goods.optJSONArray("all_same_goods_list")
        // Searches for the entry whose goods_id equals the picked id and copies its variant fields
        // into the row object in place. If the list is missing or has no match, only goods_id
        // changes.
        if (allGoods != null && allGoods.length() > 0) {
            for (j in 0 until allGoods.length()) {
                val sameGoods = allGoods.getJSONObject(j)
                if (goodsId == sameGoods.optString("goods_id")) {
                    goods.apply {
                        put("goods_sn", sameGoods.optString("goods_sn"))
                        put("goods_img", sameGoods.optString("goods_thumb"))
                        put("size_guide_url", sameGoods.optString("size_guide_url"))
                        put("goods_number", sameGoods.optInt("goods_number"))
                        put("is_on_sale", sameGoods.optInt("is_on_sale"))
                        put("is_making", sameGoods.optInt("is_making"))
                        put("shop_price", sameGoods.optDouble("shop_price"))
                        put("market_price", sameGoods.optDouble("market_price"))
                        put("goods_number", sameGoods.optInt("goods_number"))
                    }
                    // The first matching entry wins.
                    break
                }
            }
        }
        // A variant that goes sold out is unchecked. One that comes back in stock only clears
        // isSoldOUt, so it stays unchecked until the user ticks it.
        if (isSoldOut(goods)) {
            suitGoods[position].isChecked = false
            suitGoods[position].isSoldOUt = true
        } else {
            suitGoods[position].isSoldOUt = false
        }

        // Rebinds the row so convert redraws the image, label and checkbox from the updated JSON.
        notifyItemChanged(position)
        syncSelectedGoods()
    }

    /**
     * 转换选择的数据，选中的子商品，价格数据，价格是自定义的，故需要同步一下
     */
    private fun syncSelectedGoods() {
        var suitGoods: SuitSubGoodsBean?
        var position = 0
        var goods: JSONObject?
        while (position < this.suitGoods.size) {
            suitGoods = this.suitGoods[position]
            if (suitGoods.isChecked && StringUtils.isNotEmpty(suitGoods.goodsId)) {
                goods = data[position]
                suitGoods.shopPrice = goods?.optDouble("shop_price") ?: 0.0
                suitGoods.marketPrice = goods?.optDouble("market_price") ?: 0.0
                suitGoods.goodsSn = goods?.optString("goods_sn")
                suitGoods.goodsNumber = goods?.optInt("goods_number") ?: 0
            }
            position++
        }
        //把子商品列表同步给回调
        callback?.setSuitSubGoods(this.suitGoods)
    }

    /**
     * Sold out means stock below 1 or is_on_sale not 1. For example, on sale with stock 0 gives
     * true, and off sale with stock 5 gives true. optInt yields 0 for a missing key, so absent
     * fields also count as sold out.
     */
    private fun isSoldOut(goods: JSONObject): Boolean {
        val onSale = goods.optInt("is_on_sale") == 1
        val goodsNumber = goods.optInt("goods_number")
        return goodsNumber < 1 || !onSale
    }

    /**
     * 根据数据源生成子商品选择状态
     */
    private fun updateSuitGoods(subGoods: MutableList<JSONObject>?) {
        // Clearing before rebuilding keeps indices aligned with the new list. A null list leaves
        // it empty, and the empty list is still sent to the callback.
        suitGoods.clear()
        subGoods?.forEachIndexed { index, goods ->
            val suitGoods = SuitSubGoodsBean(index).apply {
                // Sold-out rows start unchecked and every other row starts checked.
                isChecked = !isSoldOut(goods)//售空的商品默认不选
                shopPrice = goods.optDouble("shop_price")
                marketPrice = goods.optDouble("market_price")
                goodsSn = goods.optString("goods_sn")
                goodsTitle = goods.optString("goods_title")
                goodsNumber = goods.optInt("goods_number")
                isSoldOUt = isSoldOut(goods)
            }

            this.suitGoods.add(suitGoods)
        }

        //把子商品列表同步给回调
        callback?.setSuitSubGoods(suitGoods)
    }

    override fun convert(holder: BaseViewHolder, item: JSONObject) {
        val skuLayout = holder.getView<SkuLayout>(R.id.skuLayout)
        val goodsId = item.optString("goods_id")
        val goodsImg = item.optString("goods_img")
        val onSale = item.optInt("is_on_sale") == 1
        val isMaking = item.optInt("is_making") == 1
        val soldOut = isSoldOut(item)
        ImageLoader.loadUrlWithConfig(holder.getView<ImageView>(R.id.iv_goods_img), goodsImg, ImageLoader.thumbnailConfig)

        //设置规格点击监听事件
        val adapterPosition = holder.bindingAdapterPosition
        // Prefers the id already chosen for this row, so a rebind after notifyItemChanged keeps
        // the user's pick instead of reverting to the JSON goods_id.
        val selectGoodsId =
            if (StringUtils.isNotEmpty(suitGoods[adapterPosition].goodsId)) suitGoods[adapterPosition].goodsId
            else goodsId
        skuLayout.setUserSelectSize(StringUtils.isNotEmpty(suitGoods[adapterPosition].goodsId))//设置选择了颜色规格才同步规格
        skuLayout.setData(item, selectGoodsId, "product_detail_sub_goods") { skuId, type ->
            if (skuId != null) {
                // A size pick always records skuId. A color pick records it only when the row
                // already has a chosen id. Either way the JSON is updated below.
                if (type == "size" || (type == "color" && StringUtils.isNotEmpty(suitGoods[adapterPosition].goodsId))) {
                    suitGoods[adapterPosition].goodsId = skuId
                }
                // Reads the holder's position at click time rather than the value captured at bind
                // time.
                handleGoodsChange(skuId, item, holder.bindingAdapterPosition)
            }
        }
        //没有尺码选项时直接使用当前商品id
        if (skuLayout.getSizeItemCount() < 1) {
            // Rows without size options get an id here, which lets syncSelectedGoods include them
            // once checked.
            suitGoods[adapterPosition].goodsId = goodsId
        }

        //尺寸指引
        val sizeGuideUrl = item.optString("size_guide_url")
        val sizeGuideLayout = holder.getView<View>(R.id.csl_size_guide)
        val sizeGuideTxt = holder.getView<View>(R.id.tv_sub_size_guide)
        // When a URL exists, exactly one size-guide view shows: the layout when is_making is not
        // 1, the text when it is 1. Neither shows without a URL.
        sizeGuideLayout.visibility = if (StringUtils.isNotEmpty(sizeGuideUrl) && !isMaking) View.VISIBLE else View.GONE
        sizeGuideTxt.visibility = if (StringUtils.isNotEmpty(sizeGuideUrl) && isMaking) View.VISIBLE else View.GONE

        //显示售空标签
        val soldOutView = holder.getView<TextView>(R.id.tv_sold_out)
        val checkBox = holder.getView<CheckBox>(R.id.cb_select)
        if (soldOut) {
            soldOutView.apply {
                visibility = View.VISIBLE
                // On-sale goods with stock below 1 show out_of_stock, and off-sale goods show
                // sold_out.
                setText(if (onSale) R.string.out_of_stock else R.string.sold_out)
            }
            checkBox.isEnabled = false
            checkBox.isChecked = false //售空商品不能选，要默认处理
        } else {
            //有货商品允许选
            soldOutView.visibility = View.GONE
            checkBox.isEnabled = true
            // Set on every bind so a recycled holder cannot carry another row's check state.
            checkBox.isChecked = suitGoods[adapterPosition].isChecked
        }
    }
}
