/*
 * Plain serializable holder of style values for a component or a goods card, read directly from
 * public fields. Colours are kept as strings, and sizes and flags as ints. Equality and hashing
 * cover every field.
 */
package com.valvato.app.rosegal.galvinex.entities;

import java.io.Serializable;
import java.util.Objects;

/**
 * The style a component page gives a component or a goods card: colours as "#RRGGBB" text, sizes
 * in dp/sp, show 1 to display a discount badge and type its text form (see getDiscountText).
 * Unset fields keep the views' own look.
 */
public class GalviNexAttributes implements Serializable {
    /**
     * Normal and active text and background colours.
     */
    public String text_color;
    public String bg_color;
    public String active_text_color;
    public String active_bg_color;
    public int text_size;
    public String bg_img;
    /**
     * Width and height stay 0 unless they are set.
     */
    public int width;
    public int height;
    public int show;
    public int type;
    /**
     * Colours for the goods card's shop price, its market price and its buy-now button.
     */
    public String shop_price_color;
    public String market_price_color;
    public String buynow_text_color;
    public String buynow_bg_color;
    /**
     * Colours of a bar: its text, its background and the background of its left part.
     */
    public String bar_text_color;
    public String bar_bg_color;
    public String bar_left_bg_color;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GalviNexAttributes that = (GalviNexAttributes) o;
        // Ints are compared by value and strings through Objects.equals, so two null colours count
        // as equal.
        return text_size == that.text_size && width == that.width && height == that.height && show == that.show
                && type == that.type && Objects.equals(text_color, that.text_color) && Objects.equals(bg_color, that.bg_color)
                && Objects.equals(active_text_color, that.active_text_color) && Objects.equals(active_bg_color, that.active_bg_color)
                && Objects.equals(bg_img, that.bg_img) && Objects.equals(shop_price_color, that.shop_price_color)
                && Objects.equals(market_price_color, that.market_price_color) && Objects.equals(buynow_text_color, that.buynow_text_color)
                && Objects.equals(buynow_bg_color, that.buynow_bg_color) && Objects.equals(bar_text_color, that.bar_text_color)
                && Objects.equals(bar_bg_color, that.bar_bg_color) && Objects.equals(bar_left_bg_color, that.bar_left_bg_color);
    }

    @Override
    public int hashCode() {
        // Hashes the same seventeen fields that equals compares, so equal objects get equal
        // hashes.
        return Objects.hash(text_color, bg_color, active_text_color, active_bg_color, text_size, bg_img, width, height, show, type,
                shop_price_color, market_price_color, buynow_text_color, buynow_bg_color, bar_text_color, bar_bg_color, bar_left_bg_color);
    }
}
