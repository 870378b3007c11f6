/*
 * Collects service feedback and passes it to an OnEvaluateClickListener: a Yes/No choice from two
 * CheckedTextViews kept as an exclusive pair, a star rating and optional text. onCreateDialog
 * inflates the layout into dialogView, which getView returns, so all view lookups read it. It also
 * wires the choice and rating listeners and keeps the AlertDialog, whose positive button onStart
 * then takes. The button is enabled only when a choice is made and the rating is non-zero, and the
 * listeners keep that state current. Submit runs through onClick(dialog, which), which closes the
 * dialog only when its checks pass.
 */
package com.im.sdk.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRatingBar
import com.fz.common.utils.KeyboardUtils
import com.fz.dialog.BaseDialogFragment
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.utils.showToast
import network.NetworkUtil

class EvaluateDialogFragment :BaseDialogFragment(), View.OnClickListener,
    DialogInterface.OnClickListener {
    /**
     * Kept so that onStart can reach the positive button; only onCreateDialog sets it.
     */
    private var alertDialog: AlertDialog?=null
    private var evaluateListener:OnEvaluateClickListener?=null
    override fun getView(): View? {
        return dialogView
    }
    private var dialogView:View?=null
    fun getPositiveButton(): TextView? {
        return positiveButton
    }

    /**
     * Null until onStart, so getPositiveButton returns null and the listeners' updates to the
     * button do nothing before the dialog is shown.
     */
    private var positiveButton: TextView? = null
    /**
     * AlertDialog buttons exist only once the dialog is shown, which has happened by onStart.
     * Submit is enabled here only for a yes/no choice and a non-zero rating.
     */
    override fun onStart() {
        super.onStart()
        alertDialog?.let {
            positiveButton = it.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.isEnabled = (view?.findViewById<CheckedTextView?>(R.id.ctvYes)?.isChecked == true
                    || view?.findViewById<CheckedTextView?>(R.id.ctvNo)?.isChecked == true)
                    && view?.findViewById<RatingBar?>(R.id.ratingBar)?.rating != 0f
            // Replacing the button's own listener stops AlertDialog from closing on every press,
            // so a zero rating or no network leaves the dialog open.
            positiveButton?.setOnClickListener { _ -> onClick(it, DialogInterface.BUTTON_POSITIVE) }
        }
    }

    fun setOnEvaluateClickListener(onEvaluateClickListener: OnEvaluateClickListener?) {
        this.evaluateListener = onEvaluateClickListener
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(mContext, R.style.IMEvaluateDialogStyle)
        val inflater = LayoutInflater.from(mContext)
        dialogView=createDialogView(inflater)
        // Must come after dialogView is assigned, because bindClickListeners finds its widgets
        // through view.
        bindClickListeners()
        builder.setView(dialogView)
        builder.setPositiveButton(R.string.im_dialog_submit,this)
        builder.setNegativeButton(R.string.im_dialog_cancel) { _, _ ->
            dismissAllowingStateLoss()
        }
        return builder.create().also {
            alertDialog = it
        }
    }

    fun createDialogView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.im_dialog_evaluate_the_service, null, false)
    }

    fun bindClickListeners() {
        view?.findViewById<CheckedTextView?>(R.id.ctvYes)?.setOnClickListener(this)
        view?.findViewById<CheckedTextView?>(R.id.ctvNo)?.setOnClickListener(this)
        // While no choice is made, the button is left as it is. For example, a rating of 3 given
        // before picking Yes keeps the button disabled until the Yes tap checks the rating again.
        view?.findViewById<AppCompatRatingBar?>(R.id.ratingBar)?.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, _, _ ->
            if (view?.findViewById<CheckedTextView?>(R.id.ctvNo)?.isChecked == true
                || view?.findViewById<CheckedTextView?>(R.id.ctvYes)?.isChecked == true) {
                positiveButton?.isEnabled = ratingBar.rating != 0f
            }
        }
    }
    override fun onClick(v: View) {
        when (v.id) {
            // A tap on the option that is already checked changes nothing. Otherwise the pair
            // swaps and the button follows the rating, so Yes with a rating of 0 stays disabled.
            R.id.ctvYes -> if (view?.findViewById<CheckedTextView?>(R.id.ctvYes)?.isChecked != true) {
                view?.findViewById<CheckedTextView?>(R.id.ctvYes)?.isChecked = true
                view?.findViewById<CheckedTextView?>(R.id.ctvNo)?.isChecked = false
                positiveButton?.let {
                    it.isEnabled =
                        view?.findViewById<RatingBar?>(R.id.ratingBar)?.rating != 0f
                }
            }
            R.id.ctvNo -> if (view?.findViewById<CheckedTextView?>(R.id.ctvNo)?.isChecked != true) {
                view?.findViewById<CheckedTextView?>(R.id.ctvNo)?.isChecked = true
                view?.findViewById<CheckedTextView?>(R.id.ctvYes)?.isChecked = false
                positiveButton?.let {
                    it.isEnabled =
                        view?.findViewById<RatingBar?>(R.id.ratingBar)?.rating != 0f
                }
            }
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Passes when either option is checked. Because the test is != false, a widget lookup that
        // yields null passes too.
        if (view?.findViewById<CheckedTextView?>(R.id.ctvYes)?.isChecked != false || view?.findViewById<CheckedTextView?>(
                R.id.ctvNo
            )?.isChecked != false
        ) {
            if (view?.findViewById<AppCompatRatingBar?>(R.id.ratingBar)?.rating ==0f) {
                mContext.showToast(IMSdk.instance().imSdkTips.rating_input_empty?:getString(R.string.im_rating_input_empty))
                return
            }
            if (!NetworkUtil.isNetworkAvailable(mContext)){
                // Returns without a message and without dismissing, so the dialog stays open.
                return
            }
            if (evaluateListener != null) {
                // The last argument is true for Yes and false for No, and a missing rating bar is
                // sent as 0f.
                evaluateListener!!.onEvaluateClick( view?.findViewById<EditText?>(R.id.edtContent)?.text?.toString(),
                    view?.findViewById<AppCompatRatingBar?>(R.id.ratingBar)?.rating?:0f,
                    view?.findViewById<CheckedTextView?>(R.id.ctvYes)?.isChecked == true)
            }
            KeyboardUtils.hideSoftInput(view?.findViewById<EditText?>(R.id.edtContent))
            dismissAllowingStateLoss()
        } else {
            // Reached when neither option is checked.
            mContext.showToast(IMSdk.instance()?.imSdkTips?.choose_yes_no?:getString(R.string.im_evaluate_selected_error))
        }
    }

    /**
     * Receives the free text, which may be null, the rating, and whether Yes was chosen.
     */
    interface OnEvaluateClickListener {
        fun onEvaluateClick(content: String?, rating: Float, isChecked: Boolean)
    }
}
