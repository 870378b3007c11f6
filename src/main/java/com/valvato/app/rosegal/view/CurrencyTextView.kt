/*
 * Shows prices as text: every public setter hands the number to PriceFormatter and passes the
 * result through one private helper that adds the optional prefix and suffix. The round mode enum
 * is reduced to a round-up flag, and the plain setPrice overloads and setPriceRange always round
 * up.
 */
package com.valvato.app.rosegal.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fz.common.utils.ValueUtils
import com.valvato.app.rosegal.util.PriceFormatter
import app.currency.AppSettingsCache

/**
 * 统一的货币 TextView。
 *
 * - 默认 ROUND_UP
 */
class CurrencyTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class RoundMode {
        ROUND_UP,
        ROUND_DOWN;

        companion object {
            /**
             * A null mode counts as round-up, so only ROUND_DOWN yields false.
             */
            internal fun isRoundUp(mode: RoundMode?): Boolean {
                return mode == null || mode == ROUND_UP
            }
        }
    }

    var prefix: String? = null
    var suffix: String? = null

    /**
     * A null prefix or suffix adds nothing, and both are read at call time, so set them before
     * calling any price setter.
     */
    private fun setCurrencyText(text: String) {
        val prefixText = prefix ?: ""
        val suffixText = suffix ?: ""
        setText(prefixText + text + suffixText)
    }

    fun setCurrencyPrice(currencyValue: String, value: Double) {
        val formattedPrice = PriceFormatter.formatWithCurrency(currencyValue, value)
        setCurrencyText(formattedPrice)
    }

    fun setRoundedPrice(value: Double, roundMode: RoundMode) {
        val formattedPrice =
            PriceFormatter.formatDefaultWithGrouping(value, RoundMode.isRoundUp(roundMode))
        setCurrencyText(formattedPrice)
    }

    fun setPriceRange(currencyValue: String, minPrice: Double, maxPrice: Double) {
        setPriceRangeWithMode(currencyValue, minPrice, maxPrice, RoundMode.ROUND_UP)
    }

    fun setPriceRangeWithMode(
        currencyValue: String,
        minPrice: Double,
        maxPrice: Double,
        roundMode: RoundMode
    ) {
        val formattedPrice =
            PriceFormatter.formatPrice(currencyValue, minPrice, maxPrice, RoundMode.isRoundUp(roundMode))
        setCurrencyText(formattedPrice)
    }

    fun setFormatPrice(value: Double) {
        // Uses the cached currency sign, passing an empty string when it is null.
        setCurrencyPrice(AppSettingsCache.instance.currencySign ?: "", value)
    }

    fun setPrice(price: String) {
        // Parses the string with ValueUtils, then rounds up like the Double overload.
        setPrice(ValueUtils.toDouble(price))
    }

    fun setPrice(value: Double) {
        setRoundedPrice(value, RoundMode.ROUND_UP)
    }
}
