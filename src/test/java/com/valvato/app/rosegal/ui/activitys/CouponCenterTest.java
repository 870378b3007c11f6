package com.valvato.app.rosegal.ui.activitys;

import static com.valvato.app.rosegal.mvvm.login.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.rosegal.R;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A coupon-centre link opens the coupon centre page of the shop's H5 host with the shopper's token;
 * its coupon icon leads a signed-in shopper to my coupons and a guest to the log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCenterTest extends BackendCase {

    /**
     * Must run before any MainActivity is built, and every test here builds one through
     * openCouponCenter or openPageLink.
     */
    @Before
    public void startAsADevice() throws ReflectiveOperationException {
        DeviceStart.prepare();
    }

    @After
    public void signOut() {
        // Ends the session a test signed in, so the guest test never inherits a signed-in shopper.
        UserSessionHelper.logout();
    }

    /** The coupon centre that the main screen opens for the rosegal:// link of the coupon centre. */
    private static CouponCenterActivity openCouponCenter() {
        // setClass aims the link at MainActivity explicitly, so Robolectric does not have to
        // resolve it through the manifest's intent filters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rosegal://action?actiontype=26"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Runs looper tasks due within 300 ms, so link handling that MainActivity posts or delays
        // has happened before started() looks for the intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // started() looks up the intent MainActivity launched for the given class; the next line
        // turns a null result into a readable failure.
        Intent toCentre = started(main, CouponCenterActivity.class);
        assertNotNull("the link opened no coupon centre", toCentre);
        // Building the centre from the started intent carries WEB_VIEW_URL and the other extras
        // into it; idle() then runs the work the centre posted during setup.
        CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class, toCentre).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return centre;
    }

    @Test
    public void theLinkOpensTheCouponCentreAndItsIconMyCoupons() throws Exception {
        Shopper.signIn(server, "ida@example.com", "secret1");
        CouponCenterActivity centre = openCouponCenter();
        String url = centre.getIntent().getStringExtra("WEB_VIEW_URL");
        // The URL must start with the test server's base URL, name the coupon zone and carry the
        // token of the session just signed in; the URL itself is the failure message.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("coupon_zone")
                && url.contains("api_token=" + UserSessionHelper.getApiToken()));
        WebView page = centre.findViewById(R.id.progress_WebView);
        // startsWith rather than equals allows the WebView's loaded URL to carry more after the
        // extra's URL.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(url));

        View myCoupons = centre.findViewById(R.id.img_add);
        assertEquals(View.VISIBLE, myCoupons.getVisibility());
        myCoupons.performClick();
        // A signed-in shopper goes straight to MyCouponActivity, while the guest test below
        // expects LoginActivity from the same click.
        assertEquals(MyCouponActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsAskedToLogInForMyCoupons() {
        CouponCenterActivity centre = openCouponCenter();
        centre.findViewById(R.id.img_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page link to a coupon-zone page gets the shopper's token on the shop's H5 host only; another site's opens without it. */
    @Test
    public void aCouponZonePageLinkOfAnotherSiteOpensWithoutTheToken() throws Exception {
        Shopper.signIn(server, "zone@example.com", "secret1");
        // The shop's own coupon-zone page, served from the test server's host, must open in the
        // coupon centre with the token appended.
        Intent own = started(openPageLink(server.baseUrl() + "/m-app_h5-a-coupon_zone.htm"), CouponCenterActivity.class);
        assertNotNull("the shop's coupon-zone link opened no coupon centre", own);
        assertTrue(own.getStringExtra("WEB_VIEW_URL").contains("api_token=" + UserSessionHelper.getApiToken()));

        String other = "https://pages.other.example/m-app_h5-a-coupon_zone.htm";
        // The same page path on another host opens in the plain web view instead, and its URL must
        // come through unchanged, with no token.
        Intent page = started(openPageLink(other), BaseWebViewActivity.class);
        assertNotNull("another site's coupon-zone link opened no page", page);
        assertEquals(other, page.getStringExtra("WEB_VIEW_URL"));
    }

    /** The main screen that a rosegal:// page link opens. */
    private static MainActivity openPageLink(String pageUrl) throws Exception {
        // pageUrl is URL-encoded so that its colon and slashes stay inside the link's single
        // pageUrl query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rosegal://embedPage?title=Coupons&pageUrl=" + URLEncoder.encode(pageUrl, "UTF-8")))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // The same 300 ms idle as in openCouponCenter, so the link has been handled before the
        // caller inspects the started intents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return main;
    }
}
