/*
 * Holds the detail of one order: OrderDetailItem carries a single DataBean, and the DataBean
 * stores the order's amounts, address, payment, status flags, goods groups and shipment records. A
 * DataBean can be written into an Android Parcel and rebuilt from one. writeToParcel, the Parcel
 * constructor and readFromParcel all walk one fixed sequence of fields, so all three must change
 * together. Goods come as PythonGoods groups, and each group exposes its OrderGoodsBean list as
 * the sub items of an expandable entry. ShipNoArrBean records one shipment's name, company, number
 * and photo flag.
 */
package com.valvato.app.rosegal.order.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvato.app.rosegal.entitys.AbstractExpandableItem;
import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.OrderAddressBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.entitys.TrackValueBean;
import com.valvato.app.rosegal.mvvm.order.bean.OrderGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the order payload in one data field; getData returns null until a DataBean is assigned
 * through setData or by whatever fills this bean.
 */
public class OrderDetailItem extends RgBaseBean {

    /**
     * The only order state in this wrapper; all detail fields live in the nested DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Order detail record that can cross a Parcel. Fields are written and read by position, not by
     * name, so the parcel order below governs, not the declaration order.
     */
    public static class DataBean extends BaseBean implements Parcelable {

        /**
         * The first value in the parcel; each read path takes it with the first readString.
         */
        private String Need_Traking_number;
        private String add_time;
        private String address;
        private String city;
        private String consignee;
        private String country;
        private String country_num;
        /**
         * Most money values here are doubles and go through writeDouble/readDouble, which take 8
         * bytes each in the parcel.
         */
        private double coupon_save;
        /**
         * Held as a String even though the other amounts nearby are doubles, so it travels with
         * writeString and keeps whatever text it was given.
         */
        private String discount_price;
        private String email;
        private double goods_amount;
        private double insure_fee;
        private double order_amount;
        private String order_currency;
        private String order_currency_Sign;
        private String order_id;
        private String order_rate;
        private String order_sn;
        private String order_status;
        private String order_status_str;
        private double pay_deduct_amount;
        private String pay_id;
        private String pay_name;
        private String pay_url;
        private String promotion_code;
        private String province;
        private String shipping_id;
        private String shipping_name;
        private String tel;
        private double used_wallet;
        private String zipcode;
        /**
         * Written with writeList, so each element must be a type that Parcel.writeValue accepts.
         * On read, the elements are appended to a new ArrayList using PythonGoods' class loader.
         */
        private List<PythonGoods> goods_list;//产品列表
        /**
         * Travels the same way as goods_list: writeList on the way out, readList into a new
         * ArrayList with ShipNoArrBean's class loader on the way in.
         */
        private List<ShipNoArrBean> ship_no_arr;//物流信息
        private double cod_discount;
        /**
         * Written with writeInt and read back with readInt; changing it to another width would
         * shift every value that follows in the parcel.
         */
        private int cod_integer;
        /**
         * A String, unlike the double cod_discount beside it, so it goes through writeString.
         */
        private String cod_poundage;
        private String coupon_code;
        /**
         * A long, paired with writeLong/readLong; each read must use the same width as the write.
         */
        private long cancel_time;
        /**
         * Sent with writeSerializable rather than as a Parcelable, so OrderAddressBean has to be
         * Serializable for that call to compile. Both read paths cast the result back to
         * OrderAddressBean.
         */
        private OrderAddressBean address_info;
        private double discount_app;
        private double shipping_fee;
        private double point_money;
        private int is_show_buy_again;
        /**
         * Written later in the parcel than its declaration position suggests: it comes after
         * coupon_code.
         */
        private String order_time;
        private int is_review;
        /**
         * Packed into the parcel as a single byte, 1 for true and 0 for false.
         */
        private boolean is_payable;//为true才可以支付
        private int is_show_change;//是否显示修改按钮(0:不需要显示修改，1:需要显示修改按钮)
        private String order_tip;
        private double tax;
        /**
         * Written and read just before track_list, near the end of the parcel.
         */
        private double formated_python_discount;

        public int getIs_show_change() {
            return is_show_change;
        }

        public void setIs_show_change(int is_show_change) {
            this.is_show_change = is_show_change;
        }

        public double getFormated_python_discount() {
            return formated_python_discount;
        }

        public void setFormated_python_discount(double formated_python_discount) {
            this.formated_python_discount = formated_python_discount;
        }

        public double getTax() {
            return tax;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        /**
         * Returns the field declared further down; that field is the second-to-last value in the
         * parcel, after track_list.
         */
        public String getShipDateDesc() {
            return shipDateDesc;
        }

        public void setShipDateDesc(String shipDateDesc) {
            this.shipDateDesc = shipDateDesc;
        }

        /**
         * Declared among the accessors rather than with the other fields, yet it is still part of
         * the parcel. Every reader takes it just before is_show_change.
         */
        private String shipDateDesc;


        public List<TrackValueBean> getTrack_list() {
            return track_list;
        }

        public void setTrack_list(List<TrackValueBean> track_list) {
            this.track_list = track_list;
        }

        /**
         * Goes through writeList like the other lists and is rebuilt into a new ArrayList using
         * TrackValueBean's class loader.
         */
        private List<TrackValueBean> track_list;

        public String getOrder_tip() {
            return order_tip;
        }

        public void setOrder_tip(String order_tip) {
            this.order_tip = order_tip;
        }

        /**
         * Returns the flag directly; after a parcel round trip it is true for any nonzero byte
         * that was stored.
         */
        public boolean isIs_payable() {
            return is_payable;
        }

        public void setIs_payable(boolean is_payable) {
            this.is_payable = is_payable;
        }

        public int getIs_review() {
            return is_review;
        }

        public void setIs_review(int is_review) {
            this.is_review = is_review;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public int getIs_show_buy_again() {
            return is_show_buy_again;
        }

        public void setIs_show_buy_again(int is_show_buy_again) {
            this.is_show_buy_again = is_show_buy_again;
        }

        public OrderAddressBean getAddress_info() {
            return address_info;
        }

        public void setAddress_info(OrderAddressBean address_info) {
            this.address_info = address_info;
        }

        public double getDiscount_app() {
            return discount_app;
        }

        public void setDiscount_app(double discount_app) {
            this.discount_app = discount_app;
        }

        public double getShipping_fee() {
            return shipping_fee;
        }

        public void setShipping_fee(double shipping_fee) {
            this.shipping_fee = shipping_fee;
        }

        public double getPoint_money() {
            return point_money;
        }

        public void setPoint_money(double point_money) {
            this.point_money = point_money;
        }

        /**
         * Returns the raw long as stored; this class neither converts nor checks units.
         */
        public long getCancel_time() {
            return cancel_time;
        }

        public void setCancel_time(long cancel_time) {
            this.cancel_time = cancel_time;
        }

        public String getNeed_Traking_number() {
            return Need_Traking_number;
        }

        public void setNeed_Traking_number(String Need_Traking_number) {
            this.Need_Traking_number = Need_Traking_number;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountry_num() {
            return country_num;
        }

        public void setCountry_num(String country_num) {
            this.country_num = country_num;
        }

        public double getCoupon_save() {
            return coupon_save;
        }

        public void setCoupon_save(double coupon_save) {
            this.coupon_save = coupon_save;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public double getGoods_amount() {
            return goods_amount;
        }

        public void setGoods_amount(double goods_amount) {
            this.goods_amount = goods_amount;
        }

        public double getInsure_fee() {
            return insure_fee;
        }

        public void setInsure_fee(double insure_fee) {
            this.insure_fee = insure_fee;
        }

        public double getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(double order_amount) {
            this.order_amount = order_amount;
        }

        public String getOrder_currency() {
            return order_currency;
        }

        public void setOrder_currency(String order_currency) {
            this.order_currency = order_currency;
        }

        public String getOrder_currency_Sign() {
            return order_currency_Sign;
        }

        public void setOrder_currency_Sign(String order_currency_Sign) {
            this.order_currency_Sign = order_currency_Sign;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_rate() {
            return order_rate;
        }

        public void setOrder_rate(String order_rate) {
            this.order_rate = order_rate;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getOrder_status_str() {
            return order_status_str;
        }

        public void setOrder_status_str(String order_status_str) {
            this.order_status_str = order_status_str;
        }

        public double getPay_deduct_amount() {
            return pay_deduct_amount;
        }

        public void setPay_deduct_amount(double pay_deduct_amount) {
            this.pay_deduct_amount = pay_deduct_amount;
        }

        public String getPay_id() {
            return pay_id;
        }

        public void setPay_id(String pay_id) {
            this.pay_id = pay_id;
        }

        public String getPay_name() {
            return pay_name;
        }

        public void setPay_name(String pay_name) {
            this.pay_name = pay_name;
        }

        public String getPay_url() {
            return pay_url;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }

        public String getPromotion_code() {
            return promotion_code;
        }

        public void setPromotion_code(String promotion_code) {
            this.promotion_code = promotion_code;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getShipping_id() {
            return shipping_id;
        }

        public void setShipping_id(String shipping_id) {
            this.shipping_id = shipping_id;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public void setShipping_name(String shipping_name) {
            this.shipping_name = shipping_name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public double getUsed_wallet() {
            return used_wallet;
        }

        public void setUsed_wallet(double used_wallet) {
            this.used_wallet = used_wallet;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        /**
         * Hands back the list itself, not a copy, so changes made by the caller show up in this
         * bean and in the next writeToParcel.
         */
        public List<PythonGoods> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<PythonGoods> goods_list) {
            this.goods_list = goods_list;
        }

        /**
         * Also returns the live list; after a parcel read it is a fresh ArrayList owned by this
         * bean.
         */
        public List<ShipNoArrBean> getShip_no_arr() {
            return ship_no_arr;
        }

        public void setShip_no_arr(List<ShipNoArrBean> ship_no_arr) {
            this.ship_no_arr = ship_no_arr;
        }

        public double getCod_discount() {
            return cod_discount;
        }

        public void setCod_discount(double cod_discount) {
            this.cod_discount = cod_discount;
        }

        public int getCod_integer() {
            return cod_integer;
        }

        public void setCod_integer(int cod_integer) {
            this.cod_integer = cod_integer;
        }

        public String getCod_poundage() {
            return cod_poundage;
        }

        public void setCod_poundage(String cod_poundage) {
            this.cod_poundage = cod_poundage;
        }

        public String getCoupon_code() {
            return coupon_code;
        }

        public void setCoupon_code(String coupon_code) {
            this.coupon_code = coupon_code;
        }

        /**
         * One group of ordered goods. Its OrderGoodsBean list serves both as plain data and as the
         * children of an expandable item, and python_type and tips describe the group.
         */
        public static class PythonGoods extends AbstractExpandableItem<OrderGoodsBean> {

            private String python_type;
            private String tips;

            public String getPython_type() {
                return python_type;
            }

            public void setPython_type(String python_type) {
                this.python_type = python_type;
            }
            /**
             * Backs both getList and getSubItems, so setList replaces the group's children as
             * well.
             */
            private List<OrderGoodsBean> list;

            public List<OrderGoodsBean> getList() {
                return list;
            }

            public void setList(List<OrderGoodsBean> list) {
                this.list = list;
            }

            /**
             * Every group reports level 0, whatever its contents.
             */
            @Override
            public int getLevel() {
                return 0;
            }

            /**
             * Every group reports item type 0, so this class never tells its instances apart by
             * type.
             */
            @Override
            public int getItemType() {
                return 0;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }
            /**
             * Returns the same list object as getList; it is null until setList runs, and an empty
             * list yields no children.
             */
            @Override
            public List<OrderGoodsBean> getSubItems() {
                return list;
            }
        }

        /**
         * One shipment record whose values are all strings. It reaches the parcel only as an
         * element of ship_no_arr through writeList, so it must satisfy what Parcel.writeValue
         * accepts.
         */
        public static class ShipNoArrBean extends BaseBean {

            private String add_time;
            private String shipping_name;
            private String shipping_company;
            private String shipping_no;
            /**
             * Kept as a String flag; this class never interprets its value.
             */
            private String is_photo;

            public String getIs_photo() {
                return is_photo;
            }

            public void setIs_photo(String is_photo) {
                this.is_photo = is_photo;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getShipping_name() {
                return shipping_name;
            }

            public void setShipping_name(String shipping_name) {
                this.shipping_name = shipping_name;
            }

            public String getShipping_company() {
                return shipping_company;
            }

            public void setShipping_company(String shipping_company) {
                this.shipping_company = shipping_company;
            }

            public String getShipping_no() {
                return shipping_no;
            }

            public void setShipping_no(String shipping_no) {
                this.shipping_no = shipping_no;
            }
        }

        /**
         * Returns 0 because no field holds a file descriptor. Only strings, primitives, lists and
         * the serializable address are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in the exact order that both read paths expect; flags is not
         * consulted. For example, if a new double were written after tax here but not read, the
         * reader would take those 8 bytes as formated_python_discount, and every later value would
         * be read from the wrong place.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Need_Traking_number);
            dest.writeString(this.add_time);
            dest.writeString(this.address);
            dest.writeString(this.city);
            dest.writeString(this.consignee);
            dest.writeString(this.country);
            dest.writeString(this.country_num);
            dest.writeDouble(this.coupon_save);
            dest.writeString(this.discount_price);
            dest.writeString(this.email);
            dest.writeDouble(this.goods_amount);
            dest.writeDouble(this.insure_fee);
            dest.writeDouble(this.order_amount);
            dest.writeString(this.order_currency);
            dest.writeString(this.order_currency_Sign);
            dest.writeString(this.order_id);
            dest.writeString(this.order_rate);
            dest.writeString(this.order_sn);
            dest.writeString(this.order_status);
            dest.writeString(this.order_status_str);
            dest.writeDouble(this.pay_deduct_amount);
            dest.writeString(this.pay_id);
            dest.writeString(this.pay_name);
            dest.writeString(this.pay_url);
            dest.writeString(this.promotion_code);
            dest.writeString(this.province);
            dest.writeString(this.shipping_id);
            dest.writeString(this.shipping_name);
            dest.writeString(this.tel);
            dest.writeDouble(this.used_wallet);
            dest.writeString(this.zipcode);
            // A null list is written as a null marker, so the reader sees no elements and keeps
            // the empty ArrayList it created, not null.
            dest.writeList(this.goods_list);
            dest.writeList(this.ship_no_arr);
            dest.writeDouble(this.cod_discount);
            dest.writeInt(this.cod_integer);
            dest.writeString(this.cod_poundage);
            dest.writeLong(this.cancel_time);
            // The address leaves the Parcelable path here and is written through Java
            // serialization in the middle of the other values.
            dest.writeSerializable(this.address_info);
            dest.writeDouble(this.discount_app);
            dest.writeDouble(this.shipping_fee);
            dest.writeDouble(this.point_money);
            dest.writeInt(this.is_show_buy_again);
            // coupon_code sits between is_show_buy_again and order_time in the parcel, even though
            // it is declared much earlier; both readers follow this position.
            dest.writeString(this.coupon_code);
            dest.writeString(this.order_time);
            dest.writeInt(this.is_review);
            // Converts the boolean to a byte because this sequence writes no boolean directly;
            // true becomes 1 and false becomes 0.
            dest.writeByte(this.is_payable ? (byte) 1 : (byte) 0);
            dest.writeString(this.order_tip);
            dest.writeDouble(this.tax);
            dest.writeDouble(this.formated_python_discount);
            // track_list and the two values after it come last, even though they are declared in
            // the middle of the class.
            dest.writeList(this.track_list);
            dest.writeString(this.shipDateDesc);
            dest.writeInt(this.is_show_change);
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument
         * constructor; it leaves every field at its default, with null references, zeros and
         * false.
         */
        public DataBean() {
        }

        /**
         * Rebuilds a bean from a parcel produced by writeToParcel, reading every value in the same
         * order. CREATOR calls it, and subclasses can reach it because it is protected.
         */
        protected DataBean(Parcel in) {
            this.Need_Traking_number = in.readString();
            this.add_time = in.readString();
            this.address = in.readString();
            this.city = in.readString();
            this.consignee = in.readString();
            this.country = in.readString();
            this.country_num = in.readString();
            this.coupon_save = in.readDouble();
            this.discount_price = in.readString();
            this.email = in.readString();
            this.goods_amount = in.readDouble();
            this.insure_fee = in.readDouble();
            this.order_amount = in.readDouble();
            this.order_currency = in.readString();
            this.order_currency_Sign = in.readString();
            this.order_id = in.readString();
            this.order_rate = in.readString();
            this.order_sn = in.readString();
            this.order_status = in.readString();
            this.order_status_str = in.readString();
            this.pay_deduct_amount = in.readDouble();
            this.pay_id = in.readString();
            this.pay_name = in.readString();
            this.pay_url = in.readString();
            this.promotion_code = in.readString();
            this.province = in.readString();
            this.shipping_id = in.readString();
            this.shipping_name = in.readString();
            this.tel = in.readString();
            this.used_wallet = in.readDouble();
            this.zipcode = in.readString();
            // readList appends to the list it is given, so a new ArrayList is created first;
            // reading into null would fail.
            this.goods_list = new ArrayList<PythonGoods>();
            in.readList(this.goods_list, PythonGoods.class.getClassLoader());
            this.ship_no_arr = new ArrayList<ShipNoArrBean>();
            in.readList(this.ship_no_arr, ShipNoArrBean.class.getClassLoader());
            this.cod_discount = in.readDouble();
            this.cod_integer = in.readInt();
            this.cod_poundage = in.readString();
            this.cancel_time = in.readLong();
            // The cast assumes the serialized object is an OrderAddressBean; any other type here
            // throws ClassCastException.
            this.address_info = (OrderAddressBean) in.readSerializable();
            this.discount_app = in.readDouble();
            this.shipping_fee = in.readDouble();
            this.point_money = in.readDouble();
            this.is_show_buy_again = in.readInt();
            this.coupon_code = in.readString();
            this.order_time = in.readString();
            this.is_review = in.readInt();
            // Any nonzero byte counts as true, which mirrors the 1/0 encoding used in
            // writeToParcel.
            this.is_payable = in.readByte() != 0;
            this.order_tip = in.readString();
            this.tax = in.readDouble();
            this.formated_python_discount = in.readDouble();
            // Rebuilt last among the lists; like goods_list, it comes back empty rather than null
            // if it was written as null.
            this.track_list = new ArrayList<TrackValueBean>();
            in.readList(this.track_list, TrackValueBean.class.getClassLoader());
            this.shipDateDesc = in.readString();
            this.is_show_change = in.readInt();
        }

        /**
         * Fills an existing instance from a parcel instead of creating one; it repeats the
         * constructor's reads step for step. Any change to the write order must be copied here as
         * well as in the constructor, or the two read paths will disagree.
         */
        public void readFromParcel(Parcel in) {
            this.Need_Traking_number = in.readString();
            this.add_time = in.readString();
            this.address = in.readString();
            this.city = in.readString();
            this.consignee = in.readString();
            this.country = in.readString();
            this.country_num = in.readString();
            this.coupon_save = in.readDouble();
            this.discount_price = in.readString();
            this.email = in.readString();
            this.goods_amount = in.readDouble();
            this.insure_fee = in.readDouble();
            this.order_amount = in.readDouble();
            this.order_currency = in.readString();
            this.order_currency_Sign = in.readString();
            this.order_id = in.readString();
            this.order_rate = in.readString();
            this.order_sn = in.readString();
            this.order_status = in.readString();
            this.order_status_str = in.readString();
            this.pay_deduct_amount = in.readDouble();
            this.pay_id = in.readString();
            this.pay_name = in.readString();
            this.pay_url = in.readString();
            this.promotion_code = in.readString();
            this.province = in.readString();
            this.shipping_id = in.readString();
            this.shipping_name = in.readString();
            this.tel = in.readString();
            this.used_wallet = in.readDouble();
            this.zipcode = in.readString();
            // A new list replaces the old one, so entries from a previous state are dropped rather
            // than mixed with the parcel's goods.
            this.goods_list = new ArrayList<PythonGoods>();
            in.readList(this.goods_list, PythonGoods.class.getClassLoader());
            this.ship_no_arr = new ArrayList<ShipNoArrBean>();
            in.readList(this.ship_no_arr, ShipNoArrBean.class.getClassLoader());
            this.cod_discount = in.readDouble();
            this.cod_integer = in.readInt();
            this.cod_poundage = in.readString();
            this.cancel_time = in.readLong();
            this.address_info = (OrderAddressBean) in.readSerializable();
            this.discount_app = in.readDouble();
            this.shipping_fee = in.readDouble();
            this.point_money = in.readDouble();
            this.is_show_buy_again = in.readInt();
            this.coupon_code = in.readString();
            this.order_time = in.readString();
            this.is_review = in.readInt();
            this.is_payable = in.readByte() != 0;
            this.order_tip = in.readString();
            this.tax = in.readDouble();
            this.formated_python_discount = in.readDouble();
            // Like the other lists, it is replaced on every call to this method, so the new
            // ArrayList holds only what this parcel carries.
            this.track_list = new ArrayList<TrackValueBean>();
            in.readList(this.track_list, TrackValueBean.class.getClassLoader());
            this.shipDateDesc = in.readString();
            this.is_show_change = in.readInt();
        }
        /**
         * Android expects a public static final field named CREATOR on a Parcelable to rebuild
         * instances; createFromParcel sends the parcel to the protected constructor.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Allocates an array of the requested size with every slot null; nothing is read
                // from a parcel here.
                return new DataBean[size];
            }
        };
    }
}
