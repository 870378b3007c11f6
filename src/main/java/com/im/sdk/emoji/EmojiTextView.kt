/*
 * Shows text after turning escaped line breaks and HTML markup into spans, converting emoji tokens
 * to unicode and attaching emoji spans through EmojiProcessHelper. The overridden setText keeps
 * the unconverted text in rawText and does all the conversion. Construction and setEmojiconSize
 * both run it again from rawText, so the current size, alignment and textStart/textLength range
 * take effect. The companion exposes the token-to-unicode pass for editing message text in place.
 */
package com.im.sdk.emoji

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import com.im.sdk.R
import com.im.sdk.utils.ImUtils
import com.im.sdk.widget.ImTextView
import app.utils.StringUtil

class EmojiTextView : ImTextView {
    //绘制emojicon大小
    private var emojiconSize = 0

    //默认emojicon对齐方式
    private var emojiconAlignment = 0

    private var originalTextSize = 0
    private var textStart = 0
    /**
     * textStart and textLength start at 0 and -1 and go to addEmojis unchanged unless attributes
     * override them.
     */
    private var textLength = -1

    // Text as last passed to setText, before conversion. Left without an initializer so the value
    // stored while the superclass constructor runs is kept.
    private lateinit var rawText: CharSequence

    constructor(context: Context) : super(context) {
        loadAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        loadAttributes(attrs)
    }

    fun loadAttributes(attrs: AttributeSet?) {
        originalTextSize = textSize.toInt()

        // With attributes, missing values fall back to the text size, alignment 1 and the current
        // range.
        if (null == attrs) {
            emojiconSize = textSize.toInt()
        } else {
            val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Im_Emojicon)
            emojiconSize = typedArray.getDimension(R.styleable.Im_Emojicon_emojiconSize, this.textSize).toInt()
            emojiconAlignment = typedArray.getInt(R.styleable.Im_Emojicon_emojiconAlignment, 1)
            textStart = typedArray.getInteger(R.styleable.Im_Emojicon_emojiconTextStart, textStart)
            textLength = typedArray.getInteger(R.styleable.Im_Emojicon_emojiconTextLength, textLength)
            typedArray.recycle()
        }

        // The superclass constructor already called setText before these values were read, so the
        // stored text is converted again with them.
        setText(rawText)
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        var mText = text
        rawText = text

        if (text.isNotEmpty()) {
            // The patterns are literal backslash sequences, not control characters, and become
            // <br/> so Html.fromHtml keeps them as line breaks.
            val textStr = text.toString().replace("\\r\\n", "<br/>").replace("\\n", "<br/>")
            val spanned = Html.fromHtml(textStr)
            val convert = SpannableStringBuilder(spanned)
            convertEmojiToUnicode(convert)
            EmojiProcessHelper.addEmojis(
                context, convert, emojiconSize, emojiconAlignment, originalTextSize,
                textStart, textLength
            )
            mText = convert
        }

        // Empty text skips conversion and reaches the superclass unchanged.
        super.setText(mText, type)
    }

    /**
     * Set the size of emojicon in pixels.
     */
    fun setEmojiconSize(pixels: Int) {
        emojiconSize = pixels
        // TextView's setText(CharSequence) routes back through the override above, so the raw text
        // is converted again at the new size.
        super.setText(rawText)
    }

    companion object {
        @JvmStatic
        fun buildMessage(editable: Editable) {
            convertEmojiToUnicode(editable)
        }

        /**
         * Replaces every emoji found in the text that has an entry in the emoji-to-unicode map
         * with the mapped unicode text.
         */
        fun convertEmojiToUnicode(text: Editable) {
            if (StringUtil.isNotEmpty(text)) {
                var length = text.length
                var index = 0
                var newCodeIndex = 0
                while (index < length) {
                    // When ImUtils.findEmoJi returns a string here that has a map entry, that many
                    // chars are replaced in place and both indices skip the inserted code.
                    // Example: a 6-char token mapped to 2 chars shrinks the text by 4 and advances
                    // by 2.
                    val emojiStr = ImUtils.findEmoJi(newCodeIndex, text)
                    if (StringUtil.isNotEmpty(emojiStr)) {
                        val emojiCode = EmojiProcessHelper.EMOJI_TO_UNICODE_MAP[emojiStr]
                        if (StringUtil.isNotEmpty(emojiCode)) {
                            val codeSize = emojiCode!!.length
                            val emojiStrSize = emojiStr!!.length
                            text.replace(newCodeIndex, newCodeIndex + emojiStrSize, emojiCode)
                            newCodeIndex += codeSize
                            index += codeSize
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
