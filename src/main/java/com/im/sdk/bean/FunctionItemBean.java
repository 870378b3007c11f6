package com.im.sdk.bean;

/**
 * One entry of the chat's function panel: icon and name.
 */
public class FunctionItemBean {
    public int image;
    public String name;

    public FunctionItemBean(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
