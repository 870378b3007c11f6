/*
 * Callback for a denied phone permission that ignores the denied list and shows a toast on the
 * client's activity.
 */
package com.im.sdk.ui.browser

import com.im.sdk.R
import com.im.sdk.utils.showToast

class PhonePermissionDeniedAction(
	private val client: ImWebViewClient
) : (List<String>) -> Unit {
	override fun invoke(deniedPermissions: List<String>) {
		client.activity.showToast(client.activity.getString(R.string.im_tips_phone_permission))
	}
}
