package com.valvato.app.rosegal.buyershow;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * A bought goods that the user has not reviewed yet, as the unreviewed list gives it.
 */
public class BeanNoReviewd extends BaseBean {

    private String goods_id;
    private String goods_img;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_img() {
        return goods_img;
    }
}
