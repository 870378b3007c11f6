/*
 * WebView screen for pay pages. onCreate restores the config, turns on JavaScript and DOM storage,
 * and installs the client from createHandler. It then either loads the URL or, when a PaReq extra
 * is present, posts the three fields as a URL-encoded form. Every page the client sees goes
 * through handleResultUrl, whether it arrives through shouldOverrideUrlLoading or onPageStarted;
 * that method closes the screen on a result, cancel or exit URL. The back key walks back through
 * the page history first.
 */
package com.valvato.hqpay.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.config.HQPayManager;
import com.valvato.hqpay.utils.ResourceUtils;
import com.valvato.hqpay.view.PageStateView;

import java.nio.charset.StandardCharsets;

import support.WebViewUtils;

/**
 * Shows a payment page: the page a pay reply redirects to, or the bank's 3-D Secure page (a form
 * post of PaReq, TermUrl and MD to the issuer). A result path of the app ends the screen with that
 * URL (RESULT_OK), "paypal/cancel" ends it without a result, the exit page with result 3.
 */
public class HQPayRunActivity extends HQPayBaseWebViewActivity {
    private WebView webView;

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, HQPayRunActivity.class).putExtra("url", url);
    }

    /**
     * Extras for a 3-D Secure form post; onCreate switches to the post when pa_req is present.
     */
    public static Intent createIntent(Context context, String acsUrl, String termUrl, String md, String paReq) {
        return new Intent(context, HQPayRunActivity.class)
                .putExtra("url", acsUrl)
                .putExtra("term_url", termUrl)
                .putExtra("md", md)
                .putExtra("pa_req", paReq);
    }

    @Override
    protected HQPayUrlLoadingClient createHandler() {
        return new HQPayUrlLoadingClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL that ended the screen is kept out of the WebView.
                if (handleResultUrl(url)) return true;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also checked here because shouldOverrideUrlLoading is not called for POST
                // navigations, such as the issuer's post back to TermUrl.
                handleResultUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading shown in onCreate ends when any page finishes.
                hideLoading();
            }
        };
    }

    /** True when the URL ended the screen. */
    boolean handleResultUrl(String url) {
        // A closing screen ignores further URLs, so a page reported by both callbacks ends the
        // screen only once.
        if (url == null || isFinishing()) return false;
        // The result check comes first, so a result URL that also contains the exit URL still
        // reports a result.
        if (HQPayManager.isResultUrl(url)) {
            setPayResult(url);
            return true;
        } else if (url.contains("paypal/cancel")) {
            // Ends with the default cancelled result and no pay result set.
            finish();
            return true;
        } else if (url.contains(HQPayManager.getExitUrl())) {
            // Result 3 lets the starter tell the exit page apart from a plain cancel.
            setResult(3);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        pageStateView.setContentLayoutId(R.layout.hqpay_run_pay_activity).attachViews();
        pageStateView.setState(PageStateView.PageState.DATA);
        titleView.setText(ResourceUtils.getString(context, "soa_orderpayment"));
        // Restores the config saved with the instance state before WebViewUtils reads it.
        if (savedInstanceState != null) {
            HQPayConfig config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (config != null) HQPayManager.setConfig(context, config);
        }
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebViewUtils.applySettings(webView, HQPayManager.getConfig());
        webView.setWebViewClient(handler);

        Bundle extras = getExtras();
        String url = extras.getString("url");
        // With no URL there is nothing to show, so the screen closes at once.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        showLoading();
        String paReq = extras.getString("pa_req");
        if (paReq != null) {
            // Each value is percent-encoded so characters such as + or = inside PaReq or MD keep
            // the form body parseable. A missing term_url or md is sent as an empty value.
            String form = "PaReq=" + Uri.encode(paReq)
                    + "&TermUrl=" + Uri.encode(extras.getString("term_url", ""))
                    + "&MD=" + Uri.encode(extras.getString("md", ""));
            webView.postUrl(url, form.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pay pages first and leaves the screen only from the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
