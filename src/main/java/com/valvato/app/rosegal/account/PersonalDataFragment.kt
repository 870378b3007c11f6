/*
 * Shows the signed-in user's profile (names, nickname, phone, birthday, gender and avatar) and
 * sends edits to the server. loadUserInfo reads stored values from SharedPrefs and
 * UserSessionHelper into the inputs and keeps them as baselines. Radio, birthday-picker and
 * image-picker callbacks write the user's choices into fields. saveProfile validates the form,
 * compares it with the baselines, posts a JSON payload through RxJava and finishes the activity on
 * success. The event-bus registration from initView to onDestroyView lets a user-info refresh
 * reload the form.
 */
package com.valvato.app.rosegal.account

import android.Manifest
import android.content.DialogInterface
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import butterknife.BindArray
import butterknife.BindDimen
import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnClick
import butterknife.OnFocusChange
import butterknife.OnTextChanged

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.fz.common.permissions.DslPermissionManager
import com.fz.common.permissions.PermissionCallbacksDSL
import com.fz.common.utils.getFileFromContextCopy
import com.valvato.app.rosegal.base.RGBaseFragment
import com.valvato.app.rosegal.entitys.ImageErrorBean
import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.glide.ImageLoader
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper
import com.valvato.app.rosegal.remote.config.RequestParam
import com.valvato.app.rosegal.util.CommonUtils
import com.valvato.app.rosegal.util.ImagePickerHelper
import com.valvato.app.rosegal.util.NetworkUtils
import com.valvato.app.rosegal.util.SharedPrefs
import com.google.android.material.textfield.TextInputLayout

import app.api.ServiceLocator
import app.support.CollectionUtils
import com.rosegal.R
import app.events.EventBusManager
import app.events.GetUserInfoSuccessEvent
import media.MediaItem
import app.network.crypto.AsyncLoadTask
import app.support.BitmapUtils
import com.valvato.app.rosegal.util.StringUtils
import app.support.ToastHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * ButterKnife fills the annotated views, array and dimensions; initView and every handler here
 * read them, so they must be bound before initView runs.
 */
class PersonalDataFragment : RGBaseFragment() {
    @BindView(R.id.female_radiobutton)
    lateinit var femaleRadiobutton: RadioButton
    @BindView(R.id.privacy_radiobutton)
    lateinit var privacyRadiobutton: RadioButton
    @BindView(R.id.male_radiobutton)
    lateinit var maleRadiobutton: RadioButton
    @BindView(R.id.et_last_name)
    lateinit var etLastName: EditText
    @BindView(R.id.et_first_name)
    lateinit var etFirstName: EditText
    @BindView(R.id.til_last_name)
    lateinit var tilLastName: TextInputLayout
    @BindView(R.id.til_first_name)
    lateinit var tilFirstName: TextInputLayout
    @BindView(R.id.et_nick_name)
    lateinit var etNickName: EditText
    @BindView(R.id.tv_nick_name)
    lateinit var tvNickName: TextView
    @BindView(R.id.til_nick_name)
    lateinit var tilNickName: TextInputLayout
    @BindView(R.id.et_birth)
    lateinit var etBirth: EditText
    @BindView(R.id.til_birth)
    lateinit var tilBirth: TextInputLayout
    @BindView(R.id.et_phone)
    lateinit var etPhone: EditText
    @BindView(R.id.til_phone)
    lateinit var tilPhone: TextInputLayout
    @BindView(R.id.tv_birthday)
    lateinit var tvBirthday: TextView
    @BindView(R.id.avatar_imageview)
    lateinit var mAvatarImageView: ImageView
    @BindView(R.id.tv_personal_email)
    lateinit var etEmail: TextView

    /**
     * Month names, indexed by month number minus one in updateBirthdayText.
     */
    @BindArray(R.array.months)
    lateinit var months: TypedArray

    /**
     * Both avatar dimensions come from the same dimen resource, so the avatar bitmap is decoded
     * for a square target.
     */
    @JvmField
    @BindDimen(R.dimen.personal_avatar_size)
    var circleHeight = 0f

    @JvmField
    @BindDimen(R.dimen.personal_avatar_size)
    var circleWidth = 0f

    /**
     * Uses the same codes as the stored user_gender value: 0 privacy, 1 male, 2 female.
     */
    private var selectedGender = 0
    private lateinit var imagePickerHelper: ImagePickerHelper
    
    /**
     * These four hold the stored values and serve as baselines for isUnchanged; the inputs hold
     * the edits.
     */
    private var firstName = ""
    private var lastName = ""
    private var nickName = ""
    private var phone = ""
    private var initialGender = 0
    /**
     * The birthday as stored, compared with birthYear, birthMonth and birthDay to detect a new
     * pick.
     */
    private var initialBirthYear = ""
    private var initialBirthMonth = ""
    private var initialBirthDay = ""
    /**
     * Starts as an empty string, holds the newline-free Base64 of a picked image, and is set to
     * null after a 6001 rejection; it is sent as the "avatar" parameter.
     */
    private var avatarPath: String? = ""
    /**
     * The current birthday parts, changed only by the BirthdayPicker callback.
     */
    private var birthYear = ""
    private var birthMonth = ""
    private var birthDay = ""

    override fun getLayoutId(): Int = R.layout.personal_data_fragment

    override fun initView(view: View, savedInstanceState: Bundle?) {
        AnalyticsTracker.getInstance()
            .trackScreen(mContext, resources.getString(R.string.screen_name_personal_data), null)
        EventBusManager.getInstance().register(this)
        imagePickerHelper = ImagePickerHelper(mContext, true)
        // Picked or captured images arrive in onImageSelectedListener.
        imagePickerHelper.setCallback(::onImageSelectedListener)

        setRequiredLabel(tvNickName, R.string.personal_nick_name)
        setRequiredLabel(tvBirthday, R.string.personal_birthday)

        // Keeps the keyboard from opening on the birthday field, so a tap reaches onClick and
        // opens the picker instead.
        etBirth.isFocusable = false
        etBirth.isFocusableInTouchMode = false

        loadUserInfo()
        bindFocusListeners()
    }

    /**
     * Also runs on GetUserInfoSuccessEvent, so a refresh overwrites both the baselines and any
     * unsaved edits in the inputs.
     */
    private fun loadUserInfo() {
        firstName = SharedPrefs.getValue("group_user", "user_firstname", "") as String
        lastName = SharedPrefs.getValue("group_user", "user_lastname", "") as String
        nickName = UserSessionHelper.getNickname2()
        phone = SharedPrefs.getValue("group_user", "user_phone", "") as String
        initialBirthYear = SharedPrefs.getValue("group_user", "user_birth_year", "") as String
        initialBirthMonth = SharedPrefs.getValue("group_user", "user_birth_month", "") as String
        initialBirthDay = SharedPrefs.getValue("group_user", "user_birth_day", "") as String
        initialGender = SharedPrefs.getValue("group_user", "user_gender", 0) as Int
        birthYear = initialBirthYear
        birthMonth = initialBirthMonth
        birthDay = initialBirthDay
        // Current values start equal to the baselines, so an untouched form passes isUnchanged.
        selectedGender = initialGender
        populateFields()
    }

    private fun populateFields() {
        etFirstName.setText(firstName)
        etLastName.setText(lastName)
        etNickName.setText(nickName)
        etPhone.setText(phone)
        updateBirthdayText()

        // Checking a radio button fires onCheckedChanged, which writes the same code back into
        // selectedGender. Any other stored code leaves every button unchecked.
        when (initialGender) {
            0 -> privacyRadiobutton.setChecked(true)
            1 -> maleRadiobutton.setChecked(true)
            2 -> femaleRadiobutton.setChecked(true)
        }

        ImageLoader.loadUrlWithTransformation(mAvatarImageView, UserSessionHelper.getAvatar2(), ImageLoader.avatarConfig, null, CircleCrop())

        etEmail.text = UserSessionHelper.getEmail2()
    }

    companion object {
        @JvmStatic
        fun newInstance(): PersonalDataFragment {
            return PersonalDataFragment()
        }
    }

    /**
     * Only shown code calls it here. On success it posts a user-info update and finishes the
     * hosting activity.
     */
    fun saveProfile() {
        // The checks short-circuit from left to right, and each validator returns true on an
        // error. isUnchanged runs after the nickname and birthday checks and may finish the
        // activity itself, so the name and phone checks run only when something was edited.
        if (!NetworkUtils.isConnected() || validateNickName() || validateBirth() || isUnchanged() || validateFirstName() || validateLastName() || validatePhone()) {
            CommonUtils.hideKeyboardIfActive(mContext)
            return
        }

        showLoading()
        val requestParam = RequestParam()
        val paramJson = JSONObject()

        // A JSONException is only printed, and the request is still sent with whatever fields were
        // put before it.
        try {
            paramJson.put("api_token", UserSessionHelper.getApiToken())
            paramJson.put("user_id", UserSessionHelper.getUserId())
            paramJson.put("avatar", avatarPath)
            paramJson.put("sex", selectedGender)
            paramJson.put("firstname", getTrimmedText(etFirstName))
            paramJson.put("lastname", getTrimmedText(etLastName))

            paramJson.put("nickname", getTrimmedText(etNickName))
            paramJson.put("phone", getTrimmedText(etPhone))
            paramJson.put("year", birthYear)
            paramJson.put("month", birthMonth)
            paramJson.put("day", birthDay)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The action name goes in as a plain parameter, while the JSON payload goes through
        // putDes.
        requestParam.put("m_action", "user.profile.save")
        requestParam.putDes("m_param", paramJson.toString())

        ServiceLocator.getMainService().saveUserProfile(requestParam.createRequestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : AsyncLoadTask<NetResult<ImageErrorBean>>() {
                // A null result is treated as a timeout. Otherwise the server message is shown in
                // every case, including success.
                override fun onNext(netResult: NetResult<ImageErrorBean>?) {
                    if (netResult != null) {
                        var message = netResult.msg
                        if (netResult.isSuccess) {
                            // Other screens learn of the change before this activity closes.
                            EventBusManager.getInstance().postUserInfoUpdated()
                            this@PersonalDataFragment.mContext.finish()
                        } else if (netResult.status == 6001) {
                            // The avatar was rejected: drop it and show the stored one again
                            if (netResult.data != null) {
                                // Status 6001 may carry a more specific message in its data, which
                                // replaces the top-level msg.
                                message = netResult.data!!.msg
                            }
                            // Clearing avatarPath means the next save sends no new avatar, and
                            // isUnchanged ignores the avatar again.
                            avatarPath = null
                            ImageLoader.loadUrlWithTransformation(mAvatarImageView, UserSessionHelper.getAvatar2(), ImageLoader.avatarConfig, null, CircleCrop())
                        }
                        ToastHelper.showLong(message!!)
                    } else {
                        ToastHelper.showShortResource(R.string.request_timeout_str)
                    }
                }

                // Hides the spinner that showLoading opened before the request.
                override fun onComplete() {
                    super.onComplete()
                    hideLoading()
                }
            })
    }

    // Closes the page when nothing was edited
    private fun isUnchanged(): Boolean {
        // Text fields are compared after getTrimmedText, so added surrounding whitespace alone
        // does not count as an edit.
        val isUnchanged = (firstName == getTrimmedText(etFirstName)
                && lastName == getTrimmedText(etLastName)
                && nickName == getTrimmedText(etNickName)
                && initialGender == selectedGender
                && initialBirthYear == birthYear
                && initialBirthMonth == birthMonth
                && initialBirthDay == birthDay
                && phone == getTrimmedText(etPhone)
                && StringUtils.isBlank(avatarPath))
        if (isUnchanged) {
            CommonUtils.hideKeyboardIfActive(mContext)
            mContext.finish()
        }
        return isUnchanged
    }

    /**
     * textView1 and the avatar share the photo dialog; the birthday field and its icon share the
     * date picker.
     */
    @OnClick(R.id.avatar_imageview, R.id.textView1, R.id.et_birth, R.id.iv_et_birthday)
    fun onClick(view: View) {
        if (view.id == R.id.avatar_imageview || view.id == R.id.textView1) {
            showAvatarChoiceDialog()
        } else if (view.id == R.id.iv_et_birthday || view.id == R.id.et_birth) {
            showBirthdayPicker()
        }
    }

    /**
     * Only the newly checked button matters. The unchecked event from the previous button is
     * ignored, so selectedGender always follows the current selection.
     */
    @OnCheckedChanged(R.id.privacy_radiobutton, R.id.male_radiobutton, R.id.female_radiobutton)
    fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            when (compoundButton.id) {
                R.id.female_radiobutton -> selectedGender = 2
                R.id.male_radiobutton -> selectedGender = 1
                R.id.privacy_radiobutton -> selectedGender = 0
            }
        }
    }

    /**
     * These three handlers clear the error shown under a field once it loses focus.
     */
    @OnFocusChange(R.id.et_first_name)
    fun onFocusFirstName(hasFocus: Boolean) {
        if (!hasFocus) {
            tilFirstName.setErrorEnabled(false)
            tilFirstName.setError(null)
        }
    }

    @OnFocusChange(R.id.et_last_name)
    fun onFocusLastName(hasFocus: Boolean) {
        if (!hasFocus) {
            tilLastName.setErrorEnabled(false)
            tilLastName.setError(null)
        }
    }

    @OnFocusChange(R.id.et_phone)
    fun onFocusPhone(hasFocus: Boolean) {
        if (!hasFocus) {
            tilPhone.setErrorEnabled(false)
            tilPhone.setError(null)
        }
    }

    /**
     * Clears the birthday error as soon as the picker or updateBirthdayText puts any text in the
     * field.
     */
    @OnTextChanged(value = [R.id.et_birth], callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    fun onBirthChanged(editable: Editable) {
        if (editable.length > 0) {
            tilBirth.setErrorEnabled(false)
            tilBirth.setError(null)
        }
    }

    /**
     * Only the first picked item is used. It is copied to a file through getFileFromContextCopy,
     * and if that yields no path the current avatar is left untouched.
     */
    private fun onImageSelectedListener(mediaItemList: List<MediaItem>) {
        if (CollectionUtils.isNotEmpty(mediaItemList)) {
            val actualUri = mContext.getFileFromContextCopy(mediaItemList.get(0).uri)
            val imagePath = if (actualUri != null) actualUri.getPath() else null
            
            if (StringUtils.isNotEmpty(imagePath)) {
                // The bitmap is decoded at roughly avatar size, which limits the size of the
                // Base64 string sent to the server.
                val bitmap = BitmapUtils.decodeSampledBitmap(imagePath, circleWidth.toInt(), circleHeight.toInt())
                ImageLoader.loadFileWithConfig(mAvatarImageView, File(imagePath), ImageLoader.avatarConfig, null, CircleCrop())
                // The preview is loaded from the file, while the server receives this encoded
                // bitmap.
                avatarPath = BitmapUtils.toBase64(bitmap)
                if (!TextUtils.isEmpty(avatarPath)) {
                    // Removes the line breaks that a Base64 encoder may insert, so the avatar is a
                    // single-line JSON string.
                    avatarPath = avatarPath?.replace(Regex("\n"), "")
                }
            }
        }
    }

    /**
     * The nickname is the only required text field, and whitespace alone counts as empty after
     * trimming.
     */
    private fun validateNickName(): Boolean {
        if (TextUtils.isEmpty(getTrimmedText(etNickName))) {
            tilNickName.setErrorEnabled(true)
            tilNickName.setError(resources.getString(R.string.tips_nickname_cannot_be_empty))
            return true
        }
        return false
    }

    /**
     * Reads the displayed text rather than birthYear and its siblings, so an empty birthday field
     * fails even if the parts were stored.
     */
    private fun validateBirth(): Boolean {
        if (TextUtils.isEmpty(getTrimmedText(etBirth))) {
            tilBirth.setErrorEnabled(true)
            tilBirth.setError(resources.getString(R.string.personal_birth_verify))
            return true
        }
        return false
    }

    private fun validateFirstName(): Boolean {
        return validateName(tilFirstName, etFirstName)
    }

    private fun validateLastName(): Boolean {
        return validateName(tilLastName, etLastName)
    }

    /**
     * An empty name passes. Otherwise the first failing rule wins, in order: special characters,
     * then more than 35 characters, then digits. For example, "Ann3" with no characters flagged by
     * AddressValidator is 4 characters long and gets personal_name_verify_3.
     */
    private fun validateName(inputLayout: TextInputLayout, editText: EditText): Boolean {
        val inputName = getTrimmedText(editText)
        if (!TextUtils.isEmpty(inputName)) {
            var errorResId = 0
            val hasError: Boolean
            if (AddressValidator.hasSpecialChars(inputName)) {
                errorResId = R.string.personal_name_verify_2
                hasError = true
            } else if (inputName.length > 35) {
                errorResId = R.string.personal_name_verify
                hasError = true
            } else if (CommonUtils.getInstance().containsDigit(inputName)) {
                errorResId = R.string.personal_name_verify_3
                hasError = true
            } else {
                hasError = false
            }
            // A valid name also clears any earlier error.
            inputLayout.setErrorEnabled(hasError)
            inputLayout.setError(if (hasError) resources.getString(errorResId) else null)
            return hasError
        }
        return false
    }

    /**
     * An empty phone is allowed. The format check comes first, then the length, so a
     * five-character number that AddressValidator.isValidPhone accepts gets
     * personal_phone_verify_2, and a 21-character one gets personal_phone_verify_3.
     */
    private fun validatePhone(): Boolean {
        val inputPhone = getTrimmedText(etPhone)
        if (!TextUtils.isEmpty(inputPhone)) {
            var errorResId = 0
            val hasError: Boolean
            if (!AddressValidator.isValidPhone(inputPhone)) {
                errorResId = R.string.personal_phone_verify
                hasError = true
            } else if (inputPhone.length > 20) {
                errorResId = R.string.personal_phone_verify_3
                hasError = true
            } else if (inputPhone.length < 6) {
                errorResId = R.string.personal_phone_verify_2
                hasError = true
            } else {
                hasError = false
            }
            tilPhone.setErrorEnabled(hasError)
            tilPhone.setError(if (hasError) resources.getString(errorResId) else null)
            return hasError
        }
        return false
    }

    /**
     * Matches the register call in initView, so the bus holds no reference to this fragment after
     * its view is gone.
     */
    override fun onDestroyView() {
        EventBusManager.getInstance().unregister(this)
        super.onDestroyView()
    }

    /**
     * Runs on the main thread because loadUserInfo writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUserInfoSuccessEvent(event: GetUserInfoSuccessEvent?) {
        loadUserInfo()
    }

    private fun bindFocusListeners() {
        bindFocusListener(etFirstName)
        bindFocusListener(etLastName)
        bindFocusListener(etNickName)
        bindFocusListener(etBirth)
        bindFocusListener(etPhone)
    }

    /**
     * Validates a field when it loses focus, so errors appear before saving.
     * setOnFocusChangeListener replaces any listener already set on that view.
     */
    private fun bindFocusListener(editText: EditText) {
        editText.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) {
                when (v.id) {
                    R.id.et_nick_name -> validateNickName()
                    R.id.et_birth -> validateBirth()
                    R.id.et_phone -> validatePhone()
                    R.id.et_first_name -> validateFirstName()
                    R.id.et_last_name -> validateLastName()
                    else -> {}
                }
            }
        }
    }

    /**
     * The item index picked in the dialog goes straight to checkPermission.
     */
    private fun showAvatarChoiceDialog() {
        AlertDialog.Builder(mContext)
            .setTitle(R.string.choose_upload_photo)
            .setItems(R.array.choose_picture) { dialog: DialogInterface?, which: Int ->
                this.checkPermission(
                    which
                )
            }
            .create().show()
    }

    /**
     * Index 0 opens the gallery without asking for a permission. Any other index asks for
     * image-read and camera permissions together and opens the camera only when they are granted;
     * a denial does nothing.
     */
    private fun checkPermission(which: Int) {
        // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES in place of READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        if (which == 0) {
            this.openImagePicker(false)
        } else {
            // The permission request needs the host activity, so nothing happens while the
            // fragment is detached.
            val context = activity
            if (context != null) {
                DslPermissionManager.checkPermissions(
                    context,
                    PermissionCallbacksDSL().apply {
                        onGranted { openImagePicker(true) }
                        onDenied { }
                        onNeverAskAgain { }
                    },
                    permission, Manifest.permission.CAMERA
                )
            }
        }
    }

    private fun openImagePicker(fromCamera: Boolean) {
        if (fromCamera) {
            imagePickerHelper.launchCamera()
        } else {
            imagePickerHelper.pickImages()
        }
    }

    /**
     * The current parts are passed as i_year, i_month and i_day, so the picker can open on the
     * last chosen date.
     */
    private fun showBirthdayPicker() {
        if (mContext == null) return
        val b = Bundle()
        b.putString("i_year", birthYear)
        b.putString("i_month", birthMonth)
        b.putString("i_day", birthDay)
        // The callback updates the displayed text and the three parts together, which
        // validateBirth and isUnchanged both depend on.
        BirthdayPicker.newInstance(b) { dateString, year, month, day ->
            etBirth.setText(dateString)
            birthYear = year
            birthMonth = month
            birthDay = day
        }.show(
            mContext.getSupportFragmentManager(), "BirthdayPicker"
        )
    }

    /**
     * Uses only the stored baseline values. The field stays empty unless all three parts are
     * numbers, each is positive and the month is within the months array.
     */
    private fun updateBirthdayText() {
        if (BirthdayPicker.isNumber(initialBirthDay) && BirthdayPicker.isNumber(initialBirthMonth) && BirthdayPicker.isNumber(
                initialBirthYear
            ) && initialBirthDay.toInt() > 0 && initialBirthMonth.toInt() > 0 && initialBirthMonth.toInt() <= months.length() && initialBirthYear.toInt() > 0
        ) {
            // For example, day "5", month "3" and year "1990" show "5", then months[2], then
            // "1990", separated by spaces.
            etBirth.setText("$initialBirthDay ${months.getString(initialBirthMonth.toInt() - 1)} $initialBirthYear")
        }
    }

    // Strips leading and trailing characters up to and including the space
    private fun getTrimmedText(editText: EditText): String {
        // Characters with a code of 32 or less count as whitespace, which covers the space and the
        // control characters.
        val text = editText.getText().toString()
        var start = 0
        var end = text.length - 1
        var leading = false
        // Start moves right until the first non-whitespace character, then end moves left from the
        // last. For "  ab ", start stops at 2, end stops at 3, and the result is "ab".
        while (start <= end) {
            val c = if (leading) text[end] else text[start]
            val isWhitespace = c.code <= 32
            if (!leading) {
                if (!isWhitespace) {
                    leading = true
                } else {
                    start++
                }
            } else if (!isWhitespace) {
                break
            } else {
                end--
            }
        }
        // Empty or all-whitespace text leaves start one past end, so substring returns an empty
        // string rather than throwing.
        return text.substring(start, end + 1)
    }

    /**
     * Appends an asterisk to the label and colours only that character red. For a 9-character
     * label, the span covers index 9 to 10.
     */
    private fun setRequiredLabel(textView: TextView, resId: Int) {
        val text = resources.getString(resId) + "*"
        val spannable = SpannableString(text)
        val redColor = ForegroundColorSpan(Color.parseColor("#ea5455"))
        spannable.setSpan(redColor, text.length - 1, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.setText(spannable)
    }
}
