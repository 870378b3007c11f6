/*
 * Opens the main page, finds the visible HomeFragment's tab with menu_index 0, and waits until its
 * RecyclerView shows banner images. It then discards the activities started during launch, taps
 * the first banner, and checks that GoodsByCategoryActivity opens. The category id and name passed
 * to that page must be one of the page's three known pairs. find() walks the view tree and
 * collects the image views inside each Xbanner.
 */
package com.valvato.app.rosegal.mvvm.home.fragment;

import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.ui.activitys.DeviceStart;
import com.valvato.app.rosegal.ui.activitys.GoodsByCategoryActivity;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.welneren.banner.Xbanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A banner of the home tab's CMS page opens what it links to: each banner of the first page names
 * a category, and a tap opens that category's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest extends BackendCase {

    @Test
    public void aBannerOpensTheCategoryItNames() throws Exception {
        // DeviceStart.prepare() is called before MainActivity is built.
        DeviceStart.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Shopper.settle();
        // Among the visible HomeFragment's child fragments, the one whose menu_index argument is 0
        // is the first home page; if several match, the last one wins.
        HomeTabFragment page = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment && fragment.isVisible()) {
                for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                    if (tab.getArguments().getInt("menu_index") == 0) {
                        page = (HomeTabFragment) tab;
                    }
                }
            }
        }
        assertNotNull("no home page is shown", page);
        List<View> banners = new ArrayList<>();
        // The lambda below needs an effectively final variable, and page is reassigned inside the
        // loop, so it is copied here.
        HomeTabFragment first = page;
        // waitFor keeps polling until banner images are laid out; the list is cleared on each pass
        // so earlier passes leave no duplicates.
        waitFor(() -> {
            banners.clear();
            find(first.mRecyclerView, banners);
            return !banners.isEmpty();
        });
        // Drains every activity started during launch, so the next one read is the banner's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own screens
        }
        // Taps the first banner image found.
        banners.get(0).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the banner opened nothing", next);
        assertEquals(GoodsByCategoryActivity.class.getName(), next.getComponent().getClassName());
        // the page's banners name its categories 11, 12 and 21; the pager shows one of them
        Map<Integer, String> named = Map.of(11, "Maxi Dresses", 12, "Mini Dresses", 21, "T-Shirts");
        // getIntExtra falls back to 0, which is not in the map, so a missing or unknown id gives
        // null and fails unless the name is also missing.
        assertEquals(named.get(next.getIntExtra("key_category_cat_id", 0)), next.getStringExtra("key_category_cat_name"));
    }

    /** The pages the banners of the page show (image views inside an Xbanner). */
    private static void find(View view, List<View> found) {
        // Inside an Xbanner, the views Screens.findById collects for View.NO_ID are filtered down
        // to ImageViews, and the walk goes no deeper.
        if (view instanceof Xbanner) {
            List<View> images = new ArrayList<>();
            Screens.findById(view, View.NO_ID, images);
            for (View image : images) {
                if (image instanceof ImageView) {
                    found.add(image);
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            // Any other ViewGroup is searched child by child; leaf views outside a banner add
            // nothing.
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), found);
            }
        }
    }
}
