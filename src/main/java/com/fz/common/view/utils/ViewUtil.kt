/*
 * View helpers for slide animations, layout inflation, string lookup, RTL detection, debounced
 * clicks, clamped relative padding and visibility. Both animations build a ViewCompat animator and
 * can wrap caller-configured ViewAnimationCallbacks in a ViewAnimationListener. They then run with
 * a hardware layer. animateIn returns the translation to 0, while slideOut pushes the view out by
 * its size plus its end or bottom margin. Calling animateIn after slideOut therefore brings the
 * view back.
 */
@file:JvmName("ViewUtil")
@file:JvmMultifileClass

package com.fz.common.view.utils

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import animation.AnimationInterpolator
import com.fz.common.utils.getContext
import com.fz.common.utils.isRtlLocale
import com.fz.common.utils.logErrorAndReturn
import listener.DebouncedClickListener

/**
 * 入场动画。
 */
fun View.animateIn(
    vertical: Boolean = false,
    duration: Long = 300,
    listener: ((ViewAnimationCallbacks<View>) -> Unit)? = null,
) {
    logErrorAndReturn(this) { "newState>>>>animateIn" }
    // The view is made visible before animating, so the slide-in is drawn from its first frame.
    visibility = View.VISIBLE
    ViewCompat.animate(this).run {
        if (vertical) translationY(0f)
        else translationX(0f)
        listener?.let {
            // The caller's lambda configures a fresh callbacks object, for example through end {
            // }, before the listener is attached.
            setListener(ViewAnimationListener(ViewAnimationCallbacks<View>().apply {
                it.invoke(this)
            }))
        }
        setDuration(duration)
        setInterpolator(AnimationInterpolator())
    }.withLayer().start()
}

/**
 * 隐藏动画。
 *
 * @param size 为 0 时使用测量得到的尺寸
 */
fun View.slideOut(
    vertical: Boolean = false,
    size: Int = if (vertical) this.height else width,
    duration: Long = 300,
    listener: ((ViewAnimationCallbacks<View>) -> Unit)? = null,
) {
    try {
        // A size of 0 triggers a measure with spec 0 (unspecified), and the measured height or
        // width is used instead.
        val size = size.takeIf { it != 0 } ?: run {
            measure(0, 0)
            if (vertical) this.measuredHeight else this.measuredWidth
        }
        val isRtl = isRtlLayout
        ViewCompat.animate(this).run {
            if (vertical) {
                // Example: height 100 with bottomMargin 16 translates down by 116. Layout params
                // that are not MarginLayoutParams add 0.
                translationY((size + ((this@slideOut.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)).toFloat())
            } else {
                (size + ((this@slideOut.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)).apply {
                    // In RTL layouts the end edge is on the left, so the offset is negated. Width
                    // 200 with end margin 8 gives -208 in RTL and 208 otherwise.
                    translationX(if (isRtl) -this.toFloat() else this.toFloat())
                }
            }
            listener?.let {
                setListener(ViewAnimationListener(ViewAnimationCallbacks<View>().apply {
                    it.invoke(this)
                }))
            }
            setDuration(duration)
            setInterpolator(AnimationInterpolator())
        }.withLayer().start()
    } catch (e: Exception) {
        // Any exception while measuring or animating is printed and swallowed, so the caller sees
        // no failure.
        e.printStackTrace()
    }
}

/**
 * 使用布局资源ID打气布局。
 */
fun Context.inflateLayout(layoutResId: Int): View {
    // With a null root, the layout params of the inflated XML root are not generated.
    return LayoutInflater.from(this).inflate(layoutResId, null)
}

/**
 * 用 ViewGroup 使用布局资源 ID 来舞台布局。
 */
fun ViewGroup.inflateLayout(layoutResId: Int): View {
    // Passing this as root with attachToRoot false gives the view layout params from this group
    // without adding it as a child.
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}

/**
 * 获取与此视图关联的上下文中给定的字符串。
 */
fun View?.getString(resourceId: Int): String {
    // Without a resolvable context the result is an empty string, not an exception.
    val context = getContext()
    if (context == null) {
        return ""
    } else {
        return context.getString(resourceId)
    }
}

/**
 * 当前视图是否为 RTL 布局。
 */
val View.isRtlLayout
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0].isRtlLocale() else resources.configuration.locale.isRtlLocale()

/**
 * 设置视图的防抖动点击事件监听器。
 */
var View?.debouncedClickListener: View.OnClickListener?
    @Deprecated("No getter.") get() = null
    set(value) {
        if (this == null) return
        // Each set wraps the listener in a new DebouncedClickListener. A null value leaves any
        // existing listener in place, and reading the property always returns null.
        value?.let { setOnClickListener(DebouncedClickListener(value)) }
    }


/**
 * 设置视图的起始填充，其余填充保持不变。
 */
fun View?.setPaddingStart(
    paddingValue: Int,
) {
    if (this == null) return
    // paddingValue becomes the start padding; top, end and bottom keep their current values.
    setPaddingClamped(paddingValue, paddingTop, paddingEnd, paddingBottom)
}

/**
 * 设置视图的填充。负填充值视为零填充。
 */
fun View?.setPaddingClamped(
    start: Int,
    top: Int,
    end: Int,
    bottom: Int,
) {
    this ?: return
    // Example: a start of -4 becomes 0. Relative padding means start and end follow the layout
    // direction.
    setPaddingRelative(start.coerceAtLeast(0), top.coerceAtLeast(0), end.coerceAtLeast(0), bottom.coerceAtLeast(0))
}

/**
 * 设置视图的可见性（扩展属性）。值为 true 时表示可见，为 false 时表示隐藏。
 */
var View?.isVisible: Boolean
    get() = this?.visibility == View.VISIBLE
    set(value) {
        if (this == null) return
        // false maps to GONE, so the view also gives up its layout space. A view that is INVISIBLE
        // reads back as false.
        visibility = if (value) View.VISIBLE else View.GONE
    }
