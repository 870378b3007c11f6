package com.im.sdk.ui

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.im.sdk.R
import java.io.File

/**
 * Full-screen preview of a chat image ("IMAGE_URL": an address or a local file path); a tap
 * closes it.
 */
class MultiPreviewActivity : IMBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_preview)
        val imageView = findViewById<ImageView>(R.id.iv_preview)
        val url = intent.getStringExtra("IMAGE_URL")
        if (!url.isNullOrEmpty()) {
            val model: Any = if (url.startsWith("http")) url else File(url)
            Glide.with(this).load(model).into(imageView)
        }
        imageView.setOnClickListener { finish() }
    }
}
