package com.valvato.app.rosegal.entitys;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvato.app.rosegal.entitys.buyershow.UserBean;

/**
 * The head of a "my style" page: the user and their follower and following counts.
 */
public class MyStyleTopBean extends BaseBean {
    private int follower_count;
    private int follow_count;
    private UserBean user;

    /**
     * Reads the bean from a response; with fromData the fields sit in its "data" object. Null
     * when the response cannot be read.
     */
    public static MyStyleTopBean newMyStyleToBeanFromData(String response, boolean fromData) {
        try {
            JSONObject json = JSON.parseObject(response);
            if (fromData) {
                json = json.getJSONObject("data");
            }
            return json == null ? null : json.toJavaObject(MyStyleTopBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
