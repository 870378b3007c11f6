package expandable;

import com.chad.library.adapter.base.listener.IExpandable;

import java.util.List;

/**
 * An expandable row that first shows only getVisibleCount of its getAllCount sub items (-1: all);
 * the rest are "pending" until expanded again.
 */
public interface ExpandableLevelItem<T> extends IExpandable<T> {
    boolean isLevelExpandable();

    int getVisibleCount();

    int getAllCount();

    List<T> subList(int from, int to);

    boolean hasSubItem();

    boolean hasPendingSubItems();

    void setPendingSubItems(boolean pending);

    void setHasMoreItems(boolean hasMore);
}
