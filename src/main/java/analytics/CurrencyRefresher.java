/*
 * Page and goods tracking of the goods detail, category list, search and home screens (views,
 * clicks, exposures, filters, A/B plans). Analytics services are not rebuilt: this facade takes every
 * call the screens make and reports nothing.
 */
package analytics;

import java.util.List;
import java.util.Map;

/**
 * Final with a private constructor: used only through its static methods.
 */
public final class CurrencyRefresher {

    private CurrencyRefresher() {
    }

    public static void trackCartOpen(String pageName) {
    }

    /**
     * goodsDetail is typed Object and is neither cast nor read, so any value, null included, is
     * accepted; rank and skuChanged are taken with no range check.
     */
    public static void trackGoodsDetailView(String mediaSource, Object goodsDetail, String catPath, String sort, int rank, int skuChanged, boolean quickAddCart, boolean saleOut, String discountText) {
    }

    public static void trackAddToCart(String mediaSource, Object goodsDetail, String catPath, String sort, int rank, int skuChanged, int quantity) {
    }

    public static void trackWishlist(boolean liked, String mediaSource, Object goodsDetail, String catPath, String sort, int rank, int skuChanged) {
    }

    public static void trackNotifyClick(String mediaSource, Object goodsDetail, String catPath, String sort, int rank, int skuChanged) {
    }

    /**
     * goods is not read, so null is accepted.
     */
    public static void trackRecommendClick(String listName, String listRemark, Object goods) {
    }

    /**
     * The goods list is not iterated, so an empty or null list is accepted.
     */
    public static void trackRecommendImpression(String listName, String listRemark, List<?> goods) {
    }

    public static void trackClaimCouponsOpen() {
    }

    public static void trackGoodsLeave(String goodsSn) {
    }

    public static void trackShare(String channel, String goodsSn) {
    }

    /**
     * response is not inspected, whatever its type.
     */
    public static void trackBts(int btsId, Object response) {
    }

    public static void trackBuyNow(String goodsSn, boolean quickPay, String pageName) {
    }

    public static void trackCategoryGoodsClick(String pageKey, String styleId, String catName, String sort, int position) {
    }

    public static void trackKeywordSelect(String keyword, String pageKey) {
    }

    /**
     * Nothing is stored, so the later goods click and exposure calls, which take filterParams as
     * their own argument, get nothing saved from here.
     */
    public static void saveFilterParams(String pageKey, String filterParams) {
    }

    /**
     * The filters map is neither read nor kept, so the caller may change it afterwards.
     */
    public static void trackListPage(String pageKey, String sort, Map<String, String> filters, String categoryId, String categoryName) {
    }

    public static void trackGoodsClick(String pageKey, String pageName, Object goods, String filterParams, String sort, int position) {
    }

    /**
     * position and the goods list are not checked, so any values pass.
     */
    public static void trackGoodsExposure(String pageKey, String pageName, List<?> goods, String filterParams, String sort, int position) {
    }

    public static void trackCartEntry(String pageName) {
    }

    /**
     * Does no work, so it may be called at any point in a page's life.
     */
    public static void refresh(String pageName) {
    }

    public static void logGoodsClick(String pageFrom, String pageName, Object goods) {
    }

    public static void logGoodsExposure(String pageFrom, String pageName, List<?> goods) {
    }
}
