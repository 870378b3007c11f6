/*
 * Carries one CMS advert as a mutable bean: what it displays, the link a tap follows and the ids
 * it is reported under. The setters store values and the getters return them unchanged, with no
 * checks. isActionEqualsDeeplink is the only value it derives.
 */
package com.valvato.app.rosegal.cms;

import java.io.Serializable;

/**
 * One CMS advert (banner image with its link) of an adverts slot: what it shows, where it leads and
 * the menu/component/column/advert ids it is tracked under.
 */
public class AdvertBean implements Serializable {

    /**
     * Every field is a String or an int, so Java serialization covers the whole bean.
     */
    private String actionType;
    private String url;
    private String img;
    private String name;
    private int node_type;
    /**
     * These four ids are strings here, while AccountAdvertBean holds advertsId as an int.
     */
    private String menuId;
    private String componentId;
    private String colId;
    private String advertsId;
    private String review_id;
    /**
     * Width and height stay 0 until they are set.
     */
    private int width;
    private int height;

    /**
     * An advert whose action type is "deeplink" carries a full app link in its url.
     */
    public boolean isActionEqualsDeeplink() {
        // Calling equalsIgnoreCase on the literal makes a null actionType return false instead of
        // throwing.
        return "deeplink".equalsIgnoreCase(actionType);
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNode_type() {
        return node_type;
    }

    public void setNode_type(int node_type) {
        this.node_type = node_type;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getColId() {
        return colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    public String getAdvertsId() {
        return advertsId;
    }

    public void setAdvertsId(String advertsId) {
        this.advertsId = advertsId;
    }

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
