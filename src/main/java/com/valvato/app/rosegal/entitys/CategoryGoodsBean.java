package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 分类商品列表（一页）
 */
public class CategoryGoodsBean extends RgBaseBean {

    private List<GoodsList> goods_list;

    public List<GoodsList> getGoods_list() {
        return goods_list;
    }

    /**
     * A goods row of the page: the same fields as a campaign page's goods.
     */
    public static class GoodsList extends SpecialTemplateGoodsBean.DataBean.GoodsListBean {
    }
}
