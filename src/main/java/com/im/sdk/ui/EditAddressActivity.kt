/*
 * Lets the user edit a shipping address passed in by intent, and returns the edited fields as the
 * activity result. onCreate reads button labels, tips and the address map from the intent extras
 * and fills the form. The getters below read each field straight from its view on every access.
 * Confirm runs validateForm, then shows a dialog with the address joined into one line. Only the
 * dialog's yes button builds the result map, sets RESULT_OK with it and finishes, while cancel
 * sets RESULT_CANCELED and finishes without data.
 */
package com.im.sdk.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.fz.common.utils.objectToString
import com.growingio.android.sdk.instrumentation.Instrumented
import com.im.sdk.R
import com.im.sdk.utils.showToast
import com.im.sdk.widget.CompoundDrawablesClickHelper
import com.im.sdk.widget.HelpEditText

import app.utils.StringUtil

class EditAddressActivity : IMToolbarActivity(), View.OnClickListener {

    /**
     * Intent extra keys: callers put labels, tips, ids and the address map under these, and the
     * result Intent carries its data under EXTRA_ADDRESS_INFO and EXTRA_MESSAGE.
     */
    companion object {
        const val EXTRA_CONFIRM = "CONFIRM"
        const val EXTRA_CANCEL = "CANCEL"
        const val EXTRA_NO = "NO"
        const val EXTRA_YES = "YES"
        const val EXTRA_DIALOG_TITLE = "DIALOG_TITLE"
        const val EXTRA_PROCESSING = "PROCESSING"
        const val EXTRA_TITLE_TIPS = "TITLE_TIPS"
        const val EXTRA_TEXT_TIPS = "TEXT_TIPS"
        const val EXTRA_ORDER_SN = "ORDER_SN"
        const val EXTRA_FORM_ID = "FORM_ID"
        @JvmField val EXTRA_ADDRESS_INFO = "ADDRESS_INFO"
        const val EXTRA_MESSAGE = "MESSAGE"
    }

    override fun getToolbarTitle(): CharSequence = getString(R.string.im_text_edit_address_title)

    override fun getContentViewResId(): Int = R.layout.im_activity_edit_address

    /**
     * Labels and texts copied from the intent in onCreate; each stays null when its extra is
     * absent, and a null label is passed as it is to the button or dialog.
     */
    var confirmText: String? = null
    var cancelText: String? = null
    var noText: String? = null
    var yesText: String? = null
    var dialogTitle: String? = null
    var processingText: String? = null

    var tipsText: String? = null

    /**
     * Carried unchanged from the intent into the result map, as formId and orderNo.
     */
    var orderSn: String? = null
    var formId: String? = null
    /**
     * Address map from the caller; its keys match those written back into the result, so a round
     * trip keeps the same shape.
     */
    var addressInfo: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Each getter re-reads its view on every access, so the dialog callback sees the text as it is
     * when yes is tapped; a null from StringUtil.getText becomes an empty string.
     */
    val nickName: String
        get() = StringUtil.getText(findViewById<EditText>(R.id.etNickName)) ?: ""
    /**
     * Address Line 1
     */
    val addressLine1: String
        get() = StringUtil.getText(findViewById<EditText>(R.id.etAddressLine1)) ?: ""
    /**
     * Address Line 2
     */
    val addressLine2: String
        get() = StringUtil.getText(findViewById<EditText>(R.id.etAddressLine2)) ?: ""
    /**
     * City
     */
    val city: String
        get() = StringUtil.getText(findViewById<EditText>(R.id.etCity)) ?: ""
    /**
     * State or Province
     */
    val state: String
        get() = StringUtil.getText(findViewById<EditText>(R.id.etState)) ?: ""
    /**
     * Postal Code
     */
    val postalCode: String
        get() = StringUtil.getText(findViewById<EditText>(R.id.etPostalCode)) ?: ""
    /**
     * County
     */
    val county: String
        get() = StringUtil.getText(findViewById<HelpEditText>(R.id.etCounty)) ?: ""
    /**
     * Phone
     */
    val phone: String
        get() = StringUtil.getText(findViewById<EditText>(R.id.etPhone)) ?: ""
    /**
     * Taken from addressInfo and never edited on this screen; it goes back unchanged in the
     * result, next to the displayed country name.
     */
    var countryCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // IMToolbarActivity.onCreate inflates this layout into its content frame, so the
        // findViewById calls below only work after this call.
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.btnCancel)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnConfirm)?.setOnClickListener(this)
        findViewById<HelpEditText>(R.id.etCounty)?.setDrawableClickListener(object : CompoundDrawablesClickHelper.DrawableClickListener {
            override fun onClick(target: CompoundDrawablesClickHelper.DrawableClickListener.DrawablePosition) {
                // Only a tap on the end drawable of the country field toggles the tips text; taps
                // on other drawable positions are ignored.
                if (target == CompoundDrawablesClickHelper.DrawableClickListener.DrawablePosition.END) {
                    //切换显示与隐藏
                    var visible = findViewById<TextView>(R.id.tvCountyTips).visibility
                    findViewById<TextView>(R.id.tvCountyTips).visibility = if (visible == View.GONE) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }

        })
        intent.run {
            // With no extras at all the form stays blank and the buttons keep their layout text.
            if (extras != null) {
                tipsText = getStringExtra(EXTRA_TEXT_TIPS)

                confirmText = getStringExtra(EXTRA_CONFIRM)
                cancelText = getStringExtra(EXTRA_CANCEL)
                noText = getStringExtra(EXTRA_NO)
                yesText = getStringExtra(EXTRA_YES)
                dialogTitle = getStringExtra(EXTRA_DIALOG_TITLE)
                processingText = getStringExtra(EXTRA_PROCESSING)
                findViewById<Button>(R.id.btnCancel)?.text = cancelText
                findViewById<Button>(R.id.btnConfirm)?.text = confirmText
                val titleTips = getStringExtra(EXTRA_TITLE_TIPS)
                // Tips replace the layout text only when non-empty, so a missing extra keeps the
                // default wording.
                if (StringUtil.isNotEmpty(titleTips)) {
                    findViewById<TextView>(R.id.tvAddressTips)?.text = titleTips
                }
                if (StringUtil.isNotEmpty(tipsText)) {
                    findViewById<TextView>(R.id.tvCountyTips)?.text = tipsText
                }
                formId = getStringExtra(EXTRA_FORM_ID)
                orderSn = getStringExtra(EXTRA_ORDER_SN)
                // A missing address extra yields an empty map, so each field gets whatever
                // objectToString returns for a missing key.
                addressInfo = getSerializableExtra(EXTRA_ADDRESS_INFO) as MutableMap<String, Any?>?
                        ?: mutableMapOf()

                countryCode = this@EditAddressActivity.objectToString(addressInfo["countryCode"])

                findViewById<EditText>(R.id.etNickName)?.setText(this@EditAddressActivity.objectToString(addressInfo["consigneeName"]))
                // Puts the cursor at the end of the prefilled name.
                findViewById<EditText>(R.id.etNickName)?.setSelection(findViewById<EditText>(R.id.etNickName).text.length)
                findViewById<EditText>(R.id.etAddressLine1)?.setText(this@EditAddressActivity.objectToString(addressInfo["addressLine1"]))
                findViewById<EditText>(R.id.etAddressLine2)?.setText(this@EditAddressActivity.objectToString(addressInfo["addressLine2"]))
                findViewById<EditText>(R.id.etCity)?.setText(this@EditAddressActivity.objectToString(addressInfo["city"]))
                findViewById<EditText>(R.id.etState)?.setText(this@EditAddressActivity.objectToString(addressInfo["province"]))
                findViewById<EditText>(R.id.etPostalCode)?.setText(this@EditAddressActivity.objectToString(addressInfo["postalCode"]))
                findViewById<HelpEditText>(R.id.etCounty)?.setText(this@EditAddressActivity.objectToString(addressInfo["countryName"]))
                //不允许修改的的addressInfo.countryCode
                findViewById<HelpEditText>(R.id.etCounty)?.isFocusable = false
                // Not focusable but still clickable, so the field takes no typing while taps still
                // reach the drawable listener set above.
                findViewById<HelpEditText>(R.id.etCounty)?.isClickable = true
                findViewById<EditText>(R.id.etPhone)?.setText(this@EditAddressActivity.objectToString(addressInfo["phoneNumber"]))
            }
        }
    }

    @Instrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCancel -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.btnConfirm -> {
                // A failed validation has already shown a toast naming the first empty field, so
                // nothing else happens here.
                if (validateForm()) {
                    val address = StringBuilder(nickName).append(" ").append(addressLine1)
                    // Local copy, so the emptiness check and the append use a single read of the
                    // view.
                    val addressLine2 = this.addressLine2
                    if (StringUtil.isNotEmpty(addressLine2)) {
                        address.append(",").append(addressLine2)
                    }
                    address.append(" ").append(city).append(" ").append(state).append(" ").append(postalCode).append(" ").append(county).append(" ").append(phone)
                    // The no button only closes the dialog and leaves the user on the form to keep
                    // editing.
                    AlertDialog.Builder(this@EditAddressActivity)
                            .setTitle(dialogTitle)
                            .setMessage(address)
                            .setNegativeButton(noText, null)
                            .setPositiveButton(yesText) { dialog, _ ->
                                val result = hashMapOf(
                                        "formId" to formId,
                                        "orderNo" to orderSn,
                                        "consigneeName" to nickName,
                                        "phoneNumber" to phone,
                                        "province" to state,
                                        "city" to city,
                                        "countryCode" to countryCode,
                                        "countryName" to county,
                                        "postalCode" to postalCode,
                                        "addressLine1" to addressLine1,
                                        "addressLine2" to addressLine2,
                                        "inputCount" to 1
                                )
                                // The result holds the current field values plus the ids from the
                                // intent, not any other keys of addressInfo; inputCount is always
                                // 1.
                                Intent()
                                        .putExtra(EXTRA_ADDRESS_INFO, result)
                                        .putExtra(EXTRA_MESSAGE, processingText)
                                        .let {
                                            // The caller gets the map under EXTRA_ADDRESS_INFO and
                                            // processingText under EXTRA_MESSAGE.
                                            setResult(Activity.RESULT_OK, it)
                                        }
                                // finish comes after setResult, so the result set here is the one
                                // delivered.
                                finish()
                            }.show()
                }
            }
        }
    }

    /**
     * A missing view counts as empty, so validation fails instead of passing over an absent field.
     */
    fun isEmpty(editText: EditText?): Boolean {
        return editText?.text?.isEmpty() ?: true
    }

    fun validateForm(): Boolean {
        when {
            isEmpty(findViewById(R.id.etNickName)) -> showToast(R.string.im_tips_nick_name_is_empty)
            isEmpty(findViewById(R.id.etAddressLine1)) -> showToast(R.string.im_tips_address_line1_is_empty)
            isEmpty(findViewById(R.id.etState)) -> showToast(R.string.im_tips_state_is_empty)
            isEmpty(findViewById(R.id.etCity)) -> showToast(R.string.im_tips_city_is_empty)
            isEmpty(findViewById(R.id.etCounty)) -> showToast(R.string.im_tips_county_is_empty)
            isEmpty(findViewById(R.id.etPhone)) -> showToast(R.string.im_tips_phone_number_is_empty)
            isEmpty(findViewById(R.id.etPostalCode)) -> showToast(R.string.im_tips_postal_code_is_empty)
            else -> return true
        }
        // Reached only after one of the branches above has shown its toast.
        return false
    }
}
