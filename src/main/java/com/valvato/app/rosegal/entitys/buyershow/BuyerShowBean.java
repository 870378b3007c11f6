/*
 * Holds one buyer show (review text, the viewer's like state and count, author, pictures and
 * liking users) and can move it across a Parcel or copy it. The copy constructor is shallow: user
 * and both lists are shared with the source, so editing a list through one bean shows in the
 * other, while is_like and like_count change independently. Equality and hash use only review_id,
 * so two beans for one review match in sets and lists even when their like state differs.
 */
package com.valvato.app.rosegal.entitys.buyershow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One buyer show (a review with photos) in the community lists. Two beans are equal when they
 * name the same review_id.
 */
public class BuyerShowBean implements Parcelable {
    private String review_id;
    private String content;
    private boolean is_like;
    private int like_count;
    private UserBean user;
    private List<ArrPicBean> arr_pic;
    private List<UserBean> like_users;

    public BuyerShowBean() {
    }

    public BuyerShowBean(BuyerShowBean other) {
        review_id = other.review_id;
        content = other.content;
        is_like = other.is_like;
        like_count = other.like_count;
        user = other.user;
        arr_pic = other.arr_pic;
        like_users = other.like_users;
    }

    /**
     * The nested objects travel through Java serialization and come back as plain objects, hence
     * the unchecked casts. The reads must keep writeToParcel's order.
     */
    @SuppressWarnings("unchecked")
    protected BuyerShowBean(Parcel in) {
        review_id = in.readString();
        content = in.readString();
        is_like = in.readByte() != 0;
        like_count = in.readInt();
        user = (UserBean) in.readSerializable();
        arr_pic = (List<ArrPicBean>) in.readSerializable();
        like_users = (List<UserBean>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(review_id);
        dest.writeString(content);
        dest.writeByte((byte) (is_like ? 1 : 0));
        dest.writeInt(like_count);
        dest.writeSerializable(user);
        // Each list is copied into an ArrayList because writeSerializable takes a Serializable and
        // a List need not be one. A null list is written as null and reads back as null.
        dest.writeSerializable(arr_pic == null ? null : new ArrayList<>(arr_pic));
        dest.writeSerializable(like_users == null ? null : new ArrayList<>(like_users));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BuyerShowBean> CREATOR = new Creator<BuyerShowBean>() {
        @Override
        public BuyerShowBean createFromParcel(Parcel in) {
            return new BuyerShowBean(in);
        }

        @Override
        public BuyerShowBean[] newArray(int size) {
            return new BuyerShowBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class check, so a BuyerShowDetailBean equals a plain
        // BuyerShowBean with the same id.
        if (!(o instanceof BuyerShowBean)) {
            return false;
        }
        String id = ((BuyerShowBean) o).review_id;
        // A null review_id equals nothing but the same instance, not even another bean whose id is
        // null; hashCode gives such beans 0.
        return review_id != null && review_id.equals(id);
    }

    @Override
    public int hashCode() {
        return review_id == null ? 0 : review_id.hashCode();
    }

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<ArrPicBean> getArr_pic() {
        return arr_pic;
    }

    public void setArr_pic(List<ArrPicBean> arr_pic) {
        this.arr_pic = arr_pic;
    }

    public List<UserBean> getLike_users() {
        return like_users;
    }

    public void setLike_users(List<UserBean> like_users) {
        this.like_users = like_users;
    }
}
