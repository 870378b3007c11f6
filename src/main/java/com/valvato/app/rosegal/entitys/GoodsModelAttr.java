package com.valvato.app.rosegal.entitys;

/**
 * One measurement of the model shown on the goods detail page (for example "Height" / "175cm").
 */
public class GoodsModelAttr {
    private final String key;
    private final String value;

    public GoodsModelAttr(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
