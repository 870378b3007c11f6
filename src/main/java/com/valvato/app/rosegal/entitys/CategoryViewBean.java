package com.valvato.app.rosegal.entitys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the category_list that a goods-list answer carries: the sub-categories the list can
 * be narrowed to.
 */
public class CategoryViewBean {
    private String cat_id;
    private String cat_name;

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    /**
     * Reads a JSON array of categories; entries that are not objects are skipped. Null when json is
     * not a JSON array or isJsonArray is false.
     */
    public static List<CategoryViewBean> arrayGoodsBeanFromData(String json, boolean isJsonArray) {
        if (!isJsonArray) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            List<CategoryViewBean> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    CategoryViewBean bean = new CategoryViewBean();
                    bean.cat_id = object.optString("cat_id");
                    bean.cat_name = object.optString("cat_name");
                    list.add(bean);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
