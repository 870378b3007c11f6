package com.valvato.app.rosegal.entitys;

import org.json.JSONObject;

/**
 * One item of a native special page: a goods entry (view type 2, the goods fields of GoodsBean) or
 * a banner (view type 1) that opens app_page_type / app_page_id.
 */
public class SpecialBean extends GoodsBean {
    private final int viewType;
    private final String banner_pic;
    private final String app_page_type;
    private final String app_page_id;
    private final String app_node_type;
    private final String title;

    public SpecialBean(JSONObject jsonObject, int viewType) {
        super(jsonObject);
        this.viewType = viewType;
        banner_pic = jsonObject.optString("banner_pic");
        app_page_type = jsonObject.optString("app_page_type");
        app_page_id = jsonObject.optString("app_page_id");
        app_node_type = jsonObject.optString("app_node_type", null);
        title = jsonObject.optString("title", null);
    }

    public int getViewType() {
        return viewType;
    }

    public String getBanner_pic() {
        return banner_pic;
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

    public String getTitle() {
        return title;
    }
}
