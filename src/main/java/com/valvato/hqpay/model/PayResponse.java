package com.valvato.hqpay.model;

/**
 * Reply of a form post (HttpManager.postForm).
 */
public class PayResponse {
    public int code;
    public String message;
    public String redirectUrl;
}
