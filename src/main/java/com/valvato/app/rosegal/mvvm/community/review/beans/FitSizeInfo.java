/*
 * Six int values fixed by the constructor and read back through getters. ReviewItemLayout shows
 * the fit line only when getIs_save() returns 1, passing height, bust, waist and hips in that
 * order.
 */
package com.valvato.app.rosegal.mvvm.community.review.beans;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * The reviewer's body sizes and how the item fit (overall_fit), when the reviewer saved them
 * (is_save 1).
 */
public class FitSizeInfo extends BaseBean {
    private int is_save;
    private int overall_fit;
    private int height;
    private int waist;
    private int hips;
    private int bust;

    /**
     * Argument order is is_save, overall_fit, height, waist, hips, bust; all are int, so a swap
     * still compiles.
     */
    public FitSizeInfo(int is_save, int overall_fit, int height, int waist, int hips, int bust) {
        this.is_save = is_save;
        this.overall_fit = overall_fit;
        this.height = height;
        this.waist = waist;
        this.hips = hips;
        this.bust = bust;
    }

    public int getIs_save() {
        return is_save;
    }

    public int getOverall_fit() {
        return overall_fit;
    }

    public int getHeight() {
        return height;
    }

    public int getWaist() {
        return waist;
    }

    public int getHips() {
        return hips;
    }

    public int getBust() {
        return bust;
    }
}
