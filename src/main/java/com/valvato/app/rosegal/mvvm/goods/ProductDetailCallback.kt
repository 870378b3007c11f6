/*
 * Contract between the product detail delegates and their host: delegates read the loaded goods
 * and rush-buy data through it, push changed goods items back, and drive refresh, loading
 * indicators, messages and dialogs on the host.
 */
package com.valvato.app.rosegal.mvvm.goods

import androidx.fragment.app.FragmentActivity
import com.valvato.app.rosegal.entitys.GoodsBean
import com.valvato.app.rosegal.entitys.GoodsDetailBean
import com.valvato.app.rosegal.entitys.RushBuyBean
import com.valvato.app.rosegal.entitys.SuitSubGoodsBean

interface ProductDetailCallback {

    fun getHostActivity(): FragmentActivity

    fun getGoodsDetail(): GoodsDetailBean?

    fun getRushBuy(): RushBuyBean?

    fun updateGoodsItem(position: Int, goods: GoodsBean)

    fun isLoggedIn(): Boolean

    fun updateGoodsAt(param: Int, goods: GoodsBean)

    fun refresh()

    fun setSuitSubGoods(list: List<SuitSubGoodsBean>?)

    fun showMessage(title: String?, msg: String?)

    fun showDialog(msg: String?)

    fun setLoading(loading: Boolean)

    /**
     * Kept apart from setLoading, so the refresh indicator and the loading indicator are set
     * separately.
     */
    fun setRefreshing(loading: Boolean)
}
