/*
 * Opens a payment URL outside the app, either in the default browser or in a custom tab, and
 * reports the outcome to the caller through setResult. Code 1001 carries result_url, and code 1002
 * means cancel or failure. The outcome comes back either as a redirect delivered to onNewIntent
 * with a data URI, or, when the user returns without one, from an order-status query in onResume.
 * Both paths end in handleResultUri, which always finishes the activity. The paused flag separates
 * returning from the browser from the first resume.
 */
package com.valvato.hqpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.http.ResultCallback;

import com.valvato.hqpay.HQPayBaseActivity;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.model.BaseResponse;
import com.valvato.hqpay.model.OrderStatusBean;
import com.valvato.hqpay.utils.BrowserUtils;

import logging.Logger;

import java.io.IOException;

import com.valvato.hqpay.config.HQPayManager;
import payment.api.PayApi;

public class HQPayPaypalActivity extends HQPayBaseActivity {

    /**
     * Set in onPause once the browser takes over, and cleared in onNewIntent. This keeps a
     * redirect from also starting a status query.
     */
    private boolean paused = false;
    private HQPayConfig config;

    /**
     * A null URI or one containing "paypal/cancel" gives 1002. A URL that passes isResultUrl gives
     * 1001 with the URL as result_url, and anything else gives 1002.
     */
    private void handleResultUri(Uri uri) {
        if (uri == null) {  // 没拿到参数，返回取消
            setResult(1002);
            finish();
            return;
        }
        if (uri.toString().contains("paypal/cancel")) {
            setResult(1002);
        } else {
            if (HQPayManager.isResultUrl(uri.toString())) {
                setResult(1001, new Intent().putExtra("result_url", uri.toString()));
            } else {
                setResult(1002);
            }
        }
        finish();
    }

    /**
     * When restoring, the bundled config is pushed back into HQPayManager so shared state survives
     * process recreation.
     */
    private void restoreConfig(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Logger.log(TAG, "bundle:");
            config = (HQPayConfig) savedInstanceState.getSerializable("config");
            if (config != null) {
                HQPayManager.saveConfig(context, config);
            }
        } else {
            config = HQPayManager.getConfig();
        }
    }

    /**
     * The default-browser flag takes priority. Without it, a URL containing "paypal=true" opens in
     * a custom tab and one containing "ideal=true" opens in the browser. Any other URL, or a null
     * one, opens nothing and leaves this activity showing. A failed launch returns 1002 with the
     * URL.
     */
    private void handleIntentUrl() {
        Intent intent = getIntent();
        boolean useDefaultBrowser = intent.getBooleanExtra("use_default_browser", false);
        String url = intent.getStringExtra("url");
        if (useDefaultBrowser) {
            if (!BrowserUtils.openInBrowser(this, url)) {
                setResult(1002, new Intent().putExtra("result_url", url));
                finish();
            }
        } else {
            if (url != null && url.contains("paypal=true")) {
                // Left at -1 unless the site name matches the one case below.
                int toolbarColor = -1;
                if ("zaful".equalsIgnoreCase(HQPayManager.getSiteName())) {
                    toolbarColor = 0xFF000000;
                }
                if (!new BrowserUtils.TabBuilder()
                        .setToolbarColor(toolbarColor)
                        .build()
                        .launch(this, url)) {
                    setResult(1002, new Intent().putExtra("result_url", url));
                    finish();
                }
            } else if (url != null && url.contains("ideal=true")) {
                if (!BrowserUtils.openInBrowser(this, url)) {
                    setResult(1002, new Intent().putExtra("result_url", url));
                    finish();
                }
            }
        }
    }

    public static void start(Activity context, String url, int requestCode) {
        startWithBrowserOption(context, url, false, requestCode);
    }

    /**
     * The caller receives 1001 or 1002 in onActivityResult under requestCode.
     */
    public static void startWithBrowserOption(Activity context, String url, boolean useDefaultBrowser, int requestCode) {
        Intent intent = new Intent(context, HQPayPaypalActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("use_default_browser", useDefaultBrowser);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hqpay_paypal_activity);
        restoreConfig(savedInstanceState);
        handleIntentUrl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // onNewIntent runs before onResume, so clearing the flag here stops onResume from starting
        // a second status query after handleResultUri.
        paused = false;
        Uri uri = intent.getData();
        handleResultUri(uri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState: " + config);
        config = (HQPayConfig) savedInstanceState.getSerializable("config");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after the activity has been paused, that is, after the browser was shown. A missing
        // response or redirectUrl, or a network error, returns 1002.
        if (paused) {
            showLoading();
            PayApi.getOrderStatus(new ResultCallback<OrderStatusBean>() {
                @Override
                public void onError(IOException e) {
                    dismissLoading();
                    setResult(1002);
                    finish();
                }

                @Override
                public void onSuccess(BaseResponse baseResponse, OrderStatusBean result) {
                    dismissLoading();
                    if (result != null && result.redirectUrl != null) {
                        handleResultUri(Uri.parse(result.redirectUrl));
                    } else {
                        setResult(1002);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: ");
        // Only config is saved. The URL stays in the launching intent.
        outState.putSerializable("config", config);
    }
}
