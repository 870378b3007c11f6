package com.valvato.app.rosegal.order.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.NonNull
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fz.common.permissions.DslPermissionManager
import com.fz.common.permissions.PermissionCallbacksDSL
import com.fz.common.utils.ValueUtils
import com.fz.dialog.BaseDialogBuilder
import com.fz.dialog.BottomDialogFragment
import com.fz.multistateview.MultiStateView
import com.valvato.app.rosegal.RosegalApplication
import com.valvato.app.rosegal.databinding.DialogCancelPayFeedbackBinding
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.ImagePickerHelper
import com.valvato.app.rosegal.util.NoOpLog
import com.valvato.app.rosegal.util.WebViewUtil
import com.rosegal.R
import logging.Logger
import media.MediaItem
import app.network.AppApi
import app.support.ToastHelper
import app.support.CollectionUtils

/**
 * The dialog is itself the layout listener, so the add and remove calls pass the same instance and
 * the remove call matches the add.
 */
class CancelPayFeedbackDialog : BottomDialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    val binding: DialogCancelPayFeedbackBinding by viewBinding(DialogCancelPayFeedbackBinding::bind)
    private var onSubmitListener: OnSubmitListener? = null
    /**
     * The first visible height measured, used as the baseline; 0 means nothing has been measured
     * yet.
     */
    private var windowHeight = 0
    private var imagePickerHelper: ImagePickerHelper? = null
    /**
     * The pending answer to the page's file input. Each path that answers it also clears it, so
     * the page can open its chooser again.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var orderSn: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the order number stored by Builder.createArguments and uses an empty string when
        // it is missing.
        orderSn = bundle.getString(KEY_ORDER_SN, "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_cancel_pay_feedback, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops layout callbacks from reaching this fragment after its view and binding are gone.
        removeGlobalLayoutListener()
    }

    override fun onGlobalLayout() {
        // The listener is removed first so that the requestLayout below does not call this method
        // again in a loop. It is added back 50 ms later.
        removeGlobalLayoutListener()
        val r = Rect()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.decorView?.getWindowVisibleDisplayFrame(r)
            }
        }
        // If the dialog or its window is null, r stays empty and newHeight is 0.
        val newHeight = r.height()
        if (windowHeight == 0) {
            windowHeight = newHeight
        }
        val webView = binding.webView
        // Example: baseline 1800, a keyboard shrinks the visible height to 1000, so the WebView
        // gets 1000 and scrolls down. When the height returns to 1800, it matches the baseline and
        // the WebView goes back to MATCH_PARENT.
        if (webView.layoutParams.height != newHeight) {
            if (windowHeight == newHeight) {
                webView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                webView.layoutParams.height = newHeight
                webView.scrollTo(0, newHeight)
            }
            webView.requestLayout()
        }
        webView.postDelayed({ addGlobalLayoutListener() }, 50)
        Logger.debug("CancelPayFeedbackDialog>>>mWindowHeight:$windowHeight,height:$newHeight")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding
        WebViewUtil.configureWebView(mContext, binding.webView)
        // The loading state stays until CustomWebChromeClient sees progress reach 100.
        binding.multiStateView.showLoading()
        binding.webView.webChromeClient = CustomWebChromeClient(binding.multiStateView)
        binding.webView.webViewClient = CustomWebViewClient()
        // The load is deferred until the WebView has been laid out. If afStatus is null, nothing
        // is loaded and the loading state remains.
        binding.webView.post {
            val afStatus = RosegalApplication.getInstance2().afStatus
            if (afStatus != null) {
                binding.webView.loadUrl(appendOrderSnToUrl(afStatus))
            }
        }
        // Picker results are routed to onImageSelectedListener, which answers filePathCallback.
        imagePickerHelper = ImagePickerHelper(this).apply {
            setCallback(this@CancelPayFeedbackDialog::onImageSelectedListener)
        }
        addGlobalLayoutListener()
    }

    /**
     * Examples with orderSn 7: "h/p" becomes "h/p?order_sn=7", "h/p?a=1" becomes
     * "h/p?a=1&order_sn=7", and "h/p?" becomes "h/p?order_sn=7". orderSn is appended without
     * encoding.
     */
    private fun appendOrderSnToUrl(url: String): String {
        val sb = StringBuilder(url)
        val isLastTag = sb.indexOf("?") == -1
        var endsWithTag = false
        if (isLastTag) {
            sb.append("?")
        } else {
            endsWithTag = url.endsWith("?")
        }
        // An ampersand is added only when a query already exists and the URL does not end right
        // after "?".
        if (!endsWithTag && !isLastTag) {
            sb.append("&")
        }
        sb.append("order_sn=")
        sb.append(orderSn)

        return sb.toString()
    }

    private fun addGlobalLayoutListener() {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
            }
        }
    }

    private fun removeGlobalLayoutListener() {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun pickImageFromGallery() {
        // Does nothing if it runs before onViewCreated has created the helper.
        if (imagePickerHelper != null) {
            imagePickerHelper!!.pickImages()
        }
    }
    @SuppressLint("CheckResult")
    private fun takePicByCamera() {

        // Both permissions are asked for together. The image permission is READ_MEDIA_IMAGES on
        // API 33 and above, and READ_EXTERNAL_STORAGE below that.
        val REQ_PERMISSIONS =arrayOf(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES else
                Manifest.permission.READ_EXTERNAL_STORAGE
            ,Manifest.permission.CAMERA
        )

        val d = PermissionCallbacksDSL()
        // When permission is granted, the camera opens and filePathCallback is left pending for
        // the selection result.
        d.onGranted {
            if (imagePickerHelper != null) {
                imagePickerHelper!!.launchCamera()
            }
        }
        // A denial, once or for good, answers the page's file input so that it can open again.
        val onDenied: (List<String>) -> Unit = {
            ToastHelper.showShortResource(R.string.need_camera_permission)
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }
        }
        d.onDenied(onDenied)
        d.onNeverAskAgain(onDenied)
        DslPermissionManager.requestPermissions(this, d, *REQ_PERMISSIONS)
    }

    /**
     * Only the first item is passed to the page. An empty list answers null, which cancels the
     * page's file input.
     */
    private fun onImageSelectedListener(list: List<MediaItem>) {
        if (filePathCallback != null) {
            if (CollectionUtils.isNotEmpty(list)) {
                try {
                    filePathCallback!!.onReceiveValue(arrayOf(list[0].uri))
                    filePathCallback = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }
        }
    }

    /**
     * Backing out or tapping Cancel answers the page with null. Picking an item hands off to the
     * gallery or camera path and keeps the callback pending.
     */
    private fun showImageSourceDialog() {
        val items = arrayOf(
            resources.getString(R.string.text_choose_images),
            resources.getString(R.string.text_take_photos)
        )
        AlertDialog.Builder(mContext)
            .setCancelable(true)
            .setOnCancelListener {
                if (filePathCallback != null) {
                    filePathCallback!!.onReceiveValue(null)
                    filePathCallback = null
                }
            }
            .setItems(items) { _, which ->
                if (which == 0) {
                    pickImageFromGallery()
                } else {
                    takePicByCamera()
                }
            }
            .setPositiveButton(
                resources.getString(R.string.text_cancel)
            ) { dialog, _ ->
                if (filePathCallback != null) {
                    filePathCallback!!.onReceiveValue(null)
                    filePathCallback = null
                }
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Called after the dialog closes when the page sends actionType 1.
     */
    interface OnSubmitListener {
        fun onSubmit()
    }

    /**
     * The order number goes into the arguments, but the listener is a plain field set in show, so
     * only the instance that was shown holds it.
     */
    class Builder(context: Context, fragmentManager: FragmentManager, clazz: Class<CancelPayFeedbackDialog>) : BaseDialogBuilder<CancelPayFeedbackDialog, Builder>(
        context, fragmentManager, clazz
    ) {
        private var onSubmitListener: OnSubmitListener? = null
        private var orderSn: String = ""
        fun setOnSubmitListener(onSubmitListener: OnSubmitListener): Builder {
            this.onSubmitListener = onSubmitListener
            return this
        }

        fun setOrderSn(orderSn: String): Builder {
            this.orderSn = orderSn
            return this
        }

        override fun createArguments(): Bundle {
            val args = Bundle()
            args.putString(KEY_ORDER_SN, orderSn)
            return args
        }

        /**
         * The listener is assigned before super.show, so it is in place before the page loads.
         */
        override fun show(fragment: CancelPayFeedbackDialog): CancelPayFeedbackDialog {
            fragment.onSubmitListener = onSubmitListener
            return super.show(fragment)
        }
    }

    inner class CustomWebViewClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val low = url.lowercase()
            NoOpLog.logInfo("shouldOverrideUrlLoading>>>>url:$url")
            val actionScheme = "webaction://"
            if (low.startsWith(actionScheme)) {
                if (low.contains("joinlater")) {
                    when (ValueUtils.toInt(
                        CommonUtils.getUrlParamDecoded(
                            "actionType",
                            url, true
                        )
                    )) {
                        0 -> dismissAllowingStateLoss()
                        1 -> {
                            dismissAllowingStateLoss()
                            if (onSubmitListener != null) {
                                onSubmitListener!!.onSubmit()
                            }
                        }
                        else -> {}
                    }
                }
                return true
            }
            // All other URLs get the default WebView handling.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

      inner class CustomWebChromeClient(private val multiStateView: MultiStateView) :
        WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Any value below 100 leaves the loading state on screen.
            if (newProgress == 100) {
                multiStateView.showContent()
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onShowFileChooser(
            webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams
        ): Boolean {
            // A new request replaces any callback that is still pending.
            this@CancelPayFeedbackDialog.filePathCallback = filePathCallback
            showImageSourceDialog()
            // Returning true tells the WebView that this code will answer the callback.
            return true
        }
    }

    companion object {
        /**
         * The same key links Builder.createArguments to the read in onCreate.
         */
        const val KEY_ORDER_SN = "ORDER_SN"

        @JvmStatic
        @NonNull
        fun newBuilder(context: Context): Builder {
            // Throws IllegalArgumentException when the context is not a FragmentActivity, since
            // the activity's support fragment manager is needed.
            require(context is FragmentActivity) { "Context must be extends FragmentActivity" }
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            return Companion.createBuilderWithManager(context, fragmentManager)
        }

        @NonNull
        fun createBuilderWithManager(
            context: Context,
            fragmentManager: FragmentManager
        ): Builder {
            return Builder(context, fragmentManager, CancelPayFeedbackDialog::class.java)
        }
    }

}
