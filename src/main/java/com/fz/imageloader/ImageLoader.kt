/*
 * Turns ImageOptions into a Glide request on one shared instance. A missing target ends the call,
 * and a zero resource id or a non-positive size leaves that option out of the request.
 */
package com.fz.imageloader

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Loads images into views (through Glide) as ImageOptions describe.
 */
class ImageLoader private constructor() {

    fun load(options: ImageOptions) {
        val target = options.target ?: return
        var request = RequestOptions()
        if (options.placeholder != 0) request = request.placeholder(options.placeholder)
        if (options.error != 0) request = request.error(options.error)
        // Both sides must be positive: width 300 with height 0 sets no override.
        if (options.width > 0 && options.height > 0) request = request.override(options.width, options.height)
        Glide.with(target).load(options.url).apply(request).into(target)
    }

    companion object {
        private val instance = ImageLoader()

        @JvmStatic
        fun getInstance(): ImageLoader = instance
    }
}
