/*
 * Holds the fallback bodies for AnalyticsEventListener: each default method of that interface
 * hands its channel (as this) and its event to the static method of the same name here. Every
 * method here is empty, so an event a channel does not override is dropped without error and is
 * not reported anywhere. A new event follows the same pairing: a default in the interface that
 * calls a static method here.
 */
package listener;

import app.analytics.AnalyticsEvent;

/**
 * The default handling of each AnalyticsEventListener event: a channel that does not report an event
 * ignores it.
 */
public final class AnalyticsDispatcher {

    /**
     * The private constructor keeps this class a holder of static methods only.
     */
    private AnalyticsDispatcher() {
    }

    /**
     * The listener is the calling channel itself; this body, like the others, uses neither it nor
     * the event.
     */
    public static void trackSearch(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackBannerImpression(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackSearchEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackHomeBannerImpression(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * Reached for trackImpression by every channel that does not override it; the event is
     * discarded.
     */
    public static void trackImpression(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackImpressionSingle(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackImpressionAbnormal(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackBannerEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * Reached from the listener's trackHomeTabClick default; tab clicks that a channel does not
     * report end here.
     */
    public static void trackHomeTabClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackHomeBannerClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackViewHomepage(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackCouponBannerClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * Default for trackAddToBag: nothing is recorded unless a channel overrides the interface
     * method.
     */
    public static void trackAddToBag(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackViewProduct(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackShare(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackRbotImpression(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackRbotClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackViewCartpage(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackViewCheckoutPage(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackCheckoutBtnClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * A channel that reports completed orders overrides trackCreateOrderSuccess; otherwise the
     * call stops here.
     */
    public static void trackCreateOrderSuccess(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackEnterApp(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * The only fallback without an event, matching the listener's trackLaunch, which takes no
     * parameters.
     */
    public static void trackLaunch(AnalyticsEventListener listener) {
    }

    /**
     * trackExitApp and trackExitAppEvent are separate entries; each is empty, so overriding one
     * does not cover the other.
     */
    public static void trackExitApp(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackCategorySearchwordView(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackCategorySearchwordClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * Sign-up calls fall through to here unless overridden, and the event is passed without being
     * read.
     */
    public static void trackSignup(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackSignin(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackPushGuideClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackMessage(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackLiveView(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackBagClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackSearchCategoryClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * The generic trackAppEvent fallback is empty too, so it does not forward to any more specific
     * handler.
     */
    public static void trackAppEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackAddToWishlist(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackNotifyMe(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * Cart events with no override in the channel stop here; the listener argument is not
     * consulted.
     */
    public static void trackCartEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackExitProduct(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackCouponClaim(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackPostView(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackPost(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * Category events arrive here only through the listener's default, and the body does nothing.
     */
    public static void trackCategoryEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackCategoryTapEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackPostEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackCategorySearchEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackCategoryBannerClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackCategoryBannerImpression(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * Order events follow the same path: the interface default, then this empty body.
     */
    public static void trackOrderEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackOrderStatusEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackReminderClick(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * Purchases that a channel does not report in its own trackPurchase end in this empty body.
     */
    public static void trackPurchase(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackLiveEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackHomepageEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackBannerTapEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackGuideApp(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    public static void trackPageEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }

    /**
     * This is the last fallback, for trackExitAppEvent; like every method above it, it returns
     * without touching its arguments.
     */
    public static void trackExitAppEvent(AnalyticsEventListener listener, AnalyticsEvent event) {
    }
}
