package com.valvato.app.rosegal.mvvm.community.detail;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.viewmodel.CommunityViewModel;
import com.valvato.app.rosegal.viewmodel.ReviewViewModel;

import app.network.crypto.DecryptInterceptor;
import backend.BackendServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A post of the community feed opens its detail screen, which shows the post's text and author.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityBuyShowDetailActivityTest {

    private static BackendServer server;

    /** Before the application starts, so that its hosts point at the stand-in. */
    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void postDetailShowsThePost() throws Exception {
        RequestParam register = new RequestParam("v5_2.user.app_register");
        register.putDes("m_param", new JSONObject().put("email", "olga@example.com").put("password", "secret1").put("nickName", "Olga").toString());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/user.php").post(register.createRequestBody()).build();
        try (Response response = client.newCall(request).execute()) {
            UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(response.body().string(), UserInfoBean.class), "email", null);
        }
        new ReviewViewModel().writeReview("104", "The belt makes it", null, null, null, null, null, null, 5,
                false, 0, 0, 0, 0, 0, 0, null);
        settle();
        CommunityViewModel feed = new CommunityViewModel();
        feed.requestExploreList(1, 1);
        settle();
        String reviewId = feed.getExploreServerBean().getValue().getData().getReview_list().get(0).getReview_id();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityBuyShowDetailActivity.class).putExtra("BUYER_SHOW_ID", reviewId);
        CommunityBuyShowDetailActivity detail = Robolectric.buildActivity(CommunityBuyShowDetailActivity.class, intent).setup().visible().get();
        settle();
        View root = detail.getWindow().getDecorView();
        assertNotNull("the post's text is not shown", findText(root, "The belt makes it"));
        assertNotNull("the post's author is not shown", findText(root, "Olga"));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
