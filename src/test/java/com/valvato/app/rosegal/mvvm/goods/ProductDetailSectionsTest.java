package com.valvato.app.rosegal.mvvm.goods;

import static com.valvato.app.rosegal.mvvm.login.Screens.findById;
import static com.valvato.app.rosegal.mvvm.login.Screens.findTextContaining;
import static com.valvato.app.rosegal.mvvm.login.Shopper.call;
import static com.valvato.app.rosegal.mvvm.login.Shopper.clearClickGuards;
import static com.valvato.app.rosegal.mvvm.login.Shopper.settle;
import static com.valvato.app.rosegal.mvvm.login.Shopper.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.util.DataCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The goods detail page's lower sections: the size guide row opens the goods' size chart in the web page, the
 * reviews block sums up the goods' reviews and shows the latest, and the recommended goods (the family's other
 * goods) show and open their own detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailSectionsTest extends BackendCase {

    /** The click guards and the app's goods detail cache are static: each test starts with none. */
    @Before
    public void freshStatics() throws ReflectiveOperationException {
        clearClickGuards();
        DataCache.getInstance().clearGoodsJson();
    }

    @After
    public void signOut() {
        UserSessionHelper.logout();
    }

    @Test
    public void sizeGuideOpensTheGoodsSizeChart() throws Exception {
        FragmentActivity page = open("101");
        View sizeGuide = scrollTo(page, R.id.csl_size_guide);
        assertNotNull("the size guide row is not shown", sizeGuide);
        assertEquals(View.VISIBLE, sizeGuide.getVisibility());

        sizeGuide.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the size guide opened nothing", next);
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, next).setup().get();
        String loaded = shadowOf((WebView) web.findViewById(R.id.progress_WebView)).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.contains("size_guide=101"));
    }

    @Test
    public void reviewsSectionSumsUpTheGoodsReviews() throws Exception {
        signIn(server, "rita@example.com", "secret1");
        JSONObject written = call(server, "user.php", "user.review.do_write_review", new JSONObject()
                .put("api_token", UserSessionHelper.getApiToken()).put("goods_id", "101")
                .put("content", "Soft fabric, true to size").put("rate_overall", 4));
        assertEquals(written.toString(), 0, written.optInt("status", -1));

        FragmentActivity page = open("101");
        View count = scrollTo(page, R.id.tv_reviews_count);
        assertNotNull("the reviews section is not shown", count);
        assertEquals("(1)", ((TextView) count).getText().toString());
        View list = page.findViewById(R.id.ll_reviews);
        assertNotNull("the latest review is not shown", findTextContaining(list, "Soft fabric, true to size"));
    }

    @Test
    public void recommendedGoodsShowAndOpenTheirDetail() throws Exception {
        FragmentActivity page = open("101");
        View recommended = scrollTo(page, R.id.recommendGoodsView);
        assertNotNull("no recommended goods are shown", recommended);
        List<View> all = new ArrayList<>();
        findById(page.findViewById(R.id.rv_product_detail), R.id.recommendGoodsView, all);
        // the family of 101 (category 11) holds one other goods, 102
        assertEquals(1, all.size());

        RecyclerView list = page.findViewById(R.id.rv_product_detail);
        list.findContainingViewHolder(recommended).itemView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("the recommended goods opened nothing", next);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("goods_id"));
    }

    @Test
    public void descriptionListsTheGoodsAttributes() throws Exception {
        FragmentActivity page = open("101");
        View header = scrollTo(page, R.id.goods_detail_size_expandable);
        assertNotNull("the description section is not shown", header);
        View table = page.findViewById(R.id.goods_info_list_view);
        assertEquals(View.VISIBLE, table.getVisibility());
        // the goods' attribute table (phone_attr_table): its colour and size, and the model's measures
        assertNotNull(findTextContaining(table, "Size:"));
        assertEquals("M", ((TextView) ((View) findTextContaining(table, "Size:").getParent()).findViewById(R.id.goods_info_item_value)).getText().toString());
        assertNotNull(findTextContaining(table, "175 cm"));

        // a goods without model data still lists its attributes
        table = scrollTo(open("102"), R.id.goods_info_list_view);
        assertNotNull(findTextContaining(table, "Size:"));
    }

    /** The detail page as the program opens it, with its goods loaded. */
    private static FragmentActivity open(String goodsId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", goodsId);
        FragmentActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        settle();
        return page;
    }

    /** Scrolls the detail list row by row until a view with the id is laid out; that view, or null. */
    private static View scrollTo(FragmentActivity page, int id) {
        RecyclerView list = page.findViewById(R.id.rv_product_detail);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            // a row's first layout may ask for another pass
            for (int pass = 0; pass < 3; pass++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                List<View> found = new ArrayList<>();
                findById(list, id, found);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        return null;
    }
}
