package com.valvato.app.rosegal.account;

/**
 * The new-user banner of the home page that the main screen keeps: where a tap leads (action
 * type, node type, url), what it shows (image, name) and its impression key.
 */
public class NewComerItem {
    public final String actionType;
    public final String image;
    public final String name;
    public final int nodeType;
    public final String url;
    public final String uniqueKey;

    public NewComerItem(String actionType, String image, String name, int nodeType, String url, String uniqueKey) {
        this.actionType = actionType;
        this.image = image;
        this.name = name;
        this.nodeType = nodeType;
        this.url = url;
        this.uniqueKey = uniqueKey;
    }
}
