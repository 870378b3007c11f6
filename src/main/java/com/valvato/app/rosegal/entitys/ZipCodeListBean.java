/*
 * Wraps a response whose data.postcode is a plain list of postcode strings; getData() and
 * getPostcode() may both return null.
 */
package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 城市对应的邮编列表
 */
public class ZipCodeListBean extends RgBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> postcode;

        public List<String> getPostcode() {
            return postcode;
        }
    }
}
