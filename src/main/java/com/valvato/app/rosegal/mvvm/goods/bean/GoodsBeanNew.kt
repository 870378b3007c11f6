package com.valvato.app.rosegal.mvvm.goods.bean

import android.os.Parcel
import android.os.Parcelable

import com.valvato.app.rosegal.entitys.NetBaseBean
import com.google.gson.annotations.SerializedName

import app.annotations.ListGoodsIdTag as GoodsIdField
import app.annotations.ListGoodsImgTag as GoodsImgField
import app.annotations.ListMarketPriceTag as MarketPriceField
import app.annotations.ListGoodsNumberTag as GoodsNumberField
import app.annotations.ListShopPriceTag as ShopPriceField
import app.annotations.ListGoodsSnTag as GoodsSnField
import app.annotations.ListGoodsNameTag as GoodsTitleField

class GoodsBeanNew : NetBaseBean() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsBeanNew> = object :
            Parcelable.Creator<GoodsBeanNew> {
            override fun createFromParcel(source: Parcel): GoodsBeanNew {
                // Reads back the single int that writeToParcel writes, so the two must stay in
                // step. The returned instance is built fresh with default field values.
                source.readInt()
                return GoodsBeanNew()
            }

            override fun newArray(size: Int) = arrayOfNulls<GoodsBeanNew>(size)
        }
    }

    @SerializedName("topic_item_type")
    var topicItemType = 0

    @GoodsIdField
    @SerializedName("goods_id")
    var goodsId: String? = null

    @SerializedName("goods_title")
    @GoodsTitleField
    var goodsTitle: String? = null


    @SerializedName("shop_price")
    @ShopPriceField
    var shopPrice = 0.0

    @SerializedName("market_price")
    @MarketPriceField
    var marketPrice = 0.0

    @SerializedName("goods_img")
    @GoodsImgField
    var goodsImg: String? = null

    @GoodsNumberField
    @SerializedName("goods_number")
    var goodsNumber = 0

    var is_custom_goods = 0 // 0 正常 1 私人订制商品

    /**
     * Custom goods (is_custom_goods == 1) always report 0, whatever value is stored.
     */
    var is_suit_goods = 0
        get() = if (is_custom_goods == 1) 0 else field

    @SerializedName("goods_sn")
    @GoodsSnField
    var goodsSn: String? = null

    @SerializedName("price_type")
    var priceType = 0

    @SerializedName("ad_info")
    var adInfo: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only this marker int is written; no field is written to the parcel.
        parcel.writeInt(1)
    }
}
