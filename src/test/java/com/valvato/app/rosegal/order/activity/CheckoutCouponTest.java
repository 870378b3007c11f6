package com.valvato.app.rosegal.order.activity;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.adapters.CouponListAdapter;
import com.valvato.app.rosegal.dialogs.CouponListBottomDialog;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.dialog.RBotCouponBottomSheet;
import com.valvato.app.rosegal.order.fragment.CheckoutDetailFragment;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The checkout's coupon row opens the coupon code sheet over the shopper's coupons: a coupon picked
 * there is applied by the backend, the total drops and the order keeps it; a code the shop does not
 * know is refused with its message; the sheet's best-discount row opens the R-bot sheet, which finds
 * the best deal of the held coupons and applies it to the checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCouponTest extends BackendCase {

    private static int shoppers;
    private ActivityController<CheckoutDetailActivity> page;

    /** A shopper with an address and both coupons ($10 off over $50, $5 off over $30). */
    @Before
    public void signInWithAnAddressAndCoupons() throws Exception {
        Shopper.signIn(server, "nora" + (++shoppers) + "@example.com", "secret1");
        call("user.php", "v3_8.address.edit", new JSONObject().put("firstname", "Nora").put("lastname", "Lind")
                .put("addressline1", "1 Main Street").put("city", "Austin").put("country", "US").put("province", "Texas")
                .put("zipcode", "73301").put("tel", "5125550100").put("is_default", "1"));
        call("user.php", "v3_2.coupon_center.receive", new JSONObject().put("coupon_id", "1"));
        call("user.php", "v3_2.coupon_center.receive", new JSONObject().put("coupon_id", "2"));
    }

    @After
    public void closeAndSignOut() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        UserSessionHelper.logout();
    }

    private static JSONObject call(String script, String action, JSONObject param) throws Exception {
        return Shopper.call(server, script, action, param.put("api_token", UserSessionHelper.getApiToken()));
    }

    private static void fillBag(String... goodsIds) throws Exception {
        for (String goodsId : goodsIds) {
            call("cart.php", "v3_8.cart.add_cart", new JSONObject().put("goods_id", goodsId).put("num", 1));
        }
    }

    /** The checkout of the bag: a maxi dress, a mini dress and a T-shirt by default (56.73, free shipping). */
    private CheckoutDetailFragment openCheckout() throws Exception {
        fillBag("101", "104", "201");
        return openCheckout("56.73");
    }

    private CheckoutDetailFragment openCheckout(String total) throws InterruptedException {
        page = Robolectric.buildActivity(CheckoutDetailActivity.class).setup().visible();
        FragmentActivity checkout = page.get();
        waitFor(() -> total(checkout).contains(total));
        for (Fragment fragment : checkout.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CheckoutDetailFragment) {
                return (CheckoutDetailFragment) fragment;
            }
        }
        throw new AssertionError("no checkout page");
    }

    private static String total(FragmentActivity checkout) {
        return ((TextView) checkout.findViewById(R.id.total_price_text_view)).getText().toString();
    }

    private static CouponListBottomDialog openCouponSheet(CheckoutDetailFragment checkout) throws InterruptedException {
        checkout.getView().findViewById(R.id.price_view_coupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CouponListBottomDialog sheet = (CouponListBottomDialog) checkout.getChildFragmentManager().findFragmentByTag("coupons");
        assertNotNull("the coupon row opened no coupon sheet", sheet);
        return sheet;
    }

    /** The checkout's coupon row shows WELCOME10, and the order placed keeps it and the total 46.73. */
    private static void assertOrderKeepsWelcome10(CheckoutDetailFragment checkout) throws Exception {
        assertTrue(((TextView) checkout.getView().findViewById(R.id.price_view_coupon)).getText().toString().contains("WELCOME10"));
        checkout.getView().findViewById(R.id.place_order_button).performClick();
        Shopper.settle();
        JSONObject order = call("user.php", "v5_2.order.order_list", new JSONObject().put("order_type", 0))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("WELCOME10", order.getString("coupon_code"));
        assertEquals(46.73, order.getDouble("order_amount"), 0.001);
    }

    @Test
    public void aPickedCouponIsAppliedAndTheTotalDrops() throws Exception {
        CheckoutDetailFragment checkout = openCheckout();
        CouponListBottomDialog sheet = openCouponSheet(checkout);
        RecyclerView list = sheet.getDialog().findViewById(R.id.recyclerview);
        CouponListAdapter coupons = (CouponListAdapter) list.getAdapter();
        assertEquals(2, coupons.getData().size());
        int welcome = "WELCOME10".equals(coupons.getData().get(0).getCode()) ? 0 : 1;
        waitFor(() -> list.getLayoutManager().findViewByPosition(welcome) != null);
        list.getLayoutManager().findViewByPosition(welcome).findViewById(R.id.const_coupon).performClick();

        waitFor(() -> total(checkout.requireActivity()).contains("46.73"));
        assertEquals("WELCOME10", ((EditText) sheet.getDialog().findViewById(R.id.coupon_code_edit_text)).getText().toString());
        assertTrue(((TextView) sheet.getDialog().findViewById(R.id.tv_coupon_save)).getText().toString().contains("10"));
        sheet.getDialog().findViewById(R.id.use_coupon_button).performClick();
        Shopper.settle();
        assertTrue(total(checkout.requireActivity()).contains("46.73"));
        assertOrderKeepsWelcome10(checkout);
    }

    @Test
    public void aCodeTheShopDoesNotKnowIsRefused() throws Exception {
        CheckoutDetailFragment checkout = openCheckout();
        CouponListBottomDialog sheet = openCouponSheet(checkout);
        ((EditText) sheet.getDialog().findViewById(R.id.coupon_code_edit_text)).setText("NOPE");
        sheet.getDialog().findViewById(R.id.use_coupon_button).performClick();
        waitFor(() -> "This coupon code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        Shopper.settle();
        assertTrue(total(checkout.requireActivity()).contains("56.73"));
    }

    /** Opens the R-bot sheet from the coupon sheet's best-discount row and starts its search. */
    private static View findBestDeal(CheckoutDetailFragment checkout, String until) throws InterruptedException {
        return findBestDeal(checkout, R.id.tv_confirm, until);
    }

    /** As above, until the sheet's view {@code shown} reads {@code until}. */
    private static View findBestDeal(CheckoutDetailFragment checkout, int shown, String until) throws InterruptedException {
        CouponListBottomDialog sheet = openCouponSheet(checkout);
        sheet.getDialog().findViewById(R.id.csl_rbot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RBotCouponBottomSheet bestDeals = (RBotCouponBottomSheet) checkout.getChildFragmentManager().findFragmentByTag("best_deals");
        assertNotNull("the best-discount row opened nothing", bestDeals);
        View deals = bestDeals.getView();
        TextView action = deals.findViewById(R.id.tv_confirm);
        assertEquals(checkout.getString(R.string.r_boot_btn_confirm), action.getText().toString());
        action.performClick();
        TextView watched = deals.findViewById(shown);
        // The sheet steps through its search on timers (2 s to the offers, 1.5 s a coupon).
        for (int i = 0; i < 150 && !until.contentEquals(watched.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(until, watched.getText().toString());
        return deals;
    }

    /** The R-bot finds the best held coupon; its Apply reloads the checkout with that code, which the order keeps. */
    @Test
    public void theBestDiscountSheetAppliesTheBestHeldCoupon() throws Exception {
        CheckoutDetailFragment checkout = openCheckout();
        View deals = findBestDeal(checkout, checkout.getString(R.string.r_boot_btn_apply));
        assertTrue(((TextView) deals.findViewById(R.id.tv_ori_price)).getText().toString().contains("56.73"));
        assertTrue(((TextView) deals.findViewById(R.id.tv_grand_price)).getText().toString().contains("46.73"));

        deals.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> total(checkout.requireActivity()).contains("46.73"));
        assertOrderKeepsWelcome10(checkout);
    }

    /** The R-bot's result names how many offers it found: both held coupons reach the bag. */
    @Test
    public void theBestDiscountSheetCountsTheOffersItFound() throws Exception {
        findBestDeal(openCheckout(), R.id.tv_content, "I found 2 offers for your order!");
    }

    /** A bag below both coupons' amounts: a listed coupon is refused with its reason, the R-bot finds no deal. */
    @Test
    public void belowTheCouponsAmountsNoCouponApplies() throws Exception {
        fillBag("101");
        CheckoutDetailFragment checkout = openCheckout("29.98");
        CouponListBottomDialog sheet = openCouponSheet(checkout);
        RecyclerView list = sheet.getDialog().findViewById(R.id.recyclerview);
        waitFor(() -> list.getLayoutManager().findViewByPosition(0) != null);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.const_coupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your order does not reach this coupon's amount.", ShadowToast.getTextOfLatestToast());
        assertTrue("the sheet stayed open", !sheet.isAdded());
        assertTrue(total(checkout.requireActivity()).contains("29.98"));

        View deals = findBestDeal(checkout, checkout.getString(R.string.common_txt_ok));
        assertEquals(checkout.getString(R.string.r_boot_find_discount_null),
                ((TextView) deals.findViewById(R.id.tv_content)).getText().toString());
    }
}
