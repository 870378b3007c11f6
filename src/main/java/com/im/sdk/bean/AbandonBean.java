package com.im.sdk.bean;

/**
 * Acknowledgement of the socket abandon request (the visitor ends the talk).
 */
public class AbandonBean {
    public boolean success;
    public DataBean data;

    public static class DataBean {
        public String isValid;
        public String cuewords;
        public long created_time;
    }
}
