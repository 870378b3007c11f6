/*
 * Shows a web page in a WebView under a top bar and turns the custom URL schemes the page
 * navigates to into native actions. The start intent supplies the URL and title. Cookies and
 * stored web data are cleared before the page loads, and the load time of the starting URL is sent
 * as an analytics event. Page requests such as login checks, sharing, adding to cart, card
 * scanning and picking an upload image start other activities or API calls. The results come back
 * through onActivityResult or API callbacks and are usually passed to a JavaScript function whose
 * name was saved from the request, in jsCallbackName, pendingCallbackName or the file chooser
 * callback fields.
 */
package com.valvato.app.rosegal.ui.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.facebook.internal.CallbackManagerImpl;
import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.config.AppConfig;
import com.valvato.app.rosegal.dialogs.RosegalShareDialog;
import com.valvato.app.rosegal.network.api.ApiObserver;
import com.valvato.app.rosegal.network.api.EncryptionConfig;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.LoginHelper;
import com.valvato.app.rosegal.util.ApiManager;
import com.valvato.app.rosegal.util.ClickGuard;
import com.valvato.app.rosegal.util.DeepLinkHelper;
import com.valvato.app.rosegal.util.ImageFileHelper;
import com.valvato.app.rosegal.util.LocaleUtils;
import app.utils.LogUtil;
import com.valvato.app.rosegal.util.parse.NumberParser;
import com.valvato.app.rosegal.util.SharedPrefsUtil;
import com.valvato.app.rosegal.util.account.UploadTracker;
import com.valvato.app.rosegal.util.WebViewHelper;
import com.valvato.app.rosegal.util.WebViewUtil;
import com.fenvatec.library.util.EncryptUtil;
import com.valvato.app.rosegal.util.StringUtils;
import com.fenvatec.library.util.ToastUtil;

import a.a.a.a_2;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Subclasses can swap in their own client subclasses through setupWebClients and change what
 * closing means through closeActivity; the back button, the system back key and the joinlater
 * action all go through these hooks.
 */
public class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = "BaseWebViewActivity";

    /**
     * Text for the top bar, read from the WEB_VIEW_TITLE extra.
     */
    protected String title;
    private TextView titleView;
    private ImageView leftImageView;
    private TextView rightButton;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starting URL from the WEB_VIEW_URL extra; initCookies, initData and onPageFinished all read
     * it, so it must be set in initialize before they run.
     */
    protected String url;
    /**
     * Pending WebView file chooser callback; it gets one answer, a one-element array or null, and
     * is then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Function name saved from the last checkuserinfo, login or getcardinfo request, so a later
     * request replaces an earlier one; it is used when the login or card scan result arrives.
     */
    private String jsCallbackName;
    /**
     * Request code for LoginActivity, matched in onActivityResult to send user info to the saved
     * callback.
     */
    public final int LOGIN_REQUEST_CODE = 0x101;
    /**
     * Camera output file path, set in openCamera and read again when the 0x81 result arrives.
     */
    private String uploadImagePath;

    /**
     * Set just before the first load; onPageFinished subtracts it from loadEndTime to get the load
     * time in milliseconds.
     */
    long loadStartTime;
    long loadEndTime;

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        if (intent != null) {
            // With no extras, url stays null and initData skips loading.
            url = intent.getStringExtra("WEB_VIEW_URL");
            title = intent.getStringExtra("WEB_VIEW_TITLE");
        }

        // Runs after url is read, because in preRelease the cookie domains depend on the starting
        // URL.
        initCookies();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views from activity_web_view; initData and initListeners use them, so they must be found
        // first.
        leftImageView = (ImageView) findViewById(R.id.top_bar_left_image_view);
        rightButton = (TextView) findViewById(R.id.top_bar_right_button);
        titleView = (TextView) findViewById(R.id.top_bar_module_name_text_view);
        webView = (WebView) findViewById(R.id.progress_WebView);
        progressBar = (ProgressBar) findViewById(R.id.custom_web_view_progress_bar);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // setupProgressBar also passes the WebView to WebViewHelper, so this comes before the
        // clients are set and any URL is loaded.
        setupProgressBar();
        updateGuideVisibility(url);
        titleView.setText(title);
        setupWebClients();

        // A blank or null URL leaves the page empty and records no timing.
        if (!StringUtils.isBlank(url)) {
            loadStartTime = System.currentTimeMillis();
            loadUrl(url);
        }
    }

    @Override
    public void initListeners(Bundle savedInstanceState) {
        leftImageView.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * The right button shows the guide text only for points-mall pages; on other pages it is
     * hidden and its text cleared.
     */
    private void updateGuideVisibility(String url) {
        if (isPointsMallUrl(url)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(getResources().getString(R.string.text_guide));
        } else {
            rightButton.setVisibility(View.GONE);
            rightButton.setText("");
        }
    }

    private boolean isPointsMallUrl(String url) {
        // Case-insensitive substring test; a null URL counts as not a points-mall page.
        return url != null && url.toLowerCase().contains("points-mall-app");
    }

    private void openGuidePage() {
        // ClickGuard drops quick repeat taps, so a double tap does not open two guide pages.
        if (ClickGuard.isFastClick()) return;

        // Opens a new instance of this same activity with the guide URL, which goes through the
        // same setup.
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("WEB_VIEW_URL", AppConfig.getInstance().getGuideUrl());
        intent.putExtra("WEB_VIEW_TITLE", getString(R.string.text_guide_logo));
        startActivity(intent);
    }

    private void setupProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        Drawable pgDrawable = ContextCompat.getDrawable(this, R.drawable.custom_progressbar);
        progressBar.setProgressDrawable(pgDrawable);

        WebViewHelper.initWebView(this, webView);
    }

    /**
     * Override to install subclasses of the two inner clients; setChromeClient and setWebClient
     * are final and accept only those types.
     */
    protected void setupWebClients() {
        setChromeClient(new PageChromeClient());
        setWebClient(new PageWebViewClient());
    }

    protected boolean canWebGoBack() {
        return webView.canGoBack();
    }

    protected void webGoBack() {
        webView.goBack();
    }

    protected final void setChromeClient(PageChromeClient client) {
        webView.setWebChromeClient(client);
    }

    protected final void setWebClient(PageWebViewClient client) {
        webView.setWebViewClient(client);
    }

    /**
     * Used for page URLs and for javascript: URLs built by the callback helpers, so both are
     * logged.
     */
    protected final void loadUrl(String url) {
        LogUtil.log("loadUrl>>>url:" + url);
        webView.loadUrl(url);
    }

    @Override
    public final void setTitle(int id) {
        titleView.setText(getText(id));
    }

    protected class PageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is ignored until the inherited initialized flag is true.
            if (!initialized) return;
            LogUtil.log(LOG_TAG, "newProgress=" + newProgress);
            // 100 hides the bar; any lower value shows it again and sets it, e.g. 40 gives a
            // visible bar at 40 of 100, so each new navigation brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Kept until onActivityResult or cancelFileChooser answers it.
            BaseWebViewActivity.this.filePathCallback = filePathCallback;
            showImageSourceDialog();
            // Returning true tells the WebView the app will deliver the callback itself.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtil.log("onJsAlert:" + message);
            // A native dialog is shown only once initialized; the alert is confirmed right after
            // showing, so page script goes on without waiting for OK.
            if (initialized) {
                new AlertDialog.Builder(context)
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();


                result.confirm();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The prompt is confirmed at once with no value before the default handling runs.
            result.confirm();
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    protected class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The lowercased copy is used to match schemes and action names; callback names and
            // query values are read from the original URL so their case is kept.
            String lowUrl = url.toLowerCase();
            LogUtil.log("shouldOverrideUrlLoading>>>>url:" + url);
            // Deep-link schemes are parsed into an Intent whose data goes to DeepLinkHelper with
            // the root layout id and referrer; the WebView never loads them, and parse or open
            // errors are only printed.
            if (lowUrl.startsWith("shopapp://") || lowUrl.startsWith("android-app://")) {
                try {
                    Intent intent = Intent.parseUri(url, 0);
                    DeepLinkHelper.openDeepLink(BaseWebViewActivity.this, R.id.web_view_root_layout, intent.getData(), getReferrer());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (lowUrl.startsWith("webaction://")) {
                try {
                    if (lowUrl.contains("checkuserinfo")) {//检测用户是否登录
                        if (url.contains("callback")) {
                            int callBackIndex = url.indexOf("=");
                            LogUtil.log("callBackIndex:" + callBackIndex);
                            jsCallbackName = url.substring(callBackIndex + 1);
                            jsCallbackName = jsCallbackName.substring(0, jsCallbackName.indexOf("()"));
                            LogUtil.log("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>jsMethod：" + jsCallbackName);

                            // When logged out, the login screen opens only if isalert is 1;
                            // otherwise the page gets no reply.
                            String isAlert = ImageFileHelper.getQueryParam("isalert", lowUrl);
                            if (LoginHelper.isLoggedIn()) {
                                callJsWithUserInfo(jsCallbackName);
                            } else {
                                if ("1".equals(isAlert)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.putExtra("tabIndex", 1);
                                    // The result comes back under LOGIN_REQUEST_CODE, which then
                                    // sends user info to jsCallbackName.
                                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                                }
                            }
                        }
                    } else if (lowUrl.contains("login")) {//登录
                        LogUtil.log("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>登录：" + url);
                        if (url.contains("callback")) {
                            int callBackIndex = url.indexOf("=");
                            LogUtil.log("callBackIndex:" + callBackIndex);
                            jsCallbackName = url.substring(callBackIndex + 1);
                            jsCallbackName = jsCallbackName.substring(0, jsCallbackName.indexOf("()"));
                            LogUtil.log("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>jsMethod：" + jsCallbackName);

                            // Unlike checkuserinfo, a logged-out user is always sent to the login
                            // screen.
                            if (LoginHelper.isLoggedIn()) {
                                callJsWithUserInfo(jsCallbackName);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("tabIndex", 1);
                                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                            }
                        }
                    } else if (lowUrl.contains("pointchanged")) {//积分发生改变
                        LogUtil.log("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>积分发生改变：" + url);
                        int index = url.indexOf("?");
                        String vars = url.substring(index + 1);
                        String[] pair = vars.split("=");
                        if (pair.length == 2) {
                            int point = NumberParser.parseInt(pair[1]);
                            UploadTracker.getInstance().setPointsCount(point);
                        }
                    } else if (lowUrl.contains("couponadded")) {//coupon 增加
                        LogUtil.log("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>coupon 增加：" + url);

                    } else if (lowUrl.contains("sharing")) {//分享
                        // Share fields are read from the original URL; the callback later gets the
                        // share type.
                        String shareUrl = ImageFileHelper.getQueryParam("shareUrl", url, true);
                        String shareContent = ImageFileHelper.getQueryParam("shareContent", url, true);
                        String imageUrl = ImageFileHelper.getQueryParam("imageUrl", url, true);
                        String callback = ImageFileHelper.getQueryParam("callback", url, true);
                        showShareDialog(shareUrl, shareContent, imageUrl, callback);

                    } else if (lowUrl.contains("addtocart")) {//添加到购物车
                        // The callback later receives the add-to-cart status string.
                        String goodsId = ImageFileHelper.getQueryParam("goodsId", url);
                        String num = ImageFileHelper.getQueryParam("num", url);
                        String callback = ImageFileHelper.getQueryParam("callback", url);
                        String goods_type = ImageFileHelper.getQueryParam("goods_type", url);
                        String p_source = ImageFileHelper.getQueryParam("p_source", url);

                        addToCart(goodsId, num, callback, goods_type, p_source);

                    } else if (lowUrl.contains("updateuserinfo")) {//更新用户信息
                        UploadTracker.getInstance().refreshUserInfo();
                    } else if (lowUrl.contains("joinlater")) {//关闭页面
                        closeActivity();
                    }else if (lowUrl.contains("getcardinfo")) {//获取cardinfo
                        // Everything from the first '(' on is removed, e.g. onCard() becomes
                        // onCard; handleCardScanResult calls it after the scan.
                        jsCallbackName = ImageFileHelper.getQueryParam("callback", url);
                        if (jsCallbackName.contains("(")){
                            jsCallbackName = jsCallbackName.substring(0,jsCallbackName.indexOf("("));
                        }
                        openCardScanner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every webaction URL is consumed, even one that matches no action, so the WebView
                // never tries to load it.
                return true;
            }

            // Other URLs get the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.log("WebViewTest", "onPageStarted>>>>url:" + url);
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.log("WebViewTest", "activity url:" + BaseWebViewActivity.this.url + ",onPageFinished url:" + url);
            // Timing is sent only when the WebView's current URL equals the starting URL exactly,
            // so a load that ends on a redirected URL sends no event. E.g. start 1000 and end 3400
            // report 2400 ms with the URL in the label.
            if (BaseWebViewActivity.this.url.equals(view.getUrl())) {
                loadEndTime = System.currentTimeMillis();
                String eventLabel = "h5 url link:" + view.getUrl();
                long eventValue = loadEndTime - loadStartTime;
                LogUtil.log("WebViewTest", eventLabel + ",intervalTime:" + eventValue);
                AnalyticsTracker.getInstance().trackEvent("App_Cost_Time", "H5 CostTime", eventLabel, eventValue);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            try {
                // Markers in the page URL clear the cache, including disk files, or the back
                // history on each resource load; a null page URL throws here and is only printed.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_image_view:
                // On that game page the page's dropOutGame() script runs before going back or
                // closing.
                if (!StringUtils.isEmpty(getCurrentUrl())&&getCurrentUrl().contains("m-app_page-a-big_cool")){
                    executeJavaScript("dropOutGame()");
                }
                // Goes back through WebView history first; the activity closes only when there is
                // no earlier page.
                if (canWebGoBack()) {
                    webGoBack();
                } else {
                    closeActivity();
                }
                break;

            case R.id.top_bar_right_button:
                if (!StringUtils.isEmpty(getCurrentUrl()) && isPointsMallUrl(getCurrentUrl())) {
                    openGuidePage();
                }
                break;
        }
    }

    /**
     * Hook shared by the back button and the joinlater action; subclasses may replace finish().
     */
    protected void closeActivity() {
        finish();
    }

    /**
     * Item 0 opens the gallery, item 1 the camera. Cancelling by back or outside tap and pressing
     * the Cancel button both send null to the pending callback, so the WebView still gets an
     * answer.
     */
    private void showImageSourceDialog() {
        String[] menus = {getResources().getString(R.string.text_choose_images),
                getResources().getString(R.string.text_take_photos)};

        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        cancelFileChooser();
                    }
                })
                .setItems(menus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openImagePicker();
                        } else {
                            openCamera();
                        }
                    }
                })
                .setPositiveButton(getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelFileChooser();

                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends null to each pending callback and clears it; a second call finds both null and does
     * nothing.
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;
        }
    }

    @SuppressLint("CheckResult")
    private void openImagePicker() {
        // requestEachCombined emits one Permission that is granted only if all three are granted,
        // so the gallery path also needs camera permission.
        new RxPermissions(this)
                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        handlePermission(permission);
                    }

                    public void handlePermission(Permission permission) {
                        if (permission.granted) {
                            Intent imageIntent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // The pick result arrives with code 0x80.
                            startActivityForResult(Intent.createChooser(imageIntent, "Image Chooser"), 0x80);
                        } else {
                            cancelFileChooser();
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void openCamera() {
        new RxPermissions(this)
                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        handlePermission(permission);
                    }

                    public void handlePermission(Permission permission) throws Exception {
                        if (permission.granted) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // Always the same file, upload.jpg at the root of external storage,
                            // created if missing, so each photo replaces the last one.
                            String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                            uploadImagePath = storageDir + "upload.jpg";
                            File file = new File(uploadImagePath);
                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            // The photo result arrives with code 0x81.
                            startActivityForResult(intent, 0x81);
                        } else {
                            showMessage(R.string.need_camera_permission);
                            cancelFileChooser();
                        }
                    }
                });
    }

    /**
     * Kept so a result under the Facebook SDK Message request code can dismiss it.
     */
    DialogFragment shareDialog;
    /**
     * Callback from the last sharing request, used only when that Message result arrives.
     */
    private String pendingCallbackName;

    /**
     * Builds the share dialog and keeps it in shareDialog; a completed share sends its share type
     * to the page callback.
     */
    private void showShareDialog(final String shareUrl, final String shareContent, String imageUrl, final String callback) {
        pendingCallbackName = callback;

        shareDialog = RosegalShareDialog.newBuilder(this, getSupportFragmentManager())
                .setTitle("Community")
                .setSubtitle("Community - Detail")
                .setHeader("Community Detail - Share")
                .setContent(shareContent)
                .setImageUrl(imageUrl)
                .setShareUrl(shareUrl)
                .setCancelListener(new RosegalShareDialog.ShareCancelListener() {
                    @Override
                    public void onDismissed() {

                    }
                })
                .setShareListener(new RosegalShareDialog.ShareListener() {
                    @Override
                    public void onShared(String shareType) {
                        if (!StringUtils.isEmpty(callback))
                            callJsWithResult(callback, shareType);
                    }

                    @Override
                    public void onError2() {
                        LogUtil.log("share fail");
                    }

                    @Override
                    public void onCancelled() {
                    }
                })
                .build();
    }

    /**
     * Any exception, such as a null path making the File constructor throw, counts as missing.
     */
    public static boolean fileExists(String filePath) {
        try {
            boolean exists = new File(filePath).exists();
            if (!exists) return false;
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The Message request code comes from the Facebook SDK and is checked after the switch.
        int msgCode = CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode();
        switch (requestCode) {
            case 0x80:
            case 0x81:
                // Results are ignored when no chooser callback is waiting.
                if (fileUploadCallback != null || filePathCallback != null) {
                    if (resultCode == RESULT_OK) {
                        Uri uploadUri = null;
                        // Camera: prefer a Uri in the returned intent; otherwise use the file at
                        // uploadImagePath, run it through a_2's a and send the returned file's
                        // Uri.
                        if (requestCode == 0x81) {//拍照
                            if (intent != null && intent.getData() != null) {
                                uploadUri = intent.getData();
                            }

                            if (uploadUri == null && fileExists(uploadImagePath)) {
                                //Camera
                                try {
                                    a_2 compressor = new a_2(this);
                                    File destFile = new File(uploadImagePath);
                                    File tmpFile = compressor.a(destFile);
                                    uploadUri = Uri.fromFile(tmpFile.getAbsoluteFile());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                if (filePathCallback != null) {
                                    Uri[] uris = new Uri[1];
                                    uris[0] = uploadUri;
                                    // The chooser expects an array or null, so no Uri sends null
                                    // rather than an array holding null.
                                    filePathCallback.onReceiveValue(uploadUri == null ? null : uris);
                                    filePathCallback = null;
                                } else if (fileUploadCallback != null) {
                                    fileUploadCallback.onReceiveValue(uploadUri);
                                    fileUploadCallback = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {//选择图片
                            // Gallery: the content Uri is turned into a file path through the
                            // MediaStore DATA column, and that file is run through a_2's a before
                            // sending.
                            uploadUri = intent == null ? null : intent.getData();

                            if (filePathCallback != null ) {
                                try {
                                    // A null intent, an unresolved path or an a_2 error lands in
                                    // the catch, which answers null and clears the callback.
                                    Uri srcUri = intent.getData();
                                    a_2 compressor = new a_2(this);
                                    File destFile = new File(getFilePathFromUri(srcUri));
                                    File tmpFile = compressor.a(destFile);
                                    Uri[] uris = new Uri[1];
                                    uris[0] = Uri.fromFile(tmpFile);
                                    filePathCallback.onReceiveValue(uris);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    filePathCallback.onReceiveValue(null);
                                    filePathCallback = null;
                                }
                            }

                            // The single-Uri callback receives a file Uri built from the resolved
                            // path, or null if none.
                            if (filePathCallback == null && fileUploadCallback != null) {
                                String filePath = getFilePathFromUri(uploadUri);
                                fileUploadCallback.onReceiveValue(filePath == null ? null : Uri.fromFile(new File(filePath)));
                                fileUploadCallback = null;
                            }
                        }
                    } else {
                        // A cancelled or failed picker or camera answers null.
                        cancelFileChooser();
                    }
                }
                break;
            case LOGIN_REQUEST_CODE:
                // After a successful login, user info goes to the callback saved from the page's
                // request.
                if (RESULT_OK == resultCode) {
                    callJsWithUserInfo(jsCallbackName);
                }
                break;
            case 1001:
                {
                    // Runs for any result code; a cancelled scan has no scan extra and reports
                    // code 0.
                    handleCardScanResult(intent);
                }
                break;
        }

        // A share finished through the Message flow dismisses the dialog and tells the page
        // Messager.
        if (requestCode == msgCode) {
            if (shareDialog != null) {
                shareDialog.dismiss();
                shareDialog = null;
            }

            if (!StringUtils.isEmpty(pendingCallbackName)) {
                callJsWithResult(pendingCallbackName, "Messager");
                pendingCallbackName = null;
            }
        }
    }

    /**
     * Queries the single DATA column for the Uri; a null cursor or no rows gives null, and the
     * cursor is closed in finally either way.
     */
    private String getFilePathFromUri(Uri contentURI) {
        String result = null;
        String[] projections = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentURI, projections, null, null, null);
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                int columnIdx = cursor.getColumnIndex(projections[0]);
                result = cursor.getString(columnIdx);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Runs a script by loading a javascript: URL directly, not through loadUrl, so it is not
     * logged; e.g. dropOutGame() becomes javascript:dropOutGame().
     */
    public void executeJavaScript(String code) {
        String url = "javascript:" + code;
        webView.loadUrl(url);
    }

    private void callJsWithUserInfo(String jsMethod) {
        // The id and token come from the group_user preferences, both defaulting to 0 when absent.
        String userId = (String) SharedPrefsUtil.getValue("group_user", "user_id", (Object) "0");
        String apiToken = (String) SharedPrefsUtil.getValue("group_user", "user_api_token", (Object) "0");
        LogUtil.log("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>已经登录>>>userId:" + userId);
        try {
            // The id is encrypted with the key and IV from EncryptionConfig; if that throws, the
            // plain id is passed on.
            userId = EncryptUtil.encrypt(userId, EncryptionConfig.KEY, EncryptionConfig.IV);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.log("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>已经登录（加密）>>>userId:" + userId + ",jsMethod:" + jsMethod);
        callJsWithLoginInfo(jsMethod, userId, apiToken);
    }

    private void callJsWithLoginInfo(String jsMethod, String userId, String apiToken) {
        // Only a page of the app's own sites gets the shopper, through a plain function name.
        if (!WebViewUtil.isJsName(jsMethod) || !WebViewUtil.isAppUrl(webView.getUrl())) return;
        // Both values are passed as single-quoted strings, e.g. onUser('abc','tok').
        String jsLoginUrl = "javascript:" + jsMethod + "('" + userId + "','" + apiToken + "')";
        loadUrl(jsLoginUrl);
    }

    private void callJsWithResult(String jsMethod, String result) {
        // The page names the callback: only a plain function name is run.
        if (!WebViewUtil.isJsName(jsMethod.replaceFirst("\\(\\)$", ""))) return;
        // An empty result runs the name as given, e.g. onShare(); otherwise all parentheses are
        // stripped and the result passed as one quoted string, e.g. onAdd() with 0 becomes
        // javascript:onAdd('0').
        if (StringUtils.isEmpty(result)) {
            executeJavaScript(jsMethod);
        } else {
            jsMethod = jsMethod.replace("(", "").replace(")", "");
            String jsLoginUrl = "javascript:" + jsMethod + "('" + result + "')";
            loadUrl(jsLoginUrl);
        }
    }


    @Override
    public void onBackPressed() {
        // Goes back in WebView history first and finishes only when none is left.
        if (canWebGoBack()) {
            webGoBack();
        } else {
            finish();
        }
    }

    /**
     * Clears all cookies, session cookies, saved HTTP auth and form data. In preRelease it then
     * sets staging cookies on domains chosen by whether the starting URL names the app store host,
     * and syncs. Any exception, including a null url, is only printed.
     */
    private void initCookies() {
        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(this).clearUsernamePassword();
            WebViewDatabase.getInstance(this).clearFormData();
            if (AppConfig.environment.equals("preRelease")) {
                if (url.contains("app.store.example")) {
                    cookieManager.setCookie("app.store.example", "staging=true");
                    cookieManager.setCookie(".static.example", "cssstaging=true");
                } else {
                    cookieManager.setCookie(".store.example", "staging=true");
                    cookieManager.setCookie(".static.example", "cssstaging=true");
                }
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    private void addToCart(final String goodsId, final String num, final String callback, String goods_type, String p_source) {
        // The loading view is hidden again in both the response and the error path.
        showLoading();
        ApiManager.getInstance().addToCart(goodsId, num, goods_type, p_source, new ApiObserver() {
            @Override
            public void onNext(Object extra) {
                handleResponse((String) extra);
            }

            public void handleResponse(String extra) {
                hideLoading();

                // Starts as -1 so an empty response reports -1 to the page.
                String status = "-1";
                if (!StringUtils.isEmpty(extra)) {
                    try {
                        JSONObject json = new JSONObject(extra);
                        status = json.optString("status");

                        // Status 0: saves the session id and cart count, updates the tracker and
                        // shows a success toast; e.g.
                        // {"status":"0","data":{"session_id":"s","cart_num":3}} stores 3 and
                        // reports 0. Any other status shows the server's msg.
                        if ("0".equals(status)) {
                            SharedPrefsUtil.putValue("prefs_session_id", (Object) json.optJSONObject("data").optString("session_id"));

                            int count = json.optJSONObject("data").optInt("cart_num", 0);
                            SharedPrefsUtil.putValue("group_user", "user_cart_count", count);
                            UploadTracker.getInstance().setCartCount(count);
                            ToastUtil.showToast(R.string.add_bag_status_success);
                        } else {
                            ToastUtil.showToast(json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The callback gets whatever status was read, even when JSON parsing failed
                // partway.
                if (!StringUtils.isEmpty(callback))
                    callJsWithResult(callback, status);
            }

            @Override
            public void onError(Throwable e) {
                // A network or API error reports -1 to the page.
                super.onError(e);
                if (!StringUtils.isEmpty(callback))
                    callJsWithResult(callback, "-1");
                hideLoading();
            }
        });
    }

    private void openCardScanner() {
        // The scanner asks for no expiry, CVV or postal code, allows no manual entry, keeps the
        // app theme and hides its logo; the result comes back under 1001.
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false); // 过期时间
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false); // 安全码
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);  // postal code
        scanIntent.putExtra(CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE, LocaleUtils.getCurrentLocale()); // localization
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
        // 不允许手动输入bank card info
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        // true 不展示扫描框的logo
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra("debug_autoAcceptResult", true);
        startActivityForResult(scanIntent, 1001); // scan && return

    }

    private void handleCardScanResult(Intent intent) {
        // Builds {"code":1,"card":number} after a scan, or {"code":0,"card":""} otherwise, and
        // sends its text to jsCallbackName when set.
        JSONObject json = new JSONObject();
        int code = 0;
        String creditInfo = "";
        if (intent != null && intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            code = 1;
            creditInfo = scanResult.cardNumber;
        } else {
            LogUtil.log("jdoe", "Scan was canceled.");
        }
        try {
            json.put("code", code);
            json.put("card", creditInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("jdoe", "Scan_result=" + code);
        if (!StringUtils.isEmpty(jsCallbackName))
            callJsWithResult(jsCallbackName, json.toString());
    }
}
