/*
 * Feedback screen that checks the e-mail and message, then sends them through UserBusinessUtil.
 * The trimmed subject and the signed-in user's nickname, gender and country go along with them. A
 * loading dialog covers the request and is dismissed on every outcome. The reply's msg is shown as
 * a toast whatever its status.
 */
package com.valvato.app.rosegal.about;

import android.os.Bundle;
import android.widget.EditText;

import com.valvato.app.rosegal.base.RGBaseActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.LocaleUtil;
import com.valvato.app.rosegal.util.StringUtils;
import com.valvato.app.rosegal.util.UserBusinessUtil;
import com.rosegal.R;

import org.json.JSONObject;

import app.network.ResponseCallback;
import app.support.ToastHelper;
import http.HttpHeader;

/**
 * Feedback form (user.php app_users_feedback): e-mail, subject and message, sent with the user's
 * nickname, gender and country. The screen closes when the server accepts it (status 0).
 */
public class FeedbackActivity extends RGBaseActivity {
    private EditText emailEdit;
    private EditText subjectEdit;
    private EditText messageEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.feedback);
        emailEdit = findViewById(R.id.et_feedback_email);
        subjectEdit = findViewById(R.id.et_feedback_subject);
        messageEdit = findViewById(R.id.et_feedback_message);
        // The e-mail field starts with the session's stored address, and the user can edit it.
        emailEdit.setText(UserSessionHelper.getEmail2());
        findViewById(R.id.btn_feedback_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String email = emailEdit.getText().toString().trim();
        String message = messageEdit.getText().toString().trim();
        // Only the e-mail and the message are required, and both are checked after trimming, so
        // whitespace-only input is rejected. The subject may be blank.
        if (StringUtils.isBlank(email)) {
            ToastHelper.showShortResource(R.string.tips_email_can_not_be_empty);
            return;
        }
        if (StringUtils.isBlank(message)) {
            ToastHelper.showShortResource(R.string.feedback_empty);
            return;
        }
        try {
            showLoadingDialog(false, null);
            UserBusinessUtil.getInstance().submitFeedback(this, email, subjectEdit.getText().toString().trim(), message,
                    UserSessionHelper.getNickname2(), UserSessionHelper.getGender(), LocaleUtil.getCountryName(), new ResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                            dismissLoadingDialog();
                            JSONObject result;
                            // An unparsable body becomes an empty object. Then msg shows as an
                            // empty toast and the status falls back to -1, which leaves the screen
                            // open.
                            try {
                                result = new JSONObject(response);
                            } catch (Exception e) {
                                result = new JSONObject();
                            }
                            ToastHelper.showShort(result.optString("msg"));
                            if (result.optInt("status", -1) == 0) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(int statusCode, HttpHeader[] headers, String responseString, Throwable throwable) {
                            // Every request failure shows the same timeout message, whatever the
                            // status code or throwable.
                            dismissLoadingDialog();
                            ToastHelper.showShortResource(R.string.request_timeout_str);
                        }
                    });
        } catch (Exception e) {
            // If building or sending the request throws, the dialog closes and no message is
            // shown.
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }
}
