package com.valvato.app.rosegal.mvvm.community.detail.bean;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * Reply of point_to_like: the points the user can give (code 1 when the user has enough).
 */
public class UserPointRespond extends BaseBean {
    public int code;
    public int avaid_point;
}
