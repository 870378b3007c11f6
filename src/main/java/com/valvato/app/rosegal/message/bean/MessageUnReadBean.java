/*
 * Public fields with no logic, filled directly by parsing.
 */
package com.valvato.app.rosegal.message.bean;

/**
 * 未读消息数：total 未读条数，tips_type 提示方式
 */
public class MessageUnReadBean {
    public int total;
    public int tips_type;
}
