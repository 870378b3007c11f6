/*
 * Runs a WebView checkout page and turns its navigation into activity results. readLoginArguments
 * reads the payment URL, order number and quick-pay flag, and wipes cookies and stored web
 * credentials (setting staging cookies in pre-release). It then opens the URL either in a Custom
 * Tab or in the WebView. SoaWebViewClient intercepts URLs: loading commands, a success path that
 * parses order data and polls coupon status until finishWithStatus(1) returns RESULT_OK, cancel or
 * failure paths, and an express-checkout path that returns a token. A three-second countdown and
 * onPageFinished both call showPaymentPage to hide the security overlay.
 */
package com.valvato.app.rosegal.soa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ProgressBar;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.valvato.app.rosegal.RosegalApplication;
import com.valvato.app.rosegal.base.RGBaseFragment;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.services.ChangeOrderStatusIntentService;
import com.valvato.app.rosegal.util.CartOrderManager;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.GroupSettings;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.PayMonitorUtil;
import com.valvato.app.rosegal.util.WebViewUtil;
import com.rosegal.R;

import commons.StringChecker;

import app.events.EventBusManager;
import app.events.UnreadMessageEvent;

import app.network.AppApi;
import app.network.ResponseCallback;

import http.HttpHeader;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tabs.PaymentTabHelper;

public class SoaPaymentFragment extends RGBaseFragment {

    @BindView(R.id.progress_WebView)
    WebView mWebView; /*webView*/
    @BindView(R.id.custom_web_view_progress_bar)
    ProgressBar mProgressBar; /*进度条*/
    @BindView(R.id.ll_security)
    View mLlSecurity;

    /**
     * Coupon fields are filled from the coupon-status response and returned as result extras on
     * success.
     */
    private String couponCode;
    private String couponDesc;
    private String orderSn = ""; //支付成功的订单号
    private String orderAmount = ""; //支付成功的订单金额
    private String paymentName = ""; //支付方式名称
    private String orderSign = "";
    private String orderCurrency = "";
    private String orderRate = "";
    private String returnCoupon = "";
    private String paymentUrl;

    /**
     * Set from the response's show_popup value and passed back with the success result.
     */
    boolean showPopup=false;
    /**
     * URL markers come from group settings, with the shown defaults. Each intercepted URL is
     * tested against them with contains, not an exact match.
     */
    final String cancelPath=GroupSettings.getValue("group_setting","stutas_cancel","m-flow-a-cart.htm");
    final String donePath=GroupSettings.getValue("group_setting","stutas_done","m-flow-a-payok1.htm?status=completed");
    final String failedPath=GroupSettings.getValue("group_setting","stutas_failed","m-flow-a-fails.htm");
    final String pendingPath=GroupSettings.getValue("group_setting","stutas_pending","m-flow-a-payok1.htm?status=pending");
    final String soaCancelPath=GroupSettings.getValue("group_setting","soa_payment_cancel","m-flow-a-cart.htm");
    /**
     * These two markers are fixed and not configurable.
     */
    final String paypalCancelPath="paypal/cancel";
    final String expCheckoutPath="m-flow-a-exp_checkout_app.htm";

    /**
     * Counts countdown ticks, one per second.
     */
    private int showCount = 0;
    /**
     * The interval stream ends once this is false, because takeWhile checks it on every tick.
     */
    private boolean timerRunning = true;
    /**
     * Callback name taken from a getcardinfo URL, with anything from the first "(" onward removed.
     */
    private String jsCallback;
    /**
     * Remaining coupon-status attempts, decremented on each error.
     */
    int retryCount = 5;
    /**
     * Becomes true once the first goods entry reports status 1. After that, later coupon queries
     * return immediately.
     */
    boolean couponApplied = false;
    private boolean isQuickPay;
    /**
     * Set by the tab connection listener and read in onStart. The disconnect callback never resets
     * it.
     */
    private boolean serviceConnected;
    private PaymentTabHelper tabHelper;
    /**
     * True after any page has finished loading. showPaymentPage shows the loading spinner only
     * while this is false.
     */
    private boolean pageLoaded;
    /**
     * Makes sure the "load" pay-monitor record is saved only for the first finished page.
     */
    private boolean firstLoadReported;
    /**
     * Reset on each onPageStarted, so the timing sent on finish covers only the latest page.
     */
    private long pageStartTime;

    @Override
    protected void readLoginArguments() {
        // getArguments() must be non-null here. The method also relies on mWebView and tabHelper
        // already existing, since both are used before it returns.
        paymentUrl = getArguments().getString("soa_payment_url");
        orderSn=getArguments().getString("order_sn");
        isQuickPay=getArguments().getBoolean("is_quick_pay",false);

        // Cookies and stored credentials are wiped before anything loads, so the checkout page
        // starts without earlier web session data.
        clearWebCookies(paymentUrl);
        if(isPaypalQuickPay(paymentUrl)){
            openInCustomTab();
            // Lets RgSchemeUriTransferActivityActivity send the return URI from the Custom Tab
            // back into a new SoaPaymentActivity.
            RosegalApplication.getInstance2().setFirstLaunch(true);
        }else{
            loadUrl(paymentUrl);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_soa;
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDetach.
        EventBusManager.getInstance().register(this);
        initViews(view, savedInstanceState);
        // The WebView and its clients are set up before any load, so the first page's callbacks
        // are handled.
        setupWebView();
        setWebClients();
        // The security overlay and its three-second countdown run only when the host activity
        // reports that it is showing security.
        if (isActivityLoading()) {
            mLlSecurity.setVisibility(View.VISIBLE);
            startCountdown();
        }
        bindTabHelper();
        tabHelper.bindCustomTabs(mActivity);
    }

    /**
     * A blank URL returns before touching anything. Otherwise all cookies, session cookies, HTTP
     * auth, saved passwords and form data are cleared.
     */
    private void clearWebCookies(String backUrl) {
        if (StringChecker.isBlank(backUrl)) {
            return;
        }

        try {
            CookieSyncManager.createInstance(mActivity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            WebViewDatabase.getInstance(mActivity).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(mActivity).clearUsernamePassword();
            WebViewDatabase.getInstance(mActivity).clearFormData();

            // In pre-release builds, staging cookies are set for one of two domains, chosen by
            // what the URL contains. Only then is a sync forced.
            if (AppApi.getInstance().isPreRelease()) {
                // 预发布环境cookie
                if (backUrl.contains("app.shop.example")) {
                    cookieManager.setCookie("app.shop.example", "staging=true");
                    cookieManager.setCookie(".shopcdn.example", "cssstaging=true");
                } else {
                    cookieManager.setCookie(".shop.example", "staging=true");
                    cookieManager.setCookie(".shopcdn.example", "cssstaging=true");
                }

                CookieSyncManager.getInstance().sync();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTabHelper() {
        tabHelper = new PaymentTabHelper();
        tabHelper.setConnectionListener(connectionListener);
    }

    /**
     * Only a connect changes state. A disconnect is just logged.
     */
    private PaymentTabHelper.TabConnectionListener connectionListener = new PaymentTabHelper.TabConnectionListener() {
        @Override
        public void onServiceDisconnected() {
            LogUtil.logDebug("SOA","Disconnected from service");
        }

        @Override
        public void onServiceConnected() {
            serviceConnected = true;
            LogUtil.logDebug("SOA","Connected to service");
        }
    };

    protected void loadUrl(String backUrl) {
        // Blank URLs are ignored, so a missing argument loads nothing.
        if (!StringChecker.isBlank(backUrl)) {
            mWebView.loadUrl(backUrl);
        }
    }

    public void requestPageSource() {
        // The page's html innerHTML is passed to the JsInterface registered as local_obj. That
        // interface exists only when the host is SoaPaymentActivity.
        mWebView.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
    }

    public void parsePageSource(final String html) {
        // Work is moved to the UI thread because JavaScript interface calls arrive off the main
        // thread, and WebView and dialog calls must run on it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(html)) {
                    try {
                        Document doc = Jsoup.parse(html);
                        LogUtil.logDebug("dd","doc="+doc);
                        Elements bodys = doc.select("body");
                        LogUtil.logDebug("dd","bodys"+bodys);
                        if (null != bodys) {
                            LogUtil.logDebug("dd","bodys.size()="+bodys.size());
                            if (bodys.size() > 0) {
                                Element bodyElement = bodys.get(0);
                               // attr returns an empty string when the body has no page attribute.
                               // handlePageResult treats that as "go back or ask to cancel".
                               String page= bodyElement.attr("page");
                                LogUtil.logDebug("dd","page="+page);
                                handlePageResult(page);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtil.logDebug("dd","fail=");

                    }

                }
            }
        });

    }

    /**
     * Behaves the same as finishWithCancel. The URL interceptor picks one or the other by the
     * quick-pay flag.
     */
    public void cancelAndFinish() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    /**
     * Status 1 returns RESULT_OK with the coupon and order extras, and a blank amount becomes "0".
     * Status 0 asks the user whether to leave. Any other value does nothing.
     */
    public void finishWithStatus(final int status) {
        if (status == 1) {
            EventBusManager.getInstance().onPaymentExit();
            Intent data = new Intent();
            data.putExtra("couponCode", couponCode);
            data.putExtra("couponDesc", couponDesc);
            data.putExtra("show_popup",showPopup);
            data.putExtra("order_sn", orderSn);
            data.putExtra("order_amount", StringChecker.isBlank(orderAmount) ? "0" : orderAmount);
            data.putExtra("paymentName", paymentName);
            data.putExtra("order_sign", orderSign);
            data.putExtra("order_currency", orderCurrency);
            data.putExtra("order_rate", orderRate);
            data.putExtra("return_coupon", returnCoupon);
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        } else if (status == 0) {
            showCancelDialog();
        }
    }

    private void finishWithCancel() {
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    private void setupWebView() {
        mProgressBar.setVisibility(View.VISIBLE);
        // A max of 100 matches the 0–100 progress that WebChromeClient reports.
        mProgressBar.setMax(100);
        Drawable drawable= ContextCompat.getDrawable(requireContext(),R.drawable.custom_progressbar);
        mProgressBar.setProgressDrawable(drawable);
        WebViewUtil.configureWebView(mActivity, mWebView);
        // The JavaScript bridge is exposed only inside SoaPaymentActivity.
        if(mActivity instanceof SoaPaymentActivity){
            mWebView.addJavascriptInterface(new JsInterface(mActivity), "local_obj");
        }

    }

    private void setWebClients() {
        mWebView.setWebChromeClient(new SoaWebChromeClient());
        mWebView.setWebViewClient(new SoaWebViewClient());
    }

    /**
     * Public entry to the same token handling the interceptor uses. URLs without the
     * express-checkout marker are ignored.
     */
    public void handleExpCheckoutUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(expCheckoutPath)) {
            handleTokenResult(url);
        }
    }

    /**
     * For example, "…exp_checkout_app.htm?token=ab" returns RESULT_OK with token "ab", while
     * "…?token=" or a URL with no "token" finishes as cancelled.
     */
    private void handleTokenResult(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("token")) {
            String token = CommonUtils.getUrlParam("token", url);
            if (TextUtils.isEmpty(token)) {
                finishWithCancel();
            } else {
                Intent intent = new Intent();
                intent.putExtra("token", token);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        } else {
            finishWithCancel();
        }
    }

    protected class SoaWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, not only the first.
            super.onPageFinished(view, url);
            dismissLoading();
            if (!firstLoadReported) {
                firstLoadReported = true;
                PayMonitorUtil.savePayMonitor(mActivity, orderSn, "load");
            }
            // The timing label includes the user's email and the finished URL. The elapsed time is
            // measured from the latest onPageStarted.
            String label = "email:" + UserSessionHelper.getEmail2() + ",url:" + url;
            AnalyticsTracker.getInstance()
                    .trackTiming("PayTime", "SOA", label, System.currentTimeMillis() - pageStartTime);
            // Marking the page loaded before showPaymentPage stops the spinner from appearing. It
            // also ends the security overlay even if the countdown has not reached three ticks.
            pageLoaded = true;
            showPaymentPage();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageStartTime = System.currentTimeMillis();
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returning true stops the WebView from navigating. Loading commands are handled for any
         * host activity. Result paths are checked only inside SoaPaymentActivity, with the done
         * marker tested before the cancel and failure markers.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url != null && mActivity != null) {
                    if (url.contains("cashier_app_api/showLoading")) {
                        if (!isActivityLoading()) {
                            showLoading(true);
                        }
                        return true;
                    } else if (url.contains("cashier_app_api/dismissLoading")) {
                        dismissLoading();
                        return true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (getActivity() instanceof SoaPaymentActivity) {
                LogUtil.logDebug("dd","url="+url);
                if (url.contains(donePath) ) {
                  // Only pay_status "1" counts as success. Any other value still goes through
                  // onPaymentResult and is reported to the server as status "6".
                  String paySuc=CommonUtils.getUrlParamDecoded("pay_status",url,true);
                  boolean suc="1".equals(paySuc);
                    onPaymentResult(url, suc);
                    return true;
                }else if(url.contains(cancelPath) || url.contains(failedPath) || (!StringChecker.isBlank(soaCancelPath) && url.contains(soaCancelPath)) || url.contains(paypalCancelPath)){
                    if (isQuickPay) {
                        finishWithCancel();
                    } else {
                        cancelAndFinish();
                    }
                    return true;
                } else if (url.toLowerCase().contains("getcardinfo")) {
                    jsCallback = CommonUtils.getUrlParam("callback", url);
                    if (jsCallback.contains("(")) {
                        jsCallback = jsCallback.substring(0, jsCallback.indexOf("("));
                    }
                } else if (url.contains(expCheckoutPath)) {
                    handleTokenResult(url);
                    return true;
                }


            }
            // The user-center root is built from the build type for custom environments, or fixed
            // otherwise.
            String userUrl;
            if (AppApi.getInstance().isCustomEnvironment()) {
                userUrl = "http://userm.wap-shop." + AppApi.buildType + ".s1.devhost.example";
            } else {
                userUrl = "https://userm.shop.example";
            }
            // Landing on that root, with or without a trailing slash, reloads the payment URL. The
            // navigation itself still goes to super, which lets the WebView handle it.
            if (url.equalsIgnoreCase(userUrl) || url.equalsIgnoreCase(userUrl + "/")) {
                loadUrl(paymentUrl);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    protected class SoaWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            // Skips updates once the fragment has no activity.
            if (mActivity == null) {
                return;
            }
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                // A new load after a finished one makes the hidden bar visible again.
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public void onPaymentResult(String url, boolean isSuccess) {
        // The order number from the URL replaces the one given in the arguments, and every
        // parameter is URL-decoded.
        orderSn = CommonUtils.getUrlParamDecoded("order_sn", url, true);
        orderAmount = CommonUtils.getUrlParamDecoded("amount", url, true);
        paymentName = CommonUtils.getUrlParamDecoded("pay_name", url, true);
        orderSign = CommonUtils.getUrlParamDecoded("order_sign", url, true);
        orderCurrency = CommonUtils.getUrlParamDecoded("order_currency", url, true);
        orderRate = CommonUtils.getUrlParamDecoded("order_rate", url, true);
        returnCoupon = CommonUtils.getUrlParamDecoded("return_coupon", url, true);

        LogUtil.logInfo("order_sn=" + orderSn);
        LogUtil.logInfo("order_amount=" + orderAmount);
        LogUtil.logInfo("paymentName" + paymentName);
        LogUtil.logInfo("curSign=" + orderSign);
        LogUtil.logInfo("return_coupon=" + returnCoupon);
        // The coupon query starts before the status service, and both use the fields parsed above.
        queryCouponInfo(isSuccess);

        // 调用更新订单状态
        Intent intent = new Intent(mActivity, ChangeOrderStatusIntentService.class);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("orderAmount", orderAmount);
        // Converted to seconds. For example, 12345678 ms becomes "12345".
        long utcTime = System.currentTimeMillis() / 1000;
        intent.putExtra("timeStamps", String.valueOf(utcTime));
        mActivity.startService(intent);
    }



    /**
     * Hosts other than SoaPaymentActivity never show the security overlay.
     */
    private boolean isActivityLoading() {
        if (mActivity instanceof SoaPaymentActivity) {
            return ((SoaPaymentActivity) mActivity).isShowingSecurity();
        }
        return false;
    }

    protected void queryCouponInfo(final boolean isPaySuccess) {
        // With retryCount at 5, the first call plus four retries make five requests. The fifth
        // error brings it to 0 and finishes with status 1 anyway.
        if (retryCount < 1 || couponApplied) {
            return;
        }
        try {
            // Status "1" is sent for a successful payment and "6" otherwise.
            CartOrderManager.getInstance().changeOrderStatus(mActivity, orderSn, isPaySuccess ? "1" : "6", orderAmount, new ResponseCallback() {
                @Override
                public void onError(int statusCode, HttpHeader[] headers, String msg, Throwable e) {
                    // Each failed attempt uses up one count. Reaching 0 still ends with the
                    // success result, so the user is not left on the page.
                    if (--retryCount <= 0) {
                        finishWithStatus(1);
                    } else {
                        queryCouponInfo(isPaySuccess);
                    }
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String body) {
                    try {
                        JSONArray goodsList = null;
                        Object object = new JSONTokener(body).nextValue();
                        // The body may be an object carrying coupon data and goodsList, or a bare
                        // goods array.
                        if (object instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) object;
                            couponCode = jsonObject.optString("couponCode");
                            couponDesc = jsonObject.optString("couponDesc");
                            goodsList = jsonObject.optJSONArray("goodsList");
                            showPopup = jsonObject.optBoolean("show_popup");
                        } else if (object instanceof JSONArray) {
                            goodsList = (JSONArray) object;
                        }

                        if (null != goodsList && goodsList.length() > 0) {
                            JSONObject jsonArr = goodsList.optJSONObject(0);
                            int status = jsonArr.optInt("status", 0);
                            // Only the first goods entry is checked. A missing status counts as 0.
                            couponApplied = status == 1;
                        }

                        if (couponApplied) {
                            finishWithStatus(1);
                        } else {
                            // An unapplied coupon is treated as an error, so it uses up an attempt
                            // and triggers another request.
                            onError(-1, null, body, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(-1, null, body, e);
                    }
                }
            });
        } catch (Exception e) {
            // Only an exception thrown while sending the request lands here. It is logged and not
            // retried.
            Log.e("CartBusinessUtil", "an extremely unlikely failure occurred: ", e);
        }
    }

    /**
     * 取消dialog
     */
    private void showCancelDialog() {
        final CommonDialog commonDialog = new CommonDialog();
        commonDialog.setMessage(R.string.tips_payment_not_finshed);
        commonDialog.setShowTitle(false);
        // Touching outside cannot dismiss the dialog, so the user must choose one of the buttons.
        commonDialog.setOutsideCancelable(false);
        // The negative button leaves the payment, and the positive button only closes the dialog
        // so the user stays on the page.
        commonDialog.setNegativeButton(R.string.payment_not_finshed_no, view -> onLeaveConfirmed(commonDialog, view));
        commonDialog.setPositiveButton(R.string.payment_not_finshed_yes, view -> dismissDialog(commonDialog, view));
        commonDialog.show(getFragmentManager(), "cancel");
    }

    private void onLeaveConfirmed(CommonDialog commonDialog, View view) {
        commonDialog.dismiss();
        // Sends the same exit notice as the success path, but the result is cancelled.
        EventBusManager.getInstance().onPaymentExit();
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    private static void dismissDialog(CommonDialog commonDialog, View view) {
        commonDialog.dismiss();
    }

    private boolean isPaypalQuickPay(String url) {
        // Requires the quick-pay argument and a URL containing "paypal=true". A null or empty URL
        // gives false.
        return isQuickPay && !TextUtils.isEmpty(url) && url.contains("paypal=true");
    }

    private void startCountdown() {
        // Ticks come every second and are delivered on the main thread. Ticks that arrive while
        // the main thread is busy are dropped.
        Flowable.interval(1L, TimeUnit.SECONDS).onBackpressureDrop().takeWhile(tick -> shouldKeepTicking(tick)).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> onTick(tick), error -> onTimerError(error));

    }

    private boolean shouldKeepTicking(Long tick) throws Exception {
        return timerRunning;
    }

    private void onTick(Long tick) throws Exception {
        showCount++;
        LogUtil.logDebug("tick", "showTime=" + showCount);
        // On the third tick the timer stops, and the next tick ends the stream through takeWhile.
        if (showCount >= 3) { // 3秒
            timerRunning = false;
            showPaymentPage();
        }
    }

    private static void onTimerError(Throwable error) throws Exception {
    }

    /**
     * Can run twice, once from the countdown and once from onPageFinished, so each step is
     * harmless to repeat.
     */
    private void showPaymentPage() {
        try {
            if(mActivity instanceof SoaPaymentActivity){
                ((SoaPaymentActivity)mActivity).setPageReady(true);
            }

            // Guarded because the bound view may already have been cleared.
            if (mLlSecurity != null) {
                mLlSecurity.setVisibility(View.GONE);
            }
            // If the page is still loading when the overlay goes away, a spinner takes its place.
            if (!pageLoaded) {
                showLoading(true);
            }
        } catch (Exception e) {

        }
    }

    private void openInCustomTab() {
        // The URL is preloaded through the helper before launching. OpenUriCallback loads the URI
        // in this WebView when the helper calls it.
        Uri uri = Uri.parse(paymentUrl);
        tabHelper.preloadUrl(uri, null, null);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        PaymentTabHelper.openCustomTab(mActivity, builder.build(), uri, new OpenUriCallback());
    }

    private void handlePageResult(String page) {
        // For example, page "2" hides the form. An empty value, or any non-zero value that is not
        // positive, goes back when history exists. "0", or no history, shows the cancel dialog.
        if(!TextUtils.isEmpty(page) && Integer.parseInt(page)>0){
            mWebView.loadUrl("javascript:window.hideform()");
        }else if(!"0".equals(page) && mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            finishWithStatus(0);
        }
    }

    @Override
    public void onDetach() {
        // The tabs are unbound before super.onDetach, while mActivity is still usable.
        tabHelper.unbindCustomTabs(mActivity);
        super.onDetach();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the user comes back from the Custom Tab in the quick-pay flow, this activity just
        // finishes. The return URI is handled by RgSchemeUriTransferActivityActivity instead.
        if (isPaypalQuickPay(paymentUrl) && serviceConnected) {
            mActivity.finish();
        }
    }

    class OpenUriCallback implements PaymentTabHelper.TabOpenCallback {
        @Override
        public void onOpenUri(Activity activity, Uri uri) {
            LogUtil.logDebug("SOA", "openUri");
            loadUrl(uri.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadMessageEvent(UnreadMessageEvent event) {
        throw null;
    }
}
