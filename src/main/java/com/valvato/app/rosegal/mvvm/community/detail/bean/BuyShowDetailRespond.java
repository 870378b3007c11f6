package com.valvato.app.rosegal.mvvm.community.detail.bean;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;
import com.valvato.app.rosegal.order.entitys.RelatedItem;

import java.util.List;

/**
 * Reply of community.get_buyer_show_detail: one buyer show with its author, pictures, likes,
 * rewards and the goods it relates to.
 */
public class BuyShowDetailRespond extends RgBaseBean {

    public BuyShowDetailDataBody data;

    public static class BuyShowDetailDataBody extends BaseBean {
        public ReviewArrBean review_arr;
    }

    /** is_like and is_attention are 1 when the viewer likes the show or follows its author. */
    public static class ReviewArrBean extends BaseBean {
        public String review_id;
        public String user_id;
        public String goods_title;
        public String content;
        public String date;
        public int like_count;
        public int is_like;
        public int is_attention;
        public int reward_num;
        public UserBean user;
        public List<ReviewPicBean> arr_pic;
        public List<RelatedItem> related_products;
    }

    public static class UserBean extends BaseBean {
        public String user_id;
        public String nickname;
        public String avatar;
    }

    public static class ReviewPicBean extends BaseBean {
        public String fullImage;
        public String thumbSize_w;
        public String thumbSize_h;
    }
}
