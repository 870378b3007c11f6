/*
 * Robolectric test that signs a shopper in on the test backend, opens the main screen, switches
 * the home tab to its second CMS page and claims the coupon shown there. The claim is checked on
 * screen through the claim button's text, then on the backend by asking promotion_list_service for
 * the signed-in user's coupons. The controller kept in a field lets closeMain take the activity
 * through pause, stop and destroy after the test.
 */
package com.valvato.app.rosegal.mvvm.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.home.fragment.HomeFragment;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.activitys.DeviceStart;
import com.valvato.app.rosegal.ui.activitys.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The coupon component of a CMS home page claims its coupon for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsCouponViewTest extends BackendCase {

    private ActivityController<MainActivity> controller;

    /** The main screen leaves the event bus, which the other test classes share; the user signs out. */
    @After
    public void closeMain() {
        if (controller != null) {
            // controller stays null when the test fails before building the activity, so the guard
            // keeps teardown from adding a NullPointerException to that failure.
            controller.pause().stop().destroy();
        }
        UserSessionHelper.logout();
    }

    @Test
    public void claimsTheCouponOfTheComponent() throws Exception {
        // Signing in comes before the main screen is built, so the screen starts with a signed-in
        // session and the claim goes out with this shopper's token.
        Shopper.signIn(server, "cora@example.com", "secret1");
        DeviceStart.prepare();
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = controller.get();
        Shopper.settle();
        HomeFragment home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment && fragment.isVisible()) {
                home = (HomeFragment) fragment;
            }
        }
        assertNotNull("no home tab is shown", home);
        // the "New" page of the backend's CMS holds the coupon component
        ((TabLayout) find(home.requireView(), TabLayout.class)).getTabAt(1).select();
        Shopper.settle();
        // The search starts at the window's decor view, not the home fragment, and find skips
        // views that are not shown. A coupon view on the hidden first page is therefore passed
        // over for the one on the selected page.
        CmsCouponView coupon = (CmsCouponView) find(main.getWindow().getDecorView(), CmsCouponView.class);
        assertNotNull("the page shows no coupon", coupon);
        coupon.findViewById(R.id.fl_claim).performClick();
        Shopper.settle();

        assertEquals(main.getString(R.string.coupon_banner_claimed), ((TextView) coupon.findViewById(R.id.btn_claim)).getText().toString());
        // Asks the backend directly with the session's api token, so the coupon count does not
        // depend on what the screen shows.
        JSONObject mine = Shopper.call(server, "user.php", "promotion_list_service", new JSONObject().put("api_token", UserSessionHelper.getApiToken()));
        // beside the new-user coupon of the sign-up
        assertEquals(mine.toString(), 2, mine.getJSONArray("promotion_list").length());
    }

    /**
     * Like the search in HomeFragmentTest, but a matching view counts only when isShown is true,
     * that is, it and all its ancestors are visible. Its children are still searched when it fails
     * that check.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
