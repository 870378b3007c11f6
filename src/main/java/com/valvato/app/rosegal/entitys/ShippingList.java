/*
 * Holds one shipping option (name, price, remote-area surcharge, texts and a DHL flag) and carries
 * it across a Parcel. A Parcel stores values by position, so the Parcel constructor and
 * writeToParcel must list the fields in the same order. CREATOR is what Android calls to rebuild
 * single instances and arrays.
 */
package com.valvato.app.rosegal.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shipping method of the checkout, handed to SelectShippingMethodFragment as a parcelable list
 * extra ("select_shipping_method_list").
 */
public class ShippingList implements Parcelable {
    private int id;
    private String ship_name;
    private double ship_price;
    private double remote_shipping_fee;
    private String remote_shipping_tip;
    private String ship_desc;
    private String ship_date;
    private String dlh_dhl_tip;
    private String dlh_delivery_tip;
    private String popup_tip;
    private boolean disabled_dhl;

    /**
     * Leaves every field at its default: id 0, prices 0.0, strings null and disabled_dhl false.
     */
    public ShippingList() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go in at the same spot in
     * both, or every later value is read shifted.
     */
    protected ShippingList(Parcel in) {
        id = in.readInt();
        ship_name = in.readString();
        ship_price = in.readDouble();
        remote_shipping_fee = in.readDouble();
        remote_shipping_tip = in.readString();
        ship_desc = in.readString();
        ship_date = in.readString();
        dlh_dhl_tip = in.readString();
        dlh_delivery_tip = in.readString();
        popup_tip = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for the flag.
        disabled_dhl = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(ship_name);
        dest.writeDouble(ship_price);
        dest.writeDouble(remote_shipping_fee);
        dest.writeString(remote_shipping_tip);
        dest.writeString(ship_desc);
        dest.writeString(ship_date);
        dest.writeString(dlh_dhl_tip);
        dest.writeString(dlh_delivery_tip);
        dest.writeString(popup_tip);
        dest.writeByte((byte) (disabled_dhl ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    public static final Creator<ShippingList> CREATOR = new Creator<ShippingList>() {
        @Override
        public ShippingList createFromParcel(Parcel in) {
            return new ShippingList(in);
        }

        @Override
        public ShippingList[] newArray(int size) {
            // Returns an array of the given length holding nulls, for the Parcel to fill.
            return new ShippingList[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getShip_name() {
        return ship_name;
    }

    public double getShip_price() {
        return ship_price;
    }

    public double getRemote_shipping_fee() {
        return remote_shipping_fee;
    }

    public String getRemote_shipping_tip() {
        return remote_shipping_tip;
    }

    public String getShip_desc() {
        return ship_desc;
    }

    public String getShipDate() {
        return ship_date;
    }

    public String getDlh_dhl_tip() {
        return dlh_dhl_tip;
    }

    public String getDlh_delivery_tip() {
        return dlh_delivery_tip;
    }

    public String getPopupTip() {
        return popup_tip;
    }

    public boolean isDisabled_dhl() {
        return disabled_dhl;
    }
}
