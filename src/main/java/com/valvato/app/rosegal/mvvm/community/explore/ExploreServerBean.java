/*
 * Parsed reply for the explore feed: data holds review_list, each entry a buyer show with its id,
 * text, like count and like state, author and pictures. The like count and like state are the only
 * reply fields with setters, so a like can be reflected in place without reloading. Each picture
 * carries thumbSize with thumbSize_w and thumbSize_h from the reply, plus realWidth and
 * realHeight, which code sets after parsing.
 */
package com.valvato.app.rosegal.mvvm.community.explore;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;

import java.util.List;

/**
 * One page of the explore list: buyer shows with their author, pictures and likes. realWidth and
 * realHeight are the list's own sizes for a picture.
 */
public class ExploreServerBean extends RgBaseBean {

    /**
     * Null when the reply has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean {

        private List<ImgInfoBean> review_list;

        public List<ImgInfoBean> getReview_list() {
            return review_list;
        }

        public static class ImgInfoBean extends BaseBean {

            private String review_id;
            private String content;
            private long review_like_num;
            /**
             * An int, not a boolean, and isIs_like returns it unchanged.
             */
            private int is_like;
            private UserBean user;
            private List<ArrPicBean> arr_pic;

            public String getReview_id() {
                return review_id;
            }

            public String getContent() {
                return content;
            }

            public long getReview_like_num() {
                return review_like_num;
            }

            public void setReview_like_num(long review_like_num) {
                this.review_like_num = review_like_num;
            }

            public int isIs_like() {
                return is_like;
            }

            public void setIs_like(int is_like) {
                this.is_like = is_like;
            }

            public UserBean getUser() {
                return user;
            }

            public List<ArrPicBean> getArr_pic() {
                return arr_pic;
            }

            public static class UserBean extends BaseBean {

                private String nickname;
                private String avatar;

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }
            }

            public static class ArrPicBean extends BaseBean {

                private String thumbSize;
                /**
                 * Sizes parsed as ints, unlike thumbSize, which is a string.
                 */
                private int thumbSize_w;
                private int thumbSize_h;
                /**
                 * transient keeps these out of Java serialization and out of serializers that skip
                 * transient fields, so they start at 0 and hold only what setRealWidth and
                 * setRealHeight put there.
                 */
                private transient int realWidth;
                private transient int realHeight;

                public String getThumbSize() {
                    return thumbSize;
                }

                public int getThumbSize_w() {
                    return thumbSize_w;
                }

                public int getThumbSize_h() {
                    return thumbSize_h;
                }

                public int getRealWidth() {
                    return realWidth;
                }

                public void setRealWidth(int realWidth) {
                    this.realWidth = realWidth;
                }

                public int getRealHeight() {
                    return realHeight;
                }

                public void setRealHeight(int realHeight) {
                    this.realHeight = realHeight;
                }
            }
        }
    }
}
