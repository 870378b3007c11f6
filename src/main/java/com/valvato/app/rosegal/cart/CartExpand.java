package com.valvato.app.rosegal.cart;

import java.util.List;

/**
 * Row that folds the disabled goods after the third one; the adapter inserts or removes
 * disableHide below it.
 */
public class CartExpand extends CartEntity {
    public boolean isExpand;

    public List<CartEntity> disableHide;

    public int size;

    public CartExpand(boolean isExpand, List<CartEntity> disableHide) {
        this.isExpand = isExpand;
        this.disableHide = disableHide;
        this.size = disableHide == null ? 0 : disableHide.size();
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
