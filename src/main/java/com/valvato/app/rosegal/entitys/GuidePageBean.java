package com.valvato.app.rosegal.entitys;

/**
 * One page of the first-launch guide: the drawable it shows.
 */
public class GuidePageBean {
    private final int image;

    public GuidePageBean(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
