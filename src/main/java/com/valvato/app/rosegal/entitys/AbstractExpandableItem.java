package com.valvato.app.rosegal.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.IExpandable;

/**
 * A row of an expandable list: it remembers whether its sub items are shown; subclasses give the
 * sub items, the level and the item type.
 */
public abstract class AbstractExpandableItem<T> extends BaseBean implements IExpandable<T>, MultiItemEntity {

    private transient boolean expanded;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public abstract int getLevel();
}
