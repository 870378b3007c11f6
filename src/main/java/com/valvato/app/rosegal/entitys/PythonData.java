/*
 * Serializable holder of one image URL, theme_list_img; the getter is named getThemeListImg, while
 * the setter keeps the underscore name.
 */
package com.valvato.app.rosegal.entitys;

import java.io.Serializable;

/**
 * 推荐算法附带的展示数据
 */
public class PythonData implements Serializable {

    private String theme_list_img;

    public String getThemeListImg() {
        return theme_list_img;
    }

    public void setTheme_list_img(String theme_list_img) {
        this.theme_list_img = theme_list_img;
    }
}
