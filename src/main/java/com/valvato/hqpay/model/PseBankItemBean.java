/*
 * One bank of the PSE bank list: its display name and code.
 */
package com.valvato.hqpay.model;

public class PseBankItemBean {
    public String name;
    public String code;
}
