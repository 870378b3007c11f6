/*
 * Shows a web page inside a toolbar screen, reading the title, the URL and an optional user-agent
 * suffix from intent extras. onCreate binds the views, then setupWebView wires an
 * ImWebChromeClient and an ImWebViewClient, configures the settings, stores cookies for the page
 * host and loads the URL. When no title extra is given, the chrome client delivers the page's own
 * title through IReceivedTitle to fill the toolbar. onActivityResult passes picker results to the
 * chrome client so that the page's file chooser gets its answer.
 */
package com.im.sdk.ui.browser

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import com.growingio.android.sdk.autoburry.VdsAgent
import com.im.sdk.IMSdk
import com.im.sdk.R
import app.utils.LogUtil
import com.im.sdk.ui.IMToolbarActivity
import com.im.sdk.utils.ImUtils
import app.utils.StringUtil

class ImBrowserActivity : IMToolbarActivity(), IReceivedTitle {
	private var webView: WebView? = null
	private var progressBar: ProgressBar? = null
	private var webChromeClient: ImWebChromeClient? = null
	private var webViewClient: ImWebViewClient? = null
	private var title: String? = null
	/**
	 * Set in onCreate only when the title extra is empty. It gates onReceivedTitle so that a title
	 * supplied by the caller is not overwritten.
	 */
	private var waitingForTitle: Boolean = false
	private var url: String? = null
	private var userAgent: String? = null
	
	/**
	 * Creates the client once and then reuses it, so setupWebView always gets the same instance.
	 */
	private fun obtainWebViewClient(): ImWebViewClient? {
		if (webViewClient == null) {
			webViewClient = ImWebViewClient(this)
		}
		return webViewClient
	}
	
	override fun getContentViewResId(): Int {
		return R.layout.im_activity_browser
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// The chrome client is null until setupWebView creates it; the picker result is passed on
		// so the pending file chooser callback is answered.
		webChromeClient?.handleActivityResult(requestCode, resultCode, data)
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		webView = findViewById(R.id.web_view)
		progressBar = findViewById(R.id.progress_bar)
		val intent = intent
		title = intent.getStringExtra(EXTRA_TITLE)
		url = intent.getStringExtra(EXTRA_URL)
		userAgent = intent.getStringExtra(EXTRA_USER_AGENT)
		// Must run after progressBar is bound, because creating the chrome client dereferences it
		// with !!.
		setupWebView(webView)

		if (!ImUtils.isEmpty(title)) {
			setToolbarTitle(title)
		} else {
			waitingForTitle = true
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		webView?.also { it.destroy() }
	}

	override fun onReceivedTitle(view: WebView?, title: String?) {
		if (waitingForTitle && StringUtil.isNotEmpty(title)) {
			this.setToolbarTitle(title)
		}
	}
	
	private fun setupWebView(webView: WebView?) {
		if (IMSdk.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true)
		}
		webView!!.clearCache(true)
		val chromeClient = obtainWebChromeClient()
		webView.webChromeClient = chromeClient
		VdsAgent.setWebChromeClient(webView, chromeClient)
		webView.webViewClient = obtainWebViewClient()!!
		
		val set = webView.settings
		set.javaScriptEnabled = true
		// Called right after JavaScript is enabled, so the named interfaces are removed before any
		// page loads.
		dealJavascriptLeak(webView)
		
		set.javaScriptCanOpenWindowsAutomatically = true
		set.allowFileAccess = false
		set.useWideViewPort = true
		set.loadWithOverviewMode = true
		set.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
		set.domStorageEnabled = true
		set.setSupportZoom(true)
		set.builtInZoomControls = true
		set.displayZoomControls = false
		set.databaseEnabled = true
		val appCacheDir = this.getDir("appcache", MODE_PRIVATE)
		set.setAppCachePath(appCacheDir.path)
		// Cached copies are served even when expired; the network is used only when no cached copy
		// exists.
		set.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
		}
		
		LogUtil.d("""
    ImBrowserActivity>>>>userAgent:$userAgent
    UserAgentString:${set.userAgentString}
    """.trimIndent())
		
		LogUtil.d("ImBrowserActivity>>>>url:$url,userAgent:$userAgent")
		
		// With an empty URL nothing loads, and the cookie step is skipped.
		if (!TextUtils.isEmpty(url)) {
			val hostName = Uri.parse(url).host
			LogUtil.d("ImBrowserActivity>>>>host:$hostName,userAgent:$userAgent")
			if (StringUtil.isNotEmpty(userAgent)) {
				// Appends the extra to the default agent, e.g. "Mozilla/5.0 ..." with "a=1&b=2"
				// becomes "Mozilla/5.0 ...; a=1&b=2".
				set.userAgentString = set.userAgentString + "; " + userAgent
				// The extra user agent part carries "&"-separated cookies for the page host
				val cookies = userAgent!!.split(Regex("&")).toTypedArray()
				
				LogUtil.d("ImBrowserActivity>>>>cookie:${cookies.contentToString()}")
				// Splitting a non-empty string yields at least one element, so the host check is
				// what decides; "a=1&b=2" stores "a=1" and "b=2" separately for the host.
				if (cookies.isNotEmpty() && StringUtil.isNotEmpty(hostName)) {
					for (cookie in cookies) {
						CookieManager.getInstance().setCookie(hostName, cookie)
					}
					// Cookies are persisted before loadUrl so the first request carries them;
					// releases before Lollipop go through CookieSyncManager.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						CookieManager.getInstance().flush()
					} else {
						CookieSyncManager.createInstance(this).sync()
					}
					LogUtil.d("ImBrowserActivity>>>>cookie:${CookieManager.getInstance().getCookie(url)}")
				}
			}
			
			val pageUrl = url!!
			webView.loadUrl(pageUrl)
			VdsAgent.loadUrl(webView, pageUrl)
		}
	}
	
	private fun obtainWebChromeClient(): WebChromeClient {
		if (webChromeClient == null) {
			webChromeClient = ImWebChromeClient(this, progressBar!!)
		}
		return webChromeClient!!
	}
	
	companion object {
		const val EXTRA_TITLE = "TITLE"
		const val EXTRA_URL = "URL"
		const val EXTRA_USER_AGENT = "USER_AGENT"
		
		/**
		 * 移除系统注入的隐藏 JavaScript 接口,防止通过这些接口在 WebView 中远程执行代码
		 */
		@JvmStatic
		fun dealJavascriptLeak(view: WebView?) {
			if (view == null) {
				return
			}
			try {
				view.removeJavascriptInterface("searchBoxJavaBridge_")
				view.removeJavascriptInterface("accessibility")
				view.removeJavascriptInterface("accessibilityTraversal")
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
		
		@JvmStatic
		fun startActivity(context: Context, bundle: Bundle?) {
			val intent = Intent(context, ImBrowserActivity::class.java)
			// An Application context has no task to join, so the activity has to be started in a
			// new task.
			if (context is Application) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}
			intent.putExtras(bundle!!)
			context.startActivity(intent)
		}
		
		@JvmStatic
		@JvmOverloads
		fun startActivity(context: Context, title: String?, url: String?, userAgent: String? = "") {
			val bundle = Bundle()
			bundle.apply {
				putString(EXTRA_TITLE, title)
				putString(EXTRA_URL, url)
				putString(EXTRA_USER_AGENT, userAgent)
			}
			startActivity(context, bundle)
		}
		
	}
}
