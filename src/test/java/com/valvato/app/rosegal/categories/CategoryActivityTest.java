/*
 * Opens the category tree against the backend and waits for its single list, which holds top
 * categories and their sub-categories together. It then checks the head row and the first child
 * row, and fires the adapter's click on a sub-category to read the intent that click starts.
 */
package com.valvato.app.rosegal.categories;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.adapters.CategorySubAdapter;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.ui.activitys.GoodsByCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The category tree lists each top category with its sub-categories under it; a sub-category
 * opens its goods list.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends BackendCase {

    @Test
    public void aSubCategoryOfTheTreeOpensItsGoods() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        CategorySubAdapter adapter = (CategorySubAdapter) list.getAdapter();
        // Nine rows share one adapter: the top category Dresses is item type 2, with its
        // sub-categories following it.
        waitFor(() -> adapter.getData().size() == 9);
        assertEquals("Dresses", adapter.getData().get(0).getNavName());
        assertEquals(2, adapter.getData().get(0).getItemType());
        assertEquals("Maxi Dresses", adapter.getData().get(1).getNavName());

        // The listener is called directly with position 1, Maxi Dresses; the intent it starts
        // carries cat id 11 and the name as extras.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsByCategoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(11, started.getIntExtra("key_category_cat_id", 0));
        assertEquals("Maxi Dresses", started.getStringExtra("key_category_cat_name"));
    }
}
