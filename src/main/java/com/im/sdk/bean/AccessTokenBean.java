package com.im.sdk.bean;

/**
 * Answer of oauth/accessToken: the visitor's token and the chat session it opened.
 */
public class AccessTokenBean {
    public String accessToken;
    public String curSessionId;
    public String visitorName;
    public long createTime;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCurSessionId() {
        return curSessionId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
