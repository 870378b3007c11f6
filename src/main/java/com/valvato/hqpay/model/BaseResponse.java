package com.valvato.hqpay.model;

/**
 * The code and message of an SDK API reply; code 0 means success.
 */
public class BaseResponse {
    public int code;
    public String message;

    public BaseResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
