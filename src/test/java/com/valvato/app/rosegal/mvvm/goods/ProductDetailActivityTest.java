/*
 * Exercises the goods detail page against the test backend. Its add-to-bag sheet should switch to
 * the family's other colour and size and put that SKU into the cart, set the quantity with plus
 * and minus, and offer similar goods for a sold-out goods. The wish button should add goods 104 to
 * the signed-in user's favourites, reload an already open account wishlist page, and report both
 * toasts on a quick double tap. openSheet() and sheet() find the sheet among the page's fragments,
 * and cart() reads the backend's cart for the current session and token.
 */
package com.valvato.app.rosegal.mvvm.goods;

import static com.valvato.app.rosegal.mvvm.login.Screens.findById;
import static com.valvato.app.rosegal.mvvm.login.Screens.started;
import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rosegal.R;
import com.valvato.app.rosegal.entitys.FavoriteGoods;
import com.valvato.app.rosegal.mvvm.account.WishListAdapter;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.mvvm.similar.SimilarActivity;
import com.valvato.app.rosegal.ui.activitys.DeviceStart;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.view.AddCartBottomSheet;

import app.model.MultiItem;
import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods detail page shows a goods; its add-to-bag sheet picks the other colour and its size (the other SKU
 * of the family) and puts that SKU into the cart on the backend; its wish button puts the
 * goods on the signed-in user's wishlist, and the account tab's wishlist page lists it in the same launch.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest extends BackendCase {

    @Test
    public void pickedColourGoesIntoTheCart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "101");
        // The page loads goods 101; settle() lets its data arrive before the list is searched.
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        ((RecyclerView) page.findViewById(R.id.rv_product_detail)).scrollToPosition(2);
        settle();
        assertNotNull("the goods title is not shown", findText(page.getWindow().getDecorView(), "Floral Maxi Dress"));

        page.findViewById(R.id.tv_add_to_bag).performClick();
        settle();
        AddCartBottomSheet sheet = sheet(page);
        assertNotNull("the add-to-bag sheet did not open", sheet);
        List<View> colours = new ArrayList<>();
        // findById collects every view with the iv_color id in the sheet's window, one for each
        // colour offered.
        findById(sheet.getDialog().getWindow().getDecorView(), R.id.iv_color, colours);
        assertEquals("the sheet does not offer the family's two colours", 2, colours.size());
        // the second colour of the family (blue): the other SKU, 102
        ((View) colours.get(1).getParent()).performClick();
        settle();
        // The sheet is looked up again after the colour change; the blue SKU's sizes must include
        // "L".
        View sizeL = findText(sheet(page).getDialog().getWindow().getDecorView(), "L");
        assertNotNull("the sheet does not offer the blue SKU's size", sizeL);
        ((View) sizeL.getParent()).performClick();
        settle();
        // The sheet is looked up once more before its add button is clicked.
        sheet(page).getDialog().findViewById(R.id.tv_add_to_cart).performClick();
        settle();

        // The cart answer is read with the session id and token the page used, so it is the same
        // cart the sheet filled.
        String cart = cart(server, UserSessionHelper.getSessionId());
        // the SKU of the picked colour, 102 (goods_sn TS0102), is in the cart
        assertTrue(cart, cart.contains("TS0102"));
    }

    /** The sheet's plus adds one, its minus takes one away, and the bag gets the quantity shown. */
    @Test
    public void plusAndMinusSetTheQuantityThatGoesIntoTheCart() throws Exception {
        // The sheet opens with a quantity of 1; two pluses make 3 and one minus brings it back to
        // 2.
        AddCartBottomSheet sheet = openSheet("101");
        View window = sheet.getDialog().getWindow().getDecorView();
        window.findViewById(R.id.iv_qty_add).performClick();
        window.findViewById(R.id.iv_qty_add).performClick();
        assertEquals("3", ((TextView) window.findViewById(R.id.edit_qty)).getText().toString());
        window.findViewById(R.id.iv_qty_sub).performClick();
        assertEquals("2", ((TextView) window.findViewById(R.id.edit_qty)).getText().toString());
        window.findViewById(R.id.tv_add_to_cart).performClick();
        settle();

        // enable_goods is a string holding a JSON array; the first group's first line is taken as
        // the added goods.
        JSONObject line = new JSONArray(new JSONObject(cart(server, UserSessionHelper.getSessionId()))
                .getJSONObject("data").getString("enable_goods")).getJSONObject(0).getJSONArray("list").getJSONObject(0);
        assertEquals("101", line.getString("goods_id"));
        assertEquals(2, line.getInt("goods_number"));
    }

    /** A sold-out goods' sheet opens and offers similar goods instead of adding it. */
    @Test
    public void soldOutGoodsSheetOffersSimilarGoods() throws Exception {
        // Goods 103 is sold out, so its sheet's button reads FIND SIMILAR instead of adding.
        AddCartBottomSheet sheet = openSheet("103");
        TextView button = sheet.getDialog().findViewById(R.id.tv_add_to_cart);
        assertEquals("FIND SIMILAR", button.getText().toString());
        button.performClick();
        settle();

        // started() returns the intent the sheet's activity started for SimilarActivity, or null
        // if none was started.
        Intent next = started(sheet.requireActivity(), SimilarActivity.class);
        assertNotNull("find similar leads nowhere", next);
    }

    @Test
    public void wishButtonPutsTheGoodsOnTheWishlist() throws Exception {
        signIn(server, "wendy@example.com", "secret1");
        DeviceStart.prepare();
        // The main page is opened with the account tab selected before the detail page, so its
        // wishlist page is already loaded and must reload to show the add.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_account);
        settle();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "104");
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        ((RecyclerView) page.findViewById(R.id.rv_product_detail)).scrollToPosition(2);
        settle();
        // img_collect2 is the wish button, laid out by the scroll above.
        page.findViewById(R.id.img_collect2).performClick();
        settle();

        // The backend's favourites for the user's api token must hold goods 104.
        String answer = call(server, "user.php", "get_myFavorites_service", new JSONObject().put("api_token", UserSessionHelper.getApiToken())).toString();
        assertTrue(answer, answer.contains("\"goods_id\":\"104\""));
        List<String> wished = new ArrayList<>();
        // Reads the wishlist page's adapter from main's vp and keeps only the FavoriteGoods items,
        // so other row types are ignored.
        for (MultiItem item : ((WishListAdapter) ((RecyclerView) main.findViewById(R.id.vp).findViewById(R.id.recycler_view)).getAdapter()).getData()) {
            if (item.value instanceof FavoriteGoods) {
                wished.add(((FavoriteGoods) item.value).getGoodsId());
            }
        }
        // "[104]" requires exactly one wished goods, 104.
        assertEquals("the account tab's wishlist page did not reload", "[104]", wished.toString());
    }

    /** A quick second tap takes the goods off again; the answer to the first tap still tells of the add. */
    @Test
    public void quickSecondWishTapStillReportsTheAdd() throws Exception {
        signIn(server, "quinn@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "104");
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        ((RecyclerView) page.findViewById(R.id.rv_product_detail)).scrollToPosition(2);
        settle();
        View wish = page.findViewById(R.id.img_collect2);
        // Both taps come before settle(), so the second tap is made before the first one's answer
        // arrives.
        wish.performClick();
        wish.performClick();
        settle();

        // Both toasts must have been shown, one for each tap.
        assertTrue("the add was not reported", ShadowToast.showedToast(page.getString(R.string.add_to_wishlist)));
        assertTrue("the removal was not reported", ShadowToast.showedToast(page.getString(R.string.removed_from_wishlist)));
    }

    /** The detail page of the goods, with its add-to-bag sheet opened. */
    private static AddCartBottomSheet openSheet(String goodsId) throws Exception {
        // Opens the detail page for the goods, lets it load, and taps its add button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", goodsId);
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        page.findViewById(R.id.tv_add_to_bag).performClick();
        settle();
        AddCartBottomSheet sheet = sheet(page);
        assertNotNull("the add-to-bag sheet did not open", sheet);
        return sheet;
    }

    private static AddCartBottomSheet sheet(FragmentActivity page) {
        // Returns the first AddCartBottomSheet among the page's fragments, or null when the sheet
        // is not open.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddCartBottomSheet) {
                return (AddCartBottomSheet) fragment;
            }
        }
        return null;
    }

    /** The backend's cart of the session (or of the user signed in by another test), as the cart page asks for it. */
    private static String cart(BackendServer server, String session) throws Exception {
        // Sends both the session id and the current api token, so a guest's cart and a signed-in
        // user's cart are both reachable.
        return call(server, "cart.php", "cart.get_cart_info", new JSONObject().put("session_id", session).put("api_token", UserSessionHelper.getApiToken())).toString();
    }
}
