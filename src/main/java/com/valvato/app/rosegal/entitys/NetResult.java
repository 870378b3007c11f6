/*
 * Generic response bean: the status and message of its base class plus a typed data payload.
 */
package com.valvato.app.rosegal.entitys;

/**
 * 带数据的商城接口响应
 */
public class NetResult<T> extends RgBaseBean {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
