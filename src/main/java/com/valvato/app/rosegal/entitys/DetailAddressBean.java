/*
 * An address-book entry. It inherits the consignee fields of an order address and adds its own
 * identifiers and flags, all read by Gson through the shared GsonHolder instance. The static
 * parser turns JSON array text into a list that is never null.
 */
package com.valvato.app.rosegal.entitys;

import com.fz.gson.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址（地址簿中的一条）：订单收货地址的字段，加上地址簿的编号、默认等
 */
public class DetailAddressBean extends OrderAddressBean {

    private String address_id;
    private String user_id;
    private String code;
    private String card_number;
    private String whats_app;
    private String is_paypal_address;
    private int is_default;
    private boolean disabled_dhl;

    /**
     * Parses the consignee list JSON; blank or invalid text gives an empty list.
     */
    public static List<DetailAddressBean> arrayDetailAddressBeanFromData(String json, boolean isParseDirect) {
        List<DetailAddressBean> list = null;
        try {
            // The anonymous TypeToken keeps the generic element type, so Gson builds
            // DetailAddressBean items rather than maps.
            list = GsonHolder.getGson().fromJson(json, new TypeToken<List<DetailAddressBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson returns null for null or empty input, and on a parse error the catch leaves list
        // null. Both cases become a new empty list, so callers can iterate without a null check.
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
}
