/*
 * Image view that adds or removes one goods item from the wishlist on click. It animates, swaps
 * the icon, flips the collect flag, then sends a save or remove request off the main thread and
 * reports the outcome. Since each click only inverts the flag, setCollect must match the shown
 * icon before the first click. Results appear as a toast and, on success, through
 * onAddOrRemoveSuccessListener with goodsId and the new state.
 */
package com.valvato.app.rosegal.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.api.ServiceLocator
import app.support.ToastHelper
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.remote.config.RequestParam
import com.valvato.app.rosegal.util.AnimUtil
import com.valvato.app.rosegal.util.GroupSettings
import com.rosegal.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class WishAnimateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {
    var goodsId: String? = null
    /**
     * True when the item is in the wishlist; setting it does not redraw the icon.
     */
    private var collect = false
    var onAddOrRemoveSuccessListener: ((String?, Boolean) -> Unit)? = null

    fun setCollect(collect: Boolean) {
        this.collect = collect
    }

    private fun onResponse(response: String?, isCollect: Boolean) {
        // Starts at -1, so an unparsable response falls through to the failure toast.
        var status = -1
        var sessionId: String? = null
        try {
            val json = JSONObject(response)
            status = json.optInt("status")
            val data = json.optJSONObject("data")
            if (data != null) {
                sessionId = data.optString("session_id")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Status 0 means success; only an add stores the returned session id.
        if (0 == status) {
            if (isCollect) {
                // add
                ToastHelper.showShortResource(R.string.add_to_wishlist)
                UserSessionHelper.setSessionId(sessionId)
                onAddOrRemoveSuccessListener?.invoke(goodsId, true)
            } else {
                //remove
                ToastHelper.showShortResource(R.string.removed_from_wishlist)
                onAddOrRemoveSuccessListener?.invoke(goodsId, false)
            }
        } else {
            ToastHelper.showShortResource(R.string.failed)
        }
    }

    private fun setupClickListener() {
        setOnClickListener { onFavoriteClick(this) }
    }

    private fun onFavoriteClick(favImageView: ImageView) {
        // update fav icon
        AnimUtil.animate(favImageView) {
            if (collect) {
                favImageView.setImageResource(R.drawable.ic_collect_normal)
            } else {
                favImageView.setImageResource(R.drawable.ic_collect_selected)
            }
            collect = !collect
            sendRequest(collect)
        }
    }

    private fun sendRequest(isCollect: Boolean) {
        // With no lifecycle owner, as when the view is detached, no request is sent, though the
        // icon and flag have already flipped.
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this) ?: return
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // The network call runs on IO; the response is handled back on Main, where the toasts
            // and the listener run.
            val response = withContext(Dispatchers.IO) {
                val param: RequestParam?
                if (isCollect) {
                    param = RequestParam("v3_2.favorite.save")
                } else {
                    param = RequestParam("v3_2.favorite.remove")
                }
                val json = JSONObject()

                // goods_ids carries the single goodsId; the whole object is sent as m_param
                // through putDes.
                json.put("goods_ids", goodsId)
                json.accumulate("api_token", UserSessionHelper.getApiToken())
                json.accumulate("session_id", UserSessionHelper.getSessionId())
                json.put("fcmtoken", GroupSettings.getDefault("fireBaseTokenId", ""))
                param.putDes("m_param", json.toString())

                ServiceLocator.getEnumService()
                    .userRequest(param.createRequestBody())
            }
            onResponse(response, isCollect)
        }
    }

    init {
        setupClickListener()
    }
}
