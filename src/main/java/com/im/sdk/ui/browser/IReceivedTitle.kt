/*
 * Callback through which a page's title reaches the screen that hosts the WebView.
 */
package com.im.sdk.ui.browser

import android.webkit.WebView

interface IReceivedTitle {
	fun onReceivedTitle(view: WebView?, title: String?)
}
