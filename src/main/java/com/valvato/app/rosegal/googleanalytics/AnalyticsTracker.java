/*
 * Google Analytics reporting of the app (screens, events, timings, ecommerce impressions, clicks and
 * promotions). Analytics services are not rebuilt: this facade takes every call the screens make and
 * reports nothing, so the screens run without a Google Analytics backend.
 */
package com.valvato.app.rosegal.googleanalytics;

import android.content.Context;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.List;

/**
 * Each method is void with an empty body, so no argument is read and null arguments cause no
 * error.
 */
public class AnalyticsTracker {

    /**
     * Volatile, so a thread that sees a non-null instance under double-checked locking also sees
     * it fully constructed.
     */
    private static volatile AnalyticsTracker instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AnalyticsTracker() {
    }

    /**
     * Both trackScreen overloads, trackScreenView and sendScreenView take screen data and return
     * without effect.
     */
    public void trackScreen(Context context, String screenName, String campaignUrl) {
    }

    public void trackScreen(Context context, String category, String action, String label, String screenName) {
    }

    public void trackScreenView(Context context, String screenName, String campaignUrl) {
    }

    public void sendScreenView(Context context, String screenName, String campaignUrl) {
    }

    /**
     * Event calls have no effect, with or without a context or a numeric value.
     */
    public void trackEvent(Context context, String category, String action, String label) {
    }

    public void trackEvent(String category, String action, String label, long value) {
    }

    public void sendEvent(Context context, String category, String action, String label) {
    }

    public void sendScreenEvent(Context context, String category, String action, String label, String screenName) {
    }

    /**
     * Impression calls taking category, action and label have no effect, with or without a screen
     * name.
     */
    public void trackImpression(Context context, String category, String action, String label) {
    }

    public void trackImpressionWithTitle(Context context, String category, String action, String label, String screenName) {
    }

    /**
     * Timing values are ignored, and both overloads return at once.
     */
    public void trackTiming(String category, String variable, long value) {
    }

    public void trackTiming(String category, String variable, String label, long value) {
    }

    /**
     * Consent flags are not stored, so later calls behave the same whichever flags were passed.
     */
    public void updateConsent(Context context, boolean analyticsGranted, boolean adsGranted) {
    }

    /**
     * The four product-impression methods take the same arguments and all do nothing; the list is
     * never iterated, so null and empty lists behave like full ones.
     */
    public void trackProductImpressions(Context context, String screenName, List<Product> products) {
    }

    public void sendProductImpressions(Context context, String screenName, List<Product> products) {
    }

    public void sendImpressions(Context context, String screenName, List<Product> products) {
    }

    public void trackImpressions(Context context, String screenName, List<Product> products) {
    }

    /**
     * Product click, detail, view, add-to-cart and action calls read no Product fields.
     */
    public void trackProductClick(Context context, String screenName, Product product) {
    }

    public void sendProductClick(Context context, String screenName, Product product) {
    }

    public void trackClick(Context context, String screenName, Product product) {
    }

    public void trackProductDetail(Context context, String screenName, Product product) {
    }

    public void trackProductDetail(Context context, String screenName, String campaignUrl, Product product) {
    }

    public void trackProductView(Context context, String screenName, String campaignUrl, Product product) {
    }

    public void trackProductScreen(Context context, String screenName, String campaignUrl, Product product) {
    }

    public void trackAddToCart(Context context, String screenName, Product product) {
    }

    public void sendProductAction(Context context, String action, Product product) {
    }

    /**
     * Checkout and transaction calls leave the given ProductAction unread.
     */
    public void sendCheckoutStep(Context context, String screenName, List<Product> products, ProductAction productAction) {
    }

    public void sendTransaction(Context context, String screenName, List<Product> products, ProductAction productAction) {
    }

    /**
     * Single-promotion calls keep no list, so an add followed by a send reports nothing, and
     * nothing builds up between calls.
     */
    public void addPromotion(Promotion promotion) {
    }

    public void addPromotionImpression(Promotion promotion) {
    }

    public void sendPromotion(Promotion promotion) {
    }

    public void trackPromotion(Promotion promotion) {
    }

    public void trackPromotionClick(Promotion promotion) {
    }

    public void trackPromotionImpression(Promotion promotion) {
    }

    /**
     * The list-of-promotions variants ignore both the list and the screen name.
     */
    public void addPromotions(Context context, String screenName, List<Promotion> promotions) {
    }

    public void sendPromotions(Context context, String screenName, List<Promotion> promotions) {
    }

    public void sendScreenWithPromotion(Context context, String screenName, List<Promotion> promotions) {
    }

    public void trackPromotionImpressions(Context context, String screenName, List<Promotion> promotions) {
    }

    public void trackPromotionView(Context context, String screenName, List<Promotion> promotions) {
    }

    /**
     * Promotion and banner calls that take action type, name and URL strings have no effect.
     */
    public void trackPromotion(Context context, String actionType, String name, String url, String screenName) {
    }

    public void trackPromotionClick(Context context, String actionType, String name, String url, String screenName) {
    }

    public void trackBanner(Context context, String actionType, String name, String url, String screenName) {
    }

    public void trackBannerImpression(Context context, String actionType, String name, String url, String screenName) {
    }

    /**
     * The static forms need no getInstance call; goods arrive as an Object or a wildcard list and
     * are never cast.
     */
    public static void trackGoodsClick(Context context, Object goods, int page, String screenName) {
    }

    public static void trackProductClick(Context context, Object goods, int page, String screenName) {
    }

    public static void trackGoodsImpressions(Context context, List<?> goods, String screenName, int page) {
    }

    public static void trackGoodsList(Context context, List<?> goods, String screenName, int page) {
    }

    /**
     * The cart, empty-result and search-show calls are static and empty like the rest.
     */
    public static void trackCartClick(String screenName) {
    }

    public static void trackEmptyResult(String entry, String keyword) {
    }

    public static void trackSearchShow(String pageFrom, String searchSource, String keyword) {
    }
}
