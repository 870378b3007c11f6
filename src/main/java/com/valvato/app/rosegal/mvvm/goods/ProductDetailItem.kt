/*
 * Product detail list row holding a view type and an optional value.
 */
package com.valvato.app.rosegal.mvvm.goods

import app.model.MultiItem

class ProductDetailItem<T>(type: Int, value: T? = null) : MultiItem<T>(type, value) {
    companion object
}
