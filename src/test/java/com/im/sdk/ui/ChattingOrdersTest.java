/*
 * Tests the chat's order self-service against a local backend whose shop holds one unpaid order
 * for a fresh visitor. The setup registers that visitor, gives them a default address and an
 * order, points the IM SDK's hosts at the server, and waits until an agent has joined and the
 * socket is connected. Each AI test pushes a form over the socket and picks the order in the order
 * sheet. It then follows the dialog or sheet that answers, and checks both the chat text and the
 * eventData that the server stored with the visitor's message. The helpers find dialogs that are
 * actually showing and messages by their text in the chat adapter.
 */
package com.im.sdk.ui;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fz.xrecyclerview.XRecyclerView;
import com.google.gson.JsonObject;
import com.im.sdk.IMSdk;
import com.im.sdk.R;
import com.im.sdk.SdkManager;
import com.im.sdk.bean.MessagesBean;
import com.im.sdk.bean.db.ImContentProvider;
import com.im.sdk.ui.adapter.ImMessageAdapter;
import com.valvato.app.rosegal.mvvm.login.BackendCase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The chat's order self-service over the IM stand-in, for a visitor whose e-mail has an unpaid order in
 * the shop: the AI offers a form listing the visitor's orders, the visitor picks one and the AI answers
 * from the shop (an unpaid order's status; a paid one's items still to ship, to change or wait for; or the
 * cancel sheets, which cancel it; or its address, which the chat's address form changes); the function
 * panel's "Order" pages
 * the visitor's orders from the AI host and sends the one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class ChattingOrdersTest extends BackendCase {

    /**
     * Counts setups so each one registers a new e-mail (im-orders1, im-orders2, ...); it is static
     * so the count is not lost when JUnit makes a new test instance for each test.
     */
    private static int visitors;
    private ActivityController<ChattingActivity> controller;
    private ChattingActivity activity;
    private String session;
    private String orderSn;

    @Before
    public void orderThenOpenChat() throws Exception {
        // A fresh e-mail means the visitor owns exactly the one order created below, so the order
        // sheet's first row is that order.
        String email = "im-orders" + (++visitors) + "@example.com";
        String token = call(server, "user.php", "v5_2.user.app_register", new JSONObject().put("email", email).put("password", "secret1"))
                .getJSONObject("data").getString("api_token");
        // A default address must exist before the order is created; the address test later expects
        // "1 Main St, Austin" and the consignee "Ida Lund" from here.
        call(server, "user.php", "address.edit", new JSONObject().put("api_token", token).put("firstname", "Ida").put("lastname", "Lund")
                .put("addressline1", "1 Main St").put("city", "Austin").put("province", "Texas").put("country", "US")
                .put("zipcode", "73301").put("tel", "5125550100").put("is_default", "1"));
        call(server, "user.php", "cart.add_cart", new JSONObject().put("api_token", token).put("goods_id", "201").put("num", 1));
        // orderSn is the number every test searches for in the order rows, the AI answers and the
        // stored eventData.
        orderSn = call(server, "user.php", "order.create_order", new JSONObject().put("api_token", token).put("pay_id", "PayPal"))
                .getJSONObject("data").getString("order_sn");

        // The content provider and all hosts are set before IMSdk.init, so the SDK and the
        // activity built next use this server; AI_HOST is set only here, for the AI forms.
        Robolectric.setupContentProvider(ImContentProvider.class, IMSdk.AUTHORITY);
        IMSdk.API_HOST = server.baseUrl() + "/";
        IMSdk.UPLOAD_HOST = IMSdk.API_HOST;
        IMSdk.AI_HOST = server.baseUrl() + "/im/ai";
        IMSdk.requestRoot = server.imSocket().url();
        IMSdk.init(RuntimeEnvironment.getApplication(), "site-1", email, "Ida");
        controller = Robolectric.buildActivity(ChattingActivity.class).setup();
        activity = controller.get();
        // The pre-chat question must be clicked before a session exists; only after the join
        // notice and the connection is curSessionId read.
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Where is my order?") != null);
        findText(activity.getWindow().getDecorView(), "Where is my order?").performClick();
        waitFor(() -> shown("You are now chatting with Customer service") != null && SdkManager.instance().connected());
        session = IMSdk.curSessionId;
    }

    @After
    public void closeChat() {
        // Disconnects before destroying the activity, and clears the static SDK's webSiteBean so
        // this test's site data does not carry into the next setup.
        SdkManager.instance().disConnect();
        controller.pause().stop().destroy();
        IMSdk.instance().webSiteBean = null;
    }

    @Test
    public void aiOrderLookUpAnswersThePickedOrdersStatus() throws Exception {
        server.imSocket().pushAiForm(session, "orderQueryForMail");
        pickOrder(activity.getSupportFragmentManager());

        // Matched by prefix because the answer goes on after the item count.
        waitFor(() -> shownStarting("Order " + orderSn + " is Unpaid: 1 item(s)") != null);
        // The picked order is sent as a visitor message whose text is the order number and whose
        // eventData echoes the form the AI pushed.
        JsonObject picked = lastVisitorMessage();
        assertEquals(orderSn, picked.get("message").getAsString());
        JsonObject event = picked.getAsJsonObject("template").getAsJsonObject("data").getAsJsonObject("eventData");
        assertEquals("orderQueryForMail", event.get("formId").getAsString());
        assertEquals(orderSn, event.get("orderNo").getAsString());
    }

    @Test
    public void aiCancelFlowCancelsThePickedOrder() throws Exception {
        // The cancel form adds a confirm dialog, then the goods sheet, then the reasons sheet;
        // each step is waited for because each one appears only after a server answer.
        server.imSocket().pushAiForm(session, "cancelOrderForMail");
        pickOrder(activity.getSupportFragmentManager());
        // cancelling asks to confirm the order first
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the AI answers with the order's goods; their sheet leads to the reasons and refund methods
        waitFor(() -> showing(activity.getSupportFragmentManager(), "CancelOrderProductsComponent") != null);
        // Looked up again after the wait, because showing returns null until the sheet's view
        // exists and its dialog is shown.
        DialogFragment goods = showing(activity.getSupportFragmentManager(), "CancelOrderProductsComponent");
        assertNotNull(findText(goods.requireView(), "Plain Cotton T-Shirt"));
        goods.requireView().findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> reasons() != null);
        DialogFragment reasons = reasons();
        // The first row of each list is picked; the server stores their values, so the expected
        // "changed_mind" and "original" are those first rows' values.
        firstRow(reasons.requireView().findViewById(R.id.rvCancelReason)).performClick();
        firstRow(reasons.requireView().findViewById(R.id.rvRefundMethod)).performClick();
        reasons.requireView().findViewById(R.id.btnConfirm).performClick();

        waitFor(() -> shown("Order " + orderSn + " has been cancelled.") != null);
        JsonObject event = lastVisitorMessage().getAsJsonObject("template").getAsJsonObject("data").getAsJsonObject("eventData");
        assertEquals("cancelOrderSecondConfirm", event.get("formId").getAsString());
        assertEquals("changed_mind", event.get("cancelReason").getAsString());
        assertEquals("original", event.get("refundMethod").getAsString());
    }

    @Test
    public void goodsSheetClosedByBackIsRemoved() throws Exception {
        // Same path as the cancel flow up to the goods sheet.
        server.imSocket().pushAiForm(session, "cancelOrderForMail");
        pickOrder(activity.getSupportFragmentManager());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> showing(activity.getSupportFragmentManager(), "CancelOrderProductsComponent") != null);
        // Cancelling the dialog acts like Back; the wait then needs the fragment gone from the
        // manager, not only hidden, or it would time out.
        showing(activity.getSupportFragmentManager(), "CancelOrderProductsComponent").getDialog().cancel();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CancelOrderProductsComponent") == null);
    }

    @Test
    public void aiAnswersAPaidOrdersWaitingItemsAndTakesTheVisitorsChoice() throws Exception {
        // Marking the order paid makes the AI answer with the items still to ship in a sheet,
        // instead of the status text.
        server.shop().markPaid(orderSn);
        server.imSocket().pushAiForm(session, "orderQueryForMail");
        pickOrder(activity.getSupportFragmentManager());

        // the items still to ship: the visitor changes the T-shirt rather than wait for it
        waitFor(() -> showing(activity.getSupportFragmentManager(), "ReturnProductsComponent") != null);
        View sheet = showing(activity.getSupportFragmentManager(), "ReturnProductsComponent").requireView();
        RecyclerView items = sheet.findViewById(R.id.rvProducts);
        // The order holds one cart line, so the sheet shows exactly one row once it is bound.
        waitFor(() -> items.getChildCount() == 1);
        assertNotNull(findText(items, "Plain Cotton T-Shirt"));
        // Choosing "change" on the one item gives the expected count of 1 to change and 0 to wait
        // for.
        items.getChildAt(0).findViewById(R.id.rb_change).performClick();
        sheet.findViewById(R.id.btnConfirm).performClick();

        waitFor(() -> shown("Noted for order " + orderSn + ": 1 item(s) to change, 0 item(s) to wait for.") != null);
        JsonObject event = lastVisitorMessage().getAsJsonObject("template").getAsJsonObject("data").getAsJsonObject("eventData");
        assertEquals("orderQueryResultRemaining", event.get("formId").getAsString());
        // changeItems is compared as serialized JSON, so it must be an array holding the item's
        // code and nothing else.
        assertEquals("[\"TS0201\"]", event.get("changeItems").toString());
    }

    @Test
    public void aiAddressCardOpensTheAddressFormAndTheNewAddressReachesTheOrder() throws Exception {
        server.imSocket().pushAiForm(session, "alterAddressForMail");
        pickOrder(activity.getSupportFragmentManager());
        String card = "Order " + orderSn + " ships to 1 Main St, Austin. Tap to change the address.";
        // The card must both be in the adapter and have a bound row on screen, because row returns
        // null until it can scroll to it and find its view.
        waitFor(() -> shown(card) != null && row(shown(card)) != null);
        row(shown(card)).performClick();

        // Robolectric records the started activity without launching it, so the address form is
        // built from the recorded intent and its result is fed back by hand.
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditAddressActivity.class.getName(), form.intent.getComponent().getClassName());
        ActivityController<EditAddressActivity> edit = Robolectric.buildActivity(EditAddressActivity.class, form.intent).setup();
        try {
            EditText line1 = edit.get().findViewById(R.id.etAddressLine1);
            // The form opens filled with the order's current address from the setup.
            assertEquals("1 Main St", line1.getText().toString());
            line1.setText("22 Oak Ave");
            edit.get().findViewById(R.id.btnConfirm).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the save finish after the confirm dialog, so the form is
            // finishing and has set its result.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(edit.get().isFinishing());
            // Passes the form's result intent back to the chat under the original request, as the
            // framework would when the form closes.
            shadowOf(activity).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(edit.get()).getResultIntent());
        } finally {
            // Destroyed in finally so a failed assertion does not leave the form activity alive.
            edit.pause().stop().destroy();
        }

        waitFor(() -> shown("Order " + orderSn + " now ships to 22 Oak Ave, Austin.") != null);
        JsonObject event = lastVisitorMessage().getAsJsonObject("template").getAsJsonObject("data").getAsJsonObject("eventData");
        assertEquals("alterAddressSecondConfirm", event.get("formId").getAsString());
        // The consignee is the first and last name given in the setup's address.
        assertEquals("Ida Lund", event.get("consigneeName").getAsString());
    }

    @Test
    public void functionPanelOrderPagesTheVisitorsOrdersAndSendsThePickedOne() throws Exception {
        activity.findViewById(R.id.btnMoreFunction).performClick();
        RecyclerView functions = activity.findViewById(R.id.rv_functions);
        // The panel's rows are bound asynchronously; the test waits for all four before clicking
        // the first one.
        waitFor(() -> functions.getChildCount() == 4);
        functions.getChildAt(0).findViewById(R.id.lltFunction).performClick();
        pickOrder(activity.getSupportFragmentManager());

        // The panel sends the picked order as a plain message whose text is the order number, so
        // the test waits for it to be sent successfully and does not look at eventData.
        waitFor(() -> shown(orderSn) != null && shown(orderSn).getSendType() == MessagesBean.SEND_SUCCESS);
        assertEquals(orderSn, lastVisitorMessage().get("message").getAsString());
    }

    /** Waits for the order sheet, checks the shop's order is listed, and picks it. */
    private void pickOrder(FragmentManager fragments) throws InterruptedException {
        // Waits for both the sheet and at least one bound row; clicking row 0 relies on the
        // visitor having the one order made in setup.
        waitFor(() -> showing(fragments, "OrdersComponent") != null && orders(fragments).getChildCount() > 0);
        RecyclerView orders = orders(fragments);
        // The row text carries the "Order:" prefix directly before the number, with no space.
        assertNotNull(findText(orders, "Order:" + orderSn));
        orders.getChildAt(0).performClick();
    }

    private RecyclerView orders(FragmentManager fragments) {
        return showing(fragments, "OrdersComponent").requireView().findViewById(R.id.rvOrders);
    }

    private DialogFragment reasons() {
        return showing(activity.getSupportFragmentManager(), "CancelReasonComponent");
    }

    /**
     * Returns null when no row is bound yet.
     */
    private static View firstRow(RecyclerView list) {
        return list.getChildAt(0);
    }

    /**
     * Returns the dialog only once it has a view and a showing dialog, so waitFor can poll it; in
     * every other case, including no fragment under the tag, it returns null.
     */
    private static DialogFragment showing(FragmentManager fragments, String tag) {
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
        return dialog != null && dialog.getView() != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /**
     * Walks the server's stored messages from newest to oldest and returns the first with source
     * 2, the source that the socket test shows for the visitor's own typed message; it returns
     * null if there is none.
     */
    private JsonObject lastVisitorMessage() {
        List<JsonObject> stored = server.imSocket().messages(session);
        for (int i = stored.size() - 1; i >= 0; i--) {
            if (stored.get(i).get("source").getAsInt() == 2) {
                return stored.get(i);
            }
        }
        return null;
    }

    /** The list row that shows the message, scrolled to (the newest sit at the bottom, below the rows shown). */
    private View row(MessagesBean message) {
        XRecyclerView list = activity.findViewById(R.id.rv_messages);
        ImMessageAdapter adapter = (ImMessageAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Runs only when item i is the message, trying adapter positions i and i + 1,
            // scrolling to each and idling so the row binds before looking it up.
            for (int at = i; at <= i + 1 && adapter.getItem(i) == message; at++) {
                list.scrollToPosition(at);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
                if (holder != null && findText(holder.itemView, message.getMessage()) != null) {
                    return holder.itemView;
                }
            }
        }
        return null;
    }

    /**
     * Scans adapter items in order and returns the first whose text starts with the given text;
     * null texts and items are skipped, and it returns null when nothing matches.
     */
    private MessagesBean shownStarting(String text) {
        ImMessageAdapter adapter = (ImMessageAdapter) ((XRecyclerView) activity.findViewById(R.id.rv_messages)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MessagesBean message = adapter.getItem(i);
            if (message != null && message.getMessage() != null && message.getMessage().startsWith(text)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Takes the first prefix match and keeps it only if its text equals the given text exactly;
     * otherwise it returns null.
     */
    private MessagesBean shown(String text) {
        MessagesBean message = shownStarting(text);
        return message != null && text.equals(message.getMessage()) ? message : null;
    }
}
