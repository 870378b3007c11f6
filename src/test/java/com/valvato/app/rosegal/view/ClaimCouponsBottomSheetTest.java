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
    }

    /**
     * A coupon tapped while the claim of another is on its way: the claim's answer marks the coupon it was for, and
     * the later one, which the shopper already holds (the new-user coupon of the sign-up), stays as it was.
     */
    @Test
    public void eachClaimMarksItsOwnCoupon() throws Exception {
        signIn(server, new JSONObject().put("email", "dora@example.com").put("password", "secret1").put("nickName", "Dora"));
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClaimCouponsBottomSheet sheet = new ClaimCouponsBottomSheet(activity);
        Coupons.Data first = new Coupons.Data();
        first.couponId = "1";
        first.leftNum = 10;
        Coupons.Data second = new Coupons.Data();
        second.couponId = "2";
        second.leftNum = 10;
        sheet.setCoupons(Arrays.asList(first, second));
        sheet.show();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = sheet.findViewById(R.id.rv_coupons);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        View claim = new View(activity);
        claim.setId(R.id.tv_click);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, claim, 0);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, claim, 1);
        waitFor(() -> first.isObtained == 1);
        assertEquals(0, second.isObtained);
    }
}
