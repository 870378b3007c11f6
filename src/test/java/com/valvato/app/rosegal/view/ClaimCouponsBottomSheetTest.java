package com.valvato.app.rosegal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.Coupons;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;

import app.network.crypto.DecryptInterceptor;
import backend.BackendServer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in user claims a coupon of the claim sheet: the server records it and the row turns
 * obtained.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimCouponsBottomSheetTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void signUp(BackendServer server) throws Exception {
        RequestParam register = new RequestParam("v5_2.user.app_register");
        register.putDes("m_param", new JSONObject().put("email", "cleo@example.com").put("password", "secret1").put("nickName", "Cleo").toString());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/user.php").post(register.createRequestBody()).build();
        try (Response response = client.newCall(request).execute()) {
            UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(response.body().string(), UserInfoBean.class), "email", null);
        }
    }

    @Test
    public void aSignedInUserClaimsACoupon() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            signUp(server);
            Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ClaimCouponsBottomSheet sheet = new ClaimCouponsBottomSheet(activity);
            Coupons.Data coupon = new Coupons.Data();
            coupon.couponId = "1";
            coupon.leftNum = 10;
            sheet.setCoupons(Arrays.asList(coupon));
            sheet.show();
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView list = sheet.findViewById(R.id.rv_coupons);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            View claim = new View(activity);
            claim.setId(R.id.tv_click);
            adapter.getOnItemChildClickListener().onItemChildClick(adapter, claim, 0);
            waitFor(() -> ((Coupons.Data) adapter.getData().get(0)).isObtained == 1);
            assertEquals(1, ((Coupons.Data) adapter.getData().get(0)).isObtained);
        } finally {
            server.stop();
        }
    }
}
