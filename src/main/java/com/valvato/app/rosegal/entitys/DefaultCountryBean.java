/*
 * Response bean whose data is a single country entry, in the same shape as an address country.
 */
package com.valvato.app.rosegal.entitys;

/**
 * 按 IP 给出的默认国家
 */
public class DefaultCountryBean extends RgBaseBean {

    private AddressBean.CountryBean data;

    public AddressBean.CountryBean getData() {
        return data;
    }
}
