/*
 * Holds a CMS page answer as a tree: the answer carries a list of components, and each component
 * carries its items plus one Attributes block of styling. A JSON parser fills the fields by name,
 * setters let code change some values after parsing (paddings, type, items, prices, the countdown
 * end), and a multi-item adapter reads the tree back, choosing a component's layout by its type
 * and an item's layout by its is_sku. Every class in the tree is Serializable, so the whole page
 * can be written out and copied as one object graph.
 */
package com.valvato.app.rosegal.mvvm.home.bean;

import androidx.databinding.BaseObservable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A CMS page answer (get-page or {menuId}{station}APPHomePage.json): status 200 and the page's
 * components in data. Components and items are Serializable because the page is cached and
 * deep-copied per display row.
 */
public class HomeBannerServerBean implements Serializable {

    /**
     * No field here carries a name annotation, so a field-based JSON parser matches each key to
     * the field of the same spelling; renaming a field stops it being filled. No serialVersionUID
     * is declared either, so the JVM derives one from the class shape, and adding or removing a
     * field makes earlier serialized copies unreadable.
     */
    private int status;
    private String msg;
    /**
     * Stays null when the answer has no data key; an empty array gives an empty list, so readers
     * have to handle both.
     */
    private List<ComponentListBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ComponentListBean> getData() {
        return data;
    }

    /**
     * Replaces the component list as a whole; the list is kept by reference, not copied.
     */
    public void setData(List<ComponentListBean> data) {
        this.data = data;
    }

    /**
     * One component row; type picks its layout (101 new-user popup, 102 scroll, 103 slider, 105
     * items, 106 tile, 109 recommend, 111 time buy, 114 coupons).
     */
    public static class ComponentListBean implements MultiItemEntity, Serializable {
        /**
         * component_id, name, prop_w, prop_h, display_count and the background and recommend
         * fields have getters only, so after parsing they change only through a new parse or a
         * copy.
         */
        private String component_id;
        /**
         * An int, so a missing key reads as 0, which is none of the layouts listed above.
         */
        private int type;
        private String name;
        private int prop_w;
        private int prop_h;
        /**
         * A double, so a fractional count such as 2.5 keeps its fraction; a missing key reads as
         * 0.0.
         */
        private double display_count;
        /**
         * These four paddings have setters and default to 0 when absent; they are separate fields
         * from the paddings in Attributes, which has getters only.
         */
        private int padding_top;
        private int padding_bottom;
        private int padding_left;
        private int padding_right;
        private int item_left;
        private int item_top;
        /**
         * The component's own is_sku, independent of each item's is_sku; setting one leaves the
         * other unchanged.
         */
        private int is_sku;
        private String bg_color;
        private String bg_img;
        private int recommendType;
        private String recommendContent;
        /**
         * Null when the answer has no attributes object, so readers must check it before reading
         * colors or spacing.
         */
        private Attributes attributes;
        /**
         * Null when absent; setList swaps in another list by reference.
         */
        private List<ListBean> list;
        /** elapsedRealtime at which a time-buy countdown ends; set by the client. */
        private long endTime;

        /**
         * Returns the same field as getType, so setType also moves the row to another layout; for
         * example setType(102) renders it as a scroll row.
         */
        @Override
        public int getItemType() {
            return type;
        }

        public String getComponent_id() {
            return component_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getProp_w() {
            return prop_w;
        }

        public int getProp_h() {
            return prop_h;
        }

        public double getDisplay_count() {
            return display_count;
        }

        public int getPadding_top() {
            return padding_top;
        }

        public void setPadding_top(int padding_top) {
            this.padding_top = padding_top;
        }

        public int getPadding_bottom() {
            return padding_bottom;
        }

        public void setPadding_bottom(int padding_bottom) {
            this.padding_bottom = padding_bottom;
        }

        public int getPadding_left() {
            return padding_left;
        }

        public void setPadding_left(int padding_left) {
            this.padding_left = padding_left;
        }

        public int getPadding_right() {
            return padding_right;
        }

        public void setPadding_right(int padding_right) {
            this.padding_right = padding_right;
        }

        public int getItem_left() {
            return item_left;
        }

        public void setItem_left(int item_left) {
            this.item_left = item_left;
        }

        public int getItem_top() {
            return item_top;
        }

        public int getIs_sku() {
            return is_sku;
        }

        public void setIs_sku(int is_sku) {
            this.is_sku = is_sku;
        }

        public String getBg_color() {
            return bg_color;
        }

        public String getBg_img() {
            return bg_img;
        }

        public int getRecommendType() {
            return recommendType;
        }

        public String getRecommendContent() {
            return recommendContent;
        }

        public Attributes getAttributes() {
            return attributes;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * endTime is not transient, so it is written out and copied with the row; a copy keeps the
         * end time of the component it came from.
         */
        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * One item of a component: a banner (actionType and url say where it leads), a goods
         * card or a coupon. Observable, because a data-bound banner item watches it.
         */
        public static class ListBean extends BaseObservable implements MultiItemEntity, Serializable {
            /**
             * BaseObservable itself is not Serializable, so the callbacks registered on it are not
             * written out and a copied item starts with no observers. None of these setters calls
             * notifyChange or notifyPropertyChanged, so a bound view picks up a new value only
             * when it is bound again.
             */
            private String name;
            private String image;
            private String actionType;
            private String url;
            private String deeplink;
            private String node_type;
            private String col_id;
            private String ad_id;
            private String coupon_id;
            /**
             * A long read as given by the answer, kept apart from the component's client-side
             * endTime.
             */
            private long countdown_time;
            /**
             * Both prices are doubles as parsed, for example 12.99, and read 0.0 when the key is
             * missing; since copies of a row are separate objects, changing a copy's price leaves
             * the original as it was.
             */
            private double shop_price;
            private double market_price;
            /**
             * Also the item's view type through getItemType; any value other than 0 or 1 passes
             * straight through to the adapter as a view type.
             */
            private int is_sku;
            private int width;
            private int height;
            private boolean recommend;
            /**
             * These camelCase fields sit beside the snake_case ones; each is filled only by a key
             * spelled the same way or through its setter.
             */
            private String goodsId;
            private String goodsSn;
            private String goodsName;
            private String goodsNum;
            private String catName;
            private String pythonTips;

            /** A goods card (is_sku 1) or a plain banner image (0). */
            @Override
            public int getItemType() {
                return is_sku;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getActionType() {
                return actionType;
            }

            public void setActionType(String actionType) {
                this.actionType = actionType;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getDeeplink() {
                return deeplink;
            }

            public String getNode_type() {
                return node_type;
            }

            public String getCol_id() {
                return col_id;
            }

            public void setCol_id(String col_id) {
                this.col_id = col_id;
            }

            public String getAd_id() {
                return ad_id;
            }

            public String getCoupon_id() {
                return coupon_id;
            }

            public long getCountdown_time() {
                return countdown_time;
            }

            public double getShop_price() {
                return shop_price;
            }

            public void setShop_price(double shop_price) {
                this.shop_price = shop_price;
            }

            public double getMarket_price() {
                return market_price;
            }

            public void setMarket_price(double market_price) {
                this.market_price = market_price;
            }

            public int getIs_sku() {
                return is_sku;
            }

            public void setIs_sku(int is_sku) {
                this.is_sku = is_sku;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public boolean isRecommend() {
                return recommend;
            }

            public void setRecommend(boolean recommend) {
                this.recommend = recommend;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsSn() {
                return goodsSn;
            }

            public void setGoodsSn(String goodsSn) {
                this.goodsSn = goodsSn;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getGoodsNum() {
                return goodsNum;
            }

            public void setGoodsNum(String goodsNum) {
                this.goodsNum = goodsNum;
            }

            public String getCatName() {
                return catName;
            }

            public void setCatName(String catName) {
                this.catName = catName;
            }

            public String getPythonTips() {
                return pythonTips;
            }

            public void setPythonTips(String pythonTips) {
                this.pythonTips = pythonTips;
            }
        }
    }

    /** A component's styling from the CMS: spacing, header text and the coupon card colors. */
    public static class Attributes implements Serializable {
        /**
         * Every Attributes field has a getter only, so the styling is fixed once parsed. The
         * colors stay as the server's strings and are not checked here, so code that turns them
         * into colors has to handle null or a malformed value.
         */
        private String text;
        /**
         * An int that reads 0 when the key is missing.
         */
        private int text_size;
        private String text_color;
        private String bg_color;
        private int padding_top;
        private int padding_bottom;
        private int padding_left;
        private int padding_right;
        private int img_margin;
        /**
         * An int like the other counts here, 0 when absent.
         */
        private int remain;
        private String btn_text_color;
        private String not_btn_color;
        private String got_btn_color;
        private String finished_btn_color;
        private String range_text_color;
        private String range_bg_color;
        private String range_fg_color;
        private String cannot_text_color;
        private String cannot_range_color;

        public String getText() {
            return text;
        }

        public int getText_size() {
            return text_size;
        }

        public String getText_color() {
            return text_color;
        }

        public String getBg_color() {
            return bg_color;
        }

        public int getPadding_top() {
            return padding_top;
        }

        public int getPadding_bottom() {
            return padding_bottom;
        }

        public int getPadding_left() {
            return padding_left;
        }

        public int getPadding_right() {
            return padding_right;
        }

        public int getImg_margin() {
            return img_margin;
        }

        public int getRemain() {
            return remain;
        }

        public String getBtn_text_color() {
            return btn_text_color;
        }

        public String getNot_btn_color() {
            return not_btn_color;
        }

        public String getGot_btn_color() {
            return got_btn_color;
        }

        public String getFinished_btn_color() {
            return finished_btn_color;
        }

        public String getRange_text_color() {
            return range_text_color;
        }

        public String getRange_bg_color() {
            return range_bg_color;
        }

        public String getRange_fg_color() {
            return range_fg_color;
        }

        public String getCannot_text_color() {
            return cannot_text_color;
        }

        public String getCannot_range_color() {
            return cannot_range_color;
        }
    }
}
