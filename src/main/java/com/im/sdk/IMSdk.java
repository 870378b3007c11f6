package com.im.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import com.im.sdk.bean.AccessTokenBean;
import com.im.sdk.bean.MessagesBean;
import com.im.sdk.bean.VisitorTypeBean;
import com.im.sdk.bean.website.WebSiteBean;
import com.im.sdk.intf.Callback;
import com.im.sdk.ui.browser.ImBrowserActivity;
import com.im.sdk.utils.IMUtilsKt;

/**
 * Entry of the IM customer-service SDK: the configuration given by the app (hosts, website,
 * visitor) and the state of the current chat session, read and written by the SDK classes.
 */
public class IMSdk {
    /** IM HTTP API host (oauth/accessToken, message, survey, visitor, webSite), ending with "/". */
    public static String API_HOST = "";
    /** File host (p/upload, p/check_upload), ending with "/". */
    public static String UPLOAD_HOST = "";
    /** AI self-service host. */
    public static String AI_HOST = "";
    public static String AI_VERSION;
    /** Host that serves uploaded files (p/web_download). */
    public static String baseUrl = "";
    /** socket.io server address. */
    public static String requestRoot = "";
    /** Authority of {@link com.im.sdk.bean.db.ImContentProvider}. */
    public static final String AUTHORITY = "com.rosegal.im.provider";
    public static int LOG_LEVEL = 0;
    public static boolean logEnabled;
    public static boolean isDebug;
    private static String logcatIp;
    private static String logcatTag;

    public static Context context;
    private static IMSdk sdk;

    // visitor and website
    public static String webSiteId;
    public static String email;
    public static String nickName;
    public static String referer;
    public static String language;
    public static String country;
    public static String countryCode;

    // current session
    public static String serviceAccessToken;
    public static String curSessionId;
    public static String skillId;
    public static String visitorName;
    public static String agentId;
    public static String agentName;
    public static String connectingTitle;
    public static CharSequence toolbarTitle;
    public static long routeTime;
    public static long historyStartTime;
    public static boolean isClosed;
    public static boolean isTalkEnded;
    public static boolean isChatDisabled;
    public static boolean sessionActive = true;
    public static final SdkState sdkState = new SdkState();

    public VisitorTypeBean visitorType;
    public WebSiteBean webSiteBean;
    public WebSiteBean.ImSdkBean imSdkTips = new WebSiteBean.ImSdkBean();
    public MessagesBean joinMessage;
    public AccessTokenBean accessTokenBean;
    public MessagesBean pendingMessage;
    public Object talkingTag;
    public Callback listener;
    public String customLanguage;
    /** Order numbers of the visitor that the order list offers to send. */
    public List<String> orderList;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class SdkState {
        public Object connection;
        public Object session;
    }

    private IMSdk() {
    }

    /**
     * Sets up the SDK for one visitor of one website; the chat screen finishes at once without it.
     */
    public static synchronized void init(Context ctx, String webSiteId, String email, String nickName) {
        context = ctx.getApplicationContext();
        IMSdk.webSiteId = webSiteId;
        IMSdk.email = email;
        IMSdk.nickName = nickName;
        if (sdk == null) {
            sdk = new IMSdk();
        }
    }

    public static boolean isInitialize() {
        return sdk != null;
    }

    public static IMSdk instance() {
        return sdk;
    }

    public List<String> getOrderList() {
        return orderList;
    }

    /** Chat is possible while the website is not closed. */
    public boolean isChatAvailable() {
        return !isClosed;
    }

    /** Ends the current session: its token, agent and visitor state are dropped. */
    public static synchronized void logout() {
        serviceAccessToken = null;
        curSessionId = null;
        agentId = null;
        agentName = null;
        visitorName = null;
        toolbarTitle = null;
        historyStartTime = 0;
        if (sdk != null) {
            sdk.visitorType = null;
            sdk.accessTokenBean = null;
            sdk.joinMessage = null;
            sdk.pendingMessage = null;
            sdk.talkingTag = null;
        }
    }

    public static void postMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayedMain(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static String getString(Context ctx, int resId, Object... args) {
        return (ctx != null ? ctx : context).getString(resId, args);
    }

    /** Opens a link of a chat message in the SDK's browser screen. */
    public static void startBrowserView(Context ctx, String url) {
        ImBrowserActivity.startActivity(ctx, null, url, "");
    }

    public static String getNotifyChannel() {
        return IMUtilsKt.getNotificationChannel(context);
    }

    public static String getLogcatIp() {
        return logcatIp;
    }

    public static String getLogcatTag() {
        return logcatTag;
    }
}
