package com.im.sdk.bean;

/**
 * Answer of webSite/InitWebSite: whether the website's chat is closed.
 */
public class InitWebSiteBean {
    private boolean isClosed;

    public boolean isIsClosed() {
        return isClosed;
    }
}
