package app.events;

import com.valvato.app.rosegal.entitys.AppUpdateBean;
import com.valvato.app.rosegal.entitys.PopularSearchesBean;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one entry to the EventBus: screens register here, and each notify/post method posts
 * the event class that its subscribers listen for.
 */
public class EventBusManager {

    private static volatile EventBusManager instance;

    public static EventBusManager getInstance() {
        if (instance == null) {
            synchronized (EventBusManager.class) {
                if (instance == null) {
                    instance = new EventBusManager();
                }
            }
        }
        return instance;
    }

    private final EventBus bus = EventBus.getDefault();

    private EventBusManager() {
    }

    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }

    /**
     * An AppsFlyer deep link (af_dp): kept sticky, so the main screen opens it once it registers.
     */
    public void post(String afDeepLink) {
        bus.postSticky(new TextValue(afDeepLink));
    }

    // ---- login and user ----

    public void notifyLoginResult(int isRegister, int isSendNewUserCoupon, String loginType) {
        bus.post(new ClaimCouponsEvent(isRegister, isSendNewUserCoupon, loginType));
    }

    public void dispatchLoginSuccess(boolean isRegister, String pageType, android.os.Parcelable pageParams, boolean needRefresh) {
        bus.post(new LoginSucceedEvent(isRegister, pageType, pageParams, needRefresh));
    }

    public void postLoginEvent(boolean isRegister, String pageType, android.os.Parcelable pageParams, boolean needRefresh) {
        dispatchLoginSuccess(isRegister, pageType, pageParams, needRefresh);
    }

    public void refreshUserState() {
        bus.post(new GetUserInfoSuccessEvent());
    }

    public void clearAccountCoupons() {
        bus.post(new GetUserInfoSuccessEvent());
        refresh();
    }

    /**
     * An address was saved (addressId): the address lists reload.
     */
    public void postAddressUpdated(String addressId) {
        post(new GetAddressesEvent());
    }

    public void notifyLogout() {
        bus.post(new LogoutEvent());
    }

    /**
     * A screen fetched the user info and saved it in the session (MyStyleFragment): the others show it.
     */
    public void notifyUserInfoUpdated() {
        refreshUserState();
    }

    /**
     * The user's data changed on the server (profile saved, points): MainActivity fetches it again.
     */
    public void postUserInfoUpdated() {
        bus.post(new UpdateUserInfoEvent());
    }

    /**
     * The user info was fetched again (MainActivity after the account info answer, the web page's
     * updateuserinfo): the screens show it. Not UpdateUserInfoEvent, which makes MainActivity fetch
     * it once more and so would never end.
     */
    public void refreshUserInfo() {
        refreshUserState();
    }

    public void postPointsChanged() {
        postUserInfoUpdated();
    }

    public void updatePoints(int points) {
        postUserInfoUpdated();
    }

    /**
     * The toolbar and the account tab read first as the count and second as the badge type (sticky:
     * a subscriber that registers later gets the last counts).
     */
    public void updateUnreadCount(int messageCount, int notifyCount) {
        bus.postSticky(new IntPairHolder(messageCount, notifyCount));
    }

    // ---- settings ----

    public void notifyLanguageChanged() {
        bus.post(new LanguageChangeEvent());
    }

    public void notifyCountryChanged() {
        bus.post(new CountryChangeEvent());
    }

    public void notifyCurrencyChanged() {
        bus.post(new CurrencyChangedEvent());
    }

    /**
     * The app config of this start: kept sticky, so the main screen applies it once it registers.
     */
    public void postAppUpdate(AppUpdateBean appUpdate) {
        bus.postSticky(new AppUpdateHolder(appUpdate));
    }

    public void updateSearchKeywords(PopularSearchesBean popularSearches) {
        bus.post(new PopularSearchesHolder(popularSearches));
    }

    public void postHuiLv(String huiLv) {
        bus.post(new TextHolder(huiLv));
    }

    public void notifyChanged() {
        bus.post(new AtmosphereChangeEvent());
    }

    public void postSelectedPlace(String regionName) {
        bus.post(new CountrySearchEvent(regionName));
    }

    // ---- cart ----

    /**
     * A new cart count; the cart reloads on it.
     */
    public void postCartCount(int count) {
        postCartCount(count, true);
    }

    public void postCartCount(int count, boolean reloadCart) {
        bus.post(new IntFlagPair(count, reloadCart));
    }

    public void updateCartCount(int count) {
        postCartCount(count, true);
    }

    /**
     * The count read from a loaded cart: badges follow, the cart does not reload again.
     */
    public void updateCartBadge(int count) {
        postCartCount(count, false);
    }

    public void notifyCartChanged() {
        bus.postSticky(new AddGiftEvent());
    }

    public void postCartChanged() {
        notifyCartChanged();
    }

    /**
     * The best deal's coupon (RBotCouponBottomSheet's Apply; "" for a deal without a coupon, null
     * for none): the checkout reloads with it (CheckoutDetailFragment).
     */
    public void setCouponTitle(String couponTitle) {
        notifyCartChanged();
        bus.post(new BestDealEvent(couponTitle));
    }

    public void postCartItemAdded(int wishlistPosition) {
        bus.post(new DelFavoriteEvent(wishlistPosition));
    }

    public void postPromotionCartAdded() {
        bus.post(new StillMissingEvent());
    }

    public void postPdpPromotionCartAdded() {
        bus.post(new GiftAddCartSuccessEvent());
    }

    public void postSuitGoodsAdded() {
        bus.post(new AddSuitGoodsSuccessEvent());
    }

    public void onPaymentExit() {
        bus.post(new CreateOrderEvent(false));
    }

    // ---- orders ----

    public void postOrdersRefresh() {
        bus.post(new MyOrdersRefreshEvent());
    }

    public void notifyOrderChanged() {
        postOrdersRefresh();
    }

    public void notifyOrderPaid() {
        postOrdersRefresh();
    }

    public void notifyOrderPaidDelayed() {
        postOrdersRefresh();
    }

    /**
     * Leaving the order-succeeded page: back to shopping on the home tab.
     */
    public void trackWishlistView() {
        bus.post(new UseCouponEvent());
    }

    // ---- goods, wishlist, community ----

    public void postFavoritesChanged() {
        bus.post(new GetFavoritesEvent());
    }

    public void setFavoriteChanged(boolean fromWishlist) {
        postFavoritesChanged();
    }

    public void postWishState(String goodsId, boolean isWish) {
        postFavoritesChanged();
    }

    public void notifyRecentlyViewedChanged() {
        bus.post(new CartEventHub());
    }

    public void notifyImagePosition(int index) {
        bus.post(new ViewPicIndexChangedEvent(index));
    }

    public void postFollowStatusChanged(int followStatus) {
        IntHolder holder = new IntHolder();
        holder.value = followStatus;
        bus.post(holder);
    }

    public void postFollowChanged(int followStatus) {
        postFollowStatusChanged(followStatus);
    }

    // ---- home and campaigns ----

    /**
     * The CMS coupons of a page have loaded: the coupon views read them again (CmsCouponView).
     */
    public void refresh() {
        bus.post(new events.CartCountChangedEvent());
    }

    public void postCountdownTick() {
        bus.post(new TimeTickEvent());
    }

    public void stop() {
        bus.post(new CountdownFinishEvent());
    }

    public void postSpecialEvent(String actionType, String url, String name) {
        bus.post(new SpecialEvent(actionType, url, name));
    }
}
