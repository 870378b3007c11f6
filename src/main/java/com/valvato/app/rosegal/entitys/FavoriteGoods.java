/*
 * Built by hand from an org.json object. Each field uses an opt call, so a missing key gives an
 * empty string, 0 or the stated default instead of throwing. The optional sec_kill block is parsed
 * with fastjson into a RushBuyBean, and its countdown instants are computed at once, relative to
 * construction time.
 */
package com.valvato.app.rosegal.entitys;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * One goods of the wishlist (get_myFavorites_service), read from its JSON object; the selection
 * flag is kept for the edit mode of the list.
 */
public class FavoriteGoods {
    private String goodsId;
    private String goodsTitle;
    private String catName;
    private String goods_sn;
    private String goods_img;
    private double shopPrice;
    private double marketPrice;
    private int is_on_sale;
    private int goodsNumber;
    private String python_tips;
    private int is_new_goods;
    private String price_label;
    private String reducePrice;
    private int isPromote;
    private int is_custom_goods;
    private RushBuyBean rushBuyBean;
    /**
     * Not read from JSON; it starts false and changes only through setIsSelected.
     */
    private boolean isSelected;

    public FavoriteGoods(JSONObject jsonObject) {
        // A null object leaves every field at its Java default: null strings, zero numbers,
        // is_on_sale 0 and no rush buy.
        if (jsonObject == null) {
            return;
        }
        goodsId = jsonObject.optString("goods_id");
        goodsTitle = jsonObject.optString("goods_title");
        catName = jsonObject.optString("cat_name");
        goods_sn = jsonObject.optString("goods_sn");
        goods_img = jsonObject.optString("goods_img");
        // optDouble also converts numeric strings, so "12.5" gives 12.5; anything else falls back
        // to 0.
        shopPrice = jsonObject.optDouble("shop_price", 0d);
        marketPrice = jsonObject.optDouble("market_price", 0d);
        // A missing is_on_sale counts as 1, unlike the other ints, which default to 0.
        is_on_sale = jsonObject.optInt("is_on_sale", 1);
        goodsNumber = jsonObject.optInt("goods_number");
        python_tips = jsonObject.optString("python_tips");
        is_new_goods = jsonObject.optInt("is_new_goods");
        price_label = jsonObject.optString("price_label");
        reducePrice = jsonObject.optString("reduce_price");
        isPromote = jsonObject.optInt("is_promote");
        is_custom_goods = jsonObject.optInt("is_custom_goods");
        // Checking has() keeps rushBuyBean null when the key is absent.
        if (jsonObject.has("sec_kill")) {
            try {
                // optString hands the nested object's JSON text to fastjson. A parse failure is
                // caught and leaves rushBuyBean null, because the assignment never happens.
                rushBuyBean = JSON.parseObject(jsonObject.optString("sec_kill"), RushBuyBean.class);
                if (rushBuyBean != null) {
                    // Done here because the server sends relative seconds; the countdown is
                    // anchored to elapsedRealtime at the moment of construction.
                    rushBuyBean.calcRushBuyTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getCatName() {
        return catName;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public int getIs_on_sale() {
        return is_on_sale;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public String getPython_tips() {
        return python_tips;
    }

    public int getIs_new_goods() {
        return is_new_goods;
    }

    public String getPrice_label() {
        return price_label;
    }

    public String getReducePrice() {
        return reducePrice;
    }

    public int getIsPromote() {
        return isPromote;
    }

    public int getIs_custom_goods() {
        return is_custom_goods;
    }

    public RushBuyBean getRushBuyBean() {
        return rushBuyBean;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
