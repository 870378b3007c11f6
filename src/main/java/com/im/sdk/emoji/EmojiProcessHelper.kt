package com.im.sdk.emoji

import android.content.Context
import android.text.Spannable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import com.im.sdk.IMSdk

/**
 * The chat's emoji set: each emoji travels as the mark "[EJ:<hex code>]" and is shown with its
 * picture (drawable im_emoji_<hex code>).
 */
object EmojiProcessHelper {
    @JvmField
    val DATA = intArrayOf(
        0x1f600, 0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f605, 0x1f606, 0x1f609,
        0x1f60a, 0x1f60b, 0x1f60e, 0x1f60d, 0x1f618, 0x1f617, 0x1f619, 0x1f61a,
        0x1f642, 0x1f917, 0x1f914, 0x1f610, 0x1f611, 0x1f636, 0x1f644
    )

    /** Code point to the mark it is sent as. */
    @JvmField
    val UNICODE_TO_EMOJI_MAP: Map<Int, String> = DATA.associate { it to "[EJ:" + Integer.toHexString(it) + "]" }

    /** Mark to the emoji characters it stands for. */
    @JvmField
    val EMOJI_TO_UNICODE_MAP: Map<String, String> = DATA.associate { "[EJ:" + Integer.toHexString(it) + "]" to String(Character.toChars(it)) }

    @JvmStatic
    fun getIcon(codePoint: Int): Int {
        val context = IMSdk.context ?: return 0
        return context.resources.getIdentifier("im_emoji_" + Integer.toHexString(codePoint), "drawable", context.packageName)
    }

    /**
     * Puts the emoji pictures over the emoji characters of the text, emojiSize pixels high and
     * aligned to the baseline (1) or the bottom (0).
     */
    @JvmStatic
    fun addEmojis(context: Context, text: Spannable?, emojiSize: Int, alignment: Int, textSize: Int) {
        addEmojis(context, text, emojiSize, alignment, textSize, 0, -1)
    }

    /** The same for the part of the text from textStart, textLength chars long (-1: to the end). */
    @JvmStatic
    fun addEmojis(context: Context, text: Spannable?, emojiSize: Int, alignment: Int, textSize: Int, textStart: Int, textLength: Int) {
        if (text == null || text.isEmpty()) return
        val end = if (textLength < 0 || textStart + textLength > text.length) text.length else textStart + textLength
        for (span in text.getSpans(textStart, end, EmojiSpan::class.java)) {
            text.removeSpan(span)
        }
        var index = textStart.coerceAtLeast(0)
        while (index < end) {
            val codePoint = Character.codePointAt(text, index)
            val count = Character.charCount(codePoint)
            if (UNICODE_TO_EMOJI_MAP.containsKey(codePoint)) {
                val icon = getIcon(codePoint)
                if (icon != 0) {
                    val drawable = context.resources.getDrawable(icon, context.theme)
                    val size = if (emojiSize > 0) emojiSize else textSize
                    drawable.setBounds(0, 0, size, size)
                    val align = if (alignment == 1) DynamicDrawableSpan.ALIGN_BASELINE else DynamicDrawableSpan.ALIGN_BOTTOM
                    text.setSpan(EmojiSpan(drawable, align), index, index + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            index += count
        }
    }

    private class EmojiSpan(drawable: android.graphics.drawable.Drawable, align: Int) : ImageSpan(drawable, align)
}
