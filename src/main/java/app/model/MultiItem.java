/*
 * Pairs an item type with an optional value, so a multi-type list adapter can choose a layout from
 * getItemType.
 */
package app.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultiItem<T> implements MultiItemEntity {
    public int type;
    public T value;

    @Override
    public int getItemType() {
        return type;
    }

    public MultiItem() {

    }

    public MultiItem(int type) {
        this.type = type;
    }

    public MultiItem(int type, T value) {
        this.type = type;
        this.value = value;
    }
}
