/*
 * Builds Google Analytics promotion data from CMS adverts and converts adverts into banner beans.
 * Both tracking methods share buildTrackingName, so an impression and a click on the same advert
 * report the same promotion name, which lets the two events be matched.
 */
package app.advert;

import android.content.Context;

import com.valvato.app.rosegal.cms.AdvertBean;
import com.valvato.app.rosegal.entitys.BannerBean;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.google.android.gms.analytics.ecommerce.Promotion;

public class AdvertTracker {

    public static void trackPromotion(String tag, AdvertBean advert, int pos) {
        String id=advert.getActionType();
        String adId=advert.getUrl();
        String name=tag+buildTrackingName(advert, true);
        // The position drops the name and appends the 1-based slot: tag "home", menu 1, component
        // 2, col 3, advertsId 4 and pos 0 give "home_1_2_3_4_1".
        String position=tag+buildTrackingName(advert,false)+"_"+(pos+1);
        Promotion promotion=new Promotion().setId(id).setName(name).setCreative(adId).setPosition(position);
        AnalyticsTracker.getInstance().addPromotionImpression(promotion);
    }


    public static void trackClick(Context context, String tag, AdvertBean advert, int labelResId) {
        String type = advert.getActionType();
        String trackName = tag + buildTrackingName(advert, true);
        String url = advert.getUrl();
        AnalyticsTracker.getInstance().trackPromotionClick(context,type, trackName, url, context.getString(labelResId));
    }
    public static String buildTrackingName(AdvertBean advert,boolean includeName){
        if (advert == null) {
            return "";
        }
        // With includeName false the name suffix is omitted, and a null advert yields "" instead
        // of throwing.
        return "_" + advert.getMenuId() + "_" + advert.getComponentId() + "_" + advert.getColId() + "_" + advert.getAdvertsId()+(includeName ? ("_"+advert.getName()) : "");
    }
    public static BannerBean toBannerBean(AdvertBean advert){
        BannerBean banner = new BannerBean();
        banner.setActionType(advert.getActionType());
        banner.setImage(advert.getImg());
        banner.setName(advert.getName());
        banner.setNodeType(advert.getNode_type());
        banner.setUrl(advert.getUrl());
        return banner;
    }
}
