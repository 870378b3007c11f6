package com.valvato.app.rosegal.entitys;

import com.fz.gson.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址（地址簿中的一条）
 */
public class DetailAddressBean implements Serializable {

    private String address_id;
    private String user_id;
    private String code;
    private String card_number;
    private String whats_app;
    private String is_paypal_address;
    private int is_default;
    private boolean disabled_dhl;
    private String firstname;
    private String lastname;
    private String email;
    private String tel;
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

    /**
     * Parses the consignee list JSON; blank or invalid text gives an empty list.
     */
    public static List<DetailAddressBean> arrayDetailAddressBeanFromData(String json, boolean isParseDirect) {
        List<DetailAddressBean> list = null;
        try {
            list = GsonHolder.getGson().fromJson(json, new TypeToken<List<DetailAddressBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCode() {
        return code;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getWhats_app() {
        return whats_app;
    }

    public String getIs_paypal_address() {
        return is_paypal_address;
    }

    public int is_default() {
        return is_default;
    }

    public boolean isDisabled_dhl() {
        return disabled_dhl;
    }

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
