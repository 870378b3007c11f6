/*
 * Checks the three password fields locally, then sends them with the signed-in user's id and email
 * through UserBusinessUtil and handles the reply in the callback. A loading dialog covers the
 * screen from the request until a callback or a thrown exception dismisses it. Replies are read
 * through parse, which turns an unreadable body into an empty object, so the reply handling never
 * sees a JSON exception.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.StringUtils;
import com.valvato.app.rosegal.util.UserBusinessUtil;
import com.rosegal.R;

import org.json.JSONObject;

import app.network.ResponseCallback;
import app.support.ToastHelper;
import http.HttpHeader;

/**
 * Change password of the signed-in user (user.php eidt_password_m): current password, new one
 * twice. The screen closes when the server accepts it (status 0) and shows its message otherwise.
 */
public class ChangePwdActivity extends RGBaseActivity {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.change_password);
        oldPasswordEdit = findViewById(R.id.et_old_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        confirmPasswordEdit = findViewById(R.id.et_confirm_password);
        // The views are looked up before the click listener is set, so submit always finds them
        // assigned.
        findViewById(R.id.btn_save_password).setOnClickListener(v -> submit());
    }

    private void submit() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // The confirmation is not checked for blank here. The equality test below catches an empty
        // one, because an empty new password is already rejected.
        if (StringUtils.isBlank(oldPassword) || StringUtils.isBlank(newPassword)) {
            ToastHelper.showShortResource(R.string.pwd_can_not_be_empty);
            return;
        }
        // String.equals is exact and case-sensitive, so "Abc1" and "abc1" count as a mismatch.
        if (!newPassword.equals(confirmPassword)) {
            ToastHelper.showShortResource(R.string.pwd_not_match);
            return;
        }
        try {
            showLoadingDialog(false, null);
            UserBusinessUtil.getInstance().changePassword(this, UserSessionHelper.getUserId(), UserSessionHelper.getEmail2(),
                    oldPassword, newPassword, confirmPassword, new ResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                            dismissLoadingDialog();
                            // A body that is not JSON yields an empty object, so msg becomes an
                            // empty string and status falls back to -1, which keeps the screen
                            // open.
                            JSONObject result = parse(response);
                            ToastHelper.showShort(result.optString("msg"));
                            if (result.optInt("status", -1) == 0) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                            dismissLoadingDialog();
                            // Any failure shows the timeout text, whatever the status code.
                            ToastHelper.showShortResource(R.string.request_timeout_str);
                        }
                    });
        } catch (Exception e) {
            // Without this, a call that throws would leave the dialog shown above on screen.
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed object, or an empty one for null or malformed text, so callers never need
     * their own try.
     */
    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
