/*
 * Price helper for goods lists, shared as one lazily created instance. It reads each item's
 * quantity and price through fields tagged with GoodsNumberTag and PriceTag, so it works on any
 * item type carrying those annotations. The per-item amounts pass through PriceFormatter with a
 * currency and rate before being summed. The same total feeds the intent that opens the
 * buying-goods screen, with the list itself handed over through DataCache. Separate methods join
 * tip strings from a JSON reply and decide, per page and price type, whether a struck-through
 * price view is shown.
 */
package app.price;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valvato.app.rosegal.ui.activitys.ShowBuyingGoodsActivity;
import com.valvato.app.rosegal.util.AnnotatedFieldFinder;
import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.DataCache;
import com.valvato.app.rosegal.util.PriceFormatter;

import com.valvato.app.rosegal.util.StringUtils;

import app.support.CollectionUtils;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.annotations.GoodsNumberTag;
import app.annotations.PriceTag;

/**
 * 价格辅助类
 */
public class GoodsPriceHelper<T> {
    /**
     * Double-checked locking: volatile makes a fully built instance visible to other threads
     * before the unlocked null check can see it. The instance is raw-typed, so T is unchecked at
     * call sites.
     */
    private static volatile GoodsPriceHelper instance;
    public static GoodsPriceHelper getInstance() {
        if (instance == null) {
            synchronized (GoodsPriceHelper.class) {
                if (instance == null) {
                    instance = new GoodsPriceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 计算总价
     */
    public BigDecimal calculateTotalPrice(List<T> list, String currency, double ratevalue, int is_google_wallet) {

        // A wallet flag of 1 replaces any passed rate with 1 before formatting.
        if (is_google_wallet == 1) {
            ratevalue = 1;
        }

        BigDecimal total = BigDecimal.ZERO;
        if (CollectionUtils.isNotEmpty(list)) {
            try {
                for (T product : list) {
                    Object ot_num = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(product, GoodsNumberTag.class);
                    Object ot_price = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(product, PriceTag.class);

                    // If either tagged field is missing, num stays 0, so the item adds zero to the
                    // total instead of failing.
                    int num = 0;
                    double price = 0;
                    if (ot_num != null && ot_price != null) {
                        num = Integer.parseInt(ot_num.toString());
                        price = Double.parseDouble(ot_price.toString());
                    }
                    BigDecimal bigDecimal = PriceFormatter.roundAmountGrouped(currency, ratevalue, price);
                    // Worked case: quantity 3 and price 9.99 at rate 1 give the rounded per-unit
                    // amount from PriceFormatter times 3. The int quantity is converted exactly.
                    bigDecimal = bigDecimal.multiply(new BigDecimal(num));
                    total = total.add(bigDecimal);
                }
            } catch (Exception e) {
                // A single unparsable value, such as a quantity of "2.0", aborts the whole total
                // instead of skipping that item.
                throw new IllegalArgumentException("Cart item has an unreadable quantity or price", e);
            }
        }

        return total;
    }

    /**
     * Returns null for a null input, an empty string when there are no tips, or the tips joined
     * with " | ". For example, ["a","b","c"] gives "a | b | c".
     */
    public String buildTipsText(JSONObject jo) {
        if (jo == null) return null;
        String tipStr = "";
        try {
            if (jo.has("python_data")) {
                JSONObject pythonData = jo.optJSONObject("python_data");
                if (pythonData != null && pythonData.has("tips")) {
                    JSONArray tips = pythonData.optJSONArray("tips");
                    if (tips != null && tips.length() > 0) {
                        for (int i = 0; i < tips.length(); i++) {
                            tipStr += tips.optString(i);
                            if (i != tips.length() - 1) {
                                tipStr += " | ";
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return tipStr;
    }

    public int totalQuantity(List<T> list) {
        int total = 0;
        if (CollectionUtils.isNotEmpty(list)) {
            for (T product : list) {
                Object ot_num = AnnotatedFieldFinder.getInstance().getAnnotatedFieldValue(product, GoodsNumberTag.class);
                // Items without a tagged quantity are skipped. A non-integer quantity throws
                // NumberFormatException uncaught, unlike calculateTotalPrice, which wraps it.
                if (ot_num != null) {
                    total += Integer.parseInt(ot_num.toString());
                }
            }
        }
        return total;
    }

    /**
     * The list goes through DataCache under "goods_list" before the activity starts, while the
     * intent carries only the total, currency, rate and the wallet flag as "source".
     */
    public void showBuyingGoodsPage(Context context, List<T> list, String currency, double ratevalue, int is_google_wallet) {

        // 设置数据
        DataCache.getInstance().putCache("goods_list", list);

        // 展示购买商品页面
        Intent intent = new Intent(context, ShowBuyingGoodsActivity.class);
        // The BigDecimal total is narrowed to double for the extra, so very large or very precise
        // totals may lose digits.
        double totalPrice = getInstance().calculateTotalPrice(list, currency, ratevalue, is_google_wallet).doubleValue();
        intent.putExtra("total_price", totalPrice);
        intent.putExtra("currency", currency);
        intent.putExtra("ratevalue", ratevalue);
        intent.putExtra("source", is_google_wallet);
        context.startActivity(intent);
    }

    /**
     * Comparing from the literal makes a null price_type return false, and the match ignores case.
     */
    public boolean isAppOnlyPrice(String price_type) {
        return "app_only_price".equalsIgnoreCase(price_type);
    }

    public boolean isUserExclusivePrice(String price_type) {
        return "user_exclusive_price".equalsIgnoreCase(price_type);
    }

    public boolean isShopPrice(String price_type) {
        return "shop_price".equalsIgnoreCase(price_type);
    }

    public boolean isPromotePrice(String price_type) {
        return "promote_price".equalsIgnoreCase(price_type);
    }

    /**
     * 绑定价格, 并按页面和价格类型设置显示状态
     */
    public boolean bindPriceVisibility(String pageSign, TextView priceView, double price, String price_type, boolean hasAdditionalInfo) {

        // Returns early without touching the view, so a non-positive price or blank pageSign
        // leaves its visibility unchanged.
        if (priceView == null || price <= 0 || StringUtils.isBlank(pageSign)) {
            return false;
        }

        boolean show = false;
        // Any page sign not listed keeps show false, so the view is hidden.
        switch (pageSign) {
            case "gift_detail":
                show = true;
                break;

            case "gift_list":
                show = true;
                break;

            // 免运费商品列表
            case "free_shipping_list":

            // 收藏列表
            case "wishlist_list":
                // A user-exclusive price counts only on the cart, detail and add-pop pages. For
                // example, "user_exclusive_price" with no extra info is hidden on search_list but
                // shown on goods_detail.
                show = isAppOnlyPrice(price_type) || isPromotePrice(price_type) || hasAdditionalInfo;
                break;

            // 搜索列表
            case "search_list":
            // 相似列表
            case "similar_list":
            // 分类列表
            case "category_list":
            // wishlist 推荐列表
            case "wishlist_recommend":
                show = isAppOnlyPrice(price_type) || isPromotePrice(price_type) || hasAdditionalInfo;
                break;

            case "shopping_cart":
            case "goods_detail":
            case "goods_add_pop":
                show = isUserExclusivePrice(price_type) || isAppOnlyPrice(price_type) || isPromotePrice(price_type) || hasAdditionalInfo;
                break;
        }

        // Text is set even when the view is then hidden, so it is ready if visibility changes
        // later.
        CommonUtils.setStrikethroughPrice(priceView, CommonUtils.formatPrice(price));
        priceView.setVisibility(show ? View.VISIBLE : View.GONE);

        return show;
    }
}
