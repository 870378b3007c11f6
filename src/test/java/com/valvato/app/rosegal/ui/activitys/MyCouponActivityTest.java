/*
 * Signs a shopper in against the test backend and claims coupon 1 through the coupon-centre
 * receive call. It then opens My coupons and reads the list's adapter once the pending loads have
 * settled.
 */
package com.valvato.app.rosegal.ui.activitys;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.adapters.CouponListAdapter;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My coupons lists the coupons the signed-in user has claimed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest extends BackendCase {

    @After
    public void signOut() {
        // Ends the session the test signed in, so it does not carry into later tests.
        UserSessionHelper.logout();
    }

    @Test
    public void listsTheClaimedCoupons() throws Exception {
        Shopper.signIn(server, "mona@example.com", "secret1");
        // The claim goes straight to the backend with the session's token, so the screen can only
        // see it through its own load.
        Shopper.call(server, "user.php", "v3_2.coupon_center.receive",
                new JSONObject().put("api_token", UserSessionHelper.getApiToken()).put("coupon_id", "1"));

        // visible() attaches the window, and settle() lets the coupon request finish before the
        // adapter is read.
        MyCouponActivity page = Robolectric.buildActivity(MyCouponActivity.class).setup().visible().get();
        Shopper.settle();
        CouponListAdapter coupons = (CouponListAdapter) ((RecyclerView) page.findViewById(R.id.rv_coupon)).getAdapter();
        // the new-user coupon of the sign-up, then the claimed one
        assertEquals(2, coupons.getData().size());
        // Index 1 is the claimed coupon, per the order noted above, and this backend gives coupon
        // 1 the code WELCOME10.
        assertEquals("WELCOME10", coupons.getData().get(1).getCode());
        // Once coupons are listed, the empty-state text must stay hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_coupon_empty).getVisibility());
    }
}
