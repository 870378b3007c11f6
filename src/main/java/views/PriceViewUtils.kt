/*
 * Styles price and campaign views from values that may be missing: each helper returns quietly on
 * a null view or blank input, sizes fall back or stay unchanged when not positive, and colours
 * fall back to a default when they do not parse.
 */
package views

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.TypefaceManager

/**
 * 价格与活动样式：字体、配置下发的颜色、尺寸和背景图。
 */
object PriceViewUtils {

    /** 价格文字使用应用字体，bold 为 true 时用粗体。 */
    @JvmStatic
    fun applyPriceStyle(view: TextView?, bold: Boolean) {
        view ?: return
        TypefaceManager.getInstance().applyTypeface(view, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }

    /** 标题文字使用应用字体，bold 为 true 时用粗体；不是 TextView 时不做处理。 */
    @JvmStatic
    fun applyTitleStyle(view: View?, bold: Boolean) = applyPriceStyle(view as? TextView, bold)

    /** "#RRGGBB" / "#AARRGGBB" 颜色，无法解析时为 0（透明）。 */
    @JvmStatic
    fun parseColor(color: String?): Int = parseColorOrDefault(color, Color.TRANSPARENT)

    @JvmStatic
    fun parseColorOrDefault(color: String?, defaultColor: Int): Int {
        // Null or blank input skips parsing and returns the default; surrounding spaces are
        // trimmed first, so " #FF0000 " gives opaque red, and a value Color.parseColor rejects
        // throws IllegalArgumentException, which also yields the default.
        if (color.isNullOrBlank()) return defaultColor
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

    /** 字号（sp）大于 0 时使用，否则使用 defaultSp。 */
    @JvmStatic
    fun setTextSize(view: TextView?, sizeSp: Int, defaultSp: Int) {
        // Example: sizeSp 0 with defaultSp 12 sets 12sp, while sizeSp 14 sets 14sp.
        view?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (if (sizeSp > 0) sizeSp else defaultSp).toFloat())
    }

    /** 把 view 的宽高设为给定的 dp 值；不大于 0 的一边不变。 */
    @JvmStatic
    fun setViewSize(view: View?, widthDp: Int, heightDp: Int) {
        val params = view?.layoutParams ?: return
        if (widthDp > 0) params.width = CommonUtils.dpToPxContext(view.context, widthDp.toFloat())
        if (heightDp > 0) params.height = CommonUtils.dpToPxContext(view.context, heightDp.toFloat())
        // Assigning the params back makes the view request a new layout; changing the fields alone
        // would not.
        view.layoutParams = params
    }

    /** 把网络图片设为 view 的背景。 */
    @JvmStatic
    fun loadBackgroundImage(view: View?, url: String?) {
        if (view == null || url.isNullOrBlank()) return
        // Glide.with(view) ties the request to the lifecycle of the view's host, and the custom
        // target puts the drawable in the background because a plain View has no image slot.
        Glide.with(view).load(url).into(object : CustomViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                getView().background = resource
            }

            // A failed load keeps whatever background the view already had.
            override fun onLoadFailed(errorDrawable: Drawable?) {}

            override fun onResourceCleared(placeholder: Drawable?) {
                // When Glide clears the request the loaded drawable is let go, so the background
                // becomes the placeholder, which may be null.
                getView().background = placeholder
            }
        })
    }
}
