/*
 * Runs the cashier's card channel against the backend server. Before each test a new shopper signs
 * in, saves an address, adds goods 101 to the cart, creates an order and asks for its pay URL, and
 * HQPayManager is initialised with that URL. Each test saves cards for the shopper in the server's
 * shop and opens the saved-card dialog through the cashier and the HQPayGCActivity page it starts.
 * It then checks rows, picking and deletes against server.shop().savedCards. The helpers find the
 * dialog's ListView, build rows straight from an adapter and read each row's text.
 */
package com.valvato.hqpay.ui;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.hqpay.R;
import com.valvato.hqpay.config.HQPayConfig;
import com.valvato.hqpay.config.HQPayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cards a shopper saved with the payment provider: the cashier's card channel lists them from the
 * backend, and a row's delete, once confirmed, removes the card there and from the list. Nothing is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest extends BackendCase {

    private static int shoppers;
    private String email;

    /** A signed-in shopper with an unpaid order, handed to the cashier as OrderPayHelper.launchHqPay does. */
    @Before
    public void handAnUnpaidOrderToTheCashier() throws Exception {
        email = "pia" + (++shoppers) + "@example.com";
        Shopper.signIn(server, email, "secret1");
        Shopper.callAsApp(server, "user.php", "v3_8.address.edit", new JSONObject().put("firstname", "Pia").put("lastname", "Berg")
                .put("addressline1", "1 Main Street").put("city", "Austin").put("country", "US").put("province", "Texas")
                .put("zipcode", "73301").put("tel", "5125550100").put("is_default", "1"));
        Shopper.callAsApp(server, "cart.php", "v3_8.cart.add_cart", new JSONObject().put("goods_id", "101").put("num", 1));
        // The order is created from the cart just filled, and its order_id is then used to request
        // the pay URL the cashier needs.
        JSONObject order = Shopper.callAsApp(server, "cart.php", "v3_3.order.create_order", new JSONObject()).getJSONObject("data");
        String payUrl = Shopper.callAsApp(server, "user.php", "v5_2.payment.to_common_pay", new JSONObject().put("order_id", order.getString("order_id")))
                .getJSONObject("data").getString("pay_url");
        // The backend's pay URL becomes the cashier's SOA request URL, so the cashier's card calls
        // reach this same server.
        HQPayManager.init(RuntimeEnvironment.getApplication(), HQPayConfig.newBuilder().setSoaRequestUrl(payUrl)
                .setVersionName("7.0.8").setShowSurvey(false).setAppName("shopapp").build());
    }

    @After
    public void signOut() {
        // Ends the shopper's session so the next test signs in afresh.
        UserSessionHelper.logout();
    }

    @Test
    public void savedCardsAreListedAndADeletedOneLeavesTheBackend() throws Exception {
        // saveCard takes the email, a type code, the first six and last four digits and a further
        // number, and returns the card's tokenisation as savedCards lists it. The list shows each
        // card as the six digits, six asterisks and then the four.
        server.shop().saveCard(email, "1", "411111", "1111", 0);
        String master = server.shop().saveCard(email, "3", "555555", "4444", 0);

        ListView cards = openSavedCards();
        assertEquals(Arrays.asList("411111******1111", "555555******4444"), numbers(cards.getAdapter()));

        // The clear icon only opens a confirmation. The delete is sent by the positive button of
        // the latest AlertDialog, and settle waits for its answer before the server and the list
        // are checked.
        row(cards, 0).findViewById(R.id.iv_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Deleting row 0, the 411111 card, leaves only the second card's tokenisation on the
        // server and only its masked number in the list.
        assertEquals(Collections.singletonList(master), server.shop().savedCards(email));
        assertEquals(Collections.singletonList("555555******4444"), numbers(cards.getAdapter()));
    }

    @Test
    public void onlyAUsableCardCanBePickedAndARefusedDeleteKeepsTheRow() throws Exception {
        server.shop().saveCard(email, "1", "400000", "0002", 20);
        server.shop().saveCard(email, "2", "378282", "0005", 0);
        String master = server.shop().saveCard(email, "3", "555555", "4444", 0);

        ListView cards = openSavedCards();
        HQPayGCActivity page = (HQPayGCActivity) cards.getContext();
        // an expired card and a brand the channel does not take (it takes Visa and MasterCard) say why
        TextView expiredTip = row(cards, 0).findViewById(R.id.tv_tip);
        assertEquals(View.VISIBLE, expiredTip.getVisibility());
        View amex = row(cards, 1);
        assertEquals(View.VISIBLE, amex.findViewById(R.id.tv_tip).getVisibility());
        amex.performClick();
        assertNull("an unsupported card was picked", page.selectedTokenisation);

        row(cards, 2).performClick();
        // Picking the usable card sets selectedTokenisation to that card's tokenisation and fills
        // the card number field with its masked number.
        assertEquals(master, page.selectedTokenisation);
        assertEquals("555555******4444", page.cardNumberView.getInputText());
        assertEquals("a picked saved card still asks for its expiry", View.GONE, page.expiryView.getVisibility());

        // the card went away meanwhile (deleted on another device): the backend refuses, the row stays
        View stale = row(cards, 0);
        // The first saved card is deleted directly through the cashier API with the same payment
        // token. The page's later delete of that row is therefore refused, and the adapter still
        // counts three rows.
        deleteElsewhere(server.shop().savedCards(email).get(0));
        stale.findViewById(R.id.iv_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(3, cards.getAdapter().getCount());
    }

    @Test
    public void aSecondDeleteConfirmedBeforeTheFirstAnswerRemovesItsOwnCard() throws Exception {
        server.shop().saveCard(email, "1", "411111", "1111", 0);
        server.shop().saveCard(email, "3", "555555", "4444", 0);

        ListView cards = openSavedCards();
        View visa = row(cards, 0);
        View master = row(cards, 1);
        visa.findViewById(R.id.iv_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the backend has deleted the first card; its answer waits on the main thread
        for (int i = 0; i < 100 && server.shop().savedCards(email).size() > 1; i++) {
            Thread.sleep(50);
        }
        // The further pause keeps the first answer pending while the second delete is confirmed,
        // so both answers are handled together at settle.
        Thread.sleep(300);
        master.findViewById(R.id.iv_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Expecting both the server and the list to be empty checks that each answer removes the
        // card it was sent for.
        assertEquals(Collections.emptyList(), server.shop().savedCards(email));
        assertEquals(Collections.emptyList(), numbers(cards.getAdapter()));
    }

    /** The card channel of the cashier, its saved-card entry tapped: the list of the card dialog. */
    private static ListView openSavedCards() throws InterruptedException {
        // visible() attaches the windows so the channel list, the card page and the dialog have
        // laid-out views. settle then runs pending work before the channel list is read.
        HQPayMainActivity cashier = Robolectric.buildActivity(HQPayMainActivity.class).setup().visible().get();
        settle();
        ListView channels = cashier.findViewById(R.id.hqpay_channel_list);
        int card = numbers(channels.getAdapter()).indexOf("Credit card");
        // performItemClick with a null view runs the list's item-click listener for that position.
        channels.performItemClick(null, card, 0);
        Intent started = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals(HQPayGCActivity.class.getName(), started.getComponent().getClassName());
        HQPayGCActivity page = Robolectric.buildActivity(HQPayGCActivity.class, started).setup().visible().get();
        View entry = page.findViewById(R.id.tv_saved_cards);
        assertEquals("the saved cards are not offered", View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * A depth-first search that returns the view itself when it is a ListView, otherwise the first
     * match among its children in order, or null when there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A row as the list builds it. */
    private static View row(ListView list, int position) {
        // With no convertView, each call builds a new row bound to the adapter's data as it stands
        // at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of each row: the channel names, or the masked card numbers. */
    private static List<String> numbers(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A throwaway ListView serves as the parent for rows that inflate against one.
            View row = adapter.getView(i, null, new ListView(RuntimeEnvironment.getApplication()));
            TextView text = row.findViewById(R.id.tv_card_num);
            // Card rows have tv_card_num. Channel rows have none and are read as TextViews
            // themselves, which yields the channel names.
            out.add((text != null ? text : (TextView) row).getText().toString());
        }
        return out;
    }

    /** The cashier API's delete, sent from elsewhere with the same payment session. */
    private static void deleteElsewhere(String tokenisation) throws Exception {
        // The body carries the current payment token and the card's tokenisation, and a code of 0
        // in the JSON answer means the server accepted the delete.
        String body = new JSONObject().put("token", HQPayManager.getToken()).put("tokenisation", tokenisation).toString();
        Request request = new Request.Builder().url(server.baseUrl() + "/api/v1/card/delete")
                .post(RequestBody.create(body, MediaType.parse("application/json"))).build();
        // The try-with-resources closes the OkHttp response along with its body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(0, new JSONObject(response.body().string()).getInt("code"));
        }
    }
}
