/*
 * Hosts the product detail screen as a single fragment inside the base activity, passing the
 * launching intent's extras on as that fragment's arguments. The launcher overloads all end in
 * startActivityWithTracking, which writes goods id, image, source, sort and rank into the intent
 * and starts it through NavigationUtil, with an optional shared element. The screen's content is
 * hidden as soon as it is created.
 */
package com.valvato.app.rosegal.mvvm.goods

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.valvato.app.rosegal.base.RGBaseActivity
import com.valvato.app.rosegal.util.NavigationUtil

class ProductDetailActivity : RGBaseActivity() {

    /**
     * Assigned only inside getFragment, so reading it before the base class has called getFragment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var fragment: ProductDetailFragment

    override fun isLightStatusBar(): Boolean = false

    override fun getFragment(): Fragment {
        fragment = ProductDetailFragment()
        // The extras go across unchanged, so the fragment reads the same keys that
        // startActivityWithTracking writes; a null intent leaves the arguments null.
        fragment.arguments = intent?.extras
        return fragment
    }

    companion object Launcher {
        fun startActivity(context: Context?, goodsId: String?, utmSource: String? = null) {
            startActivityWithSource(context, goodsId, null, utmSource, null)
        }

        fun startActivityWithSource(context: Context?, goodsId: String?, img: String?, utmSource: String?, sharedElement: View?) {
            // Sort defaults to null and rank to 0 for launches that carry no list position.
            startActivityWithTracking(context, goodsId, img, utmSource, sharedElement, null, 0)
        }

        fun startActivityWithTracking(context: Context?, goodsId: String?, img: String?, utmSource: String?, sharedElement: View?, sort: String?, rank: Int) {
            val intent = Intent(context, ProductDetailActivity::class.java).apply {
                putExtra("goods_id", goodsId)
                putExtra("goods_img", img)
                putExtra("af_inner_mediasource", utmSource)
                putExtra("af_sort", sort)
                putExtra("af_rank", rank)
            }
            NavigationUtil.startActivityWithTransition(context, intent, sharedElement)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base setup, so the content is hidden once the base activity has built it.
        setContentVisible(false)
    }
}
