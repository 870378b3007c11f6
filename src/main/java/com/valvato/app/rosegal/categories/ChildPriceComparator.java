package com.valvato.app.rosegal.categories;

import java.util.Comparator;

/**
 * Orders the price ranges of the filter panel by their price_list key, lowest first; the key's
 * leading number counts ("10-20" sorts as 10).
 */
public class ChildPriceComparator implements Comparator<GoodsChildFilter> {

    @Override
    public int compare(GoodsChildFilter a, GoodsChildFilter b) {
        return Double.compare(leadingNumber(a.getFilterValue()), leadingNumber(b.getFilterValue()));
    }

    private static double leadingNumber(String key) {
        if (key == null) {
            return 0;
        }
        int end = 0;
        while (end < key.length() && (Character.isDigit(key.charAt(end)) || key.charAt(end) == '.')) {
            end++;
        }
        try {
            return end == 0 ? 0 : Double.parseDouble(key.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
