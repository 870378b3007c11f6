/*
 * Holds the pixel size of a goods' original image, built either from a JSON object or from a
 * Parcel. The static factory chooses between direct org.json parsing and HandlerJson, and returns
 * null on a JSON error. On the Parcelable side the size is nested as a Range parcelable.
 */
package com.valvato.app.rosegal.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvato.app.rosegal.util.Json.HandlerJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品图片尺寸（image_size）
 */
public class GoodsImageSize implements Parcelable {

    private Range original_img;

    public GoodsImageSize(JSONObject jsonObject) {
        // optJSONObject gives null when original_img is missing or is not an object, which leaves
        // original_img null; a null jsonObject argument would throw NullPointerException.
        JSONObject original = jsonObject.optJSONObject("original_img");
        if (original != null) {
            original_img = new Range(original);
        }
    }

    protected GoodsImageSize(Parcel in) {
        // Reads the Range with its own class loader, matching the writeParcelable call; a null
        // that was written comes back as null.
        original_img = in.readParcelable(Range.class.getClassLoader());
    }

    /**
     * Returns null when json is not valid JSON object text.
     */
    public static GoodsImageSize newGoodsImageSizeFromData(String json, boolean isParseDirect) {
        try {
            if (isParseDirect) {
                // new JSONObject throws JSONException for text that is not a JSON object; that
                // exception is caught below.
                return new GoodsImageSize(new JSONObject(json));
            }
            return (GoodsImageSize) HandlerJson.fromJson(GoodsImageSize.class, json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(original_img, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsImageSize> CREATOR = new Creator<GoodsImageSize>() {
        @Override
        public GoodsImageSize createFromParcel(Parcel in) {
            return new GoodsImageSize(in);
        }

        @Override
        public GoodsImageSize[] newArray(int size) {
            return new GoodsImageSize[size];
        }
    };

    public Range getOriginalImg() {
        return original_img;
    }
}
