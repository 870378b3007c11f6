/*
 * Web client for the browser that hands tel, sms, mailto and market links to
 * WebViewActionViewHelper instead of loading them. On each resource load it checks the current
 * page URL for markers that clear the cache or the history.
 */
package com.im.sdk.ui.browser

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import app.utils.LogUtil

class ImWebViewClient(mActivity: FragmentActivity) : WebViewClient() {
	val activity = mActivity
	private val actionViewHelper = WebViewActionViewHelper(activity)
	
	/**
	 * Falls back to the WebView's own URL when none is given. A URL containing is_clear wipes the
	 * cache, and one containing clear_history wipes the back stack.
	 */
	private fun clearCacheByUrl(webView: WebView?, url: String?) {
		if (webView == null) return
		var urlCheck = url
		if (TextUtils.isEmpty(urlCheck)) {
			urlCheck = webView.url
		}
		try {
			if (urlCheck!!.contains("is_clear")) {
				webView.clearCache(true)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		
		try {
			if (urlCheck!!.contains("clear_history")) {
				webView.clearHistory()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	override fun onLoadResource(webView: WebView?, s: String?) {
		super.onLoadResource(webView, s)
		try {
			clearCacheByUrl(webView, webView?.url)
			LogUtil.d("onLoadResource url--->${webView?.url}")
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
		super.onPageStarted(view, url, favicon)
		LogUtil.d("ImBrowser>>>url:$url")
	}
	
	override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
		LogUtil.d("ImBrowser>>>url:$url")
		
		// Returning true keeps the WebView from loading a link that the helper already launched.
		return if (actionViewHelper.handleActionUrl(url)) true
		else super.shouldOverrideUrlLoading(view, url)
	}

	
}
