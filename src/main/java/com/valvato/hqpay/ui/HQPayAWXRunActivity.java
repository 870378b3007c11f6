/*
 * Runs a 3-D Secure step in a WebView. start packs the redirect URL, JWT, card BIN, pay name,
 * currency, AuthInfo and third-party params into the Intent, and onCreate reads them back and
 * calls postThreeDsForm. postThreeDsForm renders those values into HTML with a Freemarker template
 * and loads it. The page reports back through the "local_obj" JavaScript interface into
 * handleJsonResult, which hands the result to PayApi.handlePayResult; code 43605 renders a further
 * 3DS form, and any other result loads the returned redirect URL. AwxWebViewClient sends each
 * navigation through handleRedirectUrl, and config is written to the saved-state bundle so it can
 * be restored after recreation.
 */
package com.valvato.hqpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.model.AuthInfo;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.PayInfoBean;
import com.valvato.hqpay.model.PayJsInterface;
import com.valvato.hqpay.utils.AppConfig;
import com.valvato.hqpay.utils.FreemarkerUtil;
import com.valvato.hqpay.utils.JsonUtils;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.app.rosegal.util.StringUtils;
import com.valvato.hqpay.view.PageStateView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import callback.ResultCallback;
import logging.Logger;
import payment.api.PayApi;
import support.WebViewUtils;
import com.valvato.hqpay.config.HQPayManager;

/**
 * WebView 组件
 */
public class HQPayAWXRunActivity extends HQPayBaseWebViewActivity {
    /**
     * Read in onCreate and onRestoreInstanceState and written in onSaveInstanceState, then applied
     * to the WebView by WebViewUtils.applySettings.
     */
    private HQPayConfig config;
    private WebView webView;
    /**
     * Set in onCreate; handleJsonResult passes payName and currencyCode to PayApi.handlePayResult.
     */
    private String payName;
    private String currencyCode;

    //html表单提交参数
    private void postThreeDsForm(String url, Map<String, Object> parames, AuthInfo authInfo, String token, String cardNo, String MD) {
        // The given map is modified in place, and a new one is created only when it is null. The
        // argument values fill a key only when it is absent, so values already in the map win; for
        // example {"JWT":"a"} with token "b" keeps "a". Non-empty AuthInfo fields always overwrite
        // their keys.
        if (parames == null) {
            parames = new HashMap<>();
        }
        if (!parames.containsKey("redirectUrl") && url != null) {
            parames.put("redirectUrl", url);
        }
        if (!parames.containsKey("JWT") && token != null) {
            parames.put("JWT", token);
        }
        if (!parames.containsKey("MD") && MD != null) {
            parames.put("MD", MD);
        }
        if (!parames.containsKey("cardNo") && cardNo != null) {
            parames.put("cardNo", cardNo);
        }
        if (authInfo != null) {
            if (authInfo.token != null && !authInfo.token.isEmpty()) {
                parames.put("token", authInfo.token);
            }
            if (authInfo.creq != null && !authInfo.creq.isEmpty()){
                parames.put("creq", authInfo.creq);
            }
            if (authInfo.threeDSMethodData != null && !authInfo.threeDSMethodData.isEmpty()){
                parames.put("threeDSMethodData", authInfo.threeDSMethodData);
            }
        }
        // 日志中不输出令牌等敏感数据
        Logger.debug("postHtml>>>jwt:" + (token != null ? "***" : null) + ",md:" + MD + ",redirectUrl:" + url);
        Logger.debug("postHtml>>>thirdParams:" + parames.keySet());
        // The template name and the filled map are the only inputs to the rendered page.
        final String html = FreemarkerUtil.render(this, "airwallex-3ds#airwallex", parames);
        Logger.debug("postHtml>>>length:" + (html != null ? html.length() : 0));

        // WebView calls must run on the UI thread, and this method is also reached from the
        // JavaScript message callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null base URL and a null history URL load the rendered HTML as in-memory data.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }

    @Override
    protected HQPayUrlLoadingClient createHandler() {
        // Supplies the subclass whose shouldOverrideUrlLoading runs handleRedirectUrl first.
        return new AwxWebViewClient(this);
    }

    public class AwxWebViewClient extends HQPayUrlLoadingClient {

        public AwxWebViewClient(HQPayBaseWebViewActivity activity) {
            super(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info("HQPay", "支付,shouldOverrideUrlLoading,URL:" + url);
            // Returning true stops the WebView from loading a result URL itself.
            if (handleRedirectUrl(url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Logger.info("HQPay", "支付,onPageStarted:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info("HQPay", "支付,onPageFinished:" + url);
            super.onPageFinished(view, url);
            HQPayAWXRunActivity.this.hideLoading();
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
            Logger.info("HQPay", "支付,onLoadResource:" + s);
            // The loading indicator is hidden as soon as a resource whose URL contains
            // contextualLogin.css loads, without waiting for page finish.
            if (!StringUtils.isEmpty(s) && s.contains("contextualLogin.css")) {
                HQPayAWXRunActivity.this.hideLoading();
            }
        }
    }

    /**
     * The checks run in order: a result URL is handed to setPayResult, and only that case returns
     * true. A "paypal/cancel" URL finishes without a result, and a URL containing the configured
     * return URL sets result code 3 and finishes; both still return false.
     */
    private boolean handleRedirectUrl(String url) {
        if (url != null) {
            if (HQPayManager.isResultUrl(url)) {
                setPayResult(url);
                return true;
            }else if (url.contains("paypal/cancel")){
              finish();
            }else if (url.contains(HQPayManager.getReturnUrl())){
                setResult(3);
                finish();
            }
        }

        return false;
    }

    /**
     * context must be an Activity because of the cast, and payInfoBean.authResp must be non-null
     * because its fields are read. thirdParams is copied into a HashMap so it can go into the
     * Bundle as a Serializable, and request code 1 is used.
     */
    public static void start(Context context, PayInfoBean payInfoBean, String payName, String currencyCode) {
        AuthInfo authInfo = payInfoBean.authResp;
        Intent intent = new Intent(context, HQPayAWXRunActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("REDIRECT_URL", payInfoBean.redirectUrl);
        bundle.putString("TOKEN", authInfo.JWT);
        bundle.putString("CARD_NO", authInfo.Bin);
        bundle.putString("PAY_NAME", payName);
        bundle.putString("CURRENCY_CODE", currencyCode);
        bundle.putSerializable("AUTH_INFO", authInfo);
        if (payInfoBean.thirdParams != null) {
            bundle.putSerializable("THIRD_PARAMS", new HashMap<>(payInfoBean.thirdParams));
        }
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code 1001, result_url goes through the same redirect handling as in-page
        // navigation; for 1002 it is loaded into the WebView when it is non-empty. For either
        // code, missing data finishes the activity.
        if (resultCode == 1001) {
            if (data != null) {
                handleRedirectUrl(data.getStringExtra("result_url"));
            } else {
                finish();
            }
        } else if (resultCode == 1002) {
            if (data != null) {
                String resultUrl = data.getStringExtra("result_url");
                if (!TextUtils.isEmpty(resultUrl)) {
                    webView.loadUrl(resultUrl);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Settings are applied again because a configuration change can affect what they depend
        // on.
        WebViewUtils.applySettings(webView, config);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // The retry listener has an empty body, so the retry action does nothing.
        pageStateView.setContentLayoutId(R.layout.hqpay_run_pay_activity)
                .setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .attachViews();
        pageStateView.setState(PageStateView.PageState.DATA);
        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));

        // After recreation, HQPayManager is initialised again with the saved config; a fresh start
        // takes config from HQPayManager instead.
        if (savedInstanceState != null) {
            Logger.info("HQPay", "Bundle:");
            config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (config != null) {
                HQPayManager.init(context, config);
            }
        } else
            config = HQPayManager.getConfig();

        initTitleBar();

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);//加入DOM缓存
        WebViewUtils.applySettings(webView, config);

        // Lets the page load http resources inside an https page.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (AppConfig.debug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebViewClient webViewClient = handler;
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The dialog is skipped while the activity is finishing, but result.confirm is
                // always called so the page's alert returns; true marks the alert as handled.
                if (!isFinishing())
                    new AlertDialog.Builder(view.getContext())
                            .setTitle("Example Shop").setMessage(message).setPositiveButton(R.string.soa_confirm, null).create().show();
                result.confirm();
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A second path to hide loading, for pages whose finish callback comes late.
                if (newProgress == 100) {
                    hideLoading();
                }
            }
        });

        PayJsInterface payJsInterface = new PayJsInterface(new PayJsInterface.PayJsCallback() {
            @Override
            public void onMessage(String result) {
                Logger.debug("postHtml>>>>>" + result);
                handleJsonResult(result);
            }
        });

        // Page scripts post payment results to the name "local_obj", which reaches
        // handleJsonResult.
        webView.addJavascriptInterface(payJsInterface, "local_obj");

        // Saved state is used for the payment data only if it holds REDIRECT_URL; otherwise the
        // data comes from getIntentExtras, which start filled.
        if (savedInstanceState == null || !savedInstanceState.containsKey("REDIRECT_URL")) {
            savedInstanceState = getIntentExtras();
        }

        String url = savedInstanceState.getString("REDIRECT_URL");
        String token = savedInstanceState.getString("TOKEN", "");
        String cardNo = savedInstanceState.getString("CARD_NO", "");
        payName = savedInstanceState.getString("PAY_NAME", "");
        currencyCode = savedInstanceState.getString("CURRENCY_CODE", "");
        AuthInfo authInfo = (AuthInfo) savedInstanceState.getSerializable("AUTH_INFO");

        Map<String, Object> map = null;
        Serializable object = savedInstanceState.getSerializable("THIRD_PARAMS");
        if (object instanceof Map) {
            map = (Map<String, Object>) object;
        }

        // The token is masked only when it is non-empty, so an empty token is logged as it is.
        Logger.debug("postHtml>>>token:" + (TextUtils.isEmpty(token) ? token : "***") + ",cardNo:" + cardNo + ",redirectUrl:" + url);
        // "pa" is used as MD only when THIRD_PARAMS has no "MD" key.
        postThreeDsForm(url, map, authInfo, token, cardNo, "pa");
    }

    /**
     * Expects JSON with "message", "code" and "data", where data is a PayInfoBean in JSON form; a
     * missing code becomes 0 through optInt. Any parse or callback exception is printed and the
     * result is dropped.
     */
    private void handleJsonResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.optString("message");
            String json = jsonObject.optString("data");
            int retCode = jsonObject.optInt("code");

            PayInfoBean bean = JsonUtils.fromJson(json, PayInfoBean.class);
            BaseResponse resultResponse = new BaseResponse(retCode, msg);
            PayApi.handlePayResult(this, resultResponse, bean, payName, currencyCode, new ResultCallback<PayInfoBean>() {
                @Override
                public boolean onResult(@NonNull PayInfoBean bean) {
                    // Code 43605 asks for another 3DS step, so the returned authResp must be
                    // non-null for its JWT, Bin and MD to be read.
                    if (bean.getCode() == 43605) {
                        AuthInfo authInfo = bean.authResp;
                        postThreeDsForm(bean.redirectUrl, bean.thirdParams, authInfo, authInfo.JWT, authInfo.Bin, authInfo.MD);
                    } else {
                        webView.loadUrl(bean.redirectUrl);
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("HQPay", "onRestoreInstanceState: " + config);
        // Replaces config with the saved value, which onCreate may already have set from the same
        // bundle.
        config = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("HQPay", "onSaveInstanceState: ");
        // The config is stored as a Serializable so onCreate and onRestoreInstanceState can cast
        // it back to HQPayConfig.
        outState.putSerializable("config", config);
    }
}
