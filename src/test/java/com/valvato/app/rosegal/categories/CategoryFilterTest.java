/*
 * Checks the filter drawer and the price tab of a category's goods page, and a race between two
 * picks on PrefectureActivity, all against the backend of BackendCase. Each step is waited for
 * with waitFor on what the screen shows, such as the count label or the adapter's size, because
 * the answers do not arrive at once. pickFromList is shared with GoodsByCategoryFragmentTest: it
 * opens a label's popup by calling its handler, then picks a row through the popup adapter's
 * child-click listener.
 */
package com.valvato.app.rosegal.categories;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rosegal.R;
import com.valvato.app.rosegal.adapters.SimpleGoodsAdapter;
import com.valvato.app.rosegal.entitys.GoodsBean;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.ui.activitys.GoodsByCategoryActivity;
import com.valvato.app.rosegal.ui.activitys.PrefectureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A category's filter drawer lists the attribute values of the server's answer; a value picked and
 * applied narrows the goods the server returns, and a price range of the price tab narrows them on.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFilterTest extends BackendCase {

    @Test
    public void aPickedFilterAndPriceNarrowTheGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsByCategoryActivity.class)
                .putExtra("key_category_cat_id", 11)
                .putExtra("key_category_cat_name", "Maxi Dresses");
        GoodsByCategoryActivity activity = Robolectric.buildActivity(GoodsByCategoryActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.load_more_recycler_view);
        SimpleGoodsAdapter adapter = (SimpleGoodsAdapter) grid.getAdapter();
        TextView styles = activity.findViewById(R.id.title_style);
        // Category 11 starts with two goods, and the filter and price steps narrow the list from
        // there.
        waitFor(() -> adapter.getData().size() == 2);
        assertEquals("the filter tab is hidden", View.VISIBLE, activity.findViewById(R.id.tv_filter).getVisibility());

        activity.findViewById(R.id.tv_filter).performClick();
        View drawer = activity.findViewById(R.id.side_view);
        Shopper.findText(drawer, "Blue").performClick();
        drawer.findViewById(R.id.btn_filter_apply).performClick();
        // The wait is on the count label; once it reads 1 styles, the grid is checked for its
        // single item.
        waitFor(() -> "1 styles".equals(styles.getText().toString()));
        assertEquals(1, adapter.getData().size());
        assertEquals("Striped Maxi Dress", adapter.getData().get(0).getGoodsTitle());
        // The badge counts the picked filter values, here one: Blue.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_filter_badge)).getText().toString());

        activity.findViewById(R.id.tv_price).performClick();
        // The price list is the latest popup window, reached through the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        BaseQuickAdapter<?, ?> prices = (BaseQuickAdapter<?, ?>) ((RecyclerView) popup.getContentView()).getAdapter();
        assertEquals("All Prices", prices.getData().get(0));
        // The pattern accepts any non-digit currency sign before 25.00, so the check does not
        // depend on the locale's symbol.
        assertTrue(String.valueOf(prices.getData().get(1)), String.valueOf(prices.getData().get(1)).matches("Under \\D*25\\.00"));
        // Position 1 picks Under 25.00; a new View is passed as the clicked child, and the
        // position chooses the row in the adapter's data.
        prices.getOnItemChildClickListener().onItemChildClick(prices, new View(activity), 1);
        // Blue and under 25.00 together leave no goods, so the label reads 0 styles.
        waitFor(() -> "0 styles".equals(styles.getText().toString()));
        assertEquals(0, adapter.getData().size());
        // an answer without goods ends the loading and says so
        waitFor(() -> Shopper.findText(grid, activity.getString(R.string.no_more_item)) != null);
    }

    @Test
    public void aCategoryPickedWhileTheListLoadsIsTheOneShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefectureActivity.class)
                .putExtra("cid", 1).putExtra("node_type", 1).putExtra("tittle", "Dresses");
        PrefectureActivity activity = Robolectric.buildActivity(PrefectureActivity.class, intent).setup().get();
        BaseQuickAdapter<?, ?> grid = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.load_more_recycler_view)).getAdapter();
        // Category 1 on PrefectureActivity starts with four goods.
        waitFor(() -> grid.getData().size() == 4);
        // two picks in a row: the second comes while the first one's page is still on its way
        View label = activity.findViewById(R.id.tv_category);
        // onClick is called directly and the row is picked at once, so both picks go out before
        // either answer is handled.
        pickFromList(() -> activity.onClick(label), label, 1);
        pickFromList(() -> activity.onClick(label), label, 2);
        // Waiting for two goods and a visible grid: the second pick, position 2 (Mini Dresses),
        // must be what ends up shown, whichever answer arrives last.
        waitFor(() -> grid.getData().size() == 2 && activity.findViewById(R.id.load_more_recycler_view).getVisibility() == View.VISIBLE);
        assertEquals("Mini Dresses", ((TextView) activity.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("Lace Mini Dress", ((GoodsBean) grid.getData().get(0)).getGoodsTitle());
    }

    /** A label's list opened by its handler, as a later tap reaches it (the main thread does not run in between), and a row picked. */
    static void pickFromList(Runnable openList, View screen, int position) {
        openList.run();
        // The handler has just opened the popup, so it is the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) popup.getContentView()).getAdapter();
        // A new View from the screen's context is passed as the clicked child; the position
        // chooses the row in the adapter's data.
        rows.getOnItemChildClickListener().onItemChildClick(rows, new View(screen.getContext()), position);
    }
}
