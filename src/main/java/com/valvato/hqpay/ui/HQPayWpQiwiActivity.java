/*
 * Collects a Russian phone number for the WP_QIWI channel and submits a payment. onCreate builds
 * the page, then runs loadConfig, initViews and setupPayButton in that order: the config and any
 * discount must exist before the views and button use them. The pay button label shows the order
 * amount minus wallet money and channel discount. It is recomputed on resume, after a wallet query
 * and on a currency-change broadcast. The config is put in the instance state on save and read
 * back on restore, and fetchWalletInfo changes its wallet fields in place.
 */
package com.valvato.hqpay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.NullSafeEquality;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.WalletInfo;
import com.valvato.hqpay.utils.AmountUtils;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.utils.ToastUtils;
import com.valvato.hqpay.utils.ViewUtils;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.widget.HQPayInputView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.ResultCallback;
import payment.model.PaymentRequest;
import logging.Logger;
import com.valvato.hqpay.config.HQPayManager;
import support.ActivityUtils;
import payment.api.PayApi;

/**
 * Payment page for the WP_QIWI channel.
 */

public class HQPayWpQiwiActivity extends HQPayBaseActivity {

    /**
     * Fixed channel code used to pick the discount, in the payment request and in tracking.
     */
    private String channelCode; // WP_QIWI
    /**
     * Read from HQPayManager in loadConfig. While it is null, submitPayRequest and
     * updatePayButtonText do nothing.
     */
    public OrderInfoBean orderInfo;
    /**
     * Either the manager's live config or the copy restored from saved state. fetchWalletInfo
     * writes walletInfo and useWallet into it.
     */
    private HQPayConfig config;
    /**
     * First entry of config.payActivityDto whose channelCode matches, ignoring case; null means no
     * discount.
     */
    private PayChannelBean.PayActivityDtoBean payActivity;

    private TextView topTipMsg;
    private TextView topTipInfo;
    public HQPayInputView documentInput;
    public Button payButton;
    /**
     * Created anew on each click; gathers the validation error objects sent to tracking.
     */
    public JSONArray validateArray;

    public static Intent createIntent(Context context) {
        return new Intent(context, HQPayWpQiwiActivity.class);
    }

    private void loadConfig(Bundle savedInstanceState) {
        channelCode = "WP_QIWI";

        orderInfo = HQPayManager.getOrderInfo();
        // When restoring, the saved config replaces the manager's one so later lookups see the
        // same object.
        if(null != savedInstanceState) {
            Logger.log(TAG, "bundle:");
            config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if(null != config)
                HQPayManager.setConfig(context, config);
        } else {
            config = HQPayManager.getConfig();
        }

        // Monitor currency change and network change.
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("change_currency");
        ifilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy. The receiver only acts on
        // change_currency, so connectivity broadcasts are ignored.
        ViewUtils.registerReceiver(this, currencyReceiver, ifilter);

        payActivity = null;
        // Query channel's discount info.
        if(null != config && null != config.payActivityDto) {
            // The break keeps the first matching entry if several share the channel code.
            for(PayChannelBean.PayActivityDtoBean pdb : config.payActivityDto) {
                if(channelCode.equalsIgnoreCase(pdb.channelCode)) {
                    payActivity = pdb;
                    break;
                }
            }
        }
    }

    private void initViews() {
        topTipMsg = findViewById(R.id.top_tip_msg_tv);
        topTipInfo = findViewById(R.id.top_tip_info_tv);
        documentInput = findViewById(R.id.hqpay_input_document_number);
        payButton = findViewById(R.id.btn_pay_now);

        // Input
        documentInput.setLabelKey("soa_phone", false);
        // The prefix is display only; submitPayRequest prepends "+7" to the entered text itself.
        documentInput.setInputTextPrefix("+7");
        topTipMsg.setText(ResourceUtils.getString(context, "soa_formtip"));
        String tipInfo = ResourceUtils.getString(context, "soa_enterqiwi") + " " + ResourceUtils.getString(context, "soa_qiwiexample");
        topTipInfo.setText(tipInfo);
        documentInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newText = editable.toString();
                // Spaces are removed anywhere in the text, and it is written back only when
                // something changed. The rewritten text has no spaces, so a repeat callback leaves
                // it alone. The cursor then goes to the end of the replaced text.
                newText = newText.trim().replace(" ", "");
                if(!newText.equals(editable.toString())) {
                    documentInput.setInputText(newText);
                    int length = newText.length();
                    if(length > 0) {
                        documentInput.setSelection(length);
                    }
                }
            }
        });
        List<NullSafeEquality> expressionList = new ArrayList<>();
        // The entry must be one or more digits; a failure shows the localized digits-only message.
        expressionList.add(new NullSafeEquality("[0-9]+", "numberonly", ResourceUtils.getString(this, "soa_cardnumnumonly")));
        documentInput.setExpressionList(expressionList);

        // Default error colour; the known site names (ignoring case) swap it and restyle the
        // button. Other sites keep the default.
        int homeColor = getResources().getColor(R.color.hqpay_color_ca4343);
        if("dresslily".equalsIgnoreCase(HQPayManager.getSiteName())) {
            homeColor = Color.parseColor("#FF4545");
            payButton.setBackgroundColor(Color.BLACK);
        } else if("rosegal".equalsIgnoreCase(HQPayManager.getSiteName())) {
            homeColor = getResources().getColor(R.color.hqpay_text_error_color_rg);
            payButton.setBackgroundResource(R.drawable.hqpay_button_red_selector);
        } else if("gearbest".equalsIgnoreCase(HQPayManager.getSiteName())) {
            homeColor = getResources().getColor(R.color.hqpay_text_error_color_gb);
            payButton.setBackgroundResource(R.drawable.hqpay_button_yellow_selector);
            payButton.setTextColor(Color.BLACK);
        } else if("zaful".equalsIgnoreCase(HQPayManager.getSiteName())) {
            homeColor = getResources().getColor(R.color.hqpay_zaful_error_tip);
            payButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        documentInput.setErrorTextColor(homeColor);
    }

    private void fetchWalletInfo() {
        showLoading();
        // Errors only hide the spinner and leave the config unchanged.
        PayApi.queryWalletInfo(HQPayManager.getAccessToken(), new ResultCallback<WalletInfo>() {
            @Override
            public void onError(IOException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResponse response, WalletInfo walletInfo) {
                hideLoading();
                // A wallet with a positive usable amount is stored and useWallet is kept. With no
                // usable amount but a paid amount, or with result code 46163 and a paid amount, it
                // is stored and useWallet is cleared. The label then subtracts walletPaidAmount
                // instead. Any other result changes nothing.
                if(null != walletInfo && walletInfo.code == 0 && walletInfo.isWalletExist) {
                    if(walletInfo.effectiveAmount.doubleValue() > 0) {
                        config.walletInfo = walletInfo;
                        updatePayButtonText();
                    } else if(walletInfo.walletPaidAmount != null) {
                        config.walletInfo = walletInfo;
                        config.useWallet = false;
                        updatePayButtonText();
                    }
                } else if(null != walletInfo && walletInfo.code == 46163 && walletInfo.walletPaidAmount != null){
                    config.walletInfo = walletInfo;
                    config.useWallet = false;
                    updatePayButtonText();
                }
            }
        });
    }

    private void setupPayButton() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the click only shows a toast and returns before validation and
                // tracking.
                if (!ViewUtils.isNetworkAvailable(context, false)) {
                    ToastUtils.show(context, true, ResourceUtils.getString(context, "soa_nonetwork"));
                    return;
                }
                validateArray = new JSONArray();
                boolean success = validateInput();
                if (success) {
                    showLoading();
                    payButton.setText(ResourceUtils.getString(context, "soa_payprocess"));
                    submitPayRequest();
                } else {
                    PayNavigator.trackValidationError(context, channelCode, validateArray);
                }
                // The pay event is tracked on every click that gets past the network check,
                // whether validation passed or not.
                PayNavigator.trackPayEvent(context, 2, channelCode, null);
            }
        });

        ActivityUtils.setup(this);
    }

    private boolean validateInput() {
        try {
            boolean validateOk = documentInput.validate();

            // On failure the field takes focus and its error object is added for the tracking call
            // in the click handler.
            if(!validateOk) {
                documentInput.requestFocus();
                validateArray.put(documentInput.getValidateObj());
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Commit payment request.
     */
    private void submitPayRequest() {
        if(null == orderInfo)
            return;

        showLoading();
        PaymentRequest request = new PaymentRequest();
        // Fields are copied from the order held when the page was created, not re-read from the
        // manager.
        request.sessionId = orderInfo.cybersourceAccount.sessionId;
        request.accessToken = HQPayManager.getAccessToken();
        request.channelCode = channelCode;
        request.currencyCode = orderInfo.currencyCode;
        request.currencyRate = orderInfo.currencyRate;
        request.is3D2 = orderInfo.is3D2;

        // Example: an entry of 9123456789 is sent as +79123456789.
        request.phoneNumber = "+7" + documentInput.getInputText();
        request.extra1 = "";
        request.extra2 = "";

        // Add wallet payment info.
        if(config.useWallet && config.walletInfo != null) {
            request.useWallet = true;
            request.walletAmount = config.walletInfo.effectiveAmount;
            request.walletPassword = config.walletPw;
        }

        try {
            // fastjson turns the bean into a JSON string and org.json parses it back. On a parse
            // error orderAddressInfo is left unset and the request is still sent.
            String orderAddrJson = JSON.toJSONString(orderInfo.orderAddressInfo);
            request.orderAddressInfo = new JSONObject(orderAddrJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayApi.submitPayment(context, request);
    }

    /**
     * Update the "Pay Now" button text with the amount left to pay.
     */
    private void updatePayButtonText() {
        // Example: order 100, wallet 30 with useWallet on, discount 10 gives 60. A discount above
        // the remainder gives 0 rather than a negative amount.
        if(null != orderInfo) {
            // Order cash amount.
            BigDecimal orderPay = orderInfo.payCurrencyAmount;
            BigDecimal wallet = new BigDecimal(0);
            // Wallet amount.
            WalletInfo walletInfo = config.walletInfo;
            String walletAmount;
            // Wallet paid amount.
            if(config.useWallet && walletInfo != null) {
                walletAmount = AmountUtils.convertCurrency(walletInfo.effectiveAmount.toString(), 0);
                wallet = new BigDecimal(walletAmount);
            } else if (walletInfo != null && null != walletInfo.walletPaidAmount) {
                walletAmount = AmountUtils.convertCurrency(String.valueOf(walletInfo.walletPaidAmount), 0);
                wallet = new BigDecimal(walletAmount);
            }

            // Order amount after wallet payment.
            BigDecimal afterWalletPay = orderPay.subtract(wallet);

            // Discount amount.
            BigDecimal discount = new BigDecimal(0);
            if(payActivity != null) {
                String discountAmount = AmountUtils.convertCurrency(payActivity.discountAmount.toString(), 1);
                discount = new BigDecimal(discountAmount);
            }

            // Order's payment amount.
            BigDecimal payNowAmount = afterWalletPay.subtract(discount);
            // The amount is clamped to zero so the label never shows a negative amount.
            if (payNowAmount.compareTo(new BigDecimal(0)) < 0) {
                payNowAmount = new BigDecimal(0);
            }

            String formattedPayNowAmount = AmountUtils.format(payNowAmount);
            payButton.setText(String.format(ResourceUtils.getString(context, "soa_paynow_an"),
                    ViewUtils.formatAmountText(formattedPayNowAmount)));
        }
    }

    /**
     * The wallet is queried again only while useWallet is on. The label is refreshed only when the
     * manager holds an order.
     */
    public void refreshPaymentState() {
        if(null != config && config.useWallet) {
            fetchWalletInfo();
        }
        if(null != HQPayManager.getOrderInfo()) {
            updatePayButtonText();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "onActivityResult requestCode, resultCode: " + requestCode + ", " + resultCode);

        // Any request code other than 1 just hides the spinner. Code 1 with RESULT_OK passes
        // success back to the caller and closes the page; other results for code 1 do nothing
        // here.
        if(requestCode != 1) {
            hideLoading();
        } else {
            if(RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                finish();
            } 
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after the base back handling, so it runs even as the page finishes.
        PayNavigator.handleBack(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBaseViews();
        pageStateView.setContentLayoutId(R.layout.hqpay_wp_qiwi_activity)
                .setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing to do on click.
                    }
                }).attachViews();
        // The page is shown straight away in the data state. The retry listener is attached but
        // does nothing.
        pageStateView.setState(PageStateView.PageState.DATA);
        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));

        loadConfig(savedInstanceState);
        initViews();
        setupPayButton();
        afterInitViews();
    }

    BroadcastReceiver currencyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only currency changes recompute the label; nothing is fetched again.
            if ("change_currency".equals(intent.getAction())) {
                if (null != orderInfo) { updatePayButtonText(); }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registration made in loadConfig on every create.
        unregisterReceiver(currencyReceiver);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: " + config);
        // Runs after onCreate and sets the field to the saved config again. Unlike loadConfig, it
        // does not push the config back to the manager.
        config = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPaymentState();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d(TAG, "onSaveInstanceState: ");
        // The whole config, wallet fields included, goes into the bundle. That is what lets
        // loadConfig and onRestoreInstanceState read it back.
        savedInstanceState.putSerializable("config", config);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Each time the page stops, specialLocateLanguage on the manager's current config is
        // cleared.
        if(null != HQPayManager.getConfig()) {
            HQPayManager.getConfig().specialLocateLanguage = "";
        }
    }
}
