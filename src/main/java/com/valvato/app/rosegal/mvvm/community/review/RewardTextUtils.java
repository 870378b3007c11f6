package com.valvato.app.rosegal.mvvm.community.review;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Text of a review reward: the names of the coupons it gives, joined by " + " (blank names are
 * left out).
 */
public class RewardTextUtils {

    public static String joinCouponNames(List<String> couponNames) {
        List<String> names = new ArrayList<>();
        if (couponNames != null) {
            for (String name : couponNames) {
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }
            }
        }
        return TextUtils.join(" + ", names);
    }
}
