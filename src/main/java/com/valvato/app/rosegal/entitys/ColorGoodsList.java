/*
 * Holds one colour variant of a goods item: ids, title, main image and thumbnail, price, size
 * tips, and an optional label drawn over the image. Every field has a setter, so callers can fill
 * in or adjust a variant themselves. The class and its label are Serializable, so a variant can be
 * put into a Bundle or Intent as a whole.
 */
package com.valvato.app.rosegal.entitys;

import java.io.Serializable;

/**
 * 同款不同颜色的商品
 */
public class ColorGoodsList implements Serializable {

    private String goods_id;
    private String goods_sn;
    private String goods_title;
    private String goods_img;
    private String goods_thumb;
    /**
     * A double, so adding prices can leave binary rounding, as 0.1 + 0.2 gives
     * 0.30000000000000004; round or format before showing a total.
     */
    private double shop_price;
    private String size_tips;
    /**
     * Null unless the reply or a setter supplies it, so check it before reading the label type.
     */
    private AtmosBean atmos;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public double getShop_price() {
        return shop_price;
    }

    public void setShop_price(double shop_price) {
        this.shop_price = shop_price;
    }

    public String getSize_tips() {
        return size_tips;
    }

    public void setSize_tips(String size_tips) {
        this.size_tips = size_tips;
    }

    public AtmosBean getAtmos() {
        return atmos;
    }

    public void setAtmos(AtmosBean atmos) {
        this.atmos = atmos;
    }

    /**
     * Label on the goods image: type 1 shows text, type 2 an image.
     */
    public static class AtmosBean implements Serializable {
        /**
         * 0, the default when the key is missing, is neither text nor image.
         */
        private int type;
        private String text;
        /**
         * Colours are kept as the strings the server sends; whoever draws the label parses them.
         */
        private String text_color;
        private String bg_color;
        private String img;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText_color() {
            return text_color;
        }

        public void setText_color(String text_color) {
            this.text_color = text_color;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
