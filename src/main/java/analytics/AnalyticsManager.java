package analytics;

import android.content.Context;

import com.google.android.gms.analytics.ecommerce.Product;
import com.valvato.app.rosegal.googleanalytics.AnalyticsTracker;
import com.valvato.app.rosegal.order.entitys.RelatedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics of the buyer-show detail and its related goods: each call is passed
 * to the app's Google Analytics tracker as a screen, event, product click or impressions.
 */
public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void logReviewView(Context context, String reviewId) {
        AnalyticsTracker.getInstance().trackEvent(context, "BuyerShow", "review_view", reviewId);
    }

    public void logScreenView(Context context, String screenName) {
        AnalyticsTracker.getInstance().trackScreen(context, screenName, null);
    }

    public void logProductClick(Context context, String screenName, int position, String goodsId, String goodsTitle, String category) {
        Product product = new Product().setId(goodsId).setName(goodsTitle).setCategory(category).setPosition(position + 1);
        AnalyticsTracker.getInstance().trackProductClick(context, screenName, product);
    }

    public void logProductImpressions(Context context, String screenName, List<RelatedItem> items) {
        List<Product> products = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            RelatedItem item = items.get(i);
            products.add(new Product().setId(item.getGoods_id()).setName(item.getGoods_title()).setCategory(item.getCat_name()).setPosition(i + 1));
        }
        AnalyticsTracker.getInstance().trackProductImpressions(context, screenName, products);
    }

    /**
     * Reports related goods shown (clicked false) or clicked (true) under the source tag.
     */
    public void logRecommendEvent(boolean clicked, List<RelatedItem> items, String source) {
        for (RelatedItem item : items) {
            AnalyticsTracker.getInstance().trackEvent(source, clicked ? "click" : "impression", item.getGoods_id(), 1);
        }
    }
}
