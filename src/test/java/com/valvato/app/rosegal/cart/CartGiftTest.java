/*
 * Drives the bag and gift pages under Robolectric against the backend of BackendCase. Each test
 * checks the outcome on screen and also in the backend's cart.get_cart_info answer, whose gift
 * field is a JSON array carried as a string. fillTheBag creates a guest bag through the backend
 * before each test and keeps its session id. open starts each page and records its controller so
 * closeThePages can take it down afterwards. Each test moves between pages by clicks, calling
 * settle after each one, and cell finds a gift's grid cell by its title in the adapter's data.
 */
package com.valvato.app.rosegal.cart;

import static com.valvato.app.rosegal.mvvm.login.Screens.fragment;
import static com.valvato.app.rosegal.mvvm.login.Screens.row;
import static com.valvato.app.rosegal.mvvm.login.Shopper.callAsApp;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.dialogs.CommonDialog;
import com.valvato.app.rosegal.mvvm.cart.GEntry;
import com.valvato.app.rosegal.mvvm.cart.GEntryAdapter;
import com.valvato.app.rosegal.mvvm.cart.GiftActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.view.AddCartBottomSheet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The bag's gift offer (the stand-in's: a bag of $49 picks one gift for free): the bag's gift bar opens the gifts
 * of the offer, a picked gift goes through the sheet into the backend's cart at its gift price, and the bag lists it
 * as its gift.
 */
@RunWith(RobolectricTestRunner.class)
public class CartGiftTest extends BackendCase {

    /**
     * Every controller started through open, in order; closeThePages takes the pages down from
     * this list, so a page started any other way would stay alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A guest's bag with two of the maxi dress (24.99) and one T-shirt (9.99): 59.97, over the offer's 49. */
    @Before
    public void fillTheBag() throws Exception {
        UserSessionHelper.logout();
        UserSessionHelper.setSessionId("");
        // Two of goods 101 and one of 201: 2 × 24.99 + 9.99 = 59.97, the total the first test
        // still expects after its gift is added.
        JSONArray list = new JSONArray().put(new JSONObject().put("goods_id", "101").put("num", 2))
                .put(new JSONObject().put("goods_id", "201").put("num", 1));
        JSONObject answer = callAsApp(server, "cart.php", "v3_8.cart.add_cart", new JSONObject().put("list", list));
        // The session_id the answer returns for the new bag is kept in UserSessionHelper for the
        // rest of the test; closeThePages resets it to empty.
        UserSessionHelper.setSessionId(answer.getJSONObject("data").getString("session_id"));
    }

    /** The bag and the gift page listen to the app's events: left open they would reload into the next test. */
    @After
    public void closeThePages() {
        for (ActivityController<?> page : opened) {
            // The calls run in the reverse of setup's order, since Robolectric moves an activity
            // through its lifecycle one state at a time.
            page.pause().stop().destroy();
        }
        // The session and login are cleared here as well as in fillTheBag, so a failed test's bag
        // does not carry into the next one.
        UserSessionHelper.setSessionId("");
        UserSessionHelper.logout();
    }

    @Test
    public void pickedGiftJoinsTheBagAtItsPrice() throws Exception {
        FragmentActivity page = open(Robolectric.buildActivity(CartActivity.class));
        TextView tip = page.findViewById(R.id.tv_gift_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        settle();
        // Under Robolectric the click does not launch the gift page: the intent it started is read
        // back here and used to build GiftActivity, so its extras reach the gift page as the app
        // would pass them.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the gift bar leads nowhere", next);
        assertEquals(GiftActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity gifts = open(Robolectric.buildActivity(GiftActivity.class, next));
        // cell scrolls the grid first, so the blouse's view holder exists before it is clicked.
        cell(gifts, "Ruffle Blouse").performClick();
        settle();
        AddCartBottomSheet sheet = fragment(gifts.getSupportFragmentManager(), AddCartBottomSheet.class);
        assertNotNull("picking a gift opens no sheet", sheet);
        // The sheet is a dialog fragment, so its add button is found in its dialog, not among the
        // gift page's views.
        sheet.getDialog().findViewById(R.id.tv_add_to_cart).performClick();
        settle();
        assertTrue("the gift page stays open after the gift was taken", gifts.isFinishing());

        // The gift field of the cart answer is a string that holds a JSON array, hence the second
        // parse.
        JSONArray picked = new JSONArray(callAsApp(server, "cart.php", "cart.get_cart_info", new JSONObject()).getJSONObject("data").getString("gift"));
        assertEquals(1, picked.length());
        assertEquals("203", picked.getJSONObject(0).getString("goods_id"));
        // A gift price of 0, within 0.001, shows that the blouse (goods 203) went in as the gift
        // and not as goods at its shop price.
        assertEquals(0, picked.getJSONObject(0).getDouble("goods_price"), 0.001);
        // the bag, told the cart changed, lists the gift with its label
        View row = row(page.findViewById(R.id.rv_cart_list), "Ruffle Blouse");
        assertEquals(page.getString(R.string.gift), ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        // The total stays 59.97 because the gift at 0 adds nothing; contains leaves the currency
        // sign and the number format to the page.
        assertTrue(((TextView) page.findViewById(R.id.tv_total_price)).getText().toString().contains("59.97"));
    }

    /** A bag that holds its gift asks before a second pick replaces it; then it holds the new gift alone. */
    @Test
    public void secondGiftReplacesTheFirstOnceConfirmed() throws Exception {
        // Goods TS0203 goes into the bag as the gift through the backend before the bag opens, so
        // the pick below meets an existing gift; the cart answers list it as goods_id 203.
        callAsApp(server, "cart.php", "v3_8.cart.add_gift", new JSONObject().put("manzeng_id", 7).put("goods_sn", "TS0203"));
        FragmentActivity page = open(Robolectric.buildActivity(CartActivity.class));
        page.findViewById(R.id.tv_gift_tip).performClick();
        settle();
        FragmentActivity gifts = open(Robolectric.buildActivity(GiftActivity.class, shadowOf(page).getNextStartedActivity()));
        cell(gifts, "Graphic T-Shirt").performClick();
        settle();
        fragment(gifts.getSupportFragmentManager(), AddCartBottomSheet.class).getDialog().findViewById(R.id.tv_add_to_cart).performClick();
        settle();
        // Taking a second gift shows a CommonDialog instead of replacing the first one at once.
        CommonDialog ask = fragment(gifts.getSupportFragmentManager(), CommonDialog.class);
        assertNotNull("the chosen gift is replaced without asking", ask);
        // Until the dialog is confirmed the server still holds 203, so the sheet's click alone
        // replaced nothing.
        assertEquals("203", new JSONArray(callAsApp(server, "cart.php", "cart.get_cart_info", new JSONObject()).getJSONObject("data").getString("gift"))
                .getJSONObject(0).getString("goods_id"));
        ask.getDialog().findViewById(R.id.tv_confirm).performClick();
        settle();

        JSONArray picked = new JSONArray(callAsApp(server, "cart.php", "cart.get_cart_info", new JSONObject()).getJSONObject("data").getString("gift"));
        // A single entry, goods 202: the old gift is gone, not kept beside the new one.
        assertEquals(1, picked.length());
        assertEquals("202", picked.getJSONObject(0).getString("goods_id"));
    }

    /** The gift's row in the bag deletes the gift, once confirmed. */
    @Test
    public void giftDeletedInTheBagLeavesIt() throws Exception {
        callAsApp(server, "cart.php", "v3_8.cart.add_gift", new JSONObject().put("manzeng_id", 7).put("goods_sn", "TS0203"));
        FragmentActivity page = open(Robolectric.buildActivity(CartActivity.class));
        // The gift's row is found by its title in the bag list; its delete icon opens a popup
        // window, not a dialog.
        row(page.findViewById(R.id.rv_cart_list), "Ruffle Blouse").findViewById(R.id.iv_goods_del).performClick();
        settle();
        // The popup is not a fragment, so it is reached through the application's shadow as the
        // latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
        // After the popup, the delete asks again in a CommonDialog tagged del, found by that tag
        // on the bag page.
        settle();
        ((CommonDialog) page.getSupportFragmentManager().findFragmentByTag("del")).getDialog().findViewById(R.id.tv_confirm).performClick();
        settle();

        // An empty gift list comes back as the exact string [].
        assertEquals("[]", callAsApp(server, "cart.php", "cart.get_cart_info", new JSONObject()).getJSONObject("data").getString("gift"));
        // findText returns null when no view in the list shows the title, so the row is gone from
        // the screen too.
        assertNull(findText(page.findViewById(R.id.rv_cart_list), "Ruffle Blouse"));
    }

    /**
     * A sold-out gift is refused on the spot; below the offer's amount the page says what is missing, and a picked
     * gift, once confirmed, goes into the bag as goods at its own price, not as the gift.
     */
    @Test
    public void belowTheAmountTheGiftIsBoughtAndASoldOutGiftIsRefused() throws Exception {
        // With TS0101 unchecked, only goods 201 at 9.99 counts, and 49 − 9.99 = 39.01 is the
        // shortfall the tip shows.
        callAsApp(server, "cart.php", "update_cart_goods_status_service", new JSONObject().put("select", "TS0101").put("is_checked", 0));
        FragmentActivity page = open(Robolectric.buildActivity(CartActivity.class));
        TextView tip = page.findViewById(R.id.tv_gift_tip);
        assertEquals("Add $39.01 more to pick a free gift.", tip.getText().toString());
        tip.performClick();
        settle();
        FragmentActivity gifts = open(Robolectric.buildActivity(GiftActivity.class, shadowOf(page).getNextStartedActivity()));
        // The gift page repeats the same shortfall through the gift_entry_tips_b string, filled
        // with $39.01.
        assertNotNull(findText(gifts.getWindow().getDecorView(), gifts.getString(R.string.gift_entry_tips_b, "$39.01")));

        cell(gifts, "Lace Mini Dress").performClick();
        settle();
        // A sold-out gift only raises a toast: no CommonDialog follows.
        assertEquals(gifts.getString(R.string.sold_out), ShadowToast.getTextOfLatestToast());
        assertNull(fragment(gifts.getSupportFragmentManager(), CommonDialog.class));

        cell(gifts, "Graphic T-Shirt").performClick();
        settle();
        // Below the amount the dialog comes first and the sheet only after confirming, the reverse
        // of the order in the replacement case.
        CommonDialog ask = fragment(gifts.getSupportFragmentManager(), CommonDialog.class);
        assertNotNull("a gift below the amount is taken without asking", ask);
        ask.getDialog().findViewById(R.id.tv_confirm).performClick();
        settle();
        AddCartBottomSheet sheet = fragment(gifts.getSupportFragmentManager(), AddCartBottomSheet.class);
        assertNotNull("the confirmed gift opens no sheet", sheet);
        sheet.getDialog().findViewById(R.id.tv_add_to_cart).performClick();
        settle();

        JSONObject data = callAsApp(server, "cart.php", "cart.get_cart_info", new JSONObject()).getJSONObject("data");
        // The gift list stays empty, and goods 202 appears among enable_goods instead.
        assertEquals("[]", data.getString("gift"));
        // enable_goods is passed as the message, so a failure prints what the bag holds.
        assertTrue(data.getString("enable_goods"), data.getString("enable_goods").contains("\"goods_id\":\"202\""));
        // The checked total is goods 201 plus goods 202 at its own price: 9.99 + 12.49 = 22.48.
        assertEquals(9.99 + 12.49, data.getDouble("checked_goods_price"), 0.001);
    }

    /**
     * Records the controller before setup, starts the page and makes it visible, then calls settle
     * before handing the activity back.
     */
    private FragmentActivity open(ActivityController<? extends FragmentActivity> controller) throws InterruptedException {
        opened.add(controller);
        controller.setup().visible();
        settle();
        return controller.get();
    }

    /** The grid cell of the gift page that shows the gift (the adapter's item of that title). */
    private static View cell(FragmentActivity gifts, String title) {
        RecyclerView grid = gifts.findViewById(R.id.rv_gift_entry);
        assertNotNull("the gift page lists no gifts", grid);
        // The adapter's data is searched rather than the grid's child views, since the grid only
        // holds views for positions it has laid out.
        List<?> items = ((GEntryAdapter) grid.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(((GEntry.Data.GoodsList) items.get(i)).getGoods_title())) {
                grid.scrollToPosition(i);
                // Idling the main looper lets the scroll lay the cell out; without it
                // findViewHolderForAdapterPosition can return null for a position that was off
                // screen.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // A title missing from the adapter fails the test here; if titles repeat, the first match
        // is used.
        throw new AssertionError(title + " is not offered");
    }
}
