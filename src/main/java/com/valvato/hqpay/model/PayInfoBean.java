package com.valvato.hqpay.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The reply to a pay request: its code, where to go next and the 3-D Secure data when the bank
 * asks for it (code 43605).
 */
public class PayInfoBean implements Serializable {
    public int code;
    public String redirectUrl;
    public AuthInfo authResp;
    public Map<String, Object> thirdParams;

    public int getCode() {
        return code;
    }
}
