/*
 * Builds analytics events and hands each one to the EventDispatcher singleton with an integer type
 * code. Each track method creates a DefaultEventBean, which already holds locale, user and BTS
 * plan data, sets the fields for its case, and ends in sendEvent. Product data comes either from
 * explicit arguments or from any object whose fields carry the goods annotations, which
 * buildProductItem reads through AnnotatedFieldFinder. The static btsParamsCache is shared state:
 * storeBtsParams fills it, and each DefaultEventBean built afterwards copies its entries.
 */
package app.events;

import android.text.Html;
import android.util.SparseArray;

import app.analytics.AnalyticsEvent;
import app.analytics.GoodsItem;
import app.analytics.EventDispatcher;
import app.annotations.CatNameTag;
import app.annotations.GoodsIdTag;
import app.annotations.GoodsNameTag;
import app.annotations.GoodsNumberTag;
import app.annotations.GoodsSnTag;
import app.annotations.MarketPriceTag;
import app.annotations.PriceLabelTag;
import app.annotations.PriceTag;
import app.annotations.PythonTipsTag;
import app.support.CollectionUtils;
import app.support.NumberUtils;

import com.valvato.app.rosegal.base.bean.AfBtsParamsBean;
import com.valvato.app.rosegal.cart.CartGoods;
import com.valvato.app.rosegal.util.AnalyticsInitializer;
import com.valvato.app.rosegal.util.AnnotatedFieldFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TrackingEvents {

    /**
     * Keyed by the btsRid given to storeBtsParams. It is created lazily on the first store, so it
     * stays null until then and readers must null-check it.
     */
    public static SparseArray<AfBtsParamsBean> btsParamsCache;
    public static int btsCounter;

    /**
     * Each call returns a fresh event whose constructor has already filled lang, country, user and
     * BTS fields; callers overwrite only what their event needs.
     */
    public static AnalyticsEvent newEventBean() {
        return new DefaultEventBean();
    }

    /**
     * With fb true the event also gets fbBundle from collectFacebookData; with false it is the
     * same as newEventBean. trackLogin is the only caller in this class.
     */
    public static AnalyticsEvent newEventBeanOptional(boolean fb) {
        DefaultEventBean eventBean = new DefaultEventBean();
        if (fb) {
            eventBean.collectFacebookData();
        }
        return eventBean;
    }

    /**
     * search 二屏事件
     */
    public static void trackSearchScreen(String searchScreenName, String searchPage, String keyword) {
        // All three arguments are copied unchecked and sent as type 9; trackSearchResults fills
        // the same fields but uses type 36.
        AnalyticsEvent ev = newEventBean();
        ev.searchScreenName = searchScreenName;
        ev.searchPage = searchPage;
        ev.keyword = keyword;
        sendEvent(9, ev);
    }

    /**
     * KW search 三屏事件
     */
    public static void trackSearchResults(String searchScreenName, String searchPage, String keyword) {
        AnalyticsEvent ev = newEventBean();
        ev.searchScreenName = searchScreenName;
        ev.searchPage = searchPage;
        ev.keyword = keyword;
        sendEvent(36, ev);
    }

    /**
     * search result 显示的商品数量
     */
    public static void trackSearchCount(String keyword, int searchResultNumber) {
        AnalyticsEvent ev = newEventBean();

        ev.keyword = keyword;
        ev.searchResultNumber = searchResultNumber;
        sendEvent(49, ev);
    }

    /**
     * pageId goes into pageName as type 40, while trackPageLoad sends the same field as type 37.
     */
    public static void trackPageView(String pageId) {
        AnalyticsEvent ev = newEventBean();
        ev.pageName = pageId;
        sendEvent(40, ev);
    }


    public static void trackPageLoad(String pageName) {
        AnalyticsEvent ev = newEventBean();
        ev.pageName = pageName;
        sendEvent(37, ev);
    }

    /**
     * @param goodsSn    点击的商品 Sn
     * @param price      商品售价
     * @param mediaSource 商品位置来源
     * @param sort       页面排序方式
     * @param rank       商品点击所在第几位
     */
    public static void trackSingleProduct(String mediaSource, String goodsSn, String price, String sort, int rank) {
        // The single item has changeColorOrSize fixed at 1 and no goods id or name; it is sent as
        // type 8.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = mediaSource;
        ev.sort = sort;
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.goodsSn = goodsSn;
        goodsItem.price = price;
        goodsItem.rank = rank;
        goodsItem.changeColorOrSize = 1;
        ev.productList = Arrays.asList(goodsItem);
        sendEvent(8, ev);
    }

    /**
     * Sends only the constructor defaults, as type 0; trackAppExit and trackSessionStart do the
     * same with types 51 and 19.
     */
    public static void trackDefaultEvent() {
        AnalyticsEvent ev = newEventBean();

        sendEvent(0, ev);
    }

    public static void trackAppExit() {
        AnalyticsEvent ev = newEventBean();

        sendEvent(51, ev);
    }

    public static void trackGoodsSnBuilder(String goodsSnBuilder) {
        AnalyticsEvent ev = newEventBean();
        ev.goodsSnBuilder = goodsSnBuilder;
        sendEvent(52, ev);
    }

    /**
     * userId here replaces the session user id that the constructor already set.
     */
    public static void trackUserProfile(String userId, int userPoint, int userCoupons, long userRegTime) {
        AnalyticsEvent ev = newEventBean();

        ev.userId = userId;
        ev.userPoints = userPoint;
        ev.userCoupons = userCoupons;
        ev.userRegTime = userRegTime;
        sendEvent(50, ev);
    }

    public static void trackPageChannel(String pageName, String channelId, String channelName) {
        AnalyticsEvent ev = newEventBean();
        ev.pageName = pageName;
        ev.channelId = channelId;
        ev.channelName = channelName;
        sendEvent(54, ev);
    }

    /**
     * 动作页面
     */
    public static void trackPageAction(String pageName, String action) {
        AnalyticsEvent ev = newEventBean();
        ev.pageName = pageName;
        ev.actionStatus = action;
        sendEvent(58, ev);
    }

    /**
     * best discount 动作事件
     */
    public static void trackBestDiscountAction(boolean isAction, String actionType, String actionStatus, String mediaSource, String mediaSourceForm) {
        // pageName is fixed to best_discount, and isAction selects type 56, otherwise 55.
        AnalyticsEvent ev = newEventBean();
        ev.pageName = "best_discount";
        ev.actionType = actionType;
        ev.actionStatus = actionStatus;
        ev.mediaSource = mediaSource;
        ev.mediaSourceForm = mediaSourceForm;
        if (isAction) {
            sendEvent(56, ev);
        } else {
            sendEvent(55, ev);
        }
    }


    /**
     * Sends the same event with mediaSource and mediaSourceForm left null.
     */
    public static void trackBestDiscount(boolean isAction, String actionType, String actionStatus) {
        trackBestDiscountAction(isAction, actionType, actionStatus, null, null);
    }

    public static void trackCategoryView(boolean isfirstLevel, boolean isVirtualCat, String categoryId, String categoryName, String categoryType, int categoryLevel, String parentCatText) {
        // isfirstLevel selects type 39 when true and 38 when false; every other field is copied as
        // given.
        AnalyticsEvent ev = newEventBean();
        ev.categoryId = categoryId;
        ev.categoryName = categoryName;
        ev.categoryType = categoryType;
        ev.categoryLevel = categoryLevel;
        ev.parentCatText = parentCatText;
        ev.isVituralCat = isVirtualCat;
        if (isfirstLevel) {
            sendEvent(39, ev);
        } else {
            sendEvent(38, ev);
        }
    }


    public static void trackLogin(String userId, String loginType) {
        // Uses the optional builder with fb true, so login events also carry the user fields
        // allowed by the cached Facebook config. userId then overrides the session id.
        AnalyticsEvent ev = newEventBeanOptional(true);

        ev.userId = userId;
        ev.loginType = loginType;
        sendEvent(2, ev);
    }

    public static void trackSignUp(String type, boolean subscribe) {
        AnalyticsEvent ev = newEventBean();
        ev.loginType = type;
        ev.isSubscribe = subscribe;
        sendEvent(3, ev);
    }

    public static void trackChannel(String channelName) {
        AnalyticsEvent ev = newEventBean();
        ev.channelName = channelName;
        sendEvent(4, ev);
    }

    public static void trackMediaSource(String mediaSource) {
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = mediaSource;
        sendEvent(53, ev);
    }

    public static void trackCountrySelect(String countryCode) {
        // Overwrites the country code that the constructor took from LocaleUtil.
        AnalyticsEvent ev = newEventBean();
        ev.countryCode = countryCode;
        sendEvent(32, ev);
    }

    public static void trackLanguage(String languageName) {
        // Overwrites the language code that the constructor took from LocaleUtil.
        AnalyticsEvent ev = newEventBean();
        ev.lang = languageName;
        sendEvent(29, ev);
    }


    public static void trackWishlistView() {
        AnalyticsEvent ev = newEventBean();
        sendEvent(31, ev);
    }

    /**
     * Uses no refine or sort, rank 1, change type 0, no category path and count 1.
     */
    public static void trackProductView(String source, Object item) {
        trackProductViewWithRefine(source, item, null, null, 1);
    }

    /**
     * Forwards to trackProductView, so it also dispatches type 28.
     */
    public static void trackProductListing(String source, Object item) {
        trackProductView(source, item);
    }

    /**
     * The single GoodsItem is read reflectively from item; a null item makes buildProductItem
     * return null, so the list holds one null entry.
     */
    public static void trackProductViewWithRefine(String source, Object item, String refine, String sort, int rank) {
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = source;
        ev.refine = refine;
        ev.sort = sort;
        ev.productList = Arrays.asList(buildProductItem(item, rank, 0, null, 1));
        sendEvent(28, ev);
    }

    /**
     * Builds the item by hand instead of from annotations, and "" + price turns a null price into
     * the text "null". It shares type 28 with trackProductViewWithRefine.
     */
    public static void trackSimpleListing(String source, String id, String goodsName, int goodsNumber, String price) {
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = source;
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.goodsId = id;
        goodsItem.price = "" + price;
        goodsItem.goodsName = goodsName;
        goodsItem.goodsNumber = goodsNumber;
        ev.productList = Arrays.asList(goodsItem);
        sendEvent(28, ev);
    }

    /**
     * 批量商品加入购物车
     */
    public static void trackAddToCartList(String source, List list) {
        // Every item gets rank 0 and change type 0.
        trackAddToCartWithRefine(source, list, null, null, 0);
    }

    public static void trackAddToCartWithRefine(String source, List list, String refine, String sort, int rank) {
        // productList becomes null when buildProductList gets a null or empty list. Type 7 is also
        // sent by trackAddToCartDetailed.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = source;
        ev.refine = refine;
        ev.sort = sort;
        ev.productList = buildProductList(list, rank, 0);
        sendEvent(7, ev);
    }

    /**
     * 收藏商品
     *
     * @param item   收藏的商品
     * @param type   要换成的size or color
     */
    public static void trackProductFavorite(String source, Object item, String fm, String sort, int rank, int type) {
        // fm becomes the category path, but a CatNameTag field on item replaces it; sent as type
        // 44.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = source;
        ev.sort = sort;
        ev.productList = Arrays.asList(buildProductItem(item, rank, type, fm, 1));
        sendEvent(44, ev);
    }

    public static void trackProductSelection(boolean add2Bag, String origin, Object item, String fm, String sort, int rank, int type) {
        // add2Bag selects type 11, which trackProductSelectionSingle also sends; otherwise it uses
        // type 33, which trackProductImpressions also sends.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = origin;
        ev.sort = sort;
        ev.productList = Arrays.asList(buildProductItem(item, rank, type, fm, 1));
        if (add2Bag) {
            sendEvent(11, ev);
        } else {
            sendEvent(33, ev);
        }
    }

    public static void trackProductSelectionSingle(String source, String id, String sn, String goodsName, String price, int goodsNumber, String catPath, int changeColorOrSize) {
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = source;
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.goodsId = id;
        goodsItem.goodsSn = sn;
        goodsItem.goodsName = goodsName;
        goodsItem.goodsNumber = goodsNumber;
        goodsItem.price = price;
        goodsItem.changeColorOrSize = changeColorOrSize;
        goodsItem.catPath = catPath;
        ev.productList = Arrays.asList(goodsItem);
        sendEvent(11, ev);
    }

    /**
     * 搜索关键字
     */
    public static void trackKeywordSearch(String keyword) {
        AnalyticsEvent ev = newEventBean();
        ev.keyword = keyword;
        sendEvent(27, ev);
    }

    public static void trackShare(String channelName, String sn) {
        // The goods SN is stored in goodsSnBuilder, the same field that trackGoodsSnBuilder and
        // trackCartView fill.
        AnalyticsEvent ev = newEventBean();
        ev.shareChannel = channelName;
        ev.goodsSnBuilder = sn;
        sendEvent(26, ev);
    }

    /**
     * 单个商品点击
     */
    public static void trackProductClickSingle(String souce, String id, String sn, String goodsName, String price, int goodsNumber, int changeColorOrSize, String fm) {
        // rank is fixed at 0 and fm is stored as catPath. Type 12 is shared with
        // trackProductClickWithRank and trackRecommendGoodsClick.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = souce;
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.goodsSn = sn;
        goodsItem.goodsId = id;
        goodsItem.goodsName = goodsName;
        goodsItem.price = price;
        goodsItem.rank = 0;
        goodsItem.changeColorOrSize = changeColorOrSize;
        goodsItem.catPath = fm;
        goodsItem.goodsNumber = goodsNumber;
        ev.productList = Arrays.asList(goodsItem);
        sendEvent(12, ev);
    }

    /**
     * 页面筛选
     */
    public static void trackRefine(String source, String refine) {
        AnalyticsEvent ev = newEventBean();

        ev.mediaSource = source;
        ev.refine = refine;
        sendEvent(41, ev);
    }

    /**
     * 排序
     */
    public static void trackCategoryFilter(String source, String sort, Map facet, String categoryId, String categoryName) {
        // String.valueOf on a null categoryId stores the text "null" rather than null; facet is
        // passed through as is.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = source;
        ev.sort = sort;
        ev.categoryFilter = facet;
        ev.categoryId = String.valueOf(categoryId);
        ev.categoryName = categoryName;
        sendEvent(35, ev);
    }

    /**
     * 横幅点击
     */
    public static void trackBannerClick(String channelId, String channelName, String bannerName, String componentId, String colId,
                                        String adId) {
        // Carries the same fields as trackBannerExposure; only the type differs, 6 here and 5
        // there.
        AnalyticsEvent ev = newEventBean();
        ev.channelId = channelId;
        ev.channelName = channelName;
        ev.componentId = componentId;
        ev.colId = colId;
        ev.adId = adId;
        ev.bannerName = bannerName;
        sendEvent(6, ev);
    }

    /**
     * 横幅曝光
     */
    public static void trackBannerExposure(String channelId, String channelName, String bannerName, String componentId, String colId,
                                           String adId) {
        AnalyticsEvent ev = newEventBean();
        ev.channelId = channelId;
        ev.channelName = channelName;
        ev.componentId = componentId;
        ev.colId = colId;
        ev.adId = adId;
        ev.bannerName = bannerName;
        sendEvent(5, ev);
    }

    /**
     * 加入购物车
     */
    public static void trackAddToCartItem(String mediaSource, String goodsId, String goodsSn, String goodsTitle, String goodsPrice, int goodsNumber, int colorOrSize, String catPath, String priceLabel, String pythonTips, String priceDiscount) {
        // Sets explicit fields only, with rank 0; type 10 is shared with trackSuitAddToCart.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = mediaSource;
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.goodsSn = goodsSn;
        goodsItem.goodsId = goodsId;
        goodsItem.goodsName = goodsTitle;
        goodsItem.price = goodsPrice;
        goodsItem.rank = 0;
        goodsItem.changeColorOrSize = colorOrSize;
        goodsItem.catPath = catPath;
        goodsItem.goodsNumber = goodsNumber;
        goodsItem.priceLabel = priceLabel;
        goodsItem.pythonTips = pythonTips;
        goodsItem.priceDiscount = priceDiscount;
        ev.productList = Arrays.asList(goodsItem);
        sendEvent(10, ev);
    }

    /**
     * 结算初始
     */
    public static void trackCheckoutStart(String goodsSnBuilder, boolean isQuickPay, String mediaSource) {
        AnalyticsEvent ev = newEventBean();
        ev.goodsSnBuilder = goodsSnBuilder;
        ev.isQuickPay = isQuickPay;
        ev.mediaSource = mediaSource;
        sendEvent(14, ev);
    }

    /**
     * 结算二屏
     */
    public static void trackCheckout(List cartGoods, boolean isQuickPay, double usdTotalPrice) {
        // buildProductList gives each item quantity 1, and the loop then replaces quantity with
        // goodsNumber; an item whose GoodsNumberTag field holds 3 reports quantity 3. The null
        // check is needed because buildProductList returns null for an empty list.
        AnalyticsEvent ev = newEventBean();
        List<GoodsItem> list = buildProductList(cartGoods, 0, 0);
        ev.productList = list;
        if (CollectionUtils.isNotEmpty(list)) {
            for (GoodsItem item : list) {
                item.quantity = item.goodsNumber;
            }
        }
        ev.isQuickPay = isQuickPay;
        ev.usdTotalPrice = usdTotalPrice;
        sendEvent(15, ev);
    }

    /**
     * 打开购物车
     */
    public static void trackCartView(String goodsSnBuilder) {
        AnalyticsEvent ev = newEventBean();
        ev.goodsSnBuilder = goodsSnBuilder;
        sendEvent(13, ev);
    }

    /**
     * 购物车snapshot
     */
    public static void trackRemoveFromCart(String mediaSource, List<CartGoods> productList) {
        // Copies CartGoods fields directly, taking quantity from qty and leaving rank and
        // changeColorOrSize unset; sent as type 34.
        AnalyticsEvent ev = newEventBean();
        List<GoodsItem> list = new ArrayList<>();
        for (CartGoods item : productList) {
            GoodsItem gi = new GoodsItem();
            gi.goodsId = item.goodsId;
            gi.goodsSn = item.goodsSn;
            gi.goodsName = item.goodsTitle;
            gi.price = item.goodsPrice;
            gi.quantity = item.qty;
            gi.catPath = item.catPath;
            list.add(gi);
        }
        ev.productList = list;
        sendEvent(34, ev);
    }

    /**
     * 添加自定义事件
     */
    public static void trackCustomEvent(AnalyticsEvent event) {
        // Sends the caller's event unchanged as type 16. No defaults are added here; they exist
        // only when the caller created it as a DefaultEventBean, for example through newEventBean.
        sendEvent(16, event);
    }

    /**
     * 商品预览
     */
    public static void trackProductImpressions(String source, List list) {
        // All items get rank 0 and change type 0; sent as type 33.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = source;
        ev.productList = buildProductList(list, 0, 0);
        sendEvent(33, ev);
    }

    /**
     * Forwards to trackProductImpressions.
     */
    public static void trackRecommendList(String source, List list) {
        trackProductImpressions(source, list);
    }

    /**
     * 内容预览
     */
    public static void trackContentView(String contentCategory, String fm) {
        AnalyticsEvent ev = newEventBean();
        // The fm argument is stored as mediaSource.
        ev.mediaSource = fm;
        ev.contentCategory = contentCategory;
        sendEvent(23, ev);
    }

    /**
     * 文章信息
     */
    public static void trackReviewDetail(String id) {
        AnalyticsEvent ev = newEventBean();
        ev.reviewId = id;
        sendEvent(20, ev);
    }

    /**
     * 评论信息
     */
    public static void trackReviewAction(String id) {
        AnalyticsEvent ev = newEventBean();
        // Carries the same reviewId payload as trackReviewDetail, but as type 21 instead of 20.
        ev.reviewId = id;
        sendEvent(21, ev);
    }

    /**
     * 订单
     */
    public static void trackOrder(String ordersn) {
        AnalyticsEvent ev = newEventBean();
        ev.orderSn = ordersn;
        sendEvent(43, ev);
    }

    public static void trackPrebuiltEvent(AnalyticsEvent ev) {
        // Like trackCustomEvent, but sent as type 17, with the event exactly as the caller built
        // it.
        sendEvent(17, ev);
    }

    /**
     * coupon 领取流程 claim
     */
    public static void trackCouponClaim(String couponId, int couponStatus, String couponCategory) {
        AnalyticsEvent ev = newEventBean();
        // couponCategory is stored in contentCategory, the field that trackContentView also fills.
        ev.couponId = couponId;
        ev.couponClaimStatus = couponStatus;
        ev.contentCategory = couponCategory;
        sendEvent(18, ev);
    }

    /**
     * session start
     */
    public static void trackSessionStart() {
        AnalyticsEvent ev = newEventBean();
        sendEvent(19, ev);
    }

    public static void trackOrderTotal(String orderId, Double usdTotalPrice) {
        AnalyticsEvent ev = newEventBean();
        ev.orderId = orderId;
        ev.usdTotalPrice = usdTotalPrice;
        sendEvent(57, ev);
    }

    /**
     * Every event in this class leaves through here: initTracking is called before each dispatch,
     * then the type and event go to the EventDispatcher singleton.
     */
    private static void sendEvent(int type, AnalyticsEvent ev) {
        AnalyticsInitializer.initTracking();
        EventDispatcher.getInstance().dispatchEvent(type, ev);
    }

    public static void trackAppGuide(String s) {
        AnalyticsEvent ev = newEventBean();
        ev.appGuideType = s;
        sendEvent(1, ev);
    }

    //单个商品点击
    public static void trackProductClickWithRank(String souce, Object object, String cat, String sort, int position, int type, int count) {
        // count becomes quantity, with 0 turned into 1; position becomes rank and type becomes
        // changeColorOrSize.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = souce;
        ev.sort = sort;
        ev.productList = Arrays.asList(buildProductItem(object, position, type, cat, count));
        sendEvent(12, ev);
    }

    public static void trackAddToCart(String souce, Object object, String cat, String sort, int position, int type, int count) {
        // Forwards every argument unchanged to trackProductClickWithRank.
        trackProductClickWithRank(souce, object, cat, sort, position, type, count);
    }

    public static void trackCartGoodsClick(String souce, Object object) {
        // Uses fixed rank 0, change type 0, no category or sort, and count 1.
        trackProductClickWithRank(souce, object, null, null, 0, 0, 1);
    }

    //推荐商品点击
    public static void trackRecommendGoodsClick(String souce, String id, String goodsName, String price, String index) {
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = souce;
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.goodsId = id;
        goodsItem.goodsName = goodsName;
        goodsItem.price = price;
        // The rank arrives as text and is converted with NumberUtils.toInt.
        goodsItem.rank = NumberUtils.toInt(index);
        ev.productList = Arrays.asList(goodsItem);
        sendEvent(12, ev);
    }

    //单个商品加入购物车
    public static void trackAddToCartDetailed(String souce, String id, String sn, String goodsName, String price, int goodsNumber, String cat, String tips) {
        // Stores pythonTips as given, whereas buildProductItem strips HTML from it; sent as type
        // 7.
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = souce;
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.goodsId = id;
        goodsItem.goodsSn = sn;
        goodsItem.price = price;
        goodsItem.goodsName = goodsName;
        goodsItem.catPath = cat;
        goodsItem.pythonTips = tips;
        goodsItem.goodsNumber = goodsNumber;
        ev.productList = Arrays.asList(goodsItem);
        sendEvent(7, ev);
    }

    /**
     * 添加 套装加家购物车 事件
     */
    public static void trackSuitAddToCart(String souce, Object object, String cat, String sort, int position, int type, boolean isQuickAddToCart, boolean isShowChangeStyleSize, String priceDiscount, List<Object> mSuitAddToCartBeanList) {
        AnalyticsEvent ev = newEventBean();
        ev.mediaSource = souce;
        ev.sort = sort;
        ev.isQuickAddCart = isQuickAddToCart;
        ev.showNotifyBtn = isShowChangeStyleSize;
        // priceDiscount has no annotation tag, so it is set on the built item afterwards.
        GoodsItem goodsItem = buildProductItem(object, position, type, cat, 1);
        goodsItem.priceDiscount = priceDiscount;
        ev.productList = Arrays.asList(goodsItem);

        // Each suit member becomes an item with rank 0, change type 0 and quantity 1.
        // suitProductList stays unset when the list is null or empty.
        if (CollectionUtils.isNotEmpty(mSuitAddToCartBeanList)) {
            List<GoodsItem> suitList = new ArrayList<>();
            for (Object bean : mSuitAddToCartBeanList) {
                suitList.add(buildProductItem(bean, 0, 0, null, 1));
            }
            ev.suitProductList = suitList;
        }

        sendEvent(10, ev);
    }

    /**
     * Reads the annotated fields of any object and stores each non-null value via toString. A null
     * obj gives null; otherwise an item is returned even if reading fails, keeping whatever was
     * set before the exception.
     */
    public static GoodsItem buildProductItem(Object obj, int position, int type, String cat, int count) {
        GoodsItem goodsItem = null;
        if (obj == null) {
            return null;
        }
        goodsItem = new GoodsItem();
        goodsItem.catPath = cat;
        // A count of 0 is treated as 1, so count 0 gives quantity 1 and count 3 gives 3; negative
        // counts pass through.
        goodsItem.quantity = count == 0 ? 1 : count;
        try {
            Object id = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(obj, GoodsIdTag.class);
            Object sn = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(obj, GoodsSnTag.class);
            Object name = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(obj, GoodsNameTag.class);
            Object goodsNumber = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(obj, GoodsNumberTag.class);
            Object currentPrice = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(obj, PriceTag.class);
            Object marketPrice = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(obj, MarketPriceTag.class);
            Object catName = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(obj, CatNameTag.class);
            Object pythonTips = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(obj, PythonTipsTag.class);
            Object priceLabel = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(obj, PriceLabelTag.class);

            // rank and type are set only after all nine lookups succeed, so a failing lookup
            // leaves them at their defaults.
            goodsItem.rank = position;
            goodsItem.changeColorOrSize = type;
            if (id != null) {
                goodsItem.goodsId = id.toString();
            }
            if (sn != null) {
                goodsItem.goodsSn = sn.toString();
            }
            if (currentPrice != null) {
                goodsItem.price = currentPrice.toString();
            }
            if (marketPrice != null) {
                goodsItem.marketPrice = marketPrice.toString();
            }
            if (name != null) {
                goodsItem.goodsName = name.toString();
            }
            if (goodsNumber != null) {
                // A non-numeric value throws NumberFormatException, which is caught below, and
                // catPath, pythonTips and priceLabel from the annotations are then never applied.
                // For example, a goods number of "2pcs" leaves catPath at the cat argument.
                goodsItem.goodsNumber = Integer.parseInt(goodsNumber.toString());
            }
            // An annotated category name overrides the cat argument set above.
            if (catName != null) {
                goodsItem.catPath = catName.toString();
            }
            if (pythonTips != null) {
                // Html.fromHtml removes markup, so "<b>Hot</b>" is stored as Hot.
                goodsItem.pythonTips = Html.fromHtml(pythonTips.toString()).toString();
            }

            if (priceLabel != null) {
                goodsItem.priceLabel = priceLabel.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goodsItem;
    }

    /**
     * 保存 BTS 参数，参数为空时移除
     */
    public static void storeBtsParams(int btsRid, AfBtsParamsBean btsParamsBean) {
        // A null bean or a null bucketid removes the entry for btsRid instead of storing anything.
        if (btsParamsBean == null || btsParamsBean.bucketid == null) {
            removeBtsParams(btsRid);
            return;
        }
        // Stores only when no cached entry under any rid has the same bucketid, versionid and
        // planid. A duplicate is ignored and does not replace what btsRid maps to; if rid 5 holds
        // (b1, v1, p1), storing that triple at rid 7 leaves the cache unchanged.
        if (isNewBtsParams(btsParamsBean)) {
            if (btsParamsCache == null) {
                btsParamsCache = new SparseArray<>();
            }
            btsParamsCache.put(btsRid, btsParamsBean);
        }
    }

    /**
     * Returns true for a null or empty cache. If the bucketids match and bts has a null versionid
     * or planid, equals throws, and the catch falls through to true, so the bean counts as new.
     */
    private static boolean isNewBtsParams(AfBtsParamsBean bts) {
        try {
            if (btsParamsCache != null && btsParamsCache.size() > 0) {
                for (int i = 0; i < btsParamsCache.size(); i++) {
                    AfBtsParamsBean pb = btsParamsCache.valueAt(i);
                    if (bts.bucketid.equals(pb.bucketid) && bts.versionid.equals(pb.versionid) && bts.planid.equals(pb.planid)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static void removeBtsParams(int btsRid) {
        // Does nothing while the cache has never been created.
        if (btsParamsCache != null) {
            btsParamsCache.remove(btsRid);
        }
    }

    /**
     * Maps every element with the same position and type and count 1, and a null element yields a
     * null entry. Returns null, not an empty list, for a null or empty input, so callers must
     * handle a null productList.
     */
    public static List<GoodsItem> buildProductList(List<Object> obj, int position, int type) {
        if (CollectionUtils.isNotEmpty(obj)) {
            List<GoodsItem> recordList = new ArrayList<>();
            for (Object o : obj) {
                GoodsItem item = buildProductItem(o, position, type, null, 1);
                recordList.add(item);
            }
            return recordList;
        }
        return null;
    }

}
