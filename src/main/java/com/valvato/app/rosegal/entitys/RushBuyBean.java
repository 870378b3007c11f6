/*
 * Parcelable flash-sale data: the server's strings and flags plus two derived instants on the
 * elapsedRealtime clock. Call calcRushBuyTime after the server fields are set and before the
 * instants are read; until then both are 0. Because elapsedRealtime restarts at boot, the instants
 * hold only within one boot session, though they survive a Parcel round trip.
 */
package com.valvato.app.rosegal.entitys;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * 秒杀信息。is_show 为 1 表示未开始（sec_times 为距开始的秒数），为 2 表示进行中（sec_times 为距结束的秒数）；
 * calcRushBuyTime 把它们换算成 elapsedRealtime 时刻
 */
public class RushBuyBean implements Parcelable {

    private String start_time;
    private String end_time;
    private String sec_price;
    private String sec_times;
    private String sec_text;
    private int is_show;
    private boolean show_style;

    private long rushBuyStartMillis;
    private long rushBuyEndMillis;

    public RushBuyBean() {
    }

    /**
     * Field order mirrors writeToParcel. The derived instants travel too, so a copy needs no new
     * calculation.
     */
    protected RushBuyBean(Parcel in) {
        start_time = in.readString();
        end_time = in.readString();
        sec_price = in.readString();
        sec_times = in.readString();
        sec_text = in.readString();
        is_show = in.readInt();
        // The boolean travels as one byte: 1 for true, 0 for false.
        show_style = in.readByte() != 0;
        rushBuyStartMillis = in.readLong();
        rushBuyEndMillis = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(sec_price);
        dest.writeString(sec_times);
        dest.writeString(sec_text);
        dest.writeInt(is_show);
        dest.writeByte((byte) (show_style ? 1 : 0));
        dest.writeLong(rushBuyStartMillis);
        dest.writeLong(rushBuyEndMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RushBuyBean> CREATOR = new Creator<RushBuyBean>() {
        @Override
        public RushBuyBean createFromParcel(Parcel in) {
            return new RushBuyBean(in);
        }

        @Override
        public RushBuyBean[] newArray(int size) {
            return new RushBuyBean[size];
        }
    };

    /**
     * Any other is_show leaves both times 0, which counts as no rush buy.
     */
    public void calcRushBuyTime() {
        long now = SystemClock.elapsedRealtime();
        // sec_times is in seconds, and multiplying by 1000 gives milliseconds; null or unparseable
        // text counts as 0.
        long remain = 1000 * toLong(sec_times);
        // Not started yet. Example: now 50,000, sec_times "30", start_time "100", end_time "400"
        // gives start 80,000 and end 80,000 + 300,000 = 380,000.
        if (is_show == 1) {
            rushBuyStartMillis = now + remain;
            // The sale length is the difference of the two server times, taken as seconds.
            rushBuyEndMillis = rushBuyStartMillis + 1000 * (toLong(end_time) - toLong(start_time));
        } else if (is_show == 2) {
            // Already running, so it starts now and ends sec_times seconds later; for example,
            // "30" at now 50,000 ends at 80,000.
            rushBuyStartMillis = now;
            rushBuyEndMillis = now + remain;
        } else {
            rushBuyStartMillis = 0;
            rushBuyEndMillis = 0;
        }
    }

    private static long toLong(String value) {
        try {
            // trim allows surrounding spaces. A null value throws NullPointerException, which is
            // caught like a bad number and gives 0.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public long getRushBuyStartMillis() {
        return rushBuyStartMillis;
    }

    public long getRushBuyEndMillis() {
        return rushBuyEndMillis;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSec_price() {
        return sec_price;
    }

    public void setSec_price(String sec_price) {
        this.sec_price = sec_price;
    }

    public String getSec_times() {
        return sec_times;
    }

    public void setSec_times(String sec_times) {
        this.sec_times = sec_times;
    }

    public String getSec_text() {
        return sec_text;
    }

    public void setSec_text(String sec_text) {
        this.sec_text = sec_text;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public boolean isShow_style() {
        return show_style;
    }

    public void setShow_style(boolean show_style) {
        this.show_style = show_style;
    }
}
