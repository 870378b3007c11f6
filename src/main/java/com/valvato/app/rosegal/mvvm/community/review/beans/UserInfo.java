/*
 * Holds the three strings given to the constructor, unchanged afterwards; ReviewItemLayout loads
 * the avatar as an image URL and shows the nickname, clearing both when a review has no UserInfo.
 */
package com.valvato.app.rosegal.mvvm.community.review.beans;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * The author of a review.
 */
public class UserInfo extends BaseBean {
    private String avatar;
    private String nickname;
    private String user_id;

    public UserInfo(String avatar, String nickname, String user_id) {
        this.avatar = avatar;
        this.nickname = nickname;
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_id() {
        return user_id;
    }
}
