/*
 * Tests cash on delivery at checkout against the BackendCase server. Before each test a fresh
 * shopper is signed in, a default address with PHONE is saved, and goods 101 goes into the bag.
 * openCheckout then shows CheckoutDetailActivity and waits for its total to read 29.98.
 * askForTheCode clicks place order and then send. placeWithCode reads the code the shop server
 * recorded for the phone and types it in as given or altered. Outcomes are read from the server's
 * order list, the latest toast and the checkout's next started activity. After each test the page
 * is torn down and the session logged out.
 */
package com.valvato.app.rosegal.order.activity;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.fragment.CheckoutDetailFragment;
import com.valvato.app.rosegal.ui.fragments.ErrorPhoneFragment;
import com.valvato.app.rosegal.ui.fragments.SendMsgFragment;

import org.json.JSONArray;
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
 * Cash on delivery at checkout, for an address in a country that takes it: placing the order asks for
 * the code the shop sends to the address's phone; the right code places the order (unpaid, COD, not
 * handed to the cashier), a wrong one is refused; a phone the code cannot reach is told and not ordered.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCodTest extends BackendCase {

    /**
     * This is the phone on the default address. The code step must show it, and the shop server is
     * asked for the sent code under this same string.
     */
    private static final String PHONE = "512345678";
    /**
     * It is static because JUnit makes a new instance for each test, so the count runs on across
     * the class. Each sign-in gets a new email: samir1, samir2 and so on.
     */
    private static int shoppers;
    /**
     * Null until openCheckout runs; the teardown only closes the page when it is set.
     */
    private ActivityController<CheckoutDetailActivity> page;

    /** A shopper whose default address is in Saudi Arabia (cash on delivery), with one maxi dress in the bag. */
    @Before
    public void signInWithACodAddress() throws Exception {
        Shopper.signIn(server, "samir" + (++shoppers) + "@example.com", "secret1");
        Shopper.callAsApp(server, "user.php", "v3_8.address.edit", new JSONObject().put("firstname", "Samir").put("lastname", "Haddad")
                .put("addressline1", "1 King Fahd Road").put("city", "Riyadh").put("country", "4").put("province", "Riyadh")
                .put("zipcode", "11564").put("tel", PHONE).put("is_default", "1"));
        Shopper.callAsApp(server, "cart.php", "v3_8.cart.add_cart", new JSONObject().put("goods_id", "101").put("num", 1));
    }

    @After
    public void closeAndSignOut() {
        // A test that fails before openCheckout leaves page null, so the guard keeps teardown from
        // throwing before logout.
        if (page != null) {
            // Drives the activity through pause, stop and destroy in lifecycle order.
            page.pause().stop().destroy();
        }
        UserSessionHelper.logout();
    }

    /**
     * Builds and shows the checkout, waits until its total text contains the given amount, and
     * returns its CheckoutDetailFragment. The wait means the checkout has its numbers before any
     * click.
     */
    private CheckoutDetailFragment openCheckout(String total) throws InterruptedException {
        page = Robolectric.buildActivity(CheckoutDetailActivity.class).setup().visible();
        FragmentActivity checkout = page.get();
        waitFor(() -> ((TextView) checkout.findViewById(R.id.total_price_text_view)).getText().toString().contains(total));
        CheckoutDetailFragment fragment = Screens.fragment(checkout.getSupportFragmentManager(), CheckoutDetailFragment.class);
        assertNotNull("no checkout page", fragment);
        return fragment;
    }

    /** Places the order and has the code sent; the code step. */
    private static View askForTheCode(CheckoutDetailFragment checkout, String phone) throws InterruptedException {
        checkout.getView().findViewById(R.id.place_order_button).performClick();
        // Idling the main looper runs the work the click queued, so the code step fragment exists
        // before it is looked up by its tag in the child fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        SendMsgFragment codeStep = (SendMsgFragment) checkout.getChildFragmentManager().findFragmentByTag("SendMsgFragment");
        assertNotNull("cash on delivery asked for no code", codeStep);
        View dialog = codeStep.getView();
        // The code step must show the address's phone unchanged, since the code is later looked up
        // on the server under that same number.
        assertEquals(phone, ((TextView) dialog.findViewById(R.id.tv_phone)).getText().toString());
        dialog.findViewById(R.id.tv_send_code).performClick();
        Shopper.settle();
        return dialog;
    }

    /** Places the order, has the code sent and types it in (or a wrong one). */
    private static void placeWithCode(CheckoutDetailFragment checkout, boolean right) throws InterruptedException {
        View dialog = askForTheCode(checkout, PHONE);
        String sent = server.shop().codCode(PHONE);
        // A wrong code changes only the first character: a leading '1' becomes "2" and anything
        // else becomes "1". The length stays the same but the text never matches, so 4821 becomes
        // 1821 and 1821 becomes 2821.
        assertNotNull("no code was sent to the phone", sent);
        ((EditText) dialog.findViewById(R.id.et_msg_code)).setText(right ? sent : (sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
        dialog.findViewById(R.id.tv_check_out).performClick();
        Shopper.settle();
    }

    private static JSONArray orders() throws Exception {
        // Lists the shopper's orders with order_type 0 through the app API and returns data.list.
        // The tests read only its length and first entry.
        return Shopper.callAsApp(server, "user.php", "v5_2.order.order_list", new JSONObject().put("order_type", 0)).getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void theRightCodePlacesAnUnpaidCodOrder() throws Exception {
        CheckoutDetailFragment checkout = openCheckout("29.98");
        placeWithCode(checkout, true);

        JSONArray orders = orders();
        // A new shopper starts with no orders, so exactly one after the right code is the order
        // just placed.
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        // A pay_id of Cod and a pay_status of "0" show the order was taken for cash on delivery
        // and left unpaid.
        assertEquals("Cod", order.getString("pay_id"));
        assertEquals("0", order.getString("pay_status"));
        assertEquals(29.98, order.getDouble("order_amount"), 0.001);
        // Nothing is paid online: the order's detail page opens instead of the cashier.
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getString("order_id"), next.getStringExtra("order_id"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        CheckoutDetailFragment checkout = openCheckout("29.98");
        placeWithCode(checkout, false);

        assertEquals("The verification code is not right.", ShadowToast.getTextOfLatestToast());
        // A refused code must leave no order on the server and start no next activity.
        assertEquals(0, orders().length());
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }

    @Test
    public void aPhoneNumberOfTheWrongLengthGetsNoCode() throws Exception {
        // Saving another default address, with a five-digit phone, makes checkout use 51234
        // instead of PHONE.
        Shopper.callAsApp(server, "user.php", "v3_8.address.edit", new JSONObject().put("firstname", "Samir").put("lastname", "Haddad")
                .put("addressline1", "2 King Fahd Road").put("city", "Riyadh").put("country", "4").put("province", "Riyadh")
                .put("zipcode", "11564").put("tel", "51234").put("is_default", "1"));
        CheckoutDetailFragment checkout = openCheckout("29.98");
        askForTheCode(checkout, "51234");

        // askForTheCode has already clicked send, so the error fragment must now sit in the
        // checkout's child fragment manager under its tag.
        ErrorPhoneFragment told = (ErrorPhoneFragment) checkout.getChildFragmentManager().findFragmentByTag("ErrorPhoneFragment");
        assertNotNull("the phone the code cannot reach was not told", told);
        assertEquals("We cannot send a code to this phone number: please check it.",
                ((TextView) told.getView().findViewById(R.id.tv_error)).getText().toString());
        // No code may be recorded on the server for the short number.
        assertNull(server.shop().codCode("51234"));
    }
}
