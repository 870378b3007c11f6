package app.galvinex.bean;

import com.chad.library.adapter.base.LoadMoreHelper;

public class PageBean {
    public int total_count;
    public int page_num;
    public int page_size;
    public ComponentBean parent;

    /**
     * Returns an empty string instead of null when there is no parent.
     */
    public String getComponentId() {
        return parent != null ? parent.component_id : "";
    }

    /**
     * Checks whether the current page_num is below the total page count.
     */
    public boolean hasNextPage() {
        int size = LoadMoreHelper.calTotalPage(total_count, page_size);
        return page_num < size;
    }

    @Override
    public String toString() {
        return "PageBean{" +
                "page_num=" + page_num +
                ", page_size=" + page_size +
                ", total_count=" + total_count +
                '}';
    }

    /**
     * The layout type of the component these pages belong to, or null without one.
     */
    public String getLayoutType() {
        return parent != null ? parent.getLayoutType() : null;
    }
}
