/*
 * Holds one page of messages for one menu as parsed from the reply, with the page number and page
 * count. Each message also serves as a multi-type list item, because getItemType hands back
 * show_type, so a list picks a row layout per message. is_read is the only field with a setter,
 * which lets a list mark a row read locally without reloading the page.
 */
package com.valvato.app.rosegal.message.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 某个菜单下的一页消息
 */
public class MessageListBean {
    private List<MessageBean> list;
    private int page;
    private int total;
    /**
     * Compared with page, this tells a caller whether later pages remain; for example, page 2 of
     * total_page 2 is the last page.
     */
    private int total_page;

    public List<MessageBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal_page() {
        return total_page;
    }

    /**
     * show_type picks the row layout: 1 image left, 2 image below, 3 customer service.
     */
    public static class MessageBean implements MultiItemEntity {
        private String msg_id;
        private String menu_id;
        private String title;
        private String content;
        private String url;
        private String img;
        /**
         * The picture's size as sent with the message, kept as floats.
         */
        private float img_width;
        private float img_height;
        private int is_read;
        private int is_expire;
        private int show_type;
        private String media_source;
        private String campaign;
        private long add_time;

        @Override
        public int getItemType() {
            // Returned unchanged, so the raw show_type value from the reply is the view type.
            return show_type;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public String getMenu_id() {
            return menu_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public float getImg_width() {
            return img_width;
        }

        public float getImg_height() {
            return img_height;
        }

        public int getIs_read() {
            return is_read;
        }

        /**
         * The one mutable field, changed after the message has been parsed.
         */
        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public int getIs_expire() {
            return is_expire;
        }

        public int getShow_type() {
            return show_type;
        }

        public String getMedia_source() {
            return media_source;
        }

        public String getCampaign() {
            return campaign;
        }

        public long getAdd_time() {
            return add_time;
        }
    }
}
