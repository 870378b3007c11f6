package com.valvato.app.rosegal.cart;

/**
 * Header row of a goods group (or of the free goods): the server's tip text and its link.
 */
public class CartTip extends CartEntity {
    public String tips;

    public String specialUrl;

    public boolean invalid;

    public boolean isFree;

    public int freeNum;

    public void init(boolean invalid, boolean isFree, int freeNum) {
        this.invalid = invalid;
        this.isFree = isFree;
        this.freeNum = freeNum;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
