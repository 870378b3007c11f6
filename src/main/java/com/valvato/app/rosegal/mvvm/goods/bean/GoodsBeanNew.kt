/*
 * Gson model for a goods item, with JSON keys mapped by @SerializedName or, where that is absent,
 * by field name. It implements Parcelable by hand: writeToParcel writes one int and
 * createFromParcel reads it back, so no field values travel. A bean restored from a parcel
 * therefore holds only its defaults.
 */
package com.valvato.app.rosegal.mvvm.goods.bean

import android.os.Parcel
import android.os.Parcelable

import com.valvato.app.rosegal.entitys.NetBaseBean
import com.google.gson.annotations.SerializedName

import app.annotations.ListGoodsIdTag
import app.annotations.ListGoodsImgTag
import app.annotations.ListMarketPriceTag
import app.annotations.ListGoodsNumberTag
import app.annotations.ListShopPriceTag
import app.annotations.ListGoodsSnTag
import app.annotations.ListGoodsNameTag

class GoodsBeanNew : NetBaseBean() {
    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android's Parcelable lookup finds
         * it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsBeanNew> = object :
            Parcelable.Creator<GoodsBeanNew> {
            override fun createFromParcel(source: Parcel): GoodsBeanNew {
                // Consumes the single int from writeToParcel so the parcel's read position stays
                // in step with what was written.
                source.readInt()
                return GoodsBeanNew()
            }

            override fun newArray(size: Int) = arrayOfNulls<GoodsBeanNew>(size)
        }
    }

    @SerializedName("topic_item_type")
    var topicItemType = 0

    @ListGoodsIdTag
    @SerializedName("goods_id")
    var goodsId: String? = null

    @SerializedName("goods_title")
    @ListGoodsNameTag
    var goodsTitle: String? = null


    @SerializedName("shop_price")
    @ListShopPriceTag
    var shopPrice = 0.0

    @SerializedName("market_price")
    @ListMarketPriceTag
    var marketPrice = 0.0

    @SerializedName("goods_img")
    @ListGoodsImgTag
    var goodsImg: String? = null

    @ListGoodsNumberTag
    @SerializedName("goods_number")
    var goodsNumber = 0

    /**
     * Unannotated, so Gson fills it from a JSON key spelled exactly like the field.
     */
    var is_custom_goods = 0 // 0 正常 1 私人订制商品

    /**
     * Custom goods always read as non-suit. With is_custom_goods 1 and a stored value of 1 this
     * returns 0, and with is_custom_goods 0 it returns the stored 1.
     */
    var is_suit_goods = 0
        get() = if (is_custom_goods == 1) 0 else field

    @SerializedName("goods_sn")
    @ListGoodsSnTag
    var goodsSn: String? = null

    @SerializedName("price_type")
    var priceType = 0

    @SerializedName("ad_info")
    var adInfo: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
