package com.valvato.app.rosegal.categories;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An entry of the filter panel (a group or one of its values). Its selection can be backed up when
 * the panel opens, restored when it is closed without applying, and cleared.
 */
public interface FilterEntry extends MultiItemEntity {
    void backups();

    void restore();

    void unSl();
}
