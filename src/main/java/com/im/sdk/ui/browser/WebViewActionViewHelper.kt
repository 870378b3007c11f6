/*
 * Matches a URL's scheme against tel, sms, mailto and market, ignoring case, and opens any match
 * with ACTION_VIEW.
 */
package com.im.sdk.ui.browser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

class WebViewActionViewHelper(private val activity: Activity?) {
	companion object {
		const val ACTION_VIEW_TEL = "tel:"
		const val ACTION_VIEW_SMS = "sms:"
		const val ACTION_VIEW_MAILTO = "mailto:"
		const val ACTION_VIEW_MARKET = "market:"
	}
	
	/**
	 * Returns true when the URL is claimed; e.g. "TEL:123" lowercases to "tel:123" and is launched
	 * with its original spelling, while http links and empty strings return false.
	 */
	fun handleActionUrl(url: String): Boolean {
		if (!TextUtils.isEmpty(url)) {
			val actionUrl = url.lowercase()
			when {
				actionUrl.startsWith(ACTION_VIEW_TEL) -> {
					return launchIntent(url)
				}
				actionUrl.startsWith(ACTION_VIEW_SMS) -> {
					return launchIntent(url)
				}
				actionUrl.startsWith(ACTION_VIEW_MAILTO) -> {
					return launchIntent(url)
				}
				actionUrl.startsWith(ACTION_VIEW_MARKET) -> {
					return launchIntent(url)
				}
			}
		}
		return false
	}
	
	/**
	 * Returns true even when no app handles the intent, because ActivityNotFoundException is
	 * swallowed; only a null activity gives false.
	 */
	private fun launchIntent(url: String): Boolean {
		return if (activity != null) {
			val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
			try {
				activity.startActivity(intent)
			} catch (e: ActivityNotFoundException) {
			}
			true
		} else {
			false
		}
	}
}
