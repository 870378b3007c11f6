/*
 * Color alpha arithmetic plus a rotating drawable wrapper. applyAlpha scales a color's existing
 * alpha by a 0–255 factor, and getOpacityType classifies the top byte into a PixelFormat constant.
 * rotateDrawable wraps a drawable in a LayerDrawable that rotates the canvas around a pivot before
 * drawing.
 */
package com.fz.common.utils

import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.IntRange

object DrawableUtils {
    @JvmStatic
    fun applyAlpha(color: Int, @IntRange(from = 0L, to = 255L) alpha: Int): Int {
        if (alpha == 0xFF) return color
        // Adding alpha shr 7 maps 0..255 onto 0..256, so shr 8 acts as division by 256. For
        // example, a color alpha of 255 with alpha 128 gives 255*129 shr 8 = 128.
        return if (alpha == 0) color and 0x00FFFFFF else (color and 0x00FFFFFF) or ((color.ushr(24) * (alpha + (alpha shr 7)) shr 8) shl 24)
    }

    @JvmStatic
    fun getOpacityType(color: Int): Int {
        return when (color.ushr(24)) {
            0x00 -> PixelFormat.TRANSPARENT
            0xff -> PixelFormat.OPAQUE
            else -> PixelFormat.TRANSLUCENT
        }
    }

    @JvmStatic
    fun rotateDrawable(d: Drawable, rotate: Float): Drawable {
        val b: Rect = d.bounds
        return object : LayerDrawable(arrayOf<Drawable>(d)) {
            override fun draw(canvas: Canvas) {
                canvas.save()
                // 让它在自己的中心点旋转
                canvas.rotate(rotate, b.width() / 2f, b.height() / 2f)
                super.draw(canvas)
                canvas.restore()
            }
        }
    }
}
