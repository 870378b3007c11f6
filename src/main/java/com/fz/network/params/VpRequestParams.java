/*
 * Request parameters that also carry connect, read and write timeouts in milliseconds. The
 * chainable setters return this subtype, and each timeout stays 0 until it is set.
 */
package com.fz.network.params;

import com.fz.okhttp.params.OkRequestParams;

/**
 * 请求参数，附带本次请求的超时设置（毫秒）
 */
public class VpRequestParams extends OkRequestParams {

    private int connectTimeoutMillis;
    private int readTimeoutMillis;
    private int writeTimeoutMillis;

    public VpRequestParams connectTimeoutMillis(int millis) {
        this.connectTimeoutMillis = millis;
        return this;
    }

    public VpRequestParams readTimeoutMillis(int millis) {
        this.readTimeoutMillis = millis;
        return this;
    }

    public VpRequestParams writeTimeoutMillis(int millis) {
        this.writeTimeoutMillis = millis;
        return this;
    }
}
