/*
 * Parses the whole answer in its constructor with org.json, reading only the data object. Both
 * goods and banners become SpecialBean items through readItems, tagged with view types 2 and 1 so
 * one adapter can mix them. Both lists are final and created empty, so their getters never return
 * null, even when parsing fails.
 */
package com.valvato.app.rosegal.entitys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of get_native_spcial_goods: the page header (special_name, banner, countdown end in
 * seconds), the goods of the asked position and page, and every position with its banner_list.
 * An answer that does not parse leaves every field empty.
 */
public class NativeSpcialBean {
    private String special_name;
    private String banner;
    private String is_show_times;
    private long end_time;
    private String total;
    private String is_show_discount;
    private String discount_img;
    private final List<SpecialBean> goods_list = new ArrayList<>();
    private final List<PositionListBean> position_list = new ArrayList<>();

    public NativeSpcialBean(String json) {
        try {
            // Only the JSONObject constructor can throw here, because the opt calls return null or
            // defaults instead. Bad text and a missing data object both leave the bean empty.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data == null) {
                return;
            }
            special_name = data.optString("special_name");
            banner = data.optString("banner");
            is_show_times = data.optString("is_show_times");
            // optLong gives 0 when end_time is missing or is not a number.
            end_time = data.optLong("end_time");
            total = data.optString("total");
            is_show_discount = data.optString("is_show_discount");
            discount_img = data.optString("discount_img");
            // Goods get view type 2; the banners of each position below get view type 1.
            readItems(data.optJSONArray("goods_list"), 2, goods_list);
            JSONArray positions = data.optJSONArray("position_list");
            // The null check in the loop condition makes a missing position_list read as zero
            // positions.
            for (int i = 0; positions != null && i < positions.length(); i++) {
                JSONObject position = positions.optJSONObject(i);
                // Entries that are not objects are skipped, so there can be fewer positions than
                // array elements; readItems does the same for items.
                if (position != null) {
                    List<SpecialBean> banners = new ArrayList<>();
                    readItems(position.optJSONArray("banner_list"), 1, banners);
                    // Each position owns a fresh banner list of its own, which may be empty.
                    position_list.add(new PositionListBean(position.optString("position_id"), position.optString("position_name"), banners));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to out instead of returning a list, so the caller can keep its final fields; array
     * may be null.
     */
    private static void readItems(JSONArray array, int viewType, List<SpecialBean> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                out.add(new SpecialBean(item, viewType));
            }
        }
    }

    public String getSpecial_name() {
        return special_name;
    }

    public String getBanner() {
        return banner;
    }

    public String getIs_show_times() {
        return is_show_times;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getTotal() {
        return total;
    }

    public String getIs_show_discount() {
        return is_show_discount;
    }

    public String getDiscount_img() {
        return discount_img;
    }

    /**
     * Returns the live list, so changes made by a caller alter this bean.
     */
    public List<SpecialBean> getGoods_list() {
        return goods_list;
    }

    public List<PositionListBean> getPosition_list() {
        return position_list;
    }
}
