package com.valvato.app.rosegal.mvvm.goods;

import static com.valvato.app.rosegal.mvvm.login.Screens.findById;
import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.findText;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.view.AddCartBottomSheet;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods detail page shows a goods; its add-to-bag sheet picks the other colour and its size (the other SKU
 * of the family) and puts that SKU into the cart on the backend; its wish button puts the
 * goods on the signed-in user's wishlist.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest extends BackendCase {

    @Test
    public void pickedColourGoesIntoTheCart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "101");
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
        findById(sheet.getDialog().getWindow().getDecorView(), R.id.iv_color, colours);
        assertEquals("the sheet does not offer the family's two colours", 2, colours.size());
        // the second colour of the family (blue): the other SKU, 102
        ((View) colours.get(1).getParent()).performClick();
        settle();
        View sizeL = findText(sheet(page).getDialog().getWindow().getDecorView(), "L");
        assertNotNull("the sheet does not offer the blue SKU's size", sizeL);
        ((View) sizeL.getParent()).performClick();
        settle();
        sheet(page).getDialog().findViewById(R.id.tv_add_to_cart).performClick();
        settle();

        String cart = cart(server, UserSessionHelper.getSessionId());
        // the SKU of the picked colour, 102 (goods_sn TS0102), is in the cart
        assertTrue(cart, cart.contains("TS0102"));
    }

    @Test
    public void wishButtonPutsTheGoodsOnTheWishlist() throws Exception {
        signIn(server, "wendy@example.com", "secret1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", "104");
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        ((RecyclerView) page.findViewById(R.id.rv_product_detail)).scrollToPosition(2);
        settle();
        page.findViewById(R.id.img_collect2).performClick();
        settle();

        String answer = call(server, "user.php", "get_myFavorites_service", new JSONObject().put("api_token", UserSessionHelper.getApiToken())).toString();
        assertTrue(answer, answer.contains("\"goods_id\":\"104\""));
    }

    private static AddCartBottomSheet sheet(FragmentActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddCartBottomSheet) {
                return (AddCartBottomSheet) fragment;
            }
        }
        return null;
    }

    /** The backend's cart of the session (or of the user signed in by another test), as the cart page asks for it. */
    private static String cart(BackendServer server, String session) throws Exception {
        return call(server, "cart.php", "cart.get_cart_info", new JSONObject().put("session_id", session).put("api_token", UserSessionHelper.getApiToken())).toString();
    }
}
