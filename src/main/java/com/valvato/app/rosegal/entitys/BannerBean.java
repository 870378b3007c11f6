package com.valvato.app.rosegal.entitys;

import java.io.Serializable;

/**
 * A banner as the deep-link router opens it: its action type and url (the target), name, image,
 * node type, and the position it was shown at (viewType).
 */
public class BannerBean implements Serializable {

    private String actionType;
    private String url;
    private String name;
    private String image;
    private int nodeType;
    private int viewType;
    private int is_new_user;
    /** False for a banner shown only while leftTime (seconds) lasts. */
    private boolean always = true;
    private long leftTime;

    public boolean isAlways() {
        return always;
    }

    public long getLeftTime() {
        return leftTime;
    }

    /**
     * Counts elapsedSeconds off the time left.
     */
    public void changeLeftTime(long elapsedSeconds) {
        leftTime -= elapsedSeconds;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }
}
