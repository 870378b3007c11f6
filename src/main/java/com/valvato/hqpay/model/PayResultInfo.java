package com.valvato.hqpay.model;

import java.io.Serializable;

/**
 * What the pay screens hand back to the order flow: code 0 with the result URL to check, 200 when
 * the user left without paying, -1 on a failure.
 */
public class PayResultInfo implements Serializable {
    public int payResultCode = 200;
    public String payResultUrl;
    public boolean goToContactUs;
}
