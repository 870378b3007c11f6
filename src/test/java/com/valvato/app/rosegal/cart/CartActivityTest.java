/*
 * Drives the bag page against the test backend as a guest whose cart is filled through raw
 * encrypted requests before every test. The helper call() posts an action with the current session
 * id and api token and parses the decrypted answer. bagLines() and quantityOn() read the cart
 * back, so each action on the page is checked both in the backend's cart and in the shown total.
 * openBag() keeps the page's controller in a field so @After can destroy it. The session id set in
 * @Before ties every call and the page to the same guest cart.
 */
package com.valvato.app.rosegal.cart;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static com.valvato.app.rosegal.mvvm.login.Screens.fragment;
import static com.valvato.app.rosegal.mvvm.login.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.rosegal.R;
import com.valvato.app.rosegal.dialogs.CartNewUserPriceBottomDialog;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.mvvm.cart.FreeShipActivity;
import com.valvato.app.rosegal.mvvm.cart.FreeShipEntity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.soa.SoaPaymentActivity;
import com.valvato.app.rosegal.ui.activitys.NewAddressFragmentActivity;
import com.valvato.app.rosegal.ui.fragments.EditNumberFragment;

import app.network.crypto.DecryptInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The bag of a guest: it lists the lines of the backend's cart with the total of the checked
 * lines; its quantity buttons, its delete and its check boxes change the backend's cart, and the
 * total follows; below free shipping it leads to the add-on goods; PayPal Express opens the web
 * cashier; empty, it offers a coupon.
 */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest extends BackendCase {

    /**
     * Decrypts answers before they are read, both for call() and for the cashier page fetched by
     * its URL.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();
    /**
     * Null while no bag page is open. openBag() sets it.
     */
    private ActivityController<CartActivity> bag;

    /** A guest's bag with two of the maxi dress (24.99) and one T-shirt (9.99). */
    @Before
    public void fillTheBag() throws Exception {
        // Clears the session first, so the add_cart call below goes out with an empty session id.
        UserSessionHelper.logout();
        UserSessionHelper.setSessionId("");
        JSONArray list = new JSONArray().put(new JSONObject().put("goods_id", "101").put("num", 2))
                .put(new JSONObject().put("goods_id", "201").put("num", 1));
        JSONObject answer = call("cart.php", "v3_8.cart.add_cart", new JSONObject().put("list", list));
        // The answer's session id becomes the app's, so the page and every later call see this
        // cart.
        UserSessionHelper.setSessionId(answer.getJSONObject("data").getString("session_id"));
    }

    /** The bag listens to the app's events: a bag left open would reload into the next test. */
    @After
    public void closeTheBag() {
        // Tears the page down in order, so it stops listening before the next test starts.
        if (bag != null) {
            bag.pause().stop().destroy();
        }
        UserSessionHelper.setSessionId("");
        UserSessionHelper.logout();
    }

    @Test
    public void bagListsTheLinesWithTheTotal() throws Exception {
        FragmentActivity page = openBag();
        line(page, "Floral Maxi Dress");
        line(page, "Plain Cotton T-Shirt");
        // 2 × 24.99 + 9.99 = 59.97.
        assertTotal(page, "59.97");
    }

    @Test
    public void quantityAndDeleteChangeTheBackendsCartAndTheTotal() throws Exception {
        FragmentActivity page = openBag();
        // The minus button lowers the dress from 2 to 1, giving 24.99 + 9.99 = 34.98.
        line(page, "Floral Maxi Dress").findViewById(R.id.fl_number_left).performClick();
        settle();
        assertEquals(1, quantityOn("101"));
        assertTotal(page, "34.98");

        // below one the line is deleted, once confirmed
        line(page, "Floral Maxi Dress").findViewById(R.id.fl_number_left).performClick();
        settle();
        // Going below one opens a confirm dialog tagged "del" instead of deleting at once.
        CommonDialog dialog = (CommonDialog) page.getSupportFragmentManager().findFragmentByTag("del");
        assertNotNull("deleting the line does not ask first", dialog);
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        settle();
        // quantityOn answers 0 once the line is gone. The T-shirt keeps its 1, so the total drops
        // to 9.99.
        assertEquals(0, quantityOn("101"));
        assertEquals(1, quantityOn("201"));
        assertTotal(page, "9.99");
    }

    @Test
    public void quantityTypedToTheStockAndBackToOneCanBeRaisedAgain() throws Exception {
        FragmentActivity page = openBag();
        // Focusing the center number field opens the number editor sheet.
        line(page, "Floral Maxi Dress").findViewById(R.id.et_number_center).requestFocus();
        settle();
        EditNumberFragment editor = fragment(page.getSupportFragmentManager(), EditNumberFragment.class);
        assertNotNull("typing opens no number editor", editor);
        View sheet = editor.requireView();
        EditText count = sheet.findViewById(R.id.et_edit);
        // Types the stock limit, read from the sheet's "maxNumber" argument, then types 1. The
        // plus button must still work at 1.
        count.setText(String.valueOf(editor.requireArguments().getInt("maxNumber")));
        count.setText("1");
        assertTrue("plus stays off at one", sheet.findViewById(R.id.iv_plus).isEnabled());
        sheet.findViewById(R.id.iv_plus).performClick();
        // Idling the main looper between clicks runs the work each click posted before the next
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.iv_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.tv_submit).performClick();
        settle();
        // 1 + 1 + 1 = 3. The count reaches the backend only through the submit.
        assertEquals(3, quantityOn("101"));
    }

    @Test
    public void uncheckedLineLeavesTheTotal() throws Exception {
        FragmentActivity page = openBag();
        // Unchecking the dress must set its is_checked to "0" on the backend, while every other
        // line stays "1".
        line(page, "Floral Maxi Dress").findViewById(R.id.cb_select).performClick();
        settle();
        JSONArray lines = bagLines();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            assertEquals(line.getString("goods_id"), "101".equals(line.getString("goods_id")) ? "0" : "1", line.getString("is_checked"));
        }
        // Only the checked T-shirt counts: 9.99.
        assertTotal(page, "9.99");
    }

    /** Checkout first asks a guest to sign in, then a shopper without an address for one. */
    @Test
    public void checkoutAsksForTheSignInAndThenTheAddress() throws Exception {
        FragmentActivity page = openBag();
        page.findViewById(R.id.btn_check_out).performClick();
        settle();
        // As a guest, checkout starts the sign-in page.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("checkout of a guest leads nowhere", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The first page is destroyed and the field cleared before openBag() replaces the
        // controller, so no page is left open.
        bag.pause().stop().destroy();
        bag = null;

        // Registers through the backend, then hands the answer to the session helper as an email
        // login.
        JSONObject register = call("user.php", "v5_2.user.app_register", new JSONObject().put("email", "nadia@example.com").put("password", "secret1"));
        UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(register.toString(), UserInfoBean.class), "email", null);
        // Gives the new shopper's bag a line, goods 202, before the bag opens again.
        call("cart.php", "v3_8.cart.add_cart", new JSONObject().put("goods_id", "202").put("num", 1));
        page = openBag();
        page.findViewById(R.id.btn_check_out).performClick();
        settle();
        next = shadowOf(page).getNextStartedActivity();
        assertNotNull("checkout without an address leads nowhere", next);
        assertEquals(NewAddressFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The address page is told to add a new address through "tag" = "add".
        assertEquals("add", next.getStringExtra("tag"));
    }

    /** PayPal Express opens the web cashier on the page the backend names; the page's cancel link returns to the bag. */
    @Test
    public void payPalExpressOpensTheWebCashierAndItsCancelReturnsToTheBag() throws Exception {
        FragmentActivity page = openBag();
        View payPal = page.findViewById(R.id.ib_paypal);
        assertEquals("PayPal Express is not offered", View.VISIBLE, payPal.getVisibility());
        payPal.performClick();
        settle();
        // The cashier is started for a result, so it is read from the for-result queue.
        Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SoaPaymentActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SoaPaymentActivity> cashier = Robolectric.buildActivity(SoaPaymentActivity.class, next).setup().visible();
        settle();
        WebView web = cashier.get().findViewById(R.id.progress_WebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The web view must load exactly the URL passed in "soa_payment_url".
        assertEquals(next.getStringExtra("soa_payment_url"), url);
        String html;
        // Fetches the same page through the decrypting client to read the amount and links it
        // shows.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            html = response.body().string();
        }
        assertTrue(html, html.contains("59.97"));
        // Captures the first link whose href ends in paypal/cancel.
        Matcher cancel = Pattern.compile("href=\"([^\"]+paypal/cancel)\"").matcher(html);
        assertTrue(html, cancel.find());
        // The page's client must handle the cancel link itself, returning true, and finish the
        // cashier.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cancel.group(1)));
        assertTrue(cashier.get().isFinishing());
        // Passes the cashier's result code back to the bag. The bag must then show the unchanged
        // cart: 2 dresses and 59.97.
        shadowOf(page).receiveResult(next, shadowOf(cashier.get()).getResultCode(), null);
        cashier.pause().stop().destroy();
        settle();
        assertEquals(2, quantityOn("101"));
        assertTotal(page, "59.97");
    }

    /** Below free shipping the bag leads to the add-on goods, opened on the band of the missing amount. */
    @Test
    public void freeShippingBarLeadsToTheAddOnGoods() throws Exception {
        // the T-shirt alone (9.99): 39.01 short of free shipping, the band 20 to 50
        call("cart.php", "update_cart_goods_status_service", new JSONObject().put("select", "TS0101").put("is_checked", 0));
        // With the dress unchecked only 9.99 counts. Being 39.01 short puts the free-shipping mark
        // at 49.00.
        FragmentActivity page = openBag();
        page.findViewById(R.id.freeship_view).performClick();
        settle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the free shipping bar leads nowhere", next);
        assertEquals(FreeShipActivity.class.getName(), next.getComponent().getClassName());

        // Built from the bar's intent so the add-on page gets its extras. The finally block
        // destroys the page even when an assert fails.
        ActivityController<FreeShipActivity> addOns = Robolectric.buildActivity(FreeShipActivity.class, next).setup().visible();
        try {
            settle();
            List<String> listed = new ArrayList<>();
            listedGoods(addOns.get().getWindow().getDecorView(), listed);
            // in stock, in the band and not in the bag yet (the maxi dress is), cheapest first
            assertEquals(Arrays.asList("104", "102", "301"), listed);
        } finally {
            addOns.pause().stop().destroy();
        }
    }

    /** An empty bag offers the first coupon of the shop; claiming it there gives it to the shopper. */
    @Test
    public void emptyBagOffersACouponToClaim() throws Exception {
        // without the guest's session, whose bag would become the new shopper's
        UserSessionHelper.setSessionId("");
        JSONObject register = call("user.php", "v5_2.user.app_register", new JSONObject().put("email", "olga@example.com").put("password", "secret1"));
        UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(register.toString(), UserInfoBean.class), "email", null);
        FragmentActivity page = openBag();
        RecyclerView coupons = page.getWindow().getDecorView().findViewById(R.id.rv_coupon);
        assertNotNull("the empty bag shows no coupon", coupons);
        assertNotNull("the empty bag shows no coupon", findText(coupons, "$10 off orders over $50"));
        // Claims the coupon through the first shown row's tv_click.
        coupons.getChildAt(0).findViewById(R.id.tv_click).performClick();
        settle();

        // Reads the offered coupons back from the backend. After the claim, the first one must
        // have id "1" and is_obtained 1.
        JSONObject offered = call("common.php", "v3_2.coupon_center.cart_coupon_list", new JSONObject())
                .getJSONObject("data").getJSONArray("coupon_info_list").getJSONObject(0);
        assertEquals("1", offered.getString("coupon_id"));
        assertEquals("the coupon was not claimed", 1, offered.getInt("is_obtained"));
        // The claimed row must also show its tv_obtained mark.
        assertEquals(View.VISIBLE, coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_obtained).getVisibility());
    }

    /**
     * A new shopper's bag pops up the offer's goods that it lacks, and gives one of its new-user price goods that
     * price; the label's sheet moves the price to another of them.
     */
    @Test
    public void newShopperGetsTheSuperGoodsAndPicksTheNewUserPrice() throws Exception {
        // Adds goods 102 and 301 to the guest bag, making four lines together with the dress and
        // the T-shirt.
        call("cart.php", "v3_8.cart.add_cart", new JSONObject().put("list", new JSONArray()
                .put(new JSONObject().put("goods_id", "102").put("num", 1)).put(new JSONObject().put("goods_id", "301").put("num", 1))));
        FragmentActivity page = openBag();
        // The super goods dialog opens by itself when the bag loads. It is checked for its goods,
        // then dismissed before the lines are used.
        CartSuperGoodsDialogFragment offer = fragment(page.getSupportFragmentManager(), CartSuperGoodsDialogFragment.class);
        assertNotNull("the bag pops up no super goods", offer);
        assertNotNull(findText(offer.getDialog().getWindow().getDecorView(), "Belted Mini Dress"));
        offer.dismiss();
        settle();

        View dress = line(page, "Striped Maxi Dress");
        assertEquals(View.VISIBLE, dress.findViewById(R.id.tv_new_user_label).getVisibility());
        // 49.98 + 9.99 + 9.99 + 34.00 = 103.96, with the striped dress at its new-user price.
        assertTotal(page, "103.96");
        // Clicking the label opens the bottom sheet of goods that can take the new-user price.
        dress.findViewById(R.id.tv_new_user_label).performClick();
        settle();
        CartNewUserPriceBottomDialog choice = fragment(page.getSupportFragmentManager(), CartNewUserPriceBottomDialog.class);
        assertNotNull("the new-user price label offers nothing", choice);
        // Picks the sneakers row in the sheet, then confirms the choice.
        row(choice.getDialog().findViewById(R.id.recyclerview), "Canvas Sneakers").performClick();
        choice.getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();

        assertEquals(View.VISIBLE, line(page, "Canvas Sneakers").findViewById(R.id.tv_new_user_label).getVisibility());
        // After the move, the label must be on the sneakers and off the striped dress.
        assertNotEquals(View.VISIBLE, line(page, "Striped Maxi Dress").findViewById(R.id.tv_new_user_label).getVisibility());
        // 2 x 24.99 + 9.99 + 29.50 + 14.99 (before: 9.99 + 34.00 for the last two)
        assertTotal(page, "104.46");
    }

    /** A line that the new-user price has moved away from takes a typed quantity again. */
    @Test
    public void lineLeftByTheNewUserPriceTakesATypedQuantity() throws Exception {
        call("cart.php", "v3_8.cart.add_cart", new JSONObject().put("list", new JSONArray()
                .put(new JSONObject().put("goods_id", "102").put("num", 1)).put(new JSONObject().put("goods_id", "301").put("num", 1))));
        FragmentActivity page = openBag();
        // Closes the offer that pops up on load, as in the test above.
        fragment(page.getSupportFragmentManager(), CartSuperGoodsDialogFragment.class).dismiss();
        settle();
        line(page, "Striped Maxi Dress").findViewById(R.id.tv_new_user_label).performClick();
        settle();
        CartNewUserPriceBottomDialog choice = fragment(page.getSupportFragmentManager(), CartNewUserPriceBottomDialog.class);
        row(choice.getDialog().findViewById(R.id.recyclerview), "Canvas Sneakers").performClick();
        choice.getDialog().findViewById(R.id.btn_confirm).performClick();
        settle();

        // Once the price has left this line, focusing its number field must open the editor again.
        line(page, "Striped Maxi Dress").findViewById(R.id.et_number_center).requestFocus();
        settle();
        assertNotNull("typing opens no number editor", fragment(page.getSupportFragmentManager(), EditNumberFragment.class));
    }

    /**
     * Walks the view tree depth first. For each recycler view backed by a BaseQuickAdapter, it
     * appends the goodsId of every FreeShipEntity goods item. It then keeps descending, so the
     * items of a nested list come after those of the list holding it.
     */
    private static void listedGoods(View view, List<String> ids) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getData()) {
                if (item instanceof FreeShipEntity.Data.GoodsList) {
                    ids.add(((FreeShipEntity.Data.GoodsList) item).goodsId);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listedGoods(((ViewGroup) view).getChildAt(i), ids);
            }
        }
    }

    private FragmentActivity openBag() throws InterruptedException {
        bag = Robolectric.buildActivity(CartActivity.class).setup().visible();
        settle();
        return bag.get();
    }

    /**
     * Checks with contains, so a currency sign or other text around the number still passes.
     */
    private static void assertTotal(FragmentActivity page, String total) {
        String shown = ((TextView) page.findViewById(R.id.tv_total_price)).getText().toString();
        assertTrue("total shown: " + shown, shown.contains(total));
    }

    /** The row of the bag's list that shows the goods title, scrolled into view. */
    private static View line(FragmentActivity page, String title) {
        // Scrolls to each position and idles the looper so the row gets bound, then climbs from
        // the matching text to the list's direct child. Throws if no position shows the title.
        RecyclerView list = page.findViewById(R.id.rv_cart_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = findText(list, title);
            if (row != null) {
                while (row.getParent() != list) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    /** The lines of the guest's cart on the backend. */
    private JSONArray bagLines() throws Exception {
        // enable_goods arrives as a string that holds JSON, so it is parsed a second time.
        JSONObject data = call("cart.php", "v3_8.cart.get_cart_info", new JSONObject()).getJSONObject("data");
        JSONArray groups = new JSONArray(data.getString("enable_goods"));
        // Only the first group's lines are read. No group gives an empty list.
        return groups.length() == 0 ? new JSONArray() : groups.getJSONObject(0).getJSONArray("list");
    }

    private int quantityOn(String goodsId) throws Exception {
        JSONArray lines = bagLines();
        for (int i = 0; i < lines.length(); i++) {
            if (goodsId.equals(lines.getJSONObject(i).getString("goods_id"))) {
                return lines.getJSONObject(i).getInt("goods_number");
            }
        }
        // 0 means the goods has no line in the cart.
        return 0;
    }

    private JSONObject call(String script, String action, JSONObject param) throws Exception {
        RequestParam params = new RequestParam(action);
        // The session id and api token are put into param itself. The whole object then goes into
        // "m_param" through putDes.
        params.putDes("m_param", param.put("session_id", UserSessionHelper.getSessionId()).put("api_token", UserSessionHelper.getApiToken()).toString());
        // Posts to the script's path under the test server's base URL.
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/" + script).post(params.createRequestBody()).build();
        try (Response response = client.newCall(request).execute()) {
            // The decrypting interceptor has already run, so the body parses as plain JSON.
            return new JSONObject(response.body().string());
        }
    }

    /** Runs the main looper while the page's background requests answer. */
}
