/*
 * Sends an integer event code and its AnalyticsEvent to every analytics listener that
 * AnalyticsManager holds, each call running in its own background task. getInstance lazily creates
 * one shared dispatcher, and its constructor captures the channel list once. dispatchEvent then
 * calls dispatchAsync once per channel. Each queued task goes through dispatchOn into
 * invokeChannel, whose switch maps the code to one listener method. The singleton and the channel
 * list are the only state, and both are shared across threads.
 */
package app.analytics;

import java.util.List;

import app.utils.BackgroundExecutor;
import listener.AnalyticsEventListener;

/**
 * event dispatcher
 */
public class EventDispatcher {
    /**
     * volatile is what makes the double-checked locking in getInstance sound: a thread that reads
     * a non-null value also sees the fields the constructor wrote, including channels.
     */
    private static volatile EventDispatcher instance = null;
    /**
     * The first call must come after AnalyticsManager.init; before that,
     * AnalyticsManager.getInstance() returns null and the constructor throws NullPointerException.
     */
    public static EventDispatcher getInstance(){
        // This unlocked check lets every call after the first skip the monitor entirely.
        if(instance == null){
            synchronized (EventDispatcher.class){
                // The check is repeated inside the lock because two threads can both pass the
                // outer check. Only the first to take the lock constructs the instance, so the
                // constructor runs at most once.
                if(instance == null){
                    instance = new EventDispatcher();
                }
            }
        }
        // Every caller gets the same object, so all callers share one channels reference.
        return instance;
    }
    /**
     * This holds the same list object that AnalyticsManager returned, captured once. Elements
     * later added to or removed from that list are seen by later dispatches. If AnalyticsManager
     * later replaces it with a different list, this dispatcher never sees the new one.
     */
    private List<AnalyticsEventListener> channels;

    /**
     * Keeps a reference to AnalyticsManager's list rather than a copy; if that list was null at
     * creation, this dispatcher never sends anything.
     */
    private EventDispatcher(){
        // 初始化所有渠道信息
        channels = AnalyticsManager.getInstance().getChannels();
    }


    /**
     * 事件分发
     * @param event 事件
     * @param data 数据
     */
    public void dispatchEvent(int event,AnalyticsEvent data){
        // Listeners never receive null: a missing event becomes one empty AnalyticsEvent shared by
        // all channels.
        if(data==null) data = new AnalyticsEvent();
        // 未配置任何渠道
        if(channels==null) return;

        // One background task is submitted per channel; the caller does not wait, and an exception
        // inside one channel's task cannot stop the others being submitted.
        for(AnalyticsEventListener channel:channels){
            // The event code is passed on unchecked. A code that matches no case still produces
            // one task per channel, and that task then does nothing. Tasks are submitted in list
            // order, but that alone does not fix the order in which they run.
            dispatchAsync(channel,event,data);
        }
    }

    /**
     * 异步分发
     */
    private void dispatchAsync(final AnalyticsEventListener channel,final int event,final AnalyticsEvent data){
        // Every task gets the same data instance, so a listener that changes it affects what the
        // other channels see.
        BackgroundExecutor.getInstance().execute(() -> dispatchOn(channel,event, data));
    }

    /**
     * 分发至channel
     */
    private void dispatchOn(AnalyticsEventListener channel, int event, AnalyticsEvent data){
        // This only forwards to invokeChannel. It runs inside the task that dispatchAsync handed
        // to BackgroundExecutor, not on the thread that called dispatchEvent.
        invokeChannel(channel,event,data);
    }

    /**
     * 调用Channel
     */
    private void invokeChannel(AnalyticsEventListener channel, int event, AnalyticsEvent data){
        // Codes outside 0 to 58, and codes 24 and 25, match no case and are dropped without error.
        switch (event){
            // Each case calls exactly one listener method with the shared data. For example,
            // dispatchEvent(10, e) with two channels queues two tasks, and each calls
            // trackViewProduct(e) on its own channel. Adding a new code needs both a new case here
            // and a matching method on AnalyticsEventListener.
            case 0:
                channel.trackEnterApp(data);
                break;
            case 1:
                channel.trackGuideApp(data);
                break;
            case 2:
                channel.trackSignin(data);
                break;
            case 3:
                channel.trackSignup(data);
                break;
            case 4:
                channel.trackViewHomepage(data);
                break;
            case 5:
                channel.trackHomeBannerImpression(data);
                break;
            case 6:
                channel.trackHomeBannerClick(data);
                break;
            case 7:
                channel.trackImpression(data);
                break;
            case 8:
                channel.trackImpressionSingle(data);
                break;
            case 9:
                channel.trackSearch(data);
                break;
            case 10:
                channel.trackViewProduct(data);
                break;
            case 11:
                channel.trackAddToBag(data);
                break;
            case 12:
                channel.trackNotifyMe(data);
                break;
            case 13:
                channel.trackViewCartpage(data);
                break;
            case 14:
                channel.trackCheckoutBtnClick(data);
                break;
            case 15:
                channel.trackViewCheckoutPage(data);
                break;
            case 16:
                channel.trackPurchase(data);
                break;
            case 17:
                channel.trackAppEvent(data);
                break;
            case 18:
                channel.trackCouponClaim(data);
                break;
            case 19:
                channel.trackExitAppEvent(data);
                break;
            case 20:
                channel.trackPostView(data);
                break;
            case 21:
                channel.trackPost(data);
                break;
            case 22:
                channel.trackCouponBannerClick(data);
                break;
            case 23:
                channel.trackCategorySearchwordView(data);
                break;
            case 26:
                channel.trackShare(data);
                break;
            case 27:
                channel.trackSearchEvent(data);
                break;
            case 28:
                channel.trackCartEvent(data);
                break;
            case 29:
                channel.trackCategoryEvent(data);
                break;
            case 30:
                channel.trackCategorySearchwordClick(data);
                break;
            // Event 31 (logout) is the only one whose handler takes no payload.
            case 31:
                // The data prepared by dispatchEvent, which is never null, is simply not passed
                // for this code. A caller may send null here without any difference in what the
                // listener receives.
                channel.trackLaunch();
                break;
            case 32:
                channel.trackCategoryTapEvent(data);
                break;
            case 33:
                channel.trackBannerEvent(data);
                break;
            case 34:
                channel.trackCreateOrderSuccess(data);
                break;
            case 35:
                channel.trackCategorySearchEvent(data);
                break;
            case 36:
                channel.trackBannerImpression(data);
                break;
            case 37:
                channel.trackBagClick(data);
                break;
            case 38:
                channel.trackCategoryBannerImpression(data);
                break;
            case 39:
                channel.trackCategoryBannerClick(data);
                break;
            case 40:
                channel.trackSearchCategoryClick(data);
                break;
            case 41:
                channel.trackImpressionAbnormal(data);
                break;
            case 42:
                channel.trackLiveView(data);
                break;
            case 43:
                channel.trackReminderClick(data);
                break;
            case 44:
                channel.trackAddToWishlist(data);
                break;
            case 45:
                channel.trackLiveEvent(data);
                break;
            case 46:
                channel.trackHomepageEvent(data);
                break;
            case 47:
                channel.trackBannerTapEvent(data);
                break;
            case 48:
                channel.trackPageEvent(data);
                break;
            case 49:
                channel.trackPostEvent(data);
                break;
            case 50:
                channel.trackOrderEvent(data);
                break;
            case 51:
                channel.trackExitApp(data);
                break;
            case 52:
                channel.trackExitProduct(data);
                break;
            case 53:
                channel.trackMessage(data);
                break;
            case 54:
                channel.trackHomeTabClick(data);
                break;
            case 55:
                channel.trackRbotImpression(data);
                break;
            case 56:
                channel.trackRbotClick(data);
                break;
            case 57:
                channel.trackOrderStatusEvent(data);
                break;
            case 58:
                // 58 is the highest code handled, and there is no default branch. Any larger value
                // falls out of the switch silently, like 24 and 25 do.
                channel.trackPushGuideClick(data);
                break;
        }
    }
}
