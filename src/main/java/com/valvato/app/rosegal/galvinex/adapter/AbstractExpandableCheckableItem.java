/*
 * An expandable item that carries its own checked flag on top of the children, which are
 * CheckableItem values with flags of their own. The flag is part of equals and hashCode and is
 * written after the superclass's parcel data, and getCheckedSubItems picks out the checked
 * children.
 */
package com.valvato.app.rosegal.galvinex.adapter;

import android.os.Parcel;

import expandable.CheckableItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableCheckableItem<T extends CheckableItem>
        extends AbstractExpandableItem<T>
        implements CheckableItem {

    private boolean checked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getCheckableType() {
        return 6;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality needs the same concrete class, equal superclass state and the same flag, so
        // calling setChecked changes equals and hashCode results.
        if (!super.equals(o)) return false;

        AbstractExpandableCheckableItem that = (AbstractExpandableCheckableItem) o;
        return checked == that.checked;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (checked ? 1 : 0);
        return result;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public List<T> getCheckedSubItems() {
        List<T> result = new ArrayList<>();
        // An empty list is returned, not null, when there are no children or none is checked.
        if (hasSubItem()) {
            List<T> subItems = getSubItems();
            if (subItems != null && subItems.size() > 0) {
                for (T subItem : subItems) {
                    if (subItem.isChecked()) {
                        result.add(subItem);
                    }
                }
            }
        }
        return result;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is one byte after the superclass fields, so a reader must take it in that
        // order.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }
}
