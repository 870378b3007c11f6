/*
 * Follows a guest from a deep link on the main screen, through sign-up, to the coupon popup that
 * appears back on that same main screen. The main screen is kept in a controller field so the
 * after-hook can pause, stop and destroy it and then log out, keeping the session and live screens
 * out of other tests. Screens.started and Screens.fragment find the started log-in screen and its
 * register form, and settle is called after each step that sets off backend work. couponPopupOf
 * narrows Robolectric's record of shown dialogs to the popup owned by this main screen.
 */
package com.valvato.app.rosegal.ui.activitys;

import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.adapters.CouponListAdapter;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.RegisterFragment;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new-user coupon: the main screen's link to the new-user page asks a guest to log in; a
 * sign-up there gets the shop's new-user coupon, which the main screen then shows in its coupon
 * popup, whose button opens the new-user page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserCouponTest extends BackendCase {

    /**
     * Stays null if the test fails before the main screen is built, which is why the after-hook
     * checks it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeAndSignOut() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs even when the test failed midway, so a signed-up session does not carry into later
        // tests.
        UserSessionHelper.logout();
    }

    @Test
    public void signUpFromTheNewUserPageLinkShowsTheGrantedCouponOnTheMainScreen() throws Exception {
        DeviceStart.prepare();
        String pageUrl = server.baseUrl() + "/new_user.html";
        // Action type 28 points at a page served by the test server. setClass makes the main
        // screen itself receive the link as its launch intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rosegal://action?actiontype=28&name=Welcome&url=" + pageUrl))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, link).setup().visible();
        MainActivity main = controller.get();
        settle();
        // A guest following the link is sent to log in rather than straight to the page.
        Intent toLogIn = Screens.started(main, LoginActivity.class);
        assertNotNull("the link asked the guest for no log-in", toLogIn);

        FragmentActivity logIn = Robolectric.buildActivity(LoginActivity.class, toLogIn).setup().visible().get();
        settle();
        // The register form is a RegisterFragment inside the log-in screen; requireView throws if
        // that fragment has no view yet.
        View form = Screens.fragment(logIn.getSupportFragmentManager(), RegisterFragment.class).requireView();
        ((EditText) form.findViewById(R.id.et_email)).setText("newbie@example.com");
        ((EditText) form.findViewById(R.id.et_password)).setText("secret123");
        form.findViewById(R.id.btn_register).performClick();
        settle();

        // The popup is looked for on the first main screen, which must react to the log-in without
        // being rebuilt.
        Dialog popup = couponPopupOf(main);
        assertNotNull("the main screen shows no coupon popup", popup);
        RecyclerView list = popup.findViewById(R.id.rv_coupon);
        CouponListAdapter coupons = (CouponListAdapter) list.getAdapter();
        assertEquals(1, coupons.getData().size());
        assertEquals("SAVE5", coupons.getData().get(0).getCode());
        assertNotNull(findText(list, "$5 off orders over $30"));

        // Row 0 holds the only coupon, SAVE5.
        View use = list.getChildAt(0).findViewById(R.id.tv_click);
        assertEquals("a usable coupon hides its button", View.VISIBLE, use.getVisibility());
        // One tap must both dismiss the popup and start the web page for the url carried by the
        // link.
        use.performClick();
        assertFalse(popup.isShowing());
        Intent page = Screens.started(main, BaseWebViewActivity.class);
        assertNotNull("the popup's button opened no new-user page", page);
        assertEquals(pageUrl, page.getStringExtra("WEB_VIEW_URL"));
    }

    /** The coupon popup that this main screen shows (earlier tests' main screens may still hear the log-in). */
    private static Dialog couponPopupOf(MainActivity main) {
        // Dialog contexts can be wrappers, so each one is unwrapped through getBaseContext until
        // it reaches this activity or a context that is not a ContextWrapper.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != main) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A dialog counts only if this activity owns it, it is still showing and it holds the
            // coupon list. If none matches, null is returned and the caller's assertNotNull fails.
            if (owner == main && dialog.isShowing() && dialog.findViewById(R.id.rv_coupon) != null) {
                return dialog;
            }
        }
        return null;
    }
}
