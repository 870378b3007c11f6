package com.syronia.selector.result;

import android.net.Uri;

/**
 * An image to crop into output: aspect ratio, largest output size, and whether the frame may be
 * moved freely.
 */
public class CropRequest {

    public final Uri source;
    public final Uri output;
    public final float aspectX;
    public final float aspectY;
    public final int maxWidth;
    public final int maxHeight;
    public final boolean freeStyle;

    CropRequest(Uri source, Uri output, float aspectX, float aspectY, int maxWidth, int maxHeight, boolean freeStyle) {
        this.source = source;
        this.output = output;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.freeStyle = freeStyle;
    }
}
