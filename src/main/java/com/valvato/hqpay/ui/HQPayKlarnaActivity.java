/*
 * Hosts a payment widget page in a WebView and turns the token it returns into a finished payment.
 * loadArguments reads the channel code, pay serial and client token, either from a restored bundle
 * or from the launch extras, and picks the config and any matching promotion. setupWebView then
 * picks the button colours, and renderWidget uses those colours to render an HTML template and
 * load it. When the page's script passes an authorization token through the "local_obj" bridge,
 * onAuthorizationToken submits it with paySn. A result URL in the reply goes to setPayResult,
 * which stores it on the shared config, opens the result screen and finishes. onCreate must call
 * these in that order, because each step reads fields set by the one before it.
 */
package com.valvato.hqpay.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.http.ResultCallback;

import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.KlarnaPayBean;
import com.valvato.hqpay.model.OrderInfoBean;
import com.valvato.hqpay.model.PayChannelBean;
import com.valvato.hqpay.model.PayJsInterface;
import com.valvato.hqpay.model.PayResultInfo;
import com.valvato.hqpay.utils.AmountUtils;
import com.valvato.hqpay.utils.AppConfig;
import com.valvato.hqpay.utils.FreemarkerUtil;
import com.valvato.hqpay.utils.PayNavigator;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.utils.ToastUtils;
import com.valvato.hqpay.utils.ViewUtils;

import logging.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import com.valvato.hqpay.config.HQPayManager;
import payment.api.PayApi;
import support.WebViewUtils;

public class HQPayKlarnaActivity extends HQPayBaseWebViewActivity {

    private String channelCode;
    private String paySn;
    private String clientToken;
    private WebView webView;
    private HQPayConfig config;
    private PayChannelBean.PayActivityDtoBean payActivity;
    private String btnBgColor, btnTextColor,paymentMethodCategory;
    /**
     * Read by getPayNowText, and filled from HQPayManager in loadArguments. It may be null, in
     * which case the label falls back to a plain continue text.
     */
    public OrderInfoBean orderInfo;

    /**
     * Called from the JavaScript bridge. An empty token or the literal "undefined" is dropped
     * without feedback. The loading indicator stays up until either callback runs. A non-null
     * reply whose redirectUrl fails isResultUrl also leaves the page open with no message.
     */
    private void onAuthorizationToken(String token) {
        Logger.log("HQPay HQPayKlarnaActivity", "authorizationToken: " + (TextUtils.isEmpty(token) ? "empty" : "***"));
        Logger.log("HQPay HQPayKlarnaActivity", "paySn: " + paySn);
        if (TextUtils.isEmpty(token) || "undefined".equals(token)) {
            return;
        }
        showLoading();
        PayApi.submitAuthorization(paySn, token, new ResultCallback<KlarnaPayBean>() {

            @Override
            public void onError(IOException e) {
                dismissLoading();
                ToastUtils.show(context, true, ResourceUtils.getString(context, "soa_baiduapifail"));
            }

            @Override
            public void onSuccess(BaseResponse baseResponse, KlarnaPayBean result) {
                dismissLoading();
                if (result != null) {
                    if (HQPayManager.isResultUrl(result.redirectUrl)) {
                        setPayResult(result.redirectUrl);
                    }
                } else {
                    ToastUtils.show(context, true, ResourceUtils.getString(context, "soa_baiduapifail"));
                }
            }
        });
    }

    /**
     * Builds the template model from fields set earlier. paymentMethodCategory stays null for
     * channel codes other than the two mapped in loadArguments. The HTML is loaded with an empty
     * base URL and utf-8 encoding.
     */
    private void renderWidget() {
        setLoadingVisible(true);
        String payInTimeStr = ResourceUtils.getString(this, "soa_tipsabovethebutton");
        Map<String, Object> map = new HashMap<>();
        map.put("btnBgColor", btnBgColor);
        map.put("btnTextColor", btnTextColor);
        map.put("payment_method_category", paymentMethodCategory);
        map.put("clientToken", clientToken);
        map.put("payInTimeStr", payInTimeStr);
        map.put("payInfo", getPayNowText());
        String html = FreemarkerUtil.render(this, "klarna#airwallex", map);
        Logger.log("klarna_widget", html);
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
    }

    /**
     * A restored bundle is used instead of the launch extras. onSaveInstanceState writes the same
     * three keys that createIntent uses, so a recreated activity reads back the same values.
     */
    private void loadArguments(Bundle savedInstanceState) {
        BaseBundle arguments = savedInstanceState != null ? savedInstanceState :  getArgumentsBundle();
        channelCode = arguments.getString("channel_code");
        paySn = arguments.getString("PAY_SN");
        clientToken = arguments.getString("client_token");
        if ("ADN_PIT".equals(channelCode)) {
            paymentMethodCategory = "pay_over_time";
        } else if ("ADN_KLN".equals(channelCode)) {
            paymentMethodCategory = "pay_later";
        }

        orderInfo = HQPayManager.getOrderInfo();
        // On recreation the config comes from the bundle and is also written back through
        // HQPayManager.saveConfig, so later calls to getConfig, such as the one in setPayResult,
        // see it again.
        if (savedInstanceState != null) {
            Logger.log("HQPay HQPayKlarnaActivity", "bundle:");
            config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (config != null) {
                HQPayManager.saveConfig(context, config);
            }
        } else {
            config = HQPayManager.getConfig();
        }
        // Cleared first so that only a promotion for this channel applies. The first entry whose
        // channelCode matches, ignoring case, is kept.
        payActivity = null;
        if (config != null && config.payActivityDto != null) {
            for (PayChannelBean.PayActivityDtoBean dto : config.payActivityDto) {
                if (channelCode.equalsIgnoreCase(dto.channelCode)) {
                    payActivity = dto;
                    break;
                }
            }
        }
    }

    /**
     * Needs config from loadArguments, and must run before renderWidget, which reads btnBgColor
     * and btnTextColor. Any site name not matched here gets the default pair in the final else.
     */
    private void setupWebView() {
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebViewUtils.apply(webView, config);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (AppConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(handler);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the loading indicator shown by renderWidget once the page reports full
                // progress.
                if (newProgress == 100) {
                    dismissLoading();
                }
            }
        });
        // The bridge name "local_obj" is the one the rendered template's script calls to deliver
        // the token.
        webView.addJavascriptInterface(new PayJsInterface(new PayJsInterface.PayJsCallback() {
            @Override
            public void onAuthorizationToken(String token) {
                HQPayKlarnaActivity.this.onAuthorizationToken(token);
            }
        }), "local_obj");
        if ("dresslily".equalsIgnoreCase(HQPayManager.getSiteName())) {
            btnBgColor = "#000000";
            btnTextColor = "#FFFFFF";
        } else if ("rosegal".equalsIgnoreCase(HQPayManager.getSiteName())) {
            btnBgColor = "#FA386A";
            btnTextColor = "#FFFFFF";
        } else if ("gearbest".equalsIgnoreCase(HQPayManager.getSiteName())) {
            btnBgColor = "#FFDA00";
            btnTextColor = "#000000";
        } else if ("zaful".equalsIgnoreCase(HQPayManager.getSiteName())) {
            btnBgColor = "#000000";
            btnTextColor = "#FFFFFF";
        } else {
            btnBgColor = "#000000";
            btnTextColor = "#FFFFFF";
        }
    }

    /**
     * The displayed amount is the order amount minus the promotion discount, clamped at zero. For
     * example, an amount of 2.00 with a discount of 5 gives -3, which becomes 0. The discount
     * string is passed through AmountUtils.roundToScale with scale 1 before it is parsed.
     */
    private String getPayNowText() {
        if (orderInfo == null) {
            return ResourceUtils.getString(context, "soa_continue");
        }
        BigDecimal amount = orderInfo.payCurrencyAmount;
        BigDecimal discount = new BigDecimal(0);
        if (payActivity != null) {
            String discountAmount = AmountUtils.roundToScale(payActivity.discountAmount.toString(), 1);
            discount = new BigDecimal(discountAmount);
        }
        BigDecimal finalAmount = amount.subtract(discount);
        if (finalAmount.compareTo(new BigDecimal(0)) < 0) {
            finalAmount = new BigDecimal(0);
        }
        String price = AmountUtils.format(finalAmount);
        String formatPrice = ViewUtils.formatPrice(price);
        String payNow = ResourceUtils.getString(context, "soa_paynow_an");
        // The formatted price fills the placeholder in the pay-now string resource.
        return String.format(payNow, formatPrice);
    }

    /**
     * The extra keys must match those read in loadArguments.
     */
    public static Intent createIntent(Context context, String channelCode, String paySn, String clientToken) {
        Intent intent = new Intent(context, HQPayKlarnaActivity.class);
        Bundle args = new Bundle();
        args.putString("channel_code", channelCode);
        args.putString("PAY_SN", paySn);
        args.putString("client_token", clientToken);
        intent.putExtras(args);
        return intent;
    }

    /**
     * Marks the payment as complete with code 0. The result is stored on the config currently held
     * by HQPayManager, not on this activity's field. The result screen is opened before this
     * activity returns RESULT_OK and closes.
     */
    @Override
    public void setPayResult(String result) {
        PayResultInfo payResult = new PayResultInfo();
        payResult.payResultUrl = result;
        payResult.payResultCode = 0;
        HQPayConfig config = HQPayManager.getConfig();
        if (config != null) {
            config.payResultInfo = payResult;
        }
        PayNavigator.navigate(context, 1, "", channelCode);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected HQPayUrlLoadingClient createHandler() {
        // Page-finished also hides the loading indicator, covering pages where the progress
        // callback does not reach 100. SSL errors are only logged before being handed to the base
        // client.
        return new HQPayUrlLoadingClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.log("HQPay HQPayKlarnaActivity", "onReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history first, and leaves the activity only when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Settings are applied again from config after a configuration change.
        WebViewUtils.apply(webView, config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // The retry listener is empty, and the state is set to DATA straight away, since content
        // comes from the WebView.
        pageStateView.setContentLayoutId(R.layout.hqpay_run_klarna_activity).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).attachViews();
        pageStateView.setState(PageStateView.PageState.DATA);
        titleView.setText(ResourceUtils.getString(context,"soa_orderpayment"));
        // The call order matters: arguments and config, then WebView setup and colours, then
        // rendering.
        loadArguments(savedInstanceState);
        setupWebView();
        renderWidget();
        initData();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and replaces config with the saved copy.
        config = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("config", config);
        outState.putString("channel_code", channelCode);
        outState.putString("PAY_SN", paySn);
        outState.putString("client_token", clientToken);
    }
}
