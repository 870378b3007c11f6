/*
 * Holds a user-account response as plain fields that Gson fills from JSON, with @SerializedName
 * binding the keys that differ from field names. The outer bean carries login-result flags, a
 * sign-in points result and a data block. The data block nests profile measurements, affiliate
 * details, account counters and a level. UserSessionHelper.onLoginSuccess reads is_reg,
 * sourceType, isSubscribe and is_send_new_user_coupon to choose its tracking and events, and its
 * saveUserInfo copies data fields into the group_user settings. Apart from isAccountFreeze, every
 * accessor here reads or writes a single field.
 */
package com.valvato.app.rosegal.mvvm.login;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.ReviewRewardBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * The account values that UserSessionHelper stores come from data, not from the top-level email
 * and nickName, which saveUserInfo never reads.
 */
public class UserInfoBean extends RgBaseBean {

    /**
     * UserSessionHelper.saveUserInfo and onLoginSuccess call getData() with no null check, so a
     * bean handed to them must have carried a data object in its JSON.
     */
    private DataBean data;
    /**
     * onLoginSuccess treats exactly 1 as a new registration, which means sign-up tracking and
     * dispatchLoginSuccess with true. Any other value, including the default 0 when the key is
     * absent, counts as a plain login.
     */
    private int is_reg;
    private String email;
    private String nickName;
    private int is_check_in;
    private SignPointBean sign_point;
    /**
     * Starts at 1, so when the JSON omits the key and Gson builds the bean through its no-argument
     * constructor the value stays 1. onLoginSuccess passes it unchanged to notifyLoginResult.
     */
    private int is_send_new_user_coupon = 1;
    /**
     * Read by onLoginSuccess only on the sign-up path, where it is handed to trackSignUp.
     */
    private boolean isSubscribe;

    /**
     * Login channel, saved as user_login_source. getLoginTypeName maps 1, 2 and 3 to Facebook,
     * Google and Paypal, and anything else, such as the default 0, to Email.
     */
    private int sourceType;
    private long now_time;
    /**
     * 1 when the account is frozen; the caller shows the freeze dialog whatever the status.
     */
    private int is_freeze;

    public DataBean getData() {
        return data;
    }

    public String getEmail() {
        return email;
    }

    public int getIs_check_in() {
        return is_check_in;
    }

    public int getIs_reg() {
        return is_reg;
    }

    public int getIs_send_new_user_coupon() {
        return is_send_new_user_coupon;
    }

    public String getNickName() {
        return nickName;
    }

    public long getNow_time() {
        return now_time;
    }

    public SignPointBean getSign_point() {
        return sign_point;
    }

    /**
     * Only the exact value 1 counts, so 0, 2 or a missing key all give false.
     */
    public boolean isAccountFreeze() {
        return is_freeze == 1;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIs_check_in(int is_check_in) {
        this.is_check_in = is_check_in;
    }

    public void setIs_reg(int is_reg) {
        this.is_reg = is_reg;
    }

    public void setIs_send_new_user_coupon(int is_send_new_user_coupon) {
        this.is_send_new_user_coupon = is_send_new_user_coupon;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    public void setSign_point(SignPointBean sign_point) {
        this.sign_point = sign_point;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    /**
     * Result of a sign-in points request: a point count, a status, a day and messages, with status
     * and msg bound by explicit JSON keys.
     */
    public static class SignPointBean extends BaseBean {

        private int point;
        /**
         * The JSON key status is read into statusX, so its accessors are getStatusX and setStatusX
         * rather than getStatus.
         */
        @SerializedName("status")
        private int statusX;
        /**
         * The annotation names the same key as the field, yet the accessors still carry the X
         * suffix as getMsgX and setMsgX.
         */
        @SerializedName("msg")
        private String msg;
        private String day;
        private String extra_msg;

        public String getDay() {
            return day;
        }

        public String getExtra_msg() {
            return extra_msg;
        }

        public String getMsgX() {
            return msg;
        }

        public int getPoint() {
            return point;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setExtra_msg(String extra_msg) {
            this.extra_msg = extra_msg;
        }

        public void setMsgX(String msg) {
            this.msg = msg;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }
    }

    /**
     * Account payload. saveUserInfo copies most of its fields into group_user under user_-prefixed
     * keys, for example api_token to user_api_token and sex to user_gender.
     */
    public static class DataBean extends BaseBean {

        /**
         * Saved as user_api_token and read back by getApiToken, which gives an empty string when
         * nothing was saved.
         */
        private String api_token;
        /**
         * Saved as user_id and passed to the tracking SDKs on login. getUserId falls back to "0"
         * when nothing is saved, the same id written to AppsFlyer on logout.
         */
        private String user_id;
        /**
         * Saved as user_email, the one account key besides the login source that logout writes
         * back after clearing group_user.
         */
        private String email;
        private String firstname;
        private String lastname;
        /**
         * Birth date parts stay strings and are saved under user_birth_year, user_birth_month and
         * user_birth_day without parsing.
         */
        private String birth_year;
        private String birth_month;
        private String birth_day;
        /**
         * Saved as user_gender, and getGender returns 0 when nothing was saved.
         */
        private int sex;
        private String phone;
        private String rank_name;
        private String is_validated;
        /**
         * These JSON keys contain hyphens, which are not legal Java identifiers, so the
         * annotations bind them to underscore-named fields. saveUserInfo stores them as
         * user_email_sign and user_email_sign_expire.
         */
        @SerializedName("WEBF-email-sign")
        private String webf_email_sign;
        @SerializedName("WEBF-email-sign-expire")
        private String webf_email_sign_expire;
        private long reg_time;
        /**
         * Saved as user_avatar, the same key setAvatar writes, so a later setAvatar call replaces
         * it.
         */
        private String avatar;
        /**
         * Saved as user_encrypt_email beside the plain email, so getEncryptEmail and getEmail
         * return separately stored values.
         */
        private String encrypt_email;
        private int new_coupon_notice;
        private int new_point_notice;
        /**
         * Kept as a string. Once saved as user_paid_order_num, hasNoPaidOrder is true only for the
         * exact text "0", so "2" or "00" both count as having paid orders.
         */
        private String paid_order_num;
        private UserLevel user_level;
        private UserOtherInfoBean user_other_info;
        /**
         * Saved as user_nickname. When the stored value is empty, getNickname2 shows the first
         * four characters of the stored email instead.
         */
        private String nickname;
        /**
         * May be null. saveUserInfo then stores an empty linkid and status 0 rather than skipping
         * those keys.
         */
        private AffiliateInfoBean affiliate_info;
        /**
         * May be null. saveUserInfo writes u_height, u_waist, u_hips and u_bust only when it is
         * present, and otherwise those keys keep their earlier values.
         */
        private UserProfile user_profile;
        private float avaid_point_money;
        /**
         * Saved as user_avaid_point. getAvaidPoint reads it back with default 0, and setAvaidPoint
         * can later overwrite it.
         */
        private int avaid_point;

        public AffiliateInfoBean getAffiliate_info() {
            return affiliate_info;
        }

        public String getApi_token() {
            return api_token;
        }

        public int getAvaid_point() {
            return avaid_point;
        }

        public float getAvaid_point_money() {
            return avaid_point_money;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirth_day() {
            return birth_day;
        }

        public String getBirth_month() {
            return birth_month;
        }

        public String getBirth_year() {
            return birth_year;
        }

        public String getEmail() {
            return email;
        }

        public String getEncrypt_email() {
            return encrypt_email;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getIs_validated() {
            return is_validated;
        }

        public String getLastname() {
            return lastname;
        }

        public int getNew_coupon_notice() {
            return new_coupon_notice;
        }

        public int getNew_point_notice() {
            return new_point_notice;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPaid_order_num() {
            return paid_order_num;
        }

        public String getPhone() {
            return phone;
        }

        public String getRank_name() {
            return rank_name;
        }

        public long getReg_time() {
            return reg_time;
        }

        public int getSex() {
            return sex;
        }

        public String getUser_id() {
            return user_id;
        }

        public UserLevel getUser_level() {
            return user_level;
        }

        public UserOtherInfoBean getUser_other_info() {
            return user_other_info;
        }

        public UserProfile getUser_profile() {
            return user_profile;
        }

        public String getWebf_email_sign() {
            return webf_email_sign;
        }

        public String getWebf_email_sign_expire() {
            return webf_email_sign_expire;
        }

        public void setAffiliate_info(AffiliateInfoBean affiliate_info) {
            this.affiliate_info = affiliate_info;
        }

        public void setApi_token(String api_token) {
            this.api_token = api_token;
        }

        public void setAvaid_point(int avaid_point) {
            this.avaid_point = avaid_point;
        }

        public void setAvaid_point_money(float avaid_point_money) {
            this.avaid_point_money = avaid_point_money;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirth_day(String birth_day) {
            this.birth_day = birth_day;
        }

        public void setBirth_month(String birth_month) {
            this.birth_month = birth_month;
        }

        public void setBirth_year(String birth_year) {
            this.birth_year = birth_year;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEncrypt_email(String encrypt_email) {
            this.encrypt_email = encrypt_email;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public void setIs_validated(String is_validated) {
            this.is_validated = is_validated;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public void setNew_coupon_notice(int new_coupon_notice) {
            this.new_coupon_notice = new_coupon_notice;
        }

        public void setNew_point_notice(int new_point_notice) {
            this.new_point_notice = new_point_notice;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPaid_order_num(String paid_order_num) {
            this.paid_order_num = paid_order_num;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRank_name(String rank_name) {
            this.rank_name = rank_name;
        }

        public void setReg_time(long reg_time) {
            this.reg_time = reg_time;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_level(UserLevel user_level) {
            this.user_level = user_level;
        }

        public void setUser_other_info(UserOtherInfoBean user_other_info) {
            this.user_other_info = user_other_info;
        }

        public void setUser_profile(UserProfile user_profile) {
            this.user_profile = user_profile;
        }

        public void setWebf_email_sign(String webf_email_sign) {
            this.webf_email_sign = webf_email_sign;
        }

        public void setWebf_email_sign_expire(String webf_email_sign_expire) {
            this.webf_email_sign_expire = webf_email_sign_expire;
        }

        /**
         * Body measurements as plain ints. A key missing from the JSON leaves 0, and saveUserInfo
         * stores whatever value is present.
         */
        public static class UserProfile extends BaseBean {

            private int height;
            private int waist;
            private int hips;
            private int bust;

            public int getBust() {
                return bust;
            }

            public int getHeight() {
                return height;
            }

            public int getHips() {
                return hips;
            }

            public int getWaist() {
                return waist;
            }

            public void setBust(int bust) {
                this.bust = bust;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setHips(int hips) {
                this.hips = hips;
            }

            public void setWaist(int waist) {
                this.waist = waist;
            }
        }

        /**
         * saveUserInfo reads only linkid and aff_status from this bean, saving them as
         * user_aff_linkid and user_aff_status. Its own user_id and email stay in the bean.
         */
        public static class AffiliateInfoBean extends BaseBean {

            private String aff_apply_time;
            private String linkid;
            private String user_id;
            private int aff_status;
            private String email;
            private String aff_reg_time;
            private String affiliate_id;

            public String getAff_apply_time() {
                return aff_apply_time;
            }

            public String getAff_reg_time() {
                return aff_reg_time;
            }

            public int getAff_status() {
                return aff_status;
            }

            public String getAffiliate_id() {
                return affiliate_id;
            }

            public String getEmail() {
                return email;
            }

            public String getLinkid() {
                return linkid;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setAff_apply_time(String aff_apply_time) {
                this.aff_apply_time = aff_apply_time;
            }

            public void setAff_reg_time(String aff_reg_time) {
                this.aff_reg_time = aff_reg_time;
            }

            public void setAff_status(int aff_status) {
                this.aff_status = aff_status;
            }

            public void setAffiliate_id(String affiliate_id) {
                this.affiliate_id = affiliate_id;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setLinkid(String linkid) {
                this.linkid = linkid;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }

        /**
         * Account counters. fav_goods_num and msg_num arrive as strings while the other counts are
         * ints, so a caller must parse those two before doing arithmetic. saveUserInfo stores none
         * of these fields.
         */
        public static class UserOtherInfoBean extends BaseBean {

            private int address_count;
            private int coupon_count;
            private String fav_goods_num;
            private int order_count;
            private int cart_goods_num;
            private int spoint;
            private String msg_num;
            private int cart_goods_num_total;
            private ReviewRewardBean review_reward;
            private int review_count;

            public int getAddress_count() {
                return address_count;
            }

            public int getCart_goods_num() {
                return cart_goods_num;
            }

            public int getCart_goods_num_total() {
                return cart_goods_num_total;
            }

            public int getCoupon_count() {
                return coupon_count;
            }

            public String getFav_goods_num() {
                return fav_goods_num;
            }

            public String getMsg_num() {
                return msg_num;
            }

            public int getOrder_count() {
                return order_count;
            }

            public int getReview_count() {
                return review_count;
            }

            public ReviewRewardBean getReview_reward() {
                return review_reward;
            }

            public int getSpoint() {
                return spoint;
            }

            public void setAddress_count(int address_count) {
                this.address_count = address_count;
            }

            public void setCart_goods_num(int cart_goods_num) {
                this.cart_goods_num = cart_goods_num;
            }

            public void setCart_goods_num_total(int cart_goods_num_total) {
                this.cart_goods_num_total = cart_goods_num_total;
            }

            public void setCoupon_count(int coupon_count) {
                this.coupon_count = coupon_count;
            }

            public void setFav_goods_num(String fav_goods_num) {
                this.fav_goods_num = fav_goods_num;
            }

            public void setMsg_num(String msg_num) {
                this.msg_num = msg_num;
            }

            public void setOrder_count(int order_count) {
                this.order_count = order_count;
            }

            public void setReview_count(int review_count) {
                this.review_count = review_count;
            }

            public void setReview_reward(ReviewRewardBean review_reward) {
                this.review_reward = review_reward;
            }

            public void setSpoint(int spoint) {
                this.spoint = spoint;
            }
        }

        /**
         * Current and next level names, a float progress value and a URL, none of which
         * saveUserInfo stores.
         */
        public static class UserLevel extends BaseBean {

            private String level;
            private String next_level;
            private float progress;
            private String url;

            public String getLevel() {
                return level;
            }

            public String getNext_level() {
                return next_level;
            }

            public float getProgress() {
                return progress;
            }

            public String getUrl() {
                return url;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public void setNext_level(String next_level) {
                this.next_level = next_level;
            }

            public void setProgress(float progress) {
                this.progress = progress;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
