package com.valvato.app.rosegal.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of a paged screen: the value sent with its request and the title shown. Handed to the
 * tab's page in its arguments.
 */
public class SaleTabBean implements Parcelable {
    private final String value;
    private final String name;

    public SaleTabBean(String value, String name) {
        this.value = value;
        this.name = name;
    }

    protected SaleTabBean(Parcel in) {
        value = in.readString();
        name = in.readString();
    }

    public static final Creator<SaleTabBean> CREATOR = new Creator<SaleTabBean>() {
        @Override
        public SaleTabBean createFromParcel(Parcel in) {
            return new SaleTabBean(in);
        }

        @Override
        public SaleTabBean[] newArray(int size) {
            return new SaleTabBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
