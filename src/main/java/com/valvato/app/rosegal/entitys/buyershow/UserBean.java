/*
 * Plain holder for a user on a buyer show: id, nickname, avatar and is_attention, each with a
 * getter and setter and no other logic.
 */
package com.valvato.app.rosegal.entitys.buyershow;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * The author of a buyer show, or one user who liked it.
 */
public class UserBean extends BaseBean {
    private String user_id;
    private String nickname;
    private String avatar;
    /**
     * Kept as an int rather than a boolean, so the value is passed on as sent and any range check
     * is up to the reader.
     */
    private int is_attention;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }
}
