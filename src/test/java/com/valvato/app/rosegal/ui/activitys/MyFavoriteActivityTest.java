/*
 * Runs the wishlist end to end against the test backend. It signs a shopper in, saves goods 101
 * and 104 as favourites directly through the API, opens MyFavoriteActivity and reads the goods ids
 * from its adapter. It then clicks the delete icon on the 104 card, confirms in the dialog
 * fragment tagged del, and checks both the backend's favourites and the screen. settle() after
 * each step lets pending requests and UI updates finish before anything is read.
 */
package com.valvato.app.rosegal.ui.activitys;

import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.entitys.FavoriteGoods;
import com.valvato.app.rosegal.mvvm.account.WishListAdapter;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;

import app.model.MultiItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The wishlist screen lists the signed-in shopper's wished goods; deleting one removes it from the
 * backend's wishlist and from the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest extends BackendCase {

    @After
    public void signOut() {
        // Ends the session the test signed in, so it does not carry into later tests.
        UserSessionHelper.logout();
    }

    @Test
    public void wishlistListsTheWishedGoodsAndDeletesOne() throws Exception {
        Shopper.signIn(server, "wanda@example.com", "secret123");
        // goods_ids is a single comma-separated string, so one save call puts both goods on the
        // wishlist.
        call(server, "user.php", "v3_2.favorite.save", new JSONObject().put("goods_ids", "101,104").put("api_token", UserSessionHelper.getApiToken()));

        FragmentActivity page = Robolectric.buildActivity(MyFavoriteActivity.class).setup().visible().get();
        settle();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The assertion expects the cards in the same order as the saved ids.
        assertEquals("the wished goods are not listed", Arrays.asList("101", "104"), listed(list));

        // The adapter's positions include its header views, so the card's index among the goods is
        // shifted by the header count. For example, with one header, 104 at index 1 sits at
        // position 2.
        int belted = listed(list).indexOf("104") + ((WishListAdapter) list.getAdapter()).getHeaderLayoutCount();
        // findViewHolderForAdapterPosition finds only cards that are laid out, which is why the
        // activity was made visible.
        list.findViewHolderForAdapterPosition(belted).itemView.findViewById(R.id.iv_del).performClick();
        settle();
        Fragment wishlist = page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
        // The confirm dialog belongs to the wishlist fragment's child manager, not the activity's,
        // so it is looked up there by its tag.
        DialogFragment confirm = (DialogFragment) wishlist.getChildFragmentManager().findFragmentByTag("del");
        confirm.requireDialog().findViewById(R.id.tv_confirm).performClick();
        settle();

        // Reads the favourites back from the backend as JSON text: 104 must be gone, and 101 must
        // remain.
        String backend = call(server, "user.php", "get_myFavorites_service", new JSONObject().put("api_token", UserSessionHelper.getApiToken())).toString();
        assertFalse(backend, backend.contains("\"goods_id\":\"104\""));
        assertTrue(backend, backend.contains("\"goods_id\":\"101\""));
        assertEquals("the deleted goods is still listed", Arrays.asList("101"), listed(list));
        // The header title is the my_favorite_ string formatted with the remaining count, "1".
        assertEquals(page.getString(R.string.my_favorite_, "1"), ((TextView) wishlist.requireView().findViewById(R.id.top_bar_module_name_text_view)).getText().toString());
    }

    /** The goods ids of the wishlist cards that the screen shows. */
    private static List<String> listed(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (MultiItem item : ((WishListAdapter) list.getAdapter()).getData()) {
            // Only rows whose value is a FavoriteGoods contribute an id; other row types in the
            // adapter's data are skipped.
            if (item.value instanceof FavoriteGoods) {
                ids.add(((FavoriteGoods) item.value).getGoodsId());
            }
        }
        return ids;
    }
}
