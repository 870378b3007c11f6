package com.valvato.app.rosegal.view;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static com.valvato.app.rosegal.mvvm.login.Shopper.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.Coupons;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import java.util.Arrays;
import java.util.function.IntConsumer;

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
public class ClaimCouponsBottomSheetTest extends BackendCase {

    @Test
    public void aSignedInUserClaimsACoupon() throws Exception {
        signIn(server, new JSONObject().put("email", "cleo@example.com").put("password", "secret1").put("nickName", "Cleo"));
        Coupons.Data coupon = coupon("1");
        claimer(coupon).accept(0);
        waitFor(() -> coupon.isObtained == 1);
        assertEquals(1, coupon.isObtained);
    }

    /**
     * A coupon tapped while the claim of another is on its way: the claim's answer marks the coupon it was for, and
     * the later one, which the shopper already holds (the new-user coupon of the sign-up), stays as it was.
     */
    @Test
    public void eachClaimMarksItsOwnCoupon() throws Exception {
        signIn(server, new JSONObject().put("email", "dora@example.com").put("password", "secret1").put("nickName", "Dora"));
        Coupons.Data first = coupon("1");
        Coupons.Data second = coupon("2");
        IntConsumer claim = claimer(first, second);
        claim.accept(0);
        claim.accept(1);
        waitFor(() -> first.isObtained == 1);
        assertEquals(0, second.isObtained);
    }

    private static Coupons.Data coupon(String id) {
        Coupons.Data coupon = new Coupons.Data();
        coupon.couponId = id;
        coupon.leftNum = 10;
        return coupon;
    }

    /** Shows the claim sheet with these coupons; the answer taps the claim button of a row. */
    private static IntConsumer claimer(Coupons.Data... coupons) {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClaimCouponsBottomSheet sheet = new ClaimCouponsBottomSheet(activity);
        sheet.setCoupons(Arrays.asList(coupons));
        sheet.show();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = sheet.findViewById(R.id.rv_coupons);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        View claim = new View(activity);
        claim.setId(R.id.tv_click);
        return position -> adapter.getOnItemChildClickListener().onItemChildClick(adapter, claim, position);
    }
}
