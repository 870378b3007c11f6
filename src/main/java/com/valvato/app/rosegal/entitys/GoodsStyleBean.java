package com.valvato.app.rosegal.entitys;

/**
 * A style of the category's goods (an entry of goods_base_style). check marks the one the user
 * picked; the list is single selection.
 */
public class GoodsStyleBean {
    public String id;
    public String name;
    public boolean check;
}
