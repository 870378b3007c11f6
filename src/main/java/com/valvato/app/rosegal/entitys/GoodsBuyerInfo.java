/*
 * Holds two public lists, buy_list and view_list, whose entries each carry only a display name.
 */
package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 商品最近的购买与浏览用户，用于详情页滚动提示
 */
public class GoodsBuyerInfo {

    public List<GoodsBuyer> buy_list;
    public List<GoodsBuyer> view_list;

    public static class GoodsBuyer {
        public String name;
    }
}
