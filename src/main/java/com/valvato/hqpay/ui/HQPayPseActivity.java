/*
 * Runs the PSE bank-transfer payment screen: it collects document type and number, issuing bank
 * and contact details, validates them, and submits a PaymentRequest through PayApi. State is
 * shared through fields. payConfig comes from the saved bundle or from HQPayManager, the chosen
 * document type and bank code are read later by submitOrder, and the bank name and code lists are
 * filled asynchronously by loadPseBanks. onCreate must run initData, then bindViews, then
 * initListeners. The shown amount is recomputed on resume, on a "change_currency" broadcast and
 * after a wallet fetch. onStop writes typed contact fields back into the shared order info.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.http.ResultCallback;
import payment.model.PaymentRequest;
import com.alibaba.fastjson.JSON;
import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.PseBankItemBean;
import com.valvato.hqpay.model.PseBankListBean;
import com.valvato.hqpay.model.WalletInfo;
import com.valvato.hqpay.utils.AmountUtils;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.app.rosegal.util.StringUtils;
import com.valvato.hqpay.utils.ToastUtils;
import com.valvato.hqpay.utils.ViewUtils;
import com.valvato.hqpay.widget.HQPayInputView;

import logging.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvato.hqpay.config.HQPayManager;
import support.ActivityUtils;
import com.valvato.hqpay.utils.DialogUtils;
import payment.api.PayApi;
import support.PseBankController;
import support.PseFormValidator;

/**
 * PSE 支付页面
 *
 */
public class HQPayPseActivity extends HQPayBaseActivity {

    /**
     * Read by updatePayAmount and submitOrder for the wallet flags, and saved and restored under
     * the bundle key "config".
     */
    private HQPayConfig payConfig;
    /**
     * Recreated as an empty array on every online pay tap, then handed to PayNavigator.openPayment
     * when either validation check fails.
     */
    public JSONArray pendingJsonArray;
    public OrderInfoBean orderInfo;
    public Button payButton;
    public HQPayInputView documentTypeInput, issuingBankInput;
    public HQPayInputView documentNumberInput,firstNameInput,lastNameInput,emailInput,phoneNumberInput;
    private TextView topTipView;
    /**
     * Is -1 when nothing is selected; it is recomputed from selectedBankCode each time the bank
     * dialog opens, so the stored index is not trusted across reloads.
     */
    private int selectedBankIndex = -1;
    /**
     * Is -1 until a type is tapped. The radio handler stores the tapped index, and the confirm
     * handler turns it into selectedDocType.
     */
    public int selectedDocTypeIndex = -1;
    /**
     * These are the two values submitOrder sends for the document type and bank; both stay null
     * until the user confirms a choice.
     */
    private String selectedDocType, selectedBankCode;
    /**
     * Fixed to "PSE" in initData and used to match the pay activity, to build the request and to
     * tag tracking and navigation calls.
     */
    private String payChannelCode;

    public PseBankController pseBankController;
    public PseFormValidator pseFormValidator;


    /**
     * Bank responses from the last successful load. bankNames and bankCodes are parallel lists
     * built from it, so index i in one matches index i in the other.
     */
    private List<PseBankItemBean> bankItems;
    private String[] bankNameArray;
    private String[] documentTypeNames;
    private List<String> bankNames;
    private List<String> bankCodes;
    /**
     * The first entry of payConfig.payActivityDto whose channelCode equals the channel code,
     * ignoring case. Its discountAmount is subtracted in updatePayAmount, and it stays null when
     * nothing matches.
     */
    private PayChannelBean.PayActivityDtoBean payActivity;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        initToolbar();
        // The content layout is attached and the state is set to DATA at once, so the form shows
        // without waiting for the bank list.
        pageStateView.setContentLayoutId(R.layout.hqpay_pse_activity)
                .setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).attachViews();
        pageStateView.setState(PageStateView.PageState.DATA);
        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));
        // initData must come first because it creates the bank lists and payConfig. bindViews
        // needs the attached layout, and initListeners uses the views bindViews found.
        initData(saveInstance);
        bindViews();
        initListeners();
        onContentReady();
        // Banks load last, after listeners exist; until they arrive, the bank field asks again.
        loadPseBanks();
    }


    /**
     * 初始化数据
     */
    public void initData(Bundle savedInstanceState) {
        // The lists are created before any load starts, so the load callback can clear and fill
        // them and the bank field can check their size.
        bankNames = new ArrayList<>();
        bankCodes = new ArrayList<>();
        payChannelCode = "PSE";
        orderInfo = HQPayManager.getOrderInfo();

        //1 初始化文档类型
        documentTypeNames = new String[]{"NIT (Número de Identificación Tributária)",
                "Cédula Ciudadana",
                "Cédula de Extranjería"};
        // A restored config is also written back through HQPayManager.saveConfig, so code that
        // reads the manager sees the same object this screen uses.
        if (savedInstanceState != null) {
            Logger.debug(TAG, "bundle:");
            payConfig = (HQPayConfig) savedInstanceState.getSerializable("config");
            //维护一份新的数据
            if (payConfig != null) {
                HQPayManager.saveConfig(context, payConfig);
            }
        } else {
            payConfig = HQPayManager.getPayConfig();
        }

        // Only "change_currency" is acted on by the receiver; connectivity broadcasts are
        // delivered but ignored. The receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_currency");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ViewUtils.registerReceiver(this, currencyChangeReceiver, intentFilter);

        payActivity = null;
        if (payConfig != null && payConfig.payActivityDto != null) {
            for (PayChannelBean.PayActivityDtoBean paActivityDto : payConfig.payActivityDto) {
                if (payChannelCode.equalsIgnoreCase(paActivityDto.channelCode)) {
                    payActivity = paActivityDto;
                    break;
                }
            }
        }
    }

    private void bindViews() {
        documentTypeInput = (HQPayInputView) findViewById(R.id.hqpay_input_document_type);
        issuingBankInput = (HQPayInputView) findViewById(R.id.hqpay_input_issuing_bank);
        documentNumberInput = (HQPayInputView) findViewById(R.id.hqpay_input_document_number);
        firstNameInput = (HQPayInputView) findViewById(R.id.hqpay_input_first_name);
        lastNameInput= (HQPayInputView) findViewById(R.id.hqpay_input_last_name);
        emailInput= (HQPayInputView) findViewById(R.id.hqpay_input_email);
        phoneNumberInput= (HQPayInputView) findViewById(R.id.hqpay_input_phone_number);
        payButton = (Button) findViewById(R.id.btn_pay_now);
        topTipView = (TextView) findViewById(R.id.top_tip_msg_tv);

        // The error colour defaults to the resource colour. Each recognised brand string, compared
        // ignoring case, replaces it and restyles the pay button; an unknown brand keeps the
        // default colour and button.
        int errorColor = getResources().getColor(R.color.hqpay_color_ca4343);
        if ("dresslily".equalsIgnoreCase(HQPayManager.getBrand())) {
            errorColor = Color.parseColor("#FF4545");
            payButton.setBackgroundColor(Color.BLACK);
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getBrand())) {
            errorColor = getResources().getColor(R.color.hqpay_text_error_color_rg);
            payButton.setBackgroundResource(R.drawable.hqpay_button_red_selector);
        } else if ("gearbest".equalsIgnoreCase(HQPayManager.getBrand())) {
            errorColor = getResources().getColor(R.color.hqpay_text_error_color_gb);
            payButton.setBackgroundResource(R.drawable.hqpay_button_yellow_selector);
            payButton.setTextColor(Color.BLACK);
        } else if ("zaful".equalsIgnoreCase(HQPayManager.getBrand())) {
            errorColor = getResources().getColor(R.color.hqpay_zaful_error_tip);
            payButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        documentTypeInput.setErrorTextColor(errorColor);
        documentNumberInput.setErrorTextColor(errorColor);
        phoneNumberInput.setErrorTextColor(errorColor);
        issuingBankInput.setErrorTextColor(errorColor);
        firstNameInput.setErrorTextColor(errorColor);
        lastNameInput.setErrorTextColor(errorColor);
        emailInput.setErrorTextColor(errorColor);

    }

    private void initListeners() {

        // Created here, after bindViews has filled the public view fields, and before any listener
        // below can call into them.
        pseBankController = new PseBankController(this);
        pseFormValidator = new PseFormValidator(this);

        pseBankController.reset();
        pseFormValidator.bindInputs();

        // Fallback name used when the brand matches none of the three strings checked; it fills
        // the format slot of the secure-payment tip.
        String brandName = "SWIMORA";
        if ("gearbest".equalsIgnoreCase(HQPayManager.getBrand())) {
            brandName = "Techmarto";
        } else if ("dresslily".equalsIgnoreCase(HQPayManager.getBrand())) {
            brandName = "Gownella";
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getBrand())) {
            brandName = "Petalwear";
        }

        topTipView.setText(String.format(ResourceUtils.getString(context, "soa_securetips_an"), brandName));
        ActivityUtils.hideKeyboard(this);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps stop here, so there is no validation, no submission and no click
                // tracking.
                if (!ViewUtils.isNetworkAvailable(context, false)) {
                    ToastUtils.showToast(context, true, ResourceUtils.getString(context, "soa_nonetwork"));
                    return;
                }
                pendingJsonArray = new JSONArray();
                // Storing this result first makes both validators run on every tap, because &&
                // would skip a second call once the first returned false.
                boolean locationValid = pseFormValidator.validateDocument();
                if (pseFormValidator.validateForm() && locationValid) {
                    showLoading();
                    payButton.setText(ResourceUtils.getString(context, "soa_payprocess"));
                    // The contact fields are copied into the order address before submitOrder
                    // serialises orderAddressInfo into the request.
                    orderInfo.orderAddressInfo.firstName = firstNameInput.getInputText();
                    orderInfo.orderAddressInfo.lastName = lastNameInput.getInputText();
                    orderInfo.orderAddressInfo.email = emailInput.getInputText();
                    orderInfo.orderAddressInfo.telephone = phoneNumberInput.getInputText();
                    submitOrder();
                } else {
                    PayNavigator.openPayment(context, payChannelCode, pendingJsonArray);
                }
                // The click is tracked after both the valid and the invalid outcome.
                PayNavigator.trackClick(context, 2, payChannelCode, null);


            }
        });

        documentNumberInput.setInputFocusChangeListener(new HQPayInputView.InputFocusListener() {
            @Override
            public void onFocusChanged(HQPayInputView inputView, boolean hasFocus) {
                // Focusing the number field removes focus from the type selector.
                if (hasFocus) {
                    documentTypeInput.clearInputFocus();
                }
            }
        });

        documentTypeInput.setOnMyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择文档类型
                DialogUtils.showSingleChoiceDialog(context,
                        ResourceUtils.getString(context, "soa_selectdoc"), documentTypeNames,
                        selectedDocTypeIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedDocTypeIndex = which;
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedDocTypeIndex >= 0) {
                                    selectedDocType = documentTypeNames[selectedDocTypeIndex];
                                    Logger.debug(TAG, "=======" + selectedDocTypeIndex + "===" + selectedDocType);
                                    int lastSelectedDocTypeIndex = -1;
                                    // The tag holds the last confirmed index as an Integer. A
                                    // missing tag, or one that fails the cast, counts as -1, so
                                    // the first confirmation always applies.
                                    if (documentTypeInput.getTag() != null) {
                                        try {
                                            lastSelectedDocTypeIndex = (int) documentTypeInput.getTag();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    // Changes apply only when the index differs. For example,
                                    // switching from index 0 to index 1 resets the bank
                                    // controller, shows the new name and empties the document
                                    // number, while confirming index 1 again leaves the typed
                                    // number intact.
                                    if (selectedDocTypeIndex != lastSelectedDocTypeIndex) {
                                        pseBankController.reset();
                                        documentTypeInput.setErrorMsg("");
                                        documentTypeInput.setInputText(documentTypeNames[selectedDocTypeIndex]);
                                        documentTypeInput.setTag(selectedDocTypeIndex);
                                        documentNumberInput.setInputText("");
                                    }
                                }

                            }
                        });
            }
        });

        issuingBankInput.setOnMyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择开户银行
                if (bankNames != null && bankNames.size() != 0) {
                    bankNameArray = new String[bankNames.size()];
                    bankNames.toArray(bankNameArray);

                    // Finds the position of the previously chosen code so the dialog pre-checks
                    // it. With no earlier choice, equalsIgnoreCase(null) is false, so -1
                    // preselects nothing; if codes repeat, the last match wins.
                    int lastBankSelectedIndex = -1;
                    for (int i = 0; i < bankCodes.size(); i++) {
                        String code = bankCodes.get(i);
                        if (code.equalsIgnoreCase(selectedBankCode)) {
                            lastBankSelectedIndex = i;
                        }
                    }
                    selectedBankIndex = lastBankSelectedIndex;
                    DialogUtils.showSingleChoiceDialog(context,
                            ResourceUtils.getString(context, "soa_selbank"), bankNameArray,
                            selectedBankIndex, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selectedBankIndex = which;
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (selectedBankIndex >= 0) {
                                        // The code and the shown name are read at the same index
                                        // of the two parallel lists.
                                        selectedBankCode = bankCodes.get(selectedBankIndex);
                                        Logger.debug(TAG, "=======" + selectedBankIndex + "===" + selectedBankCode);
                                        // The code is stored even when empty, but the field text
                                        // and error are updated only for a non-empty code.
                                        if (!StringUtils.isEmpty(selectedBankCode)) {
                                            issuingBankInput.setErrorMsg("");
                                            issuingBankInput.setInputText(bankNames.get(selectedBankIndex));
                                        }
                                    }

                                }
                            });
                } else {
                    loadPseBanks();
                }
            }
        });

    }

    /**
     * Builds the request from the order, the screen selections and the wallet settings, and does
     * nothing when orderInfo is null.
     */
    private void submitOrder() {
        if (orderInfo != null) {
            showLoading();
            PaymentRequest request = new PaymentRequest();
            request.sessionId = orderInfo.cybersourceAccount.sessionId;
            request.appId = HQPayManager.getAppId();
            request.payChannelCode = payChannelCode;
            request.currencyCode = orderInfo.currencyCode;
            request.currencyRate = orderInfo.currencyRate;
            request.selectedDocType = selectedDocType;
            request.documentNumber = documentNumberInput.getInputText();
            request.selectedBankCode = selectedBankCode;

            request.returnUrl = "";
            request.cancelUrl = "";

            // Wallet fields are set only when the wallet is in use and its info is loaded. The
            // request carries effectiveAmount unchanged, while updatePayAmount displays it after
            // AmountUtils.roundAmount.
            if (payConfig.useWallet && payConfig.walletInfo != null) {
                request.useWallet = true;
                request.walletAmount = payConfig.walletInfo.effectiveAmount;
                request.walletPassword = payConfig.walletPw;
            }

            // The address bean is serialised with fastjson and reparsed into an org.json
            // JSONObject. If parsing fails, orderAddress stays unset and the request is still
            // submitted.
            try {
                request.orderAddress = new JSONObject(JSON.toJSONString(orderInfo.orderAddressInfo));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            PayApi.submitPayment(context, request);
        }

    }

    /**
     * The payable amount is payCurrencyAmount minus the wallet amount minus the activity discount,
     * floored at zero. For example, 100 with a wallet of 30 in use and a discount of 5 shows 65,
     * while a discount of 120 would show 0.
     */
    private void updatePayAmount() {
        if (orderInfo != null) {
            //1 支付货币金额
            BigDecimal payAmount = orderInfo.payCurrencyAmount;
            //2 获取钱包支付的金额
            WalletInfo walletInfo = payConfig.walletInfo;
            BigDecimal walletAmount = new BigDecimal(0);
            // When the wallet is in use, effectiveAmount is deducted. Otherwise a non-null
            // walletPaidAmount is deducted, which lowers the shown amount even with the wallet
            // off.
            if (payConfig.useWallet && walletInfo != null) {
                String roundWalletAmountStr = AmountUtils.roundAmount(walletInfo.effectiveAmount.toString(), 0);
                walletAmount = new BigDecimal(roundWalletAmountStr);
            } else if (walletInfo != null) {
                //在未使用钱包的情况下也能显示钱包额度
                if (walletInfo.walletPaidAmount != null) {
                    String roundWalletAmountStr = AmountUtils.roundAmount(walletInfo.walletPaidAmount.toString(), 0);
                    walletAmount = new BigDecimal(roundWalletAmountStr);
                }
            }
            payAmount = payAmount.subtract(walletAmount);
            //3 减去支付活动优惠总额
            BigDecimal activityDiscountAmount = new BigDecimal(0);
            // The discount is rounded with a different second argument than the wallet amount
            // before it is subtracted.
            if (payActivity != null) {
                String discountAmount = AmountUtils.roundAmount(payActivity.discountAmount.toString(), 1);
                activityDiscountAmount = new BigDecimal(discountAmount);
            }
            //排除活动金额后剩余的支付金额并格式化
            payAmount = payAmount.subtract(activityDiscountAmount);
            // Keeps the button from ever showing a negative amount.
            if (payAmount.compareTo(new BigDecimal(0)) < 0) {
                payAmount = new BigDecimal(0);
            }
            String payAmoutStr = AmountUtils.formatAmount(payAmount);

            //更新支付金额
            payButton.setText(String.format(ResourceUtils.getString(context, "soa_paynow_an"), ViewUtils.formatDisplay(payAmoutStr)));
        }
    }

    /**
     * 加载PSE对应的银行列表
     */
    private void loadPseBanks() {
        PayApi.fetchPseBanks(new ResultCallback<PseBankListBean>() {
            @Override
            public void onSuccess(BaseResponse response, PseBankListBean pseBankList) {
                // A null body, or a null bank list, leaves the previous names and codes untouched.
                if(pseBankList != null) {
                    // The lists are cleared before filling, since a failed load is retried from the bank field.
                    bankItems = pseBankList.pseBankResps;
                    if(bankItems != null) {
                        bankNames.clear();
                        bankCodes.clear();
                        for(PseBankItemBean item : bankItems) {
                            bankNames.add(item.name);
                            bankCodes.add(item.code);
                        }
                    }
                }
            }

            @Override
            public void onError(IOException e) {
                // On failure the lists stay as they were, so an empty list makes the next tap on
                // the bank field retry the load.
                ToastUtils.showToast(context, true, ResourceUtils.getString(context, "soa_nonetwork"));
            }
        });
    }

    /**
     * Recomputes the button amount on a currency change; all other actions fall through.
     */
    BroadcastReceiver currencyChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("change_currency".equals(action)) {
                if (orderInfo != null) {
                    updatePayAmount();
                }
            }
        }
    };


    /**
     * 工具方法，在外部界面中启动此界面的Intent
     *
     * @param context 启动来源的context
     * @return 启动此界面的Intent
     */
    public static Intent createStartIntent(Context context) {
        // Builds a plain explicit Intent with no extras; the screen reads its order and config
        // from HQPayManager instead.
        return new Intent(context, HQPayPseActivity.class);
    }

    /**
     * 【钱包】查询可用额度
     */
    private void fetchWalletInfo() {
        // The loading indicator is hidden in both callbacks, so a finished fetch never leaves it
        // showing.
        showLoading();
        PayApi.fetchWallet(HQPayManager.getAppId(), new ResultCallback<WalletInfo>() {
            @Override
            public void onSuccess(BaseResponse response, WalletInfo walletInfo) {
                hideLoading();
                // Three outcomes update state. Code 0 with an existing wallet and a positive
                // effectiveAmount stores the info and keeps useWallet. Code 0 with no effective
                // amount, or code 46163, stores the info only when walletPaidAmount is non-null
                // and sets useWallet to false, so updatePayAmount then deducts walletPaidAmount.
                // Any other response changes nothing.
                if (walletInfo != null && walletInfo.code == 0 && walletInfo.isWalletExist) {
                    if (walletInfo.effectiveAmount.doubleValue() > 0) {
                        payConfig.walletInfo = walletInfo;
                        updatePayAmount();
                    } else {
                        //已支付【钱包】金额
                        if (walletInfo.walletPaidAmount != null) {
                            payConfig.walletInfo = walletInfo;
                            payConfig.useWallet = false;
                            updatePayAmount();
                        }
                    }
                } else if (walletInfo != null && walletInfo.code == 46163) {
                    //已支付【钱包】金额
                    if (walletInfo.walletPaidAmount != null) {
                        payConfig.walletInfo = walletInfo;
                        payConfig.useWallet = false;
                        updatePayAmount();
                    }
                }
            }

            @Override
            public void onError(IOException e) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the amount reflects any
        // wallet or currency change made elsewhere.
        refreshPayState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK passes success to the caller and closes this screen. Code
        // 1 with any other result does nothing, and every other request code only hides the
        // loading indicator.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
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
        // Runs after the default back handling has already started finishing the activity.
        PayNavigator.navigateBack(context);
    }

    public void refreshPayState() {
        // The amount is first drawn from local data, then drawn again when the wallet fetch
        // returns.
        if (payConfig != null && payConfig.useWallet) {
            fetchWalletInfo();
        }
        // This checks the manager's order info, while updatePayAmount reads the orderInfo field
        // captured in initData.
        if (HQPayManager.getOrderInfo() != null) {
            updatePayAmount();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: ");
        // Written under "config", the key that initData and onRestoreInstanceState read back.
        outState.putSerializable("config", payConfig);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: " + payConfig);
        // Runs after onCreate, replacing the payConfig set in initData with the bundled copy,
        // which is not passed to HQPayManager.saveConfig again.
        payConfig = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (HQPayManager.getPayConfig() != null) {
            // specialLocateLanguage is cleared on every stop. The typed contact fields are saved
            // into orderInfo, and orderInfo is stored on the manager's config, so the input
            // survives leaving the screen.
            HQPayManager.getPayConfig().specialLocateLanguage = "";
            if (orderInfo != null) {
                if (orderInfo.orderAddressInfo != null) {
                    orderInfo.orderAddressInfo.firstName = firstNameInput.getInputText();
                    orderInfo.orderAddressInfo.lastName = lastNameInput.getInputText();
                    orderInfo.orderAddressInfo.email = emailInput.getInputText();
                    orderInfo.orderAddressInfo.telephone = phoneNumberInput.getInputText();
                }

                HQPayManager.getPayConfig().orderInfoBean = orderInfo;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initData before the base class tears the activity
        // down.
        unregisterReceiver(currencyChangeReceiver);
        super.onDestroy();
    }
}
