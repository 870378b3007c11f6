/*
 * Shows a prompt with a message and an email field, and passes a trimmed, valid address to an
 * OnSendClickListener when the positive button is pressed. onCreate resolves the message text
 * first. onCreateDialog then inflates the layout into dialogView, which getView returns, so every
 * view lookup here reads that layout. The field is pre-filled from IMSdk.email when that is not
 * empty.
 */
package com.im.sdk.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.fz.common.utils.KeyboardUtils
import com.fz.dialog.BaseDialogFragment
import com.im.sdk.IMSdk
import com.im.sdk.R
import com.im.sdk.utils.showToast
import network.NetworkUtil
import app.utils.StringUtil

class EmailDialogFragment : BaseDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Resolved in onCreate, which runs before onCreateDialog reads it for setMessage.
     */
    private var messageText: String ?= null
    private var sendListener: OnSendClickListener?=null
    private var dialogView:View?=null
    fun setOnSendClickListener(click: OnSendClickListener?){
        sendListener = click
    }

    /**
     * Returns the inflated dialog layout, so view in this class means dialogView; it is null until
     * onCreateDialog has run.
     */
    override fun getView(): View? {
        return dialogView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(mContext, R.style.IMDefaultAlertDialogStyle)
        val inflater = LayoutInflater.from(context)
        dialogView = createDialogView(inflater)

        dialogBuilder.setTitle(R.string.im_title_prompt)
        dialogBuilder.setMessage(messageText)
        // Must come after dialogView is assigned, because fillDefaultEmail finds the field through
        // view.
        fillDefaultEmail()
        dialogBuilder.setView(view)
        dialogBuilder.setPositiveButton(R.string.im_dialog_yes,this)
        dialogBuilder.setNegativeButton(R.string.im_dialog_no) { _, _ ->
            dismissAllowingStateLoss()
        }
        return dialogBuilder.create()
    }

    fun createDialogView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.im_dialog_email, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageText = IMSdk.instance()?.imSdkTips?.submit_send_email?:getString(R.string.im_email_content)
    }
    fun fillDefaultEmail() {
        if (StringUtil.isNotEmpty(IMSdk.email)) {
            view?.findViewById<EditText>(R.id.edtContent)?.setText(IMSdk.email)
            // Puts the cursor after the pre-filled text, at the end of the address.
            view?.findViewById<EditText>(R.id.edtContent)?.setSelection(view?.findViewById<EditText>(R.id.edtContent)?.text?.length?:0)
        }
    }
    override fun onClick(dialog: DialogInterface, which: Int) {
        val result = view?.findViewById<EditText>(R.id.edtContent)!!.text.toString()
        // Trims every char at or below space, so input of only spaces counts as empty and the
        // method returns before reaching the dismiss call.
        val emailContent = result.trim { it <= ' ' }
        if (emailContent.isEmpty()) {
            mContext.showToast(IMSdk.instance()?.imSdkTips?.email_input_empty?:getString(R.string.im_email_input_empty))
            return
        }
        if (StringUtil.isEmail(emailContent)) {
            //通过验证
            if (NetworkUtil.isNetworkAvailable(mContext)){
                sendListener?.onSendClick(emailContent)
            }
        } else { //验证不通过
            mContext.showToast(R.string.im_email_no_match)
        }
        KeyboardUtils.hideSoftInput(view?.findViewById<EditText>(R.id.edtContent))
        dismissAllowingStateLoss()
    }
    interface OnSendClickListener {
        fun onSendClick(email: String?)
    }
}
