/*
 * A plain holder for one message menu as the server sends it, with its unread count and latest
 * message. The fields are filled only by parsing and there are no setters, so the rest of the app
 * only reads it.
 */
package com.valvato.app.rosegal.message.bean;

/**
 * 消息主菜单：一个菜单及其未读数和最新一条消息
 */
public class MessageMainBean {
    private String menu_id;
    private String menu_name;
    private int unread;
    private String title;
    private String content;
    private long add_time;

    public String getMenu_id() {
        return menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public int getUnread() {
        return unread;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }
}
