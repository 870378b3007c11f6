/*
 * Drives the order screens end to end under Robolectric, against the backend that BackendCase
 * serves. Each test registers a fresh user and signs in, then places orders by posting requests
 * straight to the backend. It then opens OrderListActivity and walks its tab pages, rows, buttons
 * and dialogs by view id and shown text. Backend state is set up and checked through post, which
 * adds the session's api_token to every request and returns the reply body as a string, so
 * assertions can search it for JSON fields. Each screen a test opens is recorded and torn down
 * after the test, last first, before the session is cleared; tests call settle after each action
 * so background requests land before views are read.
 */
package com.valvato.app.rosegal.order.activity;

import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Screens.findTextContaining;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import com.rosegal.R;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.UserInfoBean;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.fragment.OrderHomeFragment;
import com.valvato.app.rosegal.order.fragment.OrderListFragment;
import com.valvato.app.rosegal.remote.config.RequestParam;

import app.events.EventBusManager;
import app.network.crypto.DecryptInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My orders: the list shows the signed-in user's orders under their status tabs; a row opens the order's detail
 * (goods and total), where an unpaid order is cancelled; a row's buy-again button puts the order's goods back into
 * the cart; a paid order's remind button sends one reminder; a shipped order's track button shows its parcel's
 * tracking, and its confirm-received button completes it. Orders are placed on the backend stand-in (cart,
 * address, create_order) for a user signed in as the log-in screen does it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest extends BackendCase {

    /**
     * Shared by every test in the class; each signIn increments it, so no two sign-ins in one run
     * register the same email.
     */
    private static int users;
    /**
     * One client serves every direct backend call; the interceptor is attached here so that the
     * strings post returns are what the assertions search.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DecryptInterceptor()).build();

    /** The pages a test opened: closed after it, so that none stays on the event bus for the next tests. */
    private final List<ActivityController<? extends FragmentActivity>> opened = new ArrayList<>();

    @After
    public void closePagesAndSignOut() {
        // Walks backwards so the screen opened last is closed first, for example a detail page
        // before the list that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // The session is cleared only after the screens are destroyed, so no open screen runs
        // against a signed-out user.
        UserSessionHelper.logout();
    }

    @Test
    public void listShowsTheOrdersUnderTheirTabs() throws Exception {
        // Two orders, one left unpaid and one marked paid on the backend, so the unpaid tab and
        // the processing tab should each hold exactly one.
        signIn();
        String unpaid = placeOrder("201");
        String paid = placeOrder("104");
        server.shop().markPaid(paid);

        FragmentActivity page = open(OrderListActivity.class, null);
        settle();

        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // Tab index 1 is the unpaid tab, per listPage's numbering; the list is expected to open
        // there because one order waits for payment.
        assertEquals("the list does not open on the unpaid tab while an order waits for payment", 1, tabs.getSelectedTabPosition());
        // The custom tab view carries a count badge; the single unpaid order makes it read 1.
        assertEquals("1", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_count)).getText().toString());
        assertEquals(Arrays.asList(unpaid), shownOrders(page, 1));
        showTab(page, 2);
        assertEquals(Arrays.asList(paid), shownOrders(page, 2));
        showTab(page, 0);
        // The all tab lists both orders with the paid one first; it was placed second, so the list
        // is expected to run newest first.
        assertEquals(Arrays.asList(paid, unpaid), shownOrders(page, 0));
        showTab(page, 2);
        // Coming back to tab 2 after other tabs reloads its page; the assertion checks that its
        // rows are not appended a second time.
        assertEquals("the processing page, shown again, lists its order once", Arrays.asList(paid), shownOrders(page, 2));
    }

    @Test
    public void detailShowsTheGoodsAndTotal() throws Exception {
        signIn();
        // A single order holding two goods, so the detail must show both names and a summed total.
        placeOrder("201", "104");

        // openDetail taps the first row of whichever tab the list opened on; with only this unpaid
        // order, that is the unpaid tab.
        FragmentActivity detail = openDetail(open(OrderListActivity.class, null));

        View screen = detail.getWindow().getDecorView();
        assertNotNull("the order's goods are not shown", findText(screen, "Plain Cotton T-Shirt"));
        assertNotNull("the order's goods are not shown", findText(screen, "Belted Mini Dress"));
        // 9.99 + 21.75, and 4.99 shipping under $49
        assertNotNull("the order's total is not shown", findTextContaining(detail.findViewById(R.id.total_price_text_view), "36.73"));
        // the just-placed order waits for payment, with a little under a day left, ordered on a date
        assertEquals("Unpaid", ((TextView) detail.findViewById(R.id.tv_order_status_description)).getText().toString());
        // The countdown text must show 23 in its hour field: the order was placed moments ago, so
        // less than a day but more than 23 hours remain.
        String left = ((TextView) detail.findViewById(R.id.tv_cancel_time)).getText().toString();
        assertTrue(left, left.matches("Remaining time to pay: 23:\\d\\d:\\d\\d"));
        String date = ((TextView) detail.findViewById(R.id.tv_order_date)).getText().toString();
        // Two digits, two digits and a four-digit year, then any text such as a time.
        assertTrue(date, date.matches("Order date: \\d\\d/\\d\\d/\\d{4} .*"));
    }

    @Test
    public void reloadingTheDetailKeepsTheGoodsSpacing() throws Exception {
        signIn();
        placeOrder("201", "104");
        FragmentActivity detail = openDetail(open(OrderListActivity.class, null));
        RecyclerView goods = detail.findViewById(R.id.rv_goods);
        // After the first load the goods list carries exactly one item decoration.
        assertEquals(1, goods.getItemDecorationCount());

        // Posting an orders refresh on the event bus makes the open detail reload; the decoration
        // count must still be 1 afterwards.
        EventBusManager.getInstance().postOrdersRefresh();
        settle();
        assertEquals("each reload of the detail adds to the spacing between its goods", 1, goods.getItemDecorationCount());
    }

    @Test
    public void cancellingAnUnpaidOrderCancelsItAndTheListFollows() throws Exception {
        signIn();
        // The cancellation check needs the order's number to ask the backend for its status
        // directly.
        String sn = placeOrder("202");
        FragmentActivity list = open(OrderListActivity.class, null);
        FragmentActivity detail = openDetail(list);

        // The cancel button's id is spelled as it stands in the layout.
        detail.findViewById(R.id.order_btn_cannel).performClick();
        settle();
        // dialog searches the child fragment managers of the detail's fragments for the
        // confirmation.
        CommonDialog dialog = dialog(detail);
        assertNotNull("no dialog asks to confirm the cancellation", dialog);
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        settle();

        // The backend is asked directly instead of trusting the screen; the request sends an empty
        // order_id beside the order number.
        String order = post("v5_2.order.detail", new JSONObject().put("order_id", "").put("order_sn", sn));
        assertTrue(order, order.contains("\"order_status\":\"11\""));
        // The list opened before the detail stays alive; its unpaid tab must now show no rows,
        // because the only order there was cancelled.
        assertEquals("the unpaid tab still lists the cancelled order", new ArrayList<String>(), shownOrders(list, 1));
    }

    @Test
    public void buyAgainPutsTheOrdersGoodsIntoTheCart() throws Exception {
        signIn();
        String sn = placeOrder("201", "202");
        // Marked paid so that its row shows a buy-again button on the all tab.
        server.shop().markPaid(sn);

        FragmentActivity page = open(OrderListActivity.class, null);
        settle();
        // The button is found by its label text within tab 0's page, not by id.
        View button = findText(listView(page, 0), page.getString(R.string.btn_buy_again));
        assertNotNull("the paid order has no buy-again button", button);
        button.performClick();
        settle();

        // the order's goods (goods_sn TS0201, TS0202) are in the cart again
        String cart = post("cart.get_cart_info", new JSONObject());
        // The cart is read straight from the backend; both goods codes must appear in the reply.
        assertTrue(cart, cart.contains("TS0201") && cart.contains("TS0202"));
        // After filling the cart the list starts CartActivity; Robolectric only records that
        // intent, and the test checks its target class.
        assertEquals(CartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remindingAPaidOrderIsSentOnce() throws Exception {
        signIn();
        String sn = placeOrder("203");
        server.shop().markPaid(sn);

        FragmentActivity page = open(OrderListActivity.class, null);
        settle();
        String remind = page.getString(R.string.order_remind);
        View button = findText(listView(page, 0), remind);
        assertNotNull("the paid order has no remind button", button);
        button.performClick();
        settle();

        // order_type 0 asks for the full order list; the reply must mark the order as reminded.
        String orders = post("v5_2.order.order_list", new JSONObject().put("order_type", 0));
        assertTrue(orders, orders.contains("\"is_remind\":1"));
        // Once the reminder is sent, no row on tab 0 may still show a button with the remind
        // label.
        assertEquals("the remind button stays after the reminder was sent", null, findText(listView(page, 0), remind));
    }

    @Test
    public void trackingShowsTheParcelsTracking() throws Exception {
        signIn();
        String sn = placeOrder("301");
        server.shop().markPaid(sn);
        // markShipped answers the tracking number the tracking screen is expected to show.
        String trackNo = server.shop().markShipped(sn);

        FragmentActivity list = open(OrderListActivity.class, null);
        settle();
        // Tab 3 is the shipped tab, where the track and confirm-received buttons appear.
        showTab(list, 3);
        View button = findText(listView(list, 3), list.getString(R.string.text_track_order));
        assertNotNull("the shipped order has no track button", button);
        button.performClick();
        // Robolectric does not launch the started activity itself; the recorded intent is taken
        // and the tracking screen is built from it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        FragmentActivity tracking = open(OrderTrackingActivity.class, intent);
        settle();

        assertTrue(((TextView) tracking.findViewById(R.id.tv_number)).getText().toString().contains(trackNo));
        // The parcel's tracking event text must appear inside the tracking list, not just anywhere
        // on the screen.
        assertNotNull("the parcel's tracking is not shown", findText(tracking.findViewById(R.id.rv_tracking), "Handed to Standard Post"));
    }

    @Test
    public void confirmingAShippedOrderReceivedCompletesIt() throws Exception {
        signIn();
        String sn = placeOrder("301");
        server.shop().markPaid(sn);
        server.shop().markShipped(sn);

        FragmentActivity list = open(OrderListActivity.class, null);
        settle();
        showTab(list, 3);
        String confirm = list.getString(R.string.order_confirm_received);
        View button = findText(listView(list, 3), confirm);
        assertNotNull("the shipped order has no confirm-received button", button);
        button.performClick();
        settle();
        // The dialog is looked up under the tag "received" in the tab page's child fragment
        // manager, so it must be shown there for the test to find it.
        DialogFragment dialog = (DialogFragment) listPage(list, 3).getChildFragmentManager().findFragmentByTag("received");
        assertNotNull("no dialog asks for the day the order arrived", dialog);
        // Confirms with the dialog's default day, without changing it.
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        settle();

        String order = post("v5_2.order.detail", new JSONObject().put("order_sn", sn));
        // The backend's order status must read "4" after the receipt is confirmed.
        assertTrue(order, order.contains("\"order_status\":\"4\""));
        assertEquals("the received order still offers to confirm it", null, findText(listView(list, 3), confirm));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        signIn();
        // 21 unpaid orders; the first is the oldest, so with newest-first pages of 20 it lands on
        // the second page.
        String oldest = placeOrder("201");
        for (int i = 0; i < 20; i++) {
            placeOrder("201");
        }

        FragmentActivity page = open(OrderListActivity.class, null);
        settle();
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // The selected tab is used instead of a fixed index, because the list picks its opening
        // tab from the orders it finds.
        RecyclerView rows = listView(page, tabs.getSelectedTabPosition()).findViewById(R.id.recyclerview);
        // a page holds 20 orders; the 21st, the oldest, comes with the next page
        for (int i = 0; i < 3 && findText(rows, oldest) == null; i++) {
            // Up to three tries: each scrolls to the last row and settles so the next page can
            // load, and the loop stops as soon as the oldest order is shown.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            settle();
        }
        assertNotNull("the next page of orders did not load", findText(rows, oldest));
    }

    @Test
    public void detailOffersTheActionsOfTheOrdersState() throws Exception {
        signIn();
        // One paid order first; its detail must offer buy-again and neither cancel nor pay.
        String paid = placeOrder("104");
        server.shop().markPaid(paid);
        FragmentActivity detail = openDetail(open(OrderListActivity.class, null));
        assertNotNull("a paid order offers no buy again", detail.findViewById(R.id.order_btn_buyagain));
        // A missing button means findViewById returns null, which is what these equality checks
        // test.
        assertEquals("a paid order can be cancelled", null, detail.findViewById(R.id.order_btn_cannel));
        assertEquals("a paid order can be paid", null, detail.findViewById(R.id.order_btn_pay));

        // A second, unpaid order makes a freshly opened list start on the unpaid tab, so
        // openDetail reaches the unpaid order; the first list stays open until teardown.
        placeOrder("201");
        detail = openDetail(open(OrderListActivity.class, null));
        assertNotNull("an unpaid order cannot be cancelled", detail.findViewById(R.id.order_btn_cannel));
        assertNotNull("an unpaid order cannot be paid", detail.findViewById(R.id.order_btn_pay));
        assertEquals("an unpaid order offers buy again", null, detail.findViewById(R.id.order_btn_buyagain));
    }

    /**
     * setup drives the activity up to resumed; the controller is recorded so that
     * closePagesAndSignOut can destroy it after the test.
     */
    private <T extends FragmentActivity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup().visible();
        opened.add(controller);
        return controller.get();
    }

    /** Taps the first row of the list's current tab and opens the detail page that it starts. */
    private FragmentActivity openDetail(FragmentActivity list) throws Exception {
        // Settles first so the rows have loaded before the top one is tapped.
        settle();
        TabLayout tabs = list.findViewById(R.id.tab_layout);
        RecyclerView rows = listView(list, tabs.getSelectedTabPosition()).findViewById(R.id.recyclerview);
        // getChildAt(0) is the topmost laid-out row; on an empty tab it is null and the tap
        // throws.
        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Asserts that the tap started the detail screen before building it from the recorded
        // intent.
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity detail = open(OrderDetailActivity.class, intent);
        settle();
        return detail;
    }

    /** Registers a new user with a default address and signs in as the log-in screen does. */
    private void signIn() throws Exception {
        String email = "orders" + (++users) + "@example.com";
        String user = post("v5_2.user.app_register", new JSONObject().put("email", email).put("password", "secret1"));
        // The registration reply is parsed directly into UserInfoBean and handed to the session
        // helper, which then supplies the api_token that post sends.
        UserSessionHelper.onLoginSuccess(null, new Gson().fromJson(user, UserInfoBean.class), "email", null);
        // A default address is saved right after sign-in, so that the orders placed later have
        // one.
        post("address.edit", new JSONObject().put("firstname", "Olga").put("lastname", "Berg").put("addressline1", "1 Main St")
                .put("city", "Austin").put("province", "Texas").put("country", "US").put("zipcode", "73301").put("tel", "5125550100")
                .put("is_default", "1"));
    }

    /** Puts the goods into the signed-in user's bag and places the order; answers its number. */
    private String placeOrder(String... goodsIds) throws Exception {
        // Each goods id is added to the cart once, with a quantity of 1.
        for (String id : goodsIds) {
            post("cart.add_cart", new JSONObject().put("goods_id", id).put("num", 1));
        }
        String order = post("order.create_order", new JSONObject().put("pay_id", "PayPal"));
        // Reads data.order_sn from the reply; if either key is missing, JSONException fails the
        // test.
        return new JSONObject(order).getJSONObject("data").getString("order_sn");
    }

    /**
     * Mutates param by adding api_token, read from the session on every call, so requests made
     * after signIn carry the new user's token.
     */
    private String post(String action, JSONObject param) throws Exception {
        RequestParam params = new RequestParam(action);
        // The JSON is put into the request through putDes under the key m_param, and the action
        // name goes into the RequestParam itself.
        params.putDes("m_param", param.put("api_token", UserSessionHelper.getApiToken()).toString());
        // Every action is posted to the same endpoint path on the server's base URL; the action
        // inside the body selects what the backend does.
        Request request = new Request.Builder().url(server.baseUrl() + "/api_andriod_70/user.php").post(params.createRequestBody()).build();
        // try-with-resources closes the response once its body has been read as a string.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Selecting a tab and then settling lets that tab's page create its view and load its orders
     * before it is inspected.
     */
    private static void showTab(FragmentActivity page, int index) throws InterruptedException {
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(index).select();
        settle();
    }

    /** The page of the order list of one tab (0 all, 1 unpaid, 2 processing, 3 shipped, 4 refund). */
    private static Fragment listPage(FragmentActivity page, int type) {
        // Looks one level down, among the children of OrderHomeFragment, and matches a tab by its
        // order_type argument; it throws AssertionError when no such page exists, for example one
        // that has not been created yet.
        for (Fragment home : page.getSupportFragmentManager().getFragments()) {
            if (home instanceof OrderHomeFragment) {
                for (Fragment list : home.getChildFragmentManager().getFragments()) {
                    if (list instanceof OrderListFragment && list.getArguments().getInt("order_type") == type) {
                        return list;
                    }
                }
            }
        }
        throw new AssertionError("no list page of tab " + type);
    }

    /**
     * Returns the page's root view; that is null if the page has no view yet, and the callers
     * would then fail.
     */
    private static View listView(FragmentActivity page, int type) {
        return listPage(page, type).getView();
    }

    /** The order numbers that the rows of a tab's list show, top down. */
    private static List<String> shownOrders(FragmentActivity page, int type) {
        // Collects the shown order-number views depth first and reads their texts in that order,
        // which follows the rows from top to bottom.
        List<View> found = new ArrayList<>();
        findById(listView(page, type), R.id.tv_order_sn, found);
        List<String> numbers = new ArrayList<>();
        for (View view : found) {
            numbers.add(((TextView) view).getText().toString());
        }
        return numbers;
    }

    /**
     * Searches one level of child fragment managers and returns the first CommonDialog found, or
     * null when no dialog is showing, which the caller asserts against.
     */
    private static CommonDialog dialog(FragmentActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof CommonDialog) {
                    return (CommonDialog) child;
                }
            }
        }
        return null;
    }

    /** Runs the main looper while the page's background requests answer. */

    private static void findById(View view, int id, List<View> found) {
        // isShown leaves out views in hidden tab pages or hidden rows, so only the tab on screen
        // counts.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findById(group.getChildAt(i), id, found);
            }
        }
    }
}
