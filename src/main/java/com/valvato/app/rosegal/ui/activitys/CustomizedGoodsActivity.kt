/*
 * Hosts CustomizedGoodsFragment inside an RGBaseActivity and is opened through two launcher
 * helpers. startWithContent passes a content URI, the goods name and id, and a maximum image size.
 * startPreview passes an image URL with a preview-only flag set to true. getFragment passes all
 * intent extras to the fragment as its arguments, and onCreate shows the goods name as the screen
 * title.
 */
package com.valvato.app.rosegal.ui.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.valvato.app.rosegal.base.RGBaseActivity
import com.valvato.app.rosegal.ui.fragments.CustomizedGoodsFragment

class CustomizedGoodsActivity : RGBaseActivity() {
    private lateinit var fragment: CustomizedGoodsFragment

    companion object launcher {
        fun startWithContent(context: Context, contentUri: String?, goodsName: String?, goodsId: String?, imgMaxSize: Float) {
            val intent = Intent(context, CustomizedGoodsActivity::class.java)
                .putExtra("extra_content_uri", contentUri)
                .putExtra("goods_name", goodsName)
                .putExtra("goods_id", goodsId)
                .putExtra("extra_max_img_size", imgMaxSize)
            context.startActivity(intent)
        }

        fun startPreview(context: Context, imgUrl: String?, goodsName: String?) {
            val intent = Intent(context, CustomizedGoodsActivity::class.java)
                .putExtra("img_url", imgUrl)
                .putExtra("extra_only_preview", true)
                .putExtra("goods_name", goodsName)
            context.startActivity(intent)
        }
    }

    /**
     * A new fragment is built and stored on each call, so the lateinit field stays uninitialized
     * until this has run at least once.
     */
    override fun getFragment(): Fragment {
        fragment = CustomizedGoodsFragment()
        fragment.arguments = intent.extras
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(intent.getStringExtra("goods_name"))
    }
}
