/*
 * Mutable holder for one sub goods of a suit. index is fixed at construction, and every other
 * field starts at its default (null, 0.0, 0, false) until a setter fills it. isChecked and
 * isSoldOUt are separate flags, and nothing here ties one to the other.
 */
package com.valvato.app.rosegal.entitys;

/**
 * Selection state of one sub goods of a suit on the goods detail page; index is its row in the
 * suit list.
 */
public class SuitSubGoodsBean {
    /**
     * Final, so the bean stays tied to one row; moving a goods to another row needs a new bean.
     */
    private final int index;
    private String goodsId;
    private String goodsSn;
    private String goodsTitle;
    /**
     * Prices are doubles, unlike the string prices of list rows, so sums of several can show
     * binary rounding, such as 0.1 + 0.2 giving 0.30000000000000004.
     */
    private double shopPrice;
    private double marketPrice;
    private int goodsNumber;
    private boolean isChecked;
    private boolean isSoldOUt;

    public SuitSubGoodsBean(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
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

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(double shopPrice) {
        this.shopPrice = shopPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isSoldOUt() {
        return isSoldOUt;
    }

    public void setSoldOUt(boolean soldOUt) {
        isSoldOUt = soldOUt;
    }
}
