/*
 * Runs the email-and-password sign-in page on top of the inherited Google and Facebook login flow,
 * along with the forgot-password request. initView wires the input watchers, the saved-email
 * prefill, analytics, the view-model observers, the social buttons and a post-layout check. The
 * sign-in button validates the inputs, shows a loading state and calls signIn with the verify id
 * and image code kept in GroupSettings, and the observed result is dispatched by its status code.
 * The forgot-password link opens the inherited email dialog, whose confirmation sends a reset
 * request, and the JSON reply is shown in a CommonDialog.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.dialogs.PromptDialog;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.util.GroupSettings;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.PolicyLinkUtil;
import com.valvato.app.rosegal.util.DisplayUtil;
import com.valvato.app.rosegal.util.TypefaceManager;
import com.valvato.app.rosegal.view.AutoComplete;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.rosegal.R;
import com.fenvatec.library.BaseApplication;
import compat.ContextDrawables;

import app.support.KeyboardUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

/**
 * 登录
 */
public class LoginFragment extends GoogleFacebookLoginFragment {
    /**
     * false means the password is masked; each tap on iv_show flips it.
     */
    private boolean passwordVisible;
    /**
     * The address last sent for a reset, kept so the success dialog can name it.
     */
    private String email;
    private Parcelable deepLinkBean;
    private PromptDialog promptDialog;
    CommonDialog commonDialog;

    @BindView(R.id.ll_join)
    View llJoin;
    @BindView(R.id.tv_terms_conditions)
    TextView mTvPolicy;
    @BindView(R.id.btn_sign_in)
    Button btnLogin;
    @BindView(R.id.btn_google_plus)
    Button btnGooglePlus;
    @BindView(R.id.img_facebook)
    TextView imgFacebook;
    @BindView(R.id.fl_login)
    FrameLayout flLogin;
    @BindView(R.id.root_view)
    ConstraintLayout rootView;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.et_email)
    AutoComplete etEmail;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.iv_password_tips)
    ImageView passwordTipsImageView;
    @BindView(R.id.iv_show)
    ImageView showPasswordImageView;
    @BindView(R.id.tv_email_error)
    TextView tvEmailError;
    @BindView(R.id.tv_pwd_error)
    TextView tvPwdError;

    /**
     * Type 1 shows the clear button only while the email field has text, and type 2 swaps the
     * show-password and tips icons on the password field. The listener reads those two fields
     * directly rather than inputText, and any other type does nothing.
     */
    private void setupTextWatcher(EditText inputText, int type) {
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (type == 1) {
                    imgDelete.setVisibility(TextUtils.isEmpty(etEmail.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
                } else if (type == 2) {
                    if (StringUtils.isBlank(etPassword.getText().toString())) {
                        showPasswordImageView.setVisibility(View.INVISIBLE);
                        passwordTipsImageView.setVisibility(View.VISIBLE);
                    } else {
                        showPasswordImageView.setVisibility(View.VISIBLE);
                        passwordTipsImageView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A blank reply counts as a timeout. A msg of "success" shows the check-your-email dialog with
     * the stored address, and any other msg is shown as it is. Neither dialog can be cancelled, so
     * each closes only through OK. Parse errors are printed and otherwise ignored.
     */
    private void handleResetPasswordResponse(String json) {
        if (StringUtils.isBlank(json)) {
            ToastHelper.showShortResource(R.string.request_timeout_str);
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            commonDialog = new CommonDialog();
            if ("success".equals(jsonObject.getString("msg"))) {
                commonDialog.setTitle(R.string.check_your_email)
                        .setMessage(String.format(getString(R.string.sent_pwd_succeed), email))
                        .setDialogCancelable(false)
                        .setPositiveButton(R.string.ok, v -> onResetSuccessDismiss(v))
                        .show(getFragmentManager(), "pwd");
            } else {
                commonDialog.setDialogCancelable(false)
                        .setMessage(jsonObject.getString("msg"))
                        .setPositiveButton(R.string.ok, v -> onResetErrorDismiss(v))
                        .show(getFragmentManager(), "pwd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleLoginResponse(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            ToastHelper.showShortResource(R.string.request_timeout_str);
            return;
        }
        try {
            int status = userInfoBean.getStatus();
            String message = userInfoBean.getMsg();
            // The freeze check comes before the status check, so a frozen account gets the freeze
            // dialog even when status is 0.
            if (userInfoBean.isAccountFreeze()) {
                UserSessionHelper.showAccountFreezeDialog(activity);
                return;
            }
            // Status 0 completes the login. Status 2 shows the server message or a generic
            // failure. Status 3 does the same and also reloads the image code, so the next attempt
            // uses a fresh one. Other statuses are ignored.
            if (status == 0) {
                finishLogin(userInfoBean);
                //登录成功
                ToastHelper.showShortResource(R.string.tips_login_success);
            } else if (status == 2) {
                if (StringUtils.isBlank(message)) {
                    ToastHelper.showShortResource(R.string.login_failed);
                } else {
                    ToastHelper.showShort(message);
                }
            } else if (status == 3) {
                showLoginError(message);
                loginViewModel.loadImageCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleLayoutCheck() {
        // Posting defers the check until the button has been laid out, when window locations and
        // heights are known.
        btnLogin.post(() -> adjustLoginLayout());
    }

    private void onResetSuccessDismiss(View v1) {
        commonDialog.dismiss();
    }

    private void onResetErrorDismiss(View v) {
        commonDialog.dismiss();
    }

    private void adjustLoginLayout() {
        int[] locationBtnLogin = new int[]{0, 0};
        int[] locationLlJoin = new int[]{0, 0};
        btnLogin.getLocationInWindow(locationBtnLogin);
        llJoin.getLocationInWindow(locationLlJoin);
        int bottom = locationBtnLogin[1] + btnLogin.getHeight();
        // Example: a button bottom at 900 px and a join row at 920 px leave a 20 px gap. If 36 dp
        // converts to more than 20 px, the blocks are re-chained below the button.
        boolean gapNotEnough = !(locationLlJoin[1] - bottom >= DisplayUtil.dpToPx(36));
        if (gapNotEnough) {
            rearrangeLoginLayout();
        }
    }

    private boolean onRootTouch(View view, MotionEvent event) {
        // Touches outside both input fields hide the keyboard. false is returned so the touch is
        // still delivered normally.
        if (!CommonUtils.getInstance().isTouchInsideView(etEmail, event) && !CommonUtils.getInstance().isTouchInsideView(etPassword, event)) {
            CommonUtils.hideKeyboardIfActive(activity);
        }
        return false;
    }

    private void trackScreenView() {
        AnalyticsTracker.getInstance().sendScreenView(BaseApplication.getAppContext(), getString(R.string.screen_name_login), null);
    }

    private void initInputViews() {
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // This local email shadows the field. The saved address is filled in only when
        // user_login_source reads 0, which is also the default.
        String email = UserSessionHelper.getEmail2();
        if (GroupSettings.getValue("group_user", "user_login_source", 0) == 0) {
            etEmail.setText(email);
        }
        // Puts the cursor at the end of any prefilled address.
        etEmail.setSelection(etEmail.length());
        boolean isEmpty = TextUtils.isEmpty(etEmail.getText().toString());
        imgDelete.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        promptDialog = new PromptDialog();
        promptDialog.setTitle(R.string.check_your_email);
    }

    private void applyPolicyText() {
        int signType = GroupSettings.getValue("group_setting", "sign_up_type", 0);
        // sign_up_type 1 gives no bottom padding; any other value gives 4 dp.
        llLogin.setPaddingRelative(0, 0, 0, DisplayUtil.dpToPx(signType == 1 ? 0 : 4));
        String privacyPolicy = getString(R.string.privacy_policy);
        String termsConditions = getString(R.string.terms_and_conditions);
        PolicyLinkUtil.applyLinkSpans(mTvPolicy, getString(R.string.signup_policy_terms_all, privacyPolicy, termsConditions), privacyPolicy, termsConditions, false);
    }

    private void showLoginError(String message) {
        if (StringUtils.isBlank(message)) {
            ToastHelper.showShortResource(R.string.login_failed);
        } else {
            ToastHelper.showShort(message);
        }
    }

    private void attemptLogin() {
        // validateInputs has already shown the field errors, so returning here only stops the
        // request.
        if (!validateInputs()) {
            return;
        }
        KeyboardUtils.hideKeyboard(getActivity(), etEmail);
        showLoading(false, getString(R.string.logging_in));
        // Empty strings are sent when no code has been stored under these keys.
        String verifyId = GroupSettings.getValue("group_setting", "verifyId", "");
        String imagecode = GroupSettings.getValue("group_setting", "imagecode", "");
        String emailInputText = etEmail.getText().toString().trim();
        String passwordInputText = etPassword.getText().toString().trim();
        loginViewModel.signIn(emailInputText, passwordInputText, verifyId, imagecode, 0, sessionId);
    }

    private void rearrangeLoginLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView);
        // In ConstraintSet, 3 is TOP and 4 is BOTTOM. The bottom anchors of the three blocks are
        // cleared, and then each block is hung below the previous one: the join row 36 dp under
        // the sign-in button, and the login row and terms text each 20 dp under the block above.
        constraintSet.clear(R.id.ll_join, 4);
        constraintSet.clear(R.id.ll_login, 4);
        constraintSet.clear(R.id.tv_terms_conditions, 4);
        constraintSet.connect(R.id.ll_join, 3, R.id.btn_sign_in, 4, CommonUtils.dpToPx(36.0F));
        constraintSet.connect(R.id.ll_login, 3, R.id.ll_join, 4, CommonUtils.dpToPx(20.0F));
        constraintSet.connect(R.id.tv_terms_conditions, 3, R.id.ll_login, 4, CommonUtils.dpToPx(20.0F));
        constraintSet.applyTo(rootView);
    }

    private void setupSocialButtons() {
        // Without Google Play services, the Google button is hidden and the Facebook container is
        // widened to full width. Its label then shows an icon plus text in place of its image
        // background.
        boolean useGoogle = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseApplication.getAppContext()) == ConnectionResult.SUCCESS;
        if (useGoogle) {
            btnGooglePlus.setVisibility(View.VISIBLE);
        } else {
            btnGooglePlus.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = flLogin.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            flLogin.setBackgroundResource(R.drawable.common_btn_bg_fb);
            ViewGroup.LayoutParams fbLayoutParams = imgFacebook.getLayoutParams();
            fbLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            fbLayoutParams.height = DisplayUtil.dpToPx(44);
            imgFacebook.setBackgroundResource(0);
            imgFacebook.setText("facebook");
            Drawable drawable = ContextDrawables.getDrawable(activity, R.drawable.ic_fb_txt_f);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imgFacebook.setCompoundDrawablesRelative(drawable, null, null, null);
            imgFacebook.setCompoundDrawablePadding(DisplayUtil.dpToPx(8));
        }
    }

    private void showEmailInput() {
        // Only installs the root touch listener that dismisses the keyboard.
        rootView.setOnTouchListener((v, event) -> onRootTouch(v, event));
    }

    private void observeLoginResult() {
        loginViewModel.getSignInData().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(UserInfoBean userInfoBean) {
                // Loading is hidden before dispatch, and also for null results, which
                // handleLoginResponse reports as a timeout.
                hideLoading();
                handleLoginResponse(userInfoBean);
            }
        });
        loginViewModel.getResetPasswordData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String json) {
                hideLoading();
                handleResetPasswordResponse(json);
            }
        });
    }

    /**
     * Both fields are checked, so both errors can show at once. If both fail, the password field
     * ends up with focus because it requests focus last. Returns true only when the trimmed email
     * is non-blank and passes isValidEmail and the trimmed password is non-blank.
     */
    public boolean validateInputs() {
        tvEmailError.setVisibility(View.GONE);
        tvPwdError.setVisibility(View.GONE);
        String emailInputText = etEmail.getText().toString().trim();
        String passwordInputText = etPassword.getText().toString().trim();
        boolean validEmail = !StringUtils.isBlank(emailInputText) && CommonUtils.isValidEmail(emailInputText);
        if (!validEmail) {
            tvEmailError.setVisibility(View.VISIBLE);
            tvEmailError.setText(getString(StringUtils.isBlank(emailInputText) ? R.string.tips_email_can_not_be_empty : R.string.error_email_format));
            etEmail.requestFocus();
        }
        if (StringUtils.isBlank(passwordInputText)) {
            tvPwdError.setVisibility(View.VISIBLE);
            tvPwdError.setText(getString(R.string.pwd_can_not_be_empty));
            etPassword.requestFocus();
            return false;
        }
        return validEmail;
    }

    @Override
    public Parcelable getExtraParcelable() {
        return deepLinkBean;
    }

    @Override
    protected void readLoginArguments() {
        // deepLinkBean comes from the bundle that LoginActivity built, and it is null when the
        // launching intent had none.
        super.readLoginArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            deepLinkBean = bundle.getParcelable("deepLinkBean");
        }
    }

    @Override
    protected boolean shouldFinishOnSuccess() {
        return true;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        initCommonViews();
        setupTextWatcher(etEmail, 1);
        setupTextWatcher(etPassword, 2);
        initInputViews();
        trackScreenView();
        observeLoginResult();
        setupSocialButtons();
        TypefaceManager.getInstance().applyTypeface(btnLogin, 1);
        showEmailInput();
        scheduleLayoutCheck();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_login;
    }

    @Override
    protected void onEmailConfirmed(String email) {
        // Stores the address before the request goes out, because handleResetPasswordResponse
        // builds its success message from this field.
        showLoading(false, getString(R.string.loading));
        this.email = email;
        promptDialog.setMessage(String.format(getString(R.string.sent_pwd_succeed), email));
        loginViewModel.resetPassword(email);
    }

    @OnClick({R.id.iv_password_tips, R.id.img_delete, R.id.tv_forgot_password, R.id.fl_login, R.id.img_facebook,
            R.id.btn_google_plus, R.id.btn_sign_in, R.id.iv_show})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_tips:
                CommonUtils.showPwdTips(activity, passwordTipsImageView, R.string.login_pwd_tips);
                break;
            case R.id.img_delete:
                this.etEmail.setText("");
                this.etEmail.requestFocus();
                imgDelete.setVisibility(View.INVISIBLE);
                break;

            case R.id.tv_forgot_password:
                String email = etEmail.getText().toString().trim();
                // Bind type 11 and these texts configure the inherited email dialog, with the
                // typed address filling its title and success message. The reset request itself is
                // sent later, from onEmailConfirmed.
                setBindType(11);
                setEmailDialogMessageRes(R.string.check_your_email);
                setEmailDialogMessage(String.format(getString(R.string.sent_pwd_succeed), email));
                setEmailDialogTitle(email);
                showEmailDialog();
                break;
            case R.id.fl_login:
            // The container and the Facebook label both start Facebook login, so a tap on either
            // part of the widened button works.
            case R.id.img_facebook:
                triggerFacebookLogin();
                break;
            case R.id.btn_google_plus:
                startGoogleLogin();
                break;
            case R.id.btn_sign_in:
                attemptLogin();
                break;

            case R.id.iv_show:
                // Swaps between masked and plain text, with the eye icon showing the opposite
                // action. The cursor is then put back at the end of the text.
                if (passwordVisible) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordImageView.setImageResource(R.drawable.ic_eye);
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordImageView.setImageResource(R.drawable.ic_eyeclosed);
                }
                passwordVisible = !passwordVisible;
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applied on every start, so the policy text and padding follow the current
        // sign_up_type value.
        applyPolicyText();
    }
}
