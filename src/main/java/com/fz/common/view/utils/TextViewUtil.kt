/*
 * Extensions on nullable EditText and TextView that attach a text listener or replace one compound
 * drawable at a time. Each Int overload turns a drawable resource id into a Drawable through
 * ContextCompat and passes it to its Drawable overload. That overload reads the current relative
 * drawables (indices 0 to 3 are start, top, end and bottom) and writes them back with only one
 * slot changed. A null receiver makes each setter return null without touching the view.
 */
@file:JvmName("TextViewUtil")
@file:JvmMultifileClass

package com.fz.common.view.utils

import android.graphics.drawable.Drawable
import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fz.common.utils.logWarnAndReturnNull
import listener.SimpleTextWatcher

/**
 * 添加文本改变监听器（扩展函数）。
 */
fun EditText?.addTextWatcher(block: (CharSequence) -> Unit) {
    // The watcher is added, not swapped in, so each call registers one more listener on the same
    // view.
    this?.addTextChangedListener(EditTextWatcher(this, block))
}

/**
 * 设置文本视图右侧绘制对象资源。
 */
fun TextView?.setDrawableEnd(end: Int): Drawable? {
    if (this == null) return null
    // A zero id skips the resource lookup and takes the warn-and-return path instead, so a warning
    // is logged.
    return setDrawableEnd(if (end != 0) ContextCompat.getDrawable(context, end) else logWarnAndReturnNull(null) { "end  is 0." })
}

/**
 * 设置文本视图右侧绘制对象（扩展函数）。
 */
fun TextView?.setDrawableEnd(end: Drawable?): Drawable? {
    if (this == null) return null
    val cds = compoundDrawablesRelative
    // A drawable with empty bounds is given its intrinsic size as bounds. A drawable that already
    // has bounds, or a null one, is set as it is, so the caller's bounds are kept.
    if (end != null && end.bounds.isEmpty) setCompoundDrawablesRelativeWithIntrinsicBounds(cds[0], cds[1], end, cds[3])
    else
        setCompoundDrawablesRelative(cds[0], cds[1], end, cds[3])
    return end
}

/**
 * 设置文本视图左侧绘制对象资源。
 */
fun TextView?.setDrawableStart(start: Int): Drawable? {
    if (this == null) return null
    return setDrawableStart(
        if (start != 0) ContextCompat.getDrawable(context, start) else logWarnAndReturnNull(null) { "start  is 0." })
}

/**
 * 设置文本视图左侧绘制对象（扩展函数）。
 */
fun TextView?.setDrawableStart(start: Drawable?): Drawable? {
    if (this == null) return null
    val cds = compoundDrawablesRelative
    // Same bounds rule as setDrawableEnd, but index 0 (start) is replaced.
    if (start != null && start.bounds.isEmpty()) setCompoundDrawablesRelativeWithIntrinsicBounds(start, cds[1], cds[2], cds[3])
    else
        setCompoundDrawablesRelative(start, cds[1], cds[2], cds[3])
    return start
}

/**
 * 设置文本视图上方绘制对象资源。
 */
fun TextView?.setDrawableTop(top: Int): Drawable? {
    if (this == null) return null
    return setDrawableTop(if (top != 0) ContextCompat.getDrawable(context, top) else logWarnAndReturnNull(null) { "top  is 0." })
}

/**
 * 设置文本视图上方绘制对象（扩展函数）。
 */
fun TextView?.setDrawableTop(top: Drawable?): Drawable? {
    if (this == null) return null
    val cds = compoundDrawablesRelative
    // Same bounds rule, but index 1 (top) is replaced and the other three slots are kept.
    if (top != null && top.bounds.isEmpty) setCompoundDrawablesRelativeWithIntrinsicBounds(cds[0], top, cds[2], cds[3])
    else
        setCompoundDrawablesRelative(cds[0], top, cds[2], cds[3])
    return top
}

/**
 * Details: 编辑文本监听器。此类实现文本改变监听，可在文本改变时执行特定操作。
 */
private class EditTextWatcher(
    private val view: EditText,
    private val block: (CharSequence) -> Unit,
) :
    SimpleTextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        // Null or empty text is reported as an empty string, so block never receives null.
        val newString: CharSequence = if (editable.isNullOrEmpty()) "" else editable
        block.invoke(newString)
    }
}
