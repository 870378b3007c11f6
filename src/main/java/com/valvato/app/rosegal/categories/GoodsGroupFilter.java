/*
 * Holds one sidebar filter group and builds the whole group list from a JSON response. loadFilters
 * fills two parallel lists: groups go into list and their options into childList. The exception is
 * the two leading type 2 toggles, which have no options, and FilterGroupAdapter relies on that
 * offset of two. Each group carries the joined names, codes and filterValue of what has been
 * chosen. backupState and restoreState snapshot those values together with the selected flag and
 * put them back. A parcel carries the strings and the type, but not selected or the snapshot.
 */
package com.valvato.app.rosegal.categories;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvato.app.rosegal.R;
import com.valvato.app.rosegal.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desction: 分类页面sidebar侧滑筛选bean  group
 */
public class GoodsGroupFilter implements Parcelable {
    private String name;
    /**
     * 保存过滤器最终选中的值名字，用逗号分隔
     */
    private String selectedValues;

    /**
     * 保存过滤器最终选中的code值，用_分隔
     */
    private String selectedCodes;

    /**
     * 接口返回的search_attr_brief
     */
    private String brief;

    /**
     * 保存过滤器最终选中的Value值
     */
    private String filterValue;

    /**
     * 过滤器类型，2：单选项（清除过滤、优先发货）
     */
    private int type = 0;
    /**
     * Whether the row is expanded, or ticked for a type 2 group. Starts false.
     */
    private boolean selected = false;

    /**
     * Reads name, selectedValues, selectedCodes, brief, filterValue and type in the order
     * writeToParcel writes them.
     */
    protected GoodsGroupFilter(Parcel in) {
        name = in.readString();
        selectedValues = in.readString();
        selectedCodes = in.readString();
        brief = in.readString();
        filterValue = in.readString();
        type = in.readInt();
    }

    public GoodsGroupFilter() {
    }

    private final GroupFilterBackup savedState = new GroupFilterBackup();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSelectedCodes() {
        return selectedCodes;
    }

    public void setSelectedCodes(String selectedCodes) {
        this.selectedCodes = selectedCodes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(String selectedValues) {
        this.selectedValues = selectedValues;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public static final Creator<GoodsGroupFilter> CREATOR = new Creator<GoodsGroupFilter>() {
        @Override
        public GoodsGroupFilter createFromParcel(Parcel in) {
            return new GoodsGroupFilter(in);
        }

        @Override
        public GoodsGroupFilter[] newArray(int size) {
            return new GoodsGroupFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(selectedValues);
        parcel.writeString(selectedCodes);
        parcel.writeString(brief);
        parcel.writeString(filterValue);
        parcel.writeInt(type);
    }

    /**
     * Sets empty strings rather than null, so getters return "" after a reset. Name, brief and
     * type are kept.
     */
    public void reset() {
        setSelected(false);
        setSelectedValues("");
        setSelectedCodes("");
        setFilterValue("");
    }

    /**
     * savedName holds selectedValues and savedSelectedValues holds selectedCodes. restoreState
     * reads them back in the same pairing, so each value returns to the field it came from.
     */
    public void backupState() {
        savedState.savedName = selectedValues;
        savedState.savedSelectedValues = selectedCodes;
        savedState.savedFilterValue = filterValue;
        savedState.savedSelected = selected;
    }

    public void restoreState() {
        setSelectedValues(savedState.savedName);
        setSelectedCodes(savedState.savedSelectedValues);
        setFilterValue(savedState.savedFilterValue);
        setSelected(savedState.savedSelected);
    }

    /**
     * 备份状态类
     */
    final class GroupFilterBackup {
        private String savedName;
        private String savedSelectedValues;
        private String savedFilterValue;
        private boolean savedSelected = false;
    }


    /**
     * Both output lists are cleared and then refilled. Example: a price_list object plus two
     * attr_list entries, one with only zero-count options, gives groups [clear, priority, price,
     * attr1] and child lists [price options, attr1 options].
     */
    public static void loadFilters(Context context, String result, ArrayList<GoodsGroupFilter> list, List<List<GoodsChildFilter>> childList) {

        // parsing
        try {
            list.clear();
            childList.clear();

            // clear filter
            GoodsGroupFilter clearFilter = new GoodsGroupFilter();

            clearFilter.setName(context.getResources().getString(R.string.filter_clear));
            clearFilter.setType(2);
            list.add(clearFilter);

            // priority dispatch
            GoodsGroupFilter priorityFilter = new GoodsGroupFilter();
            priorityFilter.setName(context.getResources().getString(R.string.filter_priority_dispatch));
            priorityFilter.setType(2);
            list.add(priorityFilter);

            // Parsed after the two toggles are added, so malformed JSON still leaves those two
            // rows in the list.
            JSONObject jobj = new JSONObject(result);

            // price filter
            if (jobj.has("price_list")) {
                // If price_list is present but not an object, the method returns here. Only the
                // two toggles remain, and attr_list is skipped too.
                JSONObject filter = jobj.optJSONObject("price_list");
                if (filter == null) {
                    return;
                }
                Iterator<String> ite = filter.keys();
                List<GoodsChildFilter> priceChild = new ArrayList<>();
                while (ite.hasNext()) {
                    GoodsChildFilter f = new GoodsChildFilter();
                    String temKey = ite.next();
                    f.setFilterValue(temKey);
                    // Price options are exclusive, so only one range can be chosen. The map key
                    // becomes the option's filterValue.
                    f.setExclusive(true);

                    JSONObject jObj1 = filter.optJSONObject(temKey);
                    // Keys "0" and "1" supply the symbol and the amount, so the name is the symbol
                    // followed by the amount formatted by CommonUtils.formatPrice.
                    String symbol = jObj1.optString("0");
                    String value = jObj1.optString("1");
                    String golasNum = jObj1.optString("goods_num");
                    String price = CommonUtils.formatPrice(value);
                    f.setGoodsNum(golasNum);
                    f.setName(symbol + price);
                    priceChild.add(f);
                }
                // Sorted with ChildPriceComparator before the list is attached to its group.
                Collections.sort(priceChild, new ChildPriceComparator());
                GoodsGroupFilter groupFilter = new GoodsGroupFilter();
                // Uses the same text_price string that FilterGroupAdapter compares against to
                // treat this group as the price group.
                groupFilter.setName(context.getResources().getString(R.string.text_price));
                list.add(groupFilter);
                childList.add(priceChild);
            }

            // attr_list
            if (jobj.has("attr_list")) {
                JSONArray filterArray = jobj.optJSONArray("attr_list");
                for (int i = 0; filterArray != null && i < filterArray.length(); i++) {
                    JSONObject node = filterArray.optJSONObject(i);

                    JSONArray searchKeys = node.optJSONArray("search_key");

                    // 解析search_key nodes
                    List<GoodsChildFilter> children = new ArrayList<>();
                    StringBuffer names = new StringBuffer();
                    for (int j = 0; searchKeys != null && j < searchKeys.length(); j++) {
                        JSONObject nodeChild = searchKeys.optJSONObject(j);
                        // Entries without both goods_num and keyword are skipped.
                        if (nodeChild.has("goods_num") && nodeChild.has("keyword")) {
                            String goodsNum = nodeChild.optString("goods_num");
                            String nodeKeyword = nodeChild.optString("keyword");
                            String style = nodeChild.optString("style");
                            String value = nodeChild.optString("value");
                            if (!"0".equals(goodsNum)) {//商品数为0的数据不做处理
                                // Any style other than "0" marks the option as already selected.
                                // Its keyword then joins the group's filterValue, with ", "
                                // between names, as in "Red, Blue".
                                boolean selected = !"0".equals(style);
                                if (selected) {
                                    if (names.length() == 0) {
                                        names.append(nodeKeyword);
                                    } else {
                                        names.append(", ");
                                        names.append(nodeKeyword);
                                    }
                                }
                                GoodsChildFilter c = new GoodsChildFilter();
                                c.setName(nodeKeyword);
                                c.setGoodsNum(goodsNum);
                                c.setSelected(selected);
                                c.setValue(value);
                                children.add(c);
                            }
                        }
                    }

                    // Groups with no remaining options are dropped, so list and childList grow
                    // together and stay aligned.
                    if (children.size() > 0) {
                        String attrName = node.optString("search_attr_name");
                        String brief = node.optString("search_attr_brief");
                        GoodsGroupFilter groupFilter = new GoodsGroupFilter();
                        groupFilter.setName(attrName);
                        groupFilter.setBrief(brief);
                        // filterValue stays null when no option came in selected.
                        if (!"".equals(names.toString())) {
                            groupFilter.setFilterValue(names.toString());
                        }
                        list.add(groupFilter);
                        childList.add(children);
                    }
                }
            }

        } catch (JSONException e) {
            // Errors are only printed. The lists keep whatever was added before the failure.
            e.printStackTrace();
        }
    }

}
