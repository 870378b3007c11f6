/*
 * Runs the chat's function panel. The init block fills rv_functions with a four-column grid whose
 * taps return to this class through IFunctionListener. Each action hides the panel, then opens its
 * screen on the host activity: the order sheet, the single-image gallery picker, the email dialog
 * or the rating dialog. Once onDestroy clears the activity, these screens are no longer opened.
 */
package com.im.sdk.ui.helper

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.im.sdk.R
import com.im.sdk.intf.IFunctionListener
import com.im.sdk.ui.ChattingActivity
import com.im.sdk.ui.component.OrdersComponent
import com.im.sdk.ui.dialog.EmailDialogFragment
import com.im.sdk.ui.dialog.EvaluateDialogFragment
import com.im.sdk.ui.helper.adapter.ImFunctionAdapter
import com.im.sdk.utils.ImGlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

/**
 * The chat's function panel (ll_functions): pick an order, send an image, mail the transcript,
 * rate the agent.
 */
class ChattingFunctionsHelper(private var activity: ChattingActivity?, private var loadingDialogHelper: LoadingDialogHelper) :
    IFunctionListener {
    /**
     * Looked up once at construction. If the layout lacks ll_functions, showPanel and hidePanel do
     * nothing and isShown stays false.
     */
    private val panel: View? = activity?.findViewById(R.id.ll_functions)
    var isShown = false
        private set

    init {
        activity?.let { host ->
            host.findViewById<RecyclerView>(R.id.rv_functions)?.apply {
                layoutManager = GridLayoutManager(host, 4)
                adapter = ImFunctionAdapter(host).also { it.setListener(this@ChattingFunctionsHelper) }
            }
        }
    }

    fun showPanel() {
        activity?.hideKeyboardOnRoot()
        panel?.let {
            it.visibility = View.VISIBLE
            isShown = true
        }
    }

    fun hidePanel() {
        panel?.let {
            it.visibility = View.GONE
            isShown = false
        }
    }

    /** The agent asked for a rating, or the visitor chose to rate. */
    fun showSurvey() {
        val host = activity ?: return
        // A finishing activity gets no rating dialog.
        if (host.isFinishing) return
        val dialog = EvaluateDialogFragment()
        dialog.setOnEvaluateClickListener(host)
        dialog.show(host.supportFragmentManager, "EvaluateDialogFragment")
    }

    override fun selectOrder() {
        val host = activity ?: return
        hidePanel()
        val component = OrdersComponent()
        // The host activity receives the order the visitor picks.
        component.setOrderListListener(host)
        component.show(host.supportFragmentManager, "OrdersComponent")
    }

    override fun selectAttachment() {
        val host = activity ?: return
        hidePanel()
        // The picked image comes back to the host's onActivityResult under the request code
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(host)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImGlideEngine)
            .selectionMode(PictureConfig.SINGLE)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun sendEmail() {
        val host = activity ?: return
        hidePanel()
        val dialog = EmailDialogFragment()
        dialog.setOnSendClickListener(host)
        dialog.show(host.supportFragmentManager, "EmailDialogFragment")
    }

    override fun onEvaluate() {
        hidePanel()
        showSurvey()
    }

    fun onDestroy() {
        // Drops only the activity reference. The panel view and loadingDialogHelper are still
        // held.
        activity = null
    }
}
