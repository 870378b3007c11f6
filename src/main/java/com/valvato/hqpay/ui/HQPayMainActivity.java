/*
 * Cashier screen. On start, and on retry, it fetches the cashier info with the order token. It
 * stores the order, channels, saved cards and activity into the shared config, which the channel
 * screens read, and then lists the channels. A tap records the current channel in the config. It
 * then either starts that channel's screen with request 1, or builds a PaymentRequest and hands it
 * to PayApi.pay with this activity as request.context. Every child screen uses request 1, so
 * onActivityResult turns a browser return (1001) or a RESULT_OK into this screen's own RESULT_OK.
 */
package com.valvato.hqpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.http.ResultCallback;

import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayCallbackHolder;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.config.HQPayManager;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.PayInfoBean;
import com.valvato.hqpay.model.PayResultInfo;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.view.PageStateView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import callback.PayCallback;
import payment.api.PayApi;
import payment.model.PaymentRequest;

/**
 * The cashier: loads the order's pay channels and opens the screen of the channel the user picks.
 * A channel without a screen of its own is paid through PayApi, whose reply may lead on to the
 * browser (PayPal), the Klarna or Afterpay widget, the Airwallex 3-D Secure page or a web pay page.
 * A screen that ends with RESULT_OK has put the result into the config, and the cashier ends with
 * it; leaving the cashier asks the host app first (PayCallback), then cancelPay hands back
 * "not paid" (code 200).
 */
public class HQPayMainActivity extends HQPayBaseActivity {
    private ListView channelList;
    /**
     * Kept in the same order as the names given to the adapter, so a click position picks the
     * matching channel.
     */
    private final List<PayChannelBean.PayChannelDtoBean> channels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        pageStateView.setContentLayoutId(R.layout.hqpay_main_activity)
                .setRetryListener(v -> loadChannels())
                .attachViews();
        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));
        // A saved config is put back before loadChannels writes into it.
        if (savedInstanceState != null) {
            HQPayConfig config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (config != null) HQPayManager.setConfig(context, config);
        }
        channelList = findViewById(R.id.hqpay_channel_list);
        channelList.setOnItemClickListener((parent, view, position, id) -> openChannel(channels.get(position)));
        loadChannels();
    }

    private void loadChannels() {
        pageStateView.setState(PageStateView.PageState.LOADING);
        PayApi.getCashierInfo(HQPayManager.getToken(), new ResultCallback<PayChannelBean>() {
            @Override
            public void onSuccess(BaseResponse baseResponse, PayChannelBean data) {
                // A reply that arrives while the screen is closing is dropped, so no view of a
                // finished screen is touched.
                if (isFinishing()) return;
                HQPayConfig config = HQPayManager.getConfig();
                // A null reply, a non-zero code, no data or no config all show the error state,
                // with the server message when one came. The retry listener set in onCreate
                // reloads.
                if (baseResponse == null || baseResponse.code != 0 || data == null || config == null) {
                    pageStateView.setErrorMessage(baseResponse == null ? null : baseResponse.message);
                    pageStateView.setState(PageStateView.PageState.ERROR);
                    return;
                }
                // These are the fields the channel screens read later; for example,
                // HQPayGCActivity.findChannel uses the channel list and the saved cards.
                config.orderInfoBean = data.orderInfo;
                config.payChannelDtoBean = data.payChannelDtoList;
                config.userCardDtoList = data.userCardDtoList;
                config.payActivityDto = data.payActivityDto;
                showChannels(data.payChannelDtoList);
            }

            @Override
            public void onError(IOException e) {
                if (isFinishing()) return;
                pageStateView.setState(PageStateView.PageState.ERROR);
            }
        });
    }

    private void showChannels(List<PayChannelBean.PayChannelDtoBean> list) {
        // Clearing first keeps a reload from doubling the list.
        channels.clear();
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (PayChannelBean.PayChannelDtoBean channel : list) {
                channels.add(channel);
                // A channel without a name is listed by its code.
                names.add(channel.channelName != null ? channel.channelName : channel.channelCode);
            }
        }
        channelList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // No channels gives the empty state rather than a blank list.
        pageStateView.setState(channels.isEmpty() ? PageStateView.PageState.EMPTY : PageStateView.PageState.DATA);
    }

    /** The screen of a channel; null for the channels that are paid at once. */
    Intent channelIntent(String code) {
        // Named codes match in any letter case, so "creditcard" opens the card screen too.
        if ("CREDITCARD".equalsIgnoreCase(code)) return HQPayGCActivity.createIntent(this, code);
        if ("ideal".equalsIgnoreCase(code)) return HQPayIdealActivity.createIntent(this);
        if ("AWX_ID".equalsIgnoreCase(code)) return HQPayAwxidealActivity.createIntent(this);
        if ("BankTransfer".equalsIgnoreCase(code)) return HQPayGCBankTransferActivity.createIntent(this);
        if ("EBX_SVPG".equalsIgnoreCase(code)) return HQPayEbxSvpgActivity.createIntent(this);
        if ("PSE".equalsIgnoreCase(code)) return HQPayPseActivity.createStartIntent(this);
        if ("WP_QIWI".equalsIgnoreCase(code)) return HQPayWpQiwiActivity.createIntent(this);
        // The ADN_ prefix test is case-sensitive and runs last. A code such as "ADN_X" opens the
        // Adyen screen, while "ADN_KLN" and "ADN_PIT" fall through to null and are paid at once;
        // their Klarna page may come later from openReplyPage.
        if (code.startsWith("ADN_") && !"ADN_KLN".equals(code) && !"ADN_PIT".equals(code)) {
            return HQPayAdyenActivity.createIntent(this);
        }
        return null;
    }

    private void openChannel(PayChannelBean.PayChannelDtoBean channel) {
        // A channel without a code becomes "". It matches no screen, so it is paid at once, and
        // channelIntent never calls startsWith on null.
        final String code = channel.channelCode == null ? "" : channel.channelCode;
        HQPayManager.getConfig().currentChannelCode = code;
        Intent intent = channelIntent(code);
        if (intent != null) {
            // Every channel screen gets request 1, which onActivityResult relies on.
            startActivityForResult(intent, 1);
            return;
        }
        // The loading stays until hideLoading in onActivityResult ends it.
        showLoading();
        final PaymentRequest request = new PaymentRequest();
        request.token = HQPayManager.getToken();
        request.channelCode = code;
        if (HQPayManager.getOrderInfo() != null) {
            request.currencyCode = HQPayManager.getOrderInfo().currencyCode;
            request.currencyRate = HQPayManager.getOrderInfo().currencyRate;
        }
        request.context = this;
        PayApi.pay(this, request);
    }

    /**
     * Replies that need a channel page of their own; the rest PayApi handles.
     */
    public boolean openReplyPage(PayInfoBean info, String code, String currencyCode) {
        // When thirdParams is absent, both values stay null and the Klarna and Afterpay cases are
        // skipped.
        Object clientToken = info.thirdParams == null ? null : info.thirdParams.get("clientToken");
        Object paySn = info.thirdParams == null ? null : info.thirdParams.get("paySn");
        // Checks run in order and the first match wins. Klarna and Afterpay need a clientToken,
        // Airwallex needs reply code 43605 with authResp, and PayPal is picked by "paypal=true" in
        // the redirect URL. For example, "ADN_KLN" without a clientToken falls through to the
        // later checks.
        if (("ADN_KLN".equals(code) || "ADN_PIT".equals(code)) && clientToken != null) {
            startActivityForResult(HQPayKlarnaActivity.createIntent(this, code, String.valueOf(paySn), clientToken.toString()), 1);
        } else if ("APT_PIF".equals(code) && clientToken != null) {
            startActivityForResult(HQPayAfterpayActivity.createIntent(this, clientToken.toString()), 1);
        } else if (code.startsWith("AWX_") && info.getCode() == 43605 && info.authResp != null) {
            HQPayAWXRunActivity.start(this, info, code, currencyCode);
        } else if (info.redirectUrl != null && info.redirectUrl.contains("paypal=true")) {
            HQPayPaypalActivity.start(this, info.redirectUrl, 1);
        } else {
            // false leaves the reply to the caller.
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return ends the loading shown by openChannel.
        hideLoading();
        // Only request 1, used by the channel screens, is handled.
        if (requestCode != 1) return;
        if (resultCode == 1001 && data != null) {
            // The browser came back on a result page.
            PayResultInfo result = new PayResultInfo();
            result.payResultUrl = data.getStringExtra("result_url");
            // Code 0 together with the URL tells the order flow to check that page.
            result.payResultCode = 0;
            HQPayManager.getConfig().payResultInfo = result;
            // Rewritten so the RESULT_OK branch below closes the cashier as well.
            resultCode = RESULT_OK;
        }
        if (resultCode == RESULT_OK) {
            // The outcome itself sits in the config; the intent result only says the cashier is
            // done.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A host callback decides what leaving means. It receives this activity and can call the
        // public cancelPay itself; with no callback, leaving cancels at once.
        PayCallback callback = HQPayCallbackHolder.getCallback();
        if (callback != null) {
            callback.onBackPay(this);
        } else {
            cancelPay();
        }
    }

    /** The user gave up: the order goes back not paid. */
    public void cancelPay() {
        PayResultInfo result = new PayResultInfo();
        // Code 200 marks the order as not paid, yet the screen still ends with RESULT_OK, so the
        // caller reads the outcome from payResultInfo. With no config, nothing is recorded.
        result.payResultCode = 200;
        HQPayConfig config = HQPayManager.getConfig();
        if (config != null) config.payResultInfo = result;
        setResult(RESULT_OK);
        finish();
    }
}
