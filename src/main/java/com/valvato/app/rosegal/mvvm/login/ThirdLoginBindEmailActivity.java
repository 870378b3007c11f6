/*
 * Lets a user who signed in through Facebook or Google link that account to an existing email
 * account by entering its password. onCreate reads the login source type, email and token from the
 * Intent, fills the views and subscribes to two LiveData streams of a LoginViewModel. Sign-in
 * validates the password and calls bindAccount; the observed result either finishes the activity
 * with RESULT_OK or shows a toast. The forgot-password link opens an email dialog; a confirmed
 * address goes to resetPassword, and the observed response is shown in a CommonDialog. The fields
 * email, token and loginSourceType must be set in onCreate before any click handler runs.
 */
package com.valvato.app.rosegal.mvvm.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.login.LoginViewModel;
import app.support.KeyboardUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.dialogs.InputEmailDialog;
import com.valvato.app.rosegal.dialogs.PromptDialog;
import com.valvato.app.rosegal.entitys.NetResult;
import com.valvato.app.rosegal.util.CommonUtils;
import com.rosegal.R;

import helper.ActivityHelper;

/**
 * 第三方登陆绑定邮箱的界面
 * 1.Facebook登陆
 * 2.Google登陆
 */
public class ThirdLoginBindEmailActivity extends RGBaseActivity {
    @BindView(R.id.iv_password_tips)
    ImageView passwordTipsImageView;
    @BindView(R.id.iv_show)
    ImageView showPasswordImageView;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_desc)
    TextView tvBindDesc;
    @BindView(R.id.tv_pwd_error)
    TextView tvPwdError;
    private LoginViewModel viewModel;
    /**
     * Read from the Intent; 2 selects the "Google" label in setupViews and any other value selects
     * "FaceBook", with 1 as the default when the extra is absent.
     */
    private int loginSourceType;
    private String token;
    private String email;
    /**
     * Address last sent for a password reset, kept apart from email so the reset result message
     * names the address actually used.
     */
    private String resetEmail;
    /**
     * Starts false, matching the masked transformation that setupViews applies.
     */
    private boolean passwordVisible;
    private InputEmailDialog inputEmailDialog;
    private PromptDialog promptDialog;
    CommonDialog commonDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_login_bind_email;
    }

    @Override
    protected Fragment getFragment() {
        return null;
    }

    /**
     * One handler for all six clickable views, chosen by view id.
     */
    @OnClick({R.id.iv_close, R.id.tv_change_account, R.id.btn_sign_in, R.id.iv_password_tips, R.id.iv_show, R.id.tv_forget_pwd})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_in:
                attemptLogin();
                break;
            case R.id.iv_password_tips:
                CommonUtils.showPwdTips(this, passwordTipsImageView, R.string.login_pwd_tips);
                break;
            // Toggles masking: when hidden it switches to plain text with the closed-eye icon,
            // otherwise back to dots with the open-eye icon, and then flips the flag.
            case R.id.iv_show:
                if (passwordVisible) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordImageView.setImageResource(R.drawable.ic_eye);
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordImageView.setImageResource(R.drawable.ic_eyeclosed);
                }
                passwordVisible = !passwordVisible;
                // Puts the cursor back at the end after the transformation swap; for example "abc"
                // gives setSelection(3).
                etPassword.setSelection(etPassword.getText().toString().length());
                break;
            case R.id.iv_close:
            // Close and change-account both leave without calling setResult, so the caller
            // receives the default cancelled result rather than RESULT_OK.
            case R.id.tv_change_account:
                ActivityHelper.onLeave(this);
                finish();
                break;
            case R.id.tv_forget_pwd:
                showForgetPasswordDialog();
                break;
        }
    }

    /**
     * Stops before any request if the password is blank; otherwise it hides the keyboard, shows a
     * non-cancelable loading dialog and sends the trimmed password, so " pw1 " is sent as "pw1".
     */
    private void attemptLogin() {
        if (!validatePasswordInput()) {
            return;
        }
        KeyboardUtils.hideKeyboard(this, etPassword);
        showLoadingDialog(false, getString(R.string.logging_in));
        String pwd = etPassword.getText().toString().trim();
        viewModel.bindAccount(loginSourceType, token, email, pwd);
    }

    /**
     * 显示忘记密码的对话框
     */
    private void showForgetPasswordDialog() {
        // Created once and reused, so the listener is attached only on the first open, while the
        // title and email below are refreshed on every call.
        if (inputEmailDialog == null) {
            inputEmailDialog = new InputEmailDialog();
            inputEmailDialog.setCancelable(false);
            inputEmailDialog.setListener(new InputEmailDialog.EmailInputListener() {
                @Override
                public void onResult(int type, String value) {
                    // Only result type 2 starts a reset email; any other type is ignored.
                    if (type == 2) {
                        sendPasswordEmail(value);
                    }
                }

                @Override
                public boolean validate(EditText ev) {
                    // This local email is the text typed in the dialog and shadows the activity's
                    // email field.
                    String email = ev.getText().toString().trim();
                    if (StringUtils.isBlank(email)) {
                        inputEmailDialog.setErrorMessage(getString(R.string.tips_email_can_not_be_empty));
                        ev.requestFocus();
                        return false;
                    } else if (!CommonUtils.isValidEmail(email)) {
                        inputEmailDialog.setErrorMessage(getString(R.string.error_email_format));
                        ev.requestFocus();
                        return false;
                    }
                    inputEmailDialog.setErrorMessage(null);
                    return true;
                }
            });
        }
        inputEmailDialog.setTitleResId(R.string.check_your_email);
        // email is the third-party account address; sendPasswordEmail keeps the reset address
        // in a separate field.
        inputEmailDialog.setTitle(String.format(getString(R.string.sent_pwd_succeed), email));
        inputEmailDialog.setEmail(email);
        showInputEmailDialog();
    }

    /**
     * Turns the reset-password response into a dialog: a blank response shows a timeout toast, a
     * "msg" of "success" shows the sent message with resetEmail, and any other "msg" is shown as
     * the error text.
     */
    private void showBindResultDialog(String response) {
        if (StringUtils.isBlank(response)) {
            ToastHelper.showShortResource(R.string.request_timeout_str);
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // A new CommonDialog is stored on each response so that the confirm callbacks dismiss
            // the one currently shown.
            commonDialog = new CommonDialog();
            if ("success".equals(jsonObject.getString("msg"))) {
                commonDialog.setTitleRes(R.string.check_your_email)
                        .setMessage(String.format(getString(R.string.sent_pwd_succeed), resetEmail))
                        .setDialogCancelable(false)
                        .setPositiveButton(R.string.ok, view -> onSuccessDialogConfirm(view))
                        .show(getSupportFragmentManager(), "pwd");
            } else {
                commonDialog.setDialogCancelable(false)
                        .setMessage(jsonObject.getString("msg"))
                        .setPositiveButton(R.string.ok, view -> onErrorDialogConfirm(view))
                        .show(getSupportFragmentManager(), "pwd");
            }
        } catch (Exception e) {
            // On a parse failure the stack trace is printed and no dialog appears, and the loading
            // dialog has already been dismissed by onBindResponse.
            e.printStackTrace();
        }
    }

    private void setupPasswordWatcher() {
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field shows the tips icon and hides the eye; once text exists they
                // swap, and INVISIBLE keeps both icons' space in the layout.
                if (StringUtils.isBlank(etPassword.getText().toString())) {
                    showPasswordImageView.setVisibility(View.INVISIBLE);
                    passwordTipsImageView.setVisibility(View.VISIBLE);
                } else {
                    showPasswordImageView.setVisibility(View.VISIBLE);
                    passwordTipsImageView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Uses email and loginSourceType, so it must run after onCreate has read the Intent extras.
     */
    private void setupViews() {
        tvEmail.setText(email);
        tvBindDesc.setText(getString(R.string.thirdlogin_bind_desc, loginSourceType == 2 ? "Google" : "FaceBook"));
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void onSuccessDialogConfirm(View view) {
        commonDialog.dismiss();
    }

    private void onErrorDialogConfirm(View view) {
        commonDialog.dismiss();
    }

    /**
     * 发送邮件请求响应
     */
    private void onBindResponse(String response) {
        // Runs before parsing so the loading dialog closes on every response, including blank or
        // unparsable ones.
        dismissLoadingDialog();
        showBindResultDialog(response);
    }

    /**
     * 登陆结果
     * 1.登陆成功则关闭当前界面
     * 2.登陆失败则显示提示信息
     */
    private void onBindResult(NetResult result) {
        dismissLoadingDialog();
        // Null result shows the no-network toast, success returns RESULT_OK to the caller and
        // finishes, and any other result toasts the server message.
        if (result == null) {
            ToastHelper.showLongResource(R.string.no_network_tip);
        } else if (result.isSuccess()) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastHelper.showLong(result.getMsg());
        }
    }

    /**
     * Both observers are tied to this activity's lifecycle, so responses arrive only while it is
     * active.
     */
    private void observeViewModel() {
        viewModel.getResetPasswordData().observe(this, response -> onBindResponse(response));
        viewModel.getBindAccountData().observe(this, result -> onBindResult(result));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before observeViewModel and before any click calls bindAccount
        // or resetPassword.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginSourceType = getIntent().getIntExtra("login_source_type", 0x01);
        email = getIntent().getStringExtra("login_email");
        token = getIntent().getStringExtra("login_token");
        // setupViews and setupPasswordWatcher use the @BindView fields, so those must already be
        // bound when super.onCreate returns.
        setupViews();
        setupPasswordWatcher();
        observeViewModel();
    }


    /**
     * 发送邮件
     */
    private void sendPasswordEmail(String email) {
        // Sets resetEmail before the request, because showBindResultDialog later formats its
        // success message with that field.
        showLoadingDialog(false, getString(R.string.loading));
        // This is kept apart from the email that attemptLogin later sends to bindAccount.
        this.resetEmail = email;
        // The prompt dialog is created once with its title; only its message is replaced on each
        // reset request.
        if (promptDialog == null) {
            promptDialog = new PromptDialog();
            promptDialog.setTitleRes(R.string.check_your_email);
        }
        promptDialog.setMessage(String.format(getString(R.string.sent_pwd_succeed), email));
        viewModel.resetPassword(email);
    }

    protected void showInputEmailDialog() {
        // The isAdded check stops a second show of the same dialog fragment while it is still
        // attached, which the fragment manager would reject.
        if (!inputEmailDialog.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            inputEmailDialog.show(ft, "dialog");
        }
    }


    /**
     * 验证密码是否符合要求
     */
    public boolean validatePasswordInput() {
        // Hides any earlier error first, so a valid password leaves no stale message; a blank or
        // whitespace-only entry shows the error, focuses the field and returns false.
        boolean result = true;
        tvPwdError.setVisibility(View.GONE);
        String password = etPassword.getText().toString().trim();
        if (StringUtils.isBlank(password)) {
            result = false;
            tvPwdError.setVisibility(View.VISIBLE);
            tvPwdError.setText(getString(R.string.pwd_can_not_be_empty));
            etPassword.requestFocus();
        }
        return result;
    }
}
