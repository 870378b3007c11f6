/*
 * Adapts the AnalyticsEventListener interface onto the static handlers of AnalyticsDispatcher.
 * Each callback forwards its event, together with this listener instance, to the dispatcher method
 * of the same name, and does nothing else. No state is kept, so callbacks can arrive in any order
 * and each one passes straight through when it arrives. Any filtering, batching or reporting is
 * decided by the dispatcher, not here.
 */
package app.bridge;

import app.analytics.AnalyticsEvent;
import listener.AnalyticsDispatcher;
import listener.AnalyticsEventListener;

/**
 * Holds no fields. Every method body is a single static call whose first argument is this, so the
 * dispatcher receives the listener that raised the event along with it.
 */
public class ForwardingListener implements AnalyticsEventListener {

    /**
     * Each callback must call the AnalyticsDispatcher handler of the same name. When a callback is added, add the matching handler and
     * keep the numbers aligned. A crossed pair with identical signatures still compiles but sends
     * events to the wrong handler.
     */
    @Override
    public void trackSearch(AnalyticsEvent event) {
        // The event object is handed over unchanged. Nothing here checks it, so a null event
        // reaches the dispatcher as null. trackSearch and trackSearchEvent are separate callbacks
        // with separate handlers.
        AnalyticsDispatcher.trackSearch(this, event);
    }

    @Override
    public void trackBannerImpression(AnalyticsEvent event) {
        // Generic banner impressions come here. Home-page and category banner impressions have
        // their own callbacks below, each routed to its own handler.
        AnalyticsDispatcher.trackBannerImpression(this, event);
    }

    @Override
    public void trackSearchEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackSearchEvent(this, event);
    }

    @Override
    public void trackHomeBannerImpression(AnalyticsEvent event) {
        AnalyticsDispatcher.trackHomeBannerImpression(this, event);
    }

    @Override
    public void trackImpression(AnalyticsEvent event) {
        // trackImpression, trackImpressionSingle and trackImpressionAbnormal all take one
        // AnalyticsEvent. Each of the three must keep pointing at the handler that bears its own
        // name.
        AnalyticsDispatcher.trackImpression(this, event);
    }

    @Override
    public void trackImpressionSingle(AnalyticsEvent event) {
        AnalyticsDispatcher.trackImpressionSingle(this, event);
    }

    @Override
    public void trackImpressionAbnormal(AnalyticsEvent event) {
        AnalyticsDispatcher.trackImpressionAbnormal(this, event);
    }

    @Override
    public void trackBannerEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackBannerEvent(this, event);
    }

    @Override
    public void trackHomeTabClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackHomeTabClick(this, event);
    }

    @Override
    public void trackLaunch() {
        // This is the only callback without an event, so the dispatcher is called with the
        // listener alone and gets no payload for a launch.
        AnalyticsDispatcher.trackLaunch(this);
    }

    @Override
    public void trackHomeBannerClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackHomeBannerClick(this, event);
    }

    @Override
    public void trackSignup(AnalyticsEvent event) {
        AnalyticsDispatcher.trackSignup(this, event);
    }

    @Override
    public void trackViewHomepage(AnalyticsEvent event) {
        AnalyticsDispatcher.trackViewHomepage(this, event);
    }

    @Override
    public void trackCouponBannerClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCouponBannerClick(this, event);
    }

    @Override
    public void trackShare(AnalyticsEvent event) {
        AnalyticsDispatcher.trackShare(this, event);
    }

    @Override
    public void trackRbotImpression(AnalyticsEvent event) {
        AnalyticsDispatcher.trackRbotImpression(this, event);
    }

    @Override
    public void trackViewCheckoutPage(AnalyticsEvent event) {
        AnalyticsDispatcher.trackViewCheckoutPage(this, event);
    }

    @Override
    public void trackRbotClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackRbotClick(this, event);
    }

    @Override
    public void trackViewCartpage(AnalyticsEvent event) {
        AnalyticsDispatcher.trackViewCartpage(this, event);
    }

    @Override
    public void trackCheckoutBtnClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCheckoutBtnClick(this, event);
    }

    @Override
    public void trackViewProduct(AnalyticsEvent event) {
        AnalyticsDispatcher.trackViewProduct(this, event);
    }

    @Override
    public void trackCreateOrderSuccess(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCreateOrderSuccess(this, event);
    }

    @Override
    public void trackEnterApp(AnalyticsEvent event) {
        // trackEnterApp, trackExitApp and trackExitAppEvent (the last callback) are three distinct
        // entry points. Each stays mapped to its own dispatcher handler.
        AnalyticsDispatcher.trackEnterApp(this, event);
    }

    @Override
    public void trackExitApp(AnalyticsEvent event) {
        AnalyticsDispatcher.trackExitApp(this, event);
    }

    @Override
    public void trackAddToWishlist(AnalyticsEvent event) {
        AnalyticsDispatcher.trackAddToWishlist(this, event);
    }

    @Override
    public void trackCategorySearchwordView(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategorySearchwordView(this, event);
    }

    @Override
    public void trackCategorySearchwordClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategorySearchwordClick(this, event);
    }

    @Override
    public void trackPushGuideClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPushGuideClick(this, event);
    }

    @Override
    public void trackMessage(AnalyticsEvent event) {
        AnalyticsDispatcher.trackMessage(this, event);
    }

    @Override
    public void trackLiveView(AnalyticsEvent event) {
        AnalyticsDispatcher.trackLiveView(this, event);
    }

    @Override
    public void trackBagClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackBagClick(this, event);
    }

    @Override
    public void trackSearchCategoryClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackSearchCategoryClick(this, event);
    }

    @Override
    public void trackOrderStatusEvent(AnalyticsEvent event) {
        // Order status changes and general order events (trackOrderEvent) arrive through separate
        // callbacks and reach separate handlers.
        AnalyticsDispatcher.trackOrderStatusEvent(this, event);
    }

    @Override
    public void trackAppEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackAppEvent(this, event);
    }

    @Override
    public void trackPostEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPostEvent(this, event);
    }

    @Override
    public void trackNotifyMe(AnalyticsEvent event) {
        AnalyticsDispatcher.trackNotifyMe(this, event);
    }

    @Override
    public void trackCartEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCartEvent(this, event);
    }

    @Override
    public void trackExitProduct(AnalyticsEvent event) {
        AnalyticsDispatcher.trackExitProduct(this, event);
    }

    @Override
    public void trackCouponClaim(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCouponClaim(this, event);
    }

    @Override
    public void trackPostView(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPostView(this, event);
    }

    @Override
    public void trackPost(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPost(this, event);
    }

    @Override
    public void trackCategoryEvent(AnalyticsEvent event) {
        // The category callbacks cover a general event, taps, searches, banner clicks and banner
        // impressions. Each has a same-named dispatcher handler, and they all share the same
        // parameter type.
        AnalyticsDispatcher.trackCategoryEvent(this, event);
    }

    @Override
    public void trackCategoryTapEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategoryTapEvent(this, event);
    }

    @Override
    public void trackCategorySearchEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategorySearchEvent(this, event);
    }

    @Override
    public void trackCategoryBannerClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategoryBannerClick(this, event);
    }

    @Override
    public void trackCategoryBannerImpression(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategoryBannerImpression(this, event);
    }

    @Override
    public void trackOrderEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackOrderEvent(this, event);
    }

    @Override
    public void trackReminderClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackReminderClick(this, event);
    }

    @Override
    public void trackLiveEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackLiveEvent(this, event);
    }

    @Override
    public void trackHomepageEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackHomepageEvent(this, event);
    }

    @Override
    public void trackSignin(AnalyticsEvent event) {
        AnalyticsDispatcher.trackSignin(this, event);
    }

    @Override
    public void trackBannerTapEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackBannerTapEvent(this, event);
    }

    @Override
    public void trackGuideApp(AnalyticsEvent event) {
        AnalyticsDispatcher.trackGuideApp(this, event);
    }

    @Override
    public void trackPageEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPageEvent(this, event);
    }

    @Override
    public void trackPurchase(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPurchase(this, event);
    }

    @Override
    public void trackAddToBag(AnalyticsEvent event) {
        AnalyticsDispatcher.trackAddToBag(this, event);
    }

    @Override
    public void trackExitAppEvent(AnalyticsEvent event) {
        // This is the last callback, kept distinct from trackExitApp above. A new interface method
        // needs its own forwarding method like these, or the class stops compiling.
        AnalyticsDispatcher.trackExitAppEvent(this, event);
    }
}
