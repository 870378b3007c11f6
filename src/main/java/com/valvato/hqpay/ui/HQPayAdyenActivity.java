/*
 * Runs a bank-selection payment screen. onCreate builds the page, and initData restores or fetches
 * the shared HQPayConfig, registers the currency receiver and picks the discount activity.
 * initViews and setupPayViews wire the widgets, and loadBankList fetches bank names and codes into
 * two parallel lists. Confirming a bank in the single-choice dialog sets selectedBankCode and
 * enables the pay button; tapping that button sends a PaymentRequest through PayApi, hands off
 * through PayNavigator and sets resultPending. On the next onResume, refreshPayState reloads
 * wallet data and the amount, and the pending flag triggers one payment-result query that can
 * finish the activity.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.http.ResultCallback;
import payment.model.PaymentRequest;
import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.model.BankListResponse;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.PayResultInfo;
import com.valvato.hqpay.model.WalletInfo;
import com.valvato.hqpay.utils.AmountUtils;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.app.rosegal.util.StringUtils;
import com.valvato.hqpay.utils.ViewUtils;
import com.valvato.hqpay.widget.HQPayInputView;

import logging.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.valvato.hqpay.config.HQPayManager;
import support.ActivityUtils;
import com.valvato.hqpay.utils.DialogUtils;
import payment.api.PayApi;

/**
 * The bank choice is spread over fields that must stay in step: bankNames and bankCodes share
 * indexes, selectedIndex points into them with -1 for no row, and selectedBankCode keeps the
 * confirmed code that the pay request sends. config is restored from the saved bundle or taken
 * from HQPayManager, and onSaveInstanceState writes it back under the same key.
 */
public class HQPayAdyenActivity extends HQPayBaseActivity {

    //click的索引
    private int selectedIndex = -1;

    // 支付结果要在resume中查询
    private boolean resultPending = false;

    //选择的银行code
    private String selectedBankCode;

    //银行列表
    private List<String> bankNames;

    //银行code列表
    private List<String> bankCodes;

    //银行名字
    private String[] bankNameArray;

    // 选择银行组件
    private HQPayInputView bankInputView;
    //tip
    private TextView tipView;

    //配置对象
    private HQPayConfig config;

    //支付请求下单所需要的支付参数
    private String payMethod;

    //支付方式活动
    private PayChannelBean.PayActivityDtoBean payActivity;

    //立即支付
    public Button payButton;
    /**
     * Must run after initViews, because it uses the tipView, payButton and bankInputView found
     * there. It sets the security tip text and installs the pay and bank click handlers.
     */
    private void setupPayViews() {

        String shopCode = "gearbest";
        // Maps the manager's site name, compared ignoring case, to the display form placed in the
        // tip; any name not matched falls through to the last branch.
        if (shopCode.equalsIgnoreCase(HQPayManager.getSiteName())){
            shopCode = "Gearbest";
        } else if ("dresslily".equalsIgnoreCase(HQPayManager.getSiteName())){
            shopCode = "Dresslily";
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getSiteName())){
            shopCode = "Rosegal";
        } else {
            shopCode = "ZAFUL";
        }
        // The resource string is a format pattern, and shopCode fills its placeholder.
        tipView.setText(String.format(ResourceUtils.getString(context, "soa_securetips_an"), shopCode));

        ActivityUtils.setup(this);

        //立即支付
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 提示框
                showLoadingDialog();
                // The button shows the processing text and stops taking clicks until
                // refreshPayState or the currency receiver makes it clickable again, which blocks
                // a second request while one is in flight.
                payButton.setText(ResourceUtils.getString(context, "soa_payprocess"));
                payButton.setClickable(false);

                //下单参数
                OrderInfoBean orderBean = HQPayManager.getOrderInfo();
                // 构建请求
                PaymentRequest request = new PaymentRequest();
                request.token = HQPayManager.getToken();
                request.clientId = HQPayManager.getClientId();
                // Null if no bank has been confirmed yet; the dialog handler enables the button
                // only for a non-empty code.
                request.bankCode = selectedBankCode;

                request.extraData = ("");
                request.extraInfo = ("");
                // Currency and session fields are copied only when order info exists; without it
                // the request is sent with none of them set.
                if (orderBean != null) {
                    request.currencyCode = orderBean.currencyCode;
                    request.currencyRate = orderBean.currencyRate;
                    request.sessionId = orderBean.cybersourceAccount.sessionId;
                }

                //总额支付情况 回传给服务器
                final HQPayConfig hqPayConfig = HQPayManager.getConfig();
                // Wallet fields are added only when the config asks for the wallet and
                // walletPaidAmount is still null; a non-null paid amount leaves useWallet,
                // walletAmount and walletPassword unset.
                if (hqPayConfig.useWallet) {
                    WalletInfo walletInfo = hqPayConfig.walletInfo;
                    if (walletInfo != null && walletInfo.walletPaidAmount == null) {
                        request.useWallet = true;
                        request.walletAmount = walletInfo.effectiveAmount;
                        request.walletPassword = hqPayConfig.walletPw;
                    }
                }
                // The request is sent and the flag is set before navigating away, so that on
                // return onResume sees resultPending and queries the outcome once.
                PayApi.pay(context, request);
                resultPending = true;
                PayNavigator.navigate(context, 2, payMethod, null);
            }
        });

        //银行卡
        bankInputView.setOnMyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bank list loads asynchronously, so tapping before it arrives, or after an
                // empty or failed reply, asks for the list again.
                if (bankNames == null || bankNames.size() == 0) {
                    loadBankList();
                    return;
                }

                // The array is rebuilt each time the dialog opens, so a list reloaded since the
                // last opening is shown.
                bankNameArray = new String[bankNames.size()];
                bankNames.toArray(bankNameArray);
                // Looks for the row whose code matches the confirmed bank, ignoring case. With no
                // match, or no bank confirmed yet, index stays -1 and no row is preselected. The
                // loop does not break, so with duplicate codes the last match wins.
                int index = -1;
                for (int i = 0; i <  bankCodes.size(); i++) {
                    if (bankCodes.get(i).equalsIgnoreCase(selectedBankCode)){
                        index = i;
                    }
                }
                HQPayAdyenActivity.this.selectedIndex = index;
                DialogUtils.showSingleChoiceDialog(context, ResourceUtils.getString(context, "soa_selbank"),
                        bankNameArray, selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only records the tapped row; the bank code, input text and
                                // button state change in the next listener.
                                selectedIndex = which;
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A negative index means nothing was picked, so the earlier choice
                                // and button state stay as they were. Example: with bankCodes [A,
                                // B], picking row 1 sets selectedBankCode to B and shows
                                // bankNames[1] in the input.
                                if (selectedIndex >= 0) {
                                    selectedBankCode = bankCodes.get(selectedIndex);
                                    Logger.debug(TAG, "======="+selectedIndex+"==="+selectedBankCode);
                                    if (!StringUtils.isEmpty(selectedBankCode)){
                                        ViewUtils.setButtonEnabled(payButton, true);
                                        bankInputView.setInputText(bankNames.get(selectedIndex));
                                    } else {
                                        // An empty code at the chosen row disables paying and
                                        // leaves the input text unchanged.
                                        ViewUtils.setButtonEnabled(payButton, false);
                                    }
                                }
                            }
                        });
            }
        });
    }

    // 刷新支付金额
    private void refreshPayAmount() {
        // 支付按钮的金额及支付情况文字描述
        OrderInfoBean orderBean = HQPayManager.getOrderInfo();
        // The shown amount is the order total minus the wallet deduction minus the discount,
        // floored at zero. For a total of 50.00, a wallet part of 20.00 and a discount of 5.00,
        // the button shows 25.00; with a wallet part of 60.00 it shows 0. Nothing changes when
        // order info is missing.
        if (orderBean != null) {
            // 现金 + 余额支付
            BigDecimal totalOrderAmount = orderBean.payCurrencyAmount;
            BigDecimal creditCardAmount = new BigDecimal(0);
            WalletInfo walletInfo = config.walletInfo;
            final HQPayConfig hqPayConfig = config;
            // While the wallet is in use, its effective amount is deducted. Otherwise an already
            // paid wallet amount is deducted, and with neither the deduction held in
            // creditCardAmount stays zero.
            if (hqPayConfig.useWallet && walletInfo != null) {
                creditCardAmount = new BigDecimal(AmountUtils.formatAmount(walletInfo.
                        effectiveAmount.toString(), 0));
            } else if (walletInfo != null && walletInfo.walletPaidAmount != null) {
                creditCardAmount = new BigDecimal(AmountUtils.formatAmount(walletInfo.
                        walletPaidAmount.toString(), 0));
            }

            // 折扣活动
            BigDecimal dicountAmount = new BigDecimal(0);
            PayChannelBean.PayActivityDtoBean so = payActivity;
            // The discount comes from the activity chosen in initData; with none it stays zero.
            if (so != null){
                dicountAmount = new BigDecimal(AmountUtils.formatAmount(so.discountAmount.toString(), 1));
            }

            BigDecimal bigDecimal = totalOrderAmount.subtract(creditCardAmount);
            bigDecimal = bigDecimal.subtract(dicountAmount);
            // 最低支付金额为0
            if (bigDecimal.compareTo(new BigDecimal(0)) < 0) {
                // Deductions larger than the total would give a negative price, so the result is
                // clamped to zero.
                bigDecimal = new BigDecimal(0);
            }
            String payAmount = AmountUtils.toDisplayAmount(bigDecimal);
            payButton.setText(String.format(ResourceUtils.getString(context, "soa_paynow_an"), ViewUtils.formatPrice(payAmount)));
        }

    }

    /**
     * Finds the three widgets this screen uses and picks an error color and button styling by site
     * name. A site name that matches no branch keeps the default resource color and the layout's
     * button look.
     */
    private void initViews() {
        bankInputView = (HQPayInputView) findViewById(R.id.hqpay_input_issuing_bank);
        payButton = (Button) findViewById(R.id.btn_pay_now);
        tipView = (TextView) findViewById(R.id.top_tip_msg_tv);

        int color = getResources().getColor(R.color.hqpay_color_ca4343);

        if ("dresslily".equalsIgnoreCase(HQPayManager.getSiteName())) {
            color = Color.parseColor("#FF4545");
            payButton.setBackgroundColor(Color.BLACK);
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getSiteName())) {
            color = getResources().getColor(R.color.hqpay_text_error_color_rg);
            payButton.setBackgroundResource(R.drawable.hqpay_button_red_selector);
        } else if ("gearbest".equalsIgnoreCase(HQPayManager.getSiteName())) {
            color = getResources().getColor(R.color.hqpay_text_error_color_gb);
            payButton.setBackgroundResource(R.drawable.hqpay_button_yellow_selector);
            payButton.setTextColor(Color.parseColor("#BABABA"));
        } else if ("zaful".equalsIgnoreCase(HQPayManager.getSiteName())) {
            color = getResources().getColor(R.color.hqpay_zaful_error_tip);
            payButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // Of these widgets, only the bank input's error text takes the chosen color.
        bankInputView.setErrorTextColor(color);
    }


    //查询支付结果
    private void queryPayResult() {
        // Asks once for the payment result. Errors and non-zero codes are ignored, which leaves
        // the user on this screen. A URL recognised by HQPayManager.isResultUrl is recorded as a
        // success and ends the activity with RESULT_OK; a URL with the cancel path checked below
        // just finishes it.
        PayApi.queryPayResult(HQPayManager.getToken(), HQPayManager.getOrderNo(), new ResultCallback<String>() {
            @Override
            public void onError(IOException e) {
            }

            @Override
            public void onSuccess(BaseResponse response, String payResultUrl) {
                if (response != null && response.code == 0) {
                    if (!TextUtils.isEmpty(payResultUrl)) {
                        // 支付重定向
                        if (HQPayManager.isResultUrl(payResultUrl)) {
                            // 支付成功
                            PayResultInfo info = new PayResultInfo();
                            info.payResultUrl = payResultUrl;
                            info.payResultCode = 0;
                            HQPayConfig hqPayConfig = HQPayManager.getConfig();
                            if (hqPayConfig != null) {
                                // The result is recorded on the config held by HQPayManager, not
                                // on this activity.
                                hqPayConfig.payResultInfo = info;
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else if (payResultUrl.contains("paypal/cancel")) {
                            finish();
                        }
                    }
                }
            }
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, HQPayAdyenActivity.class);
    }

    // 加载钱包信息
    private void loadWalletInfo() {
        // Shows the loading dialog and dismisses it in both callbacks. With a zero code and an
        // existing wallet, a positive effective amount is stored and the amount is refreshed;
        // otherwise a paid wallet amount is stored and useWallet is switched off. The other
        // handled code does the same paid-amount step, and any other reply leaves config
        // unchanged.
        showLoadingDialog();
        PayApi.queryWalletInfo(HQPayManager.getToken(), new ResultCallback<WalletInfo>() {
            @Override
            public void onError(IOException e) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResponse response, WalletInfo walletInfo) {
                dismissLoadingDialog();
                if (walletInfo != null && walletInfo.code == 0 && walletInfo.isWalletExist) {
                    if (walletInfo.effectiveAmount.doubleValue() > 0) {
                        config.walletInfo = walletInfo;
                        refreshPayAmount();
                    } else if (walletInfo.walletPaidAmount != null) {
                        config.walletInfo = walletInfo;
                        // Switching useWallet off makes refreshPayAmount deduct the paid amount
                        // instead of the effective amount, and stops refreshPayState from
                        // reloading the wallet on later resumes.
                        config.useWallet = false;
                        refreshPayAmount();
                    }
                } else if (walletInfo != null && walletInfo.code == 46163) {
                    if (walletInfo.walletPaidAmount != null) {
                        config.walletInfo = walletInfo;
                        config.useWallet = false;
                        refreshPayAmount();
                    }
                }

            }
        });
    }

    private void loadBankList() {
        // Errors, non-zero codes and empty lists leave the current lists untouched. While they
        // stay empty, the bank input's click handler asks for the list again.
        PayApi.queryBankList(new ResultCallback<BankListResponse>() {
            @Override
            public void onError(IOException e) {
            }

            @Override
            public void onSuccess(BaseResponse response, BankListResponse result) {
                // A reply that arrives after the activity has begun finishing is dropped, so its
                // views and lists are not touched.
                if (isFinishing())
                    return;

                if (response.code == 0 && result != null) {
                    // 成功
                    List<BankListResponse.BankItem> items = result.getBankList();
                    if (items != null && !items.isEmpty()) {
                        // Both lists are cleared and refilled together, so each name keeps the
                        // index of its code. A non-empty reply replaces the old entries rather
                        // than adding to them.
                        bankNames.clear();
                        bankCodes.clear();
                        for (BankListResponse.BankItem bankItem:items
                             ) {
                            bankNames.add(bankItem.getName());
                            bankCodes.add(bankItem.getCode());
                        }
                    }
                }
            }
        });
    }

    /**
     * Must run before initViews and setupPayViews, because it creates the bank lists and sets
     * config, which the click handlers and refreshPayAmount read.
     */
    public void initData(Bundle savedInstanceState) {
        bankNames = new ArrayList<>();
        bankCodes = new ArrayList<>();
        payMethod = "ideal";
        // After recreation, the saved config is pushed back into HQPayManager so that later
        // manager lookups see it; otherwise the manager's current config is used.
        if (savedInstanceState != null) {
            Logger.debug(TAG, "bundle:");
            config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (config != null) {
                HQPayManager.setConfig(context, config);
            }
        } else {
            config = HQPayManager.getConfig();
        }
        // 注册货币变更广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_currency");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // currencyReceiver acts only on the currency action and ignores the connectivity action.
        // It is unregistered in onDestroy.
        ViewUtils.registerReceiver(this, currencyReceiver, intentFilter);

        // 折扣活动
        payActivity = null;
        // Takes the first activity whose channel code matches the same string as payMethod,
        // ignoring case. With no match, or no config, no discount applies.
        if (config != null && config.payActivityDto != null) {
            for (PayChannelBean.PayActivityDtoBean item : config.payActivityDto) {
                if ("ideal".equalsIgnoreCase(item.channelCode)) {
                    payActivity = item;
                    break;
                }
            }
        }
    }

    BroadcastReceiver currencyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A currency change recomputes the amount in the new currency and makes the button
            // clickable again.
            if ("change_currency".equals(action)) {
                // 货币更新了，需要刷新支付的金额显示
                if (HQPayManager.getOrderInfo() != null) {
                    refreshPayAmount();
                    payButton.setClickable(true);
                }
            }
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes with RESULT_OK only when this request code returns OK; any other request code
        // only dismisses the loading dialog.
        if (requestCode == 1){
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }else{
            dismissLoadingDialog();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        PayNavigator.onBack(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();

        int layout = R.layout.hqpay_ideal_activity;

        //initContentLayout
        pageStateView.setContentLayoutId(layout).setRetryListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
            }
        }).attachViews();

        pageStateView.setState(PageStateView.PageState.DATA);

        // 标题
        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));

        // Order matters: initData sets config and the lists, initViews finds the widgets,
        // setupPayViews wires them, and loadBankList starts the fetch last, so the lists exist
        // when it replies.
        initData(savedInstanceState);
        initViews();
        setupPayViews();
        onViewsReady();
        loadBankList();
    }

    protected void onDestroy() {
        unregisterReceiver(currencyReceiver);
        super.onDestroy();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: " + config);
        // Reloads config from the key written in onSaveInstanceState; unlike initData, it does not
        // push the config into HQPayManager.
        config = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first included, so wallet data and the amount are refreshed
        // before any pending result query.
        refreshPayState();
        if (resultPending){
            resultPending = false;
            queryPayResult();
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Log.d(TAG, "onSaveInstanceState: ");
        bundle.putSerializable("config", config);
    }

    public void refreshPayState() {
        // Wallet data is reloaded only while the config asks for it, and loadWalletInfo may switch
        // that flag off.
        if (config != null && config.useWallet) {
            loadWalletInfo();
        }
        if (HQPayManager.getOrderInfo() != null) {
            refreshPayAmount();
            payButton.setClickable(true);
        }
    }
}
