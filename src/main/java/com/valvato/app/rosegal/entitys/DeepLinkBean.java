/*
 * Wraps one URL string so it can travel in an Intent or Bundle as a Parcelable; the parcel holds
 * only that string, written and read back at the same position.
 */
package com.valvato.app.rosegal.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录后要继续打开的深链接
 */
public class DeepLinkBean implements Parcelable {

    private String url;

    public DeepLinkBean() {
    }

    protected DeepLinkBean(Parcel in) {
        // Reads the one string that writeToParcel wrote; a null url survives the round trip as
        // null, because Parcel.writeString accepts null.
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeepLinkBean> CREATOR = new Creator<DeepLinkBean>() {
        @Override
        public DeepLinkBean createFromParcel(Parcel in) {
            return new DeepLinkBean(in);
        }

        @Override
        public DeepLinkBean[] newArray(int size) {
            return new DeepLinkBean[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
