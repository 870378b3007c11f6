/*
 * Carries one asynchronously loaded block of goods: the category, sort and refine filter lists,
 * the goods list, pagination, countdown data and several plan and version strings. hasMorePages
 * defers to the pagination object.
 */
package app.galvinex.bean;

import com.valvato.app.rosegal.galvinex.entities.GalviNexFilterData;

import java.util.List;

public class AsyncInfo {
    public List<GalviNexFilterData> category_list;
    public List<GalviNexFilterData> sort_list;
    public List<GalviNexFilterData> refine_list;
    public List<ComponentBean.ProductBean> goods_list;
    public PageBean pagination;
    public CountdownInfo tsk_info;
    public String plancode;
    public String bucketid;
    public String versionid;
    public String planid;
    public String policy;


    /**
     * False when pagination is missing. Otherwise true while the current page is below the total
     * page count.
     */
    public boolean hasMorePages() {
        return pagination != null
                && pagination.hasNextPage();
    }

    @Override
    public String toString() {
        // Prints only the three filter lists, the goods and the pagination; tsk_info and the plan,
        // bucket, version and policy strings are left out.
        return "AsyncInfoBean{" +
                "category_list=" + category_list +
                ", sort_list=" + sort_list +
                ", refine_list=" + refine_list +
                ", goods_list=" + goods_list +
                ", pagination=" + pagination +
                '}';
    }
}
