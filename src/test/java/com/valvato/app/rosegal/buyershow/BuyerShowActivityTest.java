package com.valvato.app.rosegal.buyershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.community.explore.ExploreServerBean;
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

/**
 * A review with text written through the backend shows in the community feed; its like button
 * likes it on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerShowActivityTest {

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
    public void writtenReviewShowsInTheFeedAndIsLiked() throws Exception {
        signUp(server);
        ReviewViewModel writer = new ReviewViewModel();
        writer.writeReview("201", "Great everyday shirt", null, null, null, null, null, null, 4,
                false, 0, 0, 0, 0, 0, 0, null);
        settle();
        assertNotNull(writer.getReviewResultBean().getValue());

        BuyerShowActivity feed = Robolectric.buildActivity(BuyerShowActivity.class).setup().visible().get();
        settle();
        View root = feed.getWindow().getDecorView();
        View post = findText(root, "Great everyday shirt");
        assertNotNull("the feed does not show the review", post);

        View item = post;
        while (item.findViewById(R.id.like_text_view) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.like_text_view).performClick();
        settle();

        CommunityViewModel community = new CommunityViewModel();
        community.requestExploreList(1, 1);
        settle();
        ExploreServerBean.DataBean.ImgInfoBean shown = community.getExploreServerBean().getValue().getData().getReview_list().get(0);
        assertEquals("Great everyday shirt", shown.getContent());
        assertEquals(1, shown.isIs_like());
    }

    private static void signUp(BackendServer server) throws Exception {
        RequestParam register = new RequestParam("v5_2.user.app_register");
        register.putDes("m_param", new JSONObject().put("email", "nora@example.com").put("password", "secret1").put("nickName", "Nora").toString());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/user.php").post(register.createRequestBody()).build();
        try (Response response = client.newCall(request).execute()) {
            UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(response.body().string(), UserInfoBean.class), "email", null);
        }
    }

    /** Runs the main looper while the screen's background requests answer. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static View findText(View view, String text) {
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
