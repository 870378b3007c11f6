/*
 * A generic list row: an int type that selects how the row is shown, an untyped value and an
 * optional key, all changeable through setters.
 */
package com.valvato.app.rosegal.entitys;

/**
 * 监控台的一行：itemType 0 条目，1 标题，2 键值，3 List 名，4 Map 名。
 */
public class MonitorBean {
    private int itemType;
    /**
     * Declared as Object so one row type can carry any value; readers must check itemType before
     * casting.
     */
    private Object itemValue;
    private String key;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getItemValue() {
        return itemValue;
    }

    public void setItemValue(Object itemValue) {
        this.itemValue = itemValue;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
