/*
 * Shows a coupon web page on top of BaseWebViewActivity and adds a coupon icon to the top bar. The
 * icon opens the user's coupons when logged in, or the login screen for a result otherwise. Back
 * navigation inside the WebView is turned off: canGoBackInWebView always returns false and
 * goBackInWebView does nothing. The custom WebView client records each distinct URL once as pages
 * start, logs page events, and leaves link handling to the base client.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import app.utils.LogUtil;
import com.rosegal.R;

import java.util.ArrayList;

public class CouponCenterActivity extends BaseWebViewActivity {
    private ImageView addImageView;
    /**
     * Keeps each started URL once, in first-visit order. The contains check is a linear scan of
     * the list.
     */
    private ArrayList<String> visitedUrls = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        addImageView = (ImageView) findViewById(R.id.img_add);
    }

    @Override
    protected boolean canGoBackInWebView() {
        return false;
    }

    @Override
    protected void goBackInWebView() {

    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        // The icon is optional. If the layout has no img_add view, the page loads without the
        // coupon shortcut.
        if (addImageView != null) {
            addImageView.setImageResource(R.drawable.coupon);
            addImageView.setVisibility(View.VISIBLE);
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSessionHelper.isLoggedIn()) {
                        Intent intent = new Intent(context, MyCouponActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // A logged-out user is sent to login and started for a result with request
                        // code 257.
                        startActivityForResult(intent, 257);
                    }
                }
            });
        }
    }

    @Override
    protected void setupWebClients() {
        // Keeps the base chrome client but swaps in the coupon client, so URL recording happens on
        // every page start.
        setChromeClient(new CustomWebChromeClient());
        setViewClient(new CouponWebViewClient());
    }

    class CouponWebViewClient extends CustomWebViewClient {
        CouponWebViewClient() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.debug("CouponCenterActivity", "webview_onPageFinished,URL:" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!visitedUrls.contains(url)) {
                visitedUrls.add(url);
            }
            LogUtil.debug("CouponCenterActivity", "webview_onPageFinished,URL:" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debug("CouponCenterActivity", "webview_onPageFinished,URL:" + url);
            // Leaves the decision on whether to override the load to CustomWebViewClient and only
            // adds logging.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
