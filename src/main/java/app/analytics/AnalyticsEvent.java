/*
 * Flat, mutable carrier for one analytics event: every field is public, and fields never assigned
 * keep Java defaults (null, 0, false). Nested data uses the other types in this package:
 * productList and suitProductList hold GoodsItem entries, btsBundleList holds PlanInfo entries and
 * fbBundle holds a UserInfo.
 */
package app.analytics;

import java.util.List;
import java.util.Map;

public class AnalyticsEvent {

    public String channelId;
    public String channelName;
    public String userId;
    public long userRegTime;
    public int userType;
    public String pageName;
    public boolean isQuickAddCart;
    public boolean isSubscribe;
    public boolean isQuickPay;
    public double pointAmount;
    public int pointNumber;
    public double discountPrice;
    public double shipping;//送货费用
    public String liveId;
    public String countryCode;
    public String searchPage;
    public int searchResultNumber;
    public String searchScreenName;
    public String componentId;
    public String orderSn;
    public int userPoints;//积分余额
    public int userCoupons;//优惠券数量
    /**
     * Both product lists stay null until a caller assigns them, so readers must check before
     * iterating.
     */
    public List<GoodsItem> productList;
    public List<GoodsItem> suitProductList;
    public String orderId;
    public int recallOrder;
    public String loginType;
    public String shippingWay;
    public String payName;
    public String actionType;
    public String actionStatus;
    public String categoryId;
    public String categoryName;
    public int categoryLevel;
    public String keyword;
    public String refine;
    public String sort;//搜索结果排序
    public String reviewId;//评论id
    public String lang;
    public String goodsSnBuilder;
    public String couponId;
    public String colId;
    public String couponCode;
    public int couponClaimStatus;
    /**
     * Primitive, so a total that was never set reads as 0.0 rather than null.
     */
    public double usdTotalPrice;

    public String categoryType;
    /**
     * Filter entries as string key-value pairs; the map is null unless a caller assigns one.
     */
    public Map<String, String> categoryFilter;
    public List<PlanInfo> btsBundleList;
    public String parentCatText;
    /**
     * Boxed, unlike the other amounts, so null can mark a tax that was never set, apart from a tax
     * of zero.
     */
    public Double tax;
    public String mediaSource;//归因方
    public String mediaSourceForm;//归因方式
    public String adId;//广告ID
    public String appGuideType;
    public String shareChannel;//分享方式
    public String bannerName;//banner名称
    public String contentCategory;//内容分类
    public String liveStartTime;
    public String liveEndTime;
    public String liveCoupons;
    public UserInfo fbBundle;
    public boolean showNotifyBtn;
    public boolean isVituralCat;

}
