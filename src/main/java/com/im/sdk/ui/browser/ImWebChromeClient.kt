/*
 * Drives the browser's progress bar, forwards page titles to the hosting activity, and answers the
 * page's file chooser with one image picked through PictureSelector. onShowFileChooser stores the
 * WebView callback and opens the picker. The host must pass its onActivityResult to
 * handleActivityResult, which turns the first picked path into a file URI for deliverResult.
 * deliverResult answers whichever callback is pending, passing null when nothing was picked, and
 * then clears both callbacks so each request is answered once.
 */
package com.im.sdk.ui.browser

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.growingio.android.sdk.autoburry.VdsAgent
import com.im.sdk.IMSdk
import app.utils.LogUtil
import com.luck.picture.lib.PictureSelector
import com.im.sdk.utils.ImGlideEngine
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import app.utils.StringUtil
import java.io.File

class ImWebChromeClient(
	var activity: FragmentActivity,
	val progressBar: ProgressBar
) : WebChromeClient() {
	/**
	 * Set only when the activity implements IReceivedTitle; otherwise titles are dropped.
	 */
	private var receivedTitleListener: IReceivedTitle? = null
	private var filePathCallbacks: ValueCallback<Array<Uri>>? = null
	private var fileCallback: ValueCallback<Uri>? = null
	
	init {
		if (activity is IReceivedTitle) {
			this.receivedTitleListener = activity as IReceivedTitle
		}
	}
	
	fun openPictureSelector() {
		PictureSelector.create(activity)
			.openGallery(PictureMimeType.ofImage())
			.imageEngine(ImGlideEngine)
			.imageSpanCount(4)
			.selectionMode(PictureConfig.SINGLE)
			.isPreviewImage(true)
			.isCamera(true)
			.imageFormat(".png")
			.isZoomAnim(true)
			.isPreviewEggs(true)
			.minimumCompressSize(100)
			.forResult(PictureConfig.CHOOSE_REQUEST)
	}

	override fun onProgressChanged(view: WebView, newProgress: Int) {
		VdsAgent.onProgressChangedStart(view, newProgress)
		// At 100 the bar is hidden; below that it is shown again if hidden and set to the value,
		// so each new load brings it back.
		if (newProgress >= 100) {
			progressBar.visibility = View.GONE
			VdsAgent.onSetViewVisibility(progressBar, View.GONE)
		} else {
			if (progressBar.visibility == View.GONE) {
				progressBar.visibility = View.VISIBLE
				VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE)
			}
			progressBar.progress = newProgress
		}
		VdsAgent.onProgressChangedEnd(view, newProgress)
	}
	
	override fun onReceivedTitle(view: WebView, title: String?) {
		super.onReceivedTitle(view, title)
		if (StringUtil.isNotEmpty(title)) {
			this.receivedTitleListener?.onReceivedTitle(view, title)
		}
	}
	
	override fun onShowFileChooser(
		webView: WebView,
		filePathCallbacks: ValueCallback<Array<Uri>>,
		fileChooserParams: WebChromeClient.FileChooserParams
	): Boolean {
		this.filePathCallbacks = filePathCallbacks
		fileCallback = null
		openPictureSelector()
		// Returning true tells WebView that the chooser is handled and its callback will be
		// answered later.
		return true
	}

	fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		var result: Uri? = null
		val REQUEST_CODE_CHOOSE = 188
		// Any other request code, or a null intent, still reaches deliverResult with null, which
		// cancels the chooser.
		if (requestCode == REQUEST_CODE_CHOOSE && data != null) {
			val selectList = PictureSelector.obtainMultipleResult(data)
			// Only the first item is used, which matches the single-selection mode set in
			// openPictureSelector.
			val file = File(selectList[0].getPath())
			LogUtil.d("UploadFile>>>>file:${file}")
			result = Uri.fromFile(file);
		}
		deliverResult(result)
	}
	
	private fun deliverResult(result: Uri?) {
		if (this.filePathCallbacks != null) {
			if (result != null) {
				this.filePathCallbacks!!.onReceiveValue(arrayOf(result))
			} else {
				this.filePathCallbacks!!.onReceiveValue(null)
			}
		} else if (this.fileCallback != null) {
			if (result != null) {
				this.fileCallback!!.onReceiveValue(result)
			} else {
				this.fileCallback!!.onReceiveValue(null)
			}
		}
		this.filePathCallbacks = null
		this.fileCallback = null
	}
}
