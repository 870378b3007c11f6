/*
 * Holds one upsell goods and passes it between components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package com.valvato.app.rosegal.cart

import android.os.Parcel
import android.os.Parcelable

/**
 * One goods of the cart's upsell pop-up (superGoodsList.goods_list).
 */
class SuperGoods() : Parcelable {
    var goods_id: String? = null
    var goods_title: String? = null
    var goods_img: String? = null
    var shop_price: String? = null
    var market_price: String? = null
    /**
     * This value is kept as a string. isOnSale treats only the exact value "0" as off sale, so
     * null or any other text counts as on sale.
     */
    var is_on_sale: String? = null
    var is_suit_goods: String? = null
    var is_custom_goods: Int = 0

    /** Off-shelf goods ("0") cannot be added to the cart. */
    val isOnSale: Boolean
        get() = "0" != is_on_sale

    /**
     * Only the exact string "1" gives true, and null gives false.
     */
    val isSuitGoods: Boolean
        get() = "1" == is_suit_goods

    /**
     * Unlike the other two flags, this one is an Int, and only 1 counts.
     */
    val isCustomGoods: Boolean
        get() = is_custom_goods == 1

    /**
     * Reads seven strings and then one int. A field added or moved here without the same change in
     * writeToParcel shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        goods_id = parcel.readString()
        goods_title = parcel.readString()
        goods_img = parcel.readString()
        shop_price = parcel.readString()
        market_price = parcel.readString()
        is_on_sale = parcel.readString()
        is_suit_goods = parcel.readString()
        is_custom_goods = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(goods_id)
        dest.writeString(goods_title)
        dest.writeString(goods_img)
        dest.writeString(shop_price)
        dest.writeString(market_price)
        dest.writeString(is_on_sale)
        dest.writeString(is_suit_goods)
        dest.writeInt(is_custom_goods)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<SuperGoods> {
        override fun createFromParcel(parcel: Parcel): SuperGoods = SuperGoods(parcel)

        override fun newArray(size: Int): Array<SuperGoods?> = arrayOfNulls(size)
    }
}
