/*
 * Hosts a hosted-checkout flow inside a WebView. initData reads the client token and config,
 * setupWebView prepares the WebView and a JavaScript bridge named local_obj, and loadAfterpayHtml
 * builds an inline page that loads the provider script for the order's country and redirects with
 * the token. The page's completion status comes back through the bridge to handleDateReturned. The
 * URL client from createHandler watches navigation for a result URL, a cancel path or the exit
 * URL.
 */
package com.valvato.hqpay.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.view.PageStateView;
import com.valvato.hqpay.model.PayJsInterface;
import com.valvato.hqpay.utils.AppConfig;
import com.valvato.hqpay.utils.ResourceUtils;

import logging.Logger;

import org.json.JSONObject;

import com.valvato.hqpay.config.HQPayManager;
import support.WebViewUtils;

/**
 * clientToken comes from the intent extras or the saved bundle; config and the token are both kept
 * in the saved bundle across recreation.
 */
public class HQPayAfterpayActivity extends HQPayBaseWebViewActivity {
    private HQPayConfig config;
    private String clientToken;
    private WebView webView;
    //返回结果处理
    private void handleDateReturned(String status){
        Logger.debug("HQPayAfterpayActivity", "dateReturned="+status);
        // Any status other than SUCCESS (compared ignoring case), null included, closes the
        // screen; success only shows the loading indicator.
        if ("SUCCESS".equalsIgnoreCase(status)) {
            showLoading(true);
        } else {
            finish();
        }
    }

    //加载带ClientToken的Afterpay HTML
    private void loadAfterpayHtml() {
        // The country code and environment flag come from the order in config. A missing flag
        // counts as release unless the app is a debug build, and without a country code no page
        // can be built, so the activity finishes.
        String countryCode = null;
        Boolean isReleaseEnv = null;
        // 从订单对象中获取支付信息
        if (config != null && config.orderInfoBean != null) {
            if (config.orderInfoBean.orderAddressInfo != null) {
                countryCode = config.orderInfoBean.orderAddressInfo.countryCode;
            }

            if (config.orderInfoBean.environmentFlag != null) {
                isReleaseEnv = config.orderInfoBean.environmentFlag;
            }
        }

        if (isReleaseEnv == null) {
            isReleaseEnv = AppConfig.debug ? false : true;
        }

        Logger.debug("HQPayAfterpayActivity", "countryCode=" + countryCode + ", isRelease=" +
                isReleaseEnv);

        if (TextUtils.isEmpty(countryCode)) {
            finish();
            return;
        } else {
            // 显示加载界面
            showLoading(true);
        }

        // Release selects the production portal and anything else the sandbox one; the same URL is
        // also the page's base URL and the script's prefix.
        String portalUrl = isReleaseEnv ? "https://portal.afterpay.com/" : "https://portal" +
                ".sandbox.afterpay" +
                ".com/";
        // 值以 JSON 字符串字面量写入脚本，防止注入
        String htmlData = "<html>\n" +
                "<head>\n" +
                "  <script onload=\"initAfterPay()\" src=\"" + portalUrl + "afterpay-async" +
                ".js\" async defer></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "  <script>\n" +
                "  function initAfterPay () {\n" +
                "    AfterPay.initialize({countryCode: " + JSONObject.quote(countryCode) + "});\n" +
                "\tAfterPay.open();\n" +
                "\tAfterPay.onComplete = function(event) {\n" +
                "\t\twindow.local_obj.onDateReturned(event.data.status);\n" +
                "\t}\n" +
                "    AfterPay.redirect({token: " + JSONObject.quote(clientToken) + "});\n" +
                "  }\n" +
                "  </script>\n" +
                "</body>\n" +
                "</html>";
        Logger.debug("afterpay_widget", portalUrl);
        // 加载数据
        webView.loadDataWithBaseURL(portalUrl, htmlData, "text/html; charset=utf-8", "utf-8",
                null);
    }

    /**
     * The saved bundle takes priority over the intent extras for the token, so a recreated
     * activity uses what onSaveInstanceState stored. A restored config is pushed back into
     * HQPayManager; otherwise the manager's config is used.
     */
    private void initData(Bundle savedInstanceState) {
        // 初始化数据
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getExtras();
        clientToken = bundle.getString("client_token");
        //下单信息对象
        HQPayManager.getOrderInfo();
        if (savedInstanceState != null) {
            Logger.debug("HQPayAfterpayActivity", "bundle:");
            config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (config != null) {
                HQPayManager.setConfig(context, config);
            }
        } else {
            config = HQPayManager.getConfig();
        }
    }

    //配置WebView
    private void setupWebView() {
        // JavaScript and DOM storage are turned on for the provider script. The bridge registered
        // below must be named local_obj, because the inline page calls window.local_obj.
        CookieManager.getInstance().setAcceptCookie(true);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebViewUtils.applySettings(webView, config);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (AppConfig.debug) {
            // 调试
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(handler);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading dialog is dismissed once progress reaches 100, and also in
                // onPageFinished.
                if (newProgress == 100) {
                    dismissLoadingDialog();
                }
            }
        });

        webView.addJavascriptInterface(new PayJsInterface(new PayJsInterface.PayJsCallback() {
            @Override
            public void onStatusReturned(String s) {
                handleDateReturned(s);
            }
        }), "local_obj");
    }


    /**
     * The token goes under the same key that initData and onSaveInstanceState use.
     */
    public static Intent createIntent(Context context, String clientToken) {
        Intent intent = new Intent(context, HQPayAfterpayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("client_token", clientToken);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected HQPayUrlLoadingClient createHandler() {
        // Result URLs are consumed here and handed to setPayResult. The cancel and exit branches
        // finish the activity but still return the base handler's decision.
        return new HQPayUrlLoadingClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.debug("HQPayAfterpayActivity", "onReceivedSslError");
                if (AppConfig.debug) {
                    handler.proceed();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }

            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("HQPayAfterpayActivity", "shouldOverrideUrlLoading=" + url);
                if (url != null) {
                    if (HQPayManager.isResultUrl(url)) {
                        dismissLoadingDialog();
                        setPayResult(url);
                        // 不需要处理后续
                        return true;
                    } else if (url.contains("afterpay/cancel")) {
                        // 取消请求关闭退出
                        finish();
                    } else if (url.contains(HQPayManager.getExitUrl())) {
                        dismissLoadingDialog();
                        setResult(3);
                        finish();
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Reapplies the config-based WebView settings after a configuration change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //配置刷新
        WebViewUtils.applySettings(webView, config);
    }

    /**
     * initData must come first, since setupWebView and loadAfterpayHtml read config and
     * clientToken. setupWebView must then precede loadAfterpayHtml, which loads into webView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        int layout = R.layout.hqpay_afterpay_activity;
        //初始化内容页
        pageStateView.setContentLayoutId(layout).setRetryListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
            }
        }).attachViews();

        pageStateView.setState(PageStateView.PageState.DATA);

        // 标题
        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));

        initData(savedInstanceState);
        setupWebView();
        loadAfterpayHtml();
        onViewsReady();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        config = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    /**
     * Saves the token along with config, so that initData can rebuild the page from this bundle
     * after recreation.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("config", config);
        bundle.putString("client_token", clientToken);
    }
}
