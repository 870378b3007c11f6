/*
 * Splits a product list into rows of two. Each row becomes a SectionItem that wraps a
 * ComponentBean built from originData and is appended to sections. Every product first gets
 * originData's component style, and a short final row is padded with a ProductBean(true) entry.
 */
package ui.section;

import android.text.TextUtils;

import app.galvinex.bean.ComponentBean;
import app.model.MultiItem;

import java.util.ArrayList;
import java.util.List;

public class SectionBuilder {

    /**
     * 将商品按每行两个拆分成多行并加入sections，返回生成的行数
     */
    public static int buildSections(ComponentBean originData,
                                    String storeCode, String storeName, String label,
                                    int itemType, int spanSize, String parentComponentId,
                                    boolean isFirstGroup, boolean hasMore,
                                    List<ComponentBean.ProductBean> list,
                                    ArrayList<MultiItem> sections) {
        // A null originData or an empty list adds no rows and returns 0.
        if (originData == null) {
            return 0;
        }
        int index = 0;
        if (list.size() > 0) {
            final int size = list.size();
            List<ComponentBean.ProductBean> itemList = new ArrayList<>();
            int rowCount = 0;
            // index runs one past the end so that the last, partial row is still emitted. With 3
            // products, the row (0,1) is added at index 2 and the row (2 plus filler) at index 3,
            // and 2 is returned.
            for (; index <= size; index++) {
                if (index > size - 1 || itemList.size() >= 2) {
                    ComponentBean bean = new ComponentBean(originData);
                    if (itemList.size() < 2) {
                        itemList.add(new ComponentBean.ProductBean(true));
                    }
                    bean.parentComponentId = parentComponentId;
                    // The list is copied because itemList is cleared and reused for the next row.
                    bean.list = new ArrayList<>(itemList);
                    // The checks run in order, so the only row of the first group, when hasMore is
                    // false, gets 5 rather than 1 or 4.
                    if (!hasMore && (index >= size) && isFirstGroup && rowCount == 0) { // 首个组且是唯一一行
                        bean.setRowType(5);
                    } else if (isFirstGroup && rowCount == 0) { // 首个组第一行
                        bean.setRowType(1);
                    } else if (!hasMore && (index >= size)) { // 最后一个组最后一行
                        bean.setRowType(4);
                    } else {
                        bean.setRowType(2);
                    }
                    // The position is the index just after the row's last product, e.g. 2 and 3 in
                    // the three-product case.
                    sections.add(new SectionItem(itemType, bean)
                            .setGroupId(storeCode)
                            .setLabel(TextUtils.isEmpty(label) ? "recommend" : label)
                            .setPosition(index)
                            .setGroupName(storeName)
                            .setSpanSize(spanSize));
                    itemList.clear();
                    rowCount++;
                    if (index > size - 1) { // 当index加到size时(取不到数据)返回行数
                        return rowCount;
                    }
                }
                ComponentBean.ProductBean product = list.get(index);
                product.setAttributes(originData.getComponentStyle());
                itemList.add(new ComponentBean.ProductBean(product));
            }
            return rowCount;
        }
        return index;
    }

}
