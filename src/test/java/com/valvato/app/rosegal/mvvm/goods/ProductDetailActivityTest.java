package com.valvato.app.rosegal.mvvm.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.view.AddCartBottomSheet;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The goods detail page shows a goods; its add-to-bag sheet picks the other colour and its size (the other SKU
 * of the family) and puts that SKU into the cart on the backend; its wish button puts the
 * goods on the signed-in user's wishlist.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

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
    public void pickedColourGoesIntoTheCart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "101");
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        ((RecyclerView) page.findViewById(R.id.rv_product_detail)).scrollToPosition(2);
        settle();
        assertNotNull("the goods title is not shown", findText(page.getWindow().getDecorView(), "Floral Maxi Dress"));

        page.findViewById(R.id.tv_add_to_bag).performClick();
        settle();
        AddCartBottomSheet sheet = sheet(page);
        assertNotNull("the add-to-bag sheet did not open", sheet);
        List<View> colours = new ArrayList<>();
        findById(sheet.getDialog().getWindow().getDecorView(), R.id.iv_color, colours);
        assertEquals("the sheet does not offer the family's two colours", 2, colours.size());
        // the second colour of the family (blue): the other SKU, 102
        ((View) colours.get(1).getParent()).performClick();
        settle();
        View sizeL = findText(sheet(page).getDialog().getWindow().getDecorView(), "L");
        assertNotNull("the sheet does not offer the blue SKU's size", sizeL);
        ((View) sizeL.getParent()).performClick();
        settle();
        sheet(page).getDialog().findViewById(R.id.tv_add_to_cart).performClick();
        settle();

        String cart = cart(server, UserSessionHelper.getSessionId());
        // the SKU of the picked colour, 102 (goods_sn TS0102), is in the cart
        assertTrue(cart, cart.contains("TS0102"));
    }

    @Test
    public void wishButtonPutsTheGoodsOnTheWishlist() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();
        RequestParam register = new RequestParam("v5_2.user.app_register");
        register.putDes("m_param", new JSONObject().put("email", "wendy@example.com").put("password", "secret1").toString());
        UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(post(client, server, "user.php", register), UserInfoBean.class), "email", null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "104");
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        ((RecyclerView) page.findViewById(R.id.rv_product_detail)).scrollToPosition(2);
        settle();
        page.findViewById(R.id.img_collect2).performClick();
        settle();

        RequestParam wishlist = new RequestParam("get_myFavorites_service");
        wishlist.putDes("m_param", new JSONObject().put("api_token", UserSessionHelper.getApiToken()).toString());
        String answer = post(client, server, "user.php", wishlist);
        assertTrue(answer, answer.contains("\"goods_id\":\"104\""));
    }

    private static String post(OkHttpClient client, BackendServer server, String script, RequestParam params) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/" + script).post(params.createRequestBody()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static AddCartBottomSheet sheet(FragmentActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddCartBottomSheet) {
                return (AddCartBottomSheet) fragment;
            }
        }
        return null;
    }

    /** The backend's cart of the session (or of the user signed in by another test), as the cart page asks for it. */
    private static String cart(BackendServer server, String session) throws Exception {
        RequestParam params = new RequestParam("cart.get_cart_info");
        params.putDes("m_param", new JSONObject().put("session_id", session).put("api_token", UserSessionHelper.getApiToken()).toString());
        return post(new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build(), server, "cart.php", params);
    }

    /** Runs the main looper while the page's background requests answer. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void findById(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findById(group.getChildAt(i), id, found);
            }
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
