/*
 * Holds one message record read from a JSON object. The constructor copies eleven string fields
 * with optString, so a missing key becomes an empty string rather than null. When a "goods_list"
 * array is present, it also turns each element into a GoodsBean. Getters and setters then expose
 * the values for the caller to change.
 */
package com.valvato.app.rosegal.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBean {

    private String add_time;
    private String app_page_id;
    private String app_page_type;
    private String banner;
    private String content;
    private String end_time;
    private String id;
    private String push_params;
    private String start_time;
    private String title;
    private String is_view;

    public List<GoodsBean> getGoodsBeanList() {
        return goodsBeanList;
    }

    public void setGoodsBeanList(List<GoodsBean> goodsBeanList) {
        this.goodsBeanList = goodsBeanList;
    }

    /**
     * Stays null when the JSON has no goods_list array, but becomes an empty list for an empty
     * array, so callers must tell these two cases apart before iterating.
     */
    private List<GoodsBean> goodsBeanList;

    public MessageBean(JSONObject jsonObject) {

        // Rejects a null argument up front so the failure names the argument instead of surfacing
        // from the first optString call.
        if (jsonObject == null) {
            throw new NullPointerException("jsonObject == null");
        }
        add_time = jsonObject.optString("add_time");
        app_page_id = jsonObject.optString("app_page_id");
        app_page_type = jsonObject.optString("app_page_type");
        banner = jsonObject.optString("banner");
        content = jsonObject.optString("content");
        end_time = jsonObject.optString("end_time");
        id = jsonObject.optString("id");
        push_params = jsonObject.optString("push_params");
        start_time = jsonObject.optString("start_time");
        title = jsonObject.optString("title");
        is_view = jsonObject.optString("is_view");

        // optJSONArray returns null both when the key is absent and when its value is not an
        // array, and either case skips the goods parsing.
        JSONArray jsonArray = jsonObject.optJSONArray("goods_list");
        if (jsonArray != null) {
            goodsBeanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is expected to be a JSON object; a non-object element yields null
                // here, and the optString calls below then throw a NullPointerException that
                // aborts the whole constructor.
                JSONObject object = jsonArray.optJSONObject(i);

                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setGoodsId(object.optString("goods_id"));
                goodsBean.setGoods_thumb(object.optString("goods_thumb"));
                // The category id is filled from the element's order_id key, so a goods entry
                // without that key gets an empty string.
                goodsBean.setCatId(object.optString("order_id"));

                goodsBeanList.add(goodsBean);
            }
        }
    }

    public String getIs_view() {
        return is_view;
    }

    public void setIs_view(String is_view) {
        this.is_view = is_view;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getApp_page_id() {
        return app_page_id;
    }

    public void setApp_page_id(String app_page_id) {
        this.app_page_id = app_page_id;
    }

    public String getApp_page_type() {
        return app_page_type;
    }

    public void setApp_page_type(String app_page_type) {
        this.app_page_type = app_page_type;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPush_params() {
        return push_params;
    }

    public void setPush_params(String push_params) {
        this.push_params = push_params;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // is_view is not part of this text, so two beans that differ only in that field print the
        // same.
        return "MessageBean{" +
                "add_time='" + add_time + '\'' +
                ", app_page_id='" + app_page_id + '\'' +
                ", app_page_type='" + app_page_type + '\'' +
                ", banner='" + banner + '\'' +
                ", content='" + content + '\'' +
                ", end_time='" + end_time + '\'' +
                ", id='" + id + '\'' +
                ", push_params='" + push_params + '\'' +
                ", start_time='" + start_time + '\'' +
                ", title='" + title + '\'' +
                ", goodsBeanList=" + goodsBeanList +
                '}';
    }
}
