package com.fz.imageloader

import android.widget.ImageView

/**
 * What ImageLoader loads: the address, the target view, the size to load at and the pictures
 * shown while loading and on failure.
 */
class ImageOptions private constructor(builder: Builder) {
    val url: String? = builder.url
    val target: ImageView? = builder.target
    val width: Int = builder.width
    val height: Int = builder.height
    val placeholder: Int = builder.placeholder
    val error: Int = builder.error

    class Builder {
        internal var url: String? = null
        internal var target: ImageView? = null
        internal var width = 0
        internal var height = 0
        internal var placeholder = 0
        internal var error = 0

        fun url(url: String?) = apply { this.url = url }

        fun into(target: ImageView?) = apply { this.target = target }

        fun width(width: Int) = apply { this.width = width }

        fun height(height: Int) = apply { this.height = height }

        fun placeholder(resId: Int) = apply { this.placeholder = resId }

        fun error(resId: Int) = apply { this.error = resId }

        fun build() = ImageOptions(this)
    }
}
