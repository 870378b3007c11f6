/*
 * Base class for expandable, multi-type adapter rows: it holds the expanded flag, the tree level
 * and the item type, and subclasses supply getSubItems. These three fields alone drive equality,
 * hashing and parceling.
 */
package com.valvato.app.rosegal.galvinex.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.IExpandable;

import java.util.List;
import java.util.Objects;

/**
 * A tree row: its level (1 = top), its item type and whether its sub items are shown. Subclasses
 * hold the sub items.
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T>, MultiItemEntity, Parcelable {
    private boolean expanded;
    private int level;
    private int itemType;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * False when getSubItems returns null or an empty list.
     */
    public boolean hasSubItem() {
        List<T> subItems = getSubItems();
        return subItems != null && !subItems.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractExpandableItem<?> that = (AbstractExpandableItem<?>) o;
        // Only the three fields here are compared, so two rows of the same class with different
        // sub items are equal.
        return expanded == that.expanded && level == that.level && itemType == that.itemType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(expanded, level, itemType);
    }

    /**
     * Writes expanded as one byte, then level, then itemType, and a reader must take them back in
     * this order. Subclass state is not written by this method.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(expanded ? (byte) 1 : (byte) 0);
        dest.writeInt(level);
        dest.writeInt(itemType);
    }
}
