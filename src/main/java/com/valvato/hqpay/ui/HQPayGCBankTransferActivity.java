/*
 * Runs the payment page for the "BankTransfer" channel. It loads a country-and-currency list from
 * PayApi and preselects a country: the order address country if listed, otherwise the first entry.
 * It then picks a currency and lets the user change either one through single-choice dialogs. Each
 * currency choice is written into the order info and config held by HQPayManager, and the pay
 * button shows the remaining amount after wallet and discount deductions. onCreate must run
 * initData before initViews, which starts the list load, and before setupListeners. onResume and
 * the "change_currency" broadcast recompute the amount, and the config survives recreation through
 * the saved-instance bundle.
 */
package com.valvato.hqpay.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.http.ResultCallback;

import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.CountryCurrencyInfo;
import com.valvato.hqpay.model.CurrencyConvertResponse;
import com.valvato.hqpay.model.CurrencyInfo;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.WalletInfo;
import com.valvato.hqpay.view.PageStateView.PageState;
import com.valvato.hqpay.utils.AmountUtils;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.utils.ToastUtils;
import com.valvato.hqpay.utils.UiRefresher;
import com.valvato.hqpay.utils.ViewUtils;
import com.valvato.hqpay.widget.HQPayInputView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import payment.model.PaymentRequest;
import logging.Logger;
import com.valvato.hqpay.config.HQPayManager;
import support.ActivityUtils;
import com.valvato.hqpay.utils.DialogUtils;
import payment.api.PayApi;

/*
 * 描述：本地银行转账支付页
 * */
public class HQPayGCBankTransferActivity extends HQPayBaseActivity {

    /**
     * Set to "BankTransfer" in initData; used to find this channel's discount entry, in the
     * payment request and in the PayNavigator call.
     */
    private String payChannelCode;
    /**
     * First discount entry in config whose channelCode matches payChannelCode ignoring case; stays
     * null when none matches, and then no discount is subtracted.
     */
    private PayChannelBean.PayActivityDtoBean payActivityDto;

    /**
     * Registered in initData for both "change_currency" and the connectivity action, but only
     * "change_currency" leads to work; connectivity broadcasts fall through this body with no
     * effect.
     */
    BroadcastReceiver currencyChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("change_currency".equals(action)) {
                if (orderInfo != null) {
                    // 刷新页面
                    refreshPayAmount();
                }
            }
        }
    };
    public TextView topTipView;
    public HQPayInputView countryInputView;
    /**
     * Row highlighted in the country dialog; each tap updates it, but the country only changes
     * when the dialog is confirmed.
     */
    private int selectedCountryIndex;
    public HQPayInputView currencyInputView;
    /**
     * Null until selectCurrency finds a currency, and reset to null at the start of every
     * selectCurrency run; while null, the pay button reloads the list instead of paying.
     */
    private CurrencyInfo selectedCurrency;
    private int selectedCurrencyIndex;
    public Button payButton;
    /**
     * Replaced with the server list on each successful loadCountryList; entries may be null and
     * are skipped where read.
     */
    private List<CountryCurrencyInfo> countryCurrencyList;
    public OrderInfoBean orderInfo;
    /**
     * On recreation this comes from the saved bundle, otherwise from HQPayManager.getConfig(); it
     * supplies wallet state and discount entries.
     */
    private HQPayConfig config;

    /**
     * Wires the country picker, the currency picker and the pay button; the country and currency
     * pickers show a dialog only when the list data they need is present.
     */
    private void setupListeners() {
        // 国家选择
        countryInputView.setOnMyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any list has loaded, a tap retries the load instead of showing an empty
                // dialog.
                if (countryCurrencyList == null || countryCurrencyList.size() == 0) {
                    loadCountryList();
                    return;
                }
                // Null list entries leave a null slot in the names array at the same index, so
                // dialog rows stay aligned with countryCurrencyList.
                String[] names = new String[countryCurrencyList.size()];
                for (int i = 0; i < countryCurrencyList.size(); i++) {
                    CountryCurrencyInfo countryCurrencyInfo = countryCurrencyList.get(i);
                    if (countryCurrencyInfo != null) {
                        names[i] = countryCurrencyInfo.countryName;
                    }
                }
                // Recomputed from the displayed country name so the dialog highlights the country
                // that is shown now, not the last row tapped in a cancelled dialog.
                selectedCountryIndex = getSelectedCountryIndex();
                DialogUtils.showSingleChoiceDialog(mContext,
                        ResourceUtils.getString(mContext, "soa_bankcountrynull"),
                        names,
                        selectedCountryIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Records the tapped row only; the confirm listener below applies
                                // it.
                                selectedCountryIndex = which;
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sets the country text and, when an order exists,
                                // reruns currency selection for the new country, preferring the
                                // order's currency code.
                                if (selectedCountryIndex >= 0) {
                                    CountryCurrencyInfo countryCurrencyInfo = countryCurrencyList.get(selectedCountryIndex);
                                    if (countryCurrencyInfo != null) {
                                        countryInputView.setInputText(countryCurrencyInfo.countryName);
                                        // 选择区域后设置币种
                                        if (orderInfo != null) {
                                            String orderCurrencyCode = orderInfo.currencyCode;
                                            selectCurrency(countryCurrencyInfo.currencyList, countryCurrencyInfo.countryCode, orderCurrencyCode);
                                        }
                                    }
                                }
                            }
                        }
                );
            }
        });
        // 币种选择
        currencyInputView.setOnMyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The currency picker only opens once selectCurrency has chosen a currency for the
                // current country.
                if (selectedCurrency == null) {
                    return;
                }
                // Finds the country by its displayed name; getSelectedCountryIndex falls back to
                // index 0 when the name matches no entry.
                int countryIndex = getSelectedCountryIndex();
                CountryCurrencyInfo countryCurrencyInfo = countryCurrencyList.get(countryIndex);
                final List<CurrencyInfo> currencyList = countryCurrencyInfo.currencyList;
                // With fewer than two currencies there is nothing to choose, which matches
                // selectCurrency hiding the picker icon when the length is not above 1.
                if (currencyList == null || currencyList.size() < 2) {
                    return;
                }
                String[] currencies = new String[currencyList.size()];
                // Defaults to the first row, then moves to the row whose code equals the displayed
                // currency; for example, if "EUR" is shown and the list is [USD, EUR], the index
                // becomes 1.
                selectedCurrencyIndex = 0;
                for (int i = 0; i < currencyList.size(); i++) {
                    currencies[i] = currencyList.get(i).currencyCode;
                    if (currencies[i].equals(currencyInputView.getInputText())) {
                        selectedCurrencyIndex = i;
                    }
                }
                DialogUtils.showSingleChoiceDialog(
                        mContext,
                        ResourceUtils.getString(mContext, "soa_selectcurrency"),
                        currencies,
                        selectedCurrencyIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedCurrencyIndex = which;
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedCurrencyIndex >= 0) {
                                    selectedCurrency = currencyList.get(selectedCurrencyIndex);
                                    currencyInputView.setInputText(selectedCurrency.currencyCode);

                                    // Pushes the chosen currency's rate, sign, exponent and amount
                                    // into the shared order info and config and refreshes the UI.
                                    applySelectedCurrency();
                                }
                            }
                        }
                );
            }
        });
        //支付按钮
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs first, so with no connection neither the list reload nor
                // the payment starts.
                if (!ViewUtils.isNetworkAvailable(mContext, false)) {
                    ToastUtils.show(mContext, true, ResourceUtils.getString(mContext, "soa_nonetwork"));
                    return;
                }
                if (selectedCurrency == null) {
                    loadCountryList();
                    return;
                }
                // The button label switches to the processing text, the request is sent, and then
                // PayNavigator.navigate is called with 2 and the channel code as soon as the pay
                // call returns.
                payButton.setText(ResourceUtils.getString(mContext, "soa_payprocess"));
                submitPayment();
                PayNavigator.navigate(mContext, 2, payChannelCode, null);
            }
        });
        // ActivityUtils.attach is given this activity after all listeners are set.
        ActivityUtils.attach(this);
    }

    /**
     * 付款
     */
    private void submitPayment() {
        // Both the field order and the manager's current order must be present; otherwise nothing
        // is sent and no loading indicator is shown.
        if (orderInfo == null) return;
        OrderInfoBean orderAmountInfo = HQPayManager.getOrderInfo();
        if (orderAmountInfo == null) return;
        showLoading();

        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.sessionId = orderInfo.cybersourceAccount.sessionId;
        paymentRequest.payToken = HQPayManager.getPayToken();
        paymentRequest.payChannelCode = payChannelCode;
        paymentRequest.currencyCode = orderAmountInfo.currencyCode;
        paymentRequest.currencyRate = orderAmountInfo.currencyRate;
        paymentRequest.is3D2 = orderInfo.is3D2;
        // The card number and security code are sent as empty strings.
        paymentRequest.cardNumber = "";
        paymentRequest.securityCode = "";
        // Wallet fields are filled only when useWallet is on and wallet info has been loaded;
        // otherwise the request keeps its defaults for them.
        if (config.useWallet && config.walletInfo != null) {
            paymentRequest.useWallet = true;
            paymentRequest.walletAmount = config.walletInfo.effectiveAmount;
            paymentRequest.walletPw = config.walletPw;
        }
        try {
            // The country code is found by matching the displayed name; when nothing matches,
            // extraInfo is left unset.
            String countryCode = getSelectedCountryCode();
            if (countryCode != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("countryCode", countryCode);
                paymentRequest.extraInfo = jsonObject;
            }
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent, possibly without
            // extraInfo.
            e.printStackTrace();
        }
        PayApi.pay(mContext, paymentRequest);
    }

    /**
     * 刷新金额
     */
    private void refreshPayAmount() {
        if (orderInfo == null) return;
        BigDecimal amount = orderInfo.payCurrencyAmount;

        // 优惠金额
        BigDecimal couponMoney = new BigDecimal(0);
        // 钱包
        BigDecimal walletMoney = new BigDecimal(0);
        WalletInfo walletInfo = config.walletInfo;
        // 钱包现金
        if (config.useWallet && walletInfo != null) {
            walletMoney = new BigDecimal(AmountUtils.convertAmount(walletInfo.effectiveAmount.toString(), 0));
        } else if (walletInfo != null && walletInfo.walletPaidAmount != null) {
            // 已用钱包支付的部分
            walletMoney = new BigDecimal(AmountUtils.convertAmount(walletInfo.walletPaidAmount.toString(), 0));
        }
        amount = amount.subtract(walletMoney);
        // 优惠金额减免
        if (payActivityDto != null) couponMoney = new BigDecimal(AmountUtils.convertAmount(payActivityDto.discountAmount.toString(), 1));
        amount = amount.subtract(couponMoney);

        if (amount.compareTo(new BigDecimal(0)) < 0) {
            amount = new BigDecimal(0);
        }
        String amountStr = AmountUtils.formatAmount(amount);
        // The formatted amount fills the placeholder in the "soa_paynow_an" resource string.
        payButton.setText(String.format(ResourceUtils.getString(mContext, "soa_paynow_an"), ViewUtils.toDisplayText(amountStr)));
    }

    /**
     * 使用选中币种的汇率和币种符号
     */
    private void applySelectedCurrency() {
        OrderInfoBean orderAmountInfo = HQPayManager.getOrderInfo();
        if (orderAmountInfo != null && selectedCurrency != null) {
            orderAmountInfo.currencyPosition = selectedCurrency.currencyPosition;
            orderAmountInfo.currencyCode = selectedCurrency.currencyCode;
            orderAmountInfo.currencyRate = selectedCurrency.currencyRate;
            orderAmountInfo.sign = selectedCurrency.currencySign;
            orderAmountInfo.exponent = selectedCurrency.exponent;
            orderAmountInfo.payCurrencyAmount = selectedCurrency.payCurrencyAmount;
            //   金额之间分隔符 ，    小数点
            HQPayConfig config = HQPayManager.getConfig();
            if (config != null) {
                config.thousandSign = selectedCurrency.thousandSign;
                config.decimalSign = selectedCurrency.decimalSign;
            }
            // 使用新金额展示
            UiRefresher.refresh(this);
        }
    }

    /**
     * Must run before initViews and setupListeners, because both rely on orderInfo, config and
     * payChannelCode being set here.
     */
    private void initData(Bundle savedInstanceState) {
        payChannelCode = "BankTransfer";
        orderInfo = HQPayManager.getOrderInfo();
        if (savedInstanceState != null) {
            Logger.debug(TAG, "bundle:");
            // On recreation the saved config is restored and also pushed back into HQPayManager so
            // later manager reads see it.
            config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (config != null) {
                HQPayManager.setConfig(mContext, config);
            }
        } else {
            config = HQPayManager.getConfig();
        }

        // 注册广播
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("change_currency");
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ViewUtils.registerReceiver(this, currencyChangeReceiver, iFilter);

        // The discount is reset each time, and the first entry with a matching channel code wins.
        payActivityDto = null;
        if (this.config != null && this.config.payActivityDto != null) {
            // 获取优惠信息
            for (PayChannelBean.PayActivityDtoBean bean : this.config.payActivityDto) {
                if (payChannelCode.equalsIgnoreCase(bean.channelCode)) {
                    payActivityDto = bean;
                    break;
                }
            }
        }
    }

    /**
     * 根据国家和订单币种设置支持的币种，用户可以更改币种
     */
    private void selectCurrency(List<CurrencyInfo> currencyList, String selectedCountryCode, String orderCurrencyCode) {
        Logger.debug("setCurrency currencyList", currencyList.toString());
        Logger.debug("setCurrency countryCode", selectedCountryCode);
        Logger.debug("setCurrency orderCurrencyCode", orderCurrencyCode);
        // Cleared so that an empty list leaves no currency selected; in that case
        // applySelectedCurrency is never reached.
        selectedCurrency = null;
        // 如果可选币种大于1，则币种选择图标显示，否则隐藏
        int length = currencyList.size();
        // The picker icon appears only when there are two or more currencies.
        currencyInputView.setShowInputIcon(length > 1);
        if (length == 0) {
            return;
        }
        boolean settingSuccess = false;
        //TR特殊处理
        if ("TR".equals(selectedCountryCode)) {
            for (CurrencyInfo currency : currencyList) {
                if ("TRY".equals(currency.currencyCode)) {
                    currencyInputView.setInputText(currency.currencyCode);
                    selectedCurrency = currency;
                    settingSuccess = true;
                    break;
                }
            }
        }
        // This step is skipped when the order has no currency code, which leads straight to the
        // first-entry fallback.
        if (!settingSuccess && orderCurrencyCode != null) {
            // 按照订单币种设置
            for (CurrencyInfo currency : currencyList) {
                if (orderCurrencyCode.equals(currency.currencyCode)) {
                    currencyInputView.setInputText(currency.currencyCode);
                    selectedCurrency = currency;
                    settingSuccess = true;
                    break;
                }
            }
        }
        if (!settingSuccess) {
            // 按照可选币种表的第1个设置
            CurrencyInfo currency = currencyList.get(0);
            currencyInputView.setInputText(currency.currencyCode);
            selectedCurrency = currency;
        }
        applySelectedCurrency();
    }

    /**
     * Binds the layout views and styles the pay button by the site name from HQPayManager; site
     * names matching none of the four branches keep the layout's default button style.
     */
    private void initViews() {
        topTipView = (TextView) findViewById(R.id.top_tip_msg_tv);
        countryInputView = (HQPayInputView) findViewById(R.id.hqpay_input_country);
        currencyInputView = (HQPayInputView) findViewById(R.id.hqpay_input_currency);
        payButton = (Button) findViewById(R.id.btn_pay_now);
        topTipView.setText(ResourceUtils.getString(mContext, "soa_localbank"));
        currencyInputView.setShowBottomLine(false);
        //设置支付按钮的颜色和样式
        if ("dresslily".equalsIgnoreCase(HQPayManager.getSiteName())) {
            payButton.setBackgroundColor(Color.BLACK);
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getSiteName())) {
            payButton.setBackgroundResource(R.drawable.hqpay_button_red_selector);
        } else if ("gearbest".equalsIgnoreCase(HQPayManager.getSiteName())) {
            payButton.setBackgroundResource(R.drawable.hqpay_button_yellow_selector);
            payButton.setTextColor(Color.BLACK);
        } else if ("zaful".equalsIgnoreCase(HQPayManager.getSiteName())) {
            payButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // The list load starts last so that every view it writes to has already been bound.
        loadCountryList();
    }

    /**
     * 获取国家列表和币种列表
     */
    private void loadCountryList() {
        showLoading();
        PayApi.getCurrencyConvertList(HQPayManager.getPayToken(), new ResultCallback<CurrencyConvertResponse>() {
            @Override
            public void onError(IOException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse, CurrencyConvertResponse response) {
                hideLoading();
                // A null response keeps the old countryCurrencyList; otherwise the field is
                // replaced even when the new list is null or empty.
                if (response == null) return;
                countryCurrencyList = response.currencyConvertList;

                String orderCurrencyCode = null;
                String countryCode = null;
                if (orderInfo != null) {
                    orderCurrencyCode = orderInfo.currencyCode;
                    if (orderInfo.orderAddressInfo != null) {
                        countryCode = orderInfo.orderAddressInfo.countryCode;
                    }
                }
                if (countryCurrencyList != null && countryCurrencyList.size() > 0) {
                    // First tries the country from the order's address, matched by exact
                    // countryCode.
                    if (!TextUtils.isEmpty(countryCode)) {
                        for (int i = 0; i < countryCurrencyList.size(); i++) {
                            CountryCurrencyInfo countryCurrencyInfo = countryCurrencyList.get(i);
                            if (countryCurrencyInfo != null && countryCurrencyInfo.countryCode.equals(countryCode)) {
                                countryInputView.setInputText(countryCurrencyInfo.countryName);
                                selectedCountryIndex = i;
                                selectCurrency(countryCurrencyInfo.currencyList, countryCurrencyInfo.countryCode, orderCurrencyCode);
                                break;
                            }
                        }
                    }
                    // Falls back to the first entry only while no country name is shown, so a
                    // country picked earlier survives a reload that finds no address match.
                    if (countryInputView.getInputText().length() == 0) {
                        // 默认选择第1项
                        CountryCurrencyInfo countryCurrencyInfo = countryCurrencyList.get(0);
                        if (countryCurrencyInfo != null) {
                            countryInputView.setInputText(countryCurrencyInfo.countryName);
                            selectedCountryIndex = 0;
                            selectCurrency(countryCurrencyInfo.currencyList, countryCurrencyInfo.countryCode, orderCurrencyCode);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取当前选中的国家code
     */
    private String getSelectedCountryCode() {
        // Returns the code of the entry whose name equals the displayed text, or null when nothing
        // matches or the list is empty.
        String countryCode = null;
        if (countryCurrencyList != null && countryCurrencyList.size() > 0) {
            for (int i = 0; i < countryCurrencyList.size(); i++) {
                CountryCurrencyInfo item = countryCurrencyList.get(i);
                if (item != null && item.countryName.equals(countryInputView.getInputText())) {
                    countryCode = item.countryCode;
                    break;
                }
            }
        }
        return countryCode;
    }

    /**
     * Same match as getSelectedCountryIndex's callers expect, but returns 0 instead of -1 when
     * nothing matches, so callers always get a valid first index for a non-empty list.
     */
    private int getSelectedCountryIndex() {
        if (countryCurrencyList != null && countryCurrencyList.size() > 0) {
            for (int i = 0; i < countryCurrencyList.size(); i++) {
                CountryCurrencyInfo item = countryCurrencyList.get(i);
                if (item != null && item.countryName.equals(countryInputView.getInputText())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Callers use this to build the Intent that opens this page.
     */
    public static Intent createIntent(Context page) {
        return new Intent(page, HQPayGCBankTransferActivity.class);
    }

    /**
     * 获取钱包信息
     */
    private void loadWalletInfo() {
        showLoading();
        PayApi.getWalletInfo(HQPayManager.getPayToken(), new ResultCallback<WalletInfo>() {
            @Override
            public void onError(IOException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse, WalletInfo walletInfo) {
                hideLoading();
                if (walletInfo != null && walletInfo.code == 0 && walletInfo.isWalletExist) {
                    // A positive effective amount stores the info and leaves useWallet as it was,
                    // so refreshPayAmount deducts that balance.
                    if (walletInfo.effectiveAmount.doubleValue() > 0) {
                        // 钱包钱额大于0
                        config.walletInfo = walletInfo;
                        refreshPayAmount();
                    } else {
                        // A zero balance with an amount already paid from the wallet stores the
                        // info and turns useWallet off, so only the paid amount is deducted.
                        if (walletInfo.walletPaidAmount != null) {
                            // 钱包钱额为0，但已有钱包支付金额
                            config.walletInfo = walletInfo;
                            config.useWallet = false;
                            refreshPayAmount();
                        }
                    }
                } else if (walletInfo != null && walletInfo.code == 46163) {
                    if (walletInfo.walletPaidAmount != null) {
                        // 已有钱包支付金额
                        config.walletInfo = walletInfo;
                        config.useWallet = false;
                        refreshPayAmount();
                    }
                }
            }
        });
    }

    /**
     * Called from onResume; wallet info is refetched only when useWallet is on, and the amount is
     * recomputed whenever the manager has an order.
     */
    public void refreshOnResume() {
        // 重新获取钱包信息
        if (config != null && config.useWallet) {
            loadWalletInfo();
        }
        // 重新填充金额
        if (HQPayManager.getOrderInfo() != null) {
            refreshPayAmount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request code 1 is passed on to this page's caller and closes the page;
        // results for any other request code only hide the loader.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // PayNavigator.onBack is told about the back press after the platform handles it.
        PayNavigator.onBack(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseViews();
        // The retry listener has an empty body, so the retry control does nothing on this page.
        pageStateView.setContentLayoutId(R.layout.hqpay_gc_banktransfer).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).attachViews();
        pageStateView.setState(PageState.DATA);
        titleView.setText(ResourceUtils.getString(mContext, "soa_orderpayment"));
        // initData, initViews, setupListeners, then onInitComplete: this order is required by the
        // data dependencies noted on initData.
        initData(savedInstanceState);
        initViews();
        setupListeners();
        onInitComplete();
    }

    @Override
    protected void onDestroy() {
        // The receiver from initData is unregistered before the platform teardown runs.
        unregisterReceiver(currencyChangeReceiver);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: " + config);
        // The platform calls this after onCreate, so config is replaced from the bundle again,
        // this time without being pushed to HQPayManager.
        config = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: ");
        // The config is stored as a Serializable under "config", the key both restore paths read.
        outState.putSerializable("config", config);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (HQPayManager.getConfig() != null) {
            // Each time the page stops, specialLocateLanguage on the manager's config is cleared
            // to an empty string.
            HQPayManager.getConfig().specialLocateLanguage = "";
        }
    }
}
