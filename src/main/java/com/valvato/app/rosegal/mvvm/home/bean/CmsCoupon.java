package com.valvato.app.rosegal.mvvm.home.bean;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * One coupon of a CMS coupon component: what it gives, which goods it covers, how much of its
 * stock is left and whether the user has it (obtained_status 2 is sold out).
 */
public class CmsCoupon extends BaseBean {

    private String coupon_id;
    private String coupon_tips;
    private String cat_tips;
    private int left_rate;
    private int left_num;
    private int max_count;
    private int obtained_status;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_tips() {
        return coupon_tips;
    }

    public String getCat_tips() {
        return cat_tips;
    }

    public int getLeft_rate() {
        return left_rate;
    }

    public void setLeft_rate(int left_rate) {
        this.left_rate = left_rate;
    }

    public int getLeft_num() {
        return left_num;
    }

    public void setLeft_num(int left_num) {
        this.left_num = left_num;
    }

    public int getMax_count() {
        return max_count;
    }

    public int getObtained_status() {
        return obtained_status;
    }

    public void setObtained_status(int obtained_status) {
        this.obtained_status = obtained_status;
    }
}
