package com.valvato.app.rosegal.mvvm.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import com.valvato.app.rosegal.remote.config.RequestParam;

import app.network.crypto.DecryptInterceptor;
import backend.BackendServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the account tests share: a shopper's calls to the backend stand-in (as the app sends them),
 * signing a registered shopper in through the app's session, and running the main looper while
 * the screens' requests answer.
 */
public final class Shopper {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();

    private Shopper() {
    }

    /** Posts one m_action with its m_param to user.php (or another script) and answers the decrypted body. */
    public static JSONObject call(BackendServer server, String script, String action, JSONObject param) throws Exception {
        RequestParam params = new RequestParam(action);
        params.putDes("m_param", param.toString());
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/" + script).post(params.createRequestBody()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Posts as the app's session does: its api_token and session_id go with the param (signed-in shopper or guest). */
    public static JSONObject callAsApp(BackendServer server, String script, String action, JSONObject param) throws Exception {
        return call(server, script, action,
                param.put("session_id", UserSessionHelper.getSessionId()).put("api_token", UserSessionHelper.getApiToken()));
    }

    /** Registers a shopper on the backend and signs the app's session in as that shopper. */
    public static void signIn(BackendServer server, String email, String password) throws Exception {
        signIn(server, new JSONObject().put("email", email).put("password", password));
    }

    /** Registers a shopper with the register form's fields (email, password, nickName, year...) and signs them in. */
    public static void signIn(BackendServer server, JSONObject account) throws Exception {
        JSONObject answer = call(server, "user.php", "v5_2.user.app_register", account);
        UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(answer.toString(), UserInfoBean.class), "email", null);
    }

    /** The backend's profile of the signed-in shopper. */
    public static JSONObject profile(BackendServer server) throws Exception {
        return call(server, "user.php", "v3_2.user.get_users_info_by_token", new JSONObject().put("api_token", UserSessionHelper.getApiToken()));
    }

    /** The app's click guards are static and outlive one test's clock: each test starts with none. */
    public static void clearClickGuards() throws ReflectiveOperationException {
        Field last = com.valvato.app.rosegal.util.FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper while the screen's background requests answer. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
