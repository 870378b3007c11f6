/*
 * Shows an edit field that draws emoji images over its own text. It also offers a static routine
 * that swaps mapped code points for replacement strings. Every text change calls refreshEmojis,
 * which passes the live editable to EmojiProcessHelper.addEmojis with the emoji size, alignment
 * and original text size. getConvertText runs convertToEmoji on a copy and leaves the field
 * untouched.
 */
package com.im.sdk.emoji

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.im.sdk.R
import app.utils.StringUtil

class EmojiEditText : AppCompatEditText {
    private var emojiconSize = 0

    //默认emoji对齐方式
    private var emojiconAlignment = 0

    private var originalTextSize = 0

    /**
     * Without attributes the emoji size follows the text size, and the alignment stays 0 instead
     * of the attribute default of 1.
     */
    constructor(context: Context) : super(context) {
        emojiconSize = textSize.toInt()
        originalTextSize = textSize.toInt()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        loadAttributes(attrs)
    }

    fun loadAttributes(attrs: AttributeSet?) {
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Im_Emojicon)
        emojiconSize = typedArray.getDimension(R.styleable.Im_Emojicon_emojiconSize, this.textSize).toInt()
        emojiconAlignment = typedArray.getInt(R.styleable.Im_Emojicon_emojiconAlignment, 1)
        typedArray.recycle()
        originalTextSize = textSize.toInt()
        // Setting the text again fires onTextChanged, so emoji spans are rebuilt with the sizes
        // just read.
        setText(this.text)
    }

    /**
     * Set the size of emojicon in pixels.
     */
    fun setEmojiconSize(pixels: Int) {
        emojiconSize = pixels
        refreshEmojis()
    }

    fun getConvertText(): Editable {
        val text = super.getText()
        val convert = SpannableStringBuilder(text)
        convertToEmoji(convert)
        return convert
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        refreshEmojis()
    }

    fun refreshEmojis() {
        val text = this.text
        EmojiProcessHelper.addEmojis(
            getContext(),
            text,
            emojiconSize,
            emojiconAlignment,
            originalTextSize
        )
    }

    companion object {
        /**
         * Replaces every code point above 0xff that has an entry in the unicode-to-emoji map
         * with the mapped text.
         */
        fun convertToEmoji(text: Editable?) {
            // index and newCodeIndex always advance together, so both point at the same char. A
            // replacement moves them past the inserted text, so that text is never scanned again.
            // Example: in a four-char text with a mapped surrogate pair at 1 and a 5-char entry,
            // the pair becomes 5 chars, both indices jump to 6 and length is read again as 7.
            if (StringUtil.isNotEmpty(text)) {
                var length = text!!.length
                var index = 0
                var newCodeIndex = 0
                while (index < length) {
                    val codePoint = Character.codePointAt(text, index)
                    val charCount = Character.charCount(codePoint)
                    // Code points up to 0xff are never looked up in the map.
                    if (codePoint > 0xff) {
                        val unicodeStr = EmojiProcessHelper.UNICODE_TO_EMOJI_MAP[codePoint]
                        if (StringUtil.isNotEmpty(unicodeStr)) {
                            val strSize = unicodeStr!!.length
                            text.replace(newCodeIndex, newCodeIndex + charCount, unicodeStr)
                            newCodeIndex += strSize
                            index += strSize
                            length = text.length
                            continue
                        }
                    }
                    newCodeIndex += 1
                    index += 1
                }
            }
        }
    }
}
