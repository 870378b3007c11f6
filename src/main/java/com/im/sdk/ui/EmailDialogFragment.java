/*
 * Shows an alert dialog that asks for an email address, prefilled from the email stored in IMSdk,
 * and passes a valid address to OnSendClickListener. onCreate picks the prompt text: the SDK text
 * config when it can be read, otherwise a bundled string. onCreateDialog builds the dialog and
 * wires the input through initViews, and the positive button runs onClick.
 */
package com.im.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.im.sdk.IMSdk;
import com.im.sdk.R;
import com.im.sdk.utils.IMUtils;
import network.NetworkUtil;

/**
 * 邮件弹框
 */
public class EmailDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {
    String emailMessage;

    EditText emailInput;

    OnSendClickListener sendClickListener;

    /**
     * Set in onAttach. onCreateDialog and onClick both use it, so the fragment must be attached
     * before the dialog is built.
     */
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        this.sendClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If reading the config text throws, for example because textConfig is null, the bundled
        // string is used instead.
        try {
            emailMessage = IMSdk.instance().textConfig.submit_send_email;
        } catch (Exception e) {
            e.printStackTrace();
            emailMessage = getString(R.string.im_email_content);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //直接返回自定义的dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.IMDefaultAlertDialogStyle);
        View layout = inflateContentView(LayoutInflater.from(context));
        builder.setTitle(R.string.im_title_prompt);
        builder.setMessage(emailMessage);
        // Must run before the dialog is shown so that emailInput exists when onClick reads it.
        initViews(layout);
        builder.setView(layout);
        builder.setPositiveButton(R.string.im_dialog_yes, this);
        builder.setNegativeButton(R.string.im_dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAllowingStateLoss();
            }
        });
        return builder.create();
    }

    public View inflateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_im_email, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 绑定和初始化View
     * @param layout
     */
    public void initViews(@NonNull View layout) {
        emailInput = layout.findViewById(R.id.edtContent);
        //预填内容并将光标移到末尾
        if (IMUtils.isNotEmpty(IMSdk.instance().email)) {
            emailInput.setText(IMSdk.instance().email);
            // Puts the cursor after the prefilled text so typing appends to it.
            emailInput.setSelection(emailInput.getText().length());
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are trimmed first, so input made only of spaces counts as empty;
        // empty input shows a toast and returns before the keyboard is hidden.
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty()) {
            try {
                IMUtils.showToast(IMSdk.instance().textConfig.email_input_empty);
            } catch (Exception e) {
                e.printStackTrace();
                IMUtils.showToast(R.string.im_email_input_empty);
            }
            return;
        }
        // An address that fails the check shows a toast. One that passes reaches the listener only
        // when the network is connected; otherwise nothing is sent. Every non-empty case then
        // hides the keyboard and dismisses.
        if (IMUtils.checkEmailAddress(email)) {
            if (NetworkUtil.isConnected(context)) {
                if (null != sendClickListener) {
                    sendClickListener.onSendClick(email);
                }
            }
        } else {
            IMUtils.showToast(R.string.im_email_no_match);
        }
        //输入框收回键盘操作
        IMUtils.hideInputMethod(context,emailInput);
        dismissAllowingStateLoss();
    }

    public interface OnSendClickListener {
        void onSendClick(String email);
    }

}
