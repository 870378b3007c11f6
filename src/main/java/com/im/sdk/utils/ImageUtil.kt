package com.im.sdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.im.sdk.IMSdk
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import java.io.File
import java.io.FileOutputStream

/**
 * A JPEG copy of the image scaled down to fit maxWidth x maxHeight, in the SDK's cache folder;
 * an image that already fits, or cannot be read, is returned as it is.
 */
fun compressImage(file: File, maxWidth: Float, maxHeight: Float): File {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.absolutePath, bounds)
    val width = bounds.outWidth
    val height = bounds.outHeight
    if (width <= 0 || height <= 0 || (width <= maxWidth && height <= maxHeight)) return file
    val scale = minOf(maxWidth / width, maxHeight / height)
    var sample = 1
    while (width / (sample * 2) >= width * scale && height / (sample * 2) >= height * scale) sample *= 2
    val bitmap = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return file
    val scaled = Bitmap.createScaledBitmap(bitmap, (width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1), true)
    val dir = IMSdk.context?.cacheDir ?: file.parentFile
    val out = File(dir, "im_" + System.currentTimeMillis() + ".jpg")
    FileOutputStream(out).use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    if (scaled !== bitmap) scaled.recycle()
    bitmap.recycle()
    return out
}

/**
 * The picture selector's image loader (PictureSelectionModel.imageEngine, which the served
 * PictureSelector needs before it opens the gallery): every picture goes through Glide.
 */
object ImGlideEngine : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?,
                           callback: OnImageCompleteCallback?) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
