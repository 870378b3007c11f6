/*
 * Order summary bean read from JSON through Gson and passed between Android components as a
 * Parcelable, with a list of Product entries; it also serves as one item type in a multi-type list
 * adapter.
 */
package com.im.sdk.bean.ai;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderBean implements MultiItemEntity, Parcelable {
    /**
     * The JSON key orderNumber fills orderSn, and totalPrice fills orderAmount, so the Java names
     * differ from the wire names.
     */
    @SerializedName("orderNumber")
    private String orderSn;
    private String purchaseDate;
    private String orderStatus;
    @SerializedName("totalPrice")
    private String orderAmount;
    private int goodsNumber;
    @SerializedName("items")
    private List<Product> products;
    /**
     * No SerializedName here, so the JSON key must be paymentStatusEn even though the accessors
     * are named getPaymentStatus and setPaymentStatus.
     */
    private String paymentStatusEn;

    public OrderBean() {
    }

    /**
     * A zero count falls back to the size of products and is cached in the field; for example, 0
     * with 3 products returns 3 and stores 3, so later changes to the list are not reflected
     * unless setGoodsNumber(0) is called first.
     */
    public int getGoodsNumber() {
        if (goodsNumber == 0) {
            goodsNumber = products == null ? 0 : products.size();
        }
        return goodsNumber;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPaymentStatus() {
        return paymentStatusEn;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPaymentStatus(String payStatus) {
        this.paymentStatusEn = payStatus;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }


    public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one; adding,
     * removing or reordering a field here must be mirrored there or every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderSn);
        dest.writeString(this.purchaseDate);
        dest.writeString(this.orderStatus);
        dest.writeString(this.orderAmount);
        dest.writeInt(this.goodsNumber);
        dest.writeList(this.products);
        dest.writeString(this.paymentStatusEn);
    }

    public OrderBean(Parcel in) {
        this.orderSn = in.readString();
        this.purchaseDate = in.readString();
        this.orderStatus = in.readString();
        this.orderAmount = in.readString();
        this.goodsNumber = in.readInt();
        // readList adds into an existing list, so a fresh list is created first, and Product's
        // class loader lets the Parcelable items be rebuilt.
        this.products = new ArrayList<Product>();
        in.readList(this.products, Product.class.getClassLoader());
        this.paymentStatusEn = in.readString();
    }

    /**
     * The multi-type adapter uses this constant to choose the order layout; it must not clash with
     * the type values of other items in the same list.
     */
    @Override
    public int getItemType() {
        return 22;
    }

}
