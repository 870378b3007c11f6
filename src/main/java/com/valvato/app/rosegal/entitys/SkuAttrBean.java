package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * One SKU attribute of a goods (type 7 size, 8 colour): its English and shown names and its
 * values.
 */
public class SkuAttrBean {
    private final int type;
    private final String nameEn;
    private final String name;
    private final List<String> attrs;

    public SkuAttrBean(int type, String nameEn, String name, List<String> attrs) {
        this.type = type;
        this.nameEn = nameEn;
        this.name = name;
        this.attrs = attrs;
    }

    public int getType() {
        return type;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getName() {
        return name;
    }

    public List<String> getAttrs() {
        return attrs;
    }
}
