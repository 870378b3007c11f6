/*
 * Builds a list adapter for cart popup product rows by registering a single delegate that inflates
 * a row binding and fills it from each SuperGoods. Tapping a row's add button passes that row's
 * item to the addToCart callback given to the constructor.
 */
package com.valvato.app.rosegal.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.binding.CartSmartPopupItemBinding
import com.valvato.app.rosegal.util.CommonUtils
import adapter.LoadingBinding
import delegate.ListDelegate

class CartSmartPopupsAdapter(btnText: String, val addToCart: (SuperGoods) -> Unit) :
    LoadingBinding<List<SuperGoods>>() {

    init {
        // The delegate's matcher accepts any SuperGoods item.
        addDelegate(
            ListDelegate<SuperGoods, CartSmartPopupItemBinding>(
                { inflater, parent ->
                    CartSmartPopupItemBinding.inflate(inflater, parent, false)
                }, { item, _, _ ->
                    item is SuperGoods
                }, -1, {

                    bind {
                        binding.title.text = item.goods_title
                        binding.image.setImageUrl(item.goods_img)
                        // A null shop_price is shown as "0.0".
                        binding.shopPrice.setPrice(item.shop_price ?: "0.0")
                        CommonUtils.setStrikethroughPrice(binding.marketPrice,CommonUtils.formatPriceFromJson(item.market_price))
                        // The sold-out label and the disabled button both follow isOnSale, so an
                        // off-sale item shows the label and cannot start the callback.
                        binding.tvSoldOut.isVisible =
                            item.isOnSale.not() //商品已下架，则无法添加到购物车
                        binding.addToCart.text = btnText
                        binding.addToCart.isEnabled = item.isOnSale
                        // The listener is set again on every bind, replacing the old one, so a
                        // recycled row reports its current item.
                        binding.addToCart.setOnClickListener { view ->
                            onAddToCartClicked(view, this)
                        }
                    }
                }, { parent: ViewGroup ->
                    LayoutInflater.from(parent.context)
                })
        )
    }

    private fun onAddToCartClicked(
        view: View,
        scope: ListDelegate.Holder<SuperGoods, CartSmartPopupItemBinding>
    ) {
        // scope.item is read when the click happens, not when the row was bound.
        addToCart.invoke(scope.item)
    }

}
