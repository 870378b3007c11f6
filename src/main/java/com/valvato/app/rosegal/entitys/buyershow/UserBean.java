package com.valvato.app.rosegal.entitys.buyershow;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * The author of a buyer show, or one user who liked it.
 */
public class UserBean extends BaseBean {
    private String user_id;
    private String nickname;
    private String avatar;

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
}
