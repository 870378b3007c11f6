/*
 * Holds one cart line item parsed from JSON, with each field bound to its key by Gson's
 * @SerializedName and some fields also marked with the app's tag annotations. Most prices, counts
 * and flags stay as strings, so callers parse them themselves. After the fields are filled, init
 * must be called once: it records the invalid flag, builds rushBuyBean from a separate JSON string
 * and rewrites goodsAttr in place. getItemType reports the same type code for every instance.
 */
package com.valvato.app.rosegal.cart;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvato.app.rosegal.entitys.RushBuyBean;
import com.valvato.app.rosegal.util.CommonUtils;
import com.google.gson.annotations.SerializedName;

import app.annotations.CatNameTag;
import app.annotations.GoodsIdTag;
import app.annotations.GoodsNameTag;
import app.annotations.GoodsNumberTag;
import app.annotations.GoodsSnTag;
import app.annotations.MarketPriceTag;
import app.annotations.PriceTag;
import app.annotations.QuantityTag;

public class CartGoods extends CartEntity {
    @SerializedName("rec_id")
    public String recId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("goods_id")
    @GoodsIdTag
    public String goodsId;

    @SerializedName("cat_id")
    public String catId;

    @SerializedName("goods_sn")
    @GoodsSnTag
    public String goodsSn;

    @SerializedName("goods_name")
    @GoodsNameTag
    public String goodsName;

    @SerializedName("market_price")
    @MarketPriceTag
    public String marketPrice;

    @SerializedName("goods_price")
    @PriceTag
    public String goodsPrice;

    @SerializedName("old_goods_price")
    public String oldGoodsPrice;

    @SerializedName("promote_price")
    public String promotePrice;

    @SerializedName("origin_market_price")

    public String originMarketPrice;
    @SerializedName("goods_number")
    public String goodsNumber;

    @SerializedName("goods_title")
    public String goodsTitle;

    @SerializedName("goods_img")
    public String goodsImg;

    @SerializedName("is_disable")
    public int isDisable;

    @SerializedName("is_collect")
    public int isCollect;

    @SerializedName("max_goods_number")
    @GoodsNumberTag
    public String maxGoodsNumber;

    @SerializedName("promote_start_date")
    public String promoteStartDate;

    @SerializedName("promote_end_date")
    public String promoteEndDate;

    @SerializedName("goods_weight")
    public String goodsWeight;

    @SerializedName("is_promote")
    public String isPromote;

    @SerializedName("goods_attr_id")
    public String goodsAttrId;
    @SerializedName("is_on_sale")
    public String isOnSale;
    @SerializedName("is_on_sale_app")
    public String isOnSaleApp;
    @SerializedName("is_checked")
    public String isChecked;
    @SerializedName("shipping_method")
    public String shippingMethod;

    @SerializedName("is_dinghuo_goods")
    public String isDinghuoGoods;

    @SerializedName("goods_attr")
    public String goodsAttr;

    @SerializedName("cat_name")
    @CatNameTag
    public String catName;

    @SerializedName("cat_path")
    public String catPath;

    @SerializedName("score_tip")
    public String scoreTip;

    @SerializedName("img_width")
    public String imgWidth;

    @SerializedName("img_height")
    public String imgHeight;

    @SerializedName("addtime")
    public String addtime;//添加购物车时间

    public String custom_thumb_img;

    @SerializedName("subtotal")
    public String subtotal;

    @SerializedName("available_stock")
    public String availableStock;

    @SerializedName("is_delete")
    public String isDelete;
    @SerializedName("is_suit_goods")
    public String isSuitGoods;
    @SerializedName("shelf_down_type")

    public String shelfDownType;

    @SerializedName("spider_country_list")
    public String spiderCountryList;
    @SerializedName("spider_sold_out_tip")
    public String spiderSoldOutTip;
    @SerializedName("disabled_country_code")
    public String disabledCountryCode;

    public int is_custom_goods;//定制商品标识

    //是否专享商品
    @SerializedName("cart_mobile_exclusive")
    public String cartMobileExclusive;
    @SerializedName("last_modified")
    public String lastModified;

    @SerializedName("python_id")
    public String pythonId;

    @SerializedName("is_free_shipping")
    public String isFreeShipping;//是否免运费

    @SerializedName("reduce_price")
    public String reducePrice;//降价金额

    @SerializedName("is_new_goods")
    public int isNewGoods;//是否是新品

    @SerializedName("price_label")
    public String priceLabel;


    /**
     * qty, invalid and rushBuyBean have no JSON key annotation; invalid and rushBuyBean are filled
     * in by init rather than by parsing.
     */
    @QuantityTag
    public int qty;

    public boolean invalid;

    public RushBuyBean rushBuyBean;

    @Override
    public int getItemType() {
        // Constant 2 for every CartGoods, whatever its fields hold; CartRecommend builds its
        // entries with codes 5 and 6 instead.
        return 2;
    }

    @SerializedName("main_goods_id")
    public String mainGoodsId;

    @SerializedName("goods_off")
    public String goodsOff;

    @SerializedName("daydeal_time_start")
    public String daydealTimeStart;

    @SerializedName("daydeal_time_end")
    public String daydealTimeEnd;

    @SerializedName("goods_volume_weight")
    public String goodsVolumeWeight;

    /**
     * Must run after the fields are populated, because it rewrites goodsAttr from its parsed
     * value; a second call feeds the already processed goodsAttr through extractValues again.
     */
    public void init(String rushGoods, boolean invalid) {
        this.invalid = invalid;
        // An empty or null rushGoods skips parsing but does not clear rushBuyBean, so a bean from
        // an earlier call survives.
        if (!TextUtils.isEmpty(rushGoods)) {
            rushBuyBean = JSON.parseObject(rushGoods, RushBuyBean.class);
        }

        // The guard also covers a parse that returns null; a bean kept from an earlier call has
        // its rush-buy timing computed again on each init.
        if (rushBuyBean != null) {
            rushBuyBean.calcRushBuyTime();
        }
        goodsAttr = CommonUtils.extractValues(goodsAttr);
    }

}
