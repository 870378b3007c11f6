/*
 * Callback for passing the navigation child the user picked to its listener.
 */
package com.valvato.app.rosegal.categories;

import com.valvato.app.rosegal.entitys.CategoryBean;

public interface NavChildListener {
    void onNavChildSelected(CategoryBean.Data.NavChilds navChilds);
}
