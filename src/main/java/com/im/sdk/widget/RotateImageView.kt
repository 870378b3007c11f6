package com.im.sdk.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Arrow that turns half round when its section is collapsed.
 */
class RotateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    fun setRotated(rotated: Boolean) {
        animate().rotation(if (rotated) 180f else 0f).setDuration(200).start()
    }
}
