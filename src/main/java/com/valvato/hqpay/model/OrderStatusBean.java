package com.valvato.hqpay.model;

/**
 * Server reply holding the URL the payment went on to.
 */
public class OrderStatusBean {
    public String redirectUrl;
}
