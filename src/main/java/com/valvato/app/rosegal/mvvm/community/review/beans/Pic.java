package com.valvato.app.rosegal.mvvm.community.review.beans;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * One picture of a review, in its large and small sizes.
 */
public class Pic extends BaseBean {
    private String big_img;
    private String small_img;

    public Pic(String big_img, String small_img) {
        this.big_img = big_img;
        this.small_img = small_img;
    }

    public String getBig_img() {
        return big_img;
    }

    public String getSmall_img() {
        return small_img;
    }
}
