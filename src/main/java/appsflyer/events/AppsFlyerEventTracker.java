/*
 * Turns analytics events into named AppsFlyer events, each with a map of "af_" parameters. Most
 * track methods copy fields from the AnalyticsEvent into a fresh map, or build comma-joined
 * strings from its product list. They then call sendEvent with an event name read from string
 * resources. sendEvent adds the shared fields (bts plans, language, country, user type) and hands
 * the map to dispatchEvent. dispatchEvent writes a debug log when enabled and then forwards to the
 * AppsFlyer SDK. The other methods build nothing and hand the event to AnalyticsDispatcher,
 * passing this tracker along.
 */
package appsflyer.events;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.fz.analytics.R;
import com.google.android.gms.common.util.CollectionUtils;

import app.analytics.AnalyticsEvent;
import app.analytics.GoodsItem;
import app.analytics.PlanInfo;

import app.analytics.AnalyticsManager;
import app.analytics.BundleUtils;

import listener.AnalyticsDispatcher;
import listener.AnalyticsEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; every call builds its own map, so calls share no state beyond the
 * AnalyticsManager singleton it reads.
 */
public class AppsFlyerEventTracker implements AnalyticsEventListener {


    @Override
    public void trackSearch(AnalyticsEvent event) {
        // When searchPage or searchScreenName is empty, fixed fallback labels are sent instead, so
        // both keys always carry a non-empty value.
        Map<String, Object> valueMap = new HashMap<>(3);
        valueMap.put("af_content_type", event.keyword);
        valueMap.put("af_search_page", TextUtils.isEmpty(event.searchPage) ? "Other_search" : event.searchPage);
        valueMap.put("af_page_name", TextUtils.isEmpty(event.searchScreenName) ? "Homepage" : event.searchScreenName);
        sendEvent(getResourceString(R.string.event_name_search), valueMap, event);
    }

    @Override
    public void trackBannerImpression(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(3);
        // Here the search page goes under af_content_type and the keyword under af_banner_name,
        // unlike trackSearch.
        valueMap.put("af_content_type", TextUtils.isEmpty(event.searchPage) ? "Other_search" : event.searchPage);
        valueMap.put("af_page_name", TextUtils.isEmpty(event.searchScreenName) ? "Homepage" : event.searchScreenName);
        valueMap.put("af_banner_name", event.keyword);
        sendEvent(getResourceString(R.string.event_name_banner_impression), valueMap, event);
    }

    @Override
    public void trackSearchEvent(AnalyticsEvent event) {
        // Builds nothing itself; the event and this listener go to AnalyticsDispatcher.
        AnalyticsDispatcher.trackSearchEvent(this,event);
    }

    @Override
    public void trackHomeBannerImpression(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(6);
        valueMap.put("af_content_type", "banner impression");
        valueMap.put("af_banner_name", event.bannerName);
        // af_channel_name is filled from channelId, not channelName.
        valueMap.put("af_channel_name", event.channelId);
        valueMap.put("af_component_id", event.componentId);
        valueMap.put("af_col_id", event.colId);
        valueMap.put("af_ad_id", event.adId);
        sendEvent(getResourceString(R.string.event_name_banner_impression), valueMap, event);
    }

    @Override
    public void trackImpression(AnalyticsEvent event) {
        // Mode 0 makes the third joined string hold ranks, not quantities. A null result means the
        // product list was null or empty, and then nothing is sent.
        String[] goodsSnArrays = buildProductArrays(event.productList, 0);
        if (goodsSnArrays == null) return;
        Map<String, Object> valueMap = new HashMap<>();
        // getMediaSource substitutes a placeholder when mediaSource is empty.
        valueMap.put("af_inner_mediasource", getMediaSource(event));
        valueMap.put("af_price", goodsSnArrays[1]);
        valueMap.put("af_content_id", goodsSnArrays[0]);
        valueMap.put("af_sort", event.sort);
        valueMap.put("af_refine", event.refine);
        // Only the first item's rank decides whether the joined rank string is sent. With ranks 0
        // and 5, af_rank is left out; with 5 and 0 it is sent as "5,0". The get(0) is safe because
        // a null array already returned.
        if (event.productList.get(0).rank > 0)
            valueMap.put("af_rank", goodsSnArrays[2]);
        // 0 marks the list impression; trackImpressionSingle sends 1 for the same key.
        valueMap.put("af_changed_size_or_color", 0);
        sendEvent(getResourceString(R.string.event_name_impression), valueMap, event);
    }

    @Override
    public void trackImpressionSingle(AnalyticsEvent event) {
        // Only the first product is reported; an empty or null list sends nothing.
        if (CollectionUtils.isEmpty(event.productList))
            return;
        GoodsItem goodsItem = event.productList.get(0);
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("af_inner_mediasource", getMediaSource(event));
        valueMap.put("af_price", goodsItem.price);
        valueMap.put("af_content_id", goodsItem.goodsSn);
        valueMap.put("af_sort", event.sort);
        // Unlike trackImpression, rank is sent here even when it is zero or negative.
        valueMap.put("af_rank", goodsItem.rank);
        valueMap.put("af_changed_size_or_color", 1);
        sendEvent(getResourceString(R.string.event_name_impression), valueMap, event);
    }

    @Override
    public void trackImpressionAbnormal(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(2);
        // Sends mediaSource as it is, with no placeholder fallback, so it may be null or empty.
        valueMap.put("af_inner_mediasource", event.mediaSource);
        valueMap.put("af_refine", event.refine);
        sendEvent(getResourceString(R.string.event_name_impression_abnormal), valueMap, event);
    }

    @Override
    public void trackBannerEvent(AnalyticsEvent event) {
        // Delegates to AnalyticsDispatcher with this listener and the event.
        AnalyticsDispatcher.trackBannerEvent(this,event);
    }

    @Override
    public void trackHomeTabClick(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(4);
        // pageName is sent twice, as both content type and elaboration.
        valueMap.put("af_content_type", event.pageName);
        valueMap.put("af_content_elaborate", event.pageName);
        valueMap.put("af_channel_name", event.channelName);
        valueMap.put("af_channel_id", event.channelId);
        sendEvent(getResourceString(R.string.event_name_home_tab_click), valueMap, event);
    }

    @Override
    public void trackHomeBannerClick(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(6);
        // Same parameters as trackHomeBannerImpression apart from the content type and the event
        // name.
        valueMap.put("af_content_type", "banner click");
        valueMap.put("af_banner_name", event.bannerName);
        // As in the impression event, the channel id is sent under af_channel_name.
        valueMap.put("af_channel_name", event.channelId);
        valueMap.put("af_component_id", event.componentId);
        valueMap.put("af_col_id", event.colId);
        valueMap.put("af_ad_id", event.adId);
        sendEvent(getResourceString(R.string.event_name_banner_click), valueMap, event);
    }

    @Override
    public void trackViewHomepage(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(2);
        valueMap.put("af_content_type", "view homepage");
        valueMap.put("af_channel_name", event.channelName);
        sendEvent(getResourceString(R.string.event_name_view_homepage), valueMap, event);
    }

    @Override
    public void trackCouponBannerClick(AnalyticsEvent event) {
        // Passes no map; sendEvent creates one, so only the shared fields are sent.
        sendEvent(getResourceString(R.string.event_name_coupon_banner_click), null, event);
    }

    @Override
    public void trackAddToBag(AnalyticsEvent event) {
        // Only the first product is reported, and nothing is sent for an empty list.
        if (CollectionUtils.isEmpty(event.productList)) return;
        GoodsItem goodsItem = event.productList.get(0);
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("af_content_id", goodsItem.goodsSn);
        valueMap.put("af_content_type", "product");
        valueMap.put("af_price", goodsItem.price);
        valueMap.put("af_currency", "USD");
        valueMap.put("af_inner_mediasource", event.mediaSource);
        valueMap.put("af_content_category", goodsItem.catPath);
        valueMap.put("af_changed_size_or_color", goodsItem.changeColorOrSize);
        // A quantity of zero or less is reported as 1: quantity 0 sends 1 and quantity 3 sends 3.
        valueMap.put("af_quantity", goodsItem.quantity <= 0 ? 1 : goodsItem.quantity);
        valueMap.put("af_sort", event.sort);
        valueMap.put("af_rank", goodsItem.rank);
        sendEvent(getResourceString(R.string.event_name_add_to_bag), valueMap, event);
    }

    @Override
    public void trackViewProduct(AnalyticsEvent event) {
        // A null or empty product list sends nothing.
        if (CollectionUtils.isEmpty(event.productList)) return;
        GoodsItem goodsItem = event.productList.get(0);
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("af_content_id", goodsItem.goodsSn);
        valueMap.put("af_content_type", "product");
        valueMap.put("af_price", goodsItem.price);
        valueMap.put("af_currency", "USD");
        valueMap.put("af_inner_mediasource", event.mediaSource);
        valueMap.put("af_content_category", goodsItem.catPath);
        valueMap.put("af_changed_size_or_color", goodsItem.changeColorOrSize);
        valueMap.put("af_sort", event.sort);
        valueMap.put("af_rank", goodsItem.rank);
        // The three promotion fields fall back to "" rather than null, so the keys are always
        // present.
        valueMap.put("af_price_type", TextUtils.isEmpty(goodsItem.priceLabel) ? "" : goodsItem.priceLabel);
        valueMap.put("af_promote_type", TextUtils.isEmpty(goodsItem.pythonTips) ? "" : goodsItem.pythonTips);
        valueMap.put("af_promote_discount", TextUtils.isEmpty(goodsItem.priceDiscount) ? "" : goodsItem.priceDiscount);
        // af_name is added only when the notify button is shown; otherwise the key is absent.
        if (event.showNotifyBtn) {
            valueMap.put("af_name", "notify me");
        }
        // The same map goes under one of two event names, chosen by whether the view came from
        // quick add-to-cart.
        if (event.isQuickAddCart) {
            sendEvent(getResourceString(R.string.event_name_view_product_quick), valueMap, event);
        } else {
            sendEvent(getResourceString(R.string.event_name_view_product), valueMap, event);
        }
    }


    @Override
    public void trackShare(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(2);
        // goodsSnBuilder is taken from the event as it is; this method does no joining.
        valueMap.put("af_content_id", event.goodsSnBuilder);
        valueMap.put("af_content_type", event.shareChannel);
        sendEvent(getResourceString(R.string.event_name_share), valueMap, event);
    }

    @Override
    public void trackRbotImpression(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>();
        // Each field is added only when non-empty, so missing data leaves the key out rather than
        // sending an empty value.
        if (!TextUtils.isEmpty(event.pageName)) {
            valueMap.put("af_content_type", event.pageName);
        }
        if (!TextUtils.isEmpty(event.actionStatus)) {
            valueMap.put("af_rbot_status", event.actionStatus);
        }
        if (!TextUtils.isEmpty(event.mediaSource)) {
            valueMap.put("af_inner_mediasource", event.mediaSource);
        }
        if (!TextUtils.isEmpty(event.mediaSourceForm)) {
            valueMap.put("af_inner_mediasource_from", event.mediaSourceForm);
        }
        sendEvent(getResourceString(R.string.event_name_rbot_impression), valueMap, event);
    }

    @Override
    public void trackRbotClick(AnalyticsEvent event) {
        // Same rule as trackRbotImpression, with actionType as an extra optional key.
        Map<String, Object> valueMap = new HashMap<>();
        if (!TextUtils.isEmpty(event.pageName)) {
            valueMap.put("af_content_type", event.pageName);
        }
        if (!TextUtils.isEmpty(event.actionStatus)) {
            valueMap.put("af_rbot_status", event.actionStatus);
        }
        if (!TextUtils.isEmpty(event.actionType)) {
            valueMap.put("af_rbot_action_type", event.actionType);
        }
        if (!TextUtils.isEmpty(event.mediaSource)) {
            valueMap.put("af_inner_mediasource", event.mediaSource);
        }
        if (!TextUtils.isEmpty(event.mediaSourceForm)) {
            valueMap.put("af_inner_mediasource_from", event.mediaSourceForm);
        }
        sendEvent(getResourceString(R.string.event_name_rbot_click), valueMap, event);
    }

    @Override
    public void trackViewCartpage(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(2);
        valueMap.put("af_content_id", event.goodsSnBuilder);
        valueMap.put("af_content_type", "view cartpage");
        sendEvent(getResourceString(R.string.event_name_view_cartpage), valueMap, event);
    }

    @Override
    public void trackViewCheckoutPage(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(2);
        // joinGoodsSn gives a comma-joined list such as "A,B", or null for an empty list; the null
        // is stored as the value.
        valueMap.put("af_content_id", joinGoodsSn(event.productList));
        // isQuickPay switches the content-type label.
        valueMap.put("af_content_type", event.isQuickPay ? "view pp_checkoutpage" : "view checkoutpage");
        sendEvent(getResourceString(R.string.event_name_view_checkout_page), valueMap, event);
    }

    @Override
    public void trackCheckoutBtnClick(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(2);
        valueMap.put("af_content_id", event.goodsSnBuilder);
        // isQuickPay picks the label, as in trackViewCheckoutPage, and mediaSource is sent without
        // a fallback.
        valueMap.put("af_content_type", event.isQuickPay ? "pp_checkout_btn" : "checkout_btn");
        valueMap.put("af_inner_mediasource", event.mediaSource);
        sendEvent(getResourceString(R.string.event_name_checkout_btn_click), valueMap, event);
    }

    @Override
    public void trackCreateOrderSuccess(AnalyticsEvent event) {
        // Mode 1 makes the third joined string hold quantities. An empty or null product list
        // returns before anything is sent.
        String[] goodsSnArrays = buildProductArrays(event.productList, 1);
        if (goodsSnArrays == null) return;
        Map<String, Object> valueMap = new HashMap<>(5);
        valueMap.put("af_content_id", goodsSnArrays[0]);
        valueMap.put("af_content_type", "prodcut");
        valueMap.put("af_price", goodsSnArrays[1]);
        valueMap.put("af_quantity", goodsSnArrays[2]);
        // The order number is written under three keys with different spellings.
        valueMap.put("af_reciept_id", event.orderSn);
        valueMap.put("af_receipt_id", event.orderSn);
        valueMap.put("af_order_id", event.orderSn);
        sendEvent(getResourceString(R.string.event_name_create_order_success), valueMap, event);
    }

    @NonNull
    @Override
    public void trackEnterApp(AnalyticsEvent event) {
        // Sends a fixed content type, plus the shared fields added by sendEvent.
        Map<String, Object> valueMap = new HashMap<>(1);
        valueMap.put("af_content_type", "enter app");
        sendEvent(getResourceString(R.string.event_name_enter_app), valueMap, event);
    }

    @Override
    public void trackLaunch() {
        // Takes no event; only this listener is passed to AnalyticsDispatcher.
        AnalyticsDispatcher.trackLaunch(this);
    }

    @Override
    public void trackExitApp(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(1);
        valueMap.put("af_content_type", "exit app");
        sendEvent(getResourceString(R.string.event_name_exit_app), valueMap, event);
    }

    @Override
    public void trackCategorySearchwordView(AnalyticsEvent event) {
        // The content type and keys match trackCategorySearchwordClick; only the event name
        // differs.
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("af_content_type", "view_category_searchword");
        valueMap.put("af_content_category", event.contentCategory);
        valueMap.put("af_inner_mediasource", event.mediaSource);
        sendEvent(getResourceString(R.string.event_name_view_category_searchword), valueMap, event);
    }

    @Override
    public void trackCategorySearchwordClick(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("af_content_type", "view_category_searchword");
        valueMap.put("af_content_category", event.contentCategory);
        valueMap.put("af_inner_mediasource", event.mediaSource);
        sendEvent(getResourceString(R.string.event_name_category_searchword_click), valueMap, event);
    }

    @Override
    public void trackSignup(AnalyticsEvent event) {
        // Unlike trackSignin, this sends even when loginType is empty.
        Map<String, Object> valueMap = new HashMap<>(1);
        valueMap.put("af_content_type", event.loginType);
        sendEvent(getResourceString(R.string.event_name_signup), valueMap, event);
    }

    @Override
    public void trackSignin(AnalyticsEvent event) {
        // Sign-in is dropped entirely when loginType is null or empty.
        if (TextUtils.isEmpty(event.loginType)) return;
        Map<String, Object> valueMap = new HashMap<>(1);
        valueMap.put("af_content_type", event.loginType);
        sendEvent(getResourceString(R.string.event_name_signin), valueMap, event);
    }


    @Override
    public void trackPushGuideClick(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("af_page_name", event.pageName);
        // actionStatus is reported as the content type.
        valueMap.put("af_content_type", event.actionStatus);
        sendEvent(getResourceString(R.string.event_name_pushguide_click), valueMap, event);
    }

    @Override
    public void trackMessage(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(2);
        valueMap.put("af_inner_mediasource", event.mediaSource);
        valueMap.put("af_content_type", "message");
        sendEvent(getResourceString(R.string.event_name_message), valueMap, event);
    }

    @Override
    public void trackLiveView(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>();
        // Live id, coupons and start/end times are copied as they are, with no checks.
        valueMap.put("af_content_id", event.liveId);
        valueMap.put("af_content_type", "live");
        valueMap.put("af_content_code", event.liveCoupons);
        valueMap.put("af_content_st", event.liveStartTime);
        valueMap.put("af_content_et", event.liveEndTime);
        sendEvent(getResourceString(R.string.event_name_af_view_live), valueMap, event);
    }

    @Override
    public void trackBagClick(AnalyticsEvent event) {
        // Only the page name is added here; sendEvent adds the shared fields.
        Map<String, Object> valueMap = new HashMap<>(1);
        valueMap.put("af_page_name", event.pageName);
        sendEvent(getResourceString(R.string.event_name_bag_clik), valueMap, event);
    }

    @Override
    public void trackSearchCategoryClick(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(2);
        valueMap.put("af_page_name", event.pageName);
        // The button name is fixed; only pageName varies.
        valueMap.put("af_button_name", "search_click");
        sendEvent(getResourceString(R.string.event_name_search_category_click), valueMap, event);
    }

    @Override
    public void trackAppEvent(AnalyticsEvent event) {
        // Delegates to AnalyticsDispatcher with this listener and the event.
        AnalyticsDispatcher.trackAppEvent(this,event);
    }

    @Override
    public void trackAddToWishlist(AnalyticsEvent event) {
        // Fills the same product keys as trackAddToBag except af_quantity; empty lists send
        // nothing.
        if (CollectionUtils.isEmpty(event.productList)) return;
        GoodsItem goodsItem = event.productList.get(0);
        Map<String, Object> valueMap = new HashMap<>(7);
        valueMap.put("af_content_id", goodsItem.goodsSn);
        valueMap.put("af_content_type", "product");
        valueMap.put("af_price", goodsItem.price);
        valueMap.put("af_currency", "USD");
        valueMap.put("af_inner_mediasource", event.mediaSource);
        valueMap.put("af_content_category", goodsItem.catPath);
        valueMap.put("af_changed_size_or_color", goodsItem.changeColorOrSize);
        valueMap.put("af_sort", event.sort);
        valueMap.put("af_rank", goodsItem.rank);
        sendEvent(getResourceString(R.string.event_name_add_to_wishlist), valueMap, event);
    }

    @Override
    public void trackNotifyMe(AnalyticsEvent event) {
        // Same product parameters as trackAddToWishlist, sent under the notify-me event name.
        if (CollectionUtils.isEmpty(event.productList)) return;
        GoodsItem goodsItem = event.productList.get(0);
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("af_content_id", goodsItem.goodsSn);
        valueMap.put("af_content_type", "product");
        valueMap.put("af_price", goodsItem.price);
        valueMap.put("af_currency", "USD");
        valueMap.put("af_inner_mediasource", event.mediaSource);
        valueMap.put("af_content_category", goodsItem.catPath);
        valueMap.put("af_changed_size_or_color", goodsItem.changeColorOrSize);
        valueMap.put("af_sort", event.sort);
        valueMap.put("af_rank", goodsItem.rank);
        sendEvent(getResourceString(R.string.event_name_notify_me), valueMap, event);
    }

    @Override
    public void trackCartEvent(AnalyticsEvent event) {
        // Delegates to AnalyticsDispatcher with this listener and the event.
        AnalyticsDispatcher.trackCartEvent(this,event);
    }


    @Override
    public void trackExitProduct(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(2);
        // goodsSnBuilder is sent as it is, as in trackShare and trackViewCartpage.
        valueMap.put("af_content_id", event.goodsSnBuilder);
        valueMap.put("af_content_type", "exit productdetail");
        sendEvent(getResourceString(R.string.event_name_exit_product), valueMap, event);
    }

    @Override
    public void trackCouponClaim(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(3);
        // Coupon id, claim status and category are copied as they are.
        valueMap.put("af_coupon_id", event.couponId);
        valueMap.put("af_claim_status", event.couponClaimStatus);
        valueMap.put("af_content_category", event.contentCategory);
        sendEvent(getResourceString(R.string.event_name_coupon_claim), valueMap, event);
    }

    @Override
    public void trackPostView(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(1);
        // Both post events send only the review id as content id.
        valueMap.put("af_content_id", event.reviewId);
        sendEvent(getResourceString(R.string.event_name_post_view), valueMap, event);
    }

    @Override
    public void trackPost(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(1);
        valueMap.put("af_content_id", event.reviewId);
        sendEvent(getResourceString(R.string.event_name_post), valueMap, event);
    }

    @Override
    public void trackCategoryEvent(AnalyticsEvent event) {
        // The category, category-tap, post and category-search handlers below all delegate the
        // same way to AnalyticsDispatcher.
        AnalyticsDispatcher.trackCategoryEvent(this,event);
    }

    @Override
    public void trackCategoryTapEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategoryTapEvent(this,event);
    }


    @Override
    public void trackPostEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPostEvent(this,event);
    }


    @Override
    public void trackCategorySearchEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackCategorySearchEvent(this,event);
    }

    /**
     * af_content_type stays empty for first-level categories.
     */
    @Override
    public void trackCategoryBannerClick(AnalyticsEvent event) {
        // Empty category fields become "", and an empty categoryType becomes "1", so every key is
        // present.
        Map<String, Object> valueMap = new HashMap<>(6);
        valueMap.put("af_cat_id", TextUtils.isEmpty(event.categoryId) ? "" : event.categoryId);
        valueMap.put("af_cat_name", TextUtils.isEmpty(event.categoryName) ? "" : event.categoryName);
        valueMap.put("af_catentrance_type", TextUtils.isEmpty(event.categoryType) ? "1" : event.categoryType);
        valueMap.put("af_cat_level", event.categoryLevel);
        valueMap.put("af_text", TextUtils.isEmpty(event.parentCatText) ? "" : event.parentCatText);
        String contentType = null;
        if (event.categoryLevel != 1) {
            contentType = event.isVituralCat ? "Vitural_Catentrance_click" : "Real_Catentrance_click";
        }
        valueMap.put("af_content_type", !TextUtils.isEmpty(contentType) ? contentType : "");
        sendEvent(getResourceString(R.string.event_name_category_banner_click), valueMap, event);
    }

    @Override
    public void trackCategoryBannerImpression(AnalyticsEvent event) {
        // Mirrors trackCategoryBannerClick, with impression labels and event name.
        Map<String, Object> valueMap = new HashMap<>(6);
        valueMap.put("af_cat_id", TextUtils.isEmpty(event.categoryId) ? "" : event.categoryId);
        valueMap.put("af_cat_name", TextUtils.isEmpty(event.categoryName) ? "" : event.categoryName);
        valueMap.put("af_catentrance_type", TextUtils.isEmpty(event.categoryType) ? "1" : event.categoryType);
        valueMap.put("af_cat_level", event.categoryLevel);
        valueMap.put("af_text", TextUtils.isEmpty(event.parentCatText) ? "" : event.parentCatText);
        String contentType = null;
        // Level 1 sends an empty content type; other levels choose the virtual or real label.
        if (event.categoryLevel != 1) {
            contentType = event.isVituralCat ? "Vitural_Catentrance_impression" : "Real_Catentrance_impression";
        }
        valueMap.put("af_content_type", !TextUtils.isEmpty(contentType) ? contentType : "");
        sendEvent(getResourceString(R.string.event_name_category_banner_impression), valueMap, event);
    }

    @Override
    public void trackOrderEvent(AnalyticsEvent event) {
        // Both order handlers delegate to AnalyticsDispatcher without building a map.
        AnalyticsDispatcher.trackOrderEvent(this,event);
    }

    @Override
    public void trackOrderStatusEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackOrderStatusEvent(this, event);
    }
    

    @Override
    public void trackReminderClick(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>();
        // Button and page names are fixed; only the order number comes from the event.
        valueMap.put("af_button_name", "reminder");
        valueMap.put("af_page_name", "myorder_page");
        valueMap.put("af_reciept_id", event.orderSn);
        sendEvent(getResourceString(R.string.event_name_reminder_click), valueMap, event);
    }

    @Override
    public void trackPurchase(AnalyticsEvent event) {
        // Like trackCreateOrderSuccess: mode 1 joins quantities, and an empty product list sends
        // nothing.
        String[] goodsSnArrays = buildProductArrays(event.productList, 1);
        if (goodsSnArrays == null) return;
        Map<String, Object> valueMap = new HashMap<>(8);
        valueMap.put("af_currency", "USD");
        valueMap.put("af_content_id", goodsSnArrays[0]);
        valueMap.put("af_content_type", "prodcut");
        valueMap.put("af_price", goodsSnArrays[1]);
        valueMap.put("af_quantity", goodsSnArrays[2]);
        valueMap.put("af_reciept_id", event.orderSn);
        valueMap.put("af_receipt_id", event.orderSn);
        valueMap.put("af_order_id", event.orderSn);
        // Revenue, payment name and recall flag are added on top of the fields shared with
        // trackCreateOrderSuccess.
        valueMap.put("af_revenue", event.usdTotalPrice);
        valueMap.put("af_payment", event.payName);
        valueMap.put("af_recall_order", event.recallOrder);
        sendEvent(getResourceString(R.string.event_name_purchase), valueMap, event);
    }


    @Override
    public void trackLiveEvent(AnalyticsEvent event) {
        // The live, homepage, banner-tap, page and exit-app handlers below hand off to
        // AnalyticsDispatcher in the same way.
        AnalyticsDispatcher.trackLiveEvent(this,event);
    }

    @Override
    public void trackHomepageEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackHomepageEvent(this,event);
    }

    @Override
    public void trackBannerTapEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackBannerTapEvent(this,event);
    }

    @Override
    public void trackGuideApp(AnalyticsEvent event) {
        Map<String, Object> valueMap = new HashMap<>(1);
        // appGuideType is sent as the content type without a fallback.
        valueMap.put("af_content_type", event.appGuideType);
        sendEvent(getResourceString(R.string.event_name_guide_app), valueMap, event);
    }

    @Override
    public void trackPageEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackPageEvent(this,event);
    }

    @Override
    public void trackExitAppEvent(AnalyticsEvent event) {
        AnalyticsDispatcher.trackExitAppEvent(this, event);
    }

    private String getMediaSource(AnalyticsEvent event) {
        // Replaces a null or empty media source with a fixed placeholder; used by the two
        // impression methods only.
        return TextUtils.isEmpty(event.mediaSource) ? "unknowmediasource" : event.mediaSource;
    }

    private String joinGoodsSn(List<GoodsItem> goodsItemList) {
        // Returns null for a null or empty list. Otherwise it gives the goods numbers joined by
        // commas: items "A" and "B" give "A,B".
        if (CollectionUtils.isEmpty(goodsItemList))
            return null;
        StringBuilder builder = new StringBuilder();
        for (GoodsItem goodsItem : goodsItemList) {
            builder.append(goodsItem.goodsSn + ",");
        }
        if (builder.length() > 0)
            return builder.substring(0, builder.toString().length() - 1);
        return "";
    }

    /**
     * Returns three comma-joined strings: goods numbers, prices, and ranks (mode 0) or quantities
     * (any other mode). Items (A, 1.5, rank 3) and (B, 2.0, rank 4) in mode 0 give ["A,B",
     * "1.5,2.0", "3,4"]. The result is null when the list is null or empty.
     */
    private String[] buildProductArrays(List<GoodsItem> goodsItemList, int quantity) {
        String[] productArrays = null;
        if (!CollectionUtils.isEmpty(goodsItemList)) {
            StringBuilder goodsSnBuilder = new StringBuilder();
            StringBuilder goodsPriceBuilder = new StringBuilder();
            StringBuilder goodsQuantityBuilder = new StringBuilder();
            for (GoodsItem goodsItem : goodsItemList) {
                goodsSnBuilder.append(goodsItem.goodsSn + ",");
                goodsPriceBuilder.append(goodsItem.price + ",");
                if (quantity == 0) {
                    goodsQuantityBuilder.append(goodsItem.rank + ",");
                } else {
                    goodsQuantityBuilder.append(goodsItem.quantity + ",");
                }
            }
            // Each substring drops the trailing comma added after the last item.
            productArrays = new String[]{goodsSnBuilder.substring(0, goodsSnBuilder.toString().length() - 1), goodsPriceBuilder.substring(0, goodsPriceBuilder.toString().length() - 1),
                    goodsQuantityBuilder.substring(0, goodsQuantityBuilder.toString().length() - 1)};
        }
        return productArrays;
    }

    /**
     * Every event path ends here. The shared fields are added after the caller's keys, so they
     * override any caller values under those keys. Any exception is caught and printed, so a
     * tracking failure does not reach the caller.
     */
    private void sendEvent(String eventName, Map<String, Object> valueMap, AnalyticsEvent event) {
        try {
            Application application = AnalyticsManager.getInstance().getApplication();
            // Lets callers pass null for events that have only the shared fields.
            if (valueMap == null) {
                valueMap = new HashMap<>();
            }
            // bts data is added only when the plan list is non-empty; otherwise af_bts is absent.
            addBtsData(valueMap, event.btsBundleList);
            valueMap.put("af_lang", event.lang);
            valueMap.put("af_country_code", event.countryCode);
            valueMap.put("af_user_type", event.userType);
            dispatchEvent(application, eventName, valueMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON object per plan, in list order, and stores the array under af_bts. A JSON
     * failure is printed, and the map keeps its earlier keys.
     */
    private void addBtsData(Map<String, Object> valueMap, List<PlanInfo> btsBundleList) {
        if (valueMap != null && !CollectionUtils.isEmpty(btsBundleList)) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (PlanInfo planInfo : btsBundleList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("af_bucket_id", planInfo.bucketid);
                    jsonObject.put("af_plan_id", planInfo.planid);
                    jsonObject.put("af_version_id", planInfo.versionid);
                    jsonObject.put("af_plancode", planInfo.plancode);
                    jsonObject.put("af_policy", planInfo.policy);
                    jsonArray.put(jsonObject);
                }
                valueMap.put("af_bts", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does not call the SDK. It only logs the event name and the map as JSON through the
     * configured options, and only when debug mode is on and options exist. Subclasses may
     * override it.
     */
    protected void sendToSdk(String eventName, Map<String, Object> event) {
        if (AnalyticsManager.getInstance().isDebug() && AnalyticsManager.getInstance().getOptions() != null) {
            try {
                AnalyticsManager.getInstance().getOptions().log(getSdkName(), eventName, BundleUtils.toJsonString(event));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used as the tag in debug logs; subclasses may override it.
     */
    protected String getSdkName() {
        return "appsflyer";
    }

    /**
     * The debug log runs before the enabled check, so events are logged in debug mode even when
     * sending to AppsFlyer is disabled.
     */
    protected void dispatchEvent(Context context, String eventName, Map<String, Object> valueMap) {
        sendToSdk(eventName, valueMap);
        if (AnalyticsManager.getInstance().isEnabled())
            AppsFlyerLib.getInstance().logEvent(context, eventName, valueMap);
    }

    /**
     * Resolves the event name through the application's resources. Callers evaluate it before
     * sendEvent's try block, so a failure here is not caught there.
     */
    private String getResourceString(int resId) {
        return AnalyticsManager.getInstance().getApplication().getResources().getString(resId);
    }
}
