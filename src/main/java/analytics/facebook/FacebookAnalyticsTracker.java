/*
 * Turns the app's analytics callbacks into Facebook App Events. A few callbacks (signup, product
 * view, wishlist, add to bag, checkout view, purchase, order status and post search) build a
 * Bundle of fb_* parameters and log it through one AppEventsLogger. Signin and launch set or clear
 * the logger's user data. The remaining callbacks hand this tracker and the event to
 * AnalyticsDispatcher. Every event logged here is also passed to reportToTracker, which in debug
 * mode writes a JSON copy through the AnalyticsManager options. The logger is built on first use
 * from the AnalyticsManager application, so that application must be set before any event arrives.
 */
package analytics.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.util.CollectionUtils;

import app.analytics.AnalyticsEvent;
import app.analytics.GoodsItem;
import app.analytics.UserInfo;

import app.analytics.AnalyticsManager;
import app.analytics.BundleUtils;

import listener.AnalyticsDispatcher;
import listener.AnalyticsEventListener;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAnalyticsTracker implements AnalyticsEventListener {
    /**
     * Shared by every instance and used in every bundle that carries a price, so all amounts are
     * reported in this one currency; trackPurchase also passes it to Currency.getInstance, which
     * needs a valid ISO 4217 code.
     */
    private static String contentType = "product";
    private static String currency = "USD";
    /**
     * Left null until getLogger first runs, then reused for every later event.
     */
    private AppEventsLogger logger;

    private void clearUserSession() {
        // The result is discarded; the call only makes sure the logger exists before the static
        // clearUserData call.
        getLogger();
        AppEventsLogger.clearUserData();
    }

    /**
     * Maps -1 to null, so no gender is sent, and 1 to "m"; any other value, including 0 or 2,
     * gives "f".
     */
    private String genderCode(int gender) {
        return gender != -1 ? gender == 1 ? "m" : "f" : null;
    }

    /**
     * Sums quantities rather than counting entries: items with quantities 2 and 3 give 5, and a
     * null or empty list gives 0.
     */
    private int countItems(List<GoodsItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        int total = 0;
        for (GoodsItem goodsItem : list) {
            total += goodsItem.quantity;
        }
        return total;
    }

    /**
     * Logs with no value and reports 0.0, so reportToTracker leaves valueToSum out of the JSON.
     */
    private void logEventWithBundle(String eventName, Bundle bundle) {
        getLogger().logEvent(eventName, bundle);
        reportToTracker(eventName, 0.0d, bundle);
    }

    private void logPriceEvent(String eventName, String price, Bundle bundle) {
        try {
            // A null or empty price counts as 0.0, and "19.99" becomes 19.99. Text that does not
            // parse, such as "abc", throws here, so the event is neither logged nor reported and
            // only a stack trace is printed.
            double valueToSum = TextUtils.isEmpty(price) ? 0.0d : Double.parseDouble(price);
            getLogger().logEvent(eventName, valueToSum, bundle);
            reportToTracker(eventName, valueToSum, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AppEventsLogger getLogger() {
        if (this.logger == null) {
            this.logger = AppEventsLogger.newLogger(AnalyticsManager.getInstance().getApplication());
        }
        return this.logger;
    }

    /**
     * Does nothing unless AnalyticsManager is in debug mode and has options. valueToSum is added
     * only when positive, so zero-value events show just their bundle. Any failure while
     * converting or writing is printed and not thrown, so the caller's Facebook logging is
     * unaffected.
     */
    private void reportToTracker(String eventName, double valueToSum, Bundle bundle) {
        if (!AnalyticsManager.getInstance().isDebug() || AnalyticsManager.getInstance().getOptions() == null) {
            return;
        }
        try {
            Map<String, Object> params = BundleUtils.bundleToMap(bundle);
            if (valueToSum > 0.0d) {
                params.put("valueToSum", Double.valueOf(valueToSum));
            }
            AnalyticsManager.getInstance().getOptions().log("fb", eventName, BundleUtils.toJsonString(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUserInfo(UserInfo userInfo) {
        // Clearing first means a null UserInfo, or one with missing fields, leaves no data from an
        // earlier user in place.
        clearUserSession();
        if (userInfo != null) {
            getLogger();
            // Only email, names, phone, birth date and gender are filled; the last four user-data
            // fields are always null.
            AppEventsLogger.setUserData(userInfo.email, userInfo.firstName, userInfo.lastName, userInfo.phone, userInfo.dateOfbirth, genderCode(userInfo.gender), null, null, null, null);
        }
    }

    @Override // listener.AnalyticsEventListener
    public void trackSearch(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackSearch(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackBannerImpression(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackBannerImpression(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackSearchEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackSearchEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackHomeBannerImpression(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackHomeBannerImpression(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackImpression(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackImpression(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackImpressionSingle(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackImpressionSingle(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackImpressionAbnormal(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackImpressionAbnormal(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackBannerEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackBannerEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackHomeTabClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackHomeTabClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackLaunch() {
        // Each launch drops any user data set by an earlier signin until trackSignin runs again.
        clearUserSession();
    }

    @Override // listener.AnalyticsEventListener
    public void trackHomeBannerClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackHomeBannerClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackSignup(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", analyticsEvent.loginType);
        // Only the login type is sent; the event carries no value.
        logEventWithBundle("fb_mobile_complete_registration", bundle);
    }

    @Override // listener.AnalyticsEventListener
    public void trackViewHomepage(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackViewHomepage(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCouponBannerClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCouponBannerClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackShare(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackShare(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackRbotImpression(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackRbotImpression(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackViewCheckoutPage(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        // serializeProducts returns null for an empty or null product list, so fb_content can be
        // null while fb_num_items is 0.
        bundle.putString("fb_content", serializeProducts(analyticsEvent.productList));
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_currency", currency);
        bundle.putInt("fb_payment_info_available", 1);
        bundle.putInt("fb_num_items", countItems(analyticsEvent.productList));
        // The total is turned into text only so logPriceEvent can parse it back, for example 25.5
        // becomes "25.5" and then 25.5 again.
        logPriceEvent("fb_mobile_initiated_checkout", analyticsEvent.usdTotalPrice + "", bundle);
    }

    @Override // listener.AnalyticsEventListener
    public void trackRbotClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackRbotClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackViewCartpage(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackViewCartpage(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCheckoutBtnClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCheckoutBtnClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackViewProduct(AnalyticsEvent analyticsEvent) {
        // Only the first product is reported; a null or empty list logs nothing.
        // trackAddToWishlist and trackAddToBag follow the same pattern.
        if (CollectionUtils.isEmpty(analyticsEvent.productList)) {
            return;
        }
        GoodsItem goodsItem = analyticsEvent.productList.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", goodsItem.goodsSn);
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_currency", currency);
        logPriceEvent("fb_mobile_content_view", goodsItem.price, bundle);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCreateOrderSuccess(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCreateOrderSuccess(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackEnterApp(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackEnterApp(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackExitApp(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackExitApp(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackAddToWishlist(AnalyticsEvent analyticsEvent) {
        if (CollectionUtils.isEmpty(analyticsEvent.productList)) {
            return;
        }
        GoodsItem goodsItem = analyticsEvent.productList.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", goodsItem.goodsSn);
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_currency", currency);
        logPriceEvent("fb_mobile_add_to_wishlist", goodsItem.price, bundle);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCategorySearchwordView(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCategorySearchwordView(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCategorySearchwordClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCategorySearchwordClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackPushGuideClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackPushGuideClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackMessage(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackMessage(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackLiveView(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackLiveView(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackBagClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackBagClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackSearchCategoryClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackSearchCategoryClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackOrderStatusEvent(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_order_id", analyticsEvent.orderId);
        bundle.putString("fb_currency", currency);
        // Order status changes are logged under the event name "Subscribe", valued at the order's
        // USD total.
        logPriceEvent("Subscribe", analyticsEvent.usdTotalPrice + "", bundle);
    }

    @Override // listener.AnalyticsEventListener
    public void trackAppEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackAppEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackPostEvent(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_search_string", analyticsEvent.keyword);
        // Sent as 1 when the search found at least one result and 0 otherwise.
        bundle.putInt("fb_success", analyticsEvent.searchResultNumber > 0 ? 1 : 0);
        logEventWithBundle("fb_mobile_search", bundle);
    }

    @Override // listener.AnalyticsEventListener
    public void trackNotifyMe(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackNotifyMe(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCartEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCartEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackExitProduct(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackExitProduct(this, analyticsEvent);
    }

    /**
     * Builds a JSON array with one object per item holding id, quantity and item_price. It returns
     * null for a null or empty list. If building an object throws, the stack trace is printed and
     * the items added before it are still returned.
     */
    public String serializeProducts(List<GoodsItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        JSONArray products = new JSONArray();
        try {
            for (GoodsItem goodsItem : list) {
                JSONObject product = new JSONObject();
                product.put("id", goodsItem.goodsSn);
                product.put("quantity", goodsItem.quantity);
                product.put("item_price", goodsItem.price);
                products.put(product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products.toString();
    }

    @Override // listener.AnalyticsEventListener
    public void trackCouponClaim(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCouponClaim(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackPostView(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackPostView(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackPost(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackPost(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCategoryEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCategoryEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCategoryTapEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCategoryTapEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCategorySearchEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCategorySearchEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCategoryBannerClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCategoryBannerClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackCategoryBannerImpression(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackCategoryBannerImpression(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackOrderEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackOrderEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackReminderClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackReminderClick(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackLiveEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackLiveEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackHomepageEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackHomepageEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackSignin(AnalyticsEvent analyticsEvent) {
        // The event's fbBundle is used as the UserInfo, so a null fbBundle only clears the current
        // user data.
        setUserInfo(analyticsEvent.fbBundle);
    }

    @Override // listener.AnalyticsEventListener
    public void trackBannerTapEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackBannerTapEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackGuideApp(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackGuideApp(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackPageEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackPageEvent(this, analyticsEvent);
    }

    @Override // listener.AnalyticsEventListener
    public void trackPurchase(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_content", serializeProducts(analyticsEvent.productList));
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_currency", currency);
        bundle.putString("fb_order_id", analyticsEvent.orderSn);
        bundle.putInt("fb_num_items", countItems(analyticsEvent.productList));
        // Uses logPurchase with a BigDecimal amount instead of logPriceEvent, so nothing is parsed
        // from text. Unlike logPriceEvent, failures here are not caught.
        getLogger().logPurchase(BigDecimal.valueOf(analyticsEvent.usdTotalPrice), Currency.getInstance(currency), bundle);
        // Reported under the purchase event's name so the debug log matches the other events.
        reportToTracker("fb_mobile_purchase", analyticsEvent.usdTotalPrice, bundle);
    }

    @Override // listener.AnalyticsEventListener
    public void trackAddToBag(AnalyticsEvent analyticsEvent) {
        if (CollectionUtils.isEmpty(analyticsEvent.productList)) {
            return;
        }
        GoodsItem goodsItem = analyticsEvent.productList.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", goodsItem.goodsSn);
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_currency", currency);
        logPriceEvent("fb_mobile_add_to_cart", goodsItem.price, bundle);
    }

    @Override // listener.AnalyticsEventListener
    public void trackExitAppEvent(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.trackExitAppEvent(this, analyticsEvent);
    }
}
