package com.im.sdk.bean;

/**
 * Envelope of every IM HTTP answer: success flag, the data and an error text.
 */
public class HttpResponse<T> {
    public Boolean success;
    public T data;
    public String error;

    public Boolean getSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "HttpResponse{success=" + success + ", data=" + data + ", error='" + error + "'}";
    }
}
