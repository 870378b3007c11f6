/*
 * Image view that loads an address into itself through the shared ImageLoader. setImageUrl passes
 * 0 for both sizes, so no size override applies, and neither path sets a placeholder or error
 * picture.
 */
package com.fz.imageloader.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.fz.imageloader.ImageLoader
import com.fz.imageloader.ImageOptions

/**
 * Image view that loads its picture from an address through the app's image loader.
 */
open class RatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setImageUrl(url: String?) {
        loadImage(url, 0, 0)
    }

    fun loadImage(url: String?, width: Int, height: Int) {
        ImageLoader.getInstance().load(
            ImageOptions.Builder().url(url).into(this).width(width).height(height).build()
        )
    }
}
