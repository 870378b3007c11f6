/*
 * Sends the SDK's HTTP calls to the chat server and turns each reply into updates on the shared
 * IMSdk instance and event codes passed to an IMSendEvent. Most requests go through postJson: a
 * JSON body is posted asynchronously, and the reply is parsed by an anonymous OkHttpCallback
 * subclass, whose type argument chooses the bean type. Replies are chained: website info leads to
 * the website init request, and a visitor access token leads to a socket connect or a visitor
 * status check. An image goes from a compressed copy to a check, then an upload if the server
 * needs one, and then a file message sent through sendEvent. Most failures retry the same request
 * 3000 ms later through IMSdk.postDelayedMain, while email and file failures are reported once
 * instead.
 */
package com.im.sdk.http;

import android.os.Build;
import android.provider.Settings;

import com.im.sdk.IMEventListener;
import com.im.sdk.IMSdk;
import com.im.sdk.IMSdkService;
import com.im.sdk.bean.CheckVisitorSurveyBean;
import com.im.sdk.bean.EvaluateBean;
import com.im.sdk.bean.FileExistBean;
import com.im.sdk.bean.InitWebSiteBean;
import com.im.sdk.bean.SendEmailBean;
import com.im.sdk.bean.accesstoken.AccessTokenBean;
import com.im.sdk.bean.accesstoken.DataBean;
import com.im.sdk.bean.visitor.VisitorTypeBean;
import com.im.sdk.bean.visitor.VisitorTypeDataBean;
import com.im.sdk.bean.website.WebSiteBean;
import app.utils.LogUtil;
import com.im.sdk.socket.IMSendEvent;
import com.im.sdk.utils.FileToByteUtil;
import com.im.sdk.utils.ImageUtil;
import com.im.sdk.utils.MD5Util;
import com.im.sdk.utils.MultipartBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP requests of the IM SDK
 */
public class HttpEngine implements IMHttpRequest {

    /**
     * Client shared by every request. The constructor replaces a null argument with a default
     * client, and close() cancels all of its queued and running calls.
     */
    OkHttpClient httpClient;

    /**
     * Receives the numeric event codes and beans that this class produces, and sends chat messages
     * for file uploads. Each callback checks it for null before use, so a null sendEvent silences
     * events; close() calls it without a check.
     */
    IMSendEvent sendEvent;

    /**
     * Passes a null client, so the other constructor builds the default one.
     */
    public HttpEngine(IMSendEvent sendEvent) {
        this(null, sendEvent);
    }

    public HttpEngine(OkHttpClient httpClient, IMSendEvent sendEvent) {
        this.httpClient = httpClient;
        this.sendEvent = sendEvent;

        // Default client
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // IMSdk.debugEnabled is read only once, when the engine is built, so turning it on
            // later adds no logging to this client.
            if (IMSdk.debugEnabled) {
                // Log requests
                builder.addInterceptor(new NetLoggingInterceptor(IMSdk.debugEnabled));
            }
            // Connect and read timeouts are each set to 15 seconds. Only the default client gets
            // them; a caller-supplied client keeps its own settings.
            this.httpClient = builder.connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Treats any URL containing "http" anywhere as absolute. For example, "api/v1.0/webSite"
     * becomes IMSdk.baseUrl + "api/v1.0/webSite", while file URLs built from IMSdk.fileBaseUrl
     * pass through unchanged when that base contains "http".
     */
    String resolveUrl(String url) {
        if (!url.contains("http")) {
            return IMSdk.baseUrl + url;
        }
        return url;
    }

    /**
     * Post with json
     * @param url
     * @param json
     * @param callback
     */
    protected void postJson(String url, String json, Callback callback) {
        // Both constructors assign a client, so this throws only if the package-visible field is
        // later set to null.
        if (httpClient == null) {
            throw new IllegalStateException("Please call IMConnectionManager.initConnection");
        }
        String jsonUrl = resolveUrl(url);
        Request.Builder builder = new Request.Builder();
        // Every JSON request carries the same headers. The User-Agent is the device model,
        // "/Android/", and the OS release string.
        builder.addHeader("Content-Type", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("User-Agent", Build.MODEL + "/Android/" + Build.VERSION.RELEASE)
                .url(jsonUrl)
                .post(
                        RequestBody.create(MediaType.parse("application/json"), json)
                );
        // enqueue returns at once. The reply is handled later by the OkHttpCallback, which parses
        // the body into its bean type and posts onSuccess or onFailure through IMSdk.postMain.
        Call call = httpClient.newCall(builder.build());
        call.enqueue(callback);
    }

    /**
     * Request App website info
     */
    @Override
    public void requestWebsiteInfo() {
        // The JSON text stays null if building the object throws.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject()
                    .put("accessToken", IMSdk.instance().getAppAccessToken())
                    .put("type", "GetWebSiteFacade")
                    .put("webSiteId", IMSdk.instance().webSiteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = null;
        if (jsonObject != null) {
            json = jsonObject.toString();
        }
        LogUtil.d("HttpEngine>>>requestWebsiteInfo:" + json);

        // The same webSite endpoint also serves requestInitWebSite; the server tells the two apart
        // by the "type" field.
        postJson("api/v1.0/webSite", json, new OkHttpCallback<WebSiteBean>() {

            @Override
            public void onSuccess(WebSiteBean webSiteBean) {
                handleWebSiteBean(webSiteBean);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("HttpEngine>>>onFailure:" + e);
                // Each failure schedules one more identical attempt 3000 ms later, so the request
                // repeats until a successful reply arrives.
                IMSdk.postDelayedMain(new Runnable() {
                    @Override
                    public void run() {
                        requestWebsiteInfo();
                    }
                }, 3000);
            }

            void handleWebSiteBean(WebSiteBean webSiteBean) {
                LogUtil.d("HttpEngine>>>WebSiteBean:" + webSiteBean);
                // Only a reply whose success flag is set is stored. Any other reply takes the same
                // delayed retry as a transport failure.
                if (webSiteBean.success) {
                    IMSdk.instance().webSiteBean = webSiteBean;
                    // Records when the website info was last fetched, in milliseconds since the
                    // epoch.
                    IMSdk.webSiteInfoTime = System.currentTimeMillis();
                    try {
                        // The nested path can hit a null at any level. The catch keeps that from
                        // failing the whole reply, and chatSurvey then keeps its previous value.
                        IMSdk.instance().chatSurvey = webSiteBean.data.survey.chat_survey.IM_SDK;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (sendEvent != null) {
                        // Event 124 hands the stored bean to listeners before the init request
                        // goes out.
                        sendEvent.sendEventSuccess(124, webSiteBean);
                    }

                    // The init request is sent only after website info succeeds, so
                    // requestInitWebSite always follows a stored webSiteBean when reached from
                    // here.
                    requestInitWebSite(webSiteBean);
                } else {
                    onFailure(new Exception("request WebSiteBean failure"));
                }
            }
        });
    }

    /**
     * Choose a question; requests a visitor access token
     * @param skillId string
     * @param question string
     */
    @Override
    public void questionChoose(String skillId, String question) {
        // Choosing a question is the same call as asking for a visitor token with that skill and
        // question.
        requestAccessToken(skillId, question);
    }

    /**
     * Request visitor access token
     * @param skillId string
     * @param question string
     */
    @Override
    public void requestAccessToken(final String skillId, final String question) {
        // Each survey entry is "label|answer". For example, question "Refund" gives "How can we
        // help you?|Refund". The first entry has nothing after its bar.
        final String en = "New question|";
        final String eh = "How can we help you?|";
        final String eq = "Email Address*|";
        final String ep = "What is your name?*|";
        try {
            JSONArray array = new JSONArray();
            // The order is fixed: new-question marker, question, email, name. Java string
            // concatenation turns a null email or name into the text "null", as in "Email
            // Address*|null".
            array.put(en).put(eh+question).put(eq+IMSdk.instance().email).put(ep+IMSdk.instance().name);

            JSONObject jsonObject = new JSONObject()
                    .put("accessToken", IMSdk.instance().getAppAccessToken())
                    .put("type", "GetVisitorToken")
                    .put("name", IMSdk.instance().name)
                    .put("email", IMSdk.instance().email)
                    .put("skillId", skillId)
                    .put("webSiteId", IMSdk.instance().webSiteId)
                    .put("referer", IMSdk.referer)
                    .put("prechat_survey", array);
            LogUtil.d("HttpEngine>>>requestAccessToken:" + jsonObject);
            // The reply is parsed as AccessTokenBean and handled on the callback's posted thread.
            postJson("api/v1.0/oauth/accessToken", jsonObject.toString(), new OkHttpCallback<AccessTokenBean>(){

                @Override
                public void onSuccess(AccessTokenBean accessTokenBean) {
                    handleAccessToken(accessTokenBean);
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtil.d("HttpEngine>>>onFailure:" + e);
                    LogUtil.e("HttpEngine>>>onFailure:" + e.getMessage());
                    // The retry reuses the captured skillId and question, so a repeat sends the
                    // same question even if IMSdk fields change in between.
                    IMSdk.postDelayedMain(new Runnable() {
                        @Override
                        public void run() {
                            requestAccessToken(skillId, question);
                        }
                    }, 3000);
                }

                void handleAccessToken(AccessTokenBean accessTokenBean) {
                    LogUtil.d("HttpEngine>>>AccessTokenBean:" + accessTokenBean);
                    // A null bean, a cleared success flag and a null data field all fall through
                    // to the failure call at the end, which retries after 3000 ms.
                    if (accessTokenBean != null && accessTokenBean.success) {
                        DataBean data = accessTokenBean.data;
                        // These are stored before data is checked. A later 4011 reply in
                        // requestVisitorType re-requests a token from the stored skillId and
                        // question.
                        IMSdk.instance().accessTokenBean = accessTokenBean;
                        IMSdk.instance().skillId = skillId;
                        IMSdk.instance().question = question;
                        if (data != null) {
                            // The session id goes both into the session holder and into the
                            // curSessionId field, so both sources match after a successful reply.
                            IMSdk.instance().sessionHolder.setCurSessionId(data.curSessionId);
                            //Visitor access token
                            IMSdk.instance().visitorAccessToken = data.accessToken;
                            //Session id
                            IMSdk.instance().curSessionId = data.curSessionId;
                            //Visitor name
                            IMSdk.instance().visitorName = data.visitorName;
                            // When the service runs, a disconnected socket is connected. Only an
                            // already connected socket leads straight to the visitor status check
                            // from here.
                            if (IMSdkService.isStarted()) {
                                LogUtil.d("HttpEngine>>>IMSdkService  started:");
                                if (!IMSdk.isSocketConnect()) {
                                    /*
                                    Socket connect
                                     */
                                    IMSdk.socketConnect();
                                } else {
                                    /**
                                     * Request visitor type
                                     */
                                    requestVisitorType();
                                }
                            } else {
                                // When the service has not started, the token is stored and the
                                // default notification callback is set, but no socket connect or
                                // status check is made here.
                                LogUtil.d("HttpEngine>>>IMSdkService not started:");
                                IMSdkService.setDefaultCallback(IMSdk.instance().getContext(), IMSdk.instance().getNotifyCallback());
                                LogUtil.d("Service setDefaultCallback");
                            }
                            // Returning here keeps a handled reply from reaching the failure retry
                            // below.
                            return;
                        }

                    }
                    onFailure(new Exception("request AccessToken failure"));
                }
            });
        } catch (JSONException e) {
            // If building the body throws, no request is sent and no retry is scheduled.
            e.printStackTrace();
        }
    }

    /**
     * Request visitor status
     */
    @Override
    public void requestVisitorType() {
        // This call uses the service access token, while the website, evaluate and survey-check
        // calls use the app access token.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject()
                    .put("accessToken", IMSdk.instance().getServiceAccessToken())
                    .put("type", "checkVisitorStatus")
                    .put("curSessionId", IMSdk.instance().getCurSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = null;
        if (jsonObject != null) {
            json = jsonObject.toString();
        }
        LogUtil.d("HttpEngine>>>requestVisitorType:" + json);
        // The reply is parsed as VisitorTypeBean. A transport or parse failure retries this same
        // request after 3000 ms.
        postJson("api/v1.0/visitor", json, new OkHttpCallback<VisitorTypeBean>() {

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("HttpEngine>>>onFailure:" + e);
                IMSdk.postDelayedMain(new Runnable() {
                    @Override
                    public void run() {
                        requestVisitorType();
                    }
                }, 3000);
            }

            @Override
            public void onSuccess(VisitorTypeBean visitorTypeBean) {
                handleVisitorType(visitorTypeBean);
            }

            void handleVisitorType(VisitorTypeBean visitorTypeBean) {
                LogUtil.d("HttpEngine>>>VisitorTypeBean:" + visitorTypeBean);
                if (visitorTypeBean != null && visitorTypeBean.success) {
                    if (visitorTypeBean != null) {
                        VisitorTypeDataBean data = visitorTypeBean.data;
                        if (data != null) {
                            // Register unless the status is 1 or 2
                            if (data.status != 1 &&
                                    data.status != 2) {
                                // Registration happens on every successful reply whose status is
                                // neither 1 nor 2 (for example 0 or 3), whether or not the agent
                                // changed.
                                if (sendEvent != null) {
                                    sendEvent.register();
                                }
                            }
                            // agentId and agentName are overwritten on every successful reply that
                            // has data, even when the stored bean below is left unchanged.
                            IMSdk.instance().agentId = data.agentId;
                            IMSdk.instance().agentName = data.agentName;
                        }
                    }

                    // The stored bean is replaced and event 126 is sent only when nothing is
                    // stored yet or the agent id differs. With a stored "a1" and a new "a1"
                    // nothing happens. With a stored "a1" and a new null, !"a1".equals(null) is
                    // true, so the event fires. When both are null and a bean is stored, nothing
                    // happens.
                    VisitorTypeBean storedBean = IMSdk.instance().visitorTypeBean;
                    Object oldAgentId = storedBean == null || storedBean.data == null ? null : storedBean.data.agentId;
                    Object newAgentId = visitorTypeBean.data == null ? null : visitorTypeBean.data.agentId;
                    if (storedBean == null
                            || (oldAgentId == null ? newAgentId != null : !oldAgentId.equals(newAgentId))) {
                        IMSdk.instance().visitorTypeBean = visitorTypeBean;

                        if (sendEvent != null) {
                            sendEvent.sendEventSuccess(126, visitorTypeBean);
                        }
                    }
                } else if (visitorTypeBean.error != null &&
                        // Error 4011: request a new access token
                        visitorTypeBean.error.code == 4011) {
                    // A 4011 error does not retry the status check. It asks for a new access token
                    // 3000 ms later from the stored skillId and question, and a token reply can
                    // lead back here.
                    IMSdk.postDelayedMain(new Runnable() {
                        public void run() {
                            requestAccessToken(IMSdk.instance().skillId, IMSdk.instance().question);
                        }
                    }, 3000);
                } else {
                    // Any other unsuccessful reply retries the status check after 3000 ms.
                    onFailure(new Exception("request VisitorType failure"));
                }

            }
        });
    }

    /**
     * Request history send to email
     * @param email string
     */
    @Override
    public void requestHistoryToEmail(String email) {
        try {
            // The survey endpoint serves this request, the evaluation and the survey check; the
            // "type" field selects the action.
            JSONObject jsonObject = new JSONObject()
                    .put("type", "sendMsgToEmail")
                    .put("accessToken", IMSdk.instance().getServiceAccessToken())
                    .put("curSessionId", IMSdk.instance().getCurSessionId())
                    .put("email", email);
            String json = jsonObject.toString();
            LogUtil.d("HttpEngine>>>requestHistoryToEmail:" + json);
            postJson("api/v1.0/survey", json, new OkHttpCallback<SendEmailBean>() {

                @Override
                public void onSuccess(SendEmailBean sendEmailBean) {
                    handleSendEmail(sendEmailBean);
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtil.d("HttpEngine>>>onFailure:" + e);
                    // Email failures are not retried. They are reported once as event 128, with a
                    // null second argument and the exception.
                    if (sendEvent != null) {
                        sendEvent.sendEventFailure(128, null, e);
                    }
                }

                void handleSendEmail(SendEmailBean sendEmailBean) {
                    LogUtil.d("HttpEngine>>>SendEmailBean:" + sendEmailBean);
                    // Success requires a non-null bean whose isSuccess() is true; anything else is
                    // reported as a failure of event 128.
                    if (sendEmailBean != null && sendEmailBean.isSuccess()) {
                        if (sendEvent != null) {
                            sendEvent.sendEventSuccess(128, sendEmailBean);
                        }
                    } else {
                        onFailure(new Exception("request SendEmailBean failure"));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check file exist
     * @param file file
     * @param msgId string
     */
    @Override
    public void checkFileExist(File file, String msgId) {
        // With a null listener, every error from the check, upload and send goes to sendEvent as
        // event 127.
        checkFileExist(file, msgId, null);
    }

    /**
     * Check file exist
     * @param file file
     * @param msgId msgId
     * @param eventListener eventListener
     */
    @Override
    public void checkFileExist(File file, String msgId, final IMEventListener eventListener) {
        //Compress file
        final File outputFile = ImageUtil.compressImage(file, 1080, 1920);
        // Everything after this works on outputFile, the result of ImageUtil.compressImage. The
        // check, the upload and the sent message all use that file rather than the one passed in.
        LogUtil.d("UploadFile>>>>outputFile:" + outputFile);
        JSONObject jsonObject = new JSONObject();
        try {
            // filechunksize equals filesize, and filemd5 is the hash of the compressed file.
            // creator is the device's Settings.Secure.ANDROID_ID value.
            jsonObject.put("data", new JSONObject()
                            .put("filename", outputFile.getName())
                            .put("filesize", outputFile.length())
                            .put("filechunksize", outputFile.length())
                            .put("filemd5", MD5Util.getMd5ByFile(outputFile))
                            .put("creator",
                                    Settings.Secure.getString(
                                            IMSdk.instance().getContext().getContentResolver(),
                                            Settings.Secure.ANDROID_ID))
                            .put("filepath", outputFile.getPath())
            );
        } catch (JSONException e) {
            // Whatever was built before the exception is still posted; if the inner object failed,
            // the body carries no "data" field.
            e.printStackTrace();
            LogUtil.d("UploadFile>>>>JSONException:" + e.getMessage());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.d("UploadFile>>>>FileNotFoundException:" + e.getMessage());
        }
        String json = jsonObject.toString();
        LogUtil.d("UploadFile>>>checkFileExist:" + json);
        // The file base URL is added here before postJson. resolveUrl leaves it unchanged when it
        // contains "http".
        postJson(IMSdk.fileBaseUrl+"p/check_upload", json, new OkHttpCallback<FileExistBean>() {

            @Override
            public void onFailure(Exception e) {
                // File errors are not retried. They go to the caller's listener when one was
                // given, and otherwise to sendEvent, both as code 127 with the message id.
                LogUtil.d("UploadFile>>>onFailure:" + e);
                if (eventListener != null) {
                    eventListener.onError(127, msgId, e);
                } else if (sendEvent != null) {
                    sendEvent.sendEventFailure(127, msgId, e);
                }
            }

            @Override
            public void onSuccess(FileExistBean fileExistBean) {
                handleFileExist(fileExistBean);
            }

            void handleFileExist(FileExistBean fileExistBean) {
                LogUtil.d("UploadFile>>>FileExistBean:" + fileExistBean);
                if (fileExistBean != null && fileExistBean.isSuccess()) {
                    LogUtil.d("UploadFile>>>FileExistBean:" + fileExistBean);
                    FileExistBean.DataBean data = fileExistBean.getData();
                    if (data != null) {
                        LogUtil.d("UploadFile>>>FileExistBean:" + fileExistBean);
                        // Status 0 means the file must be uploaded before sending. Status 1 means
                        // it can be sent at once using the returned id. Any other status is
                        // reported as a failure.
                        if (data.getStatus() == 0) {
                            LogUtil.d("UploadFile>>>FileExistBean:" + fileExistBean);
                            /**
                             * Upload and send file message
                             */
                            try {
                                // The upload's JSON part sets "plat" to an empty string and gives
                                // "curpos" as the full file length, next to the id the check
                                // returned.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("plat", "");
                                jsonObject.put("data", new JSONObject().put("_id", fileExistBean.getData().get_id()).put("curpos", outputFile.length()));
                                String json = jsonObject.toString();
                                uploadFile(json, msgId, outputFile, eventListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An error while building the upload metadata is reported through
                                // the same 127 path as a failed check.
                                onFailure(e);
                            }
                        } else if (data.getStatus() == 1) {
                            /**
                             * Send file message
                             */
                            sendFileMessage(fileExistBean, msgId, outputFile, eventListener);
                        } else {
                            /**
                             * Check file failure
                             */
                            onFailure(new Exception("Check file failure."));
                        }
                    } else {
                        // A successful reply with no data is treated like a failed check.
                        onFailure(new Exception("Check file failure."));
                    }
                } else {
                    /**
                     * Check file failure
                     */
                    onFailure(new Exception("Check file failure."));
                }
            }
        });
    }

    /**
     * Send file message
     * @param fileExistBean  FileExistBean
     * @param msgId msgId
     * @param outputFile File
     * @param listener listener
     */
    void sendFileMessage(FileExistBean fileExistBean, String msgId, final File outputFile, IMEventListener listener) {
        // The message body is the file id wrapped in a tag. For example, id "abc" gives
        // "[FJ:abc]". The attachment array carries the details.
        try {
            LogUtil.d("UploadFile>>>msgid:" + msgId + ",fileName:" + outputFile.getName() + ",FileExistBean:" + fileExistBean);
            String fjid = fileExistBean.getData().get_id();
            String body = "[FJ:" + fjid + "]";

            // The thumbnail is the whole file, base64-encoded as a JPEG data URL. Width, height
            // and type are fixed strings here, whatever the image's real size.
            JSONArray array = new JSONArray().put(
                    new JSONObject().put("id", fjid)
                            .put("name", outputFile.getName())
                            .put("thumbnail", "data:image/jpeg;base64," + FileToByteUtil.fileToBase64(outputFile))
                            .put("width", "100")
                            .put("height", "100")
                            .put("type", "image/jpeg")
            );
            // The message goes out through sendEvent with the caller's listener. The listener's
            // error path is used only when building the message throws.
            if (sendEvent != null) {
                sendEvent.sendMessage(body, msgId, array, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, such as from reading the file for base64, goes to the listener
            // if given, and otherwise to sendEvent as 127.
            if (listener != null) {
                listener.onError(127, msgId, e);
            } else if (sendEvent != null) {
                sendEvent.sendEventFailure(127, msgId, e);
            }
        }
    }

    @Override
    public void uploadFile(String content, String msgId, File file) {
        // With a null listener, upload errors go to sendEvent.
        uploadFile(content, msgId, file, null);
    }

    /**
     * Upload file
     * @param content file json string
     * @param msgId msgId string
     * @param file File
     * @param eventListener IMEventListener
     */
    @Override
    public void uploadFile(String content, final String msgId, final File file, final IMEventListener eventListener) {
        LogUtil.d("UploadFile>>>content:" + content + ",msgid:" + msgId + ",file:" + file);
        String url = IMSdk.fileBaseUrl+"p/upload";
        // The file is sent as raw octet-stream bytes inside a multipart form.
        RequestBody body1 = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The form has two parts: "jsonData" with the metadata string and "data" with the file
        // bytes. Both are named in their Content-Disposition headers.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"jsonData\""), RequestBody.create(null, content))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"data\"; filename=" + file.getName()), body1)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // This request bypasses postJson, so it gets no resolveUrl and none of the JSON headers;
        // the URL must already be absolute.
        OkHttpClient client = this.httpClient;
        client.newCall(request).enqueue(new OkHttpCallback<FileExistBean>() {

            @Override
            public void onSuccess(FileExistBean fileExistBean) {
                handleFileExist(fileExistBean);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("UploadFile>>>onFailure:" + e);
                if (eventListener != null) {
                    eventListener.onError(127, msgId, e);
                } else if (sendEvent != null) {
                    sendEvent.sendEventFailure(127, msgId, e);
                }
            }

            void handleFileExist(FileExistBean fileExistBean) {
                // After an upload, only a successful reply with status 1 leads to sending the
                // message. A successful reply with any other status, or an unsuccessful reply,
                // ends in the 127 failure path.
                if (fileExistBean.isSuccess()) {
                    LogUtil.d("UploadFile>>>FileExistBean:" + fileExistBean);
                    if (fileExistBean.getData().getStatus() == 1) {
                        // When the upload comes from checkFileExist, this file is the compressed
                        // copy, so the thumbnail matches what was uploaded.
                        sendFileMessage(fileExistBean, msgId, file, eventListener);
                        return;
                    }
                }
                onFailure(new Exception("Upload file failure."));
            }
        });
    }

    /**
     * Request evaluate
     * @param comment string
     * @param isSolve boolean
     * @param score int
     */
    @Override
    public void requestEvaluate(String comment, boolean isSolve, int score) {
        // Scores 1 to 4 get their own labels. Any other value, including 0, negatives or numbers
        // above 5, maps to "5(Excellent)". The raw score still goes out as csat, so a score of 0
        // sends that label with csat 0.
        String serviceRating;
        switch (score) {
            case 1:
                serviceRating = "1(Bad)";
                break;
            case 2:
                serviceRating = "2(Need Improvements)";
                break;
            case 3:
                serviceRating = "3(Average)";
                break;
            case 4:
                serviceRating = "4(Good)";
                break;
            default:
                serviceRating = "5(Excellent)";
        }
        JSONArray array = new JSONArray();
        // Each entry again uses the "label|answer" form. The solved flag becomes "Yes" or "No".
        array.put("Service Rating*|"+serviceRating);
        array.put("Did we resolve your issues in this chat session?*|"+(isSolve ? "Yes" : "No"));
        // Only an exactly empty comment is left out. A null comment fails the equals check and is
        // appended as the text "null".
        if (!"".equals(comment)) {
            array.put("Please share us your feedback to help us escalate our service.(Not required)|"+comment);
        }
        // The built array is passed on, so retries in the other overload resend it without
        // rebuilding.
        requestEvaluate(array, score);
    }

    /**
     * Request evaluate
     * @param jsonArray JSONArray
     * @param score int
     */
    @Override
    public void requestEvaluate(final JSONArray jsonArray, final int score) {
        try {
            // "csat" carries the numeric score next to the text survey. The app access token
            // authorises this request.
            JSONObject jsonObject = new JSONObject()
                    .put("survey", jsonArray)
                    .put("type", "postchat")
                    .put("curSessionId", IMSdk.instance().getCurSessionId())
                    .put("csat", score)
                    .put("accessToken", IMSdk.instance().getAppAccessToken());
            String json = jsonObject.toString();
            LogUtil.d("HttpEngine>>>requestEvaluate:" + json);
            postJson("api/v1.0/survey", json, new OkHttpCallback<EvaluateBean>() {

                @Override
                public void onSuccess(EvaluateBean evaluateSurveyBean) {
                    handleEvaluate(evaluateSurveyBean);
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtil.d("HttpEngine>>>onFailure:" + e);
                    // Failures and unsuccessful replies retry with the same captured array and
                    // score after 3000 ms.
                    IMSdk.postDelayedMain(new Runnable() {
                        @Override
                        public void run() {
                            requestEvaluate(jsonArray, score);
                        }
                    }, 3000);
                }

                void handleEvaluate(EvaluateBean evaluateSurveyBean) {
                    LogUtil.d("HttpEngine>>>EvaluateBean:" + evaluateSurveyBean.toString());
                    if (evaluateSurveyBean != null && evaluateSurveyBean.isSuccess()) {
                        if (sendEvent != null) {
                            // Event 130 carries the evaluation reply to listeners.
                            sendEvent.sendEventSuccess(130, evaluateSurveyBean);
                        }
                    } else {
                        onFailure(new Exception("request Evaluate failure."));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request visitor survey
     */
    @Override
    public void requestCheckVisitorSurvey() {
        try {
            // Uses the app access token and the current session id, like the evaluation request.
            JSONObject jsonObject = new JSONObject()
                    .put("type", "checkVisitorSurvey")
                    .put("curSessionId", IMSdk.instance().getCurSessionId())
                    .put("accessToken", IMSdk.instance().getAppAccessToken());
            String json = jsonObject.toString();
            LogUtil.d("HttpEngine>>>requestCheckVisitorSurvey:" + json);
            postJson("api/v1.0/survey", json, new OkHttpCallback<CheckVisitorSurveyBean>() {

                @Override
                public void onSuccess(CheckVisitorSurveyBean checkVisitorSurveyBean) {
                    handleCheckVisitorSurvey(checkVisitorSurveyBean);
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtil.d("HttpEngine>>>onFailure:" + e);
                    // Transport or parse failures retry this check after 3000 ms.
                    IMSdk.postDelayedMain(new Runnable() {
                        @Override
                        public void run() {
                            requestCheckVisitorSurvey();
                        }
                    }, 3000);
                }

                void handleCheckVisitorSurvey(CheckVisitorSurveyBean checkVisitorSurveyBean) {
                    LogUtil.d("HttpEngine>>>CheckVisitorSurveyBean:" + checkVisitorSurveyBean);
                    // Any non-null parsed reply counts as a result; its success flag is not
                    // checked. Event 129 passes it on as received.
                    if (checkVisitorSurveyBean != null) {
                        if (sendEvent != null) {
                            sendEvent.sendEventSuccess(129, checkVisitorSurveyBean);
                        }
                    } else {
                        onFailure(new Exception("request VisitorType failure"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request website initialisation
     * @param webSiteBean WebSiteBean
     */
    @Override
    public void requestInitWebSite(final WebSiteBean webSiteBean) {
        JSONObject jsonObject = null;
        try {
            // The body differs from requestWebsiteInfo only in its "type" value.
            jsonObject = new JSONObject()
                    .put("accessToken", IMSdk.instance().getAppAccessToken())
                    .put("type", "InitWebSite")
                    .put("webSiteId", IMSdk.instance().webSiteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = null;
        if (jsonObject != null) {
            json = jsonObject.toString();
        }
        LogUtil.d("HttpEngine>>>requestInitWebSite:" + json);

        postJson("api/v1.0/webSite", json, new OkHttpCallback<InitWebSiteBean>() {

            @Override
            public void onSuccess(InitWebSiteBean initWebSiteBean) {
                handleInitWebSite(initWebSiteBean);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("HttpEngine>>>onFailure:" + e);
                // The retry resends the same webSiteBean each time, 3000 ms later.
                IMSdk.postDelayedMain(new Runnable() {
                    @Override
                    public void run() {
                        requestInitWebSite(webSiteBean);
                    }
                }, 3000);
            }

            void handleInitWebSite(InitWebSiteBean initWebSiteBean) {
                LogUtil.d("HttpEngine>>>WebSiteBean:" + initWebSiteBean);

                if (initWebSiteBean != null && initWebSiteBean.getData() != null) {
                    // The closed flag is updated only when the reply has data. Otherwise the value
                    // already held by IMSdk decides the branch below.
                    IMSdk.instance().webSiteClosed = initWebSiteBean.getData().isIsClosed();
                }

                // Event 131 is sent either way. A closed site is a failure with null bean and null
                // exception, and an open site is a success carrying the init reply.
                if (IMSdk.instance().webSiteClosed) {
                    if (sendEvent != null) {
                        //Service inaccessible
                        sendEvent.sendEventFailure(131, null, null);
                    }
                } else {
                    if (sendEvent != null) {
                        sendEvent.sendEventSuccess(131, initWebSiteBean);
                    }
                }
            }
        });
    }

    @Override
    public void close() throws IOException {
        // Cancelling affects only OkHttp calls. Runnables already scheduled through
        // postDelayedMain are not OkHttp calls and are untouched. Cancelled calls report through
        // onFailure, so methods that retry schedule one more attempt.
        httpClient.dispatcher().cancelAll();
        sendEvent.close();
    }
}
