/*
 * Offers image compression as a static call by delegating to image.ImageCompressor; IOException
 * reaches the caller.
 */
package com.valvato.app.rosegal.util

import android.content.Context
import java.io.File
import java.io.IOException

object ImageCompressor {
    @JvmStatic
    @Throws(IOException::class)
    fun compressImage(context: Context, imageFile: File): File {
        return image.ImageCompressor(context).compress(imageFile)
    }
}
