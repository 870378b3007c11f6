/*
 * Payment screen for the EBX_SVPG channel that collects a document type and number and submits a
 * payment request built from the shared order info and config. onCreate runs initData, then
 * initViews, then bindListeners. initData loads the order, the config, the matching discount
 * activity and registers the receiver. initViews finds the views and applies per-site colors, and
 * bindListeners wires the pay button and the document picker. The pay-button amount is recomputed
 * by updatePayButtonText from orderInfo, payConfig.walletInfo and payActivityDto; the wallet
 * query, onResume and the currency broadcast all call it. payConfig survives recreation through
 * the "config" key of the instance-state bundle.
 */
package com.valvato.hqpay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.http.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.WalletInfo;
import com.valvato.hqpay.utils.AmountUtils;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.utils.ToastUtils;
import com.valvato.hqpay.utils.ViewUtils;
import com.valvato.hqpay.widget.HQPayInputView;

import logging.Logger;

import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvato.hqpay.config.HQPayManager;
import payment.model.PaymentRequest;
import support.ActivityUtils;
import com.valvato.hqpay.utils.DialogUtils;
import helper.NullSafeEquality;
import payment.api.PayApi;

// EBX_SVPG - 需要证件类型填写

public class HQPayEbxSvpgActivity extends HQPayBaseActivity {

    /**
     * Read from HQPayManager in initData; when it is null, submitPayment sends nothing and the
     * click handler restores the button label.
     */
    public OrderInfoBean orderInfo;
    /**
     * Index into documentTypes that the picker highlights; the picker's confirm handler copies the
     * type at this index into selectedDocType.
     */
    public int selectedDocIndex = 0;
    public HQPayInputView documentTypeInput;
    public HQPayInputView documentNumberInput;
    public Button payButton;
    /**
     * Created and initialised in bindListeners.
     */
    public NullSafeEquality loadingDialog;
    /**
     * Recreated on every pay click before validateInputs appends to it, so failures from earlier
     * clicks are not reported again.
     */
    public JSONArray validationErrors;

    private String payChannelCode;
    private HQPayConfig payConfig;
    /**
     * First entry of payConfig.payActivityDto whose channelCode equals the channel code ignoring
     * case, or null; its discountAmount is subtracted from the displayed amount.
     */
    private PayChannelBean.PayActivityDtoBean payActivityDto;
    private TextView topTipView;
    private String[] documentTypes;
    /**
     * Sent as request.documentType; set automatically when only one type exists, otherwise on
     * picker confirm.
     */
    private String selectedDocType;

    /**
     * Runs after onCreate has attached the content layout, so these ids resolve; bindListeners
     * uses the fields assigned here.
     */
    private void initViews() {
        documentTypeInput = (HQPayInputView) findViewById(R.id.hqpay_input_document_type);
        documentNumberInput = (HQPayInputView) findViewById(R.id.hqpay_input_document_number);
        payButton = (Button) findViewById(R.id.btn_pay_now);
        topTipView = (TextView) findViewById(R.id.top_tip_msg_tv);

        int fontColor;

        // Default error color and button style; a site matching none of the branches below keeps
        // both.
        fontColor = getResources().getColor(R.color.hqpay_color_ca4343);
        if ("dresslily".equalsIgnoreCase(HQPayManager.getSite())) {
            fontColor = Color.parseColor("#FF4545");
            payButton.setBackgroundColor(Color.BLACK);
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getSite())) {
            fontColor = getResources().getColor(R.color.hqpay_text_error_color_rg);
            payButton.setBackgroundResource(R.drawable.hqpay_button_red_selector);
        } else if ("gearbest".equalsIgnoreCase(HQPayManager.getSite())) {
            fontColor = getResources().getColor(R.color.hqpay_text_error_color_gb);
            payButton.setBackgroundResource(R.drawable.hqpay_button_yellow_selector);
            payButton.setTextColor(Color.BLACK);
        } else if ("zaful".equalsIgnoreCase(HQPayManager.getSite())) {
            fontColor = getResources().getColor(R.color.hqpay_zaful_error_tip);
            payButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        documentTypeInput.setErrorTextColor(fontColor);
        documentNumberInput.setErrorTextColor(fontColor);
    }

    /**
     * Carries no extras; on a fresh launch initData gets a null bundle and reads the config from
     * HQPayManager.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HQPayEbxSvpgActivity.class);
    }

    /**
     * Shows loading, queries the wallet with the manager's token and hides loading in both
     * callbacks; a network error changes no state.
     */
    private void fetchWalletInfo() {
        showLoading();
        PayApi.queryWallet(HQPayManager.getToken(), new ResultCallback<WalletInfo>() {
            @Override
            public void onError(IOException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResponse resp, WalletInfo bean) {
                hideLoading();

                if (null != bean) {
                    // A positive effectiveAmount is stored and useWallet is left as is. A zero or
                    // negative balance is stored only if walletPaidAmount exists, and then wallet
                    // use is switched off, so the label subtracts walletPaidAmount instead.
                    if (bean.code == 0 && bean.isWalletExist) {
                        if (bean.effectiveAmount.doubleValue() > 0) {
                            payConfig.walletInfo = bean;
                            updatePayButtonText();
                        } else if (null != bean.walletPaidAmount) {
                            payConfig.walletInfo = bean;
                            payConfig.useWallet = false;
                            updatePayButtonText();
                        }
                    } else if (bean.code == 46163) {
                        if (null != bean.walletPaidAmount) {
                            payConfig.walletInfo = bean;
                            payConfig.useWallet = false;
                            updatePayButtonText();
                        }
                    }
                }
            }
        });
    }

    private void bindListeners() {
        loadingDialog = new NullSafeEquality(this);
        loadingDialog.init();
        // Used for any site not matched below; the chosen name fills the placeholder of the
        // secure-tips string.
        String appName = "ZAFUL";
        if ("gearbest".equalsIgnoreCase(HQPayManager.getSite())) {
            appName = "Gearbest";
        } else if ("dresslily".equalsIgnoreCase(HQPayManager.getSite())) {
            appName = "Dresslily";
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getSite())) {
            appName = "Rosegal";
        }
        topTipView.setText(String.format(ResourceUtils.getString(context, "soa_securetips_an"), appName));
        ActivityUtils.setup(this);

        // With exactly one type the field is pre-filled, and the tag records the shown index so
        // the picker confirm can detect a change. With several types the field starts empty.
        if (null != documentTypes) {
            if (documentTypes.length == 1) {
                selectedDocIndex = 0;
                selectedDocType = documentTypes[selectedDocIndex];
                documentTypeInput.setErrorMsg("");
                documentTypeInput.setInputText(documentTypes[selectedDocIndex]);
                documentTypeInput.setTag(selectedDocIndex);
            }
        }
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline clicks stop here, before validation and before the event report below.
                if (!ViewUtils.isNetworkAvailable(context, false)) {
                    ToastUtils.show(context, true, ResourceUtils.getString(context, "soa_nonetwork"));
                    return;
                }

                validationErrors = new JSONArray();

                // On valid input the current label is kept, loading is shown and the label
                // switches to the processing text. If orderInfo is null, submitPayment sends
                // nothing and the old label returns at once; otherwise the processing label stays.
                if (validateInputs()) {
                    CharSequence buttonText = payButton.getText();
                    showLoading();
                    payButton.setText(ResourceUtils.getString(context, "soa_payprocess"));
                    submitPayment();
                    if (orderInfo == null) {
                        payButton.setText(buttonText);
                    }
                } else {
                    PayNavigator.reportInputErrors(context, payChannelCode, validationErrors);
                }
                // Event 2 is reported for every click that passed the network check, valid or not.
                PayNavigator.reportEvent(context, 2, payChannelCode, null);
            }
        });
        // Focusing the number field validates the type field, so a missing type shows its error
        // before a number is typed.
        documentNumberInput.setInputFocusChangeListener(new HQPayInputView.InputFocusListener() {
            @Override
            public void onFocusChanged(HQPayInputView inputView, boolean hasFocus) {
                if (hasFocus) {
                    documentTypeInput.validate();
                }
            }
        });
        documentTypeInput.setOnMyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps only move selectedDocIndex; the second listener applies the choice.
                DialogUtils.showSingleChoice(context, ResourceUtils.getString(context, "soa_selectdoc"), documentTypes, selectedDocIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedDocIndex = which;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedDocIndex >= 0) {
                            selectedDocType = documentTypes[selectedDocIndex];
                            Logger.debug(TAG, "=======" + selectedDocIndex + "===" + selectedDocType);

                            // Stays -1 when there is no tag or the cast fails, so any valid index
                            // then counts as a change.
                            int tag = -1;
                            if (null != documentTypeInput.getTag()) {
                                try {
                                    tag = (Integer) documentTypeInput.getTag();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Only a different type clears the error, shows the new text, retags
                            // the field and empties the number field; picking the same type keeps
                            // the typed number.
                            if (selectedDocIndex != tag) {
                                documentTypeInput.setErrorMsg("");
                                documentTypeInput.setInputText(documentTypes[selectedDocIndex]);
                                documentTypeInput.setTag(selectedDocIndex);

                                documentNumberInput.setInputText("");
                            }
                        }
                    }
                });
            }
        });
    }

    private void submitPayment() {
        // Hides the loading indicator shown by the click handler and returns.
        if (orderInfo == null) {
            hideLoading();
            return;
        }
        showLoading();

        // Every field comes from orderInfo, the manager token, this screen's channel code and the
        // two document inputs.
        PaymentRequest request = new PaymentRequest();
        request.sessionId = orderInfo.cybersourceAccount.sessionId;
        request.payToken = HQPayManager.getToken();
        request.payChannel = payChannelCode;
        request.currencyCode = orderInfo.currencyCode;
        request.currencyRate = orderInfo.currencyRate;
        request.documentType = selectedDocType;
        request.documentNumber = documentNumberInput.getInputText();
        // The payer names are sent empty; this screen has inputs for the document fields only.
        request.payerFirstName = "";
        request.payerLastName = "";
        // Wallet fields are set only when wallet use is on and walletInfo is loaded; the full
        // effectiveAmount is sent with the stored walletPw.
        if (payConfig.useWallet && payConfig.walletInfo != null) {
            request.useWallet = true;
            request.walletAmount = payConfig.walletInfo.effectiveAmount;
            request.walletPassword = payConfig.walletPw;
        }

        // The address is serialised with fastjson and reparsed into org.json. On JSONException,
        // addressInfo stays unset and the request is still sent.
        try {
            request.addressInfo = new JSONObject(JSON.toJSONString(orderInfo.orderAddressInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PayApi.pay(context, request);
    }

    /**
     * Net amount = payCurrencyAmount minus wallet amount minus discount, floored at zero. If the
     * converted wallet amount is 30 and the discount 10, a 100 order shows 60. With 30 and 80 it
     * would be -10, shown as 0.
     */
    private void updatePayButtonText() {
        if (orderInfo != null) {
            BigDecimal payAmountBigDecimal = orderInfo.payCurrencyAmount;
            BigDecimal walletBigDecimal = new BigDecimal(0);

            WalletInfo walletInfo = payConfig.walletInfo;
            // When the wallet is off, walletPaidAmount is subtracted instead if present; with no
            // walletInfo nothing is subtracted.
            if (payConfig.useWallet && null != walletInfo) {
                String amount = AmountUtils.convert(walletInfo.effectiveAmount.toString(), 0);
                walletBigDecimal = new BigDecimal(amount);
            } else if (null != walletInfo) {
                if (null != walletInfo.walletPaidAmount) {
                    String amount = AmountUtils.convert(walletInfo.walletPaidAmount.toString(), 0);
                    walletBigDecimal = new BigDecimal(amount);
                }
            }

            payAmountBigDecimal = payAmountBigDecimal.subtract(walletBigDecimal);

            BigDecimal discountBigDecimal = new BigDecimal(0);
            if (null != payActivityDto) {
                // The discount goes through convert with mode 1, while the wallet amounts above
                // use mode 0.
                String amount = AmountUtils.convert(payActivityDto.discountAmount.toString(), 1);
                discountBigDecimal = new BigDecimal(amount);
            }
            payAmountBigDecimal = payAmountBigDecimal.subtract(discountBigDecimal);

            if (payAmountBigDecimal.compareTo(new BigDecimal(0)) < 0) {
                payAmountBigDecimal = new BigDecimal(0);
            }
            String payAmount = AmountUtils.format(payAmountBigDecimal);
            payButton.setText(String.format(ResourceUtils.getString(context, "soa_paynow_an"), ViewUtils.formatPrice(payAmount)));
        }
    }

    /**
     * Called from onResume. The wallet is queried again only when wallet use is on, and the label
     * is rebuilt only when the manager has order info; the rebuild reads the orderInfo field.
     */
    public void refreshPaymentState() {
        if (null != payConfig && payConfig.useWallet) {
            fetchWalletInfo();
        }
        if (HQPayManager.getOrderInfo() != null) {
            updatePayButtonText();
        }
    }

    /* ----------------------- system lifecycle --------------------------- */

    public void initData(Bundle bundle) {
        // Fixed code used in the request, in both event reports and to match the discount
        // activity.
        payChannelCode = "EBX_SVPG";
        orderInfo = HQPayManager.getOrderInfo();

        // A single entry, so bindListeners pre-selects it.
        documentTypes = new String[]{"RUT (R\u00f3l \u00danico Tribut\u00e1rio)"};

        // The bundle is savedInstanceState: a restored config is pushed back into HQPayManager,
        // and on first launch the manager's config is used. Either path can leave payConfig null.
        if (null != bundle) {
            Logger.debug(TAG, "bundle:");
            payConfig = (HQPayConfig) bundle.getSerializable("config");
            if (null != payConfig) {
                HQPayManager.setConfig(context, payConfig);
            }
        } else {
            payConfig = HQPayManager.getConfig();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("change_currency");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the connectivity action is delivered, but
        // onReceive acts only on change_currency.
        ViewUtils.registerReceiver(this, currencyReceiver, filter);

        payActivityDto = null;
        if (payConfig != null && payConfig.payActivityDto != null) {
            for (PayChannelBean.PayActivityDtoBean bean : payConfig.payActivityDto) {
                if (payChannelCode.equalsIgnoreCase(bean.channelCode)) {
                    payActivityDto = bean;
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseViews();
        // The retry listener does nothing, and the page goes straight to the DATA state.
        pageStateView.setContentLayoutId(R.layout.hqpay_ebx_svpg_activity).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).attachViews();
        pageStateView.setState(PageStateView.PageState.DATA);
        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));

        // The order matters: bindListeners reads documentTypes from initData and topTipView and
        // the inputs from initViews.
        initData(savedInstanceState);
        initViews();
        bindListeners();
        onInitFinished();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(currencyReceiver);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: " + payConfig);
        // Replaces payConfig with the bundle copy after initData has already read it; unlike
        // initData, it does not push the config into HQPayManager.
        payConfig = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPaymentState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: ");
        // Same key that initData and onRestoreInstanceState read.
        outState.putSerializable("config", payConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK passes success up and closes the screen; any other request
        // code only hides the loading indicator, whatever the result.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        PayNavigator.onBack(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears specialLocateLanguage on the shared config each time the screen stops.
        if (HQPayManager.getConfig() != null) {
            HQPayManager.getConfig().specialLocateLanguage = "";
        }
    }

    BroadcastReceiver currencyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a currency change acts, and only when an order is loaded.
            if ("change_currency".equals(action)) {
                if (orderInfo != null) {
                    updatePayButtonText();
                }
            }
        }
    };

    /**
     * Checks the number field, then the type field. Each failure requests focus and appends that
     * input's validate object, so when both fail the type field ends with focus. validationErrors
     * must already exist. An exception stops further checks and returns the flag as set so far.
     */
    public boolean validateInputs() {
        boolean flag = true;
        try {
            if (!documentNumberInput.validate()) {
                documentNumberInput.requestFocus();
                validationErrors.put(documentNumberInput.getValidateObj());
                flag = false;
            }
            if (!documentTypeInput.validate()) {
                documentTypeInput.requestFocus();
                validationErrors.put(documentTypeInput.getValidateObj());
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
