/*
 * Models the special-page template response: data holds the page name, a server now_time and
 * floor_list, each floor holds ListBean entries, and each entry may hold GoodsListBean rows.
 * Floors and goods rows both implement MultiItemEntity, so a multi-type list can ask each for its
 * item type. A floor parses its type from floor_type on every call, while a goods row returns
 * whatever setItemType stored. The setters on FloorListBean and GoodsListBean let code build or
 * retype floors and rows after parsing, for instance giving a floor a single goodsListBean or a
 * row a time window and banner fields.
 */
package com.valvato.app.rosegal.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 专题模板页：楼层列表，每层有若干条目（横幅、优惠券、商品组），时间为秒
 */
public class SpecialTemplateBean extends RgBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * Server time sent with the page. The start and end times of floors, entries and rows can
         * be measured against it instead of the device clock.
         */
        private long now_time;
        private List<FloorListBean> floor_list;

        public String getName() {
            return name;
        }

        public long getNow_time() {
            return now_time;
        }

        public List<FloorListBean> getFloor_list() {
            return floor_list;
        }

        /**
         * The item type is the floor type number.
         */
        public static class FloorListBean implements MultiItemEntity {
            private String floor_id;
            private String floor_type;
            private String position_id;
            private long start_time;
            private long end_time;
            private List<ListBean> list;
            /**
             * One goods row attached to the floor as a whole through setGoodsListBean. It is
             * separate from the rows nested in list and stays null until set.
             */
            private ListBean.GoodsListBean goodsListBean;

            @Override
            public int getItemType() {
                // floor_type arrives as a string and is parsed on each call. Anything that is not
                // a plain int, including null or an empty string, falls back to type 0. For
                // example "3" gives 3, while "3a" or null gives 0.
                try {
                    return Integer.parseInt(floor_type);
                } catch (Exception e) {
                    return 0;
                }
            }

            public String getFloor_id() {
                return floor_id;
            }

            /**
             * getItemType parses floor_type each time rather than caching it, so setting a new
             * type changes the floor's item type at once.
             */
            public void setFloor_type(String floor_type) {
                this.floor_type = floor_type;
            }

            public String getPosition_id() {
                return position_id;
            }

            public long getStart_time() {
                return start_time;
            }

            public long getEnd_time() {
                return end_time;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public List<ListBean> getList() {
                return list;
            }

            public ListBean.GoodsListBean getGoodsListBean() {
                return goodsListBean;
            }

            public void setGoodsListBean(ListBean.GoodsListBean goodsListBean) {
                this.goodsListBean = goodsListBean;
            }

            /**
             * One entry of a floor. Its fields allow a banner (picture, size, page to open), a
             * coupon (coupon_id, is_got) and a goods group with its own start and end. Which of
             * these are filled depends on the response.
             */
            public static class ListBean extends BaseBean {
                private String name;
                private String position_id;
                private String banner_pic;
                private String banner_pic_ing;
                /**
                 * Width and height are strings as sent, so they must be parsed before computing a
                 * banner's aspect ratio or any other arithmetic.
                 */
                private String width;
                private String height;
                private String app_page_type;
                private String app_page_id;
                private String app_node_type;
                private int coupon_id;
                private int is_got;
                private long start_time;
                private long end_time;
                private List<GoodsListBean> goods_list;

                public String getName() {
                    return name;
                }

                public String getPosition_id() {
                    return position_id;
                }

                public String getBanner_pic_ing() {
                    return banner_pic_ing;
                }

                public String getBanner_pic() {
                    return banner_pic;
                }

                public String getWidth() {
                    return width;
                }

                public String getHeight() {
                    return height;
                }

                public String getApp_page_type() {
                    return app_page_type;
                }

                public String getApp_page_id() {
                    return app_page_id;
                }

                public String getApp_node_type() {
                    return app_node_type;
                }

                public int getCoupon_id() {
                    return coupon_id;
                }

                public int getIs_got() {
                    return is_got;
                }

                public long getStart_time() {
                    return start_time;
                }

                public long getEnd_time() {
                    return end_time;
                }

                public List<GoodsListBean> getGoods_list() {
                    return goods_list;
                }

                /**
                 * A goods row of a timed sale: the goods fields of a goods row, with the sale's counts and times.
                 */
                public static class GoodsListBean extends SpecialTemplateGoodsBean.DataBean.GoodsListBean implements MultiItemEntity {
                    /**
                     * The goods fields (id, title, prices, sec_kill) come from the
                     * SpecialTemplateGoodsBean row this extends, so its getRushBuyBean behaviour
                     * applies here too.
                     */
                    private int sale_inventory;
                    private int sale_num;
                    /**
                     * Unlike ListBean's times, these have setters, so a row can be given a window
                     * after parsing, for example its entry's start and end.
                     */
                    private long start_time;
                    private long end_time;
                    /**
                     * Zero until setItemType is called. It is not derived from any parsed field.
                     */
                    private int itemType;
                    private String bannerActionType;
                    private String bannerName;
                    private String bannerUrl;

                    @Override
                    public int getItemType() {
                        return itemType;
                    }

                    public void setItemType(int itemType) {
                        this.itemType = itemType;
                    }

                    public int getSale_inventory() {
                        return sale_inventory;
                    }

                    public int getSale_num() {
                        return sale_num;
                    }

                    public long getStart_time() {
                        return start_time;
                    }

                    public void setStart_time(long start_time) {
                        this.start_time = start_time;
                    }

                    public long getEnd_time() {
                        return end_time;
                    }

                    public void setEnd_time(long end_time) {
                        this.end_time = end_time;
                    }

                    public String getBannerActionType() {
                        return bannerActionType;
                    }

                    public void setBannerActionType(String bannerActionType) {
                        this.bannerActionType = bannerActionType;
                    }

                    public String getBannerName() {
                        return bannerName;
                    }

                    public void setBannerName(String bannerName) {
                        this.bannerName = bannerName;
                    }

                    public String getBannerUrl() {
                        return bannerUrl;
                    }

                    public void setBannerUrl(String bannerUrl) {
                        this.bannerUrl = bannerUrl;
                    }
                }
            }
        }
    }
}
