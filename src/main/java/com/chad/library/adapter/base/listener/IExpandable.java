package com.chad.library.adapter.base.listener;

import java.util.List;

/**
 * A tree node that BaseMultiTreeAdapter can expand (show its sub items below it) and collapse.
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
