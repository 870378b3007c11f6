/*
 * Holds the display settings for a banner as a set of values that cannot change once built, and
 * the nested Builder is the only place those values are chosen. A caller creates a Builder, which
 * starts with a full set of defaults, overrides some of them through chained setters, and calls
 * build(). build() passes the builder to the constructor, which copies every field across. After
 * that the banner code reads the settings only through the getters. The two enums define the
 * indicator style and its horizontal placement.
 */
package com.welneren.banner;

public class ConfigBuilder {

    /**
     * The constructor writes each of these fields once, and after that they are only read, because
     * this class has getters and no setters.
     */
    private boolean loop;
    private boolean touchScroll;
    private int indicatorSize;
    private int indicatorNormalColor;
    private int indicatorSelectedColor;
    private int indicatorBgColor;
    private int indicatorDigitalBgColor;
    private int interval;
    private int textColor;
    private boolean titleVisible;
    private boolean indicatorVisible;
    private int titleHeight;
    private IndicatorGravity indicatorGravity;
    private IndicatorType indicatorType;
    private boolean autoPlay;
    private int indicatorMarginX;
    private int indicatorMarginY;

    /**
     * Copies every builder field one by one, so changing the builder after build() does not affect
     * configs already made. Any new field must be added both here and in Builder, or it will keep
     * its Java zero value.
     */
    public ConfigBuilder(final Builder pBuilder) {
        loop = pBuilder.loop;
        touchScroll = pBuilder.touchScroll;
        indicatorSize = pBuilder.indicatorSize;
        textColor = pBuilder.textColor;
        indicatorVisible = pBuilder.indicatorVisible;
        indicatorNormalColor = pBuilder.indicatorNormalColor;
        indicatorSelectedColor = pBuilder.indicatorSelectedColor;
        indicatorBgColor = pBuilder.indicatorBgColor;
        indicatorDigitalBgColor=pBuilder.indicatorDigitalBgColor;
        indicatorGravity = pBuilder.indicatorGravity;
        indicatorType = pBuilder.indicatorType;
        titleHeight = pBuilder.titleHeight;
        indicatorMarginX=pBuilder.indicatorMarginX;
        indicatorMarginY=pBuilder.indicatorMarginY;
        interval=pBuilder.interval;
        autoPlay=pBuilder.autoPlay;
        titleVisible=pBuilder.titleVisible;
    }

    /**
     * Returns the builder's interval, which defaults to 3000. No unit is set here; it is up to
     * whatever reads it.
     */
    public int getInterval() {
        return interval;
    }

    public int getIndicatorBgColor(){
        return indicatorBgColor;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public IndicatorGravity getIndicatorGravity() {
        return indicatorGravity;
    }

    public int getIndicatorNormalColor() {
        return indicatorNormalColor;
    }

    public int getIndicatorSelectedColor() {
        return indicatorSelectedColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public int getIndicatorDigitalBgColor() {
        return indicatorDigitalBgColor;
    }

    public int getIndicatorMarginX() {
        return indicatorMarginX;
    }

    public int getIndicatorMarginY() {
        return indicatorMarginY;
    }

    public IndicatorType getIndicatorType() {
        return indicatorType;
    }

    /**
     * Defaults to true in Builder and can be changed with setLoop.
     */
    public boolean isLoop() {
        return loop;
    }

    public boolean isTouchScroll() {
        return touchScroll;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public boolean isIndicatorVisible() {
        return indicatorVisible;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Each setter returns this so calls can be chained, and one Builder can call build() many
     * times to make separate configs.
     */
    public static class Builder {

        /**
         * These starting values apply to any setting whose setter is never called.
         */
        private boolean loop = true;
        private boolean touchScroll = true;
        private int indicatorSize = 14;
        /**
         * The color defaults are R.color resource identifiers, not packed color values. The int
         * setters store what they are given without converting it, so a getter can return either
         * kind of value.
         */
        private int textColor = R.color.white;
        private boolean indicatorVisible = true;
        private boolean autoPlay=true;

        private int indicatorNormalColor = R.color.indictor_normal;
        private int indicatorSelectedColor = R.color.indictor_selected;
        private int indicatorBgColor=R.color.bannerindicatorbgcolor;
        private int indicatorDigitalBgColor=R.color.indictor_digital_bg;
        /**
         * titleHeight, indicatorMarginX and indicatorMarginY are plain numbers with no unit
         * attached in this class.
         */
        private int titleHeight = 65;
        private int indicatorMarginX=10;
        private int indicatorMarginY=10;

        private IndicatorGravity indicatorGravity = IndicatorGravity.RIGHT;
        private IndicatorType indicatorType = IndicatorType.POINTS;
        private int interval=3000;
        private boolean titleVisible=false;

        public Builder() {
        }

        public Builder setTouchScroll(boolean pTouchScroll) {
            touchScroll = pTouchScroll;
            return this;
        }

        public Builder setTitleVisible(boolean pTitleVisible) {
            titleVisible = pTitleVisible;
            return this;
        }

        public Builder setIndicatorVisible(boolean pIndicatorVisible) {
            indicatorVisible = pIndicatorVisible;
            return this;
        }

        public Builder setAutoPlay(boolean pAutoPlay) {
            autoPlay = pAutoPlay;
            return this;
        }

        /**
         * Makes a snapshot of the builder's current values.
         */
        public ConfigBuilder build() {
            return new ConfigBuilder(this);
        }


        public Builder setLoop(boolean pLoop) {
            loop = pLoop;
            return this;
        }

        public Builder setIndicatorBgColor(int indicatorBgColor){
            this.indicatorBgColor=indicatorBgColor;
            return this;
        }

        public Builder setTitleHeight(final int pTitleHeight) {
            titleHeight = pTitleHeight;
            return this;
        }

        /**
         * Stores its argument without checking it, so passing null makes getIndicatorGravity
         * return null.
         */
        public Builder setIndicatorGravity(final IndicatorGravity pIndicatorGravity) {
            indicatorGravity = pIndicatorGravity;
            return this;
        }

        public Builder setIndicatorNormalColor(final int pIndicatorNormalColor) {
            indicatorNormalColor = pIndicatorNormalColor;
            return this;
        }

        public Builder setIndicatorMarginX(final int marginX) {
            indicatorMarginX = marginX;
            return this;
        }

        public Builder setIndicatorMarginY(final int marginY) {
            indicatorMarginY = marginY;
            return this;
        }

        public Builder setIndicatorSelectedColor(final int pIndicatorSelectedColor) {
            indicatorSelectedColor = pIndicatorSelectedColor;
            return this;
        }



    }

    /**
     * POINTS is the Builder default.
     */
    public enum IndicatorType {
        POINTS, DIGITAL
    }

    /**
     * Sets the indicator's horizontal placement. RIGHT is the Builder default.
     */
    public enum IndicatorGravity {
        LEFT, RIGHT, CENTER
    }
}
