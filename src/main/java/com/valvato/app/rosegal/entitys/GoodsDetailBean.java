/*
 * Holds the product detail response as public fields named after the JSON keys. The four Gson
 * @SerializedName fields map snake_case keys to camelCase names and keep the related goods lists
 * as raw JSON strings, and python_data and sec_kill are raw strings too. Inner classes hold the
 * atmos, suit_stylist, spider_coupon and size_over_all blocks. isSuitGoods derives the suit flag
 * from two fields.
 */
package com.valvato.app.rosegal.entitys;

import com.valvato.app.rosegal.mvvm.goods.bean.GoodsTopic;
import com.valvato.app.rosegal.mvvm.goods.bean.GoodsVideo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.annotations.CatNameTag;
import app.annotations.GoodsIdTag;
import app.annotations.ListGoodsImgTag;
import app.annotations.ListIsBfTag;
import app.annotations.MarketPriceTag;
import app.annotations.PriceLabelTag;
import app.annotations.PythonTipsTag;
import app.annotations.GoodsNumberTag;
import app.annotations.PriceTag;
import app.annotations.GoodsSnTag;
import app.annotations.GoodsNameTag;

public class GoodsDetailBean extends BaseBean{

    /**
     * The tag annotations here match those on the corresponding GoodsBean fields, even where names
     * and types differ.
     */
    @GoodsIdTag
    public String goods_id;
    @GoodsSnTag
    public String goods_sn;
    @GoodsNameTag
    public String goods_title;
    public String goods_number_tip;
    @PriceTag
    public double shop_price;
    @MarketPriceTag
    public double market_price;
    public int is_on_sale;
    @GoodsNumberTag
    public int goods_number;
    public double new_user_coupon_price;
    public int is_promote;
    public List<GoodsPicture> pictures;
    public List<GoodsTopic> topic;
    public String model_arr;
    public int is_tort_goods;
    public int is_making;
    public int is_collect;
    public int is_custom_goods;
    public int is_review_relation_goods;
    /**
     * These related goods lists stay unparsed strings, so callers must parse them, e.g. with the
     * GoodsBean list parsers.
     */
    @SerializedName("recommend_goods")
    public String recommendGoods;
    @SerializedName("same_goods_list")
    public String sameGoodsList;
    @SerializedName("all_same_goods_list")
    public String allSameGoodsList;
    @SerializedName("similar_goods")
    public String similarGoods;
    public String groupbuy_goodsinfo_url;
    public float upload_max_size;
    public AtmosBean atmos;
    public double save_price;
    public int is_new_user_price_goods;
    public int priceType;
    @PriceLabelTag
    public String price_label;
    @CatNameTag
    public String cat_path;
    public String promote_tips;
    /**
     * An int here, while the GoodsBean field with the same tag is a String.
     */
    @ListIsBfTag
    public int is_bf;
    public String size_guide_url;
    public String score_tip;
    public float avg_rate_all;
    public int review_count;
    public String wap_link;
    public String phone_attr_table;
    public List<GoodsVideo> videos;
    public String disabled_img;
    public String review;
    public int is_disabled;
    public SpiderCoupon spider_coupon;
    public String spider_country_list;
    public String spider_sold_out_tip;
    public String original_img;
    @ListGoodsImgTag
    public String goods_img;
    /**
     * There is no getter; callers read it through isSuitGoods.
     */
    private int is_suit_goods;
    public SuitStylist suit_stylist;
    public SizeOverAll size_over_all;

    /**
     * Custom goods never count as suit goods. For example, is_custom_goods 1 with is_suit_goods 1
     * gives false, and is_custom_goods 0 with is_suit_goods 1 gives true.
     */
    public boolean isSuitGoods() {
        if (is_custom_goods == 1)
            return false;
        return is_suit_goods == 1;
    }

    public void setIs_suit_goods(int is_suit_goods) {
        this.is_suit_goods = is_suit_goods;
    }

    @PythonTipsTag
    public String python_tips;//python标签提示语
    /**
     * Kept as raw JSON text, unlike GoodsBean, which parses the same keys into PythonData and
     * RushBuyBean.
     */
    public String python_data;
    public String sec_kill;


    /**
     * Declared as non-static inner classes, so each instance is tied to an enclosing
     * GoodsDetailBean instance.
     */
    public class SizeOverAll extends BaseBean{
        public int index;
        public String big;
        public String small;
        public String ok;
    }

    public class AtmosBean {
        public int type;
        public String img;
        public String text;
        public String img_link;
        public String bg_color;
        public String pop_text;
        public String theme_title;
        public String deeplink;
    }

    public class SuitStylist extends BaseBean{
        public String nickname;
        public String avatar;
    }

    public class SpiderCoupon extends BaseBean{
        public String code;
        public String tips;
        public String use_tips;
        public String copy_tip;
    }

}
