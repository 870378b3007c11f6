/*
 * Dialog that collects an SMS verification code during checkout: it shows the pay amount, phone
 * and a description, requests a code via UserBusinessUtil, and hands the entered code to
 * CheckoutDetailActivity. A 120-second countdown on the send button, driven by a Handler reposting
 * countdownTask each second, blocks resending through the shared canSendCode and countdownSeconds
 * fields. Server replies either toast a message or replace this dialog with ErrorPhoneFragment,
 * and request errors reset the countdown so the user can retry.
 */
package com.valvato.app.rosegal.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvato.app.rosegal.dialogs.LoadingDialogFragment;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.activity.CheckoutDetailActivity;
import com.valvato.app.rosegal.util.NetworkUtils;
import com.valvato.app.rosegal.util.HtmlUtil;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.UserBusinessUtil;
import com.rosegal.R;
import com.fenvatec.library.view.dialog.base.BaseDialogFragment;

import app.network.ResponseCallback;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;

import http.HttpHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgFragment extends BaseDialogFragment {

    private String userId;
    private String addressId;

    @BindView(R.id.tv_pay_amount)
    TextView tvPayAmount;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.payment_desc)
    TextView tvPaymentDesc;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_msg_code)
    EditText etMsgCode;
    @BindView(R.id.tv_check_out)
    TextView tvCheckOut;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    private Unbinder unbinder;
    /**
     * Seconds left before another send is allowed; 120 at rest and restored to 120 when the
     * countdown ends.
     */
    private int countdownSeconds = 120;
    /**
     * Cleared when a send starts and set again only when the countdown reaches zero or is reset.
     */
    private boolean canSendCode = true;
    private LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
    private Handler handler = new Handler();
    /**
     * Trace from a send tap: the label shows 120, the first run one second later shows 119, the
     * run that reaches 0 still reposts, and the next run takes the else branch, restoring 120 and
     * re-enabling sends about 121 seconds after the tap.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                canSendCode = false;
                countdownSeconds--;
                // Views are updated only while attached; counting and reposting continue either
                // way.
                if (isAdded()) {
                    tvSendCode.setBackgroundColor(ContextCompat.getColor(requireContext(),
                            R.color.color_999999));
                    tvSendCode.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.color_666666));
                    tvSendCode.setText(getResources().getString(R.string.msg_send_time,
                            String.valueOf(countdownSeconds)));
                }
                handler.postDelayed(this, 1000);
            } else {
                countdownSeconds = 120;
                canSendCode = true;
                if (isAdded()) {
                    tvSendCode.setText(getResources().getString(R.string.send_code));
                    tvSendCode.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_brand));
                    tvSendCode.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.white));
                }
            }
        }
    };

    public static SendMsgFragment newInstance(String payAmount, String addressId, String phone) {
        Bundle args = new Bundle();
        args.putString("paymentAmount", payAmount);
        args.putString("addressId", addressId);
        args.putString("phone", phone);
        SendMsgFragment fragment = new SendMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Send the verification code SMS
     */
    private void sendVerificationCode() {
        // With no network nothing is sent; the click handler checks this before starting the countdown.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }

        try {
            UserBusinessUtil.getInstance()
                    .sendCodSms(getContext(), addressId, new ResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers,
                                String response) {
                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // optString gives an empty string for a missing key, so a
                                    // reply without an error field falls to the ErrorPhoneFragment
                                    // branch.
                                    String error = jsonObject.optString("error");
                                    String msg = jsonObject.optString("msg");

                                    // Codes "0" and "3" keep this dialog open and only toast a
                                    // non-blank msg.
                                    if ("0".equals(error)) {
                                        if (!StringUtils.isBlank(msg)) {
                                            ToastHelper.showShort(msg);
                                        }
                                    } else if ("3".equals(error)) {
                                        if (!StringUtils.isBlank(msg)) {
                                            ToastHelper.showShort(msg);
                                        }
                                    } else {
                                        // Any other code swaps this dialog for ErrorPhoneFragment
                                        // showing msg; with no fragment manager nothing happens
                                        // and the dialog stays.
                                        if (getFragmentManager() != null) {
                                            ErrorPhoneFragment errorPhoneFragment =
                                                    ErrorPhoneFragment.newInstance(msg);
                                            errorPhoneFragment.show(getFragmentManager(),
                                                    "ErrorPhoneFragment");
                                            dismissAllowingStateLoss();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Unparseable replies are only printed; the countdown keeps
                                    // running.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(int i, HttpHeader[] httpHeaders, String s,
                                Throwable throwable) {
                            // A failed request re-enables the send button at once through
                            // resetCountdown.
                            ToastHelper.showShortResource(R.string.request_timeout_str);
                            resetCountdown();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending tick and runs the task with zero seconds so it takes the reset branch
     * immediately: label back to send_code, colours restored, counter 120 and sending allowed.
     */
    private void resetCountdown() {
        handler.removeCallbacks(countdownTask);
        countdownSeconds = 0;
        countdownTask.run();
    }

    private void setupListeners() {
        // Close button
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canSendCode is cleared before the request so taps during the countdown do
                // nothing; the offline check returns before clearing it, leaving the button
                // usable.
                if (canSendCode) {
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        return;
                    }
                    canSendCode = false;
                    sendVerificationCode();
                    if (isAdded()) {
                        tvSendCode.setBackgroundColor(ContextCompat.getColor(requireContext(),
                                R.color.color_999999));
                        tvSendCode.setTextColor(
                                ContextCompat.getColor(requireContext(),
                                        R.color.color_666666));
                        // Shows 120 immediately so the first tick, one second later, continues
                        // from 119.
                        tvSendCode.setText(getResources().getString(R.string.msg_send_time, "120"));
                    }
                    handler.postDelayed(countdownTask, 1000);
                }
            }
        });

        tvCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgCode = etMsgCode.getText().toString().trim();
                // Blank input is ignored, and the code is delivered only when the host is
                // CheckoutDetailActivity; any other host does nothing.
                if (StringUtils.isBlank(msgCode)) {
                    return;
                }
                if (getActivity() instanceof CheckoutDetailActivity) {
                    ((CheckoutDetailActivity) getActivity()).onSmsCodeEntered(msgCode);
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar from the dialog window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.fragment_send_msg, container,
                        false);
        // Binding must precede every view field access below; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        // Arguments come from newInstance; a fragment created without them has none and this line
        // throws.
        String paymentAmount = arguments.getString("paymentAmount");
        String phone = arguments.getString("phone");
        addressId = arguments.getString("addressId");
        userId = UserSessionHelper.getUserId();
        // Set text content
        tvPayAmount.setText(HtmlUtil.fromHtmlCompat(getResources().getString(R.string.payment_amount, paymentAmount).replace("\n", "<br/>")));
        tvPaymentDesc.setText(HtmlUtil.fromHtmlCompat(getResources().getString(R.string.payment_desc).replace("\n", "<br/>")));
       tvPhone.setText(phone);

        int senCodePadding = (int) requireContext().getResources()
                .getDimension(R.dimen.send_code_vertical_padding);
        tvSendCode.setPaddingRelative(0, senCodePadding, 0, senCodePadding);

        setupListeners();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind on the same binding throws, so this runs
        // once per created view.
        unbinder.unbind();
    }

    /**
     * Hide loading dialog
     */
    public void hideLoadingDialog() {
        // Dismisses only when the loading fragment has a created dialog that is currently showing.
        if (loadingDialog.getDialog() != null) {
            if (loadingDialog.getDialog()
                    .isShowing()) {
                loadingDialog.dismissAllowingStateLoss();
            }
            LogUtil.logInfo("showProgressDialog>>>>message:" + android.R.id.message);
        }
    }
}
