/*
 * Provides a text view whose links open in the SDK's browser and whose text is copied to the
 * clipboard on a long press. Every setText runs replaceUrlSpan, which swaps URLSpans for
 * ExtendUrlSpan, and LinkMovementMethod delivers clicks to those spans. The public
 * setOnLongClickListener only stores the caller's listener. The listener actually installed on the
 * view is the internal one set through super in the constructor, and it calls the stored listener
 * before copying.
 */
package com.im.sdk.widget

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.im.sdk.IMSdk
import app.utils.LogUtil
import app.utils.StringUtil

open class ImTextView : androidx.appcompat.widget.AppCompatTextView {

    private var listener: View.OnLongClickListener? = null

    constructor(context: Context?) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Passing a null context throws a NullPointerException at the !! below.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        movementMethod = LinkMovementMethod.getInstance()
        // A long press on non-empty text copies it, after notifying the external listener.
        super.setOnLongClickListener(View.OnLongClickListener {
            val text = text
            // The external listener always runs first. Its result matters only when the text is
            // empty, because non-empty text is always copied and the press reported as handled.
            val isHandled = listener?.onLongClick(it)
            if (!text.isNullOrEmpty()) {
                StringUtil.copyToClipboard(text, this.context)
                return@OnLongClickListener true
            }
            return@OnLongClickListener isHandled ?: false
        })
    }

    // Replaces plain URLSpans so that link clicks open the SDK browser view.
    private fun replaceUrlSpan() {
        text?.let {
            // Only SpannableString text is rewritten. Plain strings and other Spanned types keep
            // their original URLSpans.
            if(it is SpannableString){
                try {
                    val urlSpans = it.getSpans(0, it.length, URLSpan::class.java)
                    if (!urlSpans.isNullOrEmpty()) {
                        for (u in urlSpans) {
                            val start = it.getSpanStart(u)
                            val end = it.getSpanEnd(u)
                            it.removeSpan(u)
                            // The replacement keeps the same start and end but is set with flags
                            // 0.
                            it.setSpan(ExtendUrlSpan(u.url), start, end, 0)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * This is final so subclasses cannot replace the internal listener. Passing null clears only
     * the external listener, and copying still works.
     */
    final override fun setOnLongClickListener(l: View.OnLongClickListener?) {
        this.listener = l
    }

    /**
     * The other setText overloads call through this one, so every text change gets its spans
     * replaced.
     */
    override fun setText(text: CharSequence, type: TextView.BufferType) {
        super.setText(text, type)
        replaceUrlSpan()
    }

    inner class ExtendUrlSpan(url: String?) : URLSpan(url){
        override fun onClick(widget: View) {
            try {
                // Clicks pass the span's url to IMSdk.startBrowserView. Any exception is logged
                // under the tag "URLSpan" and not rethrown.
                this@ImTextView.context?.let { IMSdk.startBrowserView(it, url) }
            }catch (e: Exception){
                LogUtil.w("URLSpan", "Exception${e.message}")
            }
        }
    }
}
