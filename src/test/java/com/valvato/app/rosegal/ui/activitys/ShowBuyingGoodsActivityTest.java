/*
 * Builds a real order on the test backend that is paid and shipped, then walks from its tracking
 * screen to the screen listing the parcel's goods. Setup calls the server in a fixed order: sign
 * in, add a default address, add two goods to the cart, create the order, then have the shop mark
 * it paid and then shipped, which gives the parcel number. The tracking intent is built by hand
 * with the track_list and order_sn extras. The goods screen shows a header row plus one row per
 * goods, and the header states the count and the total.
 */
package com.valvato.app.rosegal.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.activity.OrderTrackingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The goods of a parcel: the tracking page of an order of two goods offers the whole list, which
 * opens with each goods and the count and total of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowBuyingGoodsActivityTest extends BackendCase {

    @After
    public void signOut() {
        UserSessionHelper.logout();
    }

    @Test
    public void theParcelsGoodsListShowsEachGoodsAndTheTotal() throws Exception {
        Shopper.signIn(server, "buying@example.com", "secret1");
        // A default address is saved before ordering. Each call is authorized by the API token of
        // the session just signed in.
        Shopper.call(server, "user.php", "address.edit", new JSONObject().put("api_token", UserSessionHelper.getApiToken())
                .put("firstname", "Olga").put("lastname", "Berg").put("addressline1", "1 Main St").put("city", "Austin")
                .put("province", "Texas").put("country", "US").put("zipcode", "73301").put("tel", "5125550100").put("is_default", "1"));
        // Goods 101 and 104 go into the cart one each, giving the two goods the header counts.
        for (String id : new String[]{"101", "104"}) {
            Shopper.call(server, "user.php", "cart.add_cart", new JSONObject().put("api_token", UserSessionHelper.getApiToken())
                    .put("goods_id", id).put("num", 1));
        }
        // The create_order answer carries the order_sn that the shop calls and the tracking intent
        // use.
        String sn = Shopper.call(server, "user.php", "order.create_order", new JSONObject().put("api_token", UserSessionHelper.getApiToken())
                .put("pay_id", "PayPal")).getJSONObject("data").getString("order_sn");
        server.shop().markPaid(sn);
        // Shipping returns the parcel id, which becomes the only entry of track_list.
        String parcel = server.shop().markShipped(sn);

        // as the order list's track button opens it
        Intent track = new Intent(RuntimeEnvironment.getApplication(), OrderTrackingActivity.class)
                .putStringArrayListExtra("track_list", new ArrayList<>(Arrays.asList(parcel))).putExtra("order_sn", sn);
        OrderTrackingActivity tracking = Robolectric.buildActivity(OrderTrackingActivity.class, track).setup().get();
        Shopper.settle();
        // The goods header title on the tracking screen opens the full goods list.
        tracking.findViewById(R.id.hor_goods_header_title).performClick();
        Intent open = shadowOf(tracking).getNextStartedActivity();
        assertEquals(ShowBuyingGoodsActivity.class.getName(), open.getComponent().getClassName());

        ShowBuyingGoodsActivity list = Robolectric.buildActivity(ShowBuyingGoodsActivity.class, open).setup().get();
        Shopper.settle();
        RecyclerView goods = list.findViewById(R.id.recyclerView);
        // Three rows: a header for the two goods, plus one row for each of them.
        assertEquals(3, goods.getAdapter().getItemCount());
        String header = ((TextView) goods.getChildAt(0).findViewById(R.id.tv_products_list)).getText().toString();
        // Only the start and the amount are checked, which leaves the currency sign between them
        // free. The header text serves as the failure message.
        assertTrue(header, header.startsWith("2 items, total ") && header.endsWith("46.74"));
    }
}
