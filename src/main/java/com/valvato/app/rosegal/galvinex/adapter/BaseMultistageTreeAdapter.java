/*
 * An adapter for nested expandable rows kept as one flat list in getData(), where expanding
 * inserts a node's children after it and collapsing removes its shown descendants. Nodes that are
 * ExpandableLevelItem may show only their first getVisibleCount() children; a later expand of a
 * node flagged with pending sub items appends the rest, and collapse removes only that tail.
 * Public positions include header rows: each entry point subtracts getHeaderLayoutCount() before
 * reading data and adds it back before notifying.
 */
package com.valvato.app.rosegal.galvinex.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiTreeAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.IExpandable;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import expandable.ExpandableLevelItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 多级嵌套列表折叠展开 adapter
 *
 * @param <T> 列表项类型
 * @param <K> viewholder
 */
public abstract class BaseMultistageTreeAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiTreeAdapter<T, K> {

    public BaseMultistageTreeAdapter(List<T> data) {
        super(data);
    }

    private boolean isLevelExpandableAt(int index) {
        final T item = getItemOrNull(index);
        return isLevelExpandable(item);
    }

    /**
     * 检查是否是展开节点，是则返回可展开接口，否则返回 null
     */
    private IExpandable getExpandableItem(int index) {
        final T item = getItemOrNull(index);
        return asExpandable(item);
    }

    private boolean isLevelExpandable(T item) {
        final ExpandableLevelItem item2 = asLevelItem(item);
        return item2 != null && item2.isLevelExpandable();
    }

    private ExpandableLevelItem asLevelItem(T item) {
        // Gives null for rows that are not level items, so callers can test without a cast.
        return item instanceof ExpandableLevelItem ?
                (ExpandableLevelItem) item : null;
    }

    private IExpandable asExpandable(T item) {
        return isExpandable(item) ? (IExpandable) item : null;
    }

    // level 展开的节点，但还没展开更多的子节点
    private boolean hasPendingSubItems(T item) {
        final ExpandableLevelItem levelItem = asLevelItem(item);
        return levelItem != null && levelItem.hasPendingSubItems();
    }

    private boolean isItemExpanded(T item) {
        return isExpandedItem(asExpandable(item));
    }

    private boolean isExpandedItem(IExpandable item) {
        return item != null && item.isExpanded();
    }

    /**
     * Depth-first, in list order; level 0 leaves the root out, and descent stops at nodes neither
     * expanded nor pending. E.g. an open root with children A (expanded, child A1) and B
     * (collapsed) yields [A, A1, B].
     */
    private void collectVisibleItems(int level, T entity, List<T> list) {
        if (level > 0) {
            list.add(entity);
        }
        final int mLevel = level + 1;
        if (entity instanceof IExpandable) {
            final IExpandable expandable = (IExpandable) entity;
            final List<T> subItems = expandable.getSubItems();
            if (!expandable.isExpanded() && !hasPendingSubItems(entity)) {
                return ;
            }
            if (subItems != null) {
                for (int i = 0; i < subItems.size(); i++) {
                    collectVisibleItems(mLevel, subItems.get(i), list);
                }
            }
        }
    }

    /**
     * 获取某节点上所有可见子节点列表
     */
    private List<T> getVisibleChildren(T item) {
        final List<T> visibles = new ArrayList<>();
        collectVisibleItems(0, item, visibles);
        return visibles;
    }

    /**
     * Same walk as collectVisibleItems, but the root must be an ExpandableLevelItem and only its
     * children past the visible count are taken; deeper levels go back to collectVisibleItems.
     * With visible 2 and all 5, children 2 to 4 and their shown descendants are collected.
     */
    private void collectLevelItems(int level, T entity, List<T> list) {
        if (level > 0) {
            list.add(entity);
        }
        final int mLevel = level + 1;
        final ExpandableLevelItem item = asLevelItem(entity);
        if (item.isLevelExpandable()) {
            //  可见数量之后的子节点
            final List subItems = item.subList(item.getVisibleCount(), item.getAllCount());

            if (!item.isExpanded() && !item.hasPendingSubItems()) {
                return ;
            }
            if (subItems != null) {
                for (int i = 0; i < subItems.size(); i++) {
                    collectVisibleItems(mLevel, (T) subItems.get(i), list);
                }
            }
        }
    }

    private List<T> getLevelChildren(T entity) {
        final List<T> visibles = new ArrayList<>();
        collectLevelItems(0, entity, visibles);
        return visibles;
    }

    /**
     * 递归折叠，返回折叠的节点数量
     */
    private int recursiveCollapse(int index) {
        // Returns how many rows were removed so collapse can notify that range.
        final T item = getItemOrNull(index);
        if (item == null || !isExpandable(item)) {
            return 0;
        }

        final IExpandable mExpandable = (IExpandable) item;
        if (mExpandable.isExpanded() || hasPendingSubItems(item)) {
            final List<T> remove = getVisibleChildren(item);
            removeItems(remove);
            return remove.size();
        }
        return 0;
    }

    /**
     * Assumes list was just inserted into getData() starting at index; walking it from the end
     * keeps the indexes of earlier entries valid while grandchildren are inserted below later
     * ones. E.g. [A, B] at 5 with B expanded and holding two children: they go to 7 and 8, then
     * A's go in at 6. The count is the list size plus every nested row inserted.
     */
    private int recursiveExpand(int index, @NonNull List<T> list) {
        int count = list.size();
        int mIndex = index + list.size() - 1;
        for (int i = list.size() - 1; i >= 0; i--, mIndex--) {
            if (list.get(i) instanceof IExpandable) {
                final IExpandable item = (IExpandable) list.get(i);
                if (hasSubItems(item) && item.isExpanded()) {
                    if (hasSubItems(item)) {
                        final List<T> subItems = item.getSubItems();
                        getData().addAll(mIndex + 1, subItems);
                        count += recursiveExpand(mIndex + 1, subItems);
                    }
                }
            }
        }
        return count;
    }

    /**
     * 折叠视图上显示的级别节点
     */
    private int collapseLevel(int index) {
        final T item = getItemOrNull(index);
        if (item == null) {
            return 0;
        }
        final ExpandableLevelItem levelItem = (ExpandableLevelItem) item;
        if (levelItem.isExpanded() || hasPendingSubItems(item)) {
            final List<T> remove = getLevelChildren(item);
            removeItems(remove);
            return remove.size();
        }
        return 0;
    }

    /**
     * Marking a level node that has children as pending makes a later expand take the branch that
     * appends the children past the visible count.
     */
    private void prepareLevelItem(int index) {
        final ExpandableLevelItem mLevelItem =
                asLevelItem(getItemOrNull(index));
        if (mLevelItem != null) {
            if (mLevelItem.hasSubItem()) {
                mLevelItem.setPendingSubItems(true);
            }
        }
    }

    @Override
    public final int collapse(int position, boolean animate, boolean notify) {
        position -= getHeaderLayoutCount();
        final IExpandable item = getExpandableItem(position);
        if (item == null) {
            return 0;
        }
        //  根据可见列表判断当前节点位置
        final int subItemCount;
        int index;
        // With position 3, visibleCount 2 and allCount 5, index becomes 5, so the removed range is
        // reported from 6, after the two children that stay.
        if (isLevelExpandableAt(position)) {
            subItemCount = collapseLevel(position);
            item.setExpanded(false);
            final ExpandableLevelItem levelItem = (ExpandableLevelItem) item;
            final int visibleCount = levelItem.getVisibleCount();
            //  未全部折叠时，需要变更的position应是position + visibleCount
            index = levelItem.getAllCount() > visibleCount ?
                    position + visibleCount : position;
        } else {
            subItemCount = recursiveCollapse(position);
            index = position;
        }
        item.setExpanded(false);
        index += getHeaderLayoutCount();
        position += getHeaderLayoutCount();
        // With notify false the data changes but the view is not told, so the caller must refresh
        // it.
        if (notify) {
            if (animate) {
                notifyItemChanged(position);
                notifyItemRangeRemoved(index + 1, subItemCount);
            } else {
                notifyDataSetChanged();
            }
        }
        return subItemCount;
    }

    @Override
    public int expand(int position, boolean animate, boolean shouldNotify) {
        position -= getHeaderLayoutCount();
        final T item = getItemOrNull(position);
        final IExpandable mExpandable = asExpandable(item);
        if (mExpandable == null) {
            return 0;
        }
        // A node without children is only marked expanded and redrawn, and 0 is returned.
        if (!hasSubItems(mExpandable)) {
            // 无子节点
            mExpandable.setExpanded(true);
            notifyItemChanged(position + getHeaderLayoutCount());
            return 0;
        }

        int subItemCount = 0;
        int index = position;
        // An already expanded node gets nothing inserted, but the notifications below still run
        // with a count of 0.
        if (!isExpandedItem(mExpandable)) {
            //  展开
            if (isLevelExpandable(item)) {
                final ExpandableLevelItem levelItem = (ExpandableLevelItem) mExpandable;
                final int visible = levelItem.getVisibleCount();
                // A visible count of -1 means no limit.
                final int max = visible == -1 ? Integer.MAX_VALUE : visible;
                // E.g. position 3, visible 2, all 5: the first two children sit at 4 and 5, so
                // index becomes 5 and the remaining three go in at 6.
                if (hasPendingSubItems(item)) {
                    // 展开可见数量之后的其余子节点
                    final List<T> subItems = (List<T>)
                            levelItem.subList(levelItem.getVisibleCount(), levelItem.getAllCount());
                    index += max;
                    getData().addAll(index + 1, subItems);
                    subItemCount = recursiveExpand(index + 1, subItems) + subItemCount;
                    mExpandable.setExpanded(true);
                } else {
                    // 展开可见的部分子节点
                    final List<T> subItems = (List<T>) levelItem.subList(0, max);
                    getData().addAll(position + 1, subItems);
                    subItemCount = recursiveExpand(position + 1, subItems) + subItemCount;
                    // The node counts as expanded only when the first max children are all of
                    // them; with visible 2 and all 5 it stays unexpanded and is flagged as having
                    // more items.
                    mExpandable.setExpanded(subItems.size() == levelItem.getAllCount());
                    //  更多
                    if (levelItem.getAllCount() > max) {
                        levelItem.setHasMoreItems(true);
                    }
                }
            } else {
                final List<T> subItems = mExpandable.getSubItems();
                getData().addAll(position + 1, subItems);
                subItemCount = recursiveExpand(position + 1, subItems) + subItemCount;
                mExpandable.setExpanded(true);
            }
        }
        index += getHeaderLayoutCount();
        position += getHeaderLayoutCount();
        if (shouldNotify) {
            if (animate) {
                notifyItemChanged(position);
                notifyItemRangeInserted(index + 1, subItemCount);
            } else {
                notifyDataSetChanged();
            }
        }
        return subItemCount;
    }

    @Override
    public void expandAll() {
        // Covers every data row.
        expandItemsUpTo(getData().size());
    }

    /**
     * 展开到第position行所有等级的子节点
     */
    public void expandItemsUpTo(int position) {
        // Goes from the last row back to the first, so rows inserted below a row do not shift the
        // rows still to visit; i includes headers while prepareLevelItem takes a data index.
        for (int i = position - 1 + getHeaderLayoutCount(); i >= getHeaderLayoutCount(); i--) {
            prepareLevelItem(i - getHeaderLayoutCount());
            expandAll(i, false, false);
        }
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * 从数据中移除指定的 item
     * @param remove 需要被移除的 item
     */
    public void removeItems(Collection<T> remove) {
        // removeAll drops every row equal to any given item, so an equal row elsewhere in the list
        // is removed too; no notification is sent here.
        getData().removeAll(remove);
    }

    /**
     * 切换 展开/折叠 状态
     */
    public final void toggleExpand(int position) {
        // Takes an adapter position including headers, because collapse and expand subtract the
        // header count themselves.
        final T item = getItemOrNull(position - getHeaderLayoutCount());
        if (isItemExpanded(item)) {
            collapse(position);
        } else {
            expand(position);
        }
    }
}
