/*
 * Robolectric tests that start the main activity against the BackendServer of BackendCase, let its
 * requests answer, then inspect the home tab. openHome runs before each test and keeps the visible
 * HomeFragment in a field. firstPage picks the child page made for menu index 0, and find searches
 * a view tree for the first view of a class. One test reads the tab titles and the first page's
 * adapter; the other clicks a goods view and checks the intent it starts.
 */
package com.valvato.app.rosegal.mvvm.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.home.view.CmsItemView;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.ui.activitys.DeviceStart;
import com.valvato.app.rosegal.ui.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The main screen's home tab shows the CMS menus of the backend as its tabs and the components of
 * the first menu's CMS page; a goods of the page opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends BackendCase {

    private MainActivity main;
    private HomeFragment home;

    @Before
    public void openHome() throws Exception {
        DeviceStart.prepare();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Forty rounds move the looper clock 4 s (40 × 100 ms) and give background threads about 2
        // s of real time (40 × 50 ms). That lets network answers arrive and their callbacks run on
        // the main looper before the fragments are read.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // If more than one visible HomeFragment is listed, the last one wins; with none, home
        // stays null and the assertion fails the setup.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment && fragment.isVisible()) {
                home = (HomeFragment) fragment;
            }
        }
        assertNotNull("no home tab is shown", home);
    }

    /**
     * Searches only the home fragment's own child manager, one level down, and returns null when
     * no page carries menu_index 0.
     */
    private HomeTabFragment firstPage() {
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("menu_index") == 0) {
                return (HomeTabFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void homeTabsShowTheCmsMenusAndTheFirstPage() {
        assertEquals(3, home.tabLayout.getTabCount());
        assertEquals("Home", home.tabLayout.getTabAt(0).getText().toString());
        assertEquals("New", home.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Inspiration", home.tabLayout.getTabAt(2).getText().toString());
        assertTrue("the first page shows no CMS components", firstPage().mRecyclerView.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void goodsOfThePageOpensItsDetail() {
        // The search is depth-first, so the goods view earliest in the list's child order is
        // clicked. A positive height shows it was laid out.
        View goods = find(firstPage().mRecyclerView, CmsItemView.class);
        assertNotNull("the page shows no goods", goods);
        assertTrue("the goods are laid out without height", goods.getHeight() > 0);
        goods.performClick();
        // The shadow hands back the oldest started intent not yet taken, so the goods click has to
        // be the first start recorded since the activity was built.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the goods opened nothing", next);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("goods_id"));
    }

    /**
     * Pre-order: a matching view is returned before its children are searched, and children are
     * tried in index order. Unlike the search in CmsCouponViewTest, hidden views count too.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
