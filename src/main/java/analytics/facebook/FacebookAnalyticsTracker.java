package analytics.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.util.CollectionUtils;

import app.analytics.AnalyticsEvent;
import app.analytics.GoodsItem;
import app.analytics.UserInfo;

import app.analytics2.AnalyticsManager;
import app.analytics2.BundleUtils;

import tracking.AnalyticsDispatcher;
import tracking.AnalyticsEventListener;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Events with a Facebook mapping build their bundle here; all others go to AnalyticsDispatcher
 * with this listener. contentType and currency are static, so every instance shares them.
 */
public class FacebookAnalyticsTracker implements AnalyticsEventListener {
    private static String contentType = "product";
    private static String currency = "USD";
    private AppEventsLogger logger;

    private void clearUserSession() {
        // Makes sure a logger has been created before the static user-data call.
        getLogger();
        AppEventsLogger.clearUserData();
    }

    private String genderCode(int i) {
        // -1 gives null, 1 gives "m", and any other value gives "f".
        return i != -1 ? i == 1 ? "m" : "f" : null;
    }

    /**
     * Null or empty lists count as 0; otherwise quantities are summed, so items of 2 and 3 give 5.
     */
    private int countItems(List<GoodsItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        int i = 0;
        for (GoodsItem goodsItem : list) {
            i += goodsItem.quantity;
        }
        return i;
    }

    private void logEventWithBundle(String str, Bundle bundle) {
        getLogger().logEvent(str, bundle);
        // A value of 0.0 means the tracker copy carries no valueToSum.
        reportToTracker(str, 0.0d, bundle);
    }

    private void logPriceEvent(String str, String str2, Bundle bundle) {
        try {
            // A null or empty price counts as 0.0. An unparseable price throws, and the event then
            // reaches neither the SDK nor the tracker.
            double parseDouble = TextUtils.isEmpty(str2) ? 0.0d : Double.parseDouble(str2);
            getLogger().logEvent(str, parseDouble, bundle);
            // If the SDK call throws, this line is skipped and the tracker gets nothing.
            reportToTracker(str, parseDouble, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AppEventsLogger getLogger() {
        if (this.logger == null) {
            // Built lazily from the application held by AnalyticsManager and reused afterwards.
            this.logger = AppEventsLogger.newLogger(AnalyticsManager.getInstance().getApplication());
        }
        return this.logger;
    }

    private void reportToTracker(String str, double d, Bundle bundle) {
        // The tracker copy is sent only in debug mode with options set.
        if (!AnalyticsManager.getInstance().isDebug() || AnalyticsManager.getInstance().getOptions() == null) {
            return;
        }
        try {
            Map<String, Object> bundleToMap = BundleUtils.bundleToMap(bundle);
            // Zero and negative values leave valueToSum out of the map.
            if (d > 0.0d) {
                bundleToMap.put("valueToSum", Double.valueOf(d));
            }
            AnalyticsManager.getInstance().getOptions().onEvent("fb", str, BundleUtils.toJsonString(bundleToMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUserInfo(UserInfo userInfo) {
        // Data is cleared first, so a null userInfo leaves no user data set.
        clearUserSession();
        if (userInfo != null) {
            getLogger();
            AppEventsLogger.setUserData(userInfo.email, userInfo.firstName, userInfo.lastName, userInfo.phone, userInfo.dateOfbirth, genderCode(userInfo.gender), null, null, null, null);
        }
    }

    @Override // tracking.AnalyticsEventListener
    public void onPageView(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onPageView(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onOrderCancel(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onOrderCancel(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onCartUpdate(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onCartUpdate(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onPromotionView(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onPromotionView(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onRecommend(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onRecommend(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onFavorite(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onFavorite(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onShare(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onShare(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onRefund(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onRefund(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onAddressChange(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onAddressChange(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void logout() {
        // Only user data is cleared; the logger instance is kept.
        clearUserSession();
    }

    @Override // tracking.AnalyticsEventListener
    public void onPayment(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onPayment(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onRegister(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", analyticsEvent.loginType);
        logEventWithBundle("fb_mobile_complete_registration", bundle);
    }

    @Override // tracking.AnalyticsEventListener
    public void onReview(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onReview(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onCoupon(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onCoupon(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onNotificationOpen(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onNotificationOpen(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onLogin(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onLogin(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onCheckoutStart(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        // Null when the product list is null or empty.
        bundle.putString("fb_content", serializeProducts(analyticsEvent.productList));
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_currency", currency);
        bundle.putInt("fb_payment_info_available", 1);
        bundle.putInt("fb_num_items", countItems(analyticsEvent.productList));
        // The numeric total becomes text so it goes through the same parse step as item prices.
        // Number-to-string never gives an empty string, so this path never falls back to 0.0.
        logPriceEvent("fb_mobile_initiated_checkout", analyticsEvent.usdTotalPrice + "", bundle);
    }

    @Override // tracking.AnalyticsEventListener
    public void onTap(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onTap(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onSharePage(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onSharePage(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onBannerClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onBannerClick(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onProductView(AnalyticsEvent analyticsEvent) {
        // Only the first product is reported; a null or empty list logs nothing. The same holds
        // for wishlist and add-to-cart.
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

    @Override // tracking.AnalyticsEventListener
    public void onCategoryView(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onCategoryView(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onVideoPlay(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onVideoPlay(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onCommentPost(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onCommentPost(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onAddToWishlist(AnalyticsEvent analyticsEvent) {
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

    @Override // tracking.AnalyticsEventListener
    public void onFilter(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onFilter(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onAppOpen(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onAppOpen(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onCouponUse(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onCouponUse(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onAppClose(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onAppClose(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onSearchResult(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onSearchResult(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onHome(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onHome(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onDeepLink(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onDeepLink(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onOrderSubscribe(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_order_id", analyticsEvent.orderId);
        bundle.putString("fb_currency", currency);
        logPriceEvent("Subscribe", analyticsEvent.usdTotalPrice + "", bundle);
    }

    @Override // tracking.AnalyticsEventListener
    public void onCartCheckout(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onCartCheckout(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onSearch(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_search_string", analyticsEvent.keyword);
        // 1 only when at least one result came back; zero or negative counts give 0.
        bundle.putInt("fb_success", analyticsEvent.searchResultNumber > 0 ? 1 : 0);
        logEventWithBundle("fb_mobile_search", bundle);
    }

    @Override // tracking.AnalyticsEventListener
    public void onProfileUpdate(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onProfileUpdate(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onPushClick(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onPushClick(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onExit(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onExit(this, analyticsEvent);
    }

    public String serializeProducts(List<GoodsItem> list) {
        // Null or empty input gives null rather than "[]".
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        JSONArray jSONArray = new JSONArray();
        try {
            // Each item becomes {"id":..., "quantity":..., "item_price":...}.
            for (GoodsItem goodsItem : list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", goodsItem.goodsSn);
                jSONObject.put("quantity", goodsItem.quantity);
                jSONObject.put("item_price", goodsItem.price);
                jSONArray.put(jSONObject);
            }
        } catch (Exception e) {
            // Items added before the exception are still returned as a partial array.
            e.printStackTrace();
        }
        return jSONArray.toString();
    }

    @Override // tracking.AnalyticsEventListener
    public void onWalletOpen(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onWalletOpen(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onPageLeave(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onPageLeave(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onSignIn(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onSignIn(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onGroupBuy(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onGroupBuy(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onAccountBind(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onAccountBind(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onFollow(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onFollow(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onTrade(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onTrade(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onNewsRead(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onNewsRead(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onBannerShow(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onBannerShow(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onTimer(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onTimer(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onLocation(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onLocation(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onMessage(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onMessage(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onUserInfoChange(AnalyticsEvent analyticsEvent) {
        // A null value only clears the existing user data.
        setUserInfo(analyticsEvent.fbBundle);
    }

    @Override // tracking.AnalyticsEventListener
    public void onReceiveGoods(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onReceiveGoods(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onPriceInfo(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onPriceInfo(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onPurchase(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onPurchase(this, analyticsEvent);
    }

    @Override // tracking.AnalyticsEventListener
    public void onPurchaseComplete(AnalyticsEvent analyticsEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_content", serializeProducts(analyticsEvent.productList));
        bundle.putString("fb_content_type", contentType);
        bundle.putString("fb_currency", currency);
        bundle.putString("fb_order_id", analyticsEvent.orderSn);
        bundle.putInt("fb_num_items", countItems(analyticsEvent.productList));
        // Unlike logPriceEvent, nothing here is caught, so an invalid currency code or an SDK
        // failure propagates to the caller. BigDecimal.valueOf keeps the double's decimal form, so
        // 19.99 stays 19.99.
        getLogger().logPurchase(BigDecimal.valueOf(analyticsEvent.usdTotalPrice), Currency.getInstance(currency), bundle);
        // The tracker receives the total as valueToSum only when it is above zero.
        reportToTracker("fb_mobile_purchase", analyticsEvent.usdTotalPrice, bundle);
    }

    @Override // tracking.AnalyticsEventListener
    public void onAddToCart(AnalyticsEvent analyticsEvent) {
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

    @Override // tracking.AnalyticsEventListener
    public void onAddressAdd(AnalyticsEvent analyticsEvent) {
        AnalyticsDispatcher.onAddressAdd(this, analyticsEvent);
    }
}
