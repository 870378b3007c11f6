package com.valvato.app.rosegal.mvvm.goods;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * Payload of invite.get_invite_code: the user's invite code, its campaign and the reward rules
 * page.
 */
public class UserShareBean extends BaseBean {

    private String activity_code;
    private String activity_type;
    private String activity_rules_url;

    public String getActivity_code() {
        return activity_code;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public String getActivity_rules_url() {
        return activity_rules_url;
    }
}
