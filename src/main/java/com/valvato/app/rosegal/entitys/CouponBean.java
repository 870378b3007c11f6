/*
 * Holds one coupon as the server sends it, with status, raw and formatted create and expiry times,
 * usage texts and a validity flag with its error message. The static reader parses a JSON array
 * element by element with the shared Gson instance.
 */
package com.valvato.app.rosegal.entitys;

import com.fz.gson.GsonProvider;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券：code、状态（coupon_status：1 可用，2 已用，其它过期）、有效期、使用说明和提示
 */
public class CouponBean {
    private String code;
    private String title;
    private int coupon_status;
    private String create_time;
    private String exp_time;
    private String format_create_time;
    private String format_exp_time;
    private String tips;
    private String match_tip;
    private String use_tips;
    private String is_free_post;
    private List<String> tip_ext_list;
    private int is_valid;
    private String error_msg;

    /**
     * Reads each element of the array as a coupon; a null array gives an empty list. available
     * marks the coupons as usable (status 1) when the server sends no status.
     */
    public static List<CouponBean> arrayCouponBeanFromData(JSONArray array, boolean available) {
        List<CouponBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optString turns each element back into text for Gson. A JSON null element becomes
            // the text "null", which fromJson reads as null, so the check below skips it.
            CouponBean bean = GsonProvider.getGson().fromJson(array.optString(i), CouponBean.class);
            if (bean != null) {
                // A missing coupon_status reads as the int default 0. With available true such a
                // coupon becomes 1; a status the server did send, such as 2, is kept.
                if (available && bean.coupon_status == 0) {
                    bean.coupon_status = 1;
                }
                list.add(bean);
            }
        }
        return list;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getExp_time() {
        return exp_time;
    }

    public String getFormat_create_time() {
        return format_create_time;
    }

    public String getFormat_exp_time() {
        return format_exp_time;
    }

    public String getTips() {
        return tips;
    }

    public String getMatch_tip() {
        return match_tip;
    }

    public String getUse_tips() {
        return use_tips;
    }

    public String getIs_free_post() {
        return is_free_post;
    }

    public List<String> getTip_ext_list() {
        return tip_ext_list;
    }

    public int getIs_valid() {
        return is_valid;
    }

    public String getError_msg() {
        return error_msg;
    }
}
