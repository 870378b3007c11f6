package com.im.sdk.bean;

/**
 * An order number in the order list and whether it is the chosen one.
 */
public class ImOrderSelectedBean {
    private final String orderNum;
    private boolean selected;

    public ImOrderSelectedBean(String orderNum, boolean selected) {
        this.orderNum = orderNum;
        this.selected = selected;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
