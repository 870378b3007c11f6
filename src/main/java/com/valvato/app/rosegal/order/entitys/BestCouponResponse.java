package com.valvato.app.rosegal.order.entitys;

import com.valvato.app.rosegal.entitys.BaseBean;

import java.util.List;

/**
 * Payload of cart.get_best_deals: the best deal and every deal that the cart can take.
 */
public class BestCouponResponse extends BaseBean {

    public BestCoupon best_deals;
    public List<BestCoupon> list;

    /**
     * discount_type 1 is a coupon, 2 a coupon with promotions, 3 promotions only (python_tips).
     * selected is the sheet's own state.
     */
    public static class BestCoupon extends BaseBean {
        public int discount_type;
        public String title;
        public double coupon_save;
        public double total_original_price;
        public List<PythonTip> python_tips;
        public transient boolean selected;
    }

    public static class PythonTip extends BaseBean {
        public String tip;
        public double save;
    }
}
