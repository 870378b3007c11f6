/*
 * Each cashier call builds its body with params() or PaymentRequest.toJson() and hands it to
 * HttpRequests.getTyped with a reply type. Pay submissions and 3-D Secure outcomes both end in
 * handlePayResult. That method hides the loading view, rejects failed replies, lets a screen
 * callback claim the reply, and otherwise picks the next page. The token and order number come
 * from HQPayManager unless the caller passes them, so the calls that read them rely on
 * HQPayManager holding the current order. Several public methods only forward to another method
 * that makes the same request.
 */
package payment.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.http.HttpRequests;
import app.http.ResultCallback;
import app.pay.PaymentLauncher;

import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.config.HQPayManager;
import com.valvato.hqpay.model.BankListResponse;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.CurrencyConvertResponse;
import com.valvato.hqpay.model.DeleteUserCardBean;
import com.valvato.hqpay.model.KlarnaPayBean;
import com.valvato.hqpay.model.OrderStatusBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.PayInfoBean;
import com.valvato.hqpay.model.PayResultInfo;
import com.valvato.hqpay.model.PseBankListBean;
import com.valvato.hqpay.model.WalletInfo;
import com.valvato.hqpay.ui.HQPayMainActivity;
import com.valvato.hqpay.ui.HQPayRunActivity;
import com.valvato.hqpay.utils.ToastUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentConfig;
import payment.model.PaymentRequest;

/**
 * The cashier API of the payment SDK (POST JSON to the order's SOA host, api/v1/...), and what a
 * pay reply leads to: a result URL ends the pay screen with that URL, a 3-D Secure reply (43605)
 * opens the bank's page, any other redirect opens in HQPayRunActivity, which watches for the
 * result paths. Pay screens start those pages with request code 1.
 */
public class PayApi {

    /**
     * Builds a JSON object from alternating key/value arguments. putOpt skips a pair whose value
     * is null, so params("token", null) yields {}. A JSONException is printed, and the pairs added
     * so far are returned.
     */
    private static JSONObject params(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // The check i + 1 < length stops before an unpaired last key. For 5 arguments the loop
            // runs at i = 0 and i = 2, and the fifth argument is ignored.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.putOpt(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The order, its pay channels, saved cards and channel discounts. */
    public static void getCashierInfo(String token, ResultCallback<PayChannelBean> callback) {
        // The order number always comes from HQPayManager, not from the caller.
        HttpRequests.getTyped("cashier/info", params("token", token, "parentOrderSn", HQPayManager.getOrderNo()), PayChannelBean.class, callback);
    }

    public static void pay(final Context context, final PaymentRequest request) {
        // Both reply paths cast this context to Activity, so pay needs an Activity.
        request.context = context;
        // An explicit parentOrderSn is kept, and only a null one falls back to HQPayManager's
        // current order.
        if (request.parentOrderSn == null) request.parentOrderSn = HQPayManager.getOrderNo();
        JSONObject body;
        try {
            // If serializing fails, an empty body is still submitted.
            body = request.toJson();
        } catch (JSONException e) {
            body = new JSONObject();
        }
        // Read from the built body, so the channel is whichever of channelCode, payChannel and
        // payChannelCode was first non-null.
        final String channel = body.optString("channelCode");
        final String currency = request.currencyCode;
        HttpRequests.getTyped("pay/submit", body, PayInfoBean.class, new ResultCallback<PayInfoBean>() {
            // Any context other than the main cashier screen passes a null callback, so
            // handlePayResult alone picks the next page.
            @Override
            public void onSuccess(BaseResponse baseResponse, PayInfoBean data) {
                // The cashier itself opens the channel pages that a reply asks for.
                handlePayResult((Activity) context, baseResponse, data, channel, currency, context instanceof HQPayMainActivity
                        ? info -> ((HQPayMainActivity) context).openReplyPage(info, channel, currency) : null);
            }

            @Override
            public void onError(IOException e) {
                // A transport failure becomes a null response, so handlePayResult hides the
                // loading view and shows a toast with no server message.
                handlePayResult((Activity) context, null, null, channel, currency, null);
            }
        });
    }

    /**
     * submitPayment and submitRequest both forward unchanged to pay.
     */
    public static void submitPayment(Context context, PaymentRequest request) {
        pay(context, request);
    }

    public static void submitRequest(Context context, PaymentRequest request) {
        pay(context, request);
    }

    /**
     * Submits the PaymentRequest carried in the config.
     */
    public static void startPayment(Context context, PaymentConfig config) {
        pay(context, config.request);
    }

    /**
     * A reply without data, or with a code other than 0 and 43605, shows its message and leaves the
     * user on the pay screen. A screen's own callback may take the reply first.
     */
    public static void handlePayResult(Activity activity, BaseResponse response, PayInfoBean info, String payName,
                                       String currencyCode, callback.ResultCallback<PayInfoBean> callback) {
        // Nothing happens for a missing or finishing activity, not even hiding the loading view.
        if (activity == null || activity.isFinishing()) return;
        if (activity instanceof HQPayBaseActivity) {
            ((HQPayBaseActivity) activity).hideLoading();
        }
        // The reply passes only when response and info are both present and response.code is 0 or
        // 43605. For example, code 1 with message "x" shows "x" and returns.
        if (response == null || info == null || (response.code != 0 && response.code != 43605)) {
            ToastUtils.show(activity, true, response == null ? null : response.message);
            return;
        }
        // A callback that returns true has handled the reply, and no page is opened here.
        if (callback != null && callback.onResult(info)) {
            return;
        }
        // This branch tests info.getCode(), not response.code. A 43605 reply with an empty issuer
        // URL falls through to the redirect checks below.
        if (info.getCode() == 43605 && info.authResp != null && !TextUtils.isEmpty(info.authResp.issuerUrl)) {
            new PaymentLauncher().launchAuth(activity, info.authResp);
        } else if (HQPayManager.isResultUrl(info.redirectUrl)) {
            PayResultInfo result = new PayResultInfo();
            result.payResultUrl = info.redirectUrl;
            result.payResultCode = 0;
            HQPayConfig config = HQPayManager.getConfig();
            if (config != null) config.payResultInfo = result;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (!TextUtils.isEmpty(info.redirectUrl)) {
            // Any other non-empty redirect opens in the run page. An empty redirect that is not a
            // result URL leaves the screen as it is.
            activity.startActivityForResult(HQPayRunActivity.createIntent(activity, info.redirectUrl), 1);
        }
    }

    /** The 3-D Secure 2 outcome (Y, N, U, ...) goes to the cashier, whose reply is a pay reply. */
    public static void handleTransactionStatus(final Context context, String transactionStatus) {
        // Both the token and the order number come from HQPayManager here.
        JSONObject body = params("token", HQPayManager.getToken(), "parentOrderSn", HQPayManager.getOrderNo(),
                "transStatus", transactionStatus);
        HttpRequests.getTyped("pay/challenge_result", body, PayInfoBean.class, new ResultCallback<PayInfoBean>() {
            @Override
            public void onSuccess(BaseResponse baseResponse, PayInfoBean data) {
                // Replies go through the shared handler with no screen callback, so nothing can
                // claim the reply before the default routing.
                handlePayResult((Activity) context, baseResponse, data, null, null, null);
            }

            @Override
            public void onError(IOException e) {
                handlePayResult((Activity) context, null, null, null, null, null);
            }
        });
    }

    /** The URL the order's payment ended on, "" while it is still open. */
    public static void queryPayResult(String token, String orderSn, ResultCallback<String> callback) {
        HttpRequests.getTyped("pay/result", params("token", token, "parentOrderSn", orderSn), String.class, callback);
    }

    public static void getOrderStatus(ResultCallback<OrderStatusBean> callback) {
        // Takes no arguments beyond the callback, because both identifiers are read from
        // HQPayManager.
        HttpRequests.getTyped("order/status", params("token", HQPayManager.getToken(), "parentOrderSn", HQPayManager.getOrderNo()),
                OrderStatusBean.class, callback);
    }

    public static void queryWalletInfo(String token, ResultCallback<WalletInfo> callback) {
        HttpRequests.getTyped("wallet/info", params("token", token), WalletInfo.class, callback);
    }

    /**
     * getWalletInfo, queryWallet and fetchWallet all send the same wallet/info request through
     * queryWalletInfo.
     */
    public static void getWalletInfo(String token, ResultCallback<WalletInfo> callback) {
        queryWalletInfo(token, callback);
    }

    public static void queryWallet(String token, ResultCallback<WalletInfo> callback) {
        queryWalletInfo(token, callback);
    }

    public static void fetchWallet(String token, ResultCallback<WalletInfo> callback) {
        queryWalletInfo(token, callback);
    }

    public static void queryBankList(ResultCallback<BankListResponse> callback) {
        // The bank, iDEAL and PSE lists send only HQPayManager's token.
        HttpRequests.getTyped("bank/list", params("token", HQPayManager.getToken()), BankListResponse.class, callback);
    }

    /** The iDEAL issuers as {"data":{"map":{name: code}}}. */
    public static void getIdealBanks(ResultCallback<String> callback) {
        HttpRequests.getTyped("bank/ideal", params("token", HQPayManager.getToken()), String.class, callback);
    }

    public static void queryIdealBanks(ResultCallback<String> callback) {
        // Sends the same bank/ideal request as getIdealBanks.
        getIdealBanks(callback);
    }

    public static void fetchPseBanks(ResultCallback<PseBankListBean> callback) {
        HttpRequests.getTyped("bank/pse", params("token", HQPayManager.getToken()), PseBankListBean.class, callback);
    }

    public static void getCurrencyConvertList(String token, ResultCallback<CurrencyConvertResponse> callback) {
        HttpRequests.getTyped("currency/convert_list", params("token", token), CurrencyConvertResponse.class, callback);
    }

    /** Klarna's authorization token for the pay number paySn. */
    public static void submitAuthorization(String paySn, String authorizationToken, ResultCallback<KlarnaPayBean> callback) {
        // Sends the Klarna token with paySn under HQPayManager's token. A null argument is left
        // out of the body by putOpt.
        HttpRequests.getTyped("klarna/authorize", params("token", HQPayManager.getToken(), "paySn", paySn,
                "authorizationToken", authorizationToken), KlarnaPayBean.class, callback);
    }

    public static void deleteCard(String tokenisation, ResultCallback<DeleteUserCardBean> callback) {
        HttpRequests.getTyped("card/delete", params("token", HQPayManager.getToken(), "tokenisation", tokenisation),
                DeleteUserCardBean.class, callback);
    }
}
