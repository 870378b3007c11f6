/*
 * Holds one SKU's id, color, size, stock count and on-sale value in mutable fields, with a getter
 * and setter for each. The annotations from the sku package tag skuId as the id, Color and Size as
 * named columns, goodsNumber as a number and onSale as a flag.
 */
package com.valvato.app.rosegal.entitys;

import sku.Id;
import sku.Column;
import sku.Flag;
import sku.Number;

public class SkuBean extends BaseBean {

    @Id
    private String skuId;
    @Column("Color")
    private String Color;
    @Column("Size")
    private String Size;
    @Number
    private int goodsNumber;
    @Flag
    private int onSale;

    public SkuBean(String skuId, String color, String size, int goodsNumber, int onSale) {
        this.skuId = skuId;
        // Color and Size are assigned without this. because the fields are capitalised, so their
        // names differ from the lower-case parameters.
        Color = color;
        Size = size;
        this.goodsNumber = goodsNumber;
        this.onSale = onSale;
    }

    public String getColor() {
        return Color;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public int getOnSale() {
        return onSale;
    }

    public String getSize() {
        return Size;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setOnSale(int onSale) {
        this.onSale = onSale;
    }

    public void setSize(String size) {
        Size = size;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
