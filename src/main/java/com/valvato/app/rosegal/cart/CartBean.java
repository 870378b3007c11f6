/*
 * Parses a cart response into top-level fields and a DataBean, and on request flattens the goods
 * sections into one ordered list of cart rows. The constructor reads msg, status and data; with
 * parseAll set it runs parseAllData. That turns each section held as JSON text into tip, goods,
 * gift, free-goods and expand rows. It also collects goods serial numbers and out-of-stock record
 * ids in comma-separated strings, and the getters strip their trailing comma. The final row order
 * is gift rows, the free-goods tip and free rows, the enabled groups, and last the disabled group.
 */
package com.valvato.app.rosegal.cart;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fz.gson.GsonHolder;
import com.valvato.app.rosegal.entitys.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartBean extends BaseBean {

    public String msg;
    public int status;

    /**
     * Null when the response has no data; parseAllData then adds nothing.
     */
    public DataBean data;
    /**
     * 有货商品数量
     */
    public int enableGoodsSize;
    /**
     * Rows in display order; filled only when parseAll is true, and getDatas hands out this same
     * list.
     */
    private List<CartEntity> datas = new ArrayList<>();

    /**
     * These strings grow with a comma after each entry, e.g. "A1,B2,"; the getters drop that final
     * comma.
     */
    private String skuBuildersAll = "";
    /**
     * Holds only serials whose isChecked is "1", so it is always a subset of skuBuildersAll, in
     * the same order.
     */
    private String skuBuildersIsChecked = "";
    /**
     * Record ids of every out-of-stock row, including those folded into the expand row.
     */
    private String disableRecIds = "";

    public CartBean(String json) {
        this(json, false);
    }

    /**
     * Step order matters: enabled and disabled groups are appended first, then gifts go in at
     * index 0 and free goods after them, pushing the groups down. Example: 2 gifts and 3 free
     * goods put gifts at 0-1, the free tip at 2, free rows at 3-5 and the first enabled tip at 6.
     */
    private void parseAllData() throws JSONException {
        if (data == null) return;
        // enableGoods is an array of groups, each with its own list; each group becomes a tip row
        // followed by its goods.
        if (!TextUtils.isEmpty(data.enableGoods)) {
            JSONArray jsonArray = new JSONArray(data.enableGoods);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    if (jsonObject != null) {
                        parseGoodsList(jsonObject, false);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(data.disableGoods)) {//没货商品
            // disableGoods is a single object, not an array, so at most one disabled group is
            // added, and only if its list has entries.
            JSONObject jsonObject = new JSONObject(data.disableGoods);
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null && array.length() > 0) {
                parseGoodsList(jsonObject, true);
            }
        }
        // Stays 0 unless at least one gift row is inserted; the free-goods block uses it as its
        // insert position.
        int giftSize = 0;
        if (!TextUtils.isEmpty(data.gift)) {//赠品
            JSONArray giftArray = new JSONArray(data.gift);
            if (giftArray.length() > 0) {
                List<CartGift> giftList = new ArrayList<>();
                for (int i = 0; i < giftArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) giftArray.get(i);
                    if (jsonObject != null) {
                        CartGift gift = JSON.parseObject(jsonObject.toString(), CartGift.class);
                        gift.init();
                        giftList.add(gift);
                    }
                }
                if (giftList.size() > 0) {
                    // Index 0 puts gifts above every row added so far; hasGift is set only here,
                    // so it stays false when there are no gifts.
                    datas.addAll(0, giftList);
                    data.hasGift = true;
                    giftSize = giftList.size();
                }
            }
        }
        if (!TextUtils.isEmpty(data.freeGoods)) {//赠品
            JSONArray freeArray = new JSONArray(data.freeGoods);
            if (freeArray.length() > 0) {
                List<CartFree> freeList = new ArrayList<>();
                for (int i = 0; i < freeArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) freeArray.get(i);
                    if (jsonObject != null) {
                        CartFree free = JSON.parseObject(jsonObject.toString(), CartFree.class);
                        free.init();
                        freeList.add(free);
                        // Free goods feed the serial strings but not enableGoodsSize; gift rows
                        // feed neither.
                        appendSkuBuilder(free.goodsSn, "1".equals(free.isChecked));
                    }
                }
                if (freeList.size() > 0) {
                    // When gifts were added, the free-goods tip goes right after the gift rows,
                    // otherwise at index 0. The free rows follow it directly.
                    int start = giftSize;
                    CartTip tip = new CartTip();
                    // Unlike group tips, which are parsed from their group's JSON, this tip is
                    // built directly and given the number of free rows.
                    tip.init(false, true, freeList.size());
                    datas.add(start, tip);
                    datas.addAll(start + 1, freeList);
                }
            }
        }
    }

    /**
     * Adds one group: a tip parsed from the group object itself, then its goods. In the disabled
     * group only indexes 0-2 get their own rows; later goods go into one CartExpand added after
     * them. A list of 5 gives 3 goods rows plus an expand holding 2.
     */
    private void parseGoodsList(JSONObject jsonObject, boolean noEnableList) throws JSONException {
        JSONArray array = jsonObject.optJSONArray("list");
        if (!noEnableList) {
            // Every enabled group adds to this value, so it ends up holding the total list length
            // of all groups parsed.
            enableGoodsSize += array != null ? array.length() : 0;
        }
        if (array != null && array.length() > 0) {
            CartTip tip = JSON.parseObject(jsonObject.toString(), CartTip.class);
            tip.init(noEnableList, false, 0);
            datas.add(tip);
            List<CartEntity> expandList = noEnableList ? new ArrayList<>() : null;
            for (int k = 0; k < array.length(); k++) {
                JSONObject goodsJson = (JSONObject) array.get(k);
                if (goodsJson != null) {
                    CartGoods goods = JSON.parseObject(goodsJson.toString(), CartGoods.class);
                    goods.init(goodsJson.optString("sec_kill"), noEnableList);
                    if (noEnableList && k > 2) {
                        expandList.add(goods);
                    } else {
                        datas.add(goods);
                    }
                    // Disabled goods contribute record ids; enabled goods contribute serial
                    // numbers.
                    if (noEnableList) {
                        disableRecIds = disableRecIds + goods.recId + ",";
                    } else {
                        appendSkuBuilder(goods.goodsSn, "1".equals(goods.isChecked));
                    }
                }
            }
            if (noEnableList && expandList.size() > 0) {
                datas.add(new CartExpand(false, expandList));
            }
        }
    }

    /**
     * Every serial goes into the full string; checked ones also go into the checked string.
     */
    private void appendSkuBuilder(String goodsSn, boolean isChecked) {
        if (isChecked) {
            skuBuildersIsChecked = skuBuildersIsChecked + goodsSn + ",";
        }
        skuBuildersAll = skuBuildersAll + goodsSn + ",";
    }

    public List<CartEntity> getDatas() {
        return datas;
    }

    /**
     * 获取没货recId
     */
    public String getDisableRecIds() {
        // Removes the one trailing comma, e.g. "12,15," becomes "12,15"; an empty value returns
        // "".
        if (!TextUtils.isEmpty(disableRecIds)) {
            return disableRecIds.substring(0, disableRecIds.length() - 1);
        }
        return "";
    }

    /**
     * 获取有货商品状态 全部
     */
    public String getSkuBuildersAll() {
        // Same trailing-comma trim, over the serials of all enabled and free goods.
        if (!TextUtils.isEmpty(skuBuildersAll)) {
            return skuBuildersAll.substring(0, skuBuildersAll.length() - 1);
        }
        return "";
    }

    /**
     * 获取有货商品状态 已选择
     */
    public String getSkuBuildersIsChecked() {
        // Same trim, over the checked serials only.
        if (!TextUtils.isEmpty(skuBuildersIsChecked)) {
            return skuBuildersIsChecked.substring(0, skuBuildersIsChecked.length() - 1);
        }
        return "";
    }

    /**
     * A malformed response is only logged: fields set before the JSONException keep their values,
     * the rest stay at defaults, and with parseAll the row list may be partly filled.
     */
    public CartBean(String json, boolean parseAll) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.msg = jsonObject.optString("msg");
            this.status = jsonObject.optInt("status");
            // A missing data key yields an empty string, so data stays null.
            String dataJson = jsonObject.optString("data");
            if (!TextUtils.isEmpty(dataJson)) {
                this.data = GsonHolder.getGson().fromJson(dataJson, DataBean.class);
            }
            if (parseAll) {
                // Skipped when parseAll is false, as with the one-argument constructor, which
                // leaves the rows and serial strings empty.
                parseAllData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class ExtUserInfoBean extends BaseBean{
        public int have_new_user_coupon;
    }

    /**
     * Filled by Gson through the serialized names below; the four goods sections stay as raw JSON
     * text for parseAllData to turn into rows.
     */
    public static class DataBean extends BaseBean {

        /**
         * gift_tip : You have picked a FREE Gift, get one more FREE Gift until 10/10/2021
         * is_free_post : 0
         * addon_item_part_image : []
         * addon_item_part_list :
         * show_free_shipping_list : true
         * free_shipping_tips : you will get free Shipping after choosing five products.
         * free_shipping_need_amount : 2
         * has_gift_activity : true
         * show_price_reduce_tips : 0
         * total_count : 3
         * checked_count : 3
         * checked_goods_price : 73
         * checked_save_price: 1.00
         * disable_msg : All items in your cart have been saved to your wishlist!
         */
        /**
         * 商品推荐
         */
        public SuperGoodsList superGoodsList;
        @SerializedName("gift_tip")
        public String giftTip;
        @SerializedName("is_free_post")
        public int isFreePost;
        @SerializedName("addon_item_part_list")
        public String addonItemPartList;
        @SerializedName("disable_goods")
        public String disableGoods;
        @SerializedName("enable_goods")
        public String enableGoods;
        @SerializedName("gift")
        public String gift;
        @SerializedName("free_goods")
        public String freeGoods;
        @SerializedName("show_free_shipping_list")
        public boolean showFreeShippingList;
        @SerializedName("free_shipping_tips")
        public String freeShippingTips;
        @SerializedName("free_shipping_need_amount")
        public String freeShippingNeedAmount;
        @SerializedName("has_gift_activity")
        public boolean hasGiftActivity;
        @SerializedName("show_price_reduce_tips")
        public int showPriceReduceTips;
        @SerializedName("total_count")
        public int totalCount;
        @SerializedName("checked_count")
        public int checkedCount;
        @SerializedName("checked_goods_price")
        public double checkedGoodsPrice;
        @SerializedName("checked_save_price")
        public double checkedSavePrice;
        @SerializedName("disable_msg")
        public String disableMsg;
        @SerializedName("ext_user_info")
        public ExtUserInfoBean extUserInfo;
        @SerializedName("checkoutBottom")
        public String checkoutBottom;
        public boolean isShowExpPp;
        /**
         * 是否有赠品
         */
        public boolean hasGift;
        @SerializedName("addon_item_part_image")
        public List<String> addonItemPartImage;
    }
}
