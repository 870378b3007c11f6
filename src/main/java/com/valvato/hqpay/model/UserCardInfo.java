package com.valvato.hqpay.model;

import java.io.Serializable;

/**
 * The card being paid with on the card screen: its brand code.
 */
public class UserCardInfo implements Serializable {
    public String cardTypeCode;

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }
}
