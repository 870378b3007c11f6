package com.valvato.app.rosegal.brower;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fz.common.permissions.DslPermissionManager;
import com.fz.common.permissions.PermissionCallback;
import com.fz.common.permissions.PermissionException;
import com.valvato.app.rosegal.entitys.AddCartGoodsBean;
import com.valvato.app.rosegal.entitys.AddCartResponse;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.CartOrderManager;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DeepLinkUtil;
import com.valvato.app.rosegal.util.FastClickUtil;
import com.valvato.app.rosegal.util.ImageCompressor;
import com.valvato.app.rosegal.util.Json.PriceParser;
import com.valvato.app.rosegal.util.NoOpLog;
import com.valvato.app.rosegal.util.SharedPrefs;
import com.valvato.app.rosegal.util.ShareManager;
import com.valvato.app.rosegal.util.WebViewUtil;
import com.valvato.app.rosegal.view.NewAddCartBottomSheet;
import com.valvato.app.rosegal.viewmodel.ProductViewModel;
import com.rosegal.R;

import app.network.crypto.ParamEncryptor;
import app.support.DesUtils;
import com.valvato.app.rosegal.util.StringUtils;
import app.support.ToastHelper;
import app.events.EventBusManager;
import logging.Logger;
import app.network.AppApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * desc  : H5页面基类
 */
public class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Every WebView call in this class goes through this field; onLoadData returns early when the
     * layout has no WebView.
     */
    private WebView webView;
    private ImageView leftImageView;
    /**
     * Shown only on points-mall pages (see updateGuideButton), where it opens the guide page.
     */
    private TextView topBarRightButton;
    private TextView titleTextView;
    private ProgressBar progressBar;

    /**
     * URL from the launching Intent after appendIsAppParam; onPageFinished compares the loaded URL
     * against this exact string to decide whether to record load time.
     */
    protected String pageUrl;
    /**
     * When non-empty, the page's own title replaces it only if appUptEnabled is set (see
     * onReceivedTitle).
     */
    protected String pageTitle;
    /**
     * Set to the page's share callback name by showShareDialog.
     */
    private String jsCallbackParam;
    private static final String TAG = BaseWebViewActivity.class.getSimpleName();
    private ProductViewModel productViewModel;
    /**
     * Created lazily on the first manzengproduct action and reused after that.
     */
    NewAddCartBottomSheet addCartBottomSheet;
    /**
     * True only when the launch URL carries appupt=1; it lets the page's document title replace
     * the title passed in the Intent.
     */
    private boolean appUptEnabled;
    /**
     * Callback name the page passed with a login or user-info request; it is held here so
     * onActivityResult can answer the page after LoginActivity returns.
     */
    private String jsMethodName;
    /**
     * Request code for LoginActivity, 0x101 (257), kept apart from the file-chooser codes 128 and
     * 129.
     */
    public final int LOGIN_REQUEST_CODE = 0x101;


    /**
     * Opens this screen for a URL; onInit reads the two extras back under the same keys.
     */
    public static void start(Context context, String pageTitle, String pageUrl) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", pageTitle);
        intent.putExtra("WEB_VIEW_URL", pageUrl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        leftImageView = findViewById(R.id.top_bar_left_image_view);
        topBarRightButton = findViewById(R.id.top_bar_right_button);
        titleTextView = findViewById(R.id.top_bar_module_name_text_view);

        // The casts are redundant with the generic findViewById, but they are harmless.
        webView = (WebView) findViewById(R.id.progress_WebView);
        progressBar = (ProgressBar) findViewById(R.id.custom_web_view_progress_bar);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens; it only appears once the page
        // focuses an input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The ViewModel must exist before observeCartResponse registers its observer at the end of
        // onInit.
        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            pageUrl = intent.getStringExtra("WEB_VIEW_URL");
            pageTitle = intent.getStringExtra("WEB_VIEW_TITLE");
        }
        // Order matters here: the is_app flag goes on first, then the appupt flag is read, and
        // clearCookies then uses the final URL to decide which staging cookies to set and where to
        // set type=app.
        pageUrl = appendIsAppParam(pageUrl);
        handleAppUptParam(pageUrl);
        clearCookies();
        observeCartResponse();
    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {

        // initWebView, setupWebClients and loadUrl all call methods on webView, so nothing is
        // loaded if the layout has no WebView.
        if (webView == null) return;
        initWebView();
        updateGuideButton(pageUrl);
        // The clients must be installed before loadUrl so that the first navigation and its
        // onPageFinished timing go through CustomWebViewClient.
        setupWebClients();
        if (!StringUtils.isInvalid(pageUrl)) {
            // Start of the timing window that CustomWebViewClient.onPageFinished closes and
            // reports as App_Cost_Time.
            pageStartTime = System.currentTimeMillis();
            loadUrl(pageUrl);
        }
        if (titleTextView != null) {
            titleTextView.setText(pageTitle);
        }
    }

    /**
     * Final so subclasses cannot bypass the custom top-bar title view, which is set from a string
     * resource here instead of the window title.
     */
    @Override
    public final void setTitle(int titleId) {
        titleTextView.setText(getText(titleId));
    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {

        if (leftImageView != null) {
            leftImageView.setOnClickListener(this);
        }
        if (topBarRightButton != null) {
            topBarRightButton.setOnClickListener(this);
        }
    }

    private String appendIsAppParam(String pageUrl) {

        // True when the URL ends at a bare "?", so the flag can be added without a leading "&".
        boolean hasEndsWith = false;
        if (!pageUrl.contains("?")) {
            hasEndsWith = true;
            pageUrl = pageUrl + "?";
        } else {
            if (pageUrl.endsWith("?")) {
                hasEndsWith = true;
            }
        }

        if (!pageUrl.contains("is_app=1")) {
            if (hasEndsWith) {
                pageUrl = pageUrl + "is_app=1";
            } else {
                pageUrl = pageUrl + "&is_app=1";
            }
        }
        return pageUrl;
    }

    /**
     * Wipes all cookies, saved HTTP-auth and form credentials, and stored form data, so each page
     * opens without an earlier session. It then sets the app's own cookies and flushes them to
     * storage. Any exception is printed and the page still loads.
     */
    private void clearCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
            WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(this).clearUsernamePassword();
            WebViewDatabase.getInstance(this).clearFormData();

            // In a pre-release build the staging cookies steer the storefront and asset hosts to
            // staging; which storefront domain gets the cookie depends on whether the page URL is
            // on the app storefront host.
            if (AppApi.getInstance().isPreRelease()) {
                if (pageUrl.contains("app.storefront.example")) {
                    cookieManager.setCookie("app.storefront.example", "staging=true");
                    cookieManager.setCookie(".cdn-assets.example", "cssstaging=true");
                } else {
                    cookieManager.setCookie(".storefront.example", "staging=true");
                    cookieManager.setCookie(".cdn-assets.example", "cssstaging=true");
                }
                cookieManager.setCookie(".cdn-assets.example", "staging=true");
            }
            // Marks requests to the page's host as coming from the app; ensureCookie puts it back
            // on later navigations if it has gone missing.
            cookieManager.setCookie(pageUrl, "type=app");
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean canGoBackInWebView() {
        return webView != null && webView.canGoBack();
    }

    protected void goBackInWebView() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Posts the load to the UI thread, because WebView methods must run there and this method may
     * be reached from other threads, such as a JS bridge.
     */
    protected final void loadUrl(String url) {
        NoOpLog.logInfo("loadUrl>>>url:" + url);
        runOnUiThread(() -> loadUrlOnWebView(url));
    }

    protected void closePage() {
        finish();
    }

    /**
     * Returns the URL the WebView shows now, which can differ from pageUrl after in-page
     * navigation.
     */
    public String getCurrentUrl() {
        return webView.getUrl();
    }

    /**
     * Subclasses can override this to install subclasses of the two clients through
     * setChromeClient and setViewClient.
     */
    protected void setupWebClients() {
        setChromeClient(new CustomWebChromeClient());
        setViewClient(new CustomWebViewClient());
    }

    protected final void setTitleText(String title) {
        titleTextView.setText(title);
    }

    protected final void setChromeClient(CustomWebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    protected final void setViewClient(CustomWebViewClient client) {
        webView.setWebViewClient(client);
    }

    @Override
    public void onClick(View v) {
        // The left button goes back in the WebView's history first and closes the screen only when
        // no history is left; the back key does the same in onBackPressed.
        switch (v.getId()) {
            case R.id.top_bar_left_image_view:
                // On the game page, the page's dropOutGame() runs before navigating, so the page
                // can react before it is left.
                if (!StringUtils.isBlank(getCurrentUrl()) && getCurrentUrl().contains("m-app_page-a-big_cool")) {
                    runJavascript("dropOutGame()");
                }

                if (canGoBackInWebView()) {
                    goBackInWebView();
                } else {
                    closePage();
                }
                break;
            case R.id.top_bar_right_button:
                // The right button only acts on points-mall pages; elsewhere the tap is ignored.
                if (StringUtils.isBlank(getCurrentUrl())) return;
                if (!isPointsMallUrl(getCurrentUrl())) { //不是多少币商城，则不显示攻略
                    return;
                }
                openGuidePage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (canGoBackInWebView()) {
            goBackInWebView();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 128 is the gallery picker and 129 the camera, both started from the image-source
        // dialog; LOGIN_REQUEST_CODE answers a pending login request from the page.
        switch (requestCode) {
            case 128:
            case 129: {
                // No WebView file request is pending, so there is nothing to answer.
                if (uploadMessage == null && uploadMessageArray == null) {
                    return;
                }

                // Any result other than RESULT_OK answers the pending file request with null, so
                // the page's file input is released instead of waiting.
                if (resultCode != RESULT_OK) {
                    cancelFileChooser();
                    return;
                } else {
                    //如果是相机，path为null，直接使用cameraImagePath
                    if (requestCode == 129) {
                        //相机
                        Uri filePath = intent != null
                                && intent.getData() != null ? intent.getData() : null;
                        // Cameras that write to EXTRA_OUTPUT often return no data URI, so the path
                        // saved in openCameraWithPermission is compressed and used instead. If
                        // that file is missing or compression fails, the page receives null.
                        if (filePath == null) {
                            if (fileExists(cameraImagePath)) {
                                try {
                                    File cameraFile =
                                            ImageCompressor.compressImage(this, new File(cameraImagePath));
                                    filePath = Uri.fromFile(cameraFile.getAbsoluteFile());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        try {
                            // The array callback from onShowFileChooser takes priority; each
                            // callback is cleared after one answer, because a WebView file
                            // callback can be used only once.
                            if (uploadMessageArray != null) {
                                uploadMessageArray.onReceiveValue(filePath == null ? null : new Uri[]{filePath});
                                uploadMessageArray = null;
                            } else if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(filePath);
                                uploadMessage = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        //图库选择
                        Uri uri = intent != null ? intent.getData() : null;
                        if (uploadMessageArray != null) {
                            try {
                                // The gallery URI is resolved to a file path through MediaStore
                                // and compressed before it is handed back. On any failure the page
                                // receives null, so the request still ends.
                                Uri tmpUri = intent.getData();
                                Uri[] uris = new Uri[]{
                                        Uri.fromFile(ImageCompressor.compressImage(
                                                this, new File(getFilePathFromUri(tmpUri))))
                                };
                                uploadMessageArray.onReceiveValue(uris);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                uploadMessageArray.onReceiveValue(null);
                            }
                            uploadMessageArray = null;
                        }

                        // The single-URI callback path is only taken when no array callback was
                        // pending.
                        if (uploadMessageArray == null && uploadMessage != null) {
                            uploadMessage.onReceiveValue(Uri.fromFile(new File(getFilePathFromUri(uri))));
                            uploadMessage = null;
                        }
                    }
                }
                break;
            }
            case LOGIN_REQUEST_CODE:
                // -1 is RESULT_OK; the page is only told the user's details when the login screen
                // reports success.
                if (-1 == resultCode) {
                    handleLoginCallback(jsMethodName);
                }
                break;
        }
    }

    /**
     * Looks up the file path for a content URI in MediaStore's DATA column. Returns null if the
     * query returns no cursor; the cursor is closed in every case once it is obtained.
     */
    private String getFilePathFromUri(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri,
                filePathColumn, null, null, null);
        if (cursor == null) return null;
        try {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs script by loading a javascript: URL right away on the calling thread, unlike loadUrl,
     * which posts to the UI thread.
     */
    public void runJavascript(String javascript) {
        javascript = "javascript:" + javascript;
        webView.loadUrl(javascript);
    }

    /**
     * Clears session cookies on exit; persistent cookies remain until the next clearCookies.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeCartResponse() {
        // Bound to this activity's lifecycle, so results are only delivered while the screen is
        // active.
        productViewModel.getAddCartResponse().observe(this, new Observer<AddCartResponse>() {
            @Override
            public void onChanged(AddCartResponse addCartResponse) {
                // A missing response or result counts as failure: the page's callback receives
                // "-1" and the loading dialog is closed.
                if (addCartResponse == null || addCartResponse.getResult() == null) {
                    if (!StringUtils.isBlank(addCartCallback)) {
                        invokeJsCallback(addCartCallback, "-1");
                    }
                    dismissLoadingDialog();
                    return;
                }
                // Stays "-1" unless the body parses; otherwise it becomes the server's status
                // field, and that value is passed to the page's callback.
                String status = "-1";
                String result = addCartResponse.getResult();
                dismissLoadingDialog();
                if (!StringUtils.isBlank(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        status = jsonObject.optString("status");
                        // Status "0" means success: the session id and cart count from data are
                        // passed to UserSessionHelper, SharedPrefs and the event bus, and
                        // is_seckill_exceed == 1 picks the variant of the added-to-bag message.
                        if ("0".equals(status)) {
                            String session = jsonObject.optJSONObject("data").optString("session_id");
                            UserSessionHelper.setSessionId(session);
                            int cartNum = jsonObject.optJSONObject("data").optInt("cart_num", 0);
                            boolean isHasSeckill = jsonObject.optJSONObject("data").optInt("is_seckill_exceed") == 1;
                            SharedPrefs.queryInGroup("group_user", "user_cart_count", cartNum);
                            EventBusManager.getInstance().updateCartCount(cartNum);
                            CartOrderManager.getInstance().showAddBagMessage(isHasSeckill);
                        } else {
                            // For any other status, the server's msg text is shown as a toast.
                            ToastHelper.showShort(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtils.isBlank(addCartCallback)) {
                    invokeJsCallback(addCartCallback, status);
                }
            }
        });
    }

    /**
     * Builds one cart item per comma-separated goods id, pairing it with the number and the goods
     * type at the same position. Example: ids "11,12", numbers "1,3", types "a,b" give (11,1,a)
     * and (12,3,b). A number list shorter than the id list, or a value that is not a number,
     * throws, and the page's callback then receives "-1".
     */
    private void addGoodsToCart(String goodsIdList, String numberList, String goodsTypeList, String pSourceList) {
        showLoadingDialog();
        List<AddCartGoodsBean> beanList = new ArrayList<>();
        try {
            String[] goodsIdArray = goodsIdList.split(",");
            String[] numberArray = numberList.split(",");

            if (goodsIdArray != null) {
                for (int i = 0, length = goodsIdArray.length; i < length; i++) {
                    String goodsTypeParam = null;
                    if (!TextUtils.isEmpty(goodsTypeList)) {
                        // The goods-type list is optional; when it is empty each item gets a null
                        // type.
                        String[] goodsTypeArray = goodsTypeList.split(",");
                        goodsTypeParam = goodsTypeArray[i];
                    }
                    AddCartGoodsBean cartGoodsBean = new AddCartGoodsBean(
                            goodsIdArray[i],
                            Integer.parseInt(numberArray[i]),
                            goodsTypeParam, null);
                    beanList.add(cartGoodsBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            sendCallbackIfNotEmpty(addCartCallback, "-1");
            return;
        }

        // The outcome arrives through the observer set up in observeCartResponse, which also
        // closes the loading dialog.
        productViewModel.addMultiGoodsToCart(beanList, 0, false);
    }

    private void loadUrlOnWebView(String url) {
        webView.loadUrl(url);
    }

    /**
     * Timestamps in milliseconds; onLoadData sets the start and onPageFinished sets the finish for
     * the launch URL only.
     */
    long pageStartTime, pageFinishTime;

    /**
     * Adds cookieStr for the URL only when the URL already has some cookies and none of them
     * contains cookieStr. A URL with no cookies at all is left unchanged.
     */
    private void ensureCookie(String url, String cookieStr) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(url);
            if (!TextUtils.isEmpty(cookies)) {
                if (cookies.indexOf(cookieStr) < 0) {
                    setCookies(url, Arrays.asList(cookieStr));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCookies(String url, List<String> cookies) {
        // CookieSyncManager is initialised before the CookieManager is used.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null && cookies.size() > 0) {
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
        }
        cookieManager.flush();
    }

    /**
     * Reads the appupt query value; "1" turns the flag on and any other value turns it off. The
     * flag keeps its default when the URL is blank or has no appupt.
     */
    private void handleAppUptParam(String url) {
        if (StringUtils.isBlank(url)) return;
        if (url.contains("appupt")) {
            String value = CommonUtils.getUrlParam("appupt", url);
            appUptEnabled = "1".equals(value);
        }
    }

    public class CustomWebViewClient extends WebViewClient {

        protected CustomWebViewClient() {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            NoOpLog.logDebug("WebViewTest", "activity url:" + pageUrl + ",onPageFinished url:" + url);
            // Only the launch URL is timed, so redirects and later in-page navigations are not
            // reported as load time.
            if (pageUrl.equals(view.getUrl())) {
                pageFinishTime = System.currentTimeMillis();
                String dimensionStr = "h5 url link:" + view.getUrl();
                long intervalTime = pageFinishTime - pageStartTime;
                NoOpLog.logDebug("WebViewTest", dimensionStr + ",intervalTime:" + intervalTime);
                // Reports the load time in milliseconds as the event value, with the page URL as
                // the label.
                AnalyticsTracker.getInstance().trackEvent("App_Cost_Time", "H5 CostTime", dimensionStr, intervalTime);
            }
            String cookieStr = CookieManager.getInstance().getCookie(url);
            NoOpLog.logDebug(TAG, "Fetch Cookie: " + cookieStr);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            NoOpLog.logDebug("WebViewTest", "onPageStarted>>>>url:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A lower-cased copy is used to match schemes and action names without regard to case;
            // parameters are still read from the original url.
            String urlToLowerCase = url.toLowerCase();
            NoOpLog.logInfo("shouldOverrideUrlLoading>>>>url:" + url);
            // Puts the type=app cookie back on every navigation, including ones handed to the
            // WebView below.
            ensureCookie(url, "type=app");
            // App deep links are opened natively, and true stops the WebView from trying to load
            // the scheme itself.
            if (urlToLowerCase.startsWith("rosegal://") || urlToLowerCase.startsWith("android-app://")) {
                try {
                    Intent intent = Intent.parseUri(url, 0);
                    DeepLinkUtil.openUri(BaseWebViewActivity.this, intent.getData(), getReferrer());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (urlToLowerCase.startsWith("webaction://")) {
                try {
                    int callbackIndex = -1;
                    if (urlToLowerCase.contains("checkuserinfo")) {
                        if (url.contains("callback")) {
                            callbackIndex = url.indexOf("=");
                            NoOpLog.logInfo("callBackIndex:" + callbackIndex);
                            jsMethodName = url.substring(callbackIndex + 1);
                            jsMethodName = jsMethodName.substring(0, jsMethodName.indexOf("()"));
                            NoOpLog.logInfo("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>jsMethod：" + jsMethodName);
                            String isAlert = CommonUtils.getUrlParam("isalert", urlToLowerCase);
                            // Already logged in: the page gets the user id and token at once.
                            // Logged out with isalert=1: the login screen opens, and
                            // onActivityResult answers the page. Logged out without isalert:
                            // nothing is done.
                            if (UserSessionHelper.isLoggedIn()) {
                                handleLoginCallback(jsMethodName);
                            } else if ("1".equals(isAlert)) {
                                Intent intent = new Intent(context, LoginActivity.class);

                                // A sessionid query value, matched by name without regard to case,
                                // is passed to the login screen when present.
                                if (urlToLowerCase.contains("sessionid")) {
                                    String phpSessionId = null;
                                    Uri uri = Uri.parse(url);
                                    try {
                                        for (String name : uri.getQueryParameterNames()) {
                                            if ("sessionid".equalsIgnoreCase(name)) {
                                                phpSessionId = uri.getQueryParameter(name);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!TextUtils.isEmpty(phpSessionId)) {
                                        intent.putExtra("phpSessionId ", phpSessionId);
                                    }
                                }
                                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                            }
                        }
                    } else if (urlToLowerCase.contains("login")) {
                        NoOpLog.logInfo("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>登录：" + url);
                        if (url.contains("callback")) {
                            callbackIndex = url.indexOf("=");
                            NoOpLog.logInfo("callBackIndex:" + callbackIndex);
                            jsMethodName = url.substring(callbackIndex + 1);
                            jsMethodName = jsMethodName.substring(0, jsMethodName.indexOf("()"));
                            NoOpLog.logInfo("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>jsMethod：" + jsMethodName);
                            // Unlike checkuserinfo, the login action always opens the login screen
                            // when logged out.
                            if (UserSessionHelper.isLoggedIn()) {
                                handleLoginCallback(jsMethodName);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                            }
                        }
                    } else if (urlToLowerCase.contains("pointchanged")) {
                        NoOpLog.logInfo("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>积分发生改变：" + url);
                        // Expects a single query pair after "?". Example:
                        // "...pointchanged?points=120" splits into "points" and "120", and the
                        // parsed value goes to the event bus; any other shape is ignored.
                        int index = url.indexOf("?");
                        String points = url.substring(index + 1);
                        String[] pointsArray = points.split("=");
                        if (pointsArray.length == 2) {
                            int pointsValue = PriceParser.parsePoints(pointsArray[1]);
                            EventBusManager.getInstance().updatePoints(pointsValue);
                        }
                    } else if (urlToLowerCase.contains("couponadded")) {
                        NoOpLog.logInfo("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>coupon 增加：" + url);
                    } else if (urlToLowerCase.contains("sharing")) {
                        // Share fields are read decoded, since titles and URLs arrive URL-encoded.
                        String shareUrl = CommonUtils.getUrlParamDecoded("shareUrl", url, true);
                        String title = CommonUtils.getUrlParamDecoded("shareContent", url, true);
                        String imageUrl = CommonUtils.getUrlParamDecoded("imageUrl", url, true);
                        String callback = CommonUtils.getUrlParamDecoded("callback", url, true);
                        showShareDialog(shareUrl, title, imageUrl, callback);
                    } else if (urlToLowerCase.contains("addtocart")) {
                        String goodsId = CommonUtils.getUrlParam("goodsId", url);
                        String number = CommonUtils.getUrlParam("num", url);
                        // Saved in a field so the cart observer, which runs later, can answer the
                        // page.
                        addCartCallback = CommonUtils.getUrlParam("callback", url);
                        String goodsType = CommonUtils.getUrlParam("goods_type", url);
                        String pSource = CommonUtils.getUrlParam("p_source", url);
                        addGoodsToCart(goodsId, number, goodsType, pSource);
                    } else if (urlToLowerCase.contains("updateuserinfo")) {
                        EventBusManager.getInstance().refreshUserInfo();
                    } else if (urlToLowerCase.contains("joinlater")) {
                        closePage();
                    } else if (urlToLowerCase.contains("getcardinfo")) {
                        // Only records the callback name, without its "(" and anything after it.
                        // Example: "cb()" becomes "cb".
                        jsMethodName = CommonUtils.getUrlParam("callback", url);
                        if (jsMethodName.contains("(")) {
                            jsMethodName = jsMethodName.substring(0, jsMethodName.indexOf("("));
                        }
                    } else if (urlToLowerCase.contains("manzengproduct")) {
                        String goodsId = CommonUtils.getUrlParam("goods_id", url);
                        String promotionId = CommonUtils.getUrlParam("manzeng_id", url);
                        showAddCartSheet(goodsId, promotionId);
                    } else if (urlToLowerCase.contains("clearuserinfo")) {
                        CommonUtils.refreshData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Runs for each loaded resource and clears the cache or history when the page's current
         * URL carries is_clear or clear_history.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            try {
                if (view.getUrl().contains("is_clear")) {
                    view.clearCache(true);
                }
                if (view.getUrl().contains("clear_history")) {
                    view.clearHistory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // When the activity is gone, the confirm is cancelled so the page's script is not left
            // blocked waiting for an answer.
            if (!BaseWebViewActivity.this.isAlive) {
                result.cancel();
                return true;
            }
            // OK confirms, while both the cancel button and dismissing the dialog cancel, so every
            // way of closing the dialog answers the JsResult.
            new AlertDialog.Builder(context).setMessage(message)
                    .setPositiveButton("OK", (dialog, which) -> result.confirm())
                    .setNegativeButton(getResources().getString(R.string.text_cancel), (dialog, which) -> result.cancel())
                    .setOnCancelListener(dialog -> result.cancel())
                    .create().show();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            NoOpLog.logInfo("onJsAlert:" + message);
            if (BaseWebViewActivity.this.isAlive) {
                new AlertDialog.Builder(context).setTitle("Alert").setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                // The alert is confirmed as soon as the dialog is shown, so the page's script
                // continues without waiting for the user to tap OK.
                result.confirm();
            }

            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts are answered right away with no dialog shown.
            result.confirm();
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (!BaseWebViewActivity.this.isAlive) {
                return;
            }

            NoOpLog.logDebug(TAG, "newProgress=" + newProgress);
            // At 100 the bar is hidden; any lower value shows it again, so it reappears for later
            // page loads.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stored for onActivityResult, or for cancelFileChooser if the user backs out at any
            // step.
            uploadMessageArray = filePathCallback;
            showImageSourceDialog();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (TextUtils.isEmpty(pageTitle)) {
                setTitleText(title);
            } else {
                // An Intent title wins over the page title, unless the launch URL had appupt=1 and
                // the page title is not blank.
                if (appUptEnabled && !StringUtils.isBlank(title)) {
                    setTitleText(title);
                }
            }
        }

    }


    /**
     * MediaStore file path of the camera output, set before the camera starts and used when the
     * camera returns no data URI.
     */
    private String cameraImagePath;
    /**
     * Page callback for the pending add-to-cart request; the cart observer answers it with the
     * status.
     */
    private String addCartCallback;
    /**
     * Pending WebView file callback; only one of these two is expected at a time, and each is set
     * to null after it is answered once.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    private ValueCallback<Uri> uploadMessage;

    /**
     * Answers whichever file request is pending with null and clears it, so the page's file input
     * can be used again.
     */
    private void cancelFileChooser() {
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    @SuppressLint("CheckResult")
    private void openGalleryWithPermission() {
        // The same three permissions are asked for before both the gallery and the camera. Denial,
        // permanent denial and errors all release the pending file request.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        DslPermissionManager.INSTANCE.request(this, new PermissionCallback() {
            @Override
            public void onDenied(@NonNull List<String> list) {
                cancelFileChooser();
            }

            @Override
            public void onPermanentlyDenied(@NonNull List<String> list) {
                showToast(R.string.need_camera_permission);
                cancelFileChooser();
            }

            @Override
            public void onGranted() {
                // The gallery result comes back under request code 128.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Intent chooserIntent = Intent.createChooser(intent, "Image Chooser");
                startActivityForResult(chooserIntent, 128);
            }

            @Override
            public void onError(@NonNull PermissionException permissionException) {
                cancelFileChooser();
            }
        }, permissions);
    }

    @SuppressLint("CheckResult")
    private void openCameraWithPermission() {

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        DslPermissionManager.INSTANCE.request(this, new PermissionCallback() {
            @Override
            public void onDenied(@NonNull List<String> list) {
                cancelFileChooser();
            }

            @Override
            public void onPermanentlyDenied(@NonNull List<String> list) {
                showToast(R.string.need_camera_permission);
                cancelFileChooser();
            }

            @Override
            public void onGranted() {
                ContentValues values = new ContentValues();
                // Inserts an empty MediaStore image row to get a URI for the camera to write to,
                // and saves its file path for when the camera returns no data.
                Uri _uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraImagePath = getFilePathFromUri(_uri);
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, _uri);
                // The camera result comes back under request code 129.
                startActivityForResult(cameraIntent, 129);
            }

            @Override
            public void onError(@NonNull PermissionException permissionException) {
                cancelFileChooser();
            }
        }, permissions);
    }

    private void showImageSourceDialog() {
        // Item 0 opens the gallery and item 1 the camera; cancelling the dialog or pressing the
        // cancel button releases the pending file request.
        String[] itemsArray = new String[]{getResources().getString(R.string.text_choose_images), getResources().getString(R.string.text_take_photos)};
        new AlertDialog.Builder(this).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelFileChooser();
            }
        }).setItems(itemsArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openGalleryWithPermission();
                } else {
                    openCameraWithPermission();
                }
            }
        }).setPositiveButton(getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelFileChooser();
                dialog.dismiss();
            }
        }).show();
    }

    private void openGuidePage() {
        // Ignores repeat taps so the guide page is not opened twice.
        if (FastClickUtil.isFastClick()) return;
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("WEB_VIEW_URL", AppApi.getInstance().getPointsMallUrl());
        intent.putExtra("WEB_VIEW_TITLE", getString(R.string.text_guide_logo));
        startActivity(intent);
    }

    private void showShareDialog(String shareUrl, String title, String imageUrl, String callback) {

        jsCallbackParam = callback;
        // Builds an encoded deep link from the share URL, which is passed alongside the plain URL
        // to the share sheet.
        String newShareUrl = DeepLinkUtil.buildEncodedNamedLink(shareUrl, null);
        ShareManager.newBuilder(this)
                .setShareTitle(title)
                .setShareContent(title)
                .setShareImage(imageUrl)
                .setShareUrl(shareUrl)
                .setSharePageSource("H5_Share")
                .setBranchDeeplink(newShareUrl)
                .setOnCustomerShareListener(result -> sendCallbackIfNotEmpty(callback, result))
                .show();
    }

    /**
     * Passes result to the page's callback only when a callback name was given.
     */
    private void sendCallbackIfNotEmpty(String callback, String result) {
        if (!StringUtils.isBlank(callback)) {
            invokeJsCallback(callback, result);
        }
    }

    private boolean isPointsMallUrl(String pageUrl) {
        // Case-insensitive test for the points-mall marker; a null URL is not a points-mall URL.
        return pageUrl != null && pageUrl.toLowerCase().contains("points-mall-app");
    }

    private void updateGuideButton(String pageUrl) {
        // The button is shown with the guide text only on points-mall pages and hidden with empty
        // text elsewhere.
        if (topBarRightButton == null) return;
        if (isPointsMallUrl(pageUrl)) {
            topBarRightButton.setVisibility(View.VISIBLE);
            topBarRightButton.setText(getResources().getString(R.string.text_guide));
        } else {
            topBarRightButton.setVisibility(View.GONE);
            topBarRightButton.setText("");
        }
    }

    private void initWebView() {
        try {
            // The bar starts visible with a maximum of 100, the same scale as WebChromeClient
            // progress.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.custom_progressbar);
            progressBar.setProgressDrawable(drawable);
            WebViewUtil.configureWebView(this, webView);
            // The bridge is exposed to page script as the global gwAndroid. Any exception here is
            // printed, and loading then goes ahead with the WebView as it stands.
            jsbridge.JsBridge jsBridge = new jsbridge.JsBridge(jsbridge.WebViewHelper.create(this, "webview"));
            webView.addJavascriptInterface(jsBridge, "gwAndroid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the reusable add-to-cart sheet for a goods id and promotion id; a promotion id of
     * "undefined" from page script is replaced with "0".
     */
    private void showAddCartSheet(String goodsId , String promotionId) {
        if (addCartBottomSheet == null) {
            addCartBottomSheet = new NewAddCartBottomSheet(this);
        }
        if ("undefined".equalsIgnoreCase(promotionId)) {
            promotionId = "0";
        }
        addCartBottomSheet.setLayoutMode(3);
        addCartBottomSheet.setKeyword(goodsId);
        addCartBottomSheet.setPromotionId(promotionId);
        addCartBottomSheet.show();
    }
    /**
     * True only if the path names an existing file; a null path makes the File constructor throw,
     * which is caught, so it returns false.
     */
    public static boolean fileExists(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 执行js回调
     */
    void invokeJsCallback(String methodName, String param1) {
        // The page names the callback: only a plain function name is run.
        if (!WebViewUtil.isJsName(methodName.replaceFirst("\\(\\)$", ""))) return;
        // With no parameter the name runs as given, for example "cb()". Otherwise the parentheses
        // are removed and the parameter is quoted: "cb()" and "0" give "javascript:cb('0')",
        // loaded on the UI thread.
        if (StringUtils.isBlank(param1)) {
            runJavascript(methodName);
        } else {
            methodName = methodName.replace("(", "").replace(")", "");
            String jsCommand = "javascript:$command('$param1')";
            jsCommand = jsCommand.replace("$command", methodName);
            jsCommand = jsCommand.replace("$param1", param1);
            loadUrl(jsCommand);
        }
    }

    /**
     * Reads the logged-in user's id and API token, encrypts the id with DesUtils using
     * ParamEncryptor's key and IV, and hands both to callJsWithUserInfo.
     */
    void handleLoginCallback(String jsMethod) {
        String userId = UserSessionHelper.getUserId();
        String apiToken = UserSessionHelper.getApiToken();
        NoOpLog.logInfo("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>已经登录>>>userId:" + userId);
        try {
            userId = DesUtils.encrypt(userId, ParamEncryptor.apiKey, ParamEncryptor.apiIv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NoOpLog.logInfo("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>已经登录（加密）>>>userId:" + userId +",jsMethod:" + jsMethod);
        callJsWithUserInfo(jsMethod, userId, apiToken);
    }

    /**
     * Calls the page's function with two quoted arguments. Example: jsMethod "cb" gives
     * "javascript:cb('<id>','<token>')", which is posted to the UI thread.
     */
    void callJsWithUserInfo(String jsMethod, String userId, String apiToken) {
        // Only a page of the app's own sites gets the shopper, through a plain function name.
        if (!WebViewUtil.isJsName(jsMethod) || !WebViewUtil.isAppUrl(webView.getUrl())) return;
        String method = "javascript:" + jsMethod + "('" + userId + "','" + apiToken + "')";
        loadUrl(method);
    }

    /**
     * Builds a call to methodName from the given arguments: numbers are written bare and
     * everything else is quoted with toString. Example: callJsMethod("f", 1, "a") loads
     * "javascript:f(1,'a')". A non-Number argument must be non-null, because toString is called on
     * it.
     */
    public void callJsMethod(String methodName, Object... params) {
        Logger.debug("BrowserFragment,jsMethod:" + methodName + ",params：" + params);
        if (TextUtils.isEmpty(methodName)) return;
        StringBuilder jsContent = new StringBuilder("javascript:");
        jsContent.append(methodName);
        jsContent.append("(");
        if (params != null && params.length > 0) {
            int len = params.length;
            int index = 0;
            for (Object param : params) {
                index++;

                if (param instanceof Number) {
                    jsContent.append(param);
                } else {
                    jsContent.append("'");
                    jsContent.append(param.toString());
                    jsContent.append("'");
                }

                // A comma goes between arguments but not after the last one.
                if (index < len) {
                    jsContent.append(",");
                }
            }
        }
        jsContent.append(")");
        String jsMethod = jsContent.toString();
        Logger.debug("BrowserFragment,jsContent:" + jsMethod);
        // Loads the script directly, with no hop to the UI thread; nothing happens when there is
        // no WebView.
        if (webView != null) {
            webView.loadUrl(jsMethod);
        }
    }
}
