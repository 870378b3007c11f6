/*
 * Declares a multi-type list entry that also supplies an image address.
 */
package ui.section;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface ImageItem extends MultiItemEntity {

    /**
     * 图片地址
     */
    String getImageUrl();

}
