package com.valvato.app.rosegal.order.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The coupon row of the best-deal sheet: a linear row that the sheet's animation moves one coupon
 * a tick through smoothScrollToPosition (the sheet itself consumes the user's touches).
 */
class CouponSelectLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
