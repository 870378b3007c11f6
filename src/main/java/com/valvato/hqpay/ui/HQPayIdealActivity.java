/*
 * Shows the "ideal" payment page: the user picks an issuing bank from a list fetched from the
 * server, then taps the pay button, which sends a payment request and hands off to PayNavigator.
 * Bank names and their issuer codes are kept in two parallel lists filled by loadBankList, and the
 * code chosen in the dialog is what the request carries as bankIssuer. payConfig comes from the
 * saved bundle or from HQPayManager, and refreshPayAmount builds the button label from the order
 * total minus wallet money and the channel discount. After a pay tap, the next onResume queries
 * the result, which may finish the page with RESULT_OK.
 */
package com.valvato.hqpay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.PayResultInfo;
import com.valvato.hqpay.model.WalletInfo;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.utils.AmountUtils;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.app.rosegal.util.StringUtils;
import com.valvato.hqpay.utils.ViewUtils;
import com.valvato.hqpay.widget.HQPayInputView;

import app.http.ResultCallback;
import payment.model.PaymentRequest;
import logging.Logger;
import com.valvato.hqpay.config.HQPayManager;
import support.ActivityUtils;
import com.valvato.hqpay.utils.DialogUtils;
import payment.api.PayApi;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HQPayIdealActivity extends HQPayBaseActivity {
    public Button payButton;
    private HQPayInputView bankInputView;
    private TextView tipTextView;
    /**
     * bankNames and bankCodes are parallel: index i of one belongs to index i of the other, since
     * both are filled in the same loop and cleared together, so one dialog index reads both.
     */
    private List<String> bankNames;
    private List<String> bankCodes;
    private String[] bankNameArray;
    private HQPayConfig payConfig;
    /**
     * Issuer code sent as bankIssuer; null until the dialog's confirm listener stores a code from
     * bankCodes.
     */
    private String selectedBankCode;
    /**
     * Index of the dialog's current choice, -1 meaning none; it is recomputed from
     * selectedBankCode each time the dialog opens.
     */
    private int selectedBankIndex = -1;
    /**
     * First entry of payConfig.payActivityDto whose channelCode is "ideal", or null; its
     * discountAmount is subtracted in refreshPayAmount.
     */
    private PayChannelBean.PayActivityDtoBean payActivity;
    /**
     * Set by a pay tap so that the next onResume runs queryPayResult exactly once, then cleared
     * there.
     */
    private boolean pendingResultCheck = false;
    private String payMethod;

    /**
     * Plain explicit intent with no extras; the page reads its order and config from HQPayManager
     * instead.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HQPayIdealActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPageState();
        pageStateView
                .setContentLayoutId(R.layout.hqpay_ideal_activity)
                .setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // no retry action on this page
                    }
                }).attachViews();

        pageStateView.setState(PageStateView.PageState.DATA);

        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));
        // initViews must run before setupListeners, which uses tipTextView, payButton and
        // bankInputView; initData must run first so the lists and payConfig exist before any
        // listener or callback touches them.
        initData(savedInstanceState);
        initViews();
        setupListeners();
        showContent();
        // Until this request's callback fills the lists, a tap on the bank field sends another
        // request instead of opening the dialog.
        loadBankList();
    }

    private void setupListeners() {
        // The name put into the secure-payment tip is chosen by the platform string, compared
        // ignoring case, with a fallback for any other value.
        String appName = "";
        final String appIs = HQPayManager.getPlatform();
        if ("gearbest".equalsIgnoreCase(appIs)) {
            appName = "Brightmart";
        } else if ("dresslily".equalsIgnoreCase(appIs)) {
            appName = "Silkhaven";
        } else if ("rosegal".equalsIgnoreCase(appIs)) {
            appName = "Petalmode";
        }else {
            appName = "SEAVIA";
        }
        String top_tip_msg = ResourceUtils.getString(context, "soa_securetips_an");
        tipTextView.setText(String.format(top_tip_msg, appName));
        ActivityUtils.register(this);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made unclickable while the request is out; refreshPayState and the
                // currency receiver make it clickable again whenever order info exists.
                showLoading();
                payButton.setText(ResourceUtils.getString(context, "soa_payprocess"));
                payButton.setClickable(false);
                OrderInfoBean orderInfoBean = HQPayManager.getOrderInfo();
                PaymentRequest request = new PaymentRequest();
                request.appId = HQPayManager.getAppId();
                request.channelCode = "ideal";
                // Carries whatever code the dialog last stored; it stays null if the dialog was
                // never confirmed with a bank.
                request.bankIssuer = selectedBankCode;
                request.traceMessage = "";
                request.deliveryCountryCode = "";
                // Without order info, the currency fields and sessionId are left unset on the
                // request.
                if (orderInfoBean != null) {
                    request.currencyCode = orderInfoBean.currencyCode;
                    request.currencyRate = orderInfoBean.currencyRate;
                    request.sessionId = orderInfoBean.cybersourceAccount.sessionId;
                }
                HQPayConfig payConfig = HQPayManager.getConfig();
                if (payConfig.useWallet) {
                    WalletInfo walletInfo = payConfig.walletInfo;
                    // Wallet cash is added only when nothing has been paid from the wallet yet
                    // (walletPaidAmount null); the amount is effectiveAmount and the password
                    // comes from the config.
                    if (walletInfo != null && walletInfo.walletPaidAmount == null) {
                        request.useWalletCash = true;
                        request.walletCashAmount = walletInfo.effectiveAmount;
                        request.payPassword = payConfig.walletPw;
                    }
                }
                PayApi.pay(context, request);
                // The flag is set before navigating away, so when this activity resumes afterwards
                // onResume checks the payment result.
                pendingResultCheck = true;
                PayNavigator.navigate(context, 2, payMethod, null);
            }
        });
        bankInputView.setOnMyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until loadBankList has filled the lists, and also when that load failed or
                // returned no banks, a tap asks for the list again.
                if (bankNames != null && bankNames.size() != 0) {
                    bankNameArray = new String[bankNames.size()];
                    bankNames.toArray(bankNameArray);
                    int checkedIndex = -1;
                    // The loop keeps the last index whose code matches ignoring case; with no
                    // match, or a null selectedBankCode, it stays -1 and the dialog opens with
                    // nothing checked.
                    for (int i = 0; i < bankCodes.size(); i++) {
                        if (bankCodes.get(i).equalsIgnoreCase(selectedBankCode)) {
                            checkedIndex = i;
                        }
                    }
                    selectedBankIndex = checkedIndex;
                    DialogUtils.showSingleChoiceDialog(context, ResourceUtils.getString(context, "soa_selbank"), bankNameArray, selectedBankIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Tapping an item only records the index; the code is applied by the
                            // confirm listener below.
                            selectedBankIndex = which;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming without ever choosing leaves the index at -1, so nothing
                            // changes.
                            if (selectedBankIndex >= 0) {
                                selectedBankCode = bankCodes.get(selectedBankIndex);
                                Logger.debug(TAG, "=======" + selectedBankIndex + "===" + selectedBankCode);
                                // An empty issuer code disables the pay button and leaves the
                                // field's text as it was.
                                if (!StringUtils.isEmpty(selectedBankCode)) {
                                    ViewUtils.setButtonEnabled(payButton, true);
                                    bankInputView.setInputText(bankNames.get(selectedBankIndex));
                                } else {
                                    ViewUtils.setButtonEnabled(payButton, false);
                                }
                            }
                        }
                    });
                } else {
                    loadBankList();
                }
            }
        });
    }

    public void initData(Bundle savedInstanceState) {
        bankNames = new ArrayList<>();
        bankCodes = new ArrayList<>();
        payMethod = "ideal";
        // When recreated, the config saved in onSaveInstanceState is pushed back into
        // HQPayManager, so later HQPayManager.getConfig calls, such as the one in the pay click,
        // see it.
        if (savedInstanceState != null) {
            Logger.debug(TAG, "bundle:");
            payConfig = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (payConfig != null) {
                HQPayManager.setConfig(context, payConfig);
            }

        } else {
            payConfig = HQPayManager.getConfig();
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction("change_currency");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy; connectivity broadcasts also arrive, but
        // the receiver acts only on change_currency.
        ViewUtils.registerReceiver(this, currencyReceiver, filter);
        payActivity = null;
        if (payConfig != null && payConfig.payActivityDto != null) {
            // First match wins and case is ignored, so entries with channel codes "card" then
            // "IDEAL" select the second.
            for (PayChannelBean.PayActivityDtoBean bean : payConfig.payActivityDto) {
                if ("ideal".equalsIgnoreCase(bean.channelCode)) {
                    payActivity = bean;
                    break;
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        android.util.Log.d(TAG, "onRestoreInstanceState: " + payConfig);
        // The log line above runs first, so it shows the value held before the saved config
        // replaces it.
        payConfig = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        android.util.Log.d(TAG, "onSaveInstanceState: ");
        outState.putSerializable("config", payConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        refreshPayState();
        if (pendingResultCheck) {
            pendingResultCheck = false;
            queryPayResult();
        }
    }

    public void refreshPayState() {
        // With the wallet in use, wallet info is fetched again, and its callback stores it and
        // recomputes the amount.
        if (payConfig != null && payConfig.useWallet) {
            refreshWalletInfo();
        }
        if (HQPayManager.getOrderInfo() != null) {
            refreshPayAmount();
            payButton.setClickable(true);
        }
    }

    private void refreshPayAmount() {
        OrderInfoBean orderInfoBean = HQPayManager.getOrderInfo();
        if (orderInfoBean != null) {
            BigDecimal totalAmount = orderInfoBean.payCurrencyAmount;
            BigDecimal walletAmount = new BigDecimal(0);
            // Needs payConfig to be set. Worked example with amounts after AmountUtils.round:
            // total 50, wallet 10, discount 5 gives 35; total 8 and wallet 10 gives -2, which is
            // clamped to 0 below.
            WalletInfo walletInfo = payConfig.walletInfo;
            // With the wallet in use, its effectiveAmount is deducted; otherwise an amount already
            // paid from the wallet is deducted; with neither, nothing is.
            if (payConfig.useWallet && walletInfo != null) {
                String walletStr = AmountUtils.round(walletInfo.effectiveAmount.toString(), 0);
                walletAmount = new BigDecimal(walletStr);
            } else {
                if (walletInfo != null && walletInfo.walletPaidAmount != null) {
                    String walletStr = AmountUtils.round(walletInfo.walletPaidAmount.toString(), 0);
                    walletAmount = new BigDecimal(walletStr);
                }
            }
            totalAmount = totalAmount.subtract(walletAmount);
            BigDecimal discountAmount = new BigDecimal(0);
            if (payActivity != null) {
                // The discount is rounded with argument 1, while both wallet amounts above use 0.
                String discountAmountStr = AmountUtils.round(payActivity.discountAmount.toString(), 1);
                discountAmount = new BigDecimal(discountAmountStr);
            }
            totalAmount = totalAmount.subtract(discountAmount);
            if (totalAmount.compareTo(new BigDecimal(0)) < 0) {
                totalAmount = new BigDecimal(0);
            }
            String totalAmountStr = AmountUtils.format(totalAmount);
            // The label is the soa_paynow_an format string filled with the formatted price.
            payButton.setText(String.format(ResourceUtils.getString(context, "soa_paynow_an"), ViewUtils.formatPrice(totalAmountStr)));
        }
    }

    private void initViews() {
        bankInputView = (HQPayInputView) findViewById(R.id.hqpay_input_issuing_bank);
        payButton = (Button) findViewById(R.id.btn_pay_now);
        tipTextView = (TextView) findViewById(R.id.top_tip_msg_tv);
        // The default error colour comes from resources; each known platform string overrides it
        // and styles the pay button, and any other platform keeps the defaults.
        int errorTextColor = getResources().getColor(R.color.hqpay_color_ca4343);
        if ("dresslily".equalsIgnoreCase(HQPayManager.getPlatform())) {
            errorTextColor = Color.parseColor("#FF4545");
            payButton.setBackgroundColor(Color.BLACK);
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getPlatform())) {
            errorTextColor = getResources().getColor(R.color.hqpay_text_error_color_rg);
            payButton.setBackgroundResource(R.drawable.hqpay_button_red_selector);
        } else if ("gearbest".equalsIgnoreCase(HQPayManager.getPlatform())) {
            errorTextColor = getResources().getColor(R.color.hqpay_text_error_color_gb);
            payButton.setBackgroundResource(R.drawable.hqpay_button_yellow_selector);
            payButton.setTextColor(Color.parseColor("#BABABA"));
        }else if("zaful".equalsIgnoreCase(HQPayManager.getPlatform())){
            errorTextColor = getResources().getColor(R.color.hqpay_zaful_error_tip);
            payButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        bankInputView.setErrorTextColor(errorTextColor);
    }

    private void queryPayResult() {
        String appId = HQPayManager.getAppId();
        String orderNo = HQPayManager.getOrderNo();
        PayApi.queryPayResult(appId, orderNo, new ResultCallback<String>() {
            @Override
            public void onError(IOException e) {

            }

            @Override
            public void onSuccess(BaseResponse resInfo, String resResult) {
                // Only code 0 with a non-empty body is acted on. A URL that HQPayManager
                // recognises as a result URL is stored in the config with code 0, and the page
                // finishes with RESULT_OK. A body containing the cancel path just finishes.
                // Anything else leaves the page open.
                if (resInfo != null && resInfo.code == 0) {
                    if (!TextUtils.isEmpty(resResult)) {
                        if (HQPayManager.isPayResultUrl(resResult)) {
                            PayResultInfo payResultInfo = new PayResultInfo();
                            payResultInfo.payResultUrl = resResult;
                            payResultInfo.payResultCode = 0;
                            HQPayConfig config = HQPayManager.getConfig();
                            if (config != null) {
                                config.payResultInfo = payResultInfo;
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else if (resResult.contains("paypal/cancel")) {
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * On change_currency, the button label is recomputed for the new currency and the button made
     * clickable again, but only while order info exists.
     */
    BroadcastReceiver currencyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("change_currency".equals(intent.getAction())) {
                if (HQPayManager.getOrderInfo() != null) {
                    refreshPayAmount();
                    payButton.setClickable(true);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK passes success to the caller and finishes; request code 1
        // with any other result does nothing; every other request code hides the loading view.
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK: {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
                default:
                    break;
            }
        } else {
            hideLoading();
        }
    }

    private void loadBankList() {
        PayApi.getIdealBanks(new ResultCallback<String>() {
            @Override
            public void onError(IOException e) {

            }

            @Override
            public void onSuccess(BaseResponse resInfo, String resResult) {
                // Results that arrive after the activity has started finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                if (resInfo.code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(resResult);
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The lists are cleared only when a data object is present, so a missing
                        // data object or a JSON error keeps any banks loaded earlier. The bank
                        // order follows the key iteration of the JSON object.
                        if (data != null) {
                            // keys are bank names, values are issuer codes
                            JSONObject map = data.optJSONObject("map");
                            Iterator<String> keys = map.keys();
                            bankNames.clear();
                            bankCodes.clear();
                            while (keys.hasNext()) {
                                String name = keys.next();
                                String value = map.optString(name);
                                bankNames.add(name);
                                bankCodes.add(value);
                                android.util.Log.d("test", "onSuccess: ====" + name);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void refreshWalletInfo() {
        // showLoading is matched by hideLoading in both callbacks.
        showLoading();
        PayApi.getWalletInfo(HQPayManager.getAppId(), new ResultCallback<WalletInfo>() {
            @Override
            public void onError(IOException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse, WalletInfo walletInfo) {
                hideLoading();
                // An existing wallet with a positive effectiveAmount is stored and the amount
                // recomputed, with useWallet unchanged. With zero or less and something already
                // paid, it is stored and useWallet is turned off, so refreshPayAmount deducts
                // walletPaidAmount instead.
                if (walletInfo != null && walletInfo.code == 0 && walletInfo.isWalletExist) {
                    if (walletInfo.effectiveAmount.doubleValue() > 0.0) {
                        payConfig.walletInfo = walletInfo;
                        refreshPayAmount();
                    } else {
                        if (walletInfo.walletPaidAmount != null) {
                            payConfig.walletInfo = walletInfo;
                            payConfig.useWallet = false;
                            refreshPayAmount();
                        }
                    }
                } else if (walletInfo != null && walletInfo.code == 46163) {
                    if (walletInfo.walletPaidAmount != null) {
                        payConfig.walletInfo = walletInfo;
                        payConfig.useWallet = false;
                        refreshPayAmount();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in initData.
        unregisterReceiver(currencyReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The navigator is notified after the default back handling has run.
        PayNavigator.goBack(context);
    }
}
