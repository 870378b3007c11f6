/*
 * Carries the upsell pop-up settings and its goods as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and the goods list is rebuilt through
 * SuperGoods.CREATOR.
 */
package com.valvato.app.rosegal.cart

import android.os.Parcel
import android.os.Parcelable

/**
 * The cart's upsell pop-up (cart info superGoodsList): shown for pop_type 1 at most once every
 * pop_rate minutes.
 */
class SuperGoodsList() : Parcelable {
    var pop_type: Int = 0
    var pop_rate: Long = 0
    var pop_title: String? = null
    var pop_tips: String? = null
    var btn_title: String? = null
    var goods_list: List<SuperGoods>? = null

    /**
     * False for both a null list and an empty list.
     */
    val hasGoodsList: Boolean
        get() = !goods_list.isNullOrEmpty()

    constructor(parcel: Parcel) : this() {
        pop_type = parcel.readInt()
        pop_rate = parcel.readLong()
        pop_title = parcel.readString()
        pop_tips = parcel.readString()
        btn_title = parcel.readString()
        // When writeTypedList was given a null list, createTypedArrayList returns null, so
        // goods_list comes back null.
        goods_list = parcel.createTypedArrayList(SuperGoods.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pop_type)
        dest.writeLong(pop_rate)
        dest.writeString(pop_title)
        dest.writeString(pop_tips)
        dest.writeString(btn_title)
        dest.writeTypedList(goods_list)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SuperGoodsList> {
        override fun createFromParcel(parcel: Parcel): SuperGoodsList = SuperGoodsList(parcel)

        override fun newArray(size: Int): Array<SuperGoodsList?> = arrayOfNulls(size)
    }
}
