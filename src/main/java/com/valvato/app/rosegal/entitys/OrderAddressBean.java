/*
 * A Serializable set of consignee fields: names, email, two phone numbers each with an operator,
 * country and country text, province, city, zip code and two address lines. It has getters only
 * and nothing here sets the fields; DetailAddressBean's Gson parsing fills these inherited fields
 * by reflection.
 */
package com.valvato.app.rosegal.entitys;

import java.io.Serializable;

/**
 * 订单的收货地址
 */
public class OrderAddressBean implements Serializable {

    private String firstname;
    private String lastname;
    private String email;
    private String tel;
    /**
     * alt_tel pairs with alt_operator the same way tel pairs with operator.
     */
    private String alt_tel;
    private String operator;
    private String alt_operator;
    private String country;
    private String country_str;
    private String province;
    private String city;
    private String zipcode;
    private String addressline1;
    private String addressline2;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public String getAlt_tel() {
        return alt_tel;
    }

    public String getOperator() {
        return operator;
    }

    public String getAlt_operator() {
        return alt_operator;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_str() {
        return country_str;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getAddressline1() {
        return addressline1;
    }

    public String getAddressline2() {
        return addressline2;
    }
}
