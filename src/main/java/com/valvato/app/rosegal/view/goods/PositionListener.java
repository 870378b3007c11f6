/*
 * Callback that reports an item's position as an int.
 */
package com.valvato.app.rosegal.view.goods;

public interface PositionListener {
    void onItemPosition(int position);
}
