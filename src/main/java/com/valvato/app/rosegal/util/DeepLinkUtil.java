package com.valvato.app.rosegal.util;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.support.NumberUtils;
import com.valvato.app.rosegal.entitys.BannerBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeepLinkUtil {
    public static String buildDefaultLink() {
        return buildLink(16, null, null);
    }

    /**
     * 买家秀分享链接
     */
    public static String getShareDeepLink(String url) {
        return buildLink(27, url, null);
    }

    private static String buildLink(int actionType, String url, String name) {
        if (actionType < 0) {
            return null;
        }
        // When af_switch is 1 the link is returned as built. Otherwise the whole string, including
        // "://", "?" and "&", is URL-encoded as a single value.
        boolean isAF = GroupSettings.getValue("group_setting", "af_switch", 0) == 1;
        try {
            String link = "rosegal://action?actiontype=" + actionType;
            if (StringUtils.isNotEmpty(url)) {
                // The url is appended as given; only buildEncodedNamedLink encodes it first,
                // through encodeIfNeeded.
                link += "&" + "url=" + url;
            }
            if (StringUtils.isNotEmpty(name)) {
                // Example: buildNamedLink("a", "b c") yields
                // "...actiontype=3&url=a&name=b+c&source=deeplink", because URLEncoder turns a
                // space into "+".
                link += "&" + "name=" + encodeIfNeeded(name);
            }
            link += "&" + "source=deeplink";
            if (!isAF) {
                link = URLEncoder.encode(link, "UTF-8");
            }
            return link;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建deeplink，带url和name
     */
    public static String buildNamedLink(String url, String name) {
        return buildLink(3, url, name);
    }

    /**
     * 构建deeplink，url先经过编码
     */
    public static String buildEncodedNamedLink(String url, String name) {
        return buildLink(5, encodeIfNeeded(url), name);
    }

    private static String encodeIfNeeded(String text) {
        // Null, empty or whitespace-only text is returned unchanged, because isNotEmpty trims
        // before checking the length.
        if (StringUtils.isNotEmpty(text)) {
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    public static void openUri(final FragmentActivity context, final Uri uri, Uri trackerParamUri) {
        // Only a URI whose host is "action" goes to DeepLinkHelper; every other URI, including a
        // null one, goes to DeepLinkRouter.
        if (uri != null && "action".equals(uri.getHost())) {
            DeepLinkHelper.handleDeepLink(context, uri, trackerParamUri);
        } else {
            DeepLinkRouter.handleDeepLink(context, uri, trackerParamUri);
        }
    }

    public static void openUrl(FragmentActivity context, String url, Uri trackerParamUri) {
        // A null or empty url does nothing. Otherwise it is parsed and routed exactly as in
        // openUri.
        if (url == null || url.isEmpty()) {
            return;
        }
        Uri deepLink = Uri.parse(url);
        openUri(context, deepLink, trackerParamUri);
    }

    public static void openBanner(FragmentActivity context, String bannerId, int position, BannerBean bannerBean) {
        // A null banner or a non-numeric action type goes to DeepLinkRouter.handleBanner; a
        // numeric action type goes to DeepLinkHelper.handleBannerClick.
        if (bannerBean == null || !NumberUtils.isNumeric(bannerBean.getActionType())) {
            DeepLinkRouter.handleBanner(context, bannerId, position, bannerBean);
        } else {
            DeepLinkHelper.handleBannerClick(context, bannerId, position, bannerBean);
        }
    }

    public static void openBannerAction(FragmentActivity context, BannerBean bannerBean) {
        if (bannerBean != null) {
            DeepLinkRouter.handleActionIfPresent(context, bannerBean.getActionType(), bannerBean.getName(), bannerBean.getUrl(), bannerBean.getNodeType());
        }
    }
}
