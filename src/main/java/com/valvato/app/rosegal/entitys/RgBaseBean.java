/*
 * Status starts at -1, so a response that carried no status is not counted as a success; isSuccess
 * is true only when status is exactly 0.
 */
package com.valvato.app.rosegal.entitys;

/**
 * 商城接口响应基类：status 为 0 表示成功，msg 为服务端提示
 */
public class RgBaseBean extends BaseBean {

    private int status = -1;
    private String msg;

    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
