package com.valvato.app.rosegal.view.goods;

/**
 * Told when the goods at index of a list has been shown to the user.
 */
public interface GoodsExposureListener {
    void onExpose(int index);
}
