/*
 * Parcelable holder of the push source values, all six kept as strings. The Parcel constructor
 * must read pid, c, pushId, pushTime, is_retargeting and if_push in the same order that
 * writeToParcel writes them. The first four are public fields and also have accessors.
 */
package com.valvato.app.rosegal.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送来源信息（推送 id、活动 c、推送时间毫秒数），用于归因上报
 */
public class PushBean implements Parcelable {

    public String pid;
    public String c;
    public String pushId;
    public String pushTime;
    private String is_retargeting;
    /**
     * Defaults to the text "false" rather than null, so a bean never given a value still reports a
     * string.
     */
    private String if_push = String.valueOf(false);

    public PushBean() {
    }

    protected PushBean(Parcel in) {
        pid = in.readString();
        c = in.readString();
        pushId = in.readString();
        pushTime = in.readString();
        is_retargeting = in.readString();
        // Replaces the "false" default with whatever was written, including null.
        if_push = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(c);
        dest.writeString(pushId);
        dest.writeString(pushTime);
        dest.writeString(is_retargeting);
        dest.writeString(if_push);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel in) {
            return new PushBean(in);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    /**
     * pushId has a setter, but callers read it through the public field.
     */
    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getIs_retargeting() {
        return is_retargeting;
    }

    public void setIs_retargeting(String is_retargeting) {
        this.is_retargeting = is_retargeting;
    }

    public String getIf_push() {
        return if_push;
    }

    public void setIf_push(String if_push) {
        this.if_push = if_push;
    }
}
