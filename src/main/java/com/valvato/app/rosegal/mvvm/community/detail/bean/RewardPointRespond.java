package com.valvato.app.rosegal.mvvm.community.detail.bean;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * Reply of send_point_to_like: code 1 when the points were given, with the points given.
 */
public class RewardPointRespond extends BaseBean {
    public int code;
    public int avaid_point;
}
