package com.valvato.app.rosegal.entitys.buyershow;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * One picture of a buyer show: its thumbnail url and the thumbnail's width and height.
 */
public class ArrPicBean extends BaseBean {
    private String thumbSize;
    private int thumbSize_w;
    private int thumbSize_h;

    public String getThumbSize() {
        return thumbSize;
    }

    public void setThumbSize(String thumbSize) {
        this.thumbSize = thumbSize;
    }

    public int getThumbSize_w() {
        return thumbSize_w;
    }

    public void setThumbSize_w(int thumbSize_w) {
        this.thumbSize_w = thumbSize_w;
    }

    public int getThumbSize_h() {
        return thumbSize_h;
    }

    public void setThumbSize_h(int thumbSize_h) {
        this.thumbSize_h = thumbSize_h;
    }
}
