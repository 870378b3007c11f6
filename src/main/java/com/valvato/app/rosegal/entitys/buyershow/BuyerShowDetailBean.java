package com.valvato.app.rosegal.entitys.buyershow;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A buyer show as the "my style" lists return it.
 */
public class BuyerShowDetailBean extends BuyerShowBean {

    public BuyerShowDetailBean() {
    }

    public BuyerShowDetailBean(BuyerShowBean other) {
        super(other);
    }

    protected BuyerShowDetailBean(Parcel in) {
        super(in);
    }

    /**
     * Parses the "data" array of a list response; null when it cannot be parsed.
     */
    public static List<BuyerShowDetailBean> arrayBuyerShowDetailBeanFromDataNew(String data) {
        try {
            return JSON.parseArray(data, BuyerShowDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
