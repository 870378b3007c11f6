/*
 * Holds one option inside a sidebar filter group: its display name, a value code, an optional
 * filterValue key, and whether it is selected or exclusive. saveState snapshots the selected flag
 * and restoreState puts it back, so a caller can undo selection changes. The parcel carries every
 * field except that snapshot.
 */
package com.valvato.app.rosegal.categories;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desction: 分类页面侧滑筛选子项bean
 */
public class GoodsChildFilter implements Parcelable {
    private String goodsNum;
    private String name; //过滤栏目名称
    private String filterValue;
    private String value;
    private boolean selected;

    /**
     * Snapshot of selected, written only by saveState. It holds false until the first save.
     */
    private final SelectedBackup savedState = new SelectedBackup();

    /**
     * When true, selecting this option clears its siblings in ChildFilterAdapter.toggleChild.
     */
    private boolean exclusive;  //单选（排他）

    public GoodsChildFilter() {
    }

    /**
     * Reads in the same order writeToParcel writes. Booleans travel as 1 or 0, and any other int
     * reads as false.
     */
    private GoodsChildFilter(Parcel in) {
        goodsNum = in.readString();
        name = in.readString();
        filterValue = in.readString();
        value = in.readString();
        selected = in.readInt() == 1;
        exclusive = in.readInt() == 1;
    }

    public static final Creator<GoodsChildFilter> CREATOR = new Creator<GoodsChildFilter>() {
        @Override
        public GoodsChildFilter createFromParcel(Parcel in) {
            return new GoodsChildFilter(in);
        }

        @Override
        public GoodsChildFilter[] newArray(int size) {
            return new GoodsChildFilter[size];
        }
    };

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsNum);
        dest.writeString(name);
        dest.writeString(filterValue);
        dest.writeString(value);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(exclusive ? 1 : 0);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 清空选中的状态
     */
    public void clearSelection() {
        setSelected(false);
    }

    /**
     * 保存选中的状态
     */
    public void saveState() {
        savedState.selected = selected;
    }

    /**
     * 将选中的状态恢复到保存时候的状态
     */
    public void restoreState() {
        // Goes through setSelected. Calling it with no earlier saveState unselects the option.
        setSelected(savedState.selected);
    }

    /***
     * 备份状态holder
     */
    final class SelectedBackup {
        /**
         * 保存选中状态
         */
        private boolean selected;

    }
}
