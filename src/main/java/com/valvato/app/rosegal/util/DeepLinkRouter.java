/*
 * Turns banner taps and incoming deep-link URIs into navigation. handleBanner reports the tap as
 * an analytics promotion. handleDeepLink first derives UTM campaign parameters from the referrer,
 * then reads the host and query values out of the link. Both pass an action type, title, url
 * payload and category hints to handleAction. handleAction compares the action type with the HOST_
 * constants and a few literal strings, then starts the matching activity, opens a browser or posts
 * a special event on the event bus; an action type that matches nothing is ignored.
 */
package com.valvato.app.rosegal.util;

import app.utils.LogUtil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.buyershow.BuyerShowActivity;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.ui.activitys.CouponCenterActivity;
import com.valvato.app.rosegal.ui.activitys.GoodsByCategoryActivity;
import com.valvato.app.rosegal.ui.activitys.MainActivity;
import com.valvato.app.rosegal.ui.activitys.MyCouponActivity;
import com.valvato.app.rosegal.ui.activitys.MyFavoriteActivity;
import com.valvato.app.rosegal.ui.activitys.MyFreePointsActivity;
import com.valvato.app.rosegal.ui.activitys.NewSpecialTemplateActivity;
import com.valvato.app.rosegal.ui.activitys.SearchResultActivity;
import com.valvato.app.rosegal.ui.activitys.SpecialTemplateActivity;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.rosegal.R;

import app.support.NumberUtils;
import app.events.EventBusManager;
import app.network.AppApi;

public class DeepLinkRouter {

    public static final String SCHEME = "rosegal";

    /**
     * Host names double as action types: handleDeepLink reads them from the link host, and
     * handleAction compares action types against them, some exactly and some ignoring case.
     */
    public static final String HOST_SPECIAL = "special";
    public static final String HOST_PRODUCT = "product";
    public static final String HOST_CART = "cart";
    public static final String HOST_CATEGORY = "category";
    public static final String HOST_SEARCH = "search";
    public static final String HOST_ARTICLE = "article";
    public static final String HOST_EMBEDPAGE = "embedPage";
    public static final String HOST_EMBEDPAGE_WITH_USERINFO = "embedPageWithUserInfo";
    public static final String HOST_BANNER = "banner";
    public static final String HOST_NATIVE_SPECIAL_TEMPLATE = "nativeSpecialTemplate";
    public static final String HOST_NATIVE_APPONLY_TEMPLATE = "apponly";
    public static final String HOST_ZONE099 = "zone099";
    public static final String HOST_NATIVE_PAGE = "nativePage";
    public static final String HOST_COMMUNITY = "community";

    public static void handleBanner(FragmentActivity activity, String screenName, int location, BannerBean bannerBean) {
        // A null bannerBean does nothing, so no analytics hit is sent either.
        if (null != bannerBean) {
            String actionType = bannerBean.getActionType();
            String url = bannerBean.getUrl();
            String name = bannerBean.getName();
            int nodeType = bannerBean.getNodeType();

            // The promotion name and position both start with the screen name. The position is
            // one-based, so location 0 on screen "home" gives "home_1".
            String promotionName = screenName + "_" + bannerBean.getName();
            String promotionPosition = screenName + "_" + (location + 1);
            //统计模板Banner点击
            Promotion promotion = new Promotion()
                    .setId(actionType)
                    .setName(promotionName)
                    .setCreative(url)
                    .setPosition(promotionPosition);
            AnalyticsTracker.getInstance().sendPromotion(promotion);

            // Banner taps carry no campaign parameters, recommend id or subcategory, hence the two
            // nulls and the 0.
            handleAction(activity, actionType, name, url, nodeType, null, null, 0);
        }
    }

    public static void handleActionIfPresent(FragmentActivity activity, String actionType, String name, String url, int nodeType) {
        // A null or empty action type is dropped here rather than run through handleAction's
        // chain.
        if (!TextUtils.isEmpty(actionType)) {
            handleAction(activity, actionType, name, url, nodeType, null, null, 0);
        }
    }

    private static void handleAction(FragmentActivity activity, String actionType, String name, String url, int nodeType, String campaignParamsFromUrl, String recommendId, int subcategory) {
        // A null activity ends the call silently. url carries the payload for the chosen screen: a
        // web address, goods id, keyword, category source, template id or native page code. Most
        // comparisons below are exact, but zone099, nativeSpecialTemplate,
        // nativeSpecialTemplateNew, nativePage and community ignore case, so "ZONE099" is routed
        // but "Product" is not.
        if (activity == null)
            return;
        LogUtil.logInfo("processActionType>>>actionType:" + actionType + ",name:" + name + ",nodeType:" + nodeType + ",url:" + url);

        if ("link".equals(actionType)) {
            String h5Url;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                h5Url = url;
            } else {
                h5Url = "http://" + url;
            }

            // If no installed app can handle the view intent, the exception is printed and the tap
            // does nothing.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(h5Url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (HOST_PRODUCT.equals(actionType)) {
            Intent ltIntent = new Intent(activity, ProductDetailActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses a product detail screen already in the back stack and
            // closes the screens above it, instead of stacking another copy.
            ltIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ltIntent.putExtra("goods_id", url);
            ltIntent.putExtra("campaignParamsFromUrl", campaignParamsFromUrl);
            activity.startActivity(ltIntent);
        } else if (HOST_SEARCH.equals(actionType)) {
            Intent searchResultIntent = new Intent(activity, SearchResultActivity.class);
            searchResultIntent.putExtra("searched_keyword", url);
            searchResultIntent.putExtra("recommend_id", recommendId);
            activity.startActivity(searchResultIntent);
        } else if (HOST_NATIVE_APPONLY_TEMPLATE.equals(actionType)) {
            // The app-only listing ignores url and name. Category id 0, node type 10 and a title
            // from resources are fixed; only subcategory and the campaign parameters come from the
            // caller.
            Intent categoryIntent = new Intent(activity, GoodsByCategoryActivity.class);
            categoryIntent.putExtra("key_category_cat_id", 0);
            categoryIntent.putExtra("key_category_cat_name", activity.getResources().getString(R.string.test_app_only));
            categoryIntent.putExtra("key_category_node_type", 10);
            categoryIntent.putExtra("key_category_subcategory", subcategory);
            categoryIntent.putExtra("campaignParamsFromUrl", campaignParamsFromUrl);
            activity.startActivity(categoryIntent);
        } else if (HOST_CATEGORY.equals(actionType)) {
            Intent categoryIntent = new Intent(activity, GoodsByCategoryActivity.class);
            // url is parsed into the numeric category id, while name becomes the listing title.
            categoryIntent.putExtra("key_category_cat_id", com.valvato.app.rosegal.util.Json.PriceParser.parseCategoryId(url));
            categoryIntent.putExtra("key_category_cat_name", name);
            categoryIntent.putExtra("key_category_node_type", nodeType);
            categoryIntent.putExtra("campaignParamsFromUrl", campaignParamsFromUrl);
            categoryIntent.putExtra("recommend_id", recommendId);
            categoryIntent.putExtra("key_category_subcategory", subcategory);

            // Node type 1 also flags the listing as special; any other value travels only as
            // key_category_node_type.
            if (nodeType == 1) {
                categoryIntent.putExtra("is_special", true);
            }

            activity.startActivity(categoryIntent);
        } else if (HOST_EMBEDPAGE.equals(actionType)
                || HOST_ARTICLE.equals(actionType)
                || HOST_EMBEDPAGE_WITH_USERINFO.equals(actionType)) {
            // An empty url ends the call without opening any page.
            if (StringUtils.isEmpty(url))
                return;

            // Coupon-zone pages on app URLs open in the coupon screen with the language and API
            // token appended. Every other embedded or article page opens in the plain web view
            // with url unchanged.
            if (url.contains("m-app_h5-a-coupon_zone") && WebViewUtil.isAppUrl(url)) {
                //限定app优惠券页面
                String url_local;
                Uri uri = Uri.parse(url);
                // The separator depends on whether a query already exists. "/p" becomes
                // "/p?lang=L&api_token=T", while "/p?a=1" becomes "/p?a=1&api_token=T", with no
                // lang parameter.
                if (StringUtils.isBlank(uri.getQuery())) {
                    url_local = url + "?lang=" + LocaleUtil.getLanguageCode() + "&api_token=" + UserSessionHelper.getApiToken();
                } else {
                    url_local = url + "&api_token=" + UserSessionHelper.getApiToken();
                }
                Intent intentCoupon = new Intent(activity, CouponCenterActivity.class);
                intentCoupon.putExtra("WEB_VIEW_URL", url_local);
                intentCoupon.putExtra("WEB_VIEW_TITLE", name);
                intentCoupon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intentCoupon);
                // Returning here keeps the generic web view below from opening a second page.
                return;
            }
            LogUtil.logDebug(activity.getClass().getName(), "url:" + url + " title:" + name);
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            intent.putExtra("WEB_VIEW_TITLE", name);
            intent.putExtra("WEB_VIEW_URL", url);
            activity.startActivity(intent);
        } else if (HOST_CART.equals(actionType)) {

            CartActivity.start(activity);

        } else if (HOST_SPECIAL.equals(actionType)) {
            // The special action opens no screen here. It posts actionType, url and name on the
            // event bus, and an empty url posts nothing.
            if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(actionType)) {
                LogUtil.logDebug(activity.getClass().getName(), "active:" + url + " title:" + name);
                EventBusManager.getInstance().postSpecialEvent(actionType, url, name);
            }
        } else if (HOST_ZONE099.equalsIgnoreCase(actionType)) {
            // zone099 uses a fixed category id and node type 1 and ignores url; only name,
            // subcategory and the campaign parameters come from the caller.
            Intent intent = new Intent(activity, GoodsByCategoryActivity.class);

            intent.putExtra("key_category_cat_id", -9);//-9是099zone的cat_id
            intent.putExtra("key_category_cat_name", name);
            intent.putExtra("key_category_node_type", 1);
            intent.putExtra("key_category_subcategory", subcategory);
            intent.putExtra("campaignParamsFromUrl", campaignParamsFromUrl);

            activity.startActivity(intent);
        } else if (HOST_NATIVE_SPECIAL_TEMPLATE.equalsIgnoreCase(actionType)) {//原生模板跳转逻辑
            // url carries the special_id for both template screens.
            Intent intent = new Intent(activity, SpecialTemplateActivity.class);
            intent.putExtra("special_id", url);
            activity.startActivity(intent);
        } else if ("nativeSpecialTemplateNew".equalsIgnoreCase(actionType)) {//新原生模板跳转逻辑
            Intent intent = new Intent(activity, NewSpecialTemplateActivity.class);
            intent.putExtra("special_id", url);
            activity.startActivity(intent);
        } else if (HOST_NATIVE_PAGE.equalsIgnoreCase(actionType)) {//原生跳转逻辑
            // url holds the native page code and must be non-null here, because switching on a
            // null String throws NullPointerException. Codes other than the five listed do
            // nothing.
            switch (url) {
                case "17"://买家秀
                    BuyerShowActivity.start(activity);
                    break;
                case "18"://积分页
                    // If no check-in URL is available, the points page is skipped silently.
                    String url_integral = AppApi.getInstance().getCheckInUrlWithUser();
                    if (StringUtils.isBlank(url_integral)) {
                        return;
                    }
                    Intent intentInte = new Intent(activity, MyFreePointsActivity.class);
                    intentInte.putExtra("WEB_VIEW_URL", url_integral);
                    intentInte.putExtra("WEB_VIEW_TITLE", activity.getString(R.string.my_free_points_fragment_title));
                    intentInte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intentInte);
                    break;
                case "12"://我的收藏页
                    // Favorites and coupons need a login. Without one, the login screen opens
                    // instead, tagged with loginType "collect" or "coupon".
                    if (UserSessionHelper.isLoggedIn()) {
                        Intent intentCol = new Intent(activity, MyFavoriteActivity.class);
                        intentCol.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intentCol);
                    } else {
                        Intent intentCol = new Intent(activity, LoginActivity.class);
                        intentCol.putExtra("loginType", "collect");
                        activity.startActivity(intentCol);
                    }
                    break;
                case "10"://我的优惠券页
                    if (UserSessionHelper.isLoggedIn()) {
                        Intent intentCou = new Intent(activity, MyCouponActivity.class);
                        intentCou.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intentCou);
                    } else {
                        Intent login = new Intent(activity, LoginActivity.class);
                        login.putExtra("loginType", "coupon");
                        activity.startActivity(login);
                    }
                    break;
                case "16": //个人中心
                    Intent intent = new Intent(activity, MainActivity.class);
                    // Opens the main screen with nav_id set to the account navigation item.
                    intent.putExtra("nav_id", R.id.nav_account);
                    activity.startActivity(intent);
                    break;
            }
        } else if (HOST_COMMUNITY.equalsIgnoreCase(actionType)) {
            //这里跳转本地社区页面
            BuyerShowActivity.start(activity);
        }
    }

    /**
     * 根据link进行跳转
     *
     * @param activity
     * @param link
     * @param wbURl 来源(referrer)地址
     */
    public static void handleDeepLink(FragmentActivity activity, android.net.Uri link, Uri wbURl) {
        // Unlike handleAction, a null activity here throws before the try block, so the exception
        // reaches the caller.
        if (activity == null)
            throw new NullPointerException("The context cannot be null!");

        try {
            LogUtil.logDebug(activity.getClass().getName(), "referrerUri-->" + wbURl);
            String referrerString = null;
            // The referrer becomes a query fragment of UTM parameters. No referrer gives
            // "?utm_medium=none&utm_source=direct". An http(s) referrer on google.com gives
            // organic. Any other http(s) host H gives "?utm_medium=referral&utm_source=H". A
            // referrer with another scheme leaves the value null.
            if (wbURl == null) {
                LogUtil.logDebug(activity.getClass().getName(), "Referrer: Direct open");
                referrerString = String.format("?%s=%s&%s=%s",
                        "utm_medium", "none", "utm_source", "direct");
            } else {
                if ("http".equals(wbURl.getScheme()) || "https".equals(wbURl.getScheme())) {
                    String host = wbURl.getHost();
                    if ("www.google.com".equals(host)) {
                        {
                            LogUtil.logDebug(activity.getClass().getName(), "Referrer: Browser (google.com)");
                            referrerString =
                                    String.format("?%s=%s&%s=%s",
                                            "utm_medium", "organic", "utm_source", "google.com");
                        }
                    } else {
                        LogUtil.logDebug(activity.getClass().getName(), "Referrer: Browser (other website)");
                        referrerString =
                                String.format("?%s=%s&%s=%s",
                                        "utm_medium", "referral", "utm_source", host);
                    }
                }
            }

            String campaignParamsFromUrl = referrerString;//统计字符
            LogUtil.logDebug(activity.getClass().getName(), "deepLink,campaignParamsFromUrl-->" + campaignParamsFromUrl);
            LogUtil.logDebug(activity.getClass().getName(), "deepLink,uri-->" + link);

            // The referrer is logged before this check, so a null link is still recorded before
            // the method ends.
            if (link == null) {
                return;
            }
            String url = link.toString().trim();
            // Links with any other prefix are ignored without error.
            if (url.startsWith(SCHEME + "://") || url.startsWith("android-app://")) {
                String actionType = link.getHost();
                LogUtil.logDebug(activity.getClass().getName(), "deepLink,host-->" + actionType);
                // subcategory applies to every host and is read before the host-specific parsing.
                int subcategory = NumberUtils.parseInt(link.getQueryParameter("subcategory"));
                //URL中含有产品ID,进入产品详情页
                String pageUrl = "";
                String title = "";
                String recommendId = "";
                int nodeType = 0;
                // Each branch maps the host's query parameters onto pageUrl (which handleAction
                // reads as url) and title, and for categories also nodeType and recommendId. Hosts
                // with no branch, such as cart, pass empty strings and node type 0.
                if (HOST_PRODUCT.equals(actionType)) {
                    pageUrl = link.getQueryParameter("goods_id");
                    LogUtil.logDebug(activity.getClass().getName(), "deepLink,准备跳转至产品详情页,goods_id-->" + pageUrl);
                } else if (HOST_CATEGORY.equals(actionType)) {//URL中含有分类
                    String categoryId = link.getQueryParameter("category_id");
                    // An empty category_id stops the method; an empty category_name falls back to
                    // "Categories".
                    if (StringUtils.isEmpty(categoryId))
                        return;

                    String categoryName = link.getQueryParameter("category_name");
                    if (StringUtils.isEmpty(categoryName))
                        categoryName = "Categories";
                    String nodeTypeStr = link.getQueryParameter("app_node_type");
                    // app_node_type becomes nodeType; the value 1 later marks the listing as
                    // special.
                    nodeType = NumberUtils.parseInt(nodeTypeStr);
                    recommendId = link.getQueryParameter("recommend");
                    LogUtil.logDebug(activity.getClass().getName(), "category_id:" + categoryId + " category_name:" + categoryName + " app_node_type" + nodeType + ",recommend_id=" + recommendId);
                    pageUrl = categoryId;
                    title = categoryName;
                } else if (HOST_SEARCH.equals(actionType)) {
                    String keyword = link.getQueryParameter("keyword");
                    recommendId = link.getQueryParameter("recommend");

                    // recommend is read before this check, but an empty keyword still stops the
                    // whole link.
                    if (StringUtils.isEmpty(keyword))
                        return;
                    LogUtil.logDebug(activity.getClass().getName(), "keyword:" + keyword);
                    pageUrl = keyword;
                    title = "Result";
                } else if (HOST_ARTICLE.equals(actionType)) {
                    String articleUrl = link.getQueryParameter("article_url");
                    if (StringUtils.isEmpty(articleUrl))
                        return;
                    String articleTitle = link.getQueryParameter("article_title");
                    LogUtil.logDebug(activity.getClass().getName(), "article_url:" + articleUrl + " article_title:" + articleTitle);
                    pageUrl = articleUrl;
                    title = articleTitle;
                } else if (HOST_SPECIAL.equals(actionType)) {

                    String active = link.getQueryParameter("active");
                    // For special links the action type comes from the actionType query parameter
                    // and replaces the host. Both it and active must be non-empty.
                    actionType = link.getQueryParameter("actionType");
                    if (StringUtils.isEmpty(active) || StringUtils.isEmpty(actionType))
                        return;
                    title = link.getQueryParameter("title");
                    LogUtil.logDebug(activity.getClass().getName(), "active:" + active + " title:" + title);
                    pageUrl = active;
                } else if (HOST_EMBEDPAGE.equals(actionType) || HOST_EMBEDPAGE_WITH_USERINFO.equals(actionType)) {
                    pageUrl = link.getQueryParameter("pageUrl");//跳转URL地址
                    title = link.getQueryParameter("title");
                } else if (HOST_BANNER.equals(actionType)) {
                    // Banner links are re-dispatched under the action type in their query. A
                    // banner link with actionType=product and url=123 routes like a product link
                    // with goods id 123.
                    actionType = link.getQueryParameter("actionType");//跳转类型
                    title = link.getQueryParameter("title");
                    pageUrl = link.getQueryParameter("url");//跳转URL地址
                    int cateId = com.valvato.app.rosegal.util.Json.PriceParser.parseCategoryId(pageUrl);
                    classifyValue(cateId);
                } else if (HOST_EMBEDPAGE_WITH_USERINFO.equals(actionType)) {

                } else if (HOST_NATIVE_SPECIAL_TEMPLATE.equals(actionType)) {
                    title = link.getQueryParameter("title");
                    pageUrl = link.getQueryParameter("pageUrl");//跳转URL地址
                } else if (HOST_NATIVE_APPONLY_TEMPLATE.equals(actionType)) {//App Only
                    String actionApp = link.getQueryParameter("pageUrl");//跳转URL地址
                    pageUrl = actionApp;
                } else if (HOST_ZONE099.equals(actionType)) {
                    pageUrl = link.getQueryParameter("pageUrl");//跳转URL地址
                    title = link.getQueryParameter("title");
                } else if (HOST_NATIVE_PAGE.equals(actionType)) {//原生跳转逻辑
                    pageUrl = link.getQueryParameter("pageUrl");//跳转URL地址
                }
                // All hosts reach this call. The referrer's campaign parameters are used only by
                // the product, category, apponly and zone099 screens.
                handleAction(activity, actionType, title, pageUrl, nodeType, campaignParamsFromUrl, recommendId, subcategory);
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buckets a category id: a negative id gives 1, an id above 100000 gives 2, and anything else
     * gives 3. So -9 gives 1, 100000 gives 3 and 100001 gives 2.
     */
    static private int classifyValue(int id) {
        if (id < 0)
            return 1;
        else {
            if (id > 100000)
                return 2;
            else
                return 3;
        }
    }
}
