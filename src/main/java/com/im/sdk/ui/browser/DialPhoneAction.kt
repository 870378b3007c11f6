/*
 * Callable that opens the dialer with the given phone URI through the client's activity; any
 * failure is only printed.
 */
package com.im.sdk.ui.browser

import android.content.Intent
import android.net.Uri

class DialPhoneAction(
	private val phone: String,
	private val client: ImWebViewClient
) : () -> Unit {
	override fun invoke() {
		try {
			val intent = Intent(Intent.ACTION_DIAL, Uri.parse(phone))
			client.activity.startActivity(intent)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}
