/*
 * Carries total and unread message counts per category (all, coupon, deals, notification, order)
 * together with a response code and msg text. The counts come from a JSON object or are set one by
 * one on an empty instance. Each value is stored as given, and none is computed from the others.
 */
package com.valvato.app.rosegal.entitys;

import org.json.JSONObject;

public class MessageCountBean {

    /**
     * Leaves every counter at 0 and msg at null, whereas the JSON constructor sets msg to an empty
     * string when the key is missing.
     */
    public MessageCountBean() {
    }

    /**
     * Has no null check, so a null argument throws a NullPointerException at the first optInt.
     * optInt returns 0 for a missing or non-numeric value and coerces numeric strings, so "3"
     * becomes 3.
     */
    public MessageCountBean(JSONObject jsonObject) {
        all_total = jsonObject.optInt("all_total");
        all_unread = jsonObject.optInt("all_unread");
        code = jsonObject.optInt("code");
        coupon_total = jsonObject.optInt("coupon_total");
        coupon_unread = jsonObject.optInt("coupon_unread");
        deals_total = jsonObject.optInt("deals_total");
        deals_unread = jsonObject.optInt("deals_unread");
        notification_total = jsonObject.optInt("notification_total");
        notification_unread = jsonObject.optInt("notification_unread");
        order_total = jsonObject.optInt("order_total");
        order_unread = jsonObject.optInt("order_unread");
        // Unlike the counters, msg is read as text and becomes an empty string when absent.
        msg = jsonObject.optString("msg");
    }

    /**
     * all_total and all_unread are taken from the response as sent; nothing here checks that they
     * equal the sum of the category counts.
     */
    private int all_total;
    private int all_unread;
    /**
     * Read from the same JSON object as the counts, so a count response also carries its own
     * status code.
     */
    private int code;
    private int coupon_total;
    private int coupon_unread;
    private int deals_total;
    private int deals_unread;

    private String msg;
    private int notification_total; //通知
    private int notification_unread; //通知
    private int order_total;
    private int order_unread;

    public int getAll_total() {
        return all_total;
    }

    public void setAll_total(int all_total) {
        this.all_total = all_total;
    }

    public int getAll_unread() {
        return all_unread;
    }

    public void setAll_unread(int all_unread) {
        this.all_unread = all_unread;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCoupon_total() {
        return coupon_total;
    }

    public void setCoupon_total(int coupon_total) {
        this.coupon_total = coupon_total;
    }

    public int getCoupon_unread() {
        return coupon_unread;
    }

    public void setCoupon_unread(int coupon_unread) {
        this.coupon_unread = coupon_unread;
    }

    public int getDeals_total() {
        return deals_total;
    }

    public void setDeals_total(int deals_total) {
        this.deals_total = deals_total;
    }

    public int getDeals_unread() {
        return deals_unread;
    }

    public void setDeals_unread(int deals_unread) {
        this.deals_unread = deals_unread;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getNotification_total() {
        return notification_total;
    }

    public void setNotification_total(int notification_total) {
        this.notification_total = notification_total;
    }

    public int getNotification_unread() {
        return notification_unread;
    }

    public void setNotification_unread(int notification_unread) {
        this.notification_unread = notification_unread;
    }

    public int getOrder_total() {
        return order_total;
    }

    public void setOrder_total(int order_total) {
        this.order_total = order_total;
    }

    public int getOrder_unread() {
        return order_unread;
    }

    public void setOrder_unread(int order_unread) {
        this.order_unread = order_unread;
    }

    @Override
    public String toString() {
        // Includes every field, and msg is quoted so an empty message shows as msg=''.
        return "MessageCountBean{" +
                "all_total=" + all_total +
                ", all_unread=" + all_unread +
                ", code=" + code +
                ", coupon_total=" + coupon_total +
                ", coupon_unread=" + coupon_unread +
                ", deals_total=" + deals_total +
                ", deals_unread=" + deals_unread +
                ", msg='" + msg + '\'' +
                ", notification_total=" + notification_total +
                ", notification_unread=" + notification_unread +
                ", order_total=" + order_total +
                ", order_unread=" + order_unread +
                '}';
    }
}
