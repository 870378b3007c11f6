/*
 * Response bean for the details of a chosen address suggestion. Its DataBean carries a region,
 * country, state, city, postcode and two address lines, and is Parcelable. writeToParcel and the
 * Parcel constructor must list the seven strings in the same order, because a Parcel stores values
 * by position, not by field name.
 */
package com.valvato.app.rosegal.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联想地址的详细信息，作为 Parcelable 交回地址编辑页
 */
public class PlaceDetailsBean extends RgBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String region_id;
        private String country;
        private String state;
        private String city;
        private String postcode;
        private String addressline1;
        private String addressline2;

        protected DataBean(Parcel in) {
            // Same order as writeToParcel. A new field must be added at the same place in both
            // methods, or every later value shifts into the wrong field.
            region_id = in.readString();
            country = in.readString();
            state = in.readString();
            city = in.readString();
            postcode = in.readString();
            addressline1 = in.readString();
            addressline2 = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Any of these strings may be null; writeString records the null and readString
            // returns it.
            dest.writeString(region_id);
            dest.writeString(country);
            dest.writeString(state);
            dest.writeString(city);
            dest.writeString(postcode);
            dest.writeString(addressline1);
            dest.writeString(addressline2);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getRegion_id() {
            return region_id;
        }

        public String getCountry() {
            return country;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getAddressline1() {
            return addressline1;
        }

        public String getAddressline2() {
            return addressline2;
        }
    }
}
