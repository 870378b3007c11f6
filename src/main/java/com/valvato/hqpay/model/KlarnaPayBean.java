package com.valvato.hqpay.model;

/**
 * Server reply holding the URL the payment went on to.
 */
public class KlarnaPayBean {
    public String redirectUrl;
}
