package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.IExpandable;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Multi-type adapter over a tree: an IExpandable item shows its sub items in the rows below it
 * while it is expanded. Positions passed in are adapter positions (header row included).
 */
public abstract class BaseMultiTreeAdapter<T extends MultiItemEntity, VH extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, VH> {

    public BaseMultiTreeAdapter(List<T> data) {
        super(data);
    }

    public boolean isExpandable(T item) {
        return item instanceof IExpandable;
    }

    public boolean hasSubItems(IExpandable item) {
        if (item == null) {
            return false;
        }
        List<?> subItems = item.getSubItems();
        return subItems != null && subItems.size() > 0;
    }

    public int expand(int position) {
        return expand(position, true, true);
    }

    /**
     * Shows the sub items of the item at position (and those of expanded sub items); returns
     * the number of rows added.
     */
    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate, boolean shouldNotify) {
        position -= getHeaderLayoutCount();
        T item = getItemOrNull(position);
        if (!isExpandable(item)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        if (!hasSubItems(expandable)) {
            expandable.setExpanded(true);
            notifyItemChanged(position + getHeaderLayoutCount());
            return 0;
        }
        int count = 0;
        if (!expandable.isExpanded()) {
            List<T> subItems = expandable.getSubItems();
            getData().addAll(position + 1, subItems);
            count = insertExpandedChildren(position + 1, subItems);
            expandable.setExpanded(true);
        }
        if (shouldNotify) {
            if (animate) {
                notifyItemChanged(position + getHeaderLayoutCount());
                notifyItemRangeInserted(position + getHeaderLayoutCount() + 1, count);
            } else {
                notifyDataSetChanged();
            }
        }
        return count;
    }

    /**
     * items were just inserted at index; inserts the children of those that are expanded.
     * Returns items.size() plus every row added below them. Works from the last item up, so
     * earlier indexes stay valid.
     */
    @SuppressWarnings("unchecked")
    private int insertExpandedChildren(int index, List<T> items) {
        int count = items.size();
        for (int i = items.size() - 1; i >= 0; i--) {
            T item = items.get(i);
            if (item instanceof IExpandable) {
                IExpandable<T> expandable = (IExpandable<T>) item;
                if (expandable.isExpanded() && hasSubItems(expandable)) {
                    List<T> subItems = expandable.getSubItems();
                    getData().addAll(index + i + 1, subItems);
                    count += insertExpandedChildren(index + i + 1, subItems);
                }
            }
        }
        return count;
    }

    /**
     * Expands the item at position and every expandable item below it down to its next sibling.
     */
    public int expandAll(int position, boolean animate, boolean notify) {
        position -= getHeaderLayoutCount();
        T item = getItemOrNull(position);
        if (!isExpandable(item)) {
            return 0;
        }
        T next = getItemOrNull(position + 1);
        int count = expand(position + getHeaderLayoutCount(), false, false);
        for (int i = position + 1; i < getData().size(); i++) {
            T row = getData().get(i);
            if (next != null && row == next) {
                break;
            }
            if (isExpandable(row)) {
                count += expand(i + getHeaderLayoutCount(), false, false);
            }
        }
        if (notify) {
            if (animate) {
                notifyItemChanged(position + getHeaderLayoutCount());
                notifyItemRangeInserted(position + getHeaderLayoutCount() + 1, count);
            } else {
                notifyDataSetChanged();
            }
        }
        return count;
    }

    /** Expands every item, from the last row up. */
    public void expandAll() {
        for (int i = getData().size() - 1 + getHeaderLayoutCount(); i >= getHeaderLayoutCount(); i--) {
            expandAll(i, false, false);
        }
        notifyDataSetChanged();
    }

    public int collapse(int position) {
        return collapse(position, true, true);
    }

    /**
     * Hides the rows below the item at position that show its sub items (and theirs); returns
     * the number of rows removed.
     */
    public int collapse(int position, boolean animate, boolean notify) {
        position -= getHeaderLayoutCount();
        T item = getItemOrNull(position);
        if (!isExpandable(item)) {
            return 0;
        }
        IExpandable<?> expandable = (IExpandable<?>) item;
        int count = 0;
        if (expandable.isExpanded()) {
            count = visibleChildCount(expandable);
            getData().subList(position + 1, Math.min(position + 1 + count, getData().size())).clear();
        }
        expandable.setExpanded(false);
        if (notify) {
            if (animate) {
                notifyItemChanged(position + getHeaderLayoutCount());
                notifyItemRangeRemoved(position + getHeaderLayoutCount() + 1, count);
            } else {
                notifyDataSetChanged();
            }
        }
        return count;
    }

    private int visibleChildCount(IExpandable<?> expandable) {
        if (!expandable.isExpanded() || !hasSubItems(expandable)) {
            return 0;
        }
        int count = 0;
        for (Object sub : expandable.getSubItems()) {
            count++;
            if (sub instanceof IExpandable) {
                count += visibleChildCount((IExpandable<?>) sub);
            }
        }
        return count;
    }

    /** Data position of the expandable item whose sub items hold item, or -1. */
    public int getParentPosition(T item) {
        List<T> data = getData();
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == item) {
                position = i;
                break;
            }
        }
        for (int i = position - 1; i >= 0; i--) {
            T row = data.get(i);
            if (row instanceof IExpandable) {
                List<?> subItems = ((IExpandable<?>) row).getSubItems();
                if (subItems != null) {
                    for (Object sub : subItems) {
                        if (sub == item) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }
}
