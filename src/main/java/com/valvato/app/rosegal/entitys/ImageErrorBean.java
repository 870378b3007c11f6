/*
 * Carries a single message string from the server; it has no status and no setter.
 */
package com.valvato.app.rosegal.entitys;

/**
 * 保存资料时头像被拒的说明
 */
public class ImageErrorBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
