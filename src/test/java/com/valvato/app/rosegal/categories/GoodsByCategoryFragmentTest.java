/*
 * Opens GoodsByCategoryActivity with category extras against the backend of BackendCase and checks
 * the grid's goods after each load, waiting with waitFor until the adapter holds the expected
 * items. Sort and category picks go through the child-click listeners of the popup adapters, each
 * popup found as the application's latest popup window. The last test calls
 * CategoryFilterTest.pickFromList with the fragment's own onClick, so that two sort picks go out
 * back to back.
 */
package com.valvato.app.rosegal.categories;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rosegal.R;
import com.valvato.app.rosegal.adapters.SimpleGoodsAdapter;
import com.valvato.app.rosegal.entitys.CategoryViewBean;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.ui.activitys.GoodsByCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A category opened from the menu lists the server's goods of that category in its grid; a sort
 * picked from the sort tab reloads them in that order; a sub-category picked from the category
 * label shows that one's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsByCategoryFragmentTest extends BackendCase {

    @Test
    public void aCategoryListsItsGoodsAndSortsThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsByCategoryActivity.class)
                .putExtra("key_category_cat_id", 11)
                .putExtra("key_category_cat_name", "Maxi Dresses");
        GoodsByCategoryActivity activity = Robolectric.buildActivity(GoodsByCategoryActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.load_more_recycler_view);
        SimpleGoodsAdapter adapter = (SimpleGoodsAdapter) grid.getAdapter();
        // Category 11 lists two goods, with Floral first in the default order.
        waitFor(() -> adapter.getData().size() == 2);
        assertEquals("Floral Maxi Dress", adapter.getData().get(0).getGoodsTitle());
        assertEquals("Striped Maxi Dress", adapter.getData().get(1).getGoodsTitle());

        activity.findViewById(R.id.tv_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        BaseQuickAdapter<?, ?> sorts = (BaseQuickAdapter<?, ?>) ((RecyclerView) popup.getContentView()).getAdapter();
        // Sort row 3 is Price High to Low.
        assertEquals("Price High to Low", sorts.getData().get(3));
        View name = new View(activity);
        // The child passed carries the id tv_name, as a tap on a child with that id would.
        name.setId(R.id.tv_name);
        sorts.getOnItemChildClickListener().onItemChildClick(sorts, name, 3);
        // After the sort Striped comes first: the high-to-low answer puts it above Floral.
        waitFor(() -> adapter.getData().size() == 2 && "Striped Maxi Dress".equals(adapter.getData().get(0).getGoodsTitle()));
    }

    @Test
    public void aCategoryLinksLabelListsItsSubCategoriesAndAPickShowsTheirGoods() throws Exception {
        // as a link of the app's scheme opens a category (DeepLinkHelper, actiontype 2)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsByCategoryActivity.class)
                .putExtra("key_category_cat_id", 1)
                .putExtra("key_category_cat_name", "Dresses")
                .putExtra("key_category_node_type", 3);
        GoodsByCategoryActivity activity = Robolectric.buildActivity(GoodsByCategoryActivity.class, intent).setup().get();
        SimpleGoodsAdapter adapter = (SimpleGoodsAdapter) ((RecyclerView) activity.findViewById(R.id.load_more_recycler_view)).getAdapter();
        // The parent category 1 starts with four goods.
        waitFor(() -> adapter.getData().size() == 4);

        activity.findViewById(R.id.tv_category).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        BaseQuickAdapter<?, ?> categories = (BaseQuickAdapter<?, ?>) ((RecyclerView) popup.getContentView()).getAdapter();
        // The label's popup lists three categories, with Mini Dresses at index 2.
        assertEquals(3, categories.getData().size());
        assertEquals("Mini Dresses", ((CategoryViewBean) categories.getData().get(2)).getCat_name());
        // Picking index 2 reloads the grid with that category's goods, two of them, checked below
        // in their sort order.
        categories.getOnItemChildClickListener().onItemChildClick(categories, new View(activity), 2);
        // a link's category page sorts from the highest price down
        waitFor(() -> adapter.getData().size() == 2 && "Belted Mini Dress".equals(adapter.getData().get(0).getGoodsTitle()));
    }

    @Test
    public void aSortPickedWhileTheListLoadsIsTheOneShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsByCategoryActivity.class)
                .putExtra("key_category_cat_id", 11)
                .putExtra("key_category_cat_name", "Maxi Dresses");
        GoodsByCategoryActivity activity = Robolectric.buildActivity(GoodsByCategoryActivity.class, intent).setup().get();
        SimpleGoodsAdapter adapter = (SimpleGoodsAdapter) ((RecyclerView) activity.findViewById(R.id.load_more_recycler_view)).getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        // two picks in a row: the second comes while the first one's page is still on its way
        GoodsByCategoryFragment fragment = (GoodsByCategoryFragment) activity.getSupportFragmentManager().findFragmentByTag(GoodsByCategoryFragment.class.getName());
        View tab = activity.findViewById(R.id.tv_sort);
        // Sort 3 (high to low) would put Striped first; sort 2 is picked right after it, so Floral
        // first below shows that the later pick's answer is the one shown.
        CategoryFilterTest.pickFromList(() -> fragment.onClick(tab), tab, 3);
        CategoryFilterTest.pickFromList(() -> fragment.onClick(tab), tab, 2);
        waitFor(() -> adapter.getData().size() == 2 && "Floral Maxi Dress".equals(adapter.getData().get(0).getGoodsTitle()));
    }
}
