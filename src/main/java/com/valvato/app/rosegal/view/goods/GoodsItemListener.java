/*
 * Declares a listener type for goods items that has no methods.
 */
package com.valvato.app.rosegal.view.goods;

public interface GoodsItemListener {
}
