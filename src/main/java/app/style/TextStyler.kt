package app.style

import android.view.View
import android.widget.TextView
import com.valvato.app.rosegal.util.CommonUtils
import views.PriceViewUtils

/**
 * Applies a component page's style values to views: "#RRGGBB" colours (an unset colour leaves the
 * view as it is), sizes in sp and paddings in dp.
 */
object TextStyler {

    @JvmStatic
    fun setTextColor(view: TextView?, color: String?) {
        if (view == null || color.isNullOrBlank()) return
        view.setTextColor(PriceViewUtils.parseColorOrDefault(color, view.currentTextColor))
    }

    @JvmStatic
    fun setBackgroundColor(view: View?, color: String?) {
        if (view == null || color.isNullOrBlank()) return
        view.setBackgroundColor(PriceViewUtils.parseColor(color))
    }

    /** A size of 0 or less keeps the view's own size. */
    @JvmStatic
    fun setTextSize(view: TextView?, sizeSp: Int) {
        if (view == null || sizeSp <= 0) return
        PriceViewUtils.setTextSize(view, sizeSp, sizeSp)
    }

    @JvmStatic
    fun setPadding(view: View?, startDp: Int, topDp: Int, endDp: Int, bottomDp: Int) {
        val v = view ?: return
        fun px(dp: Int) = CommonUtils.dpToPxContext(v.context, dp.toFloat())
        v.setPaddingRelative(px(startDp), px(topDp), px(endDp), px(bottomDp))
    }
}
