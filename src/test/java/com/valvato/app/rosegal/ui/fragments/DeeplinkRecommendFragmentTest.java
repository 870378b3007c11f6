/*
 * Follows the recommendation link end to end. Goods 101 is saved as recently viewed, and
 * MainActivity is built with the rosegal link for action type 20. The DeeplinkRecommendActivity it
 * starts is then built from that intent. The list must hold only goods 102, and tapping its image
 * must start ProductDetailActivity for 102. Screens.waitFor waits out each asynchronous step
 * first: the cache write, the adapter's data and the bound item views.
 */
package com.valvato.app.rosegal.ui.fragments;

import static com.valvato.app.rosegal.mvvm.login.Screens.started;
import static com.valvato.app.rosegal.mvvm.login.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.entitys.DeeplinkRecommend;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.mvvm.login.Screens;
import com.valvato.app.rosegal.mvvm.login.Shopper;
import com.valvato.app.rosegal.ui.activitys.DeeplinkRecommendActivity;
import com.valvato.app.rosegal.ui.activitys.DeviceStart;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.util.RecentlyViewedUtil;

import cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A push's link to the recommended goods (action type 20) opens them: the server recommends goods
 * like the ones the shopper viewed, leaving those out, and a goods tapped opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkRecommendFragmentTest extends BackendCase {

    @Test
    public void theLinkListsGoodsLikeTheViewedOnes() throws Exception {
        RecentlyViewedUtil.saveRecentlyViewedGoodsId("101");
        // Saving does not finish at once, so the test waits until the goods_id_recently_view list
        // holds 101 before the start is prepared.
        waitFor(() -> CacheManager.getStringList("goods_id_recently_view").contains("101"));
        DeviceStart.prepare();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rosegal://action?actiontype=20"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Shopper.settle();
        Intent open = started(main, DeeplinkRecommendActivity.class);
        assertNotNull("the link opened no recommendations", open);

        DeeplinkRecommendActivity recommend = Robolectric.buildActivity(DeeplinkRecommendActivity.class, open).setup().get();
        RecyclerView list = recommend.findViewById(R.id.recycler);
        DeeplinkRecommendFragment.DeeplinkAdapter adapter = (DeeplinkRecommendFragment.DeeplinkAdapter) list.getAdapter();
        // Exactly one item is expected: goods 102, with the viewed 101 left out.
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("102", ((DeeplinkRecommend.Data.Goods) adapter.getData().get(0)).getGoods_id());

        List<View> images = new ArrayList<>();
        // The list is searched again on each try until exactly one image view is bound, because
        // rows are bound after the adapter's data arrives.
        waitFor(() -> {
            images.clear();
            Screens.findById(list, R.id.iv_img, images);
            return images.size() == 1;
        });
        images.get(0).performClick();
        Intent detail = shadowOf(recommend).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("goods_id"));
    }
}
