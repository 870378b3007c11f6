package com.valvato.app.rosegal.mvvm.home.bean;

/**
 * The tag of a CMS item view: the component it belongs to and its item, read back on click.
 */
public class ItemTag {
    public final String componentId;
    public final HomeBannerServerBean.ComponentListBean.ListBean listBean;

    public ItemTag(String componentId, HomeBannerServerBean.ComponentListBean.ListBean listBean) {
        this.componentId = componentId;
        this.listBean = listBean;
    }
}
