/*
 * Turns a goods-list answer into the data behind the filter panel. parsePriceKeys pulls the price
 * ranges out as sorted PriceKey labels. createFilterItems first adds fixed service entries, which
 * depend on pageType and exclusiveFlag. It then appends a single-choice group from python_list and
 * one group per attr_list attribute, and returns them in that order. Item entries stand for groups
 * or plain rows and FilterItem entries for the values inside a group; the type number each one is
 * given tells them apart.
 */
package com.valvato.app.rosegal.categories;

import android.content.Context;

import com.rosegal.R;

import app.support.CollectionUtils;

import com.valvato.app.rosegal.util.CommonUtils;
import com.valvato.app.rosegal.util.Json.PriceParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterItemFactory {
    /**
     * The price ranges of a goods-list answer (its price_list object: key -> {"0": currency sign,
     * "1": price}), lowest first; null when the answer has none.
     */
    public static List<PriceKey> parsePriceKeys(String json) {
        try {
            JSONObject priceList = new JSONObject(json).optJSONObject("price_list");
            if (priceList == null) {
                return null;
            }
            // Keys are copied into a list because the iterator from JSONObject cannot be sorted.
            List<String> keys = new ArrayList<>();
            Iterator<String> iterator = priceList.keys();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
            // Sorts by the number each key parses to rather than as text: keys that parse to 100,
            // 20 and 5 come out as 5, 20, 100.
            Collections.sort(keys, (a, b) -> Double.compare(PriceParser.parseDouble(a), PriceParser.parseDouble(b)));
            List<PriceKey> priceKeys = new ArrayList<>();
            for (String key : keys) {
                JSONObject range = priceList.optJSONObject(key);
                // Keys whose value is not an object are skipped, so the list can be shorter than
                // the key count.
                if (range != null) {
                    // The label is the currency sign stored under "0" followed by the formatted
                    // price stored under "1".
                    priceKeys.add(new PriceKey(key, range.optString("0") + CommonUtils.formatPrice(range.optString("1"))));
                }
            }
            return priceKeys;
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable JSON gives null, the same as an answer without price_list.
            return null;
        }
    }

    /**
     * 动态加载筛选条件
     */
    public static List<FilterEntry> createFilterItems(Context context, String json, int pageType, int exclusiveFlag) {

        List<FilterEntry> filterItemInfoList = new ArrayList<>();
        try {
            // pageType 0 gets two flat rows of type 1. Any other pageType gets one type 2 group
            // whose type 5 children carry the same texts.
            if (pageType == 0) {
                Item item = new Item();
                item.setKeyword(context.getResources().getString(R.string.filter_clear));
                item.setType(1);
                filterItemInfoList.add(item);

                item = new Item();
                item.setKeyword(context.getResources().getString(R.string.filter_priority_dispatch));
                item.setType(1);
                filterItemInfoList.add(item);

            } else {
                Item item = new Item();
                item.setKeyword(context.getResources().getString(R.string.filter_service));
                item.setType(2);
                FilterItem filterItem = new FilterItem();
                filterItem.setPosition(1);
                filterItem.setAttrName(item.getKeyword());
                filterItem.setValue(context.getResources().getString(R.string.filter_clear));
                filterItem.setKeyword(filterItem.getValue());
                filterItem.setSelected(false);
                filterItem.setType(5);
                item.addSubItem(filterItem);

                FilterItem filterItem2 = new FilterItem();
                filterItem2.setPosition(2);
                filterItem2.setAttrName(item.getKeyword());
                filterItem2.setValue(context.getResources().getString(R.string.filter_priority_dispatch));
                filterItem2.setKeyword(filterItem2.getValue());
                filterItem2.setSelected(false);
                filterItem2.setType(5);
                item.addSubItem(filterItem2);
                // Only when exclusiveFlag is 1 does the service group get a third child at
                // position 3.
                if (exclusiveFlag == 1) {
                    FilterItem filterItem3 = new FilterItem();
                    filterItem3.setPosition(3);
                    filterItem3.setAttrName(item.getKeyword());
                    filterItem3.setValue(context.getResources().getString(R.string.filter_exclusive_goods));
                    filterItem3.setKeyword(filterItem3.getValue());
                    filterItem3.setSelected(false);
                    filterItem3.setType(5);
                    item.addSubItem(filterItem3);
                }
                filterItemInfoList.add(item);
            }

            JSONObject filterJsonObjectItem;
            // The fixed entries are already in the list, so if this parse throws they are still
            // returned on their own.
            JSONObject filterJsonObject = new JSONObject(json);

            if (filterJsonObject.has("python_list")) {
                JSONArray python_list = filterJsonObject.optJSONArray("python_list");
                if (python_list != null && python_list.length() > 0) {
                    String keyword = context.getResources().getString(R.string.filter_python_tip);
                    Item item = new Item();
                    item.setKeyword(keyword);
                    item.setType(2);
                    // This group is marked single-choice; the attribute groups below do not set
                    // this flag.
                    item.setSupportMultiSelect(false);

                    for (int i = 0; i < python_list.length(); i++) {
                        JSONObject objec = python_list.optJSONObject(i);
                        String pythonId = objec.optString("python_id");
                        String pythonTitle = objec.optString("python_title");

                        FilterItem filterItem = new FilterItem();
                        // Positions are 1-based in JSON order; key holds python_id, while value
                        // and keyword both hold the title.
                        filterItem.setPosition(i + 1);
                        filterItem.setKey(pythonId);
                        filterItem.setAttrName(keyword);
                        filterItem.setValue(pythonTitle);
                        filterItem.setColorHex(null);
                        filterItem.setKeyword(pythonTitle);
                        filterItem.setSelected(false);
                        filterItem.setType(3);
                        item.addSubItem(filterItem);
                    }
                    filterItemInfoList.add(item);
                }
            }

            if (filterJsonObject.has("attr_list")) {
                JSONArray attrList = filterJsonObject.optJSONArray("attr_list");
                for (int i = 0; attrList != null && i < attrList.length(); i++) {
                    filterJsonObjectItem = attrList.optJSONObject(i);
                    JSONArray key_values = filterJsonObjectItem.optJSONArray("search_key");
                    String attrName = filterJsonObjectItem.optString("search_attr_name");
                    String origin_key = filterJsonObjectItem.optString("search_attr_brief");

                    Item item = new Item();
                    item.setKeyword(attrName);
                    // search_attr_brief is kept on the group and also as the key of every child,
                    // which getUniqueKey pairs with the value.
                    item.setBriefNum(origin_key);
                    item.setType(2);

                    boolean isColorAttr = false;
                    // The English attribute name decides the color case, so localized display
                    // names do not affect it.
                    if ("Color".equalsIgnoreCase(filterJsonObjectItem.optString("search_attr_name_en"))) {
                        isColorAttr = true;
                    }

                    for (int v = 0; key_values != null && v < key_values.length(); v++) {
                        JSONObject value = key_values.optJSONObject(v);
                        if (value == null)
                            continue;
                        // Values with no goods are dropped, but positions keep the JSON index: if
                        // the first value is dropped, the next one gets position 2.
                        if ("0".equals(value.optString("goods_num")))
                            continue;
                        String keyword = value.optString("keyword");
                        String style = value.optString("style");
                        String value2 = value.optString("value");
                        String colorHex = value.optString("color_hex");
                        boolean selected = false;
                        // The server's style field seeds the selection; only "0" leaves the item
                        // unselected.
                        if (!"0".equals(style)) {
                            selected = true;
                        }

                        FilterItem filterItem = new FilterItem();
                        filterItem.setPosition(v + 1);
                        filterItem.setKey(origin_key);
                        filterItem.setAttrName(attrName);
                        filterItem.setValue(value2);
                        filterItem.setColorHex(colorHex);
                        filterItem.setKeyword(keyword);
                        filterItem.setSelected(selected);

                        // Color values get their own type 4 only on pageType 1; elsewhere they are
                        // type 3 like every other attribute value.
                        if (isColorAttr && pageType == 1) {
                            filterItem.setType(4);
                        } else {
                            filterItem.setType(3);
                        }
                        item.addSubItem(filterItem);
                    }
                    // A group whose values were all dropped or missing is left out entirely.
                    if (CollectionUtils.isNotEmpty(item.getSubItems())) {
                        filterItemInfoList.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filterItemInfoList;
    }
}
