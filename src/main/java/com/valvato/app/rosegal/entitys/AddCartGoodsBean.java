/*
 * Holds one goods line for a cart add or update request. The id, count, type and suit ids are
 * fixed at construction. The two image files are set afterwards and stay null for goods that have
 * none.
 */
package com.valvato.app.rosegal.entitys;

import java.io.File;

/**
 * One goods line of a cart.add_cart or cart.update_cart_record request. Custom goods also carry
 * their original and thumbnail images, which go up as files.
 */
public class AddCartGoodsBean extends BaseBean {

    private String goodsId;
    private int goodsNum;
    private String goodsType;
    private String suitIds;
    private File customOriginalImg;
    private File customThumbImg;

    /**
     * No checks are made: a null id or a zero or negative count is stored as given.
     */
    public AddCartGoodsBean(String goodsId, int goodsNum, String goodsType, String suitIds) {
        this.goodsId = goodsId;
        this.goodsNum = goodsNum;
        this.goodsType = goodsType;
        this.suitIds = suitIds;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getSuitIds() {
        return suitIds;
    }

    public File getCustomOriginalImg() {
        return customOriginalImg;
    }

    public void setCustomOriginalImg(File customOriginalImg) {
        this.customOriginalImg = customOriginalImg;
    }

    public File getCustomThumbImg() {
        return customThumbImg;
    }

    public void setCustomThumbImg(File customThumbImg) {
        this.customThumbImg = customThumbImg;
    }
}
