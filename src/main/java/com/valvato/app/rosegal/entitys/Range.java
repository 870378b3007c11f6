/*
 * Width and height in pixels as two ints, built from a JSON object or from a Parcel.
 */
package com.valvato.app.rosegal.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 图片尺寸（像素）
 */
public class Range implements Parcelable {

    private int width;
    private int height;

    public Range(JSONObject jsonObject) {
        // optInt gives 0 for a missing or non-numeric key and converts numeric strings, so an
        // absent size reads as 0 by 0.
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
    }

    protected Range(Parcel in) {
        // Width first, then height: the order that writeToParcel uses.
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Range> CREATOR = new Creator<Range>() {
        @Override
        public Range createFromParcel(Parcel in) {
            return new Range(in);
        }

        @Override
        public Range[] newArray(int size) {
            return new Range[size];
        }
    };

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
