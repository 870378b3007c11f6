/*
 * Lets the shopper add goods with their own picture to the cart, or only view a picture. initView
 * either loads img_url and hides the add button, or loads the picture from extra_content_uri and
 * wires up the add button. addToCart copies the picture into a cache file, checks the file's size
 * against extra_max_img_size and hands it to ProductViewModel. The reply comes back through
 * addCartResponse to onAddCartResponse, which ignores any reply whose pageSource is not 3, the
 * value this page sends.
 */
package com.valvato.app.rosegal.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.viewModels
import app.events.AddCustomGoodsSuccessEvent
import app.events.EventBusManager
import app.support.ToastHelper
import com.rosegal.R
import com.valvato.app.rosegal.base.RGBaseFragment
import com.valvato.app.rosegal.entitys.AddCartResponse
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.util.GroupSettings
import com.valvato.app.rosegal.viewmodel.ProductViewModel
import org.json.JSONObject
import java.io.File

/**
 * The customised goods page: shows the shopper's picture and adds the goods with that picture to
 * the cart ("extra_content_uri", "goods_id", "extra_max_img_size" in MB). With
 * "extra_only_preview" it only shows the picture of "img_url".
 */
class CustomizedGoodsFragment : RGBaseFragment() {

    private val productViewModel: ProductViewModel by viewModels()
    private var contentUri: String? = null

    override fun getLayoutResId(): Int = R.layout.fragment_customized_goods

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle()
        val onlyPreview = args.getBoolean("extra_only_preview")
        val imageView = view.findViewById<ImageView>(R.id.iv_custom_picture)
        val addView = view.findViewById<View>(R.id.tv_custom_add_to_bag)
        if (onlyPreview) {
            addView.visibility = View.GONE
            ImageLoader.loadUrl(imageView, args.getString("img_url"))
            return
        }
        contentUri = args.getString("extra_content_uri")
        contentUri?.let { ImageLoader.loadUri(imageView, toUri(it), ImageLoader.defaultConfig, null) }
        addView.setOnClickListener { addToCart(args.getString("goods_id"), args.getFloat("extra_max_img_size")) }
        productViewModel.addCartResponse.observe(viewLifecycleOwner) { onAddCartResponse(it) }
    }

    private fun toUri(path: String): Uri =
        if (path.contains("://")) Uri.parse(path) else Uri.fromFile(File(path))

    private fun addToCart(goodsId: String?, maxSizeMb: Float) {
        val path = contentUri
        // Without a goods id or a picture the tap does nothing; goodsId!! below relies on this
        // check.
        if (TextUtils.isEmpty(goodsId) || path == null) return
        val file = copyToCache(toUri(path)) ?: return
        // The limit is in MB and is converted to bytes: a limit of 2 allows up to 2 × 1024 × 1024
        // = 2,097,152 bytes. A limit of 0 or less turns the check off, and a missing extra reads
        // as 0.
        if (maxSizeMb > 0 && file.length() > maxSizeMb * 1024 * 1024) {
            ToastHelper.showShortResource(R.string.custom_picture_too_large)
            return
        }
        showLoading()
        productViewModel.addCustomGoodsToCart(goodsId!!, 1, 3, file, file)
    }

    /**
     * The picture is uploaded from a file of its own, whatever it was picked from.
     */
    private fun copyToCache(uri: Uri): File? {
        return try {
            // The copy always uses this fixed name, so each attempt overwrites the previous copy
            // instead of adding files to the cache.
            val target = File(requireContext().cacheDir, "custom_goods_picture.jpg")
            requireContext().contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            } ?: return null
            target
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun onAddCartResponse(response: AddCartResponse?) {
        if (response == null || response.pageSource != 3) return
        hideLoading()
        try {
            // A null result is parsed as an empty string, which throws and ends in the timeout
            // toast.
            val json = JSONObject(response.result ?: "")
            // A status of 0 means success. A missing status counts as failure through the -1
            // default.
            if (json.optInt("status", -1) != 0) {
                ToastHelper.showShort(json.optString("msg"))
                return
            }
            val data = json.optJSONObject("data")
            UserSessionHelper.setSessionId(data?.optString("session_id"))
            val cartNumber = data?.optInt("cart_num", 0) ?: 0
            // The new cart count is stored first and then posted on the event bus.
            GroupSettings.queryInGroup("group_user", "user_cart_count", cartNumber)
            EventBusManager.getInstance().postCartCount(cartNumber)
            EventBusManager.getInstance().post(AddCustomGoodsSuccessEvent())
            ToastHelper.showShortResource(R.string.add_to_bag_success)
            activity?.finish()
        } catch (e: Exception) {
            ToastHelper.showShortResource(R.string.request_timeout_str)
        }
    }
}
