package com.valvato.app.rosegal.categories;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter group (type 2, its values in the sub items) or a single switch (type 1). briefNum is the
 * group's attribute code; for a switch it is set while the switch is on.
 */
public class Item implements FilterEntry {
    private String keyword;
    private String briefNum;
    private int type;
    private boolean supportMultiSelect = true;
    private final List<FilterItem> subItems = new ArrayList<>();
    private String backupBriefNum;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getBriefNum() {
        return briefNum;
    }

    public void setBriefNum(String briefNum) {
        this.briefNum = briefNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public boolean isSupportMultiSelect() {
        return supportMultiSelect;
    }

    public void setSupportMultiSelect(boolean supportMultiSelect) {
        this.supportMultiSelect = supportMultiSelect;
    }

    public void addSubItem(FilterItem item) {
        subItems.add(item);
    }

    public List<FilterItem> getSubItems() {
        return subItems;
    }

    @Override
    public void backups() {
        backupBriefNum = briefNum;
    }

    @Override
    public void restore() {
        briefNum = backupBriefNum;
    }

    @Override
    public void unSl() {
        briefNum = null;
    }
}
