/*
 * Layout, click, drawable and density helpers, written as extension functions. The ViewUtils,
 * TextViewUtils and DensityUtils objects give Java callers static forms of them. Many members only
 * forward to other extensions that take nullable receivers. Click helpers wrap the action in a
 * DebouncedClickListener.
 */
@file:JvmName("ViewExt")

package com.fz.common.view.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.fz.common.utils.getContext
import listener.DebouncedClickListener

/**
 * 用父布局打气布局，不添加到父布局。
 */
fun ViewGroup.inflateLayoutWithParent(layoutResId: Int): View =
    LayoutInflater.from(context).inflate(layoutResId, this, false)

/**
 * The receiver is ignored; only parent and layoutResId decide the result.
 */
fun Any?.inflateLayoutWithParent(parent: ViewGroup, layoutResId: Int): View = parent.inflateLayoutWithParent(layoutResId)

/**
 * Same as inflateLayoutWithParent: the inflated view is not attached to this group.
 */
fun ViewGroup.inflate(layoutResId: Int): View = inflateLayoutWithParent(layoutResId)

/**
 * 防抖点击监听。
 */
fun View?.setDebouncedClickListener(block: (View) -> Unit) {
    // A null view is skipped and no listener is set.
    this?.setOnClickListener(DebouncedClickListener { v -> block(v) })
}

fun View?.setOnDebouncedClickListener(block: (View) -> Unit) = setDebouncedClickListener(block)

fun TextView?.drawableStart(resId: Int): android.graphics.drawable.Drawable? = setDrawableStart(resId)

fun TextView?.drawableEnd(resId: Int): android.graphics.drawable.Drawable? = setDrawableEnd(resId)

/**
 * dp 转像素。
 */
fun Any?.dip(dpValue: Int): Int = dip2px(dpValue)

/**
 * Java 与 Kotlin 调用的视图工具。
 */
object ViewUtils {
    @JvmStatic
    fun inflateLayout(context: Context, layoutResId: Int): View = context.inflateLayout(layoutResId)

    @JvmStatic
    fun inflateLayoutWithParent(parent: ViewGroup, layoutResId: Int): View = parent.inflateLayoutWithParent(layoutResId)

    // Does the same as setDebouncedClickListener(view, block).
    @JvmStatic
    fun setOnClick(view: View?, block: (View) -> Unit) = view.setDebouncedClickListener(block)

    @JvmStatic
    fun setDebouncedClickListener(view: View?, listener: View.OnClickListener) {
        // This overload wraps an existing OnClickListener rather than a lambda; a null view is
        // skipped.
        view?.setOnClickListener(DebouncedClickListener(listener))
    }

    @JvmStatic
    fun setDebouncedClickListener(view: View?, block: (View) -> Unit) = view.setDebouncedClickListener(block)

    @JvmStatic
    fun setDrawableEndResource(view: TextView?, resId: Int) = TextViewUtils.setDrawableEndResource(view, resId)

    @JvmStatic
    fun setDrawableStartResource(view: TextView?, resId: Int) = TextViewUtils.setDrawableStartResource(view, resId)

    @JvmStatic
    fun dp2px(context: Any?, dpValue: Float): Int {
        // Returns 0 when no context or display metrics can be found.
        val density = context.getContext()?.resources?.displayMetrics?.density ?: return 0
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dpValue * density + 0.5f).toInt()
    }

    @JvmStatic
    fun onTextChanged(editText: EditText?, block: (CharSequence) -> Unit) = editText.addTextWatcher(block)

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view.isVisible = visible
    }

    @JvmStatic
    fun setPaddingStart(view: View?, padding: Int) = view.setPaddingStart(padding)
}

/**
 * 文本视图工具。
 */
object TextViewUtils {
    @JvmStatic
    fun onTextChanged(editText: EditText?, block: (CharSequence) -> Unit) = editText.addTextWatcher(block)

    @JvmStatic
    fun setDrawableEndResource(view: TextView?, resId: Int) {
        view.setDrawableEnd(resId)
    }

    @JvmStatic
    fun setDrawableStartResource(view: TextView?, resId: Int) {
        view.setDrawableStart(resId)
    }
}

/**
 * dp 转像素。
 */
object DensityUtils {
    @JvmStatic
    fun dip2px(any: Any?, dpValue: Int): Int = any.dip2px(dpValue)
}
