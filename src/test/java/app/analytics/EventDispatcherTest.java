/*
 * Checks under Robolectric that AnalyticsManager keeps only the channel names it knows, and that
 * dispatching event code 11 reaches that channel, whose report arrives through the config
 * callback.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;

/**
 * An event code reaches the AppsFlyer channel's handler for it, which reports through the debug hook.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @Test
    public void addToBagEventReachesAppsFlyerWithAtLeastOneItem() throws Exception {
        // A synchronized list and a latch because the callback may run off the test thread; the
        // latch lets the test wait up to ten seconds for one report.
        List<String> reported = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch latch = new CountDownLatch(1);
        AnalyticsManager.init(new AppConfig.AppConfigBuilder()
                .setApplication(RuntimeEnvironment.getApplication())
                .setVerbose(true)
                .setLogEnabled(false)
                .setChannels(Arrays.asList("appsflyer", "unknown"))
                .setConfig((sdk, eventName, json) -> {
                    reported.add(sdk);
                    reported.add(eventName);
                    reported.add(json);
                    latch.countDown();
                })
                .build());
        // Of the two names given, only one becomes a channel.
        assertEquals(1, AnalyticsManager.getInstance().getChannels().size());

        AnalyticsEvent event = new AnalyticsEvent();
        GoodsItem item = new GoodsItem();
        item.goodsSn = "RG0001";
        // Quantity 0 goes in, yet the report checked below must carry quantity 1, at least one
        // item as the test name says.
        item.quantity = 0;
        event.productList = Arrays.asList(item);
        EventDispatcher.getInstance().dispatchEvent(11, event);

        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // The report is read as three entries in the order the callback added them: sdk, event
        // name, then the JSON values.
        assertEquals("appsflyer", reported.get(0));
        assertEquals("af_add_to_bag", reported.get(1));
        JSONObject values = new JSONObject(reported.get(2));
        assertEquals("RG0001", values.getString("af_content_id"));
        assertEquals(1, values.getInt("af_quantity"));
    }
}
