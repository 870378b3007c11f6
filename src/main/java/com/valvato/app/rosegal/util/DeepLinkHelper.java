/*
 * Routes incoming deep links, home banner clicks and push-notification taps to screens of the app.
 * handleDeepLink escapes the link, turns a rosegal or android-app "action" link's query into an
 * action type, name and url (or treats any other link as a web page), and derives UTM campaign
 * parameters from the referrer. handleBannerClick records a promotion click and uses the banner's
 * own action type instead. Both paths end in dispatchDeepLink, which URL-decodes its inputs, reads
 * extra filter parameters only from action links, and switches on the action type to start an
 * activity, sending logged-out users to LoginActivity with a login type for several targets. All
 * members are static and keep no state of their own; push taps are stored through AppCache and
 * reported to PushCenter.
 */
package com.valvato.app.rosegal.util;

import app.utils.LogUtil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.valvato.app.rosegal.brower.BaseWebViewActivity;
import com.valvato.app.rosegal.buyershow.BuyerShowActivity;
import com.valvato.app.rosegal.buyershow.NewReviewSelectGoodsActivity;
import com.valvato.app.rosegal.cart.CartActivity;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.entitys.DeepLinkBean;
import com.valvato.app.rosegal.entitys.PushBean;
import com.valvato.app.rosegal.galvinex.activity.GalviNexNativePageActivity;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.mvvm.account.MyPointsActivity;
import com.valvato.app.rosegal.mvvm.goods.ProductDetailActivity;
import com.valvato.app.rosegal.mvvm.login.LoginActivity;
import com.valvato.app.rosegal.mvvm.login.UserSessionHelper;
import com.valvato.app.rosegal.order.activity.OrderDetailActivity;
import com.valvato.app.rosegal.order.activity.OrderListActivity;
import com.valvato.app.rosegal.push.PushCenter;
import com.valvato.app.rosegal.ui.activitys.CouponCenterActivity;
import com.valvato.app.rosegal.ui.activitys.DeeplinkRecommendActivity;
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
import app.network.AppApi;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class DeepLinkHelper {

    /**
     * A null context throws at once; any exception after that is caught and printed, so a
     * malformed link opens nothing rather than crashing the caller. A null deep link only logs the
     * campaign parameters.
     */
    public static void handleDeepLink(FragmentActivity context, Uri originalDeepLink, Uri referrer) {
        if (context == null) {
            throw new NullPointerException("The context cannot be null!");
        }
        try {

            // May be null when the referrer has a scheme other than http or https; the value is
            // passed unchanged as the campaignParamsFromUrl extra.
            String query = buildCampaignParams(referrer);

            LogUtil.logWithTag(context.getClass().getName(), "deepLink,campaignParamsFromUrl-->" + query);
            if (originalDeepLink != null) {
                String urlStr = originalDeepLink.toString();
                // Literal "%" and "#" become "%25" and "%23" before parsing, so "#" is not cut off
                // as a fragment and existing escapes survive one decode. Example: url=a%20b
                // becomes a%2520b, getQueryParameter returns a%20b, and dispatchDeepLink's
                // URLDecoder turns that into "a b".
                urlStr = urlStr.replaceAll("%", URLEncoder.encode("%", "utf-8"));
                urlStr = urlStr.replaceAll("#", URLEncoder.encode("#", "utf-8"));
                Uri deepLink = Uri.parse(urlStr);
                String scheme = deepLink.getScheme();
                LogUtil.log("deepLink,scheme-->" + scheme);

                String url = "";
                String name = "";
                int actionType = -1;

                // Rosegal and android-app links with any host other than "action" keep actionType
                // -1 and an empty url, which matches no case in dispatchDeepLink, so nothing
                // opens.
                if ("rosegal".equalsIgnoreCase(scheme) || "android-app".equalsIgnoreCase(scheme)) {
                    String host = deepLink.getHost();
                    LogUtil.logWithTag(context.getClass().getName(), "deepLink,host-->" + host);
                    if ("action".equals(host)) {
                        actionType = NumberUtils.toInt(getQueryParam(deepLink, "actiontype"));

                        String action = getQueryParam(deepLink, "a");
                        // A non-empty "a" parameter overrides actiontype: points_record gives 19
                        // (points), coupon gives 10 (coupons), and any other value gives 30
                        // (review flow).
                        if (!TextUtils.isEmpty(action)) {
                            if ("points_record".equals(action)) {
                                actionType = 19;
                            } else if ("coupon".equals(action)) {
                                actionType = 10;
                            } else {
                                actionType = 30;
                            }
                        }
                        name = getQueryParam(deepLink, "name");
                        url = getQueryParam(deepLink, "url");

                        String source = getQueryParam(deepLink, "source");
                        // Only a source of "notifications" records a push; other sources are
                        // ignored.
                        handleNotificationSource(context, source, deepLink);
                    }

                } else {
                    url = deepLink.toString();
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        url = "http://" + url;
                    }
                    name = "Rosegal";
                    actionType = 5;
                }
                LogUtil.log("processDeepLink>>>>url:" + url);
                dispatchDeepLink(context, actionType, name, url, query, deepLink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates unchanged to DeepLinkUtil.openUri.
     */
    public static void openUri(FragmentActivity context, Uri uri, Uri trackerParamUri) {
        DeepLinkUtil.openUri(context, uri, trackerParamUri);
    }

    /**
     * Delegates unchanged to DeepLinkUtil.buildNamedLink.
     */
    public static String buildGoodsDeepLink(String goodsId, String goodsTitle) {
        return DeepLinkUtil.buildNamedLink(goodsId, goodsTitle);
    }

    /**
     * Does nothing unless both pid and c are non-empty. The bean is stored in AppCache every time,
     * while PushCenter is told only when isFromClick is true; handleNotificationSource always
     * passes true.
     */
    public static void trackPushNotification(Context context, String pid, String c, boolean isFromClick) {
        if (StringUtils.isNotEmpty(pid) && StringUtils.isNotEmpty(c)) {
            PushBean pushBean = new PushBean();
            pushBean.setC(c);
            pushBean.setPid(pid);
            pushBean.setIs_retargeting(String.valueOf(true));
            pushBean.setIf_push(String.valueOf(true));
            // The push time is stored as the current epoch milliseconds in string form.
            pushBean.setPushTime("" + System.currentTimeMillis());
            AppCache.savePushBean(pushBean);
            if (isFromClick) {
                PushCenter.getInstance().reportPush(pushBean.pid,pushBean.c,pushBean.pushId,System.currentTimeMillis(),pushBean.pushTime);
            }
        }
    }

    private static void handleNotificationSource(Context context, String source, Uri deepLink) {
        if ("notifications".equals(source)) {
            String pid = getQueryParam(deepLink, "pid");
            String c = getQueryParam(deepLink, "c");
            trackPushNotification(context, pid, c, true);
        }
    }

    /**
     * A null banner is ignored. The promotion position is 1-based: screen "Home" and position 0
     * give "Home_1", and the name is the screen plus the banner name, such as "Home_Sale".
     */
    public static void handleBannerClick(FragmentActivity context, String screenName, int position, BannerBean bannerBean) {
        if (bannerBean != null) {
            String actionType = bannerBean.getActionType();
            String url = bannerBean.getUrl();
            String name = bannerBean.getName();
            String promotionName = screenName + "_" + bannerBean.getName();
            String promotionPosition = screenName + "_" + (position + 1);
            Promotion promotion = new Promotion().setId(actionType).setName(promotionName).setCreative(url).setPosition(promotionPosition);
            AnalyticsTracker.getInstance().trackPromotionClick(promotion);
            // Passes an empty campaign string and a null URI, so every getActionParam lookup in
            // dispatchDeepLink returns "" for banner clicks.
            dispatchDeepLink(context, NumberUtils.toInt(actionType), name, url, "", null);
        }
    }

    /**
     * Returns "" when the URI is null, the key is empty, getQueryParameter throws, or
     * StringUtils.isInvalid flags the value; otherwise the already percent-decoded parameter.
     */
    public static String getQueryParam(Uri dataUri, String key) {
        String value = "";
        if (dataUri != null && !StringUtils.isEmpty(key)) {
            try {
                value = dataUri.getQueryParameter(key);
            } catch (Exception e) {
            }
            if (StringUtils.isInvalid(value)) {
                value = "";
            }
        }
        return value;
    }

    private static String buildCampaignParams(Uri referrer) {
        String params = null;
        if (referrer == null) {
            params = String.format("?%s=%s&%s=%s", "utm_medium", "none", "utm_source", "direct");
        } else {
            String scheme = referrer.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                String host = referrer.getHost();
                if ("www.google.com".equals(host)) {
                    params = String.format("?%s=%s&%s=%s", "utm_medium", "organic", "utm_source", "google.com");
                } else {
                    params = String.format("?%s=%s&%s=%s", "utm_medium", "referral", "utm_source", host);
                }
            }
        }
        return params;
    }

    /**
     * Negative ids give 1 and ids above 100000 give 2; everything else, including 0 and exactly
     * 100000, gives 3.
     */
    private static int getNodeType(int catId) {
        if (catId < 0) {
            return 1;
        }
        if (catId > 100000) {
            return 2;
        }
        return 3;
    }

    /**
     * A null context returns silently. Unknown action types match no case, and the switch has no
     * default, so nothing opens for them.
     */
    private static void dispatchDeepLink(FragmentActivity context, int actionType, String name, String url, String campaignParamsFromUrl, Uri deeplinkUri) {

        if (context == null) {
            return;
        }

        // Name is decoded only when url is non-blank. If url fails to decode, name is left
        // undecoded as well, because both are in the same try.
        if (!StringUtils.isBlank(url)) {
            try {
                url = URLDecoder.decode(url, "utf-8");
                if (!StringUtils.isBlank(name)) {
                    name = URLDecoder.decode(name, "utf-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent;
        // These filter parameters are read only from rosegal or android-app "action" URIs; for
        // banners and web links each lookup returns "".
        int subcategory=NumberUtils.toInt(getActionParam(deeplinkUri, "subcategory"));

        String recommendId = getActionParam(deeplinkUri, "recommend");
        String sort = getActionParam(deeplinkUri, "sort");
        String price = getActionParam(deeplinkUri, "price");

        String refine = getActionParam(deeplinkUri, "refine");

        String maxPrice = getActionParam(deeplinkUri, "maxPrice");
        String minPrice = getActionParam(deeplinkUri, "minPrice");
        String cat_id = getActionParam(deeplinkUri, "search_cat_id");

        switch (actionType) {

            case 0: {
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("nav_id", R.id.nav_home);
                context.startActivity(intent);
                LogUtil.debug("MAINACTIVITY", "开始推送");
                break;
            }

            // Series links reuse the category screen: the name is replaced by a string resource
            // and the node type is fixed at 12 rather than derived from the id.
            case 31:
                name = context.getString(R.string.text_product_series_title);
                // falls through
            case 2: {
                int nodeType;
                if (actionType == 31) {
                    //系列
                    nodeType = 12;
                } else {
                    // The category id parsed from url picks the node type through getNodeType's
                    // three ranges.
                    nodeType = getNodeType(com.valvato.app.rosegal.util.Json.PriceParser.parseId(url));
                }
                String min = getActionParam(deeplinkUri, "minDiscount");
                String max = getActionParam(deeplinkUri, "maxDiscount");
                intent = new Intent(context, GoodsByCategoryActivity.class);
                intent.putExtra("key_category_cat_id", com.valvato.app.rosegal.util.Json.PriceParser.parseId(url));
                intent.putExtra("key_category_cat_name", StringUtils.isBlank(name) ? "" : name);
                intent.putExtra("key_category_node_type", nodeType);
                intent.putExtra("key_category_subcategory", subcategory);
                intent.putExtra("key_category_sort", sort);
                intent.putExtra("key_category_price", price);
                intent.putExtra("key_category_refine", refine);

                intent.putExtra("CATEGORY_MAX_PRICE", maxPrice);
                intent.putExtra("CATEGORY_MIN_PRICE", minPrice);

                intent.putExtra("campaignParamsFromUrl", campaignParamsFromUrl);
                intent.putExtra("recommend_id", recommendId);

                intent.putExtra("key_category_min_discount", min);
                intent.putExtra("key_category_max_discount", max);
                context.startActivity(intent);
                break;
            }
            case 5:
                // A blank url opens nothing; handleDeepLink's web-link branch always supplies a
                // non-blank one.
                if (StringUtils.isBlank(url)) break;
                LogUtil.logWithTag(context.getClass().getName(), "url:" + url + " title:" + name);
                intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", name);
                intent.putExtra("WEB_VIEW_URL", url);
                context.startActivity(intent);
                break;
            case 4:
                intent = new Intent(context, SearchResultActivity.class);
                intent.putExtra("searched_keyword", url);
                intent.putExtra("recommend_id", recommendId);
                intent.putExtra("cat_id",cat_id);
                context.startActivity(intent);
                break;
            case 7:
                String site = url;
                if (!site.startsWith("http://") && !site.startsWith("https://")) {
                    site = "http://" + site;
                }
                try {
                    Uri uri = Uri.parse(site);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                break;
            case 25:
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("nav_id", R.id.nav_account);
                context.startActivity(intent);
                break;
            case 30:
                // Logged-out users go to login with type "review" instead of the review screen.
                if (UserSessionHelper.isLoggedIn()) {
                    intent = new Intent(context, NewReviewSelectGoodsActivity.class);
                    context.startActivity(intent);
                } else {
                    startLoginActivity(context, "review");
                }
                break;
            case 6:
                BuyerShowActivity.start(context);
                break;
            case 17:
                new ActivityOpener().open(context);
                break;
            case 12:
                if (UserSessionHelper.isLoggedIn()) {
                    intent = new Intent(context, MyFavoriteActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP is set on this intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    startLoginActivity(context, "collect");
                }
                break;
            // url is passed as the goods id without parsing; the media source extra is the fixed
            // string "unknowmediasource".
            case 3:
                intent = new Intent(context, ProductDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("goods_id", url);
                intent.putExtra("campaignParamsFromUrl", campaignParamsFromUrl);
                intent.putExtra("af_inner_mediasource","unknowmediasource");
                context.startActivity(intent);
                break;
            case 9:
                // A blank url or "0" means the order list; any other value is treated as an order
                // id.
                if (StringUtils.isBlank(url) || "0".equals(url)) {
                    if (UserSessionHelper.isLoggedIn()) {
                        intent = new Intent(context, OrderListActivity.class);
                        context.startActivity(intent);
                    } else {
                        startLoginActivity(context, "orderList");
                    }
                } else {
                    if (UserSessionHelper.isLoggedIn()) {
                        intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("order_id", url);
                        context.startActivity(intent);
                    } else {
                        // Unlike the other login redirects, the order id travels to LoginActivity
                        // inside a DeepLinkBean.
                        intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("loginType", "orderDetail");
                        DeepLinkBean deepLinkBean = new DeepLinkBean();
                        deepLinkBean.setUrl(url);
                        intent.putExtra("deepLinkBean", deepLinkBean);
                        context.startActivity(intent);
                    }
                }
                break;
            case 13: {
                if (StringUtils.isBlank(url)) break;

                // Expects exactly "catId,nodeType". Example: "12, 3" gives cat 12 and node type 3,
                // while "-9,5" forces node type 1. Any other count of pieces opens nothing.
                String[] arr = url.split(",");
                if (arr.length == 2) {
                    int catId = NumberUtils.toInt(arr[0].trim());
                    int nodeType = (catId == -9) ? 1 : NumberUtils.toInt(arr[1].trim());
                    intent = new Intent(context, GoodsByCategoryActivity.class);
                    intent.putExtra("key_category_cat_id", catId);
                    intent.putExtra("key_category_cat_name", name);
                    intent.putExtra("key_category_node_type", nodeType);
                    intent.putExtra("key_category_subcategory", subcategory);
                    intent.putExtra("campaignParamsFromUrl", campaignParamsFromUrl);
                    context.startActivity(intent);
                }
                break;
            }
            case 14: {
                if (StringUtils.isBlank(url)) break;

                // split drops trailing empty strings, so a url made only of commas yields zero
                // pieces and opens nothing. Beyond that check the pieces are unused: cat id is
                // fixed at 0 and node type at 10.
                String[] arr = url.split(",");
                if (arr.length >= 1) {
                    intent = new Intent(context, GoodsByCategoryActivity.class);
                    intent.putExtra("key_category_cat_id", 0);
                    intent.putExtra("key_category_cat_name", name);
                    intent.putExtra("key_category_node_type", 10);
                    intent.putExtra("campaignParamsFromUrl", campaignParamsFromUrl);
                    intent.putExtra("key_category_subcategory", subcategory);
                    context.startActivity(intent);
                }
                break;
            }
            case 15: {
                if (StringUtils.isBlank(url)) break;

                // Only the first trimmed piece is used as the special id. Example: " 88 ,x" gives
                // "88".
                String[] arr = url.split(",");
                if (arr.length >= 1) {
                    intent = new Intent(context, SpecialTemplateActivity.class);
                    intent.putExtra("special_id", arr[0].trim());
                    context.startActivity(intent);
                }
                break;
            }
            case 18: {
                if (StringUtils.isBlank(url)) break;

                String[] arr = url.split(",");
                if (arr.length >= 1) {
                    intent = new Intent(context, NewSpecialTemplateActivity.class);
                    intent.putExtra("special_id", arr[0].trim());
                    context.startActivity(intent);
                }
                break;
            }
            // isFromOrder is set to "1" on this path.
            case 10:
                if (UserSessionHelper.isLoggedIn()) {
                    intent = new Intent(context, MyCouponActivity.class);
                    intent.putExtra("isFromOrder", "1");
                    context.startActivity(intent);
                } else {
                    startLoginActivity(context, "coupon");
                }
                break;
            case 16:
                // Opens nothing when AppApi has no check-in URL. The intent is started with
                // FLAG_ACTIVITY_NEW_TASK.
                String myCheckinUrlWithUser = AppApi.getInstance().getCheckInUrlWithUser();
                if (StringUtils.isBlank(myCheckinUrlWithUser)) break;

                intent = new Intent(context, MyFreePointsActivity.class);
                intent.putExtra("WEB_VIEW_URL", myCheckinUrlWithUser);
                intent.putExtra("WEB_VIEW_TITLE", context.getString(R.string.my_free_points_fragment_title));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 19:
                if (UserSessionHelper.isLoggedIn()) {
                    intent = new Intent(context, MyPointsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    startLoginActivity(context, "point");
                }
                break;
            case 11:
                CartActivity.start(context);
                break;
            case 20:
                intent = new Intent(context, DeeplinkRecommendActivity.class);
                context.startActivity(intent);
                break;
            case 26:
                openCouponCenter(context);
                break;
            case 27:
                // url is handed to BuyerShowNavigator as given, with no blank check here.
                BuyerShowNavigator.openBuyerShowDetail(context, url);
                break;
            case 28:
                openNewUserPage(context, url, name);
                break;
            case 29:
                GalviNexNativePageActivity.launch(context, url, name);
                break;
        }
    }

    /**
     * Uses the same scheme and host test as handleDeepLink, so only action links yield values;
     * every other URI, or an empty key, gives "".
     */
    private static String getActionParam(Uri deeplink, String parma) {
        String value = "";
        if (deeplink != null && !StringUtils.isEmpty(parma)) {
            String scheme = deeplink.getScheme();
            if (("rosegal".equalsIgnoreCase(scheme) || "android-app".equalsIgnoreCase(scheme))
                    && "action".equals(deeplink.getHost())) {
                value = getQueryParam(deeplink, parma);
            }
        }
        return value;
    }

    /**
     * Login types used here include "review", "collect", "orderList", "coupon", "point" and
     * "new_user_coupon".
     */
    private static void startLoginActivity(Context context, String loginType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("loginType", loginType);
        context.startActivity(intent);
    }

    private static void openCouponCenter(FragmentActivity context) {
        //获取 coupon_center url
        String url = AppApi.getInstance().getCouponZoneUrl();
        // lang is added after "?" as the first query parameter and api_token after "&" as the
        // second.
        url += "?lang=" + LocaleUtil.getLanguageCode();
        url += "&api_token=" + UserSessionHelper.getApiToken();
        Intent intent = new Intent(context, CouponCenterActivity.class);
        intent.putExtra("WEB_VIEW_URL", url);
        String title = context.getString(R.string.coupon_center);
        intent.putExtra("WEB_VIEW_TITLE", title);
        // FLAG_ACTIVITY_CLEAR_TOP is set on this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * description: 新人优惠券页面
     *
     */

    private static void openNewUserPage(FragmentActivity context, String url, String title) {
        // Logged in with a blank url opens nothing. Logged out, GroupSettings.queryDefault is
        // called with the url and title under fixed keys before login opens with type
        // "new_user_coupon".
        if (UserSessionHelper.isLoggedIn()) {
            //已登录直接打开
            if (StringUtils.isBlank(url)) return;

            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("WEB_VIEW_TITLE", title);
            intent.putExtra("WEB_VIEW_URL", url);
            context.startActivity(intent);
        } else {
            //未登录时保存url和title，跳转登录页
            GroupSettings.queryDefault("new_user_page_url", url);
            GroupSettings.queryDefault("new_user_page_name", title);
            startLoginActivity(context, "new_user_coupon");
        }
    }

}
