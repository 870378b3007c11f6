/*
 * Reply wrapper whose nested data holds the single addressline1 hint; data stays null when the
 * reply omits it.
 */
package com.valvato.app.rosegal.entitys;

/**
 * 地址第一行的填写提示
 */
public class Address1TipsBean extends RgBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String addressline1;

        public String getAddressline1() {
            return addressline1;
        }
    }
}
