/*
 * Line item of an order, restorable from a Parcel, that carries price, SKU and status text plus
 * two linked flags, isChanged and isWaited, which start as false and true.
 */
package com.im.sdk.bean.ai;

import android.os.Parcel;
import android.os.Parcelable;

public class Product  implements Parcelable {

    public String image;
    public String price;
    public String sku;

    public int quantity;
    public String productName;
    private int skuQty;//如果没有数量,取sku数量
    public String processStatus;
    public String dispatchTime;
    private boolean isChanged;
    private boolean isWaited = true;

    public Product(){}
    /**
     * A zero quantity falls back to skuQty; for example, quantity 0 with skuQty 5 returns 5, while
     * quantity 2 returns 2 whatever skuQty holds.
     */
    public int getQuantity() {
        return quantity == 0 ? skuQty : quantity;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public boolean isWaited() {
        return isWaited;
    }

    /**
     * Marking the item changed also clears isWaited; clearing changed leaves isWaited as it was.
     */
    public void setChanged(boolean changed) {
        isChanged = changed;
        isWaited = !changed && isWaited;
    }

    public void setWaited(boolean waited) {
        isWaited = waited;
        isChanged = !waited && isWaited;
    }


    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as single bytes, 1 or 0, and the field order must match the Parcel
     * constructor exactly, including skuQty written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dispatchTime);
        dest.writeString(this.image);
        dest.writeString(this.price);
        dest.writeString(this.sku);
        dest.writeString(this.productName);
        dest.writeInt(this.quantity);
        dest.writeString(this.processStatus);
        dest.writeByte(this.isChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWaited ? (byte) 1 : (byte) 0);
        dest.writeInt(this.skuQty);
    }

    public Product(Parcel in) {
        this.dispatchTime = in.readString();
        this.image = in.readString();
        this.price = in.readString();
        this.sku = in.readString();
        this.productName = in.readString();
        this.quantity = in.readInt();
        this.processStatus = in.readString();
        this.isChanged = in.readByte() != 0;
        this.isWaited = in.readByte() != 0;
        this.skuQty = in.readInt();
    }

}
