/*
 * Drives a signed-in shopper's checkout through real screens under Robolectric, against the
 * BackendCase server. Setup registers a fresh shopper over HTTP, stores the login in
 * UserSessionHelper, saves a default address and bags goods 101. open() builds each activity,
 * records its controller in opened and settles, so teardown can destroy every page. Tests chain
 * screens by hand: a page's next started intent is opened as the next page, and handBack delivers
 * a finished page's result to its starter. Order state is checked by reading the order list back
 * from the server through call().
 */
package com.valvato.app.rosegal.order.activity;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.rosegal.R;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.mvvm.order.OrderSucceedActivity;
import com.valvato.app.rosegal.remote.config.RequestParam;
import com.valvato.app.rosegal.ui.activitys.AddressSelectionActivity;
import com.valvato.app.rosegal.ui.activitys.SelectShippingMethodActivity;
import com.valvato.hqpay.config.HQPayManager;
import com.valvato.hqpay.ui.HQPayGCActivity;
import com.valvato.hqpay.ui.HQPayMainActivity;
import com.valvato.hqpay.ui.HQPayRunActivity;
import com.valvato.hqpay.widget.HQPayInputView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checkout of a signed-in shopper with an address: the bag leads to the checkout page, which
 * places the order on the backend and hands it to the cashier. Paid there by card or PayPal (which
 * take no money), the app asks the backend for the payment result: an unpaid order is reported as
 * not paid (its detail page opens), one a test marked paid gets the success page.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutDetailActivityTest extends BackendCase {

    /**
     * It is static so the count runs on across the class's tests, and each registration gets a new
     * email: carla1, carla2 and so on.
     */
    private static int shoppers;
    /**
     * Used by call() and by the PayPal page fetch. Every request sent through it passes the
     * DecryptInterceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();
    /**
     * Every page open() built in the current test, in opening order. The teardown destroys them
     * all, including pages from a test that failed midway.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A new shopper with a default address and one maxi dress (24.99) in the bag. */
    @Before
    public void signInWithAnAddressAndABag() throws Exception {
        // Registration goes straight to the backend, not through a sign-in screen. Gson maps the
        // JSON reply onto UserInfoBean for onLoginSuccess, and the later calls send
        // UserSessionHelper.getApiToken() as their api_token.
        JSONObject register = call("user.php", "v5_2.user.app_register",
                new JSONObject().put("email", "carla" + (++shoppers) + "@example.com").put("password", "secret1"));
        UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(register.toString(), UserInfoBean.class), "email", null);
        // is_default "1" makes this the address checkout starts from.
        // addressBookChangesTheCheckoutAddress checks for its 1 Main Street.
        call("user.php", "v3_8.address.edit", new JSONObject().put("firstname", "Carla").put("lastname", "Gomez")
                .put("addressline1", "1 Main Street").put("city", "Austin").put("country", "US").put("province", "Texas")
                .put("zipcode", "73301").put("tel", "5125550100").put("is_default", "1"));
        call("cart.php", "v3_8.cart.add_cart", new JSONObject().put("goods_id", "101").put("num", 1));
    }

    /** Pages left open would go on answering the app's events (a placed order reloads the bag) in the next test. */
    @After
    public void closePagesAndSignOut() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        UserSessionHelper.logout();
    }

    private <T extends Activity> T open(Class<T> page, Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, and visible() attaches the window so clicks reach
        // the views. The controller is recorded before settling so teardown still finds it if
        // settling fails.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup().visible();
        opened.add(controller);
        settle();
        return controller.get();
    }

    @Test
    public void checkoutPlacesTheOrderAndHandsItToPayment() throws Exception {
        // A null intent opens the bag with no extras.
        FragmentActivity bag = open(CartActivity.class, null);
        bag.findViewById(R.id.btn_check_out).performClick();
        settle();
        // Robolectric records the intent a click starts instead of launching it, so the test opens
        // it itself next.
        Intent next = shadowOf(bag).getNextStartedActivity();
        assertNotNull("checkout did not open", next);
        assertEquals(CheckoutDetailActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity checkout = open(CheckoutDetailActivity.class, next);
        // 24.99 and 4.99 shipping
        String total = ((TextView) checkout.findViewById(R.id.total_price_text_view)).getText().toString();
        assertTrue("checkout total: " + total, total.contains("29.98"));
        assertNotNull("the good's price is not shown", Screens.findTextContaining(checkout.findViewById(R.id.recyclerview), "24.99"));
        // placeOrder returns the cashier intent; the order is then read back from the server to
        // check what was stored.
        Intent cashier = placeOrder(checkout);

        JSONObject order = lastOrder();
        assertEquals("0", order.getString("pay_status"));
        assertEquals(29.98, order.getDouble("order_amount"), 0.001);
        assertEquals("101", order.getJSONArray("order_goods").getJSONObject(0).getString("goods_id"));
        // The bag reply carries enable_goods as a JSON array inside a string, hence the second
        // parse. It must be empty once the order is placed.
        assertEquals("the ordered goods left the bag", 0, new JSONArray(call("cart.php", "v3_8.cart.get_cart_info", new JSONObject())
                .getJSONObject("data").getString("enable_goods")).length());
        assertEquals(HQPayMainActivity.class.getName(), cashier.getComponent().getClassName());
        // The cashier must be configured for the order just placed, matched by its order_sn.
        assertEquals(order.getString("order_sn"), HQPayManager.getConfig().parentOrderSn);
    }

    @Test
    public void addressBookChangesTheCheckoutAddress() throws Exception {
        // This second, non-default address means checkout starts on 1 Main Street, while the
        // address book has a Dana Reyes row to pick.
        call("user.php", "v3_8.address.edit", new JSONObject().put("firstname", "Dana").put("lastname", "Reyes")
                .put("addressline1", "9 Lake Road").put("city", "Dallas").put("country", "US").put("province", "Texas")
                .put("zipcode", "75201").put("tel", "2145550100").put("is_default", "0"));
        FragmentActivity checkout = openCheckout();
        TextView address = checkout.findViewById(R.id.shipping_address_text_view);
        assertTrue(address.getText().toString(), address.getText().toString().contains("1 Main Street"));

        address.performClick();
        Intent book = shadowOf(checkout).getNextStartedActivity();
        assertEquals(AddressSelectionActivity.class.getName(), book.getComponent().getClassName());
        Activity list = open(AddressSelectionActivity.class, book);
        Screens.row(list.findViewById(R.id.all_exists_addressed_list_view), "Dana Reyes").performClick();
        // The address book must have finished; its result is delivered to the checkout, which then
        // shows the picked address.
        handBack(list, checkout, book);

        assertTrue(address.getText().toString(), address.getText().toString().contains("9 Lake Road"));
        placeOrder(checkout);
        // The stored order must carry the picked address, not the default one.
        assertEquals("9 Lake Road", lastOrder().getJSONObject("address_info").getString("addressline1"));
    }

    @Test
    public void shippingMethodChangesTheTotal() throws Exception {
        FragmentActivity checkout = openCheckout();
        checkout.findViewById(R.id.tv_shipping_method).performClick();
        Intent methods = shadowOf(checkout).getNextStartedActivity();
        assertEquals(SelectShippingMethodActivity.class.getName(), methods.getComponent().getClassName());
        Activity picker = open(SelectShippingMethodActivity.class, methods);
        // The row is found by its Expedited shipping text, and the click goes to its item_root
        // view, not the row itself.
        Screens.row(picker.findViewById(R.id.recyclerView), "Expedited shipping").findViewById(R.id.item_root).performClick();
        handBack(picker, checkout, methods);

        // 24.99 and 12.99 expedited shipping, no longer 4.99 standard
        String total = ((TextView) checkout.findViewById(R.id.total_price_text_view)).getText().toString();
        assertTrue("checkout total: " + total, total.contains("37.98"));
        placeOrder(checkout);
        assertEquals(37.98, lastOrder().getDouble("order_amount"), 0.001);
    }

    @Test
    public void declinedCardLeavesTheOrderUnpaid() throws Exception {
        FragmentActivity checkout = openCheckout();
        // The order is read before paying so its order_id can be matched against the detail page
        // opened afterwards.
        Intent cashier = placeOrder(checkout);
        JSONObject order = lastOrder();

        payByCard(checkout, cashier);
        assertReportedUnpaid(checkout, order);
    }

    @Test
    public void payPalLeftOnItsPageLeavesTheOrderUnpaid() throws Exception {
        FragmentActivity checkout = openCheckout();
        Intent cashier = placeOrder(checkout);
        JSONObject order = lastOrder();

        HQPayMainActivity channels = pickChannel(cashier, "PayPal");
        // The channel list started PayPal for a result, and the intent's url extra holds the pay
        // page address.
        Intent started = shadowOf(channels).getNextStartedActivityForResult().intent;
        HQPayRunActivity payPal = open(HQPayRunActivity.class, started);
        // the pay page's link back to the shop
        String page;
        // The pay page is fetched with the test's own client so the HTML can be searched for its
        // first href.
        try (Response response = client.newCall(new Request.Builder().url(started.getStringExtra("url")).build()).execute()) {
            page = response.body().string();
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        // Only the first href is used. If there is none, the page text becomes the failure
        // message.
        assertTrue(page, link.find());
        WebView web = payPal.findViewById(com.valvato.hqpay.R.id.webView);
        // Hands the link to the page's WebViewClient as a navigation would. The &amp; entities
        // from the HTML are turned back into & first, and the client must return true, taking the
        // URL over.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
        // Results pass back in reverse of opening: the PayPal page to the channel list, then the
        // channel list to the checkout.
        handBack(payPal, channels, started);
        handBack(channels, checkout, cashier);
        assertReportedUnpaid(checkout, order);
    }

    @Test
    public void paidOrderComesBackAsPaid() throws Exception {
        FragmentActivity checkout = openCheckout();
        Intent cashier = placeOrder(checkout);
        JSONObject order = lastOrder();
        // The shop server marks the order paid before the card step. markPaid must report success,
        // or the paid outcome below would not follow.
        assertTrue(server.shop().markPaid(order.getString("order_sn")));

        payByCard(checkout, cashier);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertNotNull("nothing reports the payment result", next);
        assertEquals(OrderSucceedActivity.class.getName(), next.getComponent().getClassName());
        Activity result = open(OrderSucceedActivity.class, next);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_success_title_str),
                ((TextView) result.findViewById(R.id.top_bar_module_name_text_view)).getText().toString());
        String amount = ((TextView) result.findViewById(R.id.tv_pay_amount)).getText().toString();
        // The success page must show the order's 29.98 as the paid amount.
        assertTrue("paid amount: " + amount, amount.contains("29.98"));
    }

    private FragmentActivity openCheckout() throws InterruptedException {
        return open(CheckoutDetailActivity.class, null);
    }

    /** Places the order of the checkout page; the cashier it starts. */
    private static Intent placeOrder(FragmentActivity checkout) throws InterruptedException {
        checkout.findViewById(R.id.place_order_button).performClick();
        settle();
        // The cashier is the checkout's next started activity; null means the order never reached
        // payment.
        Intent cashier = shadowOf(checkout).getNextStartedActivity();
        assertNotNull("the order was not handed to payment", cashier);
        return cashier;
    }

    /** The cashier the checkout started, its channels loaded and the named one picked. */
    private HQPayMainActivity pickChannel(Intent cashier, String name) throws InterruptedException {
        HQPayMainActivity page = open(HQPayMainActivity.class, cashier);
        ListView channels = page.findViewById(com.valvato.hqpay.R.id.hqpay_channel_list);
        // Each item equal to name is clicked. With no match nothing is clicked, and the callers
        // then find no activity started for a result. performItemClick with a null view and id 0
        // still reaches the list's item click listener.
        for (int i = 0; i < channels.getCount(); i++) {
            if (name.equals(channels.getItemAtPosition(i))) {
                channels.performItemClick(null, i, 0);
            }
        }
        settle();
        return page;
    }

    /** Pays the placed order with a typed card on the cashier's card page, and hands its result back to the checkout. */
    private void payByCard(FragmentActivity checkout, Intent cashier) throws InterruptedException {
        HQPayMainActivity channels = pickChannel(cashier, "Credit card");
        // The card page was started for a result, and that same intent is kept for handBack.
        Intent started = shadowOf(channels).getNextStartedActivityForResult().intent;
        Activity card = open(HQPayGCActivity.class, started);
        TextView pay = card.findViewById(com.valvato.hqpay.R.id.btn_pay_now);
        // The pay button must show the order total before any card field is filled.
        assertTrue("pay button: " + pay.getText(), pay.getText().toString().contains("29.98"));
        ((HQPayInputView) card.findViewById(com.valvato.hqpay.R.id.hqpay_input_card_number)).setInputText("4111111111111111");
        ((HQPayInputView) card.findViewById(com.valvato.hqpay.R.id.hqpay_input_expiry)).setInputText("12/30");
        ((HQPayInputView) card.findViewById(com.valvato.hqpay.R.id.hqpay_input_cvv)).setInputText("123");
        ((HQPayInputView) card.findViewById(com.valvato.hqpay.R.id.hqpay_input_card_holder)).setInputText("Carla Gomez");
        pay.performClick();
        settle();
        // The card page's result goes to the channel list, then the channel list's result goes to
        // the checkout, in that order.
        handBack(card, channels, started);
        handBack(channels, checkout, cashier);
    }

    /** The result a finished pay screen set, delivered to the screen that started it. */
    private static void handBack(Activity from, Activity to, Intent started) throws InterruptedException {
        // The sending page must be finishing, meaning it has ended with its result; the message
        // names its class when it has not.
        assertTrue(from.getClass().getSimpleName() + " did not end", from.isFinishing());
        // receiveResult takes the intent the page was started with, so the result is matched to
        // that request.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** The app's own outcome for an unpaid order: its detail page, and the tip that it is not paid. */
    private void assertReportedUnpaid(FragmentActivity checkout, JSONObject order) throws Exception {
        // The checkout must react by starting the detail page of the same order_id.
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertNotNull("nothing reports the payment result", next);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getString("order_id"), next.getStringExtra("order_id"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_pay_fail_tips), ShadowToast.getTextOfLatestToast());
        // Re-reads the order from the server to confirm it is still unpaid.
        assertEquals("0", lastOrder().getString("pay_status"));
    }

    private JSONObject lastOrder() throws Exception {
        // Each test has a new shopper who places at most one order, so entry 0 of the list is the
        // order placed in that test.
        JSONArray list = call("user.php", "v5_2.order.order_list", new JSONObject().put("order_type", 0)).getJSONObject("data").getJSONArray("list");
        assertTrue("no order was placed", list.length() > 0);
        return list.getJSONObject(0);
    }

    private JSONObject call(String script, String action, JSONObject param) throws Exception {
        // RequestParam carries the action naming the backend method. The JSON, with api_token
        // added, goes in as m_param through putDes.
        RequestParam params = new RequestParam(action);
        params.putDes("m_param", param.put("api_token", UserSessionHelper.getApiToken()).toString());
        // Posts to the server's /api_andriod_70/ path followed by the script name; the path
        // segment is used as written.
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/" + script).post(params.createRequestBody()).build();
        // The reply is read through the DecryptInterceptor client and parsed as JSON, and
        // try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Runs the main looper while the page's background requests answer. */
}
