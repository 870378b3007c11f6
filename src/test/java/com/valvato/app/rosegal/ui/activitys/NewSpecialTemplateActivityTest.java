/*
 * Opens a campaign deep link through DeepLinkHelper from a bare host activity, checks which screen
 * the link starts and which extra it carries, then builds that screen from the captured intent and
 * reads what its list adapter holds. The page loads its data on its own after setup, so the test
 * pumps the main looper repeatedly before it reads the adapter. Entries without a goods bean are
 * counted as floors, and the goods ids are collected in adapter order.
 */
package com.valvato.app.rosegal.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rosegal.R;
import com.valvato.app.rosegal.adapters.SpecialTemplateAdapter;
import com.valvato.app.rosegal.entitys.SpecialTemplateBean;
import com.valvato.app.rosegal.mvvm.login.BackendCase;
import com.valvato.app.rosegal.util.DeepLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A campaign deep link opens the campaign page of its page code, which shows the page's floors
 * (coupons, banners, time-buy) and the goods of its time-buy floor's first tab from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSpecialTemplateActivityTest extends BackendCase {

    @Test
    public void deepLinkOpensThePageWithItsFloorsAndGoods() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Action type 18 picks the campaign page, and the url parameter CMS1 becomes the
        // special_id extra checked below.
        DeepLinkHelper.handleDeepLink(from, Uri.parse("rosegal://action?actiontype=18&url=CMS1&name=New"), null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(NewSpecialTemplateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("CMS1", started.getStringExtra("special_id"));

        NewSpecialTemplateActivity page = Robolectric.buildActivity(NewSpecialTemplateActivity.class, started).setup().visible().get();
        // Forty rounds of idling the main looper with a 50 ms sleep give background loading about
        // two seconds to post its results to the main thread. The loop has a fixed length rather
        // than a condition, so slower loading fails the counts below.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView list = page.findViewById(R.id.rv_list);
        List<String> goods = new ArrayList<>();
        int floors = 0;
        // Each adapter entry is either a goods row carrying a goods bean or a floor. The expected
        // data gives 3 floors (coupons, banners, time-buy) and the goods 103 then 104.
        for (SpecialTemplateBean.DataBean.FloorListBean floor : ((SpecialTemplateAdapter) list.getAdapter()).getData()) {
            if (floor.getGoodsListBean() != null) {
                goods.add(floor.getGoodsListBean().getGoods_id());
            } else {
                floors++;
            }
        }
        assertEquals(3, floors);
        assertEquals(List.of("103", "104"), goods);
    }
}
