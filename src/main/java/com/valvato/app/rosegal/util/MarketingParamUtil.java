/*
 * Stores marketing attribution values from a parameter map into the "group_marketing" cache group.
 * It clears the group before writing, so each report replaces the one before it.
 * reportMarketingParams reads known keys, turns missing values into empty strings, and writes each
 * related set only when at least one value in that set is present. reportLinkId replaces the whole
 * group with a single link id. Every write goes through trackMarketingParam with the shared
 * expiry.
 */
package com.valvato.app.rosegal.util;

import android.text.TextUtils;

import java.util.Map;

import cache.CacheManager;

public class MarketingParamUtil {

    // 营销参数缓存有效期（秒）
    public static int expireSeconds = 60 * 60 * 24 * 30;

    public static boolean isEmpty(String value){
        return TextUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value){
        return !isEmpty(value);
    }

    public static <T> void reportMarketingParams(boolean isResume, Map<String,T> params){
        // Clearing first means keys that are absent from this map do not survive from an earlier
        // report.
        CacheManager.clearGroup("group_marketing");
        if (isResume){
            // af_dp is written only on resume; a null entry is stored as "".
            MarketingParamUtil.trackMarketingParam("af_dp",params.get("af_dp") == null ? "":params.get("af_dp").toString());
        }
        String media_source = params.get("media_source") == null ? "":params.get("media_source").toString();
        String campaign = params.get("campaign")== null ? "":params.get("campaign").toString();
        String wjLinkId = params.get("af_sub1") == null ? "":params.get("af_sub1").toString();
        // The three keys are written together, empty ones included, once any one is non-empty;
        // e.g. only campaign "x" still stores "" for wj_linkid and media_source.
        if (isNotEmpty(media_source) || isNotEmpty(campaign) || isNotEmpty(wjLinkId)){
            MarketingParamUtil.trackMarketingParam("wj_linkid",wjLinkId);
            MarketingParamUtil.trackMarketingParam("media_source",media_source);
            MarketingParamUtil.trackMarketingParam("campagin",campaign);
        }

        String afSub3 = params.get("af_sub3") == null ? "" : params.get("af_sub3").toString();
        String utmCampaignTerm = params.get("af_sub4") == null ? "" : params.get("af_sub4").toString();
        String utmMediumTerm =  params.get("af_sub5") == null ? "" : params.get("af_sub5").toString();
        String affPostbackId =  params.get("postback_id") == null ? "" : params.get("postback_id").toString();
        String affMssId =  params.get("aff_mss_info") == null ? "" : params.get("aff_mss_info").toString();
        if (isNotEmpty(afSub3) || isNotEmpty(utmCampaignTerm) || isNotEmpty(utmMediumTerm) || isNotEmpty(affPostbackId) || isNotEmpty(affMssId)){
            if (isNotEmpty(afSub3)) {
                // Writing the same key again replaces the media_source stored above, so a
                // non-empty af_sub3 wins.
                MarketingParamUtil.trackMarketingParam("media_source",afSub3);
            }
            MarketingParamUtil.trackMarketingParam("utm_campagin",utmCampaignTerm);
            MarketingParamUtil.trackMarketingParam("aff_utm_medium",utmMediumTerm);
            MarketingParamUtil.trackMarketingParam("aff_postback_id",affPostbackId);
            MarketingParamUtil.trackMarketingParam("aff_mss_info",affMssId);
        }
    }

    // 写入营销分组缓存
    private static void trackMarketingParam(String key , Object value){
        // expireSeconds is read at each call, not fixed when the class loads.
        CacheManager.put("group_marketing",key,expireSeconds, value);
    }

    public static void reportLinkId(String linkId){
        // A null or empty id leaves the cache untouched; a real id clears the group so only
        // wj_linkid remains.
        if (isEmpty(linkId))
            return;
        CacheManager.clearGroup("group_marketing");
        MarketingParamUtil.trackMarketingParam("wj_linkid",linkId);
    }
}
