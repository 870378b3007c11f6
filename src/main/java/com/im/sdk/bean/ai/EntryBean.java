package com.im.sdk.bean.ai;

import java.io.Serializable;

/**
 * A key and its display text (cancel reasons, refund methods, item statuses).
 */
public class EntryBean implements Serializable {
    private String key;
    private String value;

    public EntryBean(String key, String value) {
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
