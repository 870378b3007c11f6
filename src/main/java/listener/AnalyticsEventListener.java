/*
 * Each default method passes the channel itself and the event to the static method of the same
 * name in AnalyticsDispatcher, whose bodies are empty. An implementing channel therefore compiles
 * with no overrides and reports only the events it overrides. A call goes either to the channel's
 * own code or, by default, to the dispatcher fallback. No state is kept here, so the methods are
 * independent and may be called in any order.
 */
package listener;

import app.analytics.AnalyticsEvent;

/**
 * One analytics channel (AppsFlyer, Facebook, Firebase, ...): EventDispatcher calls one method per event
 * code. A channel overrides the events it reports; the others fall through to AnalyticsDispatcher.
 */
public interface AnalyticsEventListener {

    /**
     * this is passed so the static fallback receives the calling channel; the event is handed over
     * unchanged.
     */
    default void trackSearch(AnalyticsEvent event) {
        AnalyticsDispatcher.trackSearch(this, event);
    }

    default void trackBannerImpression(AnalyticsEvent event) {
        AnalyticsDispatcher.trackBannerImpression(this, event);
    }

    default void trackSearchEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackSearchEvent(this, event);
    }

    default void trackHomeBannerImpression(AnalyticsEvent event) {
        AnalyticsDispatcher.trackHomeBannerImpression(this, event);
    }

    /**
     * An override replaces this call entirely, and it does not need to call the dispatcher because
     * that body is empty.
     */
    default void trackImpression(AnalyticsEvent event) {
        AnalyticsDispatcher.trackImpression(this, event);
    }

    /**
     * This is separate from trackImpression, so a channel that overrides only trackImpression
     * still drops single impressions here.
     */
    default void trackImpressionSingle(AnalyticsEvent event) {
        AnalyticsDispatcher.trackImpressionSingle(this, event);
    }

    /**
     * Abnormal impressions also have their own entry and their own empty fallback.
     */
    default void trackImpressionAbnormal(AnalyticsEvent event) {
        AnalyticsDispatcher.trackImpressionAbnormal(this, event);
    }

    default void trackBannerEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackBannerEvent(this, event);
    }

    default void trackHomeTabClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackHomeTabClick(this, event);
    }

    default void trackHomeBannerClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackHomeBannerClick(this, event);
    }

    default void trackViewHomepage(AnalyticsEvent event) {
        AnalyticsDispatcher.trackViewHomepage(this, event);
    }

    default void trackCouponBannerClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCouponBannerClick(this, event);
    }

    /**
     * To report add-to-bag, a channel overrides this method; the default routes to
     * AnalyticsDispatcher.trackAddToBag and stops there.
     */
    default void trackAddToBag(AnalyticsEvent event) {
        AnalyticsDispatcher.trackAddToBag(this, event);
    }

    /**
     * Product views default to the dispatcher, so nothing is reported unless a channel overrides
     * this.
     */
    default void trackViewProduct(AnalyticsEvent event) {
        AnalyticsDispatcher.trackViewProduct(this, event);
    }

    default void trackShare(AnalyticsEvent event) {
        AnalyticsDispatcher.trackShare(this, event);
    }

    default void trackRbotImpression(AnalyticsEvent event) {
        AnalyticsDispatcher.trackRbotImpression(this, event);
    }

    default void trackRbotClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackRbotClick(this, event);
    }

    /**
     * Cart page views and checkout page views below are separate entries, and each falls back on
     * its own method.
     */
    default void trackViewCartpage(AnalyticsEvent event) {
        AnalyticsDispatcher.trackViewCartpage(this, event);
    }

    default void trackViewCheckoutPage(AnalyticsEvent event) {
        AnalyticsDispatcher.trackViewCheckoutPage(this, event);
    }

    default void trackCheckoutBtnClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCheckoutBtnClick(this, event);
    }

    /**
     * Order success reaches only the channels that override this; the rest reach an empty static
     * method.
     */
    default void trackCreateOrderSuccess(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCreateOrderSuccess(this, event);
    }

    default void trackEnterApp(AnalyticsEvent event) {
        AnalyticsDispatcher.trackEnterApp(this, event);
    }

    /**
     * Takes no event, so the fallback receives only the channel.
     */
    default void trackLaunch() {
        AnalyticsDispatcher.trackLaunch(this);
    }

    /**
     * Exit reporting has two entries, trackExitApp and trackExitAppEvent, and a channel must
     * override each one it wants.
     */
    default void trackExitApp(AnalyticsEvent event) {
        AnalyticsDispatcher.trackExitApp(this, event);
    }

    default void trackCategorySearchwordView(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategorySearchwordView(this, event);
    }

    default void trackCategorySearchwordClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategorySearchwordClick(this, event);
    }

    /**
     * Sign-up and sign-in below are separate defaults, each with its own fallback.
     */
    default void trackSignup(AnalyticsEvent event) {
        AnalyticsDispatcher.trackSignup(this, event);
    }

    default void trackSignin(AnalyticsEvent event) {
        AnalyticsDispatcher.trackSignin(this, event);
    }

    default void trackPushGuideClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPushGuideClick(this, event);
    }

    default void trackMessage(AnalyticsEvent event) {
        AnalyticsDispatcher.trackMessage(this, event);
    }

    /**
     * Live views forward like the rest; trackLiveEvent further down is a different entry.
     */
    default void trackLiveView(AnalyticsEvent event) {
        AnalyticsDispatcher.trackLiveView(this, event);
    }

    default void trackBagClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackBagClick(this, event);
    }

    default void trackSearchCategoryClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackSearchCategoryClick(this, event);
    }

    /**
     * The generic app event default also delegates straight to its own empty fallback, not to a
     * specific method.
     */
    default void trackAppEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackAppEvent(this, event);
    }

    default void trackAddToWishlist(AnalyticsEvent event) {
        AnalyticsDispatcher.trackAddToWishlist(this, event);
    }

    default void trackNotifyMe(AnalyticsEvent event) {
        AnalyticsDispatcher.trackNotifyMe(this, event);
    }

    /**
     * To report cart events a channel overrides this; the default only forwards.
     */
    default void trackCartEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCartEvent(this, event);
    }

    default void trackExitProduct(AnalyticsEvent event) {
        AnalyticsDispatcher.trackExitProduct(this, event);
    }

    default void trackCouponClaim(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCouponClaim(this, event);
    }

    default void trackPostView(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPostView(this, event);
    }

    default void trackPost(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPost(this, event);
    }

    /**
     * Category events and category taps are distinct methods, so overriding one leaves the other
     * on its default.
     */
    default void trackCategoryEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategoryEvent(this, event);
    }

    default void trackCategoryTapEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategoryTapEvent(this, event);
    }

    default void trackPostEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPostEvent(this, event);
    }

    default void trackCategorySearchEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategorySearchEvent(this, event);
    }

    default void trackCategoryBannerClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategoryBannerClick(this, event);
    }

    default void trackCategoryBannerImpression(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategoryBannerImpression(this, event);
    }

    /**
     * Orders and order status changes each forward separately to their own fallback.
     */
    default void trackOrderEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackOrderEvent(this, event);
    }

    default void trackOrderStatusEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackOrderStatusEvent(this, event);
    }

    default void trackReminderClick(AnalyticsEvent event) {
        AnalyticsDispatcher.trackReminderClick(this, event);
    }

    /**
     * A channel reporting purchases overrides this; otherwise the purchase ends in the dispatcher.
     */
    default void trackPurchase(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPurchase(this, event);
    }

    default void trackLiveEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackLiveEvent(this, event);
    }

    /**
     * Homepage events and the earlier trackViewHomepage are different entries with separate
     * fallbacks.
     */
    default void trackHomepageEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackHomepageEvent(this, event);
    }

    default void trackBannerTapEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackBannerTapEvent(this, event);
    }

    default void trackGuideApp(AnalyticsEvent event) {
        AnalyticsDispatcher.trackGuideApp(this, event);
    }

    default void trackPageEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPageEvent(this, event);
    }

    /**
     * This is the last default; like all the others, it calls the dispatcher's method of the same
     * name with this and the event.
     */
    default void trackExitAppEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackExitAppEvent(this, event);
    }
}
