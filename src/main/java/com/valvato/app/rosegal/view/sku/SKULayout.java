/*
 * Builds the full attribute picker for a product from JSON and keeps the chosen values consistent
 * with the combinations that exist. bindGoods parses every combination into allGoods, seeds
 * selectedSku from each group's initial choice and adds one SKUAttrLayout per group. A tap records
 * the value, then runs selectSku on the computation scheduler, which narrows selectedSku and
 * rebuilds availableSku. The result is posted back to the UI thread for refreshViews and
 * OnSkuSelectListener. The tap handler, selectSku and the posted refresh all lock on this view, so
 * they never change or read the maps at the same time.
 */
package com.valvato.app.rosegal.view.sku;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.entitys.GoodsSameList;
import com.fenvatec.library.util.EmptyCheckUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SKULayout extends LinearLayout {

    /**
     * Maps each group name to its chosen value; an empty string marks a group that selectSku
     * cleared because the best-matching combinations disagree with it.
     */
    private Map<String, String> selectedSku;
    /**
     * For each group name, the values still offered; null until the first selection has run
     * selectSku.
     */
    private Map<String, List<String>> availableSku;
    /**
     * One map per existing combination, from attribute name to value plus a goods_id entry, in
     * JSON key order.
     */
    private List<LinkedHashMap<String, String>> allGoods;
    private OnSkuSelectListener listener;

    public SKULayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SKULayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setOnSKUSelectListener(OnSkuSelectListener listener) {
        this.listener = listener;
    }

    //绑定数据
    public void bindGoods(JSONObject data, boolean hasSizeGuide) {
        removeAllViews();
        parseAllGoods(data); //解析商品组合
        parseSameGoods(data); //解析商品属性
        // The URL is read only when a size guide is wanted; an empty string makes each group hide
        // its link.
        final String url = hasSizeGuide ? data.optString("size_guide_url") : "";
        JSONArray array = data.optJSONArray("same_goods_list");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                GoodsSameList list = new GoodsSameList(jsonObject);
                final SKUAttrLayout attrLayout = new SKUAttrLayout(getContext());
                // Groups with type 8 get chip style 1 and every other type gets style 2, which
                // bolds the chosen chip and enables the size guide and tips.
                attrLayout.bind(list, url, jsonObject.optInt("type") == 8 ? 1 : 2);
                attrLayout.setOnAttrSelectListener(new SKUAttrLayout.OnAttrSelectListener() {
                    @Override
                    public void onAttrSelected(final String name, final String value) {
                        // The new value is stored at once so that selectSku, which runs later,
                        // already treats it as selected.
                        synchronized (SKULayout.this) {
                            selectedSku.put(name, value);
                        }
                        //执行耗时操作（计算）
                        Schedulers.computation().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                // An exception from the background calculation is only printed,
                                // and the views then keep their earlier state.
                                try {
                                    synchronized (SKULayout.this) {
                                        selectSku(name, value);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                addView(attrLayout);
            }
        }
    }

    /**
     * Returns the live map, not a copy, so later selections change its contents.
     */
    public Map<String, String> getSelectedSKU() {
        return selectedSku;
    }

    public Map<String, List<String>> getAvailableSKU() {
        return availableSku;
    }

    private void parseAllGoods(JSONObject data) {
        JSONArray array = data.optJSONArray("all_same_goods_list");
        // When the array is missing or empty, allGoods is not reset and keeps the combinations
        // from an earlier bind.
        if (array != null && array.length() > 0) {
            allGoods = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, jsonObject.optString(key));
                }
                allGoods.add(map);
            }
        }
    }

    private void parseSameGoods(JSONObject data) {
        JSONArray array = data.optJSONArray("same_goods_list");
        selectedSku = new LinkedHashMap<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                GoodsSameList list = new GoodsSameList(jsonObject);
                selectedSku.put(list.getName(), list.getSelectName());
            }
        }
    }

    //属性变化后，更新UI
    private void selectSku(String currentName, String currentValue) {
        // Pass one keeps each combination that contains the value just chosen, copies its values
        // over the keys of selectedSku, tags values that agree with the current selection with
        // _isCheck and scores it as a bitmask in which earlier keys weigh more. Example: with
        // Color, Size and Style selected as Red, M, A, the combination Red, L, A scores 4 + 1 = 5
        // and Red, M, A scores 7.
        availableSku = new LinkedHashMap<>();
        List<Integer> sections = new ArrayList<>();
        List<LinkedHashMap<String, String>> datasSort = new ArrayList<>();

        for (int i = 0; i < allGoods.size(); i++) {
            LinkedHashMap<String, String> map = allGoods.get(i);
            for (String key : map.keySet()) {
                String value = map.get(key);
                // Only the key equal to currentName can pass, so each combination adds at most one
                // entry and sections stays parallel to datasSort.
                if (!"goods_id".equals(key) && (currentName.equals(key) && currentValue.equals(value))) {
                    LinkedHashMap<String, String> d = new LinkedHashMap<>();
                    int mark = 0;
                    int index = selectedSku.size();
                    for (String k : selectedSku.keySet()) {
                        index--;
                        String cv = selectedSku.get(k);
                        String goodValue = map.get(k);
                        if (cv != null && cv.equals(goodValue)) {
                            d.put(k, cv + "_isCheck");
                            mark += Math.pow(2, index);
                        } else {
                            d.put(k, goodValue);
                        }
                    }
                    sections.add(mark);
                    datasSort.add(d);
                }
            }
        }

        List<LinkedHashMap<String, String>> datas = new ArrayList<>();
        if (datasSort.size() == sections.size()) {
            if (sections.size() == 0) {
                return;
            }
            // Only the highest score survives. Each key has its own power of two, so equal scores
            // mean the same set of agreeing keys, and every kept combination agrees on exactly the
            // same keys.
            int max = Collections.max(sections);
            for (int i = 0; i < datasSort.size(); i++) {
                if (sections.get(i) == max) {
                    datas.add(datasSort.get(i));
                }
            }
        }


        // Pass two keeps agreeing keys selected without the tag, clears every other key to an
        // empty string and adds the kept combinations' values for it to its available list.
        // Example: if the best score is 5 as above, Size is cleared and L is offered.
        for (int i = 0; i < datas.size(); i++) {
            LinkedHashMap<String, String> data = datas.get(i);
            if (data != null && data.size() > 0) {
                for (String k : data.keySet()) {
                    String v = data.get(k);
                    if (v != null && v.contains("_isCheck")) {
                        v = v.replace("_isCheck", "");
                        selectedSku.put(k, v);
                    } else {
                        List<String> n = availableSku.get(k);
                        if (n == null || n.size() == 0) {
                            n = new ArrayList<>();
                            n.add(v);
                        } else if (!n.contains(v)) {
                            n.add(v);
                        }
                        availableSku.put(k, n);
                        selectedSku.put(k, "");
                    }
                }
            }
        }

        // For each attribute still selected, collect the other selected attributes that carry
        // a non-empty value, excluding the current one. These constrain its available values.
        LinkedHashMap<String, LinkedHashMap<String, String>> groupData = new LinkedHashMap<>();
        for (String k : selectedSku.keySet()) {
            String v = selectedSku.get(k);
            if (!TextUtils.isEmpty(v)) {
                LinkedHashMap<String, String> gd = new LinkedHashMap<>();
                for (String key : selectedSku.keySet()) {
                    String value = selectedSku.get(key);
                    if (!TextUtils.isEmpty(value) && !key.equals(k) && !key.equals(currentName)) {
                        gd.put(key, value.replace("_isCheck", ""));
                    }
                }
                groupData.put(k, gd);
            }
        }

        // The current group's options come from all of allGoods, not from the narrowed list, and
        // include every combination that agrees with each other still-selected group. Example:
        // after choosing Red with Style A still set, cg is {Style: A} and cn collects the colour
        // of every combination with Style A. An empty cg matches every combination.
        LinkedHashMap<String, String> cg = groupData.get(currentName);
        List<String> cn = new ArrayList<>();
        for (int i = 0; i < allGoods.size(); i++) {
            LinkedHashMap<String, String> gs = allGoods.get(i);
            int m = 0;
            for (String name : gs.keySet()) {
                String value = gs.get(name);
                if (value.equals(cg.get(name))) {
                    m++;
                }
            }
            if (m == cg.size()) {
                String v = gs.get(currentName);
                if (!cn.contains(v)) {
                    cn.add(v);
                }
            }
        }

        availableSku.put(currentName, cn);

        // Each other still-selected group takes its values from the combinations that contain the
        // current value, filtered by the remaining selected groups apart from itself and the
        // current one. Cleared groups keep the list built in pass two.
        for (String s : groupData.keySet()) {
            List<String> stringList = new ArrayList<>();
            if (!s.equals(currentName)) {
                LinkedHashMap<String, String> group = groupData.get(s);
                if (group == null || group.size() == 0) {
                    //无依赖直接所有相关列表
                    for (int i = 0; i < datasSort.size(); i++) {
                        LinkedHashMap<String, String> map = datasSort.get(i);
                        String value = map.get(s).replace("_isCheck", "");
                        if (!stringList.contains(value)) {
                            stringList.add(value);
                        }
                    }
                } else {
                    for (int i = 0; i < datasSort.size(); i++) {
                        LinkedHashMap<String, String> map = datasSort.get(i);
                        int _num = 0;
                        for (String k : group.keySet()) {
                            String v = group.get(k);
                            String cv = map.get(k).replace("_isCheck", "");
                            if (cv.equals(v)) {
                                _num++;
                            }
                        }
                        if (_num == group.size()) {
                            String value = map.get(s).replace("_isCheck", "");
                            if (!stringList.contains(value)) {
                                stringList.add(value);
                            }
                        }
                    }
                }
                availableSku.put(s, stringList);
            }
        }

        // Views may only be touched on the UI thread, so the refresh and callbacks are posted.
        // isFullySelected runs while the arguments are built, so any onGoodsMatched call comes
        // before onSelectionChanged.
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (SKULayout.this) {
                    refreshViews();
                    if (listener != null) {
                        listener.onSelectionChanged(selectedSku, isFullySelected());
                    }
                }
            }
        });
    }

    /**
     * Walks each group view, finds the group's name through the tag set in SKUAttrLayout.bind and
     * marks the chip whose value equals the selection. A group with no match shows an empty value
     * and the tinted background.
     */
    private void refreshViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            TextView name = view.findViewById(R.id.tv_title_text_view);
            TextView value = view.findViewById(R.id.tv_title_text_view_value);
            TextView inchesText = view.findViewById(R.id.tv_inches);
            String _name = String.valueOf(name.getTag());
            SKUAttrItemLayout itemLayout = view.findViewById(R.id.goods_flow_layout);
            boolean hasSelected = false;
            for (int k = 0; k < itemLayout.getChildCount(); k++) {
                View _view = itemLayout.getChildAt(k);
                TextView textView = _view.findViewById(R.id.color_name_textview);
                String text = itemLayout.getAttrValue(k);
                // Matches by value within this group only.
                if (text != null && text.equals(getSelectedSKU().get(_name))) {
                    hasSelected = true;
                    //设置选中状态
                    itemLayout.setSelectIndex(k);
                    String dataTips = itemLayout.getDataTips(k);
                    if (!TextUtils.isEmpty(dataTips)) {
                        inchesText.setVisibility(VISIBLE);
                        inchesText.setText(dataTips);
                    } else {
                        inchesText.setVisibility(GONE);
                    }
                } else {
                    _view.setSelected(false);
                }

                // Chips whose value is in the group's available list use the selectable background
                // and the others use the unselected one; a group missing from availableSku shows
                // every chip as unselected.
                List<String> attrs = getAvailableSKU().get(_name);
                if (attrs != null && attrs.contains(text)) {
                    textView.setBackgroundResource(R.drawable.goods_color_size_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.goods_attr_unselect);
                }
            }

            if (hasSelected) {
                name.setText(_name);
                value.setText(": " + getSelectedSKU().get(_name));
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                name.setText(_name);
                value.setText("");
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_fff5f5));
            }
            name.setTag(_name);
        }
    }


    /**
     * True only when no group is empty or null and some combination matches every selected value,
     * ignoring case. Each matching combination reports its goods_id through onGoodsMatched, so
     * duplicate combinations report more than once.
     */
    private boolean isFullySelected() {
        boolean isSelected = false;
        if (!selectedSku.containsValue("") && !selectedSku.containsValue(null)) {
            String goodsId = null;
            if (EmptyCheckUtils.isNotEmpty(allGoods)) {
                for (int i = 0; i < allGoods.size(); i++) {
                    Map<String, String> goods = allGoods.get(i);
                    boolean check = true;
                    for (String key : selectedSku.keySet()) {
                        String s = selectedSku.get(key);
                        String s1 = goods.get(key);
                        if (s != null && !s.equalsIgnoreCase(s1)) {
                            check = false;
                            break;
                        }
                    }
                    isSelected = isSelected || check;
                    if (check && listener != null) {
                        goodsId = goods.get("goods_id");
                        //全选状态，回调goodsId
                        listener.onGoodsMatched(goodsId);
                    }
                }
            }
        }
        return isSelected;
    }

    public interface OnSkuSelectListener {
        void onSelectionChanged(Map<String, String> selectedSKU, boolean fullySelected);
        void onGoodsMatched(String goodsId);
    }
}
