/*
 * Runs a bank-transfer checkout step: the user picks an issuing bank from a server-supplied list
 * and pays the order held by HQPayManager under channel code AWX_ID. onCreate restores the config,
 * looks for a matching promotion entry, registers for currency-change broadcasts, binds views
 * styled per site, and wires the pay button and bank picker before fetching the bank list. Tapping
 * pay builds a PaymentRequest, adding wallet fields when the wallet is in use and not yet charged,
 * sends it through PayApi, calls PayNavigator.navigate and sets a pending flag. The next onResume
 * sees that flag and queries the payment result, finishing with RESULT_OK when the server returns
 * a recognised result URL. Every resume also refreshes the wallet and the amount shown on the
 * button.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import logging.Logger;
import com.valvato.hqpay.config.HQPayManager;
import payment.model.PaymentRequest;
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

public class HQPayAwxidealActivity extends HQPayBaseActivity {
  public Button payNowButton;
  private HQPayInputView bankInputView;
  private TextView topTipView;
  private String[] bankNameItems;
  /**
   * -1 means no bank is chosen. Otherwise it is an index into both bankNames and bankCodes, which
   * are filled together in the same order.
   */
  private int selectedBankIndex = -1;
  /**
   * Parallel lists filled by loadBankList: bankNames.get(i) is shown to the user, and
   * bankCodes.get(i) is sent as the request's bankCode.
   */
  private List<String> bankNames;
  private List<String> bankCodes;
  /**
   * Stays null until a bank with a non-null code is confirmed in the dialog; the pay request sends
   * it as bankCode.
   */
  private String selectedBankCode;
  /**
   * Set once a payment is sent, so that the next onResume queries the result one time and then
   * clears it.
   */
  private boolean pendingPayResultCheck = false;
  private HQPayConfig config;
  /**
   * The first config.payActivityDto entry whose channelCode is AWX_ID, or null; its discountAmount
   * lowers the amount shown on the pay button.
   */
  private PayChannelBean.PayActivityDtoBean awxPayActivity;
  private String paymentChannel;
  /**
   * Registered in restoreState and unregistered in onDestroy. The filter also includes the
   * connectivity action, but this receiver acts only on change_currency, where it recomputes the
   * button amount and makes the button clickable again.
   */
  BroadcastReceiver currencyReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if ("change_currency".equals(intent.getAction())) {
        if (HQPayManager.getOrderInfo() != null) {
          // change currency reconfirm payment amount
          updateAmountText();
          payNowButton.setClickable(true);
        }
      }
    }
  };

  private void setupPayButtonAndBankPicker() {
    // The first literal is the label for any site code not matched below, including null, because
    // equalsIgnoreCase returns false for null.
    String topTipMsg = "ZAFUL";
    if ("gearbest".equalsIgnoreCase(HQPayManager.getSiteCode())) {
      topTipMsg = "Gearbest";
    } else if ("dresslily".equalsIgnoreCase(HQPayManager.getSiteCode())) {
      topTipMsg = "Dresslily";
    } else if ("rosegal".equalsIgnoreCase(HQPayManager.getSiteCode())){
      topTipMsg = "Rosegal";
    }
    topTipView.setText(String.format(ResourceUtils.getString(context,"soa_securetips_an") , topTipMsg));
    ActivityUtils.init(this);
    payNowButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showLoading();
        payNowButton.setText(ResourceUtils.getString(context, "soa_payprocess"));
        // The button is made unclickable so that repeated taps do not send more requests;
        // refreshPayAmount and the currency receiver make it clickable again.
        payNowButton.setClickable(false);

        OrderInfoBean orderInfoBean = HQPayManager.getOrderInfo();
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.token = HQPayManager.getToken();
        paymentRequest.channelCode = "AWX_ID";
        paymentRequest.bankCode = selectedBankCode;
        paymentRequest.payerEmail = "";
        paymentRequest.payerPhone = "";
        if (orderInfoBean != null) {
          // Currency code and rate are read from the order at tap time, so a currency change made
          // before paying is included.
          paymentRequest.currencyCode = orderInfoBean.currencyCode;
          paymentRequest.currencyRate = orderInfoBean.currencyRate;
          paymentRequest.sessionId = orderInfoBean.cybersourceAccount.sessionId;
        }

        HQPayConfig config = HQPayManager.getConfig();
        if (config.useWallet) {
          WalletInfo walletInfo = config.walletInfo;
          if (walletInfo != null) {
            // Wallet funds go into the request only when the wallet is enabled, walletInfo exists
            // and no walletPaidAmount is recorded.
            if (walletInfo.walletPaidAmount == null) {
              paymentRequest.useWallet = true;
              paymentRequest.walletAmount = walletInfo.effectiveAmount;
              paymentRequest.walletPassword = config.walletPw;
            }
          }
        }

        PayApi.pay(context, paymentRequest);
        // Set after the request is sent, so the result is checked when this activity next resumes.
        pendingPayResultCheck = true;
        PayNavigator.navigate(context, 2, paymentChannel, null);
      }
    });
    bankInputView.setOnMyClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Until loadBankList has filled the lists, a tap asks for them again.
        if (bankNames == null || bankNames.size() == 0) {
          loadBankList();
          return;
        }
        bankNameItems = new String[bankNames.size()];
        bankNames.toArray(bankNameItems);
        int index = -1;
        // The loop keeps the last match, so when codes repeat the later index wins. With no match,
        // or a null selectedBankCode, index stays -1 and that is passed to the dialog.
        for (int i = 0; i < bankCodes.size(); i++) {
          String bankCode = bankCodes.get(i);
          if (bankCode.equalsIgnoreCase(selectedBankCode)) {
            index = i;
          }
        }
        selectedBankIndex = index;
        DialogUtils.showSingleChoiceDialog(context,
            ResourceUtils.getString(context, "soa_selbank"),
            bankNameItems, selectedBankIndex, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                // Only records the pick; the second listener applies the code and the field text
                // on confirm.
                selectedBankIndex = which;
              }
            }, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                // Needed because confirming without a pick leaves the index at -1.
                if (selectedBankIndex >= 0) {
                  selectedBankCode = bankCodes.get(selectedBankIndex);
                  Logger.debug(TAG, "=======" + selectedBankIndex + "===" + selectedBankCode);
                  // An empty code from the server keeps the pay button disabled and leaves the
                  // field text unchanged.
                  if (!StringUtils.isEmpty(selectedBankCode)) {
                    ViewUtils.setButtonEnabled(payNowButton, true);
                    bankInputView.setInputText(bankNames.get(selectedBankIndex));
                  } else {
                    ViewUtils.setButtonEnabled(payNowButton, false);
                  }
                }
              }
            });
      }
    });
  }

  /**
   * Shows the order's payCurrencyAmount minus the wallet amount minus the promotion discount, with
   * a floor of zero. For example, a total of 50 with wallet 20 and discount 5 gives 25, while a
   * discount of 40 gives -10 and 0 is shown. When useWallet is on, the wallet's effective balance
   * is used; otherwise walletPaidAmount is used if recorded, and zero if not.
   */
  private void updateAmountText() {
    OrderInfoBean orderInfoBean = HQPayManager.getOrderInfo();
    if (orderInfoBean != null) {
      BigDecimal totalAmount = orderInfoBean.payCurrencyAmount;
      BigDecimal walletPayAmount = new BigDecimal(0);
      WalletInfo walletInfo = config.walletInfo;
      if (config.useWallet && walletInfo != null) {
        walletPayAmount = new BigDecimal(AmountUtils.convertAmount(
            walletInfo.effectiveAmount.toString(), 0));
      } else if (walletInfo != null && walletInfo.walletPaidAmount != null) {
        walletPayAmount = new BigDecimal(AmountUtils.convertAmount(
            walletInfo.walletPaidAmount.toString(), 0));
      }

      BigDecimal effectiveAmount = totalAmount.subtract(walletPayAmount);

      BigDecimal discountAmount = new BigDecimal(0);
      if (awxPayActivity != null) {
        discountAmount = new BigDecimal(AmountUtils.convertAmount(awxPayActivity.discountAmount.toString(), 1));
      }

      effectiveAmount = effectiveAmount.subtract(discountAmount);

      if (effectiveAmount.compareTo(new BigDecimal(0)) < 0) {
        effectiveAmount = new BigDecimal(0);
      }
      String finaPayAmount =
          AmountUtils.formatAmount(effectiveAmount);
      String payNowText = String.format(
          ResourceUtils.getString(context, "soa_paynow_an"), ViewUtils.formatPrice(finaPayAmount));
      payNowButton.setText(payNowText);
    }
  }

  private void bindViews() {
    bankInputView = (HQPayInputView) findViewById(R.id.hqpay_input_issuing_bank);
    payNowButton = (Button) findViewById(R.id.btn_pay_now);
    topTipView = (TextView) findViewById(R.id.top_tip_msg_tv);

    // The error text colour and button styling depend on the site code; an unmatched code keeps
    // the default colour resource and the layout's button style.
    int errorTextColor = getResources().getColor(R.color.hqpay_color_ca4343);
    if ("dresslily".equalsIgnoreCase(HQPayManager.getSiteCode())) {
      errorTextColor = Color.parseColor("#FF4545");
      payNowButton.setBackgroundColor(Color.BLACK);
    } else if ("rosegal".equalsIgnoreCase(HQPayManager.getSiteCode())) {
      payNowButton.setBackgroundResource(R.drawable.hqpay_button_red_selector);
      errorTextColor = getResources().getColor(R.color.hqpay_text_error_color_rg);
    } else if ("gearbest".equalsIgnoreCase(HQPayManager.getSiteCode())) {
      payNowButton.setBackgroundResource(R.drawable.hqpay_button_yellow_selector);
      payNowButton.setTextColor(Color.parseColor("#BABABA"));
      errorTextColor = getResources().getColor(R.color.hqpay_text_error_color_gb);
    } else if ("zaful".equalsIgnoreCase(HQPayManager.getSiteCode())) {
      payNowButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      errorTextColor = getResources().getColor(R.color.hqpay_zaful_error_tip);
    }
    bankInputView.setErrorTextColor(errorTextColor);
  }

  /**
   * Errors, non-zero response codes and empty URLs are ignored, so the user stays on this screen.
   * A URL accepted by HQPayManager.isPayResultUrl is stored in config.payResultInfo with code 0
   * and the activity finishes with RESULT_OK. A URL containing the cancel path finishes the
   * activity without setting a result.
   */
  private void queryPayResult() {
    PayApi.queryPayResult(HQPayManager.getToken(), HQPayManager.getOrderSn(), new ResultCallback<String>() {

      @Override public void onError(IOException e) {

      }

      @Override public void onSuccess(BaseResponse response, String payResultUrl) {
        if (response == null || response.code != 0) {
          return;
        }
        if (TextUtils.isEmpty(payResultUrl)) {
          return;
        }
        if (HQPayManager.isPayResultUrl(payResultUrl)) {
          PayResultInfo payResultInfo = new PayResultInfo();
          payResultInfo.payResultUrl = payResultUrl;
          payResultInfo.payResultCode = 0;
          HQPayConfig config = HQPayManager.getConfig();
          if (config != null) {
            config.payResultInfo = payResultInfo;
          }
          setResult(Activity.RESULT_OK);
          finish();
        } else if (payResultUrl.contains("paypal/cancel")) {
          finish();
        }
      }
    });
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, HQPayAwxidealActivity.class);
  }

  /**
   * Keeps the answer only when the query returns code 0 and the wallet exists. A positive balance
   * is stored and useWallet is left as it is. A non-positive balance with a recorded paid amount
   * is stored and useWallet is turned off, and code 46163 with a paid amount is handled the same
   * way. Any other answer leaves config.walletInfo as it was.
   */
  private void refreshWalletInfo() {
    showLoading();
    PayApi.queryWalletInfo(HQPayManager.getToken(), new ResultCallback<WalletInfo>() {
      @Override public void onError(IOException e) {
        hideLoading();
      }

      @Override public void onSuccess(BaseResponse response, WalletInfo walletInfo) {
        hideLoading();
        if (walletInfo != null && walletInfo.code == 0 && walletInfo.isWalletExist) {
          if (walletInfo.effectiveAmount.doubleValue() > 0) {
            config.walletInfo = walletInfo;
            updateAmountText();
          } else if (walletInfo.walletPaidAmount != null) {
            config.walletInfo = walletInfo;
            config.useWallet = false;
            updateAmountText();
          }
        } else if (walletInfo != null && walletInfo.code == 46163 && walletInfo.walletPaidAmount
            != null) {
          config.walletInfo = walletInfo;
          config.useWallet = false;
          updateAmountText();
        }
      }
    });
  }

  /**
   * Rebuilds both lists from the response's data.map object: each key becomes a bank name and its
   * string value the matching code, in the order the JSON iterator returns them. Results are
   * dropped when the activity is finishing.
   */
  private void loadBankList() {
    PayApi.queryIdealBanks(new ResultCallback<String>() {
      @Override public void onError(IOException e) {

      }

      @Override public void onSuccess(BaseResponse response, String data) {
        if (isFinishing()) {
          return;
        }

        if (response.code == 0) {
          JSONObject jsonObject = null;
          try {
            jsonObject = new JSONObject(data);
            JSONObject jsObj = jsonObject.optJSONObject("data");
            if (jsObj != null) {
              JSONObject map = jsObj.optJSONObject("map");

              // keys are bank names, values are bank codes
              Iterator it = map.keys();
              // The lists are cleared only just before refilling, so a response without a data
              // object keeps the entries already loaded.
              bankNames.clear();
              bankCodes.clear();
              while (it.hasNext()) {
                String key = (String) it.next();
                String codeValue = map.optString(key);
                bankNames.add(key);
                bankCodes.add(codeValue);
                Log.d("test", "onSuccess: ====" + key);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Must run before bindViews and loadBankList, because it creates the two lists that loadBankList
   * fills and the picker reads. A saved bundle's config replaces the one in HQPayManager;
   * otherwise the manager's current config is used.
   */
  public void restoreState(Bundle savedInstanceState) {
    bankNames = new ArrayList<>();
    bankCodes = new ArrayList<>();
    paymentChannel = "ideal";
    if (savedInstanceState != null) {
      Logger.debug(TAG, "bundle:");
      config = (HQPayConfig) savedInstanceState.getSerializable("config");
      if (config != null) {
        HQPayManager.setConfig(context, config);
      }
    } else {
      config = HQPayManager.getConfig();
    }

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("change_currency");//change currency
    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//change network
    // This registration is paired with unregisterReceiver in onDestroy.
    ViewUtils.registerReceiver(this, currencyReceiver, intentFilter);

    // Reset before the scan, so a missing config or a list with no AWX_ID entry means no discount;
    // the scan stops at the first match.
    awxPayActivity = null;
    if (config != null && config.payActivityDto != null) {
      for (PayChannelBean.PayActivityDtoBean payActivityDtoBean : config.payActivityDto) {
        if ("AWX_ID".equalsIgnoreCase(payActivityDtoBean.channelCode)) {
          awxPayActivity = payActivityDtoBean;
          break;
        }
      }
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 with RESULT_OK passes success up and closes the screen. Any other request
    // code only hides the loading indicator, and request 1 with another result does nothing here.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        setResult(Activity.RESULT_OK);
        finish();
      }
    } else {
      hideLoading();
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    PayNavigator.back(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initPageViews();
    pageStateView.setContentLayoutId(R.layout.hqpay_ideal_activity).setRetryListener(new
        View.OnClickListener() {
          @Override public void onClick(View v) {

          }
        }).attachViews();
    pageStateView.setState(PageStateView.PageState.DATA);
    titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));

    // Order matters: restoreState sets config and the lists, and bindViews finds the views that
    // the button setup and amount updates use.
    restoreState(savedInstanceState);
    bindViews();
    setupPayButtonAndBankPicker();
    onInitFinished();
    // The list is requested at startup; a tap on the bank field asks again while the list is still
    // empty.
    loadBankList();
  }

  @Override protected void onDestroy() {
    unregisterReceiver(currencyReceiver);
    super.onDestroy();
  }

  @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    Log.d(TAG, "onRestoreInstanceState: "+config);
    // Overwrites config with the saved copy that restoreState already read in onCreate;
    // HQPayManager is not updated here.
    config = (HQPayConfig) savedInstanceState.getSerializable("config");
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume, including the first. The pending flag triggers one result query after
    // returning from a payment.
    refreshPayAmount();
    if (pendingPayResultCheck) {
      pendingPayResultCheck = false;
      queryPayResult();
    }
  }

  @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    Log.d(TAG, "onSaveInstanceState: ");

    savedInstanceState.putSerializable("config", config);
  }

  /**
   * Wallet info is refreshed only when the wallet is in use, and its callback recomputes the
   * amount once the network answers. The update below shows the amount from the current data at
   * once.
   */
  public void refreshPayAmount() {
    if (config != null && config.useWallet) {
      refreshWalletInfo();
    }
    if (HQPayManager.getOrderInfo() != null) {
      // change currency reconfirm payment amount
      updateAmountText();
      payNowButton.setClickable(true);
    }
  }
}
